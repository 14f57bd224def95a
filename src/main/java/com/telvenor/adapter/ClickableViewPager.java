package com.telvenor.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that reports a tap (not a swipe) on its pages to an OnClickListener.
 */
public class ClickableViewPager extends ViewPager {

    private OnClickListener onClickListener;
    private final GestureDetector tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (onClickListener != null) {
                onClickListener.onViewPagerClick(ClickableViewPager.this);
            }
            return true;
        }
    });

    public ClickableViewPager(Context context) {
        super(context);
    }

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewPagerClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch passes the detector first, so a tap is seen whatever the page views do.
        tapDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public interface OnClickListener {
        void onViewPagerClick(ViewPager viewPager);
    }
}
