/*
 * Scroll view that reports when a fling carries the advertisement container into or out of view.
 * fling marks the scroll as fling-driven, and onScrollChanged compares the container's top with
 * the bottom of the visible area. It calls onEndScroll or onUpScroll at most once per crossing,
 * alternating between them.
 */
package com.by.fourthreethree.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.by.fourthreethree.R;

public class ResponsiveScrollView extends ScrollView {
	
	private OnRepsonsiveScrollListener mOnRepsonsiveScrollListener;
	private boolean mIsFling;
	/**
	 * True until onEndScroll fires; it decides which callback may fire next.
	 */
	private boolean scrollUp = true;
	
	public interface OnRepsonsiveScrollListener {
		void onUpScroll();
		void onEndScroll();
	}
	
	public void setOnRepsonsiveScrollListener(OnRepsonsiveScrollListener listener) {
		mOnRepsonsiveScrollListener = listener;
	}
	
	public void removeOnRepsonsiveScrollListener() {
		mOnRepsonsiveScrollListener = null;
	}
	
	public ResponsiveScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	public ResponsiveScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	public ResponsiveScrollView(Context context) {
        this(context, null);
    }
	
	@Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        mIsFling = true;
    }
	
    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
    	super.onScrollChanged(x, y, oldX, oldY);
    	View child = findViewById(R.id.article_video_advertisement_container);
    	// Negative when the container's top is above the visible bottom: with top 1200, height 800
    	// and scrollY 500 it is -100, which leads to onEndScroll. The layout must contain the
    	// container id, or child is null.
    	int diff = (child.getTop() - (this.getHeight() + this.getScrollY()));
    	if (diff < 0 && mIsFling) {
    		if (mOnRepsonsiveScrollListener == null) {
    			return;
    		} else {
    			if (!scrollUp) {
    				return;
    			}
    		}
    		mOnRepsonsiveScrollListener.onEndScroll();
    		mIsFling = false;
    		scrollUp = false;
    	} else {
    		if (diff > 0 && mIsFling) {
    			if (mOnRepsonsiveScrollListener == null) {
        			return;
        		} else {
        			if (scrollUp) {
        				return;
        			}
        		}
    			mIsFling = false;
    			scrollUp = true;
    			mOnRepsonsiveScrollListener.onUpScroll();
    		}
    	}
    }
}
