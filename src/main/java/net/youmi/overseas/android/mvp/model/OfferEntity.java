/*
 * Gson fills these fields. toString gives rows like "Quiz  +50" for the ArrayAdapter.
 */
package net.youmi.overseas.android.mvp.model;

/**
 * One offer of the offers wall; the list shows it as its text.
 */
public class OfferEntity {

    public String title;
    public int point;
    public String link;

    @Override
    public String toString() {
        return title + "  +" + point;
    }
}
