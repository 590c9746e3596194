/*
 * Shows daily income statistics, one row per day with the date, paid count, paid income,
 * settlement income and total GMV. There are no clicks or paging here. The owner replaces the data
 * with setStatistics, which redraws every row.
 */
package com.nortavo.taodianke.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.model.DailyIncome;

import java.util.ArrayList;

public class StatisticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<DailyIncome> items;

    public StatisticsAdapter(ArrayList<DailyIncome> items) {
        this.items = items;
    }

    /**
     * Keeps the given list as is and redraws all rows. Passing null shows an empty list.
     */
    public void setStatistics(ArrayList<DailyIncome> statistics) {
        items = statistics;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StatisticsViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statistics, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatisticsViewHolder viewHolder = (StatisticsViewHolder) holder;
        // Every field is written on each bind, so a recycled holder never keeps the values of a
        // previous day.
        DailyIncome item = items.get(position);

        viewHolder.dateView.setText(item.getDay());
        viewHolder.paidCountView.setText(item.getPaid_num());
        viewHolder.incomeMaybeView.setText(item.getPaid_income());
        viewHolder.incomeSettleView.setText(item.getSettlement_income());
        viewHolder.amountView.setText(item.getTotal_gmv());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null != items ? items.size() : 0;
    }

    /**
     * Finds the five text views once when the holder is created.
     */
    public class StatisticsViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;
        TextView paidCountView;
        TextView incomeMaybeView;
        TextView incomeSettleView;
        TextView amountView;

        public StatisticsViewHolder(View itemView) {
            super(itemView);

            dateView = (TextView) itemView.findViewById(R.id.record_date_tv);
            paidCountView = (TextView) itemView.findViewById(R.id.record_pay_count_tv);
            incomeMaybeView = (TextView) itemView.findViewById(R.id.record_income_maybe_tv);
            incomeSettleView = (TextView) itemView.findViewById(R.id.record_income_settle_tv);
            amountView = (TextView) itemView.findViewById(R.id.record_amount_tv);
        }
    }

}
