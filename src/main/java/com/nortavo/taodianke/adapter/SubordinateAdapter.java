/*
 * Lists subordinate entries with name, phone and ratio, and turns taps into Handler messages
 * carrying the tapped ProxyInfo: what 2 from the profit label and what 3 from the set label.
 * Binding one of the last two rows also sends message 1 when a handler is present.
 */
package com.nortavo.taodianke.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.model.ProxyInfo;

import java.util.ArrayList;

public class SubordinateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<ProxyInfo> items;
    private Handler handler;

    public SubordinateAdapter(Context context, ArrayList<ProxyInfo> items, Handler handler) {
        this.context = context;
        this.items = items;
        this.handler = handler;
    }

    /**
     * Replaces the list by reference and rebinds all rows.
     */
    public void setItems(ArrayList<ProxyInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView never reuses a holder across
        // positions; onCreateViewHolder ignores the type and inflates the same layout every time.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ProxyInfo info = items.get(position);
        SubordinateViewHolder subHolder = (SubordinateViewHolder) holder;
        subHolder.nameView.setText(info.getReal_name());
        subHolder.phoneView.setText(info.getMobile());
        // The ratio is shown as given with a percent sign appended, so 30 becomes "30%".
        subHolder.ratioView.setText(info.getRatio() + "%");
        subHolder.profitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction(info, 2);
            }
        });

        subHolder.setView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction(info, 3);
            }
        });
        // For 10 items the check passes at positions 8 and 9, so message 1 can be sent more than
        // once as those rows are bound.
        if (handler != null && position > getItemCount() - 3) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Wraps the entry as obj with the given what; unlike the check on binding, this needs a
     * non-null handler.
     */
    private void sendAction(ProxyInfo info, int what) {
        Message message = Message.obtain();
        message.obj = info;
        message.what = what;
        handler.sendMessage(message);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subordinate, parent, false);
        return new SubordinateViewHolder(view);
    }

    public static class SubordinateViewHolder extends RecyclerView.ViewHolder {
        TextView phoneView;
        TextView nameView;
        TextView profitView;
        TextView setView;
        TextView ratioView;

        public SubordinateViewHolder(View view) {
            super(view);
            phoneView = (TextView) view.findViewById(R.id.subordinate_phone_tv);
            nameView = (TextView) view.findViewById(R.id.subordinate_name_tv);
            profitView = (TextView) view.findViewById(R.id.subordinate_profit_tv);
            setView = (TextView) view.findViewById(R.id.subordinate_set_tv);
            ratioView = (TextView) view.findViewById(R.id.subordinate_ratio_tv);
        }
    }
}
