package com.by.fourthreethree.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView class that overrides isFocused method to always
 * return "true" so that marquee will manifest.
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Always reporting focus lets the marquee scroll without the view holding focus. Ellipsize
     * must still be set to marquee for the text to move.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

}
