/*
 * Binds each Topic's title and description to a row. It reports to the caller only through the
 * Handler given at construction, so all reactions to taps and paging happen in that Handler's
 * code. setData swaps in a new list and redraws every row.
 */
package com.nortavo.taodianke.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.model.Topic;

import java.util.ArrayList;

/**
 * Topic rows with title and description. Tapping a row sends message 2 with the Topic to share;
 * binding one of the last four rows sends message 1 to load more.
 */
public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Topic> topics;
    private Handler handler;

    public TopicAdapter(Context context, ArrayList<Topic> topics, Handler handler) {
        this.context = context;
        this.topics = topics;
        this.handler = handler;
    }

    public void setData(ArrayList<Topic> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(context).inflate(R.layout.item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicHolder topicHolder = (TopicHolder) holder;
        final Topic topic = topics.get(position);
        topicHolder.titleView.setText(topic.getTitle());
        topicHolder.descView.setText(topic.getDesc());
        topicHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obtainMessage puts the Topic in obj, so the receiver casts msg.obj back to
                // Topic.
                handler.obtainMessage(2, topic).sendToTarget();
            }
        });
        // With 10 rows the bound is 10 - 5 = 5, so positions 6 to 9 send message 1; with five rows
        // or fewer, every bound row sends it. Each bind sends it again, so scrolling over those
        // rows gives the receiver repeats.
        if (position > getItemCount() - 5) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return topics == null ? 0 : topics.size();
    }

    static class TopicHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descView;

        TopicHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.topic_title_tv);
            descView = (TextView) itemView.findViewById(R.id.topic_desc_tv);
        }
    }
}
