/*
 * Chart marker that shows either a candle's high value or a multi-line trade summary for the
 * highlighted day. setData must be called before a non-candle entry is highlighted. refreshContent
 * takes the summary values from five parallel lists at the entry's x index, and the offsets place
 * the marker centred above the point.
 */
package com.nortavo.taodianke.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.util.Logger;

import java.util.ArrayList;

public class TradeMarkerView extends OffsetMarkerView
{

    private TextView contentView;

	/**
	 * Parallel lists kept by reference, so changes the caller makes show on the next refresh. Each
	 * list needs an element for every x index a highlight can reach, or get throws
	 * IndexOutOfBoundsException.
	 */
	private ArrayList<String> dates;
	private ArrayList<Float> cumulativeAmounts;
	private ArrayList<Float> expectedSettlementIncomes;
	private ArrayList<Float> expectedTradeIncomes;
	private ArrayList<Float> paymentCounts;

	public TradeMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        // The layout resource must contain a TextView with id tvContent.
        contentView = (TextView)findViewById(R.id.tvContent);
    }


	public void setData(ArrayList<String> dates, ArrayList<Float> paymentCounts, ArrayList<Float> expectedTradeIncomes, ArrayList<Float> expectedSettlementIncomes, ArrayList<Float> cumulativeAmounts) {
		this.dates = dates;
		this.paymentCounts = paymentCounts;
		this.expectedTradeIncomes = expectedTradeIncomes;
		this.expectedSettlementIncomes = expectedSettlementIncomes;
		this.cumulativeAmounts = cumulativeAmounts;
	}

    // callbacks everytime the marker is re-drawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

		if(e instanceof CandleEntry) {
			CandleEntry ce = (CandleEntry) e;
			// Candle entries show only the high value, formatted with no decimal places.
			contentView.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
		} else {
			Logger.logError("e.getVal() = " + e.getVal());
			Logger.logError("e.getData == " + e.getData());
			Logger.logError("e.getData1 == " + e.getXIndex());

			// For example, xIndex 2 shows the third date together with the third element of each
			// value list.
			int xIndex = e.getXIndex();
			String date = dates.get(xIndex);
			Float paymentCount = paymentCounts.get(xIndex);
			Float expectedTradeIncome = expectedTradeIncomes.get(xIndex);
			Float expectedSettlementIncome = expectedSettlementIncomes.get(xIndex);
			Float cumulativeAmount = cumulativeAmounts.get(xIndex);

			contentView.setText(
					date + "\n" +
					"付款笔数：" + paymentCount + "\n" +
					"成交预估收入：" + expectedTradeIncome + "\n" +
					"结算预估收入：" + expectedSettlementIncome + "\n" +
					"累计交易金额：" + cumulativeAmount
			);
		}
    }

    @Override
    public int getXOffset(float xpos) {
        // this will center the marker-view horizontally
		return -(getWidth() / 2);
    }

	@Override
	public int getYOffset(float ypos) {
		// this will cause the marker-view to be above the selected value
		return -getHeight();
	}
}
