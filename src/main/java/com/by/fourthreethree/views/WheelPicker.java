/*
 * Everything turns on one pixel offset, mOffset: onDraw places and greys each item by its distance
 * from it, and a drag past the touch slop moves it by the finger's travel. On release, a fast
 * fling's end point is projected with the Scroller, rounded to the nearest item and animated
 * there. The listener is called only when that settle animation ends, and a new touch or
 * setSelectedItemPosition cancels a running settle first.
 */
package com.by.fourthreethree.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.Collections;
import java.util.List;

/**
 * Vertical scroll wheel of the items' toString(). The selected item sits in the middle. Dragging
 * or flinging moves the wheel, and once it settles on an item the listener is told; choosing a
 * position in code does not call it.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * Rows the measured height is sized for; half of it, 2.5 rows, is also the distance at which
     * text reaches full grey.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private final int mItemHeight;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;

    private List mData = Collections.emptyList();
    private OnItemSelectedListener mListener;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mSettleAnimator;
    /**
     * Scroll offset in pixels: item i is in the middle when it equals i * mItemHeight.
     */
    private int mOffset;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
                getResources().getDisplayMetrics()));
        // Rows are twice the text size, e.g. 44px text gives 88px rows; a settled offset is a
        // multiple of this.
        mItemHeight = (int) (mPaint.getTextSize() * 2);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setData(List data) {
        mData = data;
        // Pulls the offset back if the list shrank, e.g. from item 9 to the last of 4 items; an
        // empty list gives 0. It calls no listener.
        mOffset = Math.min(mOffset, maxOffset());
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        stopSettling();
        // Clamps the position before scaling: -3 gives item 0, and 50 on a 10-item list gives item
        // 9; an empty list makes the upper bound -1, which max lifts to 0.
        mOffset = Math.max(0, Math.min(position, mData.size() - 1)) * mItemHeight;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the widest item's text plus padding, so an empty list asks for padding only;
        // resolveSize lets the parent's spec cut it.
        int width = 0;
        for (Object item : mData) {
            width = Math.max(width, (int) mPaint.measureText(String.valueOf(item)));
        }
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float baseline = -(mPaint.ascent() + mPaint.descent()) / 2f;
        for (int i = 0; i < mData.size(); i++) {
            // Signed distance from the middle: with 88px rows at offset 176, item 2 is at 0 and
            // item 0 is 176px above.
            float distance = i * mItemHeight - mOffset;
            if (Math.abs(distance) > centerY + mItemHeight) continue;
            // The item in the middle is black, the others fade to grey with their distance.
            float fade = Math.min(1f, Math.abs(distance) / (mItemHeight * (VISIBLE_ITEMS / 2f)));
            // One row away, fade is 0.4 and grey 0x3D; from 2.5 rows on it stays at 0x99.
            int grey = (int) (0x99 * fade);
            mPaint.setColor(Color.rgb(grey, grey, grey));
            canvas.drawText(String.valueOf(mData.get(i)), centerX, centerY + distance + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettling();
                getParent().requestDisallowInterceptTouchEvent(true);
                mDownY = mLastY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) mDragging = true;
                if (mDragging) {
                    // An upward finger gives a positive mLastY - y and moves toward later items;
                    // the int cast drops sub-pixel travel on each event.
                    mOffset = clampOffset(mOffset + (int) (mLastY - event.getY()));
                    invalidate();
                }
                // Updated before the slop is crossed too, so the first drag step applies only the
                // travel since the last event.
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // A touch that never passed the slop is a tap and leaves the wheel as it is.
                if (mDragging) {
                    int target = mOffset;
                    if (Math.abs(velocity) > mMinimumVelocity) {
                        // The velocity is negated because a downward finger lowers the offset, and
                        // the y bounds keep the end in 0..maxOffset; only getFinalY is used and
                        // the scroller is stopped at once.
                        mScroller.fling(0, mOffset, 0, -velocity, 0, 0, 0, maxOffset());
                        target = mScroller.getFinalY();
                        mScroller.forceFinished(true);
                    }
                    // Rounds to the nearest row: with 88px rows a target of 300 is 3.41, item 3,
                    // and 310 is 3.52, item 4.
                    settleOn(Math.round(target / (float) mItemHeight));
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void settleOn(int position) {
        mSettleAnimator = ValueAnimator.ofInt(mOffset, position * mItemHeight);
        mSettleAnimator.setInterpolator(new DecelerateInterpolator());
        mSettleAnimator.setDuration(250);
        mSettleAnimator.addUpdateListener(animation -> {
            mOffset = (int) animation.getAnimatedValue();
            invalidate();
        });
        mSettleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled settle has already been cleared by stopSettling.
                if (mSettleAnimator != animation) return;
                mSettleAnimator = null;
                // The bounds check covers a setData with a shorter list during the 250 ms settle.
                if (mListener != null && position < mData.size()) {
                    mListener.onItemSelected(WheelPicker.this, mData.get(position), position);
                }
            }
        });
        mSettleAnimator.start();
    }

    private void stopSettling() {
        if (mSettleAnimator != null) {
            ValueAnimator animator = mSettleAnimator;
            // Cleared before cancel, which reports the end to the listener; its identity check
            // then fails and the listener is skipped.
            mSettleAnimator = null;
            animator.cancel();
        }
    }

    private int maxOffset() {
        return Math.max(0, mData.size() - 1) * mItemHeight;
    }

    private int clampOffset(int offset) {
        return Math.max(0, Math.min(offset, maxOffset()));
    }
}
