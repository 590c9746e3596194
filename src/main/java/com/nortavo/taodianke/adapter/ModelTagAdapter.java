/*
 * Lists text tags as tappable labels and passes each tap to an ItemClickListener with the tag and
 * its position.
 */
package com.nortavo.taodianke.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.listener.ItemClickListener;

import java.util.ArrayList;

public class ModelTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference with no setter; changes to this list show only after the caller notifies
     * the adapter.
     */
    private ArrayList<String> items;
    private ItemClickListener listener;

    public ModelTagAdapter(ArrayList<String> items, ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_tag, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TagViewHolder tagHolder = (TagViewHolder) holder;
        final String tag = items.get(position);
        tagHolder.tagView.setText(tag);
        tagHolder.tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time; the listener is called without a
                // check, so it must be non-null.
                listener.onItemClick(tag, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no tags.
        return items != null ? items.size() : 0;
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        TextView tagView;

        public TagViewHolder(View view) {
            super(view);
            tagView = (TextView) view.findViewById(R.id.model_tag_tv);
        }
    }
}
