package com.by.fourthreethree.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView whose height is derived from its measured width
 * using a fixed width to height ratio.
 */
public class HorizontalImageView extends AppCompatImageView {

    public HorizontalImageView(Context context) {
        super(context);
    }

    public HorizontalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // derive height of measurement given a fixed width to height ratio
        int width = getMeasuredWidth();
        // Height is a fixed fraction of the width, truncated: a width of 1000 gives 771. The
        // parent's height constraint is ignored.
        int height = (int) (width * 0.7715736F);

        setMeasuredDimension(width, height);
    }
}
