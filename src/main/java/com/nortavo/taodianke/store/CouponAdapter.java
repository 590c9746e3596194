/*
 * Shows Coupon records as history rows. When the more option is on and exactly 20 coupons are
 * loaded, it appends a 21st row that opens CouponHistoryActivity. Because getItemViewType returns
 * the position itself, onCreateViewHolder picks the more layout only for position 20 while more is
 * enabled, and every other position gets a coupon row. With more enabled, coupons used today show
 * only the time of day.
 */
package com.nortavo.taodianke.store;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.util.DateUtils;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Coupon> coupons;
    /**
     * setMoreEnabled changes only this flag, so rows already drawn keep their layout until the
     * adapter is notified again.
     */
    private boolean moreEnabled=false;
    private Context context;

    public CouponAdapter(Context context,List<Coupon> coupons) {
        this.coupons = coupons;
        this.context = context;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    public boolean isMoreEnabled() {
        return moreEnabled;
    }

    public void setMoreEnabled(boolean moreEnabled) {
        this.moreEnabled = moreEnabled;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView keeps a separate holder pool per
        // position rather than sharing holders between rows. The value also acts as the position
        // test in onCreateViewHolder.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isMoreEnabled() && viewType == 20) {
            return new CouponMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_coupon_more, parent, false));
        } else {
            return new CouponViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_hsitory, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CouponViewHolder) {
            CouponViewHolder viewHolder = (CouponViewHolder) holder;
            Coupon coupon = coupons.get(position);
            viewHolder.codeView.setText(coupon.getCoupon_sn());
            viewHolder.infoView.setText(String.format(context.getResources().getString(R.string.couponInfo), coupon.getLimit_money(), coupon.getMoney()));
            // Example: with more enabled, a coupon used today shows as HH:mm:ss. A coupon used
            // yesterday, or any coupon while more is off, shows as MM-dd HH:mm.
            if (isMoreEnabled() && DateUtils.isToday(coupon.getUsed_time())) {
                viewHolder.timeView.setText(DateUtils.formatTimestamp(coupon.getUsed_time(), "HH:mm:ss"));
            } else {
                viewHolder.timeView.setText(DateUtils.formatTimestamp(coupon.getUsed_time(), "MM-dd HH:mm"));
            }
        } else if (holder instanceof CouponMoreViewHolder) {
            CouponMoreViewHolder viewHolder = (CouponMoreViewHolder) holder;
            viewHolder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, CouponHistoryActivity.class));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Example: with more enabled and 20 coupons this returns 21, and the extra position 20 is
        // the more row. With 19 or 25 coupons, or with more disabled, it returns the list size, so
        // the more row appears only at exactly 20.
        return coupons == null ? 0 : moreEnabled && coupons.size() == 20 ? 21 : coupons.size();
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView codeView;
        TextView infoView;
        TextView timeView;

        public CouponViewHolder(View itemView) {
            super(itemView);
            codeView = (TextView) itemView.findViewById(R.id.coupon_code_tv);
            infoView = (TextView) itemView.findViewById(R.id.coupon_info_tv);
            timeView = (TextView) itemView.findViewById(R.id.coupon_time_tv);
        }
    }

    public class CouponMoreViewHolder extends RecyclerView.ViewHolder {
        TextView moreView;

        public CouponMoreViewHolder(View itemView) {
            super(itemView);
            moreView = (TextView) itemView.findViewById(R.id.coupon_more_tv);
        }
    }
}
