/*
 * Title bar that inflates its own layout and fills a title and a secondary "next" text, with their
 * colours, from the MTitleBar XML attributes. Callers attach click handlers to the next text and
 * the back image and can change the title later. The three child views are looked up once, right
 * after inflation, so every method relies on that layout containing those ids.
 */
package com.welnorel.jf360camera.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnorel.jf360camera.R;

public class TitleBar extends RelativeLayout {
    private Context mContext;
    private TextView mTitle;
    private TextView mNextTitle;
    private ImageView mBack;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        inflate(context, R.layout.layout_titlebar, this);
        initView();
        // Both colours default to black.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MTitleBar);
        // A missing title attribute gives null, which a TextView shows as empty text.
        String title = typedArray.getString(R.styleable.MTitleBar_barTitle);
        String nextTitle = typedArray.getString(R.styleable.MTitleBar_barTitleNext);
        int tcolor = typedArray.getColor(R.styleable.MTitleBar_barTitleTextColor, Color.BLACK);
        int color = typedArray.getColor(R.styleable.MTitleBar_barTitleNextColor, Color.BLACK);
        // Recycled only after every value has been copied into locals.
        typedArray.recycle();
        mTitle.setTextColor(tcolor);
        mTitle.setText(title);
        mNextTitle.setText(nextTitle);
        mNextTitle.setTextColor(color);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title_bar_title);
        mNextTitle = (TextView) findViewById(R.id.title_bar_next);
        mBack = (ImageView) findViewById(R.id.title_bar_back);
    }

    public void addNextTitleClickListener(OnClickListener ol) {
        // Replaces any earlier listener, since a view keeps a single click listener.
        mNextTitle.setOnClickListener(ol);
    }

    public void addBackClickListener(OnClickListener ol) {
        mBack.setOnClickListener(ol);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
