/*
 * Gives every screen the same toolbar handling, typed access to values kept through PrefsStore,
 * share-text building, share intents and the factory for API requests. setContentView wires the
 * toolbar and calls setToolbarTitle, so a subclass that overrides it forces its own title. Stored
 * values are read and written whole each time: a history or list is loaded, changed and saved
 * back, with no copy held in the activity. Most values share one preference file, while the token
 * lives in its own.
 */
package com.nortavo.taodianke;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;

import com.nortavo.taodianke.constants.PrefKeys;
import com.nortavo.taodianke.model.GoodsDetail;
import com.nortavo.taodianke.model.GoodsItem;
import com.nortavo.taodianke.model.ImageInfo;
import com.nortavo.taodianke.model.ShareModel;
import com.nortavo.taodianke.model.ShopAccount;
import com.nortavo.taodianke.network.ApiRetrofit;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.util.PrefsStore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;

/**
 * Base of every screen: the toolbar (set up inside setContentView), the stored token, user and
 * start-up info, toasts, sharing, local histories and the API requests.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Keys in the main preference file; SHARE_MODEL is a prefix that the goods type completes.
     */
    private static final String LOOK_HISTORY = "look_history";
    private static final String SELECT_GOODS = "select_goods";
    private static final String SHARE_MODEL = "share_model_";
    private static final String GROUP_WX_NAME = "group_wx_name";
    private static final String GROUP_QQ_NUM = "group_qq_num";
    private static final String GROUP_WX_NAME_SELECT = "group_wx_name_select";
    private static final String GROUP_WX_NAME_BY_API = "group_wx_name_by_api";

    /**
     * Created on first use and reused, so later calls only change its message and cancel setting.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only layouts that contain R.id.toolbar get this set-up; other layouts are left as they
        // are.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The built-in title is hidden because the title is shown in the layout's own centred
            // TextView.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            onCreateCustomToolBar(toolbar, true, false);
            // Goes through the overridable setToolbarTitle, so a subclass override replaces the
            // activity's title here.
            setToolbarTitle(toolbar, getTitle() == null ? "" : getTitle().toString());
        }
    }

    /**
     * Shows the title in the toolbar's centred title view.
     */
    public void setToolbarTitle(Toolbar toolbar, String title) {
        if (toolbar == null) {
            return;
        }
        // A toolbar without toolbar_title_tv is skipped without error.
        TextView titleTv = (TextView) toolbar.findViewById(R.id.toolbar_title_tv);
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    /**
     * showBack: the back icon, which finishes the screen; showRight: the right menu.
     */
    public void onCreateCustomToolBar(Toolbar toolbar, boolean showBack, boolean showRight) {
        View back = toolbar.findViewById(R.id.back_iv);
        if (back != null) {
            back.setVisibility(showBack ? View.VISIBLE : View.GONE);
            // The listener is set even when showBack hides the icon, so the icon still works if it
            // is shown later.
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        View right = toolbar.findViewById(R.id.toolbar_right_menu_rl);
        if (right != null) {
            right.setVisibility(showRight ? View.VISIBLE : View.GONE);
        }
    }

    // ---------- requests ----------

    public ApiRetrofit getApiRetrofit(ResultCallback callback, Type type) {
        return getApiRetrofit(callback, type, null, true);
    }

    public ApiRetrofit getApiRetrofit(ResultCallback callback, Type type, SmartRefreshLayout refreshLayout) {
        return getApiRetrofit(callback, type, refreshLayout, false);
    }

    /**
     * The two-argument form passes no refresh layout and showLoading true; the three-argument form
     * passes the layout and showLoading false. Each call builds a new ApiRetrofit bound to this
     * activity and the callback.
     */
    public ApiRetrofit getApiRetrofit(ResultCallback callback, Type type, SmartRefreshLayout refreshLayout, boolean showLoading) {
        return new ApiRetrofit(this, callback, type, refreshLayout, showLoading);
    }

    // ---------- stored state ----------

    public String getToken() {
        // The token is kept under tokenNamePrefName, apart from the user and image info in
        // prefFileName.
        return (String) PrefsStore.getObject(this, PrefKeys.tokenNamePrefName, PrefKeys.tokenDataPrefName);
    }

    public void setToken(String token) {
        PrefsStore.saveObject(this, PrefKeys.tokenNamePrefName, PrefKeys.tokenDataPrefName, token);
    }

    public ShopAccount getUserInfo() {
        // Null until setUserInfo has stored an account, which is why the screens test it before
        // reading zones.
        return (ShopAccount) PrefsStore.getObject(this, PrefKeys.prefFileName, PrefKeys.userInfoPrefName);
    }

    public void setUserInfo(ShopAccount userInfo) {
        PrefsStore.saveObject(this, PrefKeys.prefFileName, PrefKeys.userInfoPrefName, userInfo);
    }

    public ImageInfo getImageInfo() {
        return (ImageInfo) PrefsStore.getObject(this, PrefKeys.prefFileName, PrefKeys.imageInfoPrefName);
    }

    public void setImageInfo(ImageInfo imageInfo) {
        PrefsStore.saveObject(this, PrefKeys.prefFileName, PrefKeys.imageInfoPrefName, imageInfo);
    }

    /**
     * The goods viewed, keyed by num_iid in the order they were viewed; null when there are none.
     */
    public HashMap<String, GoodsItem> getLookHistory() {
        // This is the LinkedHashMap that setLookHistory builds, so iteration follows viewing
        // order, oldest first.
        return (LinkedHashMap<String, GoodsItem>) PrefsStore.getObject(this, PrefKeys.prefFileName, LOOK_HISTORY);
    }

    public void setLookHistory(GoodsItem goodsItem) {
        HashMap<String, GoodsItem> history = getLookHistory();
        if (history == null) {
            // The first view ever creates a LinkedHashMap, because insertion order is what keeps
            // the viewing order.
            history = new LinkedHashMap<>();
        }
        // Viewed again: it moves to the end, the newest place.
        history.remove(goodsItem.getNum_iid());
        // Example: viewing a, b and then a again gives b, a; a put on its own would leave a in its
        // old first place.
        history.put(goodsItem.getNum_iid(), goodsItem);
        PrefsStore.saveObject(this, PrefKeys.prefFileName, LOOK_HISTORY, history);
    }

    public void removeLookHistory(String numIid) {
        HashMap<String, GoodsItem> history = getLookHistory();
        if (history != null && history.remove(numIid) != null) {
            // An emptied history is stored as null, so getLookHistory keeps returning null rather
            // than an empty map; an id that is not present saves nothing.
            PrefsStore.saveObject(this, PrefKeys.prefFileName, LOOK_HISTORY, history.isEmpty() ? null : history);
        }
    }

    /**
     * The ids of the goods picked for a topic; never null.
     */
    public ArrayList<String> getSelectGoodsList() {
        ArrayList<String> list = (ArrayList<String>) PrefsStore.getObject(this, PrefKeys.prefFileName, SELECT_GOODS);
        // The empty list returned when nothing is stored is not saved; callers pass it to
        // setSelectGoodsList to keep changes.
        return list == null ? new ArrayList<String>() : list;
    }

    public void setSelectGoodsList(ArrayList<String> list) {
        PrefsStore.saveObject(this, PrefKeys.prefFileName, SELECT_GOODS, list);
    }

    /**
     * The share template of a goods type, or the default one when none was saved.
     */
    public ShareModel getShareModel(String goodsType) {
        // The key is the prefix plus the type, for example share_model_chuchujie; a type with no
        // saved template gets the default on every call.
        ShareModel model = (ShareModel) PrefsStore.getObject(this, PrefKeys.prefFileName, SHARE_MODEL + goodsType);
        return model == null ? getDefaultShareModel(goodsType) : model;
    }

    public ShareModel getDefaultShareModel(String goodsType) {
        // Only goods of type chuchujie end with the share-link placeholder; every other type, null
        // included, ends with the 淘口令 line.
        String link = "chuchujie".equals(goodsType) ? "#分享链接#" : "复制这条信息，打开手机淘宝领券下单#淘口令#";
        return new ShareModel("#商品名称#\n【在售价】#在售价#元\n【券后价】#券后价#元\n#推荐文案#\n" + link);
    }

    public void setShareModel(String goodsType, String modelStr) {
        // Wrapped in a new ShareModel and saved as given; the text is not checked for
        // placeholders.
        PrefsStore.saveObject(this, PrefKeys.prefFileName, SHARE_MODEL + goodsType, new ShareModel(modelStr));
    }

    /**
     * 构建微信的分享文案
     */
    public String buildShareText(GoodsDetail goodsDetail) {
        // Returns "" when the detail is null or has no title.
        String wxShareModelStr = "";
        // Each placeholder is used as a regex and every occurrence is replaced. For example, the
        // default template with title T, price 20 and coupon price 15 starts
        // "T\n【在售价】20元\n【券后价】15元". Placeholders that a saved template leaves out are not used, and
        // unknown ones stay in the text.
        if (goodsDetail != null && !TextUtils.isEmpty(goodsDetail.getTitle())) {
            // Each value is copied as it is, "$" and "\" included (see literal).
            wxShareModelStr = getShareModel(goodsDetail.getGoods_type()).getModelStr()
                .replaceAll("#商品名称#", literal(goodsDetail.getTitle()))
                .replaceAll("#券后价#", literal(goodsDetail.getCoupon_price()))
                .replaceAll("#分享链接#", literal(goodsDetail.getMore_url()))
                .replaceAll("#url#", literal(goodsDetail.getUrl()))
                .replaceAll("#淘口令#", literal(goodsDetail.getKou_ling()))
                .replaceAll("#推荐文案#", literal(goodsDetail.getIntro()))
                .replaceAll("#月销量#", literal(goodsDetail.getVolume()))
                .replaceAll("#券面额#", literal(goodsDetail.getQuan()))
                .replaceAll("#在售价#", literal(goodsDetail.getPrice()));
            // Braces are stripped only after substitution, so braces coming from the values are
            // removed as well.
            wxShareModelStr = TextUtils.isEmpty(wxShareModelStr) ? ""
                : wxShareModelStr.replaceAll("\\}", "").replaceAll("\\{", "");
        }
        return wxShareModelStr;
    }

    /**
     * The value as a replacement copied as it is, "$" and "\" included; a missing value leaves
     * nothing.
     */
    protected static String literal(String value) {
        // Without quoting, a title such as "A$1" would be read as a group reference and replaceAll
        // would throw; with quoting the text appears unchanged.
        return value == null ? "" : Matcher.quoteReplacement(value);
    }

    /**
     * The group maps and the selection are stored and read whole; each getter returns null until
     * its setter has been called.
     */
    public HashMap<String, String> getGroupWxName() {
        return (HashMap<String, String>) PrefsStore.getObject(this, PrefKeys.prefFileName, GROUP_WX_NAME);
    }

    public void setGroupWxName(HashMap<String, String> names) {
        PrefsStore.saveObject(this, PrefKeys.prefFileName, GROUP_WX_NAME, names);
    }

    public HashMap<String, String> getGroupQQNum() {
        return (HashMap<String, String>) PrefsStore.getObject(this, PrefKeys.prefFileName, GROUP_QQ_NUM);
    }

    public void setGroupQQNum(HashMap<String, String> numbers) {
        PrefsStore.saveObject(this, PrefKeys.prefFileName, GROUP_QQ_NUM, numbers);
    }

    public ArrayList<String> getGroupWxNameSelect() {
        return (ArrayList<String>) PrefsStore.getObject(this, PrefKeys.prefFileName, GROUP_WX_NAME_SELECT);
    }

    public void setGroupWxNameSelect(ArrayList<String> selection) {
        PrefsStore.saveObject(this, PrefKeys.prefFileName, GROUP_WX_NAME_SELECT, selection);
    }

    /**
     * Kept as the raw JSON string and not parsed here.
     */
    public String getGroupWxNameByApi() {
        return (String) PrefsStore.getObject(this, PrefKeys.prefFileName, GROUP_WX_NAME_BY_API);
    }

    public void setGroupWxNameByApi(String groupsJson) {
        PrefsStore.saveObject(this, PrefKeys.prefFileName, GROUP_WX_NAME_BY_API, groupsJson);
    }

    // ---------- screen helpers ----------

    public void showToastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Hides the soft keyboard of the given view, or of the focused one when view is null.
     */
    public void hideKeyboard(View view) {
        // With a null view and nothing focused there is nothing to hide, so the call does nothing.
        View target = view != null ? view : getCurrentFocus();
        if (target != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    public void startActivityByClass(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        // No dialog is shown on a finishing screen, because its window is going away.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void closeProgressDialog() {
        // Does nothing when the dialog was never created or is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The app name is only the clip's label; the text is what gets pasted.
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), text));
    }

    // ---------- sharing: handed to Android's share intent ----------

    /**
     * Shares title, text and link; platform (a ShareSDK platform NAME, or null for any app) names
     * the chooser.
     */
    public void showShare(String title, String text, String imageUrl, String url, String platform) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Only text is sent: the picture link and the page link become lines of that text.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The order is title, text, url, imageUrl, and empty parts are skipped; for example, title
        // T, text null, url u and an empty imageUrl give "T\nu".
        intent.putExtra(Intent.EXTRA_TEXT, joinLines(title, text, url, imageUrl));
        // The platform name is only the chooser's caption; the user still picks the target app.
        startActivity(Intent.createChooser(intent, TextUtils.isEmpty(platform) ? title : platform));
    }

    /**
     * Like showShare; for WeChat the text is also copied, since WeChat drops shared text.
     */
    public void showShareTopic(String title, String text, String imageUrl, String url, String platform) {
        // The text goes on the clipboard only when the platform equals Wechat.NAME, before the
        // chooser opens.
        if (Wechat.NAME.equals(platform)) {
            copyToClipboard(text);
        }
        showShare(title, text, imageUrl, url, platform);
    }

    /**
     * Shares several pictures (local files; links go into the text) with one text.
     */
    public void showShareByWxMoments(ArrayList<String> images, String text) {
        ArrayList<Uri> uris = new ArrayList<>();
        StringBuilder links = new StringBuilder();
        for (String image : images) {
            // An entry starting with http is taken as a link and becomes a line of the text; any
            // other entry is taken as a local file path.
            if (image.startsWith("http")) {
                links.append('\n').append(image);
            } else {
                uris.add(Uri.fromFile(new File(image)));
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        // with several streams the text goes as a list too (a plain String fails in createChooser)
        ArrayList<CharSequence> texts = new ArrayList<>();
        // Example: text "hi" with one link L gives "hi\nL".
        texts.add(text + links);
        intent.putCharSequenceArrayListExtra(Intent.EXTRA_TEXT, texts);
        // The list is empty when every entry was a link, so only the text is offered.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }

    /**
     * Joins the non-empty parts with newlines and adds no leading or trailing newline; when every
     * part is empty the result is "".
     */
    private static String joinLines(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(sb.length() == 0 ? "" : "\n").append(part);
            }
        }
        return sb.toString();
    }
}
