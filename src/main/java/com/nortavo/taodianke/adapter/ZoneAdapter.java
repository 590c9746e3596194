/*
 * Lists promotion zones (ZoneDetail) with the WeChat and QQ group names tied to each, and tracks
 * which zone ids are checked in selectedZoneIds. Without a given selection, the constructor checks
 * every zone that has a group name; a given list is used by reference, and getSelectedZoneIds
 * returns that same list. Row and box clicks only let a zone be checked if it has a name and fewer
 * than maxSelection ids are checked, and an unnamed zone shows a toast instead. updateNames swaps
 * both name maps and rebinds without touching the selection. The edit link opens
 * GroupMessageSettingActivity with the zone's pid.
 */
package com.nortavo.taodianke.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.activity.GroupMessageSettingActivity;
import com.nortavo.taodianke.model.ZoneDetail;
import com.nortavo.taodianke.util.Logger;
import com.nortavo.taodianke.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 推广位Adapter
 */
public class ZoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Clicks only add to a selection while fewer than 99 zone ids are selected.
     */
    private final int maxSelection = 99;
    private Context context;
    private HashMap<String, String> wxNames;// 微信群名
    private HashMap<String, String> qqNames;// qq群名
    private ArrayList<String> selectedZoneIds;// 选中的zoneId
    private ArrayList<ZoneDetail> zones;// 所有的zone

    /**
     * Constructor
     * @param zones List<ZoneDetail>
     * @param wxNames Map
     * @param qqNames Map
     */
    public ZoneAdapter(Context context, ArrayList<ZoneDetail> zones, HashMap<String, String> wxNames,
                       HashMap<String, String> qqNames, ArrayList<String> selectList) {

        this.context = context;
        this.zones = zones;
        this.wxNames = wxNames;
        this.qqNames = qqNames;

        if (selectList == null) {
            // 没有传入选择列表时, 默认选中所有有群名的zone
            selectedZoneIds = new ArrayList<>();
            // The named check runs against the maps given to this constructor; the default
            // selection is not recomputed when updateNames later replaces them.
            for (ZoneDetail zone : zones) {
                if (!isZoneUnnamed(zone)) {
                    selectedZoneIds.add(zone.getZone_id());
                }
            }
        } else {
            // Kept by reference, so clicks and setZoneSelected edit the caller's list.
            selectedZoneIds = selectList;
        }
    }

    /**
     * 更新群名
     * @param wxNames Map
     * @param qqNames Map
     */
    public void updateNames(HashMap<String, String> wxNames, HashMap<String, String> qqNames) {

        this.wxNames = wxNames;
        this.qqNames = qqNames;
        notifyDataSetChanged();
    }

    /**
     * 获取被选择的ZoneId
     * @return List<String>
     */
    public ArrayList<String> getSelectedZoneIds() {
        return selectedZoneIds;
    }

    /**
     * 设置zoneId的选中状态
     * @param zoneId zoneId
     */
    public void setZoneSelected(String zoneId, boolean isSelected) {

        // The contains checks keep each id in the list at most once; remove(Object) drops the
        // matching String, not an index.
        if (isSelected) {
            if (!selectedZoneIds.contains(zoneId)) {
                selectedZoneIds.add(zoneId);
            }
        } else {
            if (selectedZoneIds.contains(zoneId)) {
                selectedZoneIds.remove(zoneId);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_zone, parent, false);

        return new ZoneHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ZoneHolder zoneHolder = (ZoneHolder) holder;
        final ZoneDetail zone = zones.get(position);

        zoneHolder.zoneNameView.setText(zone.getZone_name());

        // A section is hidden only when its whole map is null or empty, not when this zone lacks
        // an entry, so such a zone still shows an empty WeChat or QQ line.
        zoneHolder.wxLayout.setVisibility((wxNames == null || wxNames.size() == 0) ? View.GONE : View.VISIBLE);
        zoneHolder.qqLayout.setVisibility((qqNames == null || qqNames.size() == 0) ? View.GONE : View.VISIBLE);

        if (wxNames != null && wxNames.size() > 0) {
            // Displayed names are looked up by the zone's pid and turned into a list by
            // StringUtil.toList, while isZoneUnnamed looks names up by zone id.
            ArrayList<String> wxList = StringUtil.toList(wxNames.get(zone.getPid()));
            zoneHolder.wxView.setText(joinNames(wxList));
        } else {
            zoneHolder.wxView.setText("");
        }

        if (qqNames != null && qqNames.size() > 0) {
            ArrayList<String> qqList = StringUtil.toList(qqNames.get(zone.getPid()));
            zoneHolder.qqView.setText(joinNames(qqList));
        } else {
            zoneHolder.qqView.setText("");
        }

        // Rebinding sets the box from selectedZoneIds every time, because a recycled holder keeps
        // the previous row's state.
        zoneHolder.checkBox.setChecked(selectedZoneIds.contains(zone.getZone_id()));
        zoneHolder.editView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, GroupMessageSettingActivity.class);
                // The settings screen receives only the pid, under the "data" extra.
                intent.putExtra("data", zone.getPid());
                context.startActivity(intent);
            }
        });
        zoneHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At 99 selections a click on a named zone can only uncheck it. Only unnamed zones
                // show the toast.
                if ((selectedZoneIds.size() < maxSelection || zoneHolder.checkBox.isChecked()) && !isZoneUnnamed(zone)) {
                    // The box and the list are changed together so the row and selectedZoneIds
                    // stay in step.
                    boolean checked = !zoneHolder.checkBox.isChecked();
                    zoneHolder.checkBox.setChecked(checked);
                    setZoneSelected(zone.getZone_id(), checked);
                } else {
                    if (isZoneUnnamed(zone)) {
                        showNoGroupToast();
                    }
                }
            }
        });
        zoneHolder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The box has already toggled when this runs. With 99 ids checked, any box click
                // goes to the else branch, including one that unchecks, which leaves the box
                // unchecked and removes the id.
                if (selectedZoneIds.size() < maxSelection && !isZoneUnnamed(zone)) {
                    setZoneSelected(zone.getZone_id(), zoneHolder.checkBox.isChecked());
                } else {
                    if (isZoneUnnamed(zone)) {
                        showNoGroupToast();
                    }
                    zoneHolder.checkBox.setChecked(false);
                    setZoneSelected(zone.getZone_id(), false);
                }
            }
        });
    }

    private void showNoGroupToast() {

        Toast toast = Toast.makeText(context, "该推广位暂无群信息，请编辑后再选择", Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 检查该zone是否无命名(微信和qq群都为空)
     * @param zone ZoneDetail
     * @return boolean
     */
    private boolean isZoneUnnamed(ZoneDetail zone) {

        boolean result;

        // With neither map present every zone counts as unnamed, so the constructor's default
        // selection is empty.
        if (wxNames == null && qqNames == null) {
            result = true;
        } else {

            if (wxNames != null) {
                Logger.logError("wxNamewxName == " + wxNames.get(zone.getZone_id()));
            }
            if (qqNames != null) {
                Logger.logError("qqNameqqName == " + qqNames.get(zone.getZone_id()));
            }

            // A zone counts as named when either map has a non-empty value under its zone id;
            // TextUtils.isEmpty treats a missing key, which yields null, like an empty string.
            result = ((wxNames == null) || TextUtils.isEmpty(wxNames.get(zone.getZone_id())))
                    && ((qqNames == null) || (TextUtils.isEmpty(qqNames.get(zone.getZone_id()))));
        }

        return result;
    }

    /**
     * 连接字符串
     * @param list ArrayList
     * @return String
     */
    private String joinNames(ArrayList<String> list) {

        String result;

        // A null or empty list gives an empty string.
        if (list == null || list.isEmpty()) {
            result = "";
        } else {

            StringBuilder builder = new StringBuilder();
            for (String value : list) {
                builder.append(value);
                builder.append(",");
            }
            // The trailing comma is cut off: ["A", "B"] builds "A,B," and becomes "A,B".
            result = builder.toString().substring(0, builder.length() - 1);
        }

        return result;
    }

    @Override
    public int getItemCount() {
        return zones != null ? zones.size() : 0;
    }

    /**
     * class for caching zone view.
     */
    public class ZoneHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        TextView zoneNameView;
        TextView editView;
        TextView wxView;
        TextView qqView;
        LinearLayout wxLayout;
        LinearLayout qqLayout;
        LinearLayout selectLayout;

        /**
         * Finds every child view once so binds only set text, visibility and listeners.
         */
        public ZoneHolder(View view) {

            super(view);

            checkBox = (CheckBox) view.findViewById(R.id.group_cb);
            zoneNameView = (TextView) view.findViewById(R.id.group_zone_name_tv);
            editView = (TextView) view.findViewById(R.id.group_zone_edit_tv);
            wxView = (TextView) view.findViewById(R.id.group_zone_wx_tv);
            qqView = (TextView) view.findViewById(R.id.group_zone_qq_tv);
            wxLayout = (LinearLayout) view.findViewById(R.id.group_zone_wx_ll);
            qqLayout = (LinearLayout) view.findViewById(R.id.group_zone_qq_ll);
            selectLayout = (LinearLayout) view.findViewById(R.id.select_ll);
        }
    }
}
