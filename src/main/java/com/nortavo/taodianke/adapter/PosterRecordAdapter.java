/*
 * Lists poster records with the nickname, a formatted add time and a round avatar loaded with
 * Picasso. Binding any of the last four rows sends message 1 to the Handler. The owner can use it
 * to fetch more records and pass them in through setPosters, which redraws the list.
 */
package com.nortavo.taodianke.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.model.PosterRecord;
import com.nortavo.taodianke.util.CircleTransform;
import com.nortavo.taodianke.util.DateUtils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PosterRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<PosterRecord> items;
    private Handler handler;

    public PosterRecordAdapter(Context context, ArrayList<PosterRecord> items, Handler handler) {
        this.items = items;
        this.context = context;
        this.handler = handler;
    }

    public void setPosters(ArrayList<PosterRecord> posters) {
        items = posters;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PosterViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PosterViewHolder viewHolder = (PosterViewHolder) holder;
        PosterRecord item = items.get(position);

        viewHolder.nicknameView.setText(item.getNickname());
        // The add time goes through DateUtils.formatTimestamp with a full pattern of
        // year-month-day and hours:minutes:seconds.
        viewHolder.timeView.setText(DateUtils.formatTimestamp(item.getAdd_time(), "yyyy-MM-dd HH:mm:ss"));

        // A null or empty avatar URL shows a fixed oval drawable right away. Otherwise Picasso
        // shows the default header while it loads and if it fails, and CircleTransform crops the
        // result to a circle.
        if (TextUtils.isEmpty(item.getHeadimgurl())) {
            viewHolder.avatarView.setImageResource(R.drawable.shape_oval_stroke_ed);
        } else {
            Picasso.with(context)
                    .load(item.getHeadimgurl())
                    .error(R.mipmap.icon_default_header1)
                    .placeholder(R.mipmap.icon_default_header1)
                    .transform(new CircleTransform())
                    .into(viewHolder.avatarView);
        }

        // With 10 rows the test is position > 5, so binding any of rows 6 to 9 sends message 1.
        // There is no null check here, so a non-null Handler is required whenever a row is bound.
        if (position > getItemCount() - 5)
            handler.sendEmptyMessage(1);
    }

    @Override
    public int getItemCount() {
        return null != items ? items.size() : 0;
    }

    public class PosterViewHolder extends RecyclerView.ViewHolder {

        TextView nicknameView;
        TextView timeView;
        ImageView avatarView;

        public PosterViewHolder(View itemView) {
            super(itemView);

            nicknameView = (TextView) itemView.findViewById(R.id.poster_username_tv);
            timeView = (TextView) itemView.findViewById(R.id.poster_time_tv);
            avatarView = (ImageView) itemView.findViewById(R.id.poster_avatar_iv);
        }
    }

}
