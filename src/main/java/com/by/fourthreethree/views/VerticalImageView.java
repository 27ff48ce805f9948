package com.by.fourthreethree.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView for the portrait images: its height is derived from its measured width using the
 * inverse of HorizontalImageView's ratio.
 */
public class VerticalImageView extends AppCompatImageView {

    public VerticalImageView(Context context) {
        super(context);
    }

    public VerticalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A width of 304 gives 394. The parent's height constraint is ignored.
        int width = getMeasuredWidth();
        int height = (int) (width * 1.2960526F);

        setMeasuredDimension(width, height);
    }
}
