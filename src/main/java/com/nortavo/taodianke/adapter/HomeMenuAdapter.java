/*
 * Shows home menu modules as icon-and-name rows and passes taps to the host through a Handler.
 * Each tap posts a Message with what 4 and the tapped HomeModule as obj, so the host decides what
 * the module opens.
 */
package com.nortavo.taodianke.adapter;

import android.content.Context;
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
import com.nortavo.taodianke.model.HomeModule;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<HomeModule> items;
    private Handler handler;

    public HomeMenuAdapter(Context context, ArrayList<HomeModule> items, Handler handler) {
        this.context = context;
        this.items = items;
        this.handler = handler;
    }

    /**
     * Keeps the list by reference and rebinds all rows; null gives an empty menu.
     */
    public void setItems(ArrayList<HomeModule> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuViewHolder menuHolder = (MenuViewHolder) holder;
        final HomeModule module = items.get(position);
        // The icon is loaded by Picasso straight from the module's icon URL, without resizing.
        Picasso.with(context).load(module.getModule_icon()).into(menuHolder.iconView);
        menuHolder.nameView.setText(module.getModule_name());
        menuHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Handler must be non-null for a tap to be delivered; Message.obtain takes a
                // message from the platform pool instead of allocating one.
                Message message = Message.obtain();
                message.obj = module;
                message.what = 4;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no menu entries.
        return items != null ? items.size() : 0;
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        LinearLayout rootLayout;

        public MenuViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.home_menu_iv);
            nameView = (TextView) view.findViewById(R.id.home_menu_tv);
            rootLayout = (LinearLayout) view.findViewById(R.id.root_ll);
        }
    }
}
