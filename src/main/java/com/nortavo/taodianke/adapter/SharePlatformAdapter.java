/*
 * Shows share targets as rows of an icon and a name, and reports a tap either to an
 * ItemClickListener or, when none is set, to a Handler. The constructor decides which path is
 * used: the Handler constructors leave the listener null, and the listener constructor leaves the
 * Handler null. Every row gets the same top and bottom padding, which is 10 unless another value
 * is given.
 */
package com.nortavo.taodianke.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.model.SharePlatform;

import java.util.ArrayList;

public class SharePlatformAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<SharePlatform> items;
    private com.nortavo.taodianke.listener.ItemClickListener clickListener;
    private Handler handler;
    /**
     * Padding in pixels, since setPadding takes pixels. It is applied to the top and bottom of
     * each row's root layout.
     */
    private int padding;

    public SharePlatformAdapter(ArrayList<SharePlatform> items, Handler handler) {
        // Uses 10 as the padding when none is given.
        this(items, handler, 10);
    }

    public SharePlatformAdapter(ArrayList<SharePlatform> items, Handler handler, int padding) {
        this.items = items;
        this.handler = handler;
        this.padding = padding;
    }

    public SharePlatformAdapter(ArrayList<SharePlatform> items, com.nortavo.taodianke.listener.ItemClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
        this.padding = 10;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SharePlatformViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_platform, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SharePlatformViewHolder viewHolder = (SharePlatformViewHolder) holder;

        final SharePlatform platform = items.get(position);

        viewHolder.nameView.setText(platform.getName());
        viewHolder.iconView.setBackgroundResource(platform.getDrawableId());
        // The padding is set on every bind so that recycled rows all share the same spacing.
        viewHolder.rootLayout.setPadding(0, padding, 0, padding);
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener takes priority when one is set. Otherwise the message carries the
                // platform alias in obj, and what stays at 0 from Message.obtain. That path needs
                // the Handler constructor, or handler is null.
                if (null == clickListener) {
                    Message m = Message.obtain();
                    m.obj = platform.getAlias();
                    handler.sendMessage(m);
                } else {
                    clickListener.onItemClick(platform, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return null != items ? items.size() : 0;
    }

    public class SharePlatformViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView iconView;
        LinearLayout rootLayout;

        public SharePlatformViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.share_platform_tv);
            iconView = (ImageView) itemView.findViewById(R.id.share_platform_iv);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
        }
    }

}
