/*
 * Binds a list of GoodsItem objects into item_generalize rows and turns row events into work for
 * the owner. A tap on the cancel view sends message 2 with the item's num_iid through the shared
 * Handler. A tap on the row opens GoodsDetailsActivity. Binding one of the last four rows sends
 * message 1 so the owner can load more. The list is held by the reference passed in and is swapped
 * through setGoods, and images come from the ImageLoader singleton using
 * AppApplication.displayOptions.
 */
package com.nortavo.taodianke.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortavo.taodianke.AppApplication;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.activity.GoodsDetailsActivity;
import com.nortavo.taodianke.model.GoodsItem;

import java.util.ArrayList;

/**
 * 推广商品列表数据适配器
 */

public class GeneralizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private Handler handler;
    private ImageLoader imageLoader;
    /**
     * Held by the reference passed in; a null list shows zero rows, so onBindViewHolder is never
     * reached for it.
     */
    private ArrayList<GoodsItem> goods;

    /**
     * Constructor
     * @param context 上下文
     * @param goods 商品列表
     */
    public GeneralizeAdapter(Context context, ArrayList<GoodsItem> goods, Handler handler) {

        this.context = context;
        this.goods = goods;
        this.handler = handler;

        imageLoader = ImageLoader.getInstance();
    }

    /**
     * 更新商品
     * @param goods 商品
     */
    public void setGoods(ArrayList<GoodsItem> goods) {

        this.goods = goods;
        // notifyDataSetChanged rebinds every visible row, so the new list may differ from the old
        // one at any position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for a row at
        // the same position; onCreateViewHolder ignores the type and inflates the same layout
        // every time.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final GoodsItem goodsItem = goods.get(position);
        GeneralizeHolder generalizeHolder = (GeneralizeHolder) holder;

        imageLoader.displayImage(goodsItem.getPic_url(), generalizeHolder.picView, AppApplication.displayOptions);
        generalizeHolder.titleView.setText(goodsItem.getTitle());
        generalizeHolder.priceView.setText(goodsItem.getCoupon_price());
        // The original price is struck through next; the strike bit is ORed into the paint's
        // existing flags so the flags already set on that paint stay on.
        generalizeHolder.originalPriceView.setText(goodsItem.getPrice());

        // 添加中划线
        generalizeHolder.originalPriceView.getPaint().setFlags(generalizeHolder.originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        generalizeHolder.cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Message.obtain takes a pooled Message; what 2 carries the item's num_iid in obj
                // for the owner's handler, which must be non-null when this click happens.
                Message message = Message.obtain();
                message.obj = goodsItem.getNum_iid();
                message.what = 2;
                handler.sendMessage(message);
            }
        });

        // 商品点击事件
        generalizeHolder.rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The detail screen receives the id, the goods type and the whole GoodsItem as
                // extras; putExtra only accepts an object like this when GoodsItem is Serializable
                // or Parcelable.
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                intent.putExtra("num_iid", goodsItem.getNum_iid());
                intent.putExtra("goods_type", goodsItem.getGoods_type());
                intent.putExtra("data", goodsItem);
                context.startActivity(intent);
            }
        });

        // Fires while binding any of the last four positions: with 30 items, positions 26 through
        // 29 satisfy position > 25. It repeats on each such bind and is skipped when no handler
        // was given.
        if (handler != null && position > getItemCount() - 5) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_generalize, parent, false);

        return new GeneralizeHolder(view);
    }

    /**
     * Class for caching generalize view.
     */
    public static class GeneralizeHolder extends RecyclerView.ViewHolder {

        ImageView picView;
        TextView titleView;
        TextView priceView;
        TextView originalPriceView;
        TextView cancelView;
        LinearLayout rootLayout;

        /**
         * Looks up each child view once, so binding a recycled holder does no further findViewById
         * calls.
         */
        public GeneralizeHolder(View view) {

            super(view);

            picView = (ImageView) view.findViewById(R.id.generalize_pic_iv);
            titleView = (TextView) view.findViewById(R.id.generalize_title_tv);
            priceView = (TextView) view.findViewById(R.id.generalize_price_tv);
            originalPriceView = (TextView) view.findViewById(R.id.generalize_price1_tv);
            cancelView = (TextView) view.findViewById(R.id.generalize_cancel_tv);
            rootLayout = (LinearLayout) view.findViewById(R.id.root_rl);
        }
    }
}
