/*
 * Shows filter options as tabs. The selected tab, index 2 at the start, gets darker and larger
 * text and a visible divider. A tap both moves the highlight and sends an empty message whose what
 * is the tapped position, so the owner learns of the change without calling setSelection.
 */
package com.nortavo.taodianke.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortavo.taodianke.R;

public class StatisticsFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts at 2. With fewer than three items no tab is highlighted until a tap or a setSelection
     * call.
     */
    private  int selected = 2;
    private String[] items;
    private Context context;
    private Handler handler;

    public StatisticsFilterAdapter(Context context, String[] items, Handler handler) {
        this.context = context;
        this.items = items;
        this.handler = handler;
    }

    /**
     * Redraws all tabs so that both the old and the new selection are rebound.
     */
    public void setSelection(int selection) {
        selected = selection;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statistics_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FilterViewHolder viewHolder = (FilterViewHolder) holder;
        viewHolder.filterTextView.setText(items[position]);

        // Each branch sets colour, size and divider visibility, because holders are recycled
        // between selected and unselected tabs.
        if (selected == position) {
            viewHolder.filterTextView.setTextColor(context.getResources().getColor(R.color.t333333));
            viewHolder.filterTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.txt_large));
            viewHolder.filterDividerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.filterTextView.setTextColor(context.getResources().getColor(R.color.t666666));
            viewHolder.filterTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.txt_normal));
            viewHolder.filterDividerView.setVisibility(View.GONE);
        }

        // The highlight is updated before the Handler is told. For example, tapping the first tab
        // highlights it and sends what 0. The handler must not be null.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(position);
                handler.sendEmptyMessage(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty.
        return null != items ? items.length : 0;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        TextView filterTextView;
        View filterDividerView;
        LinearLayout rootLayout;

        public FilterViewHolder(View itemView) {
            super(itemView);
            filterTextView = (TextView) itemView.findViewById(R.id.filter_tv);
            filterDividerView = itemView.findViewById(R.id.filter_v);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
        }
    }

}
