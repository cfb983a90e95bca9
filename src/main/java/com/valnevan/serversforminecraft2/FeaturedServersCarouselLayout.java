package com.valnevan.serversforminecraft2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A carousel page's content, scaled as a whole while the pager scrolls.
 */
public class FeaturedServersCarouselLayout extends LinearLayout {
    public FeaturedServersCarouselLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleBoth(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
