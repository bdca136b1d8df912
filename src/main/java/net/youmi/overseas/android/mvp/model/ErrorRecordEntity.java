/*
 * Immutable value that ApiClient.Api.uploadError sends as its JSON body. The underscore naming
 * policy leaves these one-word field names unchanged.
 */
package net.youmi.overseas.android.mvp.model;

/**
 * The JSON body of an error upload.
 */
public class ErrorRecordEntity {

    public final long uid;
    public final long aid;
    public final String path;
    public final String params;
    public final String desc;

    public ErrorRecordEntity(long uid, long aid, String path, String params, String desc) {
        this.uid = uid;
        this.aid = aid;
        this.path = path;
        this.params = params;
        this.desc = desc;
    }
}
