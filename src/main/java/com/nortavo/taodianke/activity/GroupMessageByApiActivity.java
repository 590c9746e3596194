/*
 * Drives a remote group-send flow in five steps. The button requests a QR code from the API and
 * shows it as a bitmap. A Handler then polls the login check every 3 seconds until it succeeds or
 * 50 seconds pass. Local broadcasts with action receive_push append text lines, deliver the group
 * list that fills a selection dialog, or mark sending finished. The dialog's send button
 * serializes the chosen groups to JSON and posts them with the ShareData from the launching
 * intent, and the button's visible text, written by setStatus, is the state the click listener
 * branches on.
 */
package com.nortavo.taodianke.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.adapter.GroupNameAdapter;
import com.nortavo.taodianke.adapter.TextAdapter;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.QrData;
import com.nortavo.taodianke.model.ShareData;
import com.nortavo.taodianke.model.WechatUser;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.util.Logger;
import com.nortavo.taodianke.util.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 微信群发消息API
 */
public class GroupMessageByApiActivity extends BaseActivity {

    /**
     * These four views are assigned by ButterKnife.bind in init and stay null until then.
     */
    @BindView(R.id.group_qr_iv)
    ImageView group_qr_iv;
    @BindView(R.id.group_button_tv)
    TextView group_button_tv;
    @BindView(R.id.group_fail_tv)
    TextView group_fail_tv;
    @BindView(R.id.group_message_rv)
    RecyclerView group_message_rv;

    /**
     * Created lazily by showProgress and reused; dismissProgress tolerates it being null.
     */
    private ProgressDialog progressDialog;

