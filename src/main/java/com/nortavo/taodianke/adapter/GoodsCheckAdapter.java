/*
 * Shows search results as item_goods_checked rows with a check box and lets the user pick goods,
 * reporting each change to the owner's Handler as a message. Whether a row is checked comes from
 * selectedIds, a list of item ids the owner supplies and replaces through updateSelection; the
 * adapter only reads that list. The limit of 20 picks is measured from the "select_goods" object
 * read through PrefsStore, so the owner must keep that stored list current for the limit to hold.
 * Row clicks and box clicks take separate paths that share getSelectedCount, notifySelectionFull
 * and sendSelectionMessage.
 */
package com.nortavo.taodianke.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortavo.taodianke.AppApplication;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.activity.SearchAndSelectActivity;
import com.nortavo.taodianke.constants.PrefKeys;
import com.nortavo.taodianke.model.GoodsItem;
import com.nortavo.taodianke.util.ImageUtil.ImageRequest;
import com.nortavo.taodianke.util.Logger;
import com.nortavo.taodianke.util.PrefsStore;

import java.util.ArrayList;

/**
 * 选中商品Adapter
 */

public class GoodsCheckAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private ArrayList<GoodsItem> goods;
    private ImageLoader imageLoader;
    private Handler handler;
    /**
     * Ids of checked goods, compared against GoodsItem.getId() when a row is bound.
     */
    private ArrayList<String> selectedIds;
    private String keyword = "";

    /**
     * Constructor
     * @param handler Handler
     */
    public GoodsCheckAdapter(Context context, ArrayList<GoodsItem> goods, ArrayList<String> selectList, Handler handler){

        this.context = context;
        this.goods = goods;
        this.handler = handler;
        this.selectedIds = selectList;

        imageLoader = ImageLoader.getInstance();
    }

    /**
     * 更新选择列表
     * @param selectList ArrayList
     */
    public void updateSelection(ArrayList<GoodsItem> goods, ArrayList<String> selectList){

        // Both lists are replaced before the refresh so each rebound row's check state is taken
        // from the new selection.
        this.goods = goods;
        this.selectedIds = selectList;
        this.notifyDataSetChanged();
        for (int i=0; i<selectedIds.size(); i++) {
            Logger.logError("selectList == " + selectedIds);
        }
    }
    /**
     * Returns the held list itself, the one last passed to the constructor or updateSelection.
     */
    public ArrayList<GoodsItem> getGoods(){
        return goods;
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    @Override
    public int getItemCount(){
        return goods == null ? 0 : goods.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){

        final CheckedGoodsHolder checkedHolder = (CheckedGoodsHolder) holder;
        final GoodsItem item = goods.get(position);


        // 加载商品图片
        ImageRequest imageRequest = new ImageRequest(context);
        // Loaded through the ImageRequest builder at size 300, not through the imageLoader field.
        imageRequest.url(item.getPic_url())
                .into(checkedHolder.picView)
                .size(300)
                .build()
                .load();

        checkedHolder.titleView.setText(item.getTitle());
        checkedHolder.priceView.setText(item.getCoupon_price());
        // The coupon amount is shown with the symbolMoney string placed in front of it.
        checkedHolder.ticketPriceView.setText(context.getString(R.string.symbolMoney) + item.getQuan());
        checkedHolder.platformView.setText(item.getType());
        checkedHolder.profitView.setText(item.getYong_jin());

        // A volume that is null or not a whole number makes parseInt throw NumberFormatException,
        // leaving 0, which hides the sales row.
        String num = item.getVolume();
        int numValue = 0;
        try {
            numValue = Integer.parseInt(num);
        } catch (NumberFormatException ignored) {
        }

        checkedHolder.saleNumLayout.setVisibility(numValue > 0 ? View.VISIBLE : View.GONE);

        // Above 9999 the last four digits become a two-digit fraction followed by the tentTousand
        // text, truncated rather than rounded: "123456" becomes "12.34" plus that text.
        if (numValue > 9999) {
            num = num.substring(0, num.length() - 4) + "." + num.substring(num.length() - 4, num.length() - 2) + context.getString(R.string.tentTousand);
        } else {
            // At 9999 or below the raw volume string is shown unchanged.
            num = item.getVolume();
        }
        checkedHolder.saleNumView.setText(num);
        checkedHolder.nowPriceView.setText(item.getPrice());

        // Rebinding sets the box from selectedIds every time, because a recycled holder still
        // shows the previous row's state.
        checkedHolder.checkBox.setChecked(selectedIds.contains(item.getId()));
        checkedHolder.rootLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The limit of 20 is counted from the stored "select_goods" list, not from
                // selectedIds. At the limit only a checked box is toggled (unchecked); otherwise
                // the box is left unchanged and message 10 is sent.
                if (getSelectedCount() < 20 || checkedHolder.checkBox.isChecked()) {
                    checkedHolder.checkBox.setChecked(!checkedHolder.checkBox.isChecked());
                } else {
                    notifySelectionFull();
                }
                sendSelectionMessage(item, checkedHolder.checkBox.isChecked());
            }
        });
        checkedHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself before this runs. At exactly 20 stored
                // selections a box just checked is forced back to unchecked.
                if (getSelectedCount() == 20 && checkedHolder.checkBox.isChecked()) {
                    checkedHolder.checkBox.setChecked(false);
                    notifySelectionFull();
                }
                sendSelectionMessage(item, checkedHolder.checkBox.isChecked());
            }
        });
    }

    /**
     * Reads the persisted selection on every call, and a missing entry counts as 0. Only the size
     * is used, so the element type of the stored list does not matter here.
     */
    private int getSelectedCount() {
        ArrayList selectList = (ArrayList) PrefsStore.getObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.prefFileName, "select_goods");
        if (selectList == null) {
            return 0;
        }

        return selectList.size();
    }

    /**
     * Uses the constructor's handler directly, so that handler must be non-null before any row or
     * box is clicked.
     */
    private void notifySelectionFull() {
        Message msg = Message.obtain();
        msg.what = SearchAndSelectActivity.MAX_SIZE;
        handler.sendMessage(msg);
    }

    private void sendSelectionMessage(GoodsItem item, boolean isAdd) {
        // An add is dropped while the stored list already holds 20, so the owner never receives a
        // 21st add; a removal is always sent. arg1 is 0 for add and 1 for remove, and obj is the
        // item id.
        if (!isAdd || getSelectedCount() != 20) {
            Message msg = Message.obtain();
            msg.what = SearchAndSelectActivity.UPDATE_STATE;
            msg.arg1 = isAdd ? 0 : 1;
            msg.obj = item.getId();
            handler.sendMessage(msg);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_goods_checked, parent, false);

        return new CheckedGoodsHolder(view);
    }


    /**
     * class for caching checked goods view.
     */
    public static class CheckedGoodsHolder extends RecyclerView.ViewHolder{

        ImageView picView;
        TextView ticketPriceView, titleView, priceView, platformView, profitView;
        TextView saleNumView, nowPriceView;
        LinearLayout rootLayout;
        LinearLayout saleNumLayout;
        CheckBox checkBox;

        /**
         * Finds each child view once so later binds of this holder only set values.
         */
        public CheckedGoodsHolder(View view){
            super(view);

            picView = (ImageView) view.findViewById(R.id.goods_pic_iv);
            ticketPriceView = (TextView) view.findViewById(R.id.goods_ticket_price_tv);
            titleView = (TextView) view.findViewById(R.id.goods_title_tv);
            priceView = (TextView) view.findViewById(R.id.goods_price_tv);
            platformView = (TextView) view.findViewById(R.id.goods_platform_tv);
            profitView = (TextView) view.findViewById(R.id.goods_profit_tv);
            saleNumView = (TextView) view.findViewById(R.id.sale_num_tv);
            nowPriceView = (TextView) view.findViewById(R.id.now_price_tv);
            rootLayout = (LinearLayout) view.findViewById(R.id.root_ll);
            saleNumLayout = (LinearLayout) view.findViewById(R.id.sale_num_ll);
            checkBox = (CheckBox) view.findViewById(R.id.goods_checked_cb);
        }

    }
}
