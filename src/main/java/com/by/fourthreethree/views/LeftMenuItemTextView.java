/*
 * Text view that shows its text in a typeface loaded from the app's assets. Each constructor loads
 * the font only if the static cache is still empty and then applies the cached one, so all
 * instances share a single Typeface.
 */
package com.by.fourthreethree.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Basic TextView extension that applies a shared custom typeface
 * loaded once from the assets.
 */
public class LeftMenuItemTextView extends AppCompatTextView {

    /**
     * Static cache shared by every instance; a value assigned here from outside replaces the asset
     * font for views created later.
     */
    public static Typeface FONT_NAME = null;

    public LeftMenuItemTextView(Context context) {
        super(context);

        if (FONT_NAME == null)
            FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/TUNGSTEN-SEMIBOLD.OTF");

        setTypeface(FONT_NAME);
    }

    public LeftMenuItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (FONT_NAME == null)
            FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/TUNGSTEN-SEMIBOLD.OTF");

        setTypeface(FONT_NAME);
    }

    public LeftMenuItemTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (FONT_NAME == null)
            FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/TUNGSTEN-SEMIBOLD.OTF");

        setTypeface(FONT_NAME);
    }
}
