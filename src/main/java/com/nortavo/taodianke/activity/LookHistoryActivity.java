/*
 * Lists the goods the user has viewed and opens login or a goods detail page when one is tapped.
 * onResume reloads the history each time the screen returns, turning the stored map's values into
 * a reversed list for the adapter. The adapter gets the handler and reports taps as messages whose
 * what is 2; the handler sends the user to login when there is no token, else to the details. The
 * handler holds the activity weakly, so queued messages do not keep it alive.
 */
package com.nortavo.taodianke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.adapter.GoodsAdapter;
import com.nortavo.taodianke.model.GoodsItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class LookHistoryActivity extends BaseActivity {

  @BindView(R.id.refresh_rl)
  SmartRefreshLayout refresh_rl;
  @BindView(R.id.recycler_view)
  RecyclerView goods_rv;
  @BindView(R.id.empty_tv)
  TextView empty_tv;

  private final GoodsHandler handler = new GoodsHandler(this);
  private GoodsAdapter historyAdapter;

  private static class GoodsHandler extends Handler {
    private final WeakReference<LookHistoryActivity> activityRef;

    public GoodsHandler(LookHistoryActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      LookHistoryActivity activity = activityRef.get();

      switch (msg.what){
        // item clicked in the adapter
        case 2:
          // Tap messages with no item are ignored.
          if (msg.obj != null){
            if (TextUtils.isEmpty(activity.getToken())){
              activity.openLogin();
            }else {
              activity.openGoodsDetail((GoodsItem)msg.obj);
            }
          }
          break;
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_look_history);
    init();
  }

  @Override
  public void setToolbarTitle(Toolbar toolbar, String title) {
    super.setToolbarTitle(toolbar, getString(R.string.lookHistory));
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reading the history here rather than in init keeps the list current after returning from a
    // detail page.
    HashMap map = getLookHistory();
    ArrayList<GoodsItem> items = null;
    // A null map shows the empty text and hands the adapter null; a non-null map hides it even
    // when it has no entries.
    if (map == null){
      items = null;
      empty_tv.setVisibility(View.VISIBLE);
    }else {
      empty_tv.setVisibility(View.GONE);
      items = new ArrayList<>();
      items.addAll(map.values());
      // Reversing flips the map's iteration order, for example values A, B, C become C, B, A.
      Collections.reverse(items);
    }

    historyAdapter.setItems(items);
  }

  private void init(){
    ButterKnife.bind(this);
    goods_rv.setLayoutManager(new LinearLayoutManager(this));
    historyAdapter = new GoodsAdapter(this, null, handler);
    goods_rv.setAdapter(historyAdapter);
    // Load-more is off because the whole history is loaded at once.
    refresh_rl.setEnableLoadmore(false);
  }

  private void openLogin(){
    Intent intent = new Intent(this, LoginActivity.class);
    startActivity(intent);
  }

  private void openGoodsDetail(GoodsItem item){
    Intent intent = new Intent(this, GoodsDetailsActivity.class);
    // The detail screen gets the id, the goods type and the whole item.
    intent.putExtra("num_iid", item.getNum_iid());
    intent.putExtra("goods_type", item.getGoods_type());
    intent.putExtra("data", item);
    startActivity(intent );
  }
}
