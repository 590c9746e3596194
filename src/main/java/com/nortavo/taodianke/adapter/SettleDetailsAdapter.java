/*
 * Lists settlement records with the amount, a status text and icon, the start and settlement times
 * and the bank account. Tapping a row opens SubordinateProfitActivity with the record id passed as
 * "withdraw_id". Binding one of the last two rows sends message 1 to the optional Handler to ask
 * for more records. Those records come back through setSettlements, which replaces the list and
 * redraws it.
 */
package com.nortavo.taodianke.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.activity.SubordinateProfitActivity;
import com.nortavo.taodianke.model.SettleItem;

import java.util.ArrayList;

public class SettleDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<SettleItem> items;
    private Handler handler;

    public SettleDetailsAdapter(Context context, ArrayList<SettleItem> items, Handler handler) {
        this.context = context;
        this.items = items;
        this.handler = handler;
    }

    public void setSettlements(ArrayList<SettleItem> settlements) {
        items = settlements;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SettleItem item = items.get(position);
        SettleViewHolder viewHolder = (SettleViewHolder) holder;

        viewHolder.priceView.setText(item.getAmount());
        String status = item.getStatus();

        Resources resources = context.getResources();
        // Only the exact text "Y" counts as settled. Null or any other value shows the settling
        // text and the gray purse icon.
        if ("Y".equals(status)) {
            viewHolder.statusView.setText(resources.getString(R.string.settled));
            viewHolder.statusIconView.setImageResource(R.mipmap.icon_purse);
        } else {
            viewHolder.statusView.setText(resources.getString(R.string.settling));
            viewHolder.statusIconView.setImageResource(R.mipmap.icon_purse_gray);
        }

        viewHolder.startTimeView.setText(item.getAdd_time());
        viewHolder.endTimeView.setText(item.getSettlement_time());
        // The end time is hidden when the settlement time is null or empty, for example on a
        // record that is not settled yet.
        viewHolder.endTimeView.setVisibility(TextUtils.isEmpty(item.getSettlement_time()) ? View.GONE : View.VISIBLE);
        viewHolder.accountView.setText(item.getBank_account());

        // The click uses the item captured at this bind, so it opens that record even if the list
        // is replaced later.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubordinateProfitActivity.class);
                intent.putExtra("withdraw_id", item.getId());
                context.startActivity(intent);
            }
        });

        // With 10 rows the test is position > 7, so binding row 8 or 9 sends message 1. It can
        // fire again on rebinds. Nothing is sent without a Handler.
        if (null != handler && position > getItemCount() - 3) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettleViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settle_details, parent, false));
    }

    /**
     * Finds the row views once when the holder is created, so binding only fills in values.
     */
    public static class SettleViewHolder extends RecyclerView.ViewHolder {

        TextView startTimeView;
        TextView endTimeView;
        TextView accountNameView;
        TextView priceView;
        TextView statusView;
        TextView accountView;
        ImageView statusIconView;
        LinearLayout rootLayout;

        public SettleViewHolder(View itemView) {
            super(itemView);

            startTimeView = (TextView) itemView.findViewById(R.id.settle_start_time_tv);
            endTimeView = (TextView) itemView.findViewById(R.id.settle_end_time_tv);
            accountNameView = (TextView) itemView.findViewById(R.id.settle_account_name_tv);
            priceView = (TextView) itemView.findViewById(R.id.settle_price_tv);
            statusView = (TextView) itemView.findViewById(R.id.settle_status_tv);
            accountView = (TextView) itemView.findViewById(R.id.settle_account_tv);
            statusIconView = (ImageView) itemView.findViewById(R.id.settle_status_iv);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
        }
    }

}
