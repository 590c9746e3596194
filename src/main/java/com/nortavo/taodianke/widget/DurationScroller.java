/*
 * Scroller whose scrolls always run for a fixed duration that can be set, ignoring any duration
 * the caller passes in.
 */
package com.nortavo.taodianke.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 可手工设置执行时间的Scroller
 * 
 */
public class DurationScroller extends Scroller
{
	public DurationScroller(Context context, Interpolator interpolator)
	{
		super(context, interpolator);
	}

	/**
	 * Duration in milliseconds, read each time a scroll starts, so a new value applies to the next
	 * scroll only.
	 */
	private int mDuration = 1500;

	// 忽略传入的时间，始终使用mDuration
	@Override
	public void startScroll(int startX, int startY, int dx, int dy,
                            int duration)
	{
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/**
	 * The four-argument form also uses mDuration instead of Scroller's default duration.
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy)
	{
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	public void setDuration(int Duration)
	{
		mDuration = Duration;
	}
}
