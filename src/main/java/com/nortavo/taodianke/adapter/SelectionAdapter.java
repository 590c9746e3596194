/*
 * Shows a row of text options and highlights the selected one, which is index 0 at the start, with
 * darker text and a visible divider. A tap only sends an empty Handler message whose what is the
 * tapped position. The highlight changes only when the owner calls setSelection.
 */
package com.nortavo.taodianke.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortavo.taodianke.R;

public class SelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private  int selected = 0;
    private String[] items;
    private Context context;
    private Handler handler;

    public SelectionAdapter(Context context, String[] items, Handler handler) {
        this.items = items;
        this.context = context;
        this.handler = handler;
    }

    /**
     * Redraws every row so that both the previous and the new selection are rebound.
     */
    public void setSelection(int selection) {
        selected = selection;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectionViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selection, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SelectionViewHolder viewHolder = (SelectionViewHolder) holder;
        viewHolder.textView.setText(items[position]);
        // Colour and divider visibility are set for both states on every bind, because a holder
        // may be reused from a row in the other state.
        viewHolder.textView.setTextColor(position != selected
                ? context.getResources().getColor(R.color.t666666) : context.getResources().getColor(R.color.t333333));

        viewHolder.dividerView.setVisibility(position != selected ? View.GONE : View.VISIBLE);
        // The position is captured at bind. For example, tapping the third option sends what 2.
        // The handler must not be null.
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty.
        return null != items ? items.length : 0;
    }

    public class SelectionViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        View dividerView;

        public SelectionViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.selection_tv);
            dividerView = itemView.findViewById(R.id.selection_v);
        }
    }

}
