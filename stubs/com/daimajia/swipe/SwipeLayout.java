// Stand-in for AndroidSwipeLayout (not served by Maven Central): a row whose last child (the
// surface) slides left on a swipe to reveal the first child (the buttons beneath); a swipe to the
// right, or close(), hides them again.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Snaps the surface fully open or shut once a touch moves past the slop, unlike
 * AndroidSwipeLayout, which drags the surface with the finger and animates it into place.
 */
public class SwipeLayout extends FrameLayout {
    private final int mTouchSlop;
    private boolean mSwipeEnabled = true;
    private float mDownX;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public void close() {
        getSurfaceView().setTranslationX(0);
        getChildAt(0).setVisibility(INVISIBLE);
    }

    private void open() {
        getChildAt(0).setVisibility(VISIBLE);
        getSurfaceView().setTranslationX(-getChildAt(0).getWidth());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        close();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mSwipeEnabled) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mDownX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSwipeEnabled) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        } else if (event.getX() - mDownX < -mTouchSlop) {
            open();
        } else if (event.getX() - mDownX > mTouchSlop) {
            close();
        }
        return true;
    }
}