    /**
     * Written by setStatus(2) and compared with the button text in the click listener, so both
     * uses must stay the same string.
     */
    private final String scanDoneHint = "已扫码登录，点击群发";
    /**
     * Time in milliseconds when the QR code was shown; checkQrTimeout measures the 50 s limit from
     * it, and 0 means no wait is running.
     */
    private long startTime = 0;
    /**
     * Carries the delayed what=3 poll messages and holds the activity only weakly.
     */
    private final MessageHandler handler = new MessageHandler(this);
    private TextAdapter messageAdapter;
    /**
     * Replaced by a fresh list whenever a new QR code is requested, so earlier push lines are
     * dropped.
     */
    private ArrayList<String> messageList;
    private GroupNameAdapter groupSelectAdapter;
    private AlertDialog groupSelectDialog;
    /**
     * Static, so shared by all instances; true only between onResume and onPause.
     */
    public static boolean resumed = false;
    /**
     * Indexed by the positions the selection adapter reports, so sendGroupMessage relies on this
     * list and the adapter's list having the same order.
     */
    private ArrayList<WechatUser> groupWxNames = null; // 收到的所有群信息
    private String selectedGroupsJson; // 已选择的群
    /**
     * The type extra picks the branch and the data extra carries the payload; unknown types fall
     * through the switch and are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("receive_push" == intent.getAction()) {
                String type = intent.getStringExtra("type");
                // A push without a type is dropped.
                if (TextUtils.isEmpty(type)) {
                    return;
                }
                switch (type) {
                    case "text":
                        appendMessage(intent.getStringExtra("data"));
                        break;
                    case "wechat_group":
                        // The selection dialog is shown before parsing, which also creates
                        // groupSelectAdapter on first use.
                        dismissProgress();
                        showGroupSelectDialog();
                        if (groupSelectAdapter != null) {
                            try {
                                // The raw JSON is passed to setGroupWxNameByApi and then parsed;
                                // if parsing throws, the exception is swallowed and groupWxNames
                                // keeps its previous value.
                                setGroupWxNameByApi(intent.getStringExtra("data"));
                                groupWxNames = new Gson().fromJson(intent.getStringExtra("data"),
                                        new TypeToken<ArrayList<WechatUser>>() {
                                        }.getType());
                            } catch (Exception e) {
                            }

                            // Runs even when parsing failed; with a null or empty list it closes
                            // the dialog and shows a toast instead.
                            updateGroupList();
                        }
                        break;
                    case "wechat_send_end": // 微信消息全部发送完毕
                        // After status -1 the button text matches neither label the click listener
                        // checks, so further clicks do nothing.
                        setStatus(-1);
                        break;
                    case "window_text":// 软件收到此信息进行弹窗提示
                        appendMessage(intent.getStringExtra("data"));
                        // The text is both logged to the list and shown in the progress dialog,
                        // which stays open until a wechat_group push dismisses it.
                        showProgress(intent.getStringExtra("data"));
                        break;
                }
            }
        }
    };
    /**
     * Content to send, read from the launching intent's data extra; stays null if that extra is
     * absent.
     */
    private ShareData mShareData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_api);
        init();
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        // Ignores the passed title and always uses the groupByWx string resource.
        super.setToolbarTitle(toolbar, getString(R.string.groupByWx));
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in init.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Must run after setContentView, because binding, the receiver, the adapter and the click
     * listener all depend on the inflated views.
     */
    private void init() {
        ButterKnife.bind(this);
        messageList = new ArrayList<>();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receive_push");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

        group_message_rv.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no items; appendMessage supplies the list later.
        messageAdapter = new TextAdapter(this, null);
        group_message_rv.setAdapter(messageAdapter);

        if (getIntent().getSerializableExtra("data") != null) {
            mShareData = (ShareData) getIntent().getSerializableExtra("data");
        }

        group_button_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The QR label (status 0) starts a new login and the scanned label (status 2)
                // opens the group dialog; any other text, such as while waiting or sending, is
                // ignored.
                if (group_button_tv.getText().toString().equals("获取二维码")) {
                    messageList = new ArrayList<>();
                    messageAdapter.setItems(messageList);
                    requestQrCode();

                } else if (group_button_tv.getText().toString().equals(scanDoneHint)) {
                    showGroupSelectDialog();
                }
            }
        });
    }

    /**
     * Maps a code to button text and background: 0 request QR, 1 waiting for scan, 2 ready to
     * send, 3 sending, -1 finished; any other code only resets the background.
     */
    private void setStatus(int status) {

        // Default background first; states 1, 3 and -1 then overwrite it with the gray one.
        group_button_tv.setBackgroundResource(R.drawable.selector_whole_default);

        switch (status) {
            case 1://请扫码登录
                group_button_tv.setText("请扫码登录");
                group_button_tv.setBackgroundResource(R.drawable.shape_bg_gray_radius10);
                // Hides the failure text left by an earlier timeout.
                group_fail_tv.setVisibility(View.GONE);
                break;
            case 2://已扫码登录，点击群发
                group_button_tv.setText(scanDoneHint);
                break;
            case 3://群发中...
                group_button_tv.setText("群发中...");
                group_button_tv.setBackgroundResource(R.drawable.shape_bg_gray_radius10);
                break;

            case -1://全部发送完毕
                group_button_tv.setText("已全部发送完毕");
                group_button_tv.setBackgroundResource(R.drawable.shape_bg_gray_radius10);
                break;

            case 0://获取二维码
                group_button_tv.setText("获取二维码");
                break;
            default:
                break;
        }
    }


    /**
     * With a non-empty list this needs groupSelectAdapter to exist, which is why every caller
     * shows the dialog first.
     */
    private void updateGroupList() {
        if (groupWxNames == null || groupWxNames.isEmpty()) {
            if (groupSelectDialog != null) {
                groupSelectDialog.dismiss();
            }
            showToastLong("您的通讯录里暂时没有已保存的群，请把待发送的群保存到通讯录后再做群发操作。");
        } else {
            groupSelectAdapter.setGroups(groupWxNames);
        }
    }

    /**
     * Example: startTime 10,000 ms and now 61,000 ms gives 51,000 > 50,000, so the image is
     * cleared, the failure text shown and the button reset to status 0; at 40,000 ms elapsed
     * another login check is made instead.
     */
    private void checkQrTimeout() {
        Logger.logError("System.currentTimeMillis() - startTime == " + (System.currentTimeMillis() - startTime));
        if (System.currentTimeMillis() - startTime > 50000) {
            // No new message is scheduled on this path, so polling ends here.
            startTime = 0;
            group_fail_tv.setVisibility(View.VISIBLE);
            // Resource id 0 clears the image.
            group_qr_iv.setImageResource(0);
            setStatus(0);
        } else {
            checkLoginStatus();
        }
    }

    /**
     * Re-sets the whole list on the adapter and scrolls to the new last item.
     */
    private void appendMessage(String message) {
        messageList.add(message);
        messageAdapter.setItems(messageList);
        group_message_rv.smoothScrollToPosition(messageList.size() - 1);
    }


    //二维码
    private void requestQrCode() {
        Logger.logError("System.currentTimeMillis() - startTime == " + System.currentTimeMillis());

        // Success draws the QR code and starts polling; on error only the -5 code is acted on.
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleQrResponse((ApiResponse<QrData>) object);
            }

            @Override
            public void onError(String message, Throwable e) {
                if (!TextUtils.isEmpty(message)) {
                    // For -5, the group JSON from getGroupWxNameByApi is loaded instead of a QR
                    // code. The earlier selection is restored and the state jumps to 2, so the
                    // next click opens the dialog.
                    if ("-5".equals(message)) {
                        String groupWxNameStr = getGroupWxNameByApi();
                        groupWxNames = new Gson().fromJson(groupWxNameStr,
                                new TypeToken<ArrayList<WechatUser>>() {
                                }.getType());
                        showGroupSelectDialog();
                        updateGroupList();
                        // A null stored selection becomes an empty list, so nothing is
                        // preselected.
                        groupSelectAdapter.setSelection(getGroupWxNameSelect() == null ? new ArrayList<String>() : getGroupWxNameSelect());
                        setStatus(2);
                    }
                }
            }

            private void handleQrResponse(ApiResponse<QrData> response) {
                // An empty QR string leaves the old image but still moves to status 1 and starts
                // polling.
                if (!TextUtils.isEmpty(response.getData().getQr_string())) {
                    group_qr_iv.setImageBitmap(SystemUtils.createSquareQrCode(response.getData().getQr_string(),
                            (int) getResources().getDimension(R.dimen.px200)));
                }
                setStatus(1);
                group_fail_tv.setVisibility(View.GONE);
                // The first poll is 3 s later, and startTime set just after starts the 50 s
                // timeout.
                handler.sendEmptyMessageDelayed(3, 3000);
                startTime = System.currentTimeMillis();
            }
        }, new TypeToken<ApiResponse<QrData>>() {
        }.getType()).getWechatQrCode(getToken());
    }

    // 发送群
    private void sendGroupMessage(final String type, final String text, final String imageUrl) {
        // The adapter reports selections as strings of list positions, each parsed and looked up
        // in groupWxNames; for example ["0","2"] picks the first and third groups, and an empty
        // selection serializes to an empty JSON array.
        ArrayList<WechatUser> selectedGroups = new ArrayList<>();
        for (String pos : groupSelectAdapter.getSelection()) {
            int i = Integer.parseInt(pos);
            selectedGroups.add(groupWxNames.get(i)); // 把选择的值记录下来
        }

        // The same position strings are saved; the -5 path reads them back through
        // getGroupWxNameSelect.
        setGroupWxNameSelect(groupSelectAdapter.getSelection()); // 记录已选择的

        selectedGroupsJson = new Gson().toJson(selectedGroups,
                new TypeToken<ArrayList<WechatUser>>() {
                }.getType());
        // The button stays in the sending state until a wechat_send_end push sets -1 or an error
        // returns it to 2.
        setStatus(3);
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleSendResponse((ApiResponse) object);
            }

            // Success changes nothing; completion is reported by the wechat_send_end push instead.
            private void handleSendResponse(ApiResponse response) {
            }

            @Override
            public void onError(String message, Throwable e) {
                setStatus(2);
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType(), null, false).sendWechatGroupMessage(getToken(), type, text, imageUrl, selectedGroupsJson);

    }

    /**
     * Only what=3 is handled; it runs checkQrTimeout when the activity has not been collected.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<GroupMessageByApiActivity> activityRef;

        public MessageHandler(GroupMessageByApiActivity activity) {
            activityRef = new WeakReference<GroupMessageByApiActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GroupMessageByApiActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 3:
                    activity.checkQrTimeout();
                    break;
            }
        }
    }

    /**
     * An error reply counts as not yet logged in and schedules the next check 3 s later. Success
     * sets status 2, clears startTime and schedules nothing, which stops polling.
     */
    private void checkLoginStatus() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleLoginResponse((ApiResponse) object);
            }

            @Override
            public void onError(String message, Throwable e) {
                handler.sendEmptyMessageDelayed(3, 3000);
            }

            private void handleLoginResponse(ApiResponse response) {
                setStatus(2);
                startTime = 0;
            }
        }, new TypeToken<ApiResponse>() {
        }.getType(), null, false).checkWechatLogin(getToken());
    }

    /**
     * The dialog and adapter are built on the first call only and reused afterwards. The adapter
     * takes groupWxNames as it is then, possibly null, and is later filled through setGroups.
     */
    private void showGroupSelectDialog() {
        if (groupSelectDialog == null) {
            final View view = LayoutInflater.from(this).inflate(R.layout.view_group_select, null);
            RecyclerView selectRecyclerView = (RecyclerView) view.findViewById(R.id.select_rv);
            selectRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            groupSelectAdapter = new GroupNameAdapter(this, groupWxNames);
            selectRecyclerView.setAdapter(groupSelectAdapter);
            groupSelectDialog = new AlertDialog.Builder(this)
                    .setView(view).setMessage("请选择要发送的群").setPositiveButton("发送", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Needs mShareData from the launching intent.
                            sendGroupMessage(mShareData.getType(), mShareData.getText(), mShareData.getImageUrl());
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).create();
            // v is the same view, so both heights are equal. Content taller than the screen width
            // is capped to that width, e.g. 1400 px tall on a 1080 px wide screen becomes 1080 px
            // with MATCH_PARENT width.
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int height = v.getHeight();
                    int contentHeight = view.getHeight();
                    Logger.logError("高度 == " + height + " /  / " + contentHeight);

                    int screenWidth = getDisplayMetrics().widthPixels;
                    if (contentHeight > screenWidth) {
                        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,screenWidth));
                    }
                }
            });
        }

        groupSelectDialog.show();
    }

    /**
     * One dialog is reused and only its message replaced, so repeated pushes update the text
     * rather than stacking dialogs.
     */
    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }

    /**
     * Fresh metrics of the default display on each call; only widthPixels is read.
     */
    private DisplayMetrics getDisplayMetrics() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

}
