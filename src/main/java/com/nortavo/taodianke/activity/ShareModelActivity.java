/*
 * Lets the user edit a share text template for the current goods platform, with placeholders such
 * as #商品名称# that stand for goods values. The template is loaded from the stored one for the
 * platform, and tapping a label in the tag grid inserts its placeholder at the cursor. Preview
 * fills the placeholders from the goods item and details passed in the intent and shows the result
 * in a dialog. Saving from the screen or the preview stores the template for the platform and
 * closes the activity.
 */
package com.nortavo.taodianke.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.adapter.ModelTagAdapter;
import com.nortavo.taodianke.listener.ItemClickListener;
import com.nortavo.taodianke.model.GoodsDetail;
import com.nortavo.taodianke.model.GoodsItem;

import java.util.ArrayList;

public class ShareModelActivity extends BaseActivity implements ItemClickListener {
    /**
     * Placeholders are compile-time constant strings, which is what lets insertTag use the
     * matching labels as switch cases.
     */
    private final String titlePlaceholder = "#商品名称#";
    private final String couponPricePlaceholder = "#券后价#";
    private final String pricePlaceholder = "#在售价#";
    private final String shareLinkPlaceholder = "#分享链接#";
    private final String urlPlaceholder = "#url#";
    private final String kouLingPlaceholder = "#淘口令#";
    private final String introPlaceholder = "#推荐文案#";
    private final String volumePlaceholder = "#月销量#";
    private final String quanPlaceholder = "#券面额#";
    /**
     * Each label is its placeholder without the surrounding #, so insertTag builds most tags just
     * by wrapping the label.
     */
    private final String titleLabel = "商品名称";
    private final String priceLabel = "在售价";
    private final String quanLabel = "券面额";
    private final String couponPriceLabel = "券后价";
    private final String volumeLabel = "月销量";
    private final String introLabel = "推荐文案";
    private final String shareLinkLabel = "分享链接";
    private final String kouLingLabel = "淘口令";

    private GoodsItem goodsInfo;
    private GoodsDetail goodsDetails;
    @BindView(R.id.input_et)
    EditText input_et;
    @BindView(R.id.model_tag_rv)
    RecyclerView model_tag_rv;
    private String platform;
    @BindView(R.id.tkl_ll)
    LinearLayout tkl_ll;
    private ModelTagAdapter tagAdapter;

    @Override
    public void onItemClick(Object item, int position) {
        insertTag((String) item, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_model);
        // Both extras are read unchecked; goodsInfo must be present because its goods type is read
        // at once and chooses the stored template.
        goodsInfo = (GoodsItem) getIntent().getSerializableExtra("goods");
        goodsDetails = (GoodsDetail) getIntent().getSerializableExtra("details");
        platform = goodsInfo.getGoods_type();
        init();
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        super.setToolbarTitle(toolbar, getString(R.string.shareModel));
    }

