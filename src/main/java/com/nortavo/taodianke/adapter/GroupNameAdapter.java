/*
 * Lists group names taken from WechatUser nick names with a check box on each row, and keeps the
 * checked rows as a list of row positions in string form. The list starts empty and can be
 * replaced with setSelection. getSelection hands back the same list object that row and box clicks
 * add to and remove from, so a caller holding it sees later changes. Because entries are positions
 * rather than group ids, a saved selection only matches the right groups if the list passed to
 * setGroups keeps the same order.
 */
package com.nortavo.taodianke.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.model.WechatUser;
import com.nortavo.taodianke.util.Logger;

import java.util.ArrayList;

/**
 * 群列表Adapter
 */

public class GroupNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<WechatUser> groups;
    /**
     * Each entry is String.valueOf(position), for example "3" for the fourth row; entries stay
     * unique because every add checks contains first.
     */
    private ArrayList<String> selectedPositions;

    /**
     * Constructor
     * @param context Context
     * @param groups ArrayList
     */
    public GroupNameAdapter(Context context, ArrayList<WechatUser> groups) {

        this.context = context;
        this.groups = groups;

        selectedPositions = new ArrayList<>();
    }

    /**
     * 更新群列表
     */
    public void setGroups(ArrayList<WechatUser> groups) {

        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * 设置选中状态
     * @param selection ArrayList
     */
    public void setSelection(ArrayList<String> selection) {

        Logger.logError("selectionselection == " + selection);
        // The given list is kept by reference, so later clicks also change the caller's list.
        selectedPositions = selection;
        notifyDataSetChanged();
    }

    /**
     * 获取选中的群
     * @return ArrayList
     */
    public ArrayList<String> getSelection() {
        return selectedPositions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_name, parent, false);

        return new GroupNameHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final GroupNameHolder nameHolder = (GroupNameHolder) holder;
        // The key comes from the position at bind time, so callers of setSelection must use the
        // same decimal-string form.
        final String positionKey = String.valueOf(position);
        String name = groups.get(position).getNickName();

        nameHolder.nameView.setText(name);
        // Rebinding sets the box from the list every time, because a recycled holder keeps the
        // previous row's state.
        nameHolder.checkBox.setChecked(selectedPositions.contains(positionKey));
        nameHolder.rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A row click toggles the box itself, then makes the list agree with the box's new
                // state.
                nameHolder.checkBox.setChecked(!nameHolder.checkBox.isChecked());

                if (nameHolder.checkBox.isChecked()) {
                    if (!selectedPositions.contains(positionKey)) {
                        selectedPositions.add(positionKey);
                    }
                } else {
                    if (selectedPositions.contains(positionKey)) {
                        // remove(Object) is the overload chosen because the key is a String, so it
                        // drops the matching entry, not an index.
                        selectedPositions.remove(positionKey);
                    }
                }
            }
        });
        nameHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The CheckBox has already toggled itself by the time this listener runs, so only
                // the list is brought in line.
                if(nameHolder.checkBox.isChecked()) {
                    if (!selectedPositions.contains(positionKey)) {
                        selectedPositions.add(positionKey);
                    }
                } else {
                    if (selectedPositions.contains(positionKey)) {
                        selectedPositions.remove(positionKey);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups != null ? groups.size() : 0;
    }

    /**
     * class for caching group name view.
     */
    public class GroupNameHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        CheckBox checkBox;
        LinearLayout rootLayout;

        /**
         * Finds the three child views once for reuse across binds.
         */
        public GroupNameHolder(View itemView) {

            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.group_name_tv);
            checkBox = (CheckBox) itemView.findViewById(R.id.group_name_cb);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
        }
    }
}
