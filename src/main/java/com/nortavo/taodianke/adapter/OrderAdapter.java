/*
 * Binds order records to rows that show the picture, title, a coloured payment status, an optional
 * promoter tag, amounts, dates, the platform and a share button. The status colour is picked by
 * comparing the order's pay status text with string resources, so it follows the exact text the
 * server sends. The share button opens the goods detail screen only for items flagged "Y" as
 * online; for any other item it shows a toast through the hosting BaseActivity. Binding one of the
 * last two rows sends message 1 to the optional Handler, so the owner can load the next page and
 * pass it in through setOrders.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortavo.taodianke.AppApplication;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.activity.GoodsDetailsActivity;
import com.nortavo.taodianke.model.OrderItem;
import com.nortavo.taodianke.util.Logger;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<OrderItem> orders;
    private ImageLoader imageLoader;
    private Resources resources;
    private Handler handler;

    public OrderAdapter(Context context, ArrayList<OrderItem> orders, Handler handler) {
        this.context = context;
        this.orders = orders;
        this.handler = handler;
        // Shared Universal Image Loader instance. Every picture is loaded with the app-wide
        // options in AppApplication.imageOptions.
        imageLoader = ImageLoader.getInstance();
        resources = context.getResources();
    }

    public void setOrders(ArrayList<OrderItem> datas) {
        orders = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    /**
     * Returning the position gives every row its own view type. A holder is reused only for the
     * same type, so one row's views are never handed to a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OrderItem item = orders.get(position);
        OrderViewHolder viewHolder = (OrderViewHolder) holder;

        imageLoader.displayImage(item.getImg(), viewHolder.orderPicView, AppApplication.imageOptions);
        viewHolder.orderTitleView.setText(item.getTitle());

        String status = item.getPay_status();
        // Each check calls equals on the resource string, so a null status is tested safely.
        // Anything that matches none of them, null included, gets the same colour as an invalid
        // order.
        if (context.getString(R.string.order_pay).equals(status)) {
            viewHolder.orderStatusView.setTextColor(resources.getColor(R.color.t1d44ea));
        } else if (context.getString(R.string.order_settle).equals(status)) {
            viewHolder.orderStatusView.setTextColor(resources.getColor(R.color.wholeYellow));
        } else if (context.getString(R.string.order_invalid).equals(status)) {
            viewHolder.orderStatusView.setTextColor(resources.getColor(R.color.td4d4d4));
        } else if (context.getString(R.string.order_success).equals(status)) {
            viewHolder.orderStatusView.setTextColor(resources.getColor(R.color.wholeRed));
        } else {
            viewHolder.orderStatusView.setTextColor(resources.getColor(R.color.td4d4d4));
        }

        String promoter = item.getPromoter();
        Logger.logError("generalizegeneralize == " + promoter);
        // A null or empty promoter hides the tag. Only "self" and "sub_proxy" keep it visible,
        // each with its own label and colour, and any other value hides it again in the default
        // branch. Visibility is set on every bind because holders are recycled.
        if (TextUtils.isEmpty(promoter)) {
            viewHolder.orderGeneralizeView.setVisibility(View.GONE);
        } else {
            viewHolder.orderGeneralizeView.setVisibility(View.VISIBLE);

            switch (promoter) {
                case "self":
                    viewHolder.orderGeneralizeView.setText(context.getString(R.string.generalizeSelf));
                    viewHolder.orderGeneralizeView.setTextColor(resources.getColor(R.color.t11a80d));
                    break;

                case "sub_proxy":
                    viewHolder.orderGeneralizeView.setText(context.getString(R.string.generalizeProxy));
                    viewHolder.orderGeneralizeView.setTextColor(resources.getColor(R.color.t0e87c0));
                    break;

                default:
                    viewHolder.orderGeneralizeView.setVisibility(View.GONE);
                    break;
            }
        }

        viewHolder.orderStatusView.setText(status);
        viewHolder.orderPriceView.setText(item.getTotal_money());
        viewHolder.orderIncomeView.setText(item.getFee());
        viewHolder.orderCreateTimeView.setText(item.getCreate_time());
        viewHolder.orderPlatformView.setText(item.getShop_type_view());
        // An item whose online flag is exactly "Y" gets the red rounded background. Any other
        // value gets the gray one, which marks that the item cannot be shared again.
        viewHolder.orderShareView.setBackgroundResource(
                "Y".equals(item.getItem_is_online()) ? R.drawable.shape_red_bg_radius10 : R.drawable.shape_bg_gray_radius5);
        // The flag is checked again at tap time, on the item captured at bind. A missing
        // goods_type is sent as "tdk". The else branch casts the context to BaseActivity, so the
        // adapter needs a BaseActivity context before an offline item can be tapped.
        viewHolder.orderShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("Y".equals(item.getItem_is_online())) {
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    intent.putExtra("num_iid", item.getNum_iid());
                    intent.putExtra("goods_type",
                            TextUtils.isEmpty(item.getGoods_type()) ? "tdk" : item.getGoods_type());
                    context.startActivity(intent);
                } else {
                    ((BaseActivity) context).showToastShort("该商品暂无优惠，无法再次分享");
                }
            }
        });

        // The settlement row is shown only when an earning time is present. It is hidden on every
        // other bind, so a recycled holder does not keep a stale date.
        String settleTime = item.getEarning_time(); // 结算时间
        if (TextUtils.isEmpty(settleTime)) {
            viewHolder.orderSettleLayout.setVisibility(View.GONE);
        } else {
            viewHolder.orderSettleLayout.setVisibility(View.VISIBLE);
            viewHolder.orderSettleTimeView.setText(settleTime);
        }

        // This is the load-more trigger. With 20 rows the test is position > 17, so binding row 18
        // or 19 sends message 1. It fires on every such bind, including rebinds after scrolling,
        // so the receiver must handle repeated messages. Nothing is sent when no Handler was
        // given.
        if (null != handler && position > getItemCount() - 3)
            handler.sendEmptyMessage(1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false));
    }

    /**
     * Finds every view of item_order once when the holder is created, so binding only fills in
     * values.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        private ImageView orderPicView;
        private TextView orderTitleView;
        private TextView orderStatusView;
        private TextView orderPriceView;
        private TextView orderIncomeView;
        private TextView orderCreateTimeView;
        private TextView orderSettleTimeView;
        private TextView orderGeneralizeView;
        private TextView orderPlatformView;
        private TextView orderShareView;
        private LinearLayout orderSettleLayout;

        public OrderViewHolder(View itemView) {
            super(itemView);

            orderPicView = (ImageView) itemView.findViewById(R.id.order_pic_iv);
            orderTitleView = (TextView) itemView.findViewById(R.id.order_title_tv);
            orderStatusView = (TextView) itemView.findViewById(R.id.order_status_tv);
            orderPriceView = (TextView) itemView.findViewById(R.id.order_price_tv);
            orderIncomeView = (TextView) itemView.findViewById(R.id.order_income_tv);
            orderCreateTimeView = (TextView) itemView.findViewById(R.id.order_create_time_tv);
            orderSettleTimeView = (TextView) itemView.findViewById(R.id.order_settle_time_tv);
            orderGeneralizeView = (TextView) itemView.findViewById(R.id.order_generalize_tv);
            orderPlatformView = (TextView) itemView.findViewById(R.id.order_platform_tv);
            orderShareView = (TextView) itemView.findViewById(R.id.order_share_tv);
            orderSettleLayout = (LinearLayout) itemView.findViewById(R.id.order_settle_ll);
        }
    }
}
