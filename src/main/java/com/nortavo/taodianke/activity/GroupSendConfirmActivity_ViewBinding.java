/*
 * Binds GroupSendConfirmActivity's views through Butter Knife: the constructor fills the target's
 * two checkboxes, zone list, send label and bottom layout from the source view, and attaches
 * debouncing click listeners that call startShare, wxSelect and qqSelect. unbind clears those
 * fields, detaches all three listeners and drops the target, so it can succeed only once.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

public class GroupSendConfirmActivity_ViewBinding<T extends GroupSendConfirmActivity> implements Unbinder {
    protected T target;
    /**
     * The three clicked views are held here so unbind can detach their listeners; the WeChat and
     * QQ rows have no field on the target.
     */
    private View groupBottomView;
    private View groupWxView;
    private View groupQqView;

    @UiThread
    public GroupSendConfirmActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.group_wx_cb = Utils.findRequiredViewAsType(source, R.id.group_wx_cb, "field 'group_wx_cb'", CheckBox.class);
        target.group_qq_cb = Utils.findRequiredViewAsType(source, R.id.group_qq_cb, "field 'group_qq_cb'", CheckBox.class);
        target.group_zone_rv = Utils.findRequiredViewAsType(source, R.id.group_zone_rv, "field 'group_zone_rv'", RecyclerView.class);
        target.group_send_tv = Utils.findRequiredViewAsType(source, R.id.group_send_tv, "field 'group_send_tv'", TextView.class);
        // group_bottom_ll is both a bound field and the click target for startShare, so one lookup
        // serves both and castView checks its type.
        view = Utils.findRequiredView(source, R.id.group_bottom_ll, "field 'group_bottom_ll' and method 'startShare'");
        target.group_bottom_ll = Utils.castView(view, R.id.group_bottom_ll, "field 'group_bottom_ll'", LinearLayout.class);
        groupBottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startShare();
            }
        });
        view = Utils.findRequiredView(source, R.id.group_wx_rl, "method 'wxSelect'");
        groupWxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.wxSelect();
            }
        });
        view = Utils.findRequiredView(source, R.id.group_qq_rl, "method 'qqSelect'");
        groupQqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.qqSelect();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbind sets target to null as its last step, so a second call reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.group_wx_cb = null;
        target.group_qq_cb = null;
        target.group_zone_rv = null;
        target.group_send_tv = null;
        target.group_bottom_ll = null;

        // Listeners are removed before the references are dropped, since afterwards nothing here
        // can reach these views.
        groupBottomView.setOnClickListener(null);
        groupBottomView = null;
        groupWxView.setOnClickListener(null);
        groupWxView = null;
        groupQqView.setOnClickListener(null);
        groupQqView = null;

        this.target = null;
    }
}
