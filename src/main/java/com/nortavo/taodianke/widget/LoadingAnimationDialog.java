/*
 * Dialog that starts a frame animation when its window focus changes. The constructor records the
 * newest instance in a static field, and the focus callback finds the animation view in that
 * instance and starts the view's background AnimationDrawable.
 */
package com.nortavo.taodianke.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.nortavo.taodianke.R;

/**
 * 加载动画对话框
 * 
 */
public class LoadingAnimationDialog extends Dialog
{
	/**
	 * Shared by all instances, so a focus change on any dialog acts on the most recently
	 * constructed one.
	 */
	private static LoadingAnimationDialog activeDialog = null;

	protected LoadingAnimationDialog(Context context)
	{
		super(context);
		activeDialog = this;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Runs on both gaining and losing focus. The view's background must be an
		// AnimationDrawable, or the cast throws ClassCastException.
		if (activeDialog != null)
		{
			ImageView resourceImage = (ImageView) activeDialog.findViewById(R.id.animation_view);
			AnimationDrawable animationDrawable = (AnimationDrawable) resourceImage.getBackground();
			animationDrawable.start();
		}
	}
}
