/*
 * Image view that draws a bitmap bouncing inside its bounds. Each onDraw moves the position and
 * schedules the runnable, whose invalidate triggers the next onDraw, so the loop keeps running
 * once the view is first drawn.
 */
package com.by.fourthreethree.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.by.fourthreethree.R;

/**
 * Simple custom View for performing some basic animation on an image
 */

public class AnimatedView extends AppCompatImageView {
    /**
     * A value of -1 in both coordinates marks the first frame, which centres the bitmap.
     */
    int x = -1;
    int y = -1;
    private int xVelocity = 10;
    private int yVelocity = 5;
    private Handler handler;
    /**
     * Delay in milliseconds between frames, about 33 frames per second.
     */
    private final int FRAME_RATE = 30;
    private Context mContext;

    public AnimatedView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        handler = new Handler();
    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            invalidate();
        }

    };

    @Override
    protected void onDraw(Canvas canvas) {
        BitmapDrawable ball = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ball);

        if (x < 0 && y < 0) {
            x = this.getWidth()/2;
            y = this.getHeight()/2;
        } else {
            x += xVelocity;
            y += yVelocity;
            // The edge test runs after the move, so with width 100 and a 20-pixel bitmap, x goes
            // from 80 to 90, flips, then returns to 80.
            if ((x > this.getWidth() - ball.getBitmap().getWidth()) || (x < 0)) {
                xVelocity = xVelocity * -1;
            }
            if ((y > this.getHeight() - ball.getBitmap().getHeight()) || (y < 0)) {
                yVelocity = yVelocity * -1;
            }
        }
        canvas.drawBitmap(ball.getBitmap(), x, y, null);
        handler.postDelayed(runnable, FRAME_RATE);
    }
}