    @Override
    public void onCreateCustomToolBar(final Toolbar toolbar, boolean showBack, boolean showRight) {
        // Always passes showBack true and showRight false, whatever the caller asked for.
        super.onCreateCustomToolBar(toolbar, true, false);
        toolbar.showOverflowMenu();

        ((ImageView) toolbar.findViewById(R.id.back_iv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(null);
                finish();
            }
        });
    }

    private void init() {
        ButterKnife.bind(this);

        // Starts from the template stored for this platform, not from the default one.
        input_et.setText(getShareModel(platform).getModelStr());

        model_tag_rv.setLayoutManager(new GridLayoutManager(this, 4));
        // Four labels per row; chuchujie goods get seven labels, other platforms eight including
        // 淘口令.
        tagAdapter = new ModelTagAdapter(buildTagList("chuchujie".equals(goodsInfo.getGoods_type())), this);
        model_tag_rv.setAdapter(tagAdapter);

        // The 淘口令 row is hidden for chuchujie goods, matching the label left out of the tag grid.
        if ("chuchujie".equals(goodsInfo.getGoods_type())) {
            tkl_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Order here is the display order of the grid; onItemClick passes the label text straight to
     * insertTag.
     */
    private ArrayList<String> buildTagList(boolean isChuchujie) {
        ArrayList<String> list = new ArrayList<>();
        list.add(titleLabel);
        list.add(priceLabel);
        list.add(quanLabel);
        list.add(couponPriceLabel);
        list.add(volumeLabel);
        list.add(introLabel);
        list.add(shareLinkLabel);
        if (!isChuchujie) {
            list.add(kouLingLabel);
        }
        return list;
    }

    @OnClick(R.id.model_reset_ll)
    public void modelReset() {
        // Replaces the editor text with the platform's default template; nothing is stored until a
        // save.
        input_et.setText(getDefaultShareModel(platform).getModelStr());
    }

    @OnClick(R.id.model_save_tv)
    public void saveModel() {
        // Stored text is trimmed, so leading and trailing blank lines are dropped.
        setShareModel(platform, input_et.getText().toString().trim());
        hideKeyboard(null);
        finish();
    }

    @OnClick(R.id.model_preview_tv)
    public void previewModel() {
        // Only a truly empty editor skips the preview; text of just spaces still opens it.
        String modelStr = input_et.getText().toString();
        if (!TextUtils.isEmpty(modelStr)) {
            hideKeyboard(null);
            showPreview(modelStr);
        }
    }

    /**
     * Each placeholder is replaced everywhere it occurs, one kind at a time; title, coupon price,
     * volume, coupon value and price come from goodsInfo, the others from goodsDetails. #url# is
     * filled even though no tag inserts it.
     */
    private String fillPlaceholders(String str) {
        return str.replaceAll(titlePlaceholder, literal(goodsInfo.getTitle()))
            .replaceAll(couponPricePlaceholder, literal(goodsInfo.getCoupon_price()))
            .replaceAll(shareLinkPlaceholder, literal(goodsDetails.getMore_url()))
            .replaceAll(urlPlaceholder, literal(goodsDetails.getUrl()))
            .replaceAll(kouLingPlaceholder, literal(goodsDetails.getKou_ling()))
            .replaceAll(introPlaceholder, literal(goodsDetails.getIntro()))
            .replaceAll(volumePlaceholder, literal(goodsInfo.getVolume()))
            .replaceAll(quanPlaceholder, literal(goodsInfo.getQuan()))
            .replaceAll(pricePlaceholder, literal(goodsInfo.getPrice()));
    }

    /**
     * The dialog shows the filled text, but its save button stores the raw template s,
     * placeholders intact.
     */
    private void showPreview(final String s) {
        final AlertDialog previewDialog = new AlertDialog.Builder(this).create();
        final View previewView = LayoutInflater.from(this).inflate(R.layout.view_model_preview, null);
        ((TextView) previewView.findViewById(R.id.model_preview_content_tv)).setText(fillPlaceholders(s));

        previewView.findViewById(R.id.model_preview_save_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores s exactly as previewed, without the trim that saveModel applies.
                setShareModel(platform, s);
                previewDialog.dismiss();
                finish();
            }
        });
        previewView.findViewById(R.id.model_preview_close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewDialog.dismiss();
            }
        });
        previewDialog.setView(previewView);
        previewDialog.show();
    }

    /**
     * position is not used; the tag always goes at the editor's cursor.
     */
    public void insertTag(String label, int position) {
        if (!TextUtils.isEmpty(label)) {
            String tag = "#" + label + "#";

            // The two money values get the unit 元 appended, e.g. 券面额 becomes #券面额#元; every other
            // label becomes #label#.
            switch (label) {
                case quanLabel:
                    tag = quanPlaceholder + "元";
                    break;
                case couponPriceLabel:
                    tag = couponPricePlaceholder + "元";
                    break;
            }

            // Inserted at the selection start, so with text selected the tag goes in front of it
            // and the selection is kept.
            int start = input_et.getSelectionStart();
            input_et.getText().insert(start, tag);
        }
    }
}
