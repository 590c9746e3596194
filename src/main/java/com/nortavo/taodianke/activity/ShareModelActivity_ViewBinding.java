/*
 * Connects a ShareModelActivity's layout to its editor, tag grid and 淘口令 row. It makes the reset,
 * save and preview controls call modelReset, saveModel and previewModel. The three clickable views
 * have no target fields and are held here so unbind can detach their listeners. unbind nulls the
 * target's fields and clears those listeners, and throws if called a second time.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

public class ShareModelActivity_ViewBinding<T extends ShareModelActivity> implements Unbinder {
  protected T target;

  private View resetView;

  private View saveView;

  private View previewView;

  @UiThread
  public ShareModelActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.input_et = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'input_et'", EditText.class);
    target.model_tag_rv = Utils.findRequiredViewAsType(source, R.id.model_tag_rv, "field 'model_tag_rv'", RecyclerView.class);
    target.tkl_ll = Utils.findRequiredViewAsType(source, R.id.tkl_ll, "field 'tkl_ll'", LinearLayout.class);
    // Each control is looked up as required, so a layout without it fails when binding rather than
    // on first tap.
    view = Utils.findRequiredView(source, R.id.model_reset_ll, "method 'modelReset'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modelReset();
      }
    });
    view = Utils.findRequiredView(source, R.id.model_save_tv, "method 'saveModel'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveModel();
      }
    });
    view = Utils.findRequiredView(source, R.id.model_preview_tv, "method 'previewModel'");
    previewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.previewModel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.input_et = null;
    target.model_tag_rv = null;
    target.tkl_ll = null;

    resetView.setOnClickListener(null);
    resetView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    previewView.setOnClickListener(null);
    previewView = null;
  }
}
