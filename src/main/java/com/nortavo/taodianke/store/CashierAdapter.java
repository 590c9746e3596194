/*
 * Binds a list of Cashier records to RecyclerView rows and turns taps on those rows into Handler
 * messages for the hosting screen. Tapping a row toggles its status panel. The open and close
 * buttons hide that panel and post REQUEST_OPEN_CASHIER or REQUEST_CLOSE_CASHIER with the Cashier
 * attached. Binding a row near the end of the list posts REQUEST_CASHIER_LIST. The adapter does no
 * network or data work itself; the Handler passed in receives all of these messages, and
 * setCashiers swaps in a new list.
 */
package com.nortavo.taodianke.store;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.store.CashierActivity.CashierHandler;

import java.util.ArrayList;

public class CashierAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Cashier> cashiers;
    private Context context;
    /**
     * Receives every action the rows produce, using message codes from
     * CashierActivity.CashierHandler, so the Handler given here must understand those codes.
     */
    private Handler handler;

    public CashierAdapter(Context context, ArrayList<Cashier> cashiers, Handler handler) {
        this.context = context;
        this.cashiers = cashiers;
        this.handler = handler;
    }

    /**
     * Replaces the list reference and redraws every row; a null list shows zero rows because
     * getItemCount guards against null.
     */
    public void setCashiers(ArrayList<Cashier> cashiers) {
        this.cashiers = cashiers;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CashierViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cashier, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CashierViewHolder viewHolder = (CashierViewHolder) holder;
        final Cashier cashier = cashiers.get(position);
        viewHolder.cashierNameView.setText(cashier.getReal_name());
        viewHolder.cashierPhoneView.setText(cashier.getCashier_mobile());
        // Only the exact string "1" counts as enabled. Both branches set text and colour, so a
        // recycled row never keeps the previous cashier's status look.
        if ("1".equals(cashier.getStatus())) {
            viewHolder.cashierStatusView.setText("已启用");
            viewHolder.cashierStatusView.setTextColor(context.getResources().getColor(R.color.t00ff48));
        } else {
            viewHolder.cashierStatusView.setText("禁用中");
            viewHolder.cashierStatusView.setTextColor(context.getResources().getColor(R.color.tff0000));
        }
        viewHolder.cashierPhoneView.setText(cashier.getCashier_mobile());
        // Listeners are set again on every bind and capture this row's Cashier, so a recycled
        // holder always acts on the cashier it currently shows.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.statusPanel.setVisibility(viewHolder.statusPanel.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
        viewHolder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.statusPanel.setVisibility(View.GONE);
                sendCashierAction(cashier, true);
            }
        });
        viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.statusPanel.setVisibility(View.GONE);
                sendCashierAction(cashier, false);
            }
        });
        // Binding any of the last four rows sends REQUEST_CASHIER_LIST. With 10 rows that is
        // positions 6 to 9, and it fires again on every such bind.
        if (position > getItemCount() - 5) {
            handler.sendEmptyMessage(CashierHandler.REQUEST_CASHIER_LIST);
        }
    }

    private void sendCashierAction(final Cashier cashier, boolean isOpen) {
        // Opening an already enabled cashier sends nothing. Closing has no such check, so a close
        // request goes out whatever the current status is.
        if (isOpen && "1".equals(cashier.getStatus())) {
            return;
        }
        Message msg = Message.obtain();
        // The message carries the Cashier as obj.
        msg.what = isOpen ? CashierHandler.REQUEST_OPEN_CASHIER : CashierHandler.REQUEST_CLOSE_CASHIER;
        msg.obj = cashier;
        handler.sendMessage(msg);
    }

    @Override
    public int getItemCount() {
        // Treating a null list as empty lets the adapter be created before any data arrives.
        return cashiers != null ? cashiers.size() : 0;
    }

    public class CashierViewHolder extends RecyclerView.ViewHolder {
        TextView cashierNameView;
        TextView cashierPhoneView;
        TextView cashierStatusView;
        LinearLayout openButton;
        LinearLayout closeButton;
        LinearLayout statusPanel;
        RelativeLayout itemLayout;

        public CashierViewHolder(View itemView) {
            super(itemView);
            cashierNameView = (TextView) itemView.findViewById(R.id.cashier_name_tv);
            cashierPhoneView = (TextView) itemView.findViewById(R.id.cashier_phone_tv);
            cashierStatusView = (TextView) itemView.findViewById(R.id.cashier_status_tv);
            openButton = (LinearLayout) itemView.findViewById(R.id.cashier_open_ll);
            closeButton = (LinearLayout) itemView.findViewById(R.id.cashier_close_ll);
            statusPanel = (LinearLayout) itemView.findViewById(R.id.cashier_status_ll);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.cashier_rl);
        }
    }
}
