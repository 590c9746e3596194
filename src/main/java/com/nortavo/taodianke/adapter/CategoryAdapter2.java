/*
 * Shows a list of categories as text rows and highlights one selected row with a larger, darker
 * label and a visible marker view. The selected index starts at -1, so no row is highlighted until
 * setSelection runs. A tap first moves the highlight to that row, then posts a message to the
 * owner's Handler with the category id and the row position, so the screen can load that category.
 */
package com.nortavo.taodianke.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.model.Category;
import com.nortavo.taodianke.util.Logger;

import java.util.ArrayList;

public class CategoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Index of the highlighted row. It starts at -1, which matches no position, so every row draws
     * unselected until setSelection is called.
     */
    private int selected = -1;
    private ArrayList<Category> items;
    private Context context;
    private Handler handler;

    public CategoryAdapter2(Context context, ArrayList<Category> categories, Handler handler) {
        this.context = context;
        items = categories;
        this.handler = handler;
    }

    /**
     * Keeps the given list as is and redraws every row. A null list shows zero rows because
     * getItemCount checks for null.
     */
    public void setCategories(ArrayList<Category> categories) {
        items = categories;
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows because both the old and the new highlighted rows have to be rebound. An
     * index outside the list leaves every row unhighlighted.
     */
    public void setSelection(int selection) {

        Logger.logError("selectionselection == " + selection);
        selected = selection;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new CategoryViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_home, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        final Category c = items.get(position);
        viewHolder.textView.setText(c.getName());
        viewHolder.category_v.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        // Each branch sets marker visibility, text colour and text size, because a recycled holder
        // may still carry the other state from the row it showed before.
        if (position != selected) {
            viewHolder.category_v.setVisibility(View.INVISIBLE);
            viewHolder.textView.setTextColor(Color.parseColor("#999999"));
            viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.txt_normal));
        } else {
            viewHolder.category_v.setVisibility(View.VISIBLE);
            viewHolder.textView.setTextColor(Color.parseColor("#333333"));
            viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.txt30));
        }

        // The position is captured when the row is bound. The tap moves the highlight, then sends
        // what 3 with obj set to the category id and arg1 set to the position. For example,
        // tapping row 2 sends what 3 with arg1 2. The handler must not be null.
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(position);

                Message m = Message.obtain();
                m.obj = c.getCate_id();
                m.arg1 = position;
                m.what = 3;
                handler.sendMessage(m);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView binds no rows.
        return null != items ? items.size() : 0;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        View category_v;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text_tv);
            category_v = itemView.findViewById(R.id.category_v);
        }
    }

}
