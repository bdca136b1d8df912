/*
 * Stand-in for androidx.constraintlayout's ConstraintLayout, whose views need their own generated R.
 * It lays its children out as a FrameLayout does; layouts use it only as a root.
 */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Ignores child constraint attributes, unlike the library, which positions by them.
 */
public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
