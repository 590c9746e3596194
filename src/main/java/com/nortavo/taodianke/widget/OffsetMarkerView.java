/*
 * Abstract chart marker that draws itself at a highlighted point, shifted by offsets that
 * subclasses supply and clamped to the canvas horizontally. draw works out the position, moves the
 * canvas to it, renders the view, then moves the canvas back. Vertical position is not clamped.
 */
package com.nortavo.taodianke.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.components.MarkerView;

public abstract class OffsetMarkerView extends MarkerView
{
	public OffsetMarkerView(Context context, int layoutResource)
	{
		super(context, layoutResource);
	}

	private void setupLayoutResource(int layoutResource)
	{
		View inflated = LayoutInflater.from(getContext()).inflate(layoutResource, this);

		inflated.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		inflated.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		inflated.layout(0, 0, inflated.getMeasuredWidth(), inflated.getMeasuredHeight());
	}

	@Override
	public void draw(Canvas canvas, float posX, float posY) {

		// take offsets into consideration

		float offsetX = posX + getXOffset(posX);
		float offsetY = posY + getYOffset(posY);

		// Left clamp: with posX 10 and an x offset of -50 the result is -40, so the marker starts
		// at 0 instead.
		if (posX + getXOffset(posX) < 0.0f)
		{
			offsetX = 0.0f;
		}

		// 调整点击后的弹框字体随屏幕的大小自适应
		if(canvas.getWidth() < posX + getXOffset(posX) + getMeasuredWidth()) {
			offsetX = (float)canvas.getWidth() - (float)getMeasuredWidth();
		}

		canvas.translate(offsetX, offsetY);
		draw(canvas);
		// Undoes the translation so later drawing on the same canvas is not shifted.
		canvas.translate(-offsetX, -offsetY);
	}

    @Override
    public abstract int getXOffset(float xpos);

	@Override
	public abstract int getYOffset(float ypos);
}
