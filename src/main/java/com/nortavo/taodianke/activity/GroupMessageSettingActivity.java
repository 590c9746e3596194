/*
 * Lets the user enter a WeChat group name and a QQ group number for each of their zones, chosen
 * from a spinner, and saves both per zone. Two maps keyed by zone ids hold the working values:
 * init seeds them from the stored settings, updateEditMaps copies the text fields into them for
 * the current zone and flags any change, and the spinner listener loads them back when the zone
 * changes. Saving writes both maps back, sends a local update_group broadcast and closes, while
 * back asks first when isEdit is set. currentZone must be chosen before any map lookup, so
 * setupZoneSpinner runs before the fields are pre-filled.
 */
package com.nortavo.taodianke.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.analytics.sdk.Analytics;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.model.ZoneDetail;
import com.nortavo.taodianke.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupMessageSettingActivity extends BaseActivity {

    @BindView(R.id.group_wx_name_et)
    EditText group_wx_name_et;
    @BindView(R.id.group_qq_num_et)
    EditText group_qq_num_et;
    @BindView(R.id.select_sp)
    Spinner select_sp;

    /**
     * Zones from the user info, in spinner order; a spinner position indexes this list directly.
     */
    private ArrayList<ZoneDetail> zoneList;
    /**
     * currentZone is the zone whose values the two text fields show; defaultZone is the last zone
     * in the list marked as default, if any.
     */
    private ZoneDetail currentZone, defaultZone;
    /**
     * Working copies of the group name and QQ number, keyed by zone pid, zone id and, when
     * present, the zone's adsense id; each zone's value is written under all of its keys.
     */
    private HashMap<String, String> wxEditMap, qqEditMap;

    /**
     * Set as soon as any zone's text differs from its map value; nothing in this class clears it,
     * so one change anywhere makes back ask before leaving.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group);

        init();
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        // The passed title is ignored; the toolbar always shows the groupSet string.
        super.setToolbarTitle(toolbar, getString(R.string.groupSet));
    }

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar, boolean centerTitle, boolean toggleButtonEnabled) {
        // Forces a centered title with no toggle button, whatever the caller passed.
        super.onCreateCustomToolBar(toolbar, true, false);

        View back_iv = toolbar.findViewById(R.id.back_iv);
        back_iv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toolbar back icon takes the same unsaved-changes path as the
                        // hardware back key.
                        handleBackPress();
                    }
                });
    }

    private void init() {
        ButterKnife.bind(this);

        //初始化
        wxEditMap = getGroupWxName() == null ? new HashMap<String, String>() : getGroupWxName();
        qqEditMap = getGroupQQNum() == null ? new HashMap<String, String>() : getGroupQQNum();

        // zoneList has to be set before setupZoneSpinner, which also picks the currentZone used by
        // the pre-fill just below.
        zoneList = getUserInfo().getZones();

        // 对Spinner显示效果进行设置
        setupZoneSpinner();

        //填入以前保存的数据
        if (getGroupWxName() != null) {
            // Pre-fills from the stored settings, not the working copy, for the zone the spinner
            // starts on; a missing or empty value leaves the field as laid out.
            if (!TextUtils.isEmpty(getGroupWxName().get(currentZone.getPid()))) {
                group_wx_name_et.setText(getGroupWxName().get(currentZone.getPid()));
            }
        }

        if (getGroupQQNum() != null) {
            if (!TextUtils.isEmpty(getGroupQQNum().get(currentZone.getPid()))) {
                group_qq_num_et.setText(getGroupQQNum().get(currentZone.getPid()));
            }
        }
    }

    /**
     * Builds the spinner from zone short names and picks the start zone: a zone whose pid equals
     * the intent's data extra wins over a default zone, and with neither the first zone is used.
     * For zones A (pid p1) and B (default) with data p1, A matches first, so B being default does
     * not replace currentZone and position 0 is selected.
     */
    private void setupZoneSpinner() {
        List<String> zones = new ArrayList<>();
        int defaultIndex = 0;
        int requestedIndex = -1;
        for (int i = 0; i < zoneList.size(); i++) {
            ZoneDetail zone = zoneList.get(i);
            zones.add(zone.getZone_name_short());
            if ("1".equals(zone.getIs_default())) {
                defaultZone = zoneList.get(i);
                // Moves currentZone to the default only while no requested zone has matched, so a
                // match found earlier in the list keeps priority.
                if (requestedIndex == -1) currentZone = defaultZone;
                defaultIndex = i;
            }

            if (!TextUtils.isEmpty(getIntent().getStringExtra("data"))) {
                if (getIntent().getStringExtra("data").equals(zone.getPid())) {
                    currentZone = zoneList.get(i);
                    requestedIndex = i;
                }
            }
        }

        ArrayAdapter<String> zonesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, zones);
        select_sp.setAdapter(zonesAdapter);
        if (requestedIndex != -1) {
            select_sp.setSelection(requestedIndex, true);
        } else {
            select_sp.setSelection(defaultIndex, true);
        }

        // No default and no match leaves currentZone unset, so the first zone is used, matching
        // the selected index 0.
        if (currentZone == null) {
            currentZone = zoneList.get(0);
        }

        // 设置选择事件
        select_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                //埋点
                Analytics.trackEvent(GroupMessageSettingActivity.this, "68");

                // Files the field text under the zone being left, before currentZone changes;
                // swapping these steps would store it under the new zone.
                updateEditMaps();

                currentZone = zoneList.get(position);
                Logger.logError("onItemSelected == " + currentZone.getZone_name());
                Logger.logError("getGroupWxName == " + getGroupWxName());
                Logger.logError("getGroupQQNum == " + getGroupQQNum());

                if (getGroupQQNum() != null) {
                    Logger.logError("getGroupQQNum 111 = " + getGroupQQNum().get(currentZone.getPid()));
                }

                // Reads the working maps, not the stored settings, so values typed for another
                // zone but not yet saved reappear when switching back to it.
                if (wxEditMap != null && !TextUtils.isEmpty(wxEditMap.get(currentZone.getPid()))) {
                    group_wx_name_et.setText(wxEditMap.get(currentZone.getPid()));
                } else {
                    group_wx_name_et.setText("");
                }

                if (qqEditMap != null && !TextUtils.isEmpty(qqEditMap.get(currentZone.getPid()))) {
                    group_qq_num_et.setText(qqEditMap.get(currentZone.getPid()));
                } else {
                    group_qq_num_et.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Compares the two fields with the working maps at currentZone's pid to set isEdit, then
     * stores the field text for that zone. With abc stored and abd in the field, isEdit becomes
     * true and abd is put under the pid and the zone id; an empty field removes those keys
     * instead.
     */
    private void updateEditMaps() {
        String wxStr = group_wx_name_et.getText().toString();
        String qqStr = group_qq_num_et.getText().toString();

        Logger.logError("isEdit1 == " + isEdit);
        //判断是否有文字编辑
        if (!TextUtils.isEmpty(wxEditMap.get(currentZone.getPid()))) {
            if (TextUtils.isEmpty(wxStr) || !wxStr.equals(wxEditMap.get(currentZone.getPid()))) {
                isEdit = true;
            }
        } else {
            if (!TextUtils.isEmpty(wxStr)) {
                isEdit = true;
            }
        }
        if (!TextUtils.isEmpty(qqEditMap.get(currentZone.getPid()))) {
            if (TextUtils.isEmpty(qqStr) || !qqStr.equals(qqEditMap.get(currentZone.getPid()))) {
                isEdit = true;
            }
        } else {
            if (!TextUtils.isEmpty(qqStr)) {
                isEdit = true;
            }
        }

        Logger.logError("wxEditMap.get(currentZone.getPid()) == " + wxEditMap.get(currentZone.getPid()));
        Logger.logError("wxStr == " + wxStr + " &" + wxStr.equals(wxEditMap.get(currentZone.getPid())));
        Logger.logError("qqEditMap.get(currentZone.getPid()) == " + qqEditMap.get(currentZone.getPid()));
        Logger.logError("qqStr == " + qqStr + " &" + qqStr.equals(qqEditMap.get(currentZone.getPid())));
        Logger.logError("isEdit == " + isEdit);

        // Empty text deletes the keys rather than storing an empty string, so an empty entry and a
        // missing one read the same later.
        if (!TextUtils.isEmpty(wxStr)) {
            wxEditMap.put(currentZone.getPid(), wxStr);
            wxEditMap.put(currentZone.getZone_id(), wxStr);
        } else {
            wxEditMap.remove(currentZone.getPid());
            wxEditMap.remove(currentZone.getZone_id());
        }

        if (!TextUtils.isEmpty(qqStr)) {
            qqEditMap.put(currentZone.getPid(), qqStr);
            qqEditMap.put(currentZone.getZone_id(), qqStr);
        } else {
            qqEditMap.remove(currentZone.getPid());
            qqEditMap.remove(currentZone.getZone_id());
        }

        // The adsense id is an extra key only for zones that have one; it gets the same value or
        // removal as the other keys.
        if (!TextUtils.isEmpty(currentZone.getDwxk_adsense_id())) {
            if (!TextUtils.isEmpty(wxStr)) {
                wxEditMap.put(currentZone.getDwxk_adsense_id(), wxStr);
            } else {
                wxEditMap.remove(currentZone.getDwxk_adsense_id());
            }

            if (!TextUtils.isEmpty(qqStr)) {
                qqEditMap.put(currentZone.getDwxk_adsense_id(), qqStr);
            } else {
                qqEditMap.remove(currentZone.getDwxk_adsense_id());
            }
        }
    }

    /**
     * Writes the working maps back as the stored settings and notifies local listeners through the
     * update_group broadcast before closing.
     */
    private void saveAndExit() {
        // 保存文案
        setGroupWxName(wxEditMap);
        setGroupQQNum(qqEditMap);

        Intent intent = new Intent();
        intent.setAction("update_group");
        LocalBroadcastManager.getInstance(GroupMessageSettingActivity.this).sendBroadcast(intent);

        hideKeyboard(null);

        finish();
    }

    private void handleBackPress() {
        // Flushes the current zone's text first so an edit made without switching zones still sets
        // isEdit.
        updateEditMaps();

        if (!isEdit) {
            finish();
        } else {
            // Confirming saves both maps and closes; cancelling closes without saving, dropping
            // every working change.
            new AlertDialog.Builder(GroupMessageSettingActivity.this)
                    .setMessage("您所编辑的内容还未保存，确定要保存修改吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveAndExit();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideKeyboard(null);
                            GroupMessageSettingActivity.this.finish();
                        }
                    })
                    .create()
                    .show();
        }
    }

    @OnClick(R.id.group_save_tv)
    public void saveSetting() {
        //埋点
        Analytics.trackEvent(this, "78");

        // Without this call, text typed for the current zone since the last zone switch would not
        // reach the maps being saved.
        updateEditMaps();

        saveAndExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to handleBackPress instead of the superclass and leaves ret false; every other
        // key returns what the superclass returns.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
