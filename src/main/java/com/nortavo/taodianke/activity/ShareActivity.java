/*
 * Shows a goods' picture and share text and sends them through the share chooser for one of four
 * platforms. The goods and its details arrive as extras. The text is rebuilt from the stored
 * template in onResume, and picking another promotion zone fetches that zone's details and
 * rebuilds the text. The QR-code switch decides which image link goes into the shared text, and a
 * guide layer appears on the first visit only.
 */
package com.nortavo.taodianke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.adapter.SharePlatformAdapter;
import com.nortavo.taodianke.constants.PrefKeys;
import com.nortavo.taodianke.listener.ItemClickListener;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.GoodsDetail;
import com.nortavo.taodianke.model.GoodsItem;
import com.nortavo.taodianke.model.SharePlatform;
import com.nortavo.taodianke.model.ZoneDetail;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.util.PrefsStore;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 分享商品: the picture, the share text from the template, the promotion zone (each zone has its
 * own links, so a change fetches the details again), the QR code switch and the platforms.
 */
public class ShareActivity extends BaseActivity {

    /**
     * Preference flag that is set once the share guide has been shown.
     */
    private static final String GUIDE_SHARE = "guide_share";

    TextView goods_details_secret_et;
    ImageView goods_details_pic_iv;
    RecyclerView share_platform_rv;
    Toolbar toolbar;
    ImageView back_iv;
    SwitchCompat share_qr_code_switch;
    TextView goods_details_fail_tv;
    Spinner pid_sp;
    LinearLayout share_guide_ll;
    TextView share_zone_text_tv;

    private GoodsItem goods;
    private GoodsDetail details;
    private ArrayList<ZoneDetail> zones;
    /**
     * Index of the zone whose details are held in details; it starts at the default zone and then
     * follows the spinner.
     */
    private int zonePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        goods = (GoodsItem) getIntent().getSerializableExtra("data");
        details = (GoodsDetail) getIntent().getSerializableExtra("details");
        // Runs after goods is read, because it loads goods' picture link.
        reloadImage();
        setupZones();
        // Four columns, so the four platforms fill one row.
        share_platform_rv.setLayoutManager(new GridLayoutManager(this, 4));
        share_platform_rv.setAdapter(new SharePlatformAdapter(createPlatforms(), new ItemClickListener<SharePlatform>() {
            @Override
            public void onItemClick(SharePlatform platform, int position) {
                // share maps each platform's alias to a ShareSDK platform name.
                share(platform.getAlias());
            }
        }));
        // The flag is saved before the guide shows, so the guide appears once even if the screen
        // is left without closing it.
        if (!PrefsStore.getBoolean(PrefKeys.prefFileName, GUIDE_SHARE)) {
            PrefsStore.saveBoolean(PrefKeys.prefFileName, GUIDE_SHARE, true);
            share_guide_ll.setVisibility(View.VISIBLE);
            share_guide_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share_guide_ll.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The template may have just been edited in ShareModelActivity.
        goods_details_secret_et.setText(buildShareText(details));
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        super.setToolbarTitle(toolbar, "分享商品");
    }

    /**
     * The zones of the user in pid_sp, the default one selected; no zones hides the row.
     */
    private void setupZones() {
        // Read from the stored user info each time the screen is created, not from the intent.
        zones = getUserInfo() == null ? null : getUserInfo().getZones();
        if (zones == null || zones.isEmpty()) {
            ((View) pid_sp.getParent()).setVisibility(View.GONE);
            share_zone_text_tv.setVisibility(View.GONE);
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < zones.size(); i++) {
            names.add(zones.get(i).getZone_name_short());
            // The zone marked "1" becomes the start position; with none marked it stays 0, and
            // with several marked the last one wins.
            if ("1".equals(zones.get(i).getIs_default())) {
                zonePosition = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pid_sp.setAdapter(adapter);
        // Selected before the listener is set, so the first selection callback reports
        // zonePosition and the guard below skips a fetch.
        pid_sp.setSelection(zonePosition);
        // The label shows the full zone name, while the spinner lists the short names.
        share_zone_text_tv.setText("当前推广位：" + zones.get(zonePosition).getZone_name());
        pid_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The details handed in are those of the default zone.
                if (position != zonePosition) {
                    zonePosition = position;
                    loadDetails(zones.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void loadDetails(ZoneDetail zone) {
        // The label changes at once; details and the text change only when a reply with data comes
        // back.
        share_zone_text_tv.setText("当前推广位：" + zone.getZone_name());
        getApiRetrofit(new ResultCallback<ApiResponse<GoodsDetail>>() {
            @Override
            public void onSuccess(ApiResponse<GoodsDetail> response) {
                // A reply with no data keeps the previous details and text.
                if (response.getData() != null) {
                    details = response.getData();
                    goods_details_secret_et.setText(buildShareText(details));
                }
            }

            @Override
            public void onError(String code, Throwable e) {
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse<GoodsDetail>>() {
        }.getType()).getGoodsDetail(getToken(), goods.getNum_iid(), goods.getGoods_type(), zone.getPid());
    }

    private ArrayList<SharePlatform> createPlatforms() {
        ArrayList<SharePlatform> platformList = new ArrayList<>();
        platformList.add(new SharePlatform(R.drawable.ssdk_oks_classic_wechat,
                getString(R.string.share_platform_wechat), "wechat"));
        platformList.add(new SharePlatform(R.drawable.ssdk_oks_classic_wechatmoments,
                getString(R.string.share_platform_wechat_moments), "wechat_moments"));
        platformList.add(new SharePlatform(R.drawable.ssdk_oks_classic_sinaweibo,
                getString(R.string.share_platform_sina), "sina"));
        platformList.add(new SharePlatform(R.drawable.ssdk_oks_classic_qq,
                getString(R.string.share_platform_qq), "qq"));
        return platformList;
    }

    private void share(String alias) {
        String platform;
        // Any alias not matched above, "qq" included, maps to QQ.
        switch (alias) {
            case "wechat":
                platform = Wechat.NAME;
                break;
            case "wechat_moments":
                platform = WechatMoments.NAME;
                break;
            case "sina":
                platform = SinaWeibo.NAME;
                break;
            default:
                platform = QQ.NAME;
                break;
        }
        // With the switch on, the picture shared is the QR code that leads to the goods.
        String imageUrl = share_qr_code_switch.isChecked() ? details.getQrcode_url() : goods.getPic_url();
        // showShare only appends the image link to the text. The title and page link come from
        // details, and the text is what the view shows now.
        showShare(details.getTitle(), goods_details_secret_et.getText().toString(), imageUrl, details.getUrl(), platform);
    }

    public void returnClick() {
        finish();
    }

    /**
     * Loads the picture again; the fail text is the retry button.
     */
    public void reloadImage() {
        // With no picture link nothing loads and the fail text is left as it is.
        if (!TextUtils.isEmpty(goods.getPic_url())) {
            Picasso.with(this).load(goods.getPic_url()).placeholder(R.mipmap.img_loading).into(goods_details_pic_iv, new Callback() {
                @Override
                public void onSuccess() {
                    goods_details_fail_tv.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    goods_details_fail_tv.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void editModel() {
        Intent intent = new Intent(this, ShareModelActivity.class);
        // Both objects are passed to ShareModelActivity for template editing; onResume rebuilds
        // the text on return.
        intent.putExtra("goods", goods);
        intent.putExtra("details", details);
        startActivity(intent);
    }
}
