/*
 * Lets the user tick promotion zones and the WeChat and QQ platforms for a set of chosen goods. It
 * then builds one combined text and hands it, as a ShareData, to GroupMessageByApiActivity. The
 * goods arrive as a map in the "data" extra, the zones come from the stored user info, and the
 * group names and QQ numbers come from the stored maps. A local "update_group" broadcast refreshes
 * those names while the screen is open.
 */
package com.nortavo.taodianke.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.adapter.ZoneAdapter;
import com.nortavo.taodianke.model.GoodsItem;
import com.nortavo.taodianke.model.ShareData;
import com.nortavo.taodianke.model.ZoneDetail;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 群发确认: the chosen goods go to the groups of the ticked zones, on the ticked platforms.
 */
public class GroupSendConfirmActivity extends BaseActivity {

    CheckBox group_wx_cb;
    CheckBox group_qq_cb;
    RecyclerView group_zone_rv;
    TextView group_send_tv;
    LinearLayout group_bottom_ll;

    private HashMap<String, GoodsItem> goodsMap;
    private ZoneAdapter zoneAdapter;

    // 群设置保存后刷新群名
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads both maps from storage again, so the adapter shows whatever was last saved.
            zoneAdapter.updateNames(getGroupWxName(), getGroupQQNum());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_send_confirm);
        ButterKnife.bind(this);
        goodsMap = (HashMap<String, GoodsItem>) getIntent().getSerializableExtra("data");
        // No user info or no zones gives an empty list, so the adapter never gets null.
        ArrayList<ZoneDetail> zones = getUserInfo() == null ? null : getUserInfo().getZones();
        group_zone_rv.setLayoutManager(new LinearLayoutManager(this));
        zoneAdapter = new ZoneAdapter(this, zones == null ? new ArrayList<ZoneDetail>() : zones,
                getGroupWxName(), getGroupQQNum(), null);
        group_zone_rv.setAdapter(zoneAdapter);
        // Registered only after zoneAdapter exists, because onReceive uses it; onDestroy
        // unregisters it before the screen goes.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("update_group"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        super.setToolbarTitle(toolbar, "一键群发");
    }

    public void wxSelect() {
        group_wx_cb.setChecked(!group_wx_cb.isChecked());
    }

    public void qqSelect() {
        group_qq_cb.setChecked(!group_qq_cb.isChecked());
    }

    /**
     * One text for all goods (title, prices, 淘口令) with the first goods' picture.
     */
    public void startShare() {
        // Zones are checked before platforms, so with neither chosen only the zone message
        // appears.
        if (zoneAdapter.getSelectedZoneIds().isEmpty()) {
            showToastShort("请选择推广位");
            return;
        }
        if (!group_wx_cb.isChecked() && !group_qq_cb.isChecked()) {
            showToastShort("请选择群发平台");
            return;
        }
        StringBuilder text = new StringBuilder();
        String imageUrl = null;
        // goodsMap is a HashMap, so its iteration order, not the order of picking, decides the
        // order of the text and whose picture is used.
        for (GoodsItem goods : goodsMap.values()) {
            if (imageUrl == null) {
                imageUrl = goods.getPic_url();
            }
            // Example: T1 at 20/15 with 淘口令 K, followed by T2 with none, gives
            // "T1\n【在售价】20元\n【券后价】15元\n复制这条信息，打开手机淘宝领券下单K\n\nT2\n…"; a blank line separates the
            // goods.
            text.append(text.length() == 0 ? "" : "\n\n").append(goods.getTitle())
                    .append("\n【在售价】").append(goods.getPrice()).append("元")
                    .append("\n【券后价】").append(goods.getCoupon_price()).append("元");
            if (!TextUtils.isEmpty(goods.getTao_kou())) {
                text.append("\n复制这条信息，打开手机淘宝领券下单").append(goods.getTao_kou());
            }
        }
        // ShareData has no constructor or setters; it is filled the way a reply would fill it.
        JsonObject data = new JsonObject();
        data.addProperty("type", "goods");
        data.addProperty("text", text.toString());
        // With an empty map the text is empty and imageUrl stays null.
        data.addProperty("imageUrl", imageUrl);
        Intent intent = new Intent(this, GroupMessageByApiActivity.class);
        intent.putExtra("data", new Gson().fromJson(data, ShareData.class));
        startActivity(intent);
    }
}
