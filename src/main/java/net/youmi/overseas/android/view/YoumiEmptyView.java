/*
 * A LinearLayout that inflates a status layout into itself and keeps its text and image views, so
 * callers can show a message and an icon through two setters.
 */
package net.youmi.overseas.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.youmi.overseas.android.R;

public class YoumiEmptyView extends LinearLayout {
    public TextView statusText;
    public ImageView statusImg;
    public Context context;

    public YoumiEmptyView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public YoumiEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public YoumiEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Each call also makes the text visible; nothing in this class hides it again.
     */
    public void setListStatusContent(String str) {
        statusText.setText(str);
        statusText.setVisibility(VISIBLE);
    }

    /**
     * Takes a drawable resource ID and leaves the image's visibility unchanged.
     */
    public void setListStatusImg(int res) {
        statusImg.setImageResource(res);
    }

    /**
     * Each constructor calls this after storing context. Inflating with attachToRoot true adds the
     * layout's views as children of this view, so findViewById can find them; both view fields
     * stay null until it runs.
     */
    public final void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_youmi_empty, this, true);
        statusText = findViewById(R.id.tv_list_status);
        statusImg = findViewById(R.id.iv_list_status);
    }
}
