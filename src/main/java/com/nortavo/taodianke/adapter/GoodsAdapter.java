/*
 * Binds goods items into a vertical RecyclerView list, where each row shows picture, title,
 * prices, platform, commission and sales, and a tap either opens the item or toggles it in a
 * selection. Rows report to the host through the optional Handler: message 1 when the row five
 * from the end is bound, 5 after each selection change and 9 on entering selection mode. Selection
 * mode starts on a long press when the adapter was built selectable, and while it is on, taps
 * toggle the row's CheckBox instead of navigating. The Context must be a BaseActivity, since
 * binding and sharing cast it to read the user, token and look history.
 */
package com.nortavo.taodianke.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.sdk.Analytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.activity.GoodsDetailsActivity;
import com.nortavo.taodianke.activity.ShareActivity;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.GoodsDetail;
import com.nortavo.taodianke.model.GoodsItem;
import com.nortavo.taodianke.model.ShopAccount;
import com.nortavo.taodianke.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String channel = "qw";
    private Context context;
    private ArrayList<GoodsItem> items;
    private Handler handler;
    private ImageLoader imageLoader;
    /**
     * Chosen items keyed by num_iid; the linked map keeps them in the order they were first
     * selected.
     */
    private LinkedHashMap<String, GoodsItem> selectedItems;
    private String keyword = "";
    /**
     * When true, rows show their CheckBox and taps toggle selection instead of opening details or
     * sharing.
     */
    private boolean selectionMode = false;
    /**
     * Fixed at construction; long presses switch on selection mode only when this is true.
     */
    private boolean selectable = false;

    /**
     * Takes the ImageLoader singleton and starts with an empty selection.
     */
    public GoodsAdapter(Context context, ArrayList<GoodsItem> items, Handler handler, boolean selectable) {
        this.context = context;
        this.items = items;
        this.handler = handler;
        this.selectable = selectable;
        imageLoader = ImageLoader.getInstance();
        selectedItems = new LinkedHashMap<String, GoodsItem>();
    }

    /**
     * Builds a non-selectable adapter, so long presses never start selection mode.
     */
    public GoodsAdapter(Context context, ArrayList<GoodsItem> items, Handler handler) {
       this(context, items, handler, false);
    }

    /**
     * Keeps the caller's list by reference and rebinds every row; a null list shows zero rows.
     */
    public void setItems(ArrayList<GoodsItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ArrayList<GoodsItem> getItems() {
        return items;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Each call, on or off, starts a fresh empty selection and rebinds all rows so every CheckBox
     * is shown or hidden and unchecked.
     */
    public void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
        selectedItems = new LinkedHashMap<String, GoodsItem>();
        notifyDataSetChanged();
    }

    private boolean isSelectionMode() {
        return this.selectionMode;
    }

    /**
     * Returns the live map, not a copy; setSelectionMode swaps in a new map, so a reference kept
     * from earlier stops tracking later selections.
     */
    public HashMap<String, GoodsItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Adds or removes the item under its num_iid; re-selecting an item already present keeps its
     * original place in the order. The handler gets message 5 after every call, even when nothing
     * changed.
     */
    private void updateSelection(GoodsItem goodsItem, boolean selected) {
        Set<String> selectedIds = getSelectedItems().keySet();
        if (selected) {
            if (!selectedIds.contains(goodsItem.getNum_iid())) {
                selectedItems.put(goodsItem.getNum_iid(), goodsItem);
            }
        } else {
            if (selectedIds.contains(goodsItem.getNum_iid())){
                selectedItems.remove(goodsItem.getNum_iid());
            }
        }

        if (handler != null) {
            handler.sendEmptyMessage(5);
        }
    }

    private Set<String> getSelectedIds() {
        return getSelectedItems().keySet();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_vertical, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
        final GoodsItem item = items.get(position);
        final Callback imageCallback = new Callback() {
            @Override
            public void onSuccess() {
                goodsHolder.imageFailView.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                // On failure the picture is cleared and the label shown; tapping the label retries
                // the same load.
                goodsHolder.imageFailView.setVisibility(View.VISIBLE);
                goodsHolder.picView.setImageResource(0);
            }
        };
        // Picasso loads a 300×300 image over a loading placeholder; the callback shows or hides
        // this holder's failure label.
        Picasso.with(context).load(item.getPic_url()).resize(300, 300).placeholder(R.mipmap.img_loading).into(goodsHolder.picView, imageCallback);
        goodsHolder.titleView.setText(item.getTitle());
        goodsHolder.couponPriceView.setText(item.getCoupon_price());
        goodsHolder.ticketPriceView.setText(context.getString(R.string.symbolMoney) + item.getQuan());
        goodsHolder.platformView.setText(item.getType());
        goodsHolder.profitView.setText(item.getYong_jin());
        // Holders are recycled, so CheckBox visibility and checked state are reset from the
        // current mode and selection on every bind.
        goodsHolder.selectCheckBox.setVisibility(isSelectionMode() ? View.VISIBLE : View.GONE);
        goodsHolder.selectCheckBox.setChecked(getSelectedIds().contains(item.getNum_iid()));
        ShopAccount shopAccount = ((BaseActivity) context).getUserInfo();
        // The share area appears only when the signed-in user has a non-empty pid.
        goodsHolder.shareLayout.setVisibility(shopAccount == null || TextUtils.isEmpty(shopAccount.getPid()) ? View.GONE : View.VISIBLE);
        String saleStr = item.getVolume();
        int sales = 0;
        // A missing or non-numeric volume leaves sales at 0, which hides the sales area.
        try {
            sales = Integer.parseInt(saleStr);
        }
        catch (NumberFormatException e) {}

        goodsHolder.salesLayout.setVisibility(sales > 0 ? View.VISIBLE: View.GONE);
        // Counts above 9999 are shown in units of ten thousand with two decimals, cut off rather
        // than rounded: "123456" becomes "12" + "." + "34" followed by the tentTousand string.
        if (sales > 9999) {
            saleStr = saleStr.substring(0, saleStr.length() - 4) + "." + saleStr.substring(saleStr.length() - 4, saleStr.length() - 2) + context.getString(R.string.tentTousand);
        }
        goodsHolder.salesView.setText(saleStr);
        goodsHolder.priceView.setText(item.getPrice());
        // Only the position five from the end triggers message 1, and it does so each time that
        // row is bound; with fewer than five items no position matches.
        if (handler != null && position == getItemCount() - 5) {
            handler.sendEmptyMessage(1);
        }

        // In selection mode a tap flips the CheckBox by hand and records it; otherwise it logs
        // event "7" with the bound position and opens the details screen.
        goodsHolder.textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelectionMode()) {
                    boolean selected = !goodsHolder.selectCheckBox.isChecked();
                    goodsHolder.selectCheckBox.setChecked(selected);
                    updateSelection(item, selected);
                }
                else {
                    trackClick("7", position);
                    openDetails(item);
                }
            }
        });
        // The picture behaves exactly like the text area.
        goodsHolder.picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelectionMode()) {
                    boolean selected = !goodsHolder.selectCheckBox.isChecked();
                    goodsHolder.selectCheckBox.setChecked(selected);
                    updateSelection(item, selected);
                }
                else {
                    trackClick("7", position);
                    openDetails(item);
                }
            }
        });
        // Outside selection mode the share area logs event "8" and starts the share flow.
        goodsHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelectionMode()) {
                    boolean selected = !goodsHolder.selectCheckBox.isChecked();
                    goodsHolder.selectCheckBox.setChecked(selected);
                    updateSelection(item, selected);
                }
                else {
                    trackClick("8", position);
                    openShare(item);
                }
            }
        });

        goodsHolder.imageFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Picasso.with(context).load(item.getPic_url()).resize(300, 300).placeholder(R.mipmap.img_loading).into(goodsHolder.picView, imageCallback);
            }
        });

        // By the time onClick runs the CheckBox has already toggled itself, so isChecked gives the
        // new state.
        goodsHolder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateSelection(item, goodsHolder.selectCheckBox.isChecked());
            }
        });

        // Long presses on the picture, text area or share area all try to enter selection mode and
        // return true, so no click follows the press.
        goodsHolder.picView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                enterSelectionMode();
                return true;
            }
        });
        goodsHolder.textLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                enterSelectionMode();
                return true;
            }
        });
        goodsHolder.shareLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                enterSelectionMode();
                return true;
            }
        });
    }

    /**
     * Does nothing if already in selection mode or the adapter is not selectable; otherwise clears
     * the selection, rebinds all rows and sends message 9.
     */
    private void enterSelectionMode() {
        Logger.logError("onLongClick onLongClick onLongClick");
        if (!isSelectionMode() && selectable) {
            setSelectionMode(true);
            if (handler != null) {
                handler.sendEmptyMessage(9);
            }
        }
    }

    /**
     * Sends an analytics event named by action, with the row position as item_position.
     */
    private void trackClick(String action, int position) {
        HashMap<String, String> keys = new HashMap<String, String>();
        keys.put("item_position", String.valueOf(position));
        Analytics.trackEventWithProps(context, action, keys);
    }

    /**
     * Passes num_iid, goods_type and the whole item as "data"; GoodsItem must be a type an Intent
     * extra can carry.
     */
    private void openDetails(GoodsItem item) {
        Intent i = new Intent(context, GoodsDetailsActivity.class);
        i.putExtra("num_iid", item.getNum_iid());
        i.putExtra("goods_type", item.getGoods_type());
        i.putExtra("data", item);
        context.startActivity(i);
    }

    /**
     * Fetches the item's detail with the user's token before sharing; on success the item is added
     * to look history and ShareActivity opens with both the item and the detail. On error code
     * "-404" the item is also removed from look history, and every error shows its message as a
     * short toast.
     */
    private void openShare(final GoodsItem goodsItem) {
        ((BaseActivity) context).getApiRetrofit(new ResultCallback<ApiResponse<GoodsDetail>>() {
            @Override
            public void onSuccess(ApiResponse<GoodsDetail> obj) {
                GoodsDetail details = obj.getData();
                ((BaseActivity) context).setLookHistory(goodsItem);
                Intent i = new Intent(context, ShareActivity.class);
                i.putExtra("data", goodsItem);
                i.putExtra("details", details);
                context.startActivity(i);
            }

            @Override
            public void onError(String errorId, Throwable throwable) {
               if ("-404".equals(errorId)) {
                   ((BaseActivity) context).removeLookHistory(goodsItem.getNum_iid());
               }
                ((BaseActivity) context).showToastShort(throwable.getMessage());
            }
        }, new TypeToken<ApiResponse<GoodsDetail>>(){}.getType())
                .getGoodsDetail(((BaseActivity) context).getToken(), goodsItem.getNum_iid(), goodsItem.getGoods_type(), "");
    }

    /**
     * Looks up each row's views once when the row layout is inflated, so binding only sets values.
     */
    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView picView;
        TextView ticketPriceView;
        TextView titleView;
        TextView couponPriceView;
        TextView platformView;
        TextView profitView;
        TextView salesView;
        TextView priceView;
        TextView imageFailView;
        LinearLayout textLayout;
        LinearLayout shareLayout;
        LinearLayout salesLayout;
        LinearLayout rootLayout;
        CheckBox selectCheckBox;

        public GoodsViewHolder(View view) {
            super(view);
            picView = (ImageView) view.findViewById(R.id.goods_pic_iv);
            ticketPriceView = (TextView) view.findViewById(R.id.goods_ticket_price_tv);
            titleView = (TextView) view.findViewById(R.id.goods_title_tv);
            couponPriceView = (TextView) view.findViewById(R.id.goods_price_tv);
            platformView = (TextView) view.findViewById(R.id.goods_platform_tv);
            profitView = (TextView) view.findViewById(R.id.goods_profit_tv);
            salesView = (TextView) view.findViewById(R.id.sale_num_tv);
            priceView = (TextView) view.findViewById(R.id.now_price_tv);
            imageFailView = (TextView) view.findViewById(R.id.goods_img_fail_tv);
            textLayout = (LinearLayout) view.findViewById(R.id.goods_text_ll);
            shareLayout = (LinearLayout) view.findViewById(R.id.goods_share_ll);
            salesLayout = (LinearLayout) view.findViewById(R.id.sale_num_ll);
            rootLayout = (LinearLayout) view.findViewById(R.id.root_ll);
            selectCheckBox = (CheckBox) view.findViewById(R.id.select_cb);
        }
    }
}
