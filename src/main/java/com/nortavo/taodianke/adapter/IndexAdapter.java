/*
 * Draws a fixed number of dots, giving the one at the selected position the red-stroke shape and
 * every other dot the other shape.
 */
package com.nortavo.taodianke.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortavo.taodianke.R;

public class IndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts at 0, so the first dot is highlighted until setSelection is called; a value outside 0
     * to count-1 highlights none.
     */
    private int selectedPosition;
    private int count;

    public IndexAdapter(int count) {
        this.count = count;
    }

    /**
     * Rebinds every dot, so the old highlight is cleared as the new one is drawn.
     */
    public void setSelection(int positon) {
        this.selectedPosition = positon;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IndexViewHolder indexHolder = (IndexViewHolder) holder;
        indexHolder.indexView.setBackgroundResource(position == selectedPosition ? R.drawable.shape_oval_red_stroke_white_1 : R.drawable.shape_oval_ed_stroke_white_1);
    }

    @Override
    public int getItemCount() {
        // The count is set once in the constructor and has no setter.
        return count;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        ImageView indexView;

        public IndexViewHolder(View view) {
            super(view);
            indexView = (ImageView) view.findViewById(R.id.index_iv);
        }
    }
}
