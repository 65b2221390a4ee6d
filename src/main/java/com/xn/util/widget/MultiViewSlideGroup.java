/*
 * Pages its children horizontally, each measured and laid out at the group's full size, and moves
 * between them by scrolling the group itself. Interception claims a gesture once the finger passes
 * the touch slop, or at once while a snap is still running. onTouchEvent then follows the finger,
 * clamped to the first and last page. On release it picks the target page and starts the Scroller,
 * which computeScroll advances on each draw pass. currentPage is the state that layout and
 * snapping share.
 */
package com.xn.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children out as full-size pages side by side. A drag moves the pages with the finger;
 * on release they snap one page on (a fling, or a drag past half a page) or back.
 */
public class MultiViewSlideGroup extends ViewGroup {
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	/**
	 * Index of the page the group rests on or is snapping to; onLayout scrolls back to it after a
	 * resize when no snap is running.
	 */
	private int currentPage = 0;
	private float downX;
	private float lastX;
	private boolean dragging = false;

	public MultiViewSlideGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child gets the group's own exact size, so each child is one full page.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i spans x from i*width to (i+1)*width; with a width of 480, child 2 sits at
			// 960 to 1440.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (scroller.isFinished()) {
			scrollTo(currentPage * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			// A DOWN during a running snap is claimed at once, so the finger can catch the moving
			// pages.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		int width = getWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int x = getScrollX() + (int) (lastX - ev.getX());
			lastX = ev.getX();
			// Clamps the scroll between 0 and the last page's left edge, (childCount-1)*width;
			// with 4 pages of 480 that is 0 to 1440.
			scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * width)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			int page;
			// A positive x velocity is a finger moving right, which goes back a page.
			if (velocity > minFlingVelocity) {
				page = currentPage - 1;
			} else if (velocity < -minFlingVelocity) {
				page = currentPage + 1;
			} else {
				// Without a fling, the nearest page wins: scrollX 700 with width 480 gives
				// (700+240)/480 = 1.
				page = (getScrollX() + width / 2) / width;
			}
			// The target never moves more than one page from currentPage, and snapToPage also
			// keeps it within 0 to childCount-1.
			snapToPage(Math.max(currentPage - 1, Math.min(page, currentPage + 1)));
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}

	private void snapToPage(int page) {
		currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		int dx = currentPage * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, so a 480 px snap takes 480
		// ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// Keeps asking for frames until the Scroller finishes.
			postInvalidate();
		}
	}
}
