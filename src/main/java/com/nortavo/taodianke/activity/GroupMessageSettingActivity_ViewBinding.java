/*
 * Wires GroupMessageSettingActivity's views through Butter Knife: the constructor looks up the two
 * text fields and the spinner by id into the target's fields, failing if any is missing or of the
 * wrong type, and makes the save view call saveSetting through a debouncing click listener. unbind
 * reverses this, clearing the fields and the listener, and a second call throws
 * IllegalStateException.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

public class GroupMessageSettingActivity_ViewBinding<T extends GroupMessageSettingActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener from the save view.
     */
    private View groupSaveView;

    @UiThread
    public GroupMessageSettingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.group_wx_name_et = Utils.findRequiredViewAsType(source, R.id.group_wx_name_et, "field 'group_wx_name_et'", EditText.class);
        target.group_qq_num_et = Utils.findRequiredViewAsType(source, R.id.group_qq_num_et, "field 'group_qq_num_et'", EditText.class);
        target.select_sp = Utils.findRequiredViewAsType(source, R.id.select_sp, "field 'select_sp'", Spinner.class);
        view = Utils.findRequiredView(source, R.id.group_save_tv, "method 'saveSetting'");
        groupSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveSetting();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so this check makes repeated unbinding fail
        // loudly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.group_wx_name_et = null;
        target.group_qq_num_et = null;
        target.select_sp = null;

        groupSaveView.setOnClickListener(null);
        groupSaveView = null;

        this.target = null;
    }
}
