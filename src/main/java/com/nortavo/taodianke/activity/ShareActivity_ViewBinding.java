/*
 * Connects a ShareActivity's layout to its ten view fields and wires three click targets. The back
 * icon calls returnClick, the image-failure text calls reloadImage, and the template row calls
 * editModel. Views that are both a field and a click target are looked up once, cast for the field
 * and kept here with their listener. unbind nulls every field and detaches the three listeners,
 * and must be called only once.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

public class ShareActivity_ViewBinding<T extends ShareActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View failView;

  private View editModelView;

  @UiThread
  public ShareActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.goods_details_secret_et = Utils.findRequiredViewAsType(source, R.id.goods_details_secret_et, "field 'goods_details_secret_et'", TextView.class);
    target.goods_details_pic_iv = Utils.findRequiredViewAsType(source, R.id.goods_details_pic_iv, "field 'goods_details_pic_iv'", ImageView.class);
    target.share_platform_rv = Utils.findRequiredViewAsType(source, R.id.share_platform_rv, "field 'share_platform_rv'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // back_iv is found as a plain View so the same instance serves both as the target's field and
    // as the click source for returnClick.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'back_iv' and method 'returnClick'");
    target.back_iv = Utils.castView(view, R.id.back_iv, "field 'back_iv'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.returnClick();
      }
    });
    target.share_qr_code_switch = Utils.findRequiredViewAsType(source, R.id.share_qr_code_switch, "field 'share_qr_code_switch'", SwitchCompat.class);
    // The failure text is bound the same way, so tapping the visible message itself retries the
    // image via reloadImage.
    view = Utils.findRequiredView(source, R.id.goods_details_fail_tv, "field 'goods_details_fail_tv' and method 'reloadImage'");
    target.goods_details_fail_tv = Utils.castView(view, R.id.goods_details_fail_tv, "field 'goods_details_fail_tv'", TextView.class);
    failView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reloadImage();
      }
    });
    target.pid_sp = Utils.findRequiredViewAsType(source, R.id.pid_sp, "field 'pid_sp'", Spinner.class);
    target.share_guide_ll = Utils.findRequiredViewAsType(source, R.id.share_guide_ll, "field 'share_guide_ll'", LinearLayout.class);
    target.share_zone_text_tv = Utils.findRequiredViewAsType(source, R.id.share_zone_text_tv, "field 'share_zone_text_tv'", TextView.class);
    // edit_model_ll has no field on the target; this binding's own reference is the only handle
    // unbind has for removing its listener.
    view = Utils.findRequiredView(source, R.id.edit_model_ll, "method 'editModel'");
    editModelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editModel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.goods_details_secret_et = null;
    target.goods_details_pic_iv = null;
    target.share_platform_rv = null;
    target.toolbar = null;
    target.back_iv = null;
    target.share_qr_code_switch = null;
    target.goods_details_fail_tv = null;
    target.pid_sp = null;
    target.share_guide_ll = null;
    target.share_zone_text_tv = null;

    // Listeners are detached as well as references dropped, so a late tap can't reach a target
    // whose fields are now null.
    backView.setOnClickListener(null);
    backView = null;
    failView.setOnClickListener(null);
    failView = null;
    editModelView.setOnClickListener(null);
    editModelView = null;
  }
}
