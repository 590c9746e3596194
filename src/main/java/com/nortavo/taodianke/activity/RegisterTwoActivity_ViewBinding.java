/*
 * Connects the second registration screen's layout to its activity. The constructor looks up each
 * required view in the given root and stores it in the matching activity field. It also attaches
 * debounced click handlers that call register, sendCode and agreement. Views that carry a handler
 * are also kept in private fields so unbind can detach their listeners later. Construct once per
 * layout and call unbind once; a second call throws.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

/**
 * Generic over the activity type, so a subclass of RegisterTwoActivity can reuse the same binding;
 * target turns null once unbind has run and serves as the already-unbound marker.
 */
public class RegisterTwoActivity_ViewBinding<T extends RegisterTwoActivity> implements Unbinder {
    protected T target;

    private View registerView;
    private View sendCodeView;
    private View agreementView;

    @UiThread
    public RegisterTwoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string is what the lookup reports in its error if the layout has no such
        // view, so it names both the field and the click method that depend on it.
        view = Utils.findRequiredView(source, R.id.register_tv, "field 'register_tv' and method 'register'");
        target.register_tv = Utils.castView(view, R.id.register_tv, "field 'register_tv'", TextView.class);
        // Kept only so unbind can remove this listener; the activity field holds the same view.
        registerView = view;
        // The debouncing listener drops repeat clicks that arrive in quick succession, so a double
        // tap does not call register twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.register();
            }
        });

        target.code_et = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'code_et'", EditText.class);
        target.pw_et = Utils.findRequiredViewAsType(source, R.id.pw_et, "field 'pw_et'", EditText.class);
        target.re_pw_et = Utils.findRequiredViewAsType(source, R.id.re_pw_et, "field 're_pw_et'", EditText.class);
        target.re_recommend_et = Utils.findRequiredViewAsType(source, R.id.re_recommend_et, "field 're_recommend_et'", EditText.class);
        target.recommend_ll = Utils.findRequiredViewAsType(source, R.id.recommend_ll, "field 'recommend_ll'", LinearLayout.class);
        target.cut_down_ll = Utils.findRequiredViewAsType(source, R.id.cut_down_ll, "field 'cut_down_ll'", LinearLayout.class);
        target.cut_down_tv = Utils.findRequiredViewAsType(source, R.id.cut_down_tv, "field 'cut_down_tv'", TextView.class);

        view = Utils.findRequiredView(source, R.id.send_code_tv, "field 'send_code_tv' and method 'sendCode'");
        target.send_code_tv = Utils.castView(view, R.id.send_code_tv, "field 'send_code_tv'", TextView.class);
        sendCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendCode();
            }
        });

        target.cut_tv = Utils.findRequiredViewAsType(source, R.id.cut_tv, "field 'cut_tv'", TextView.class);

        // The agreement view is bound for its click alone; the activity gets no field for it, so
        // this private reference is the only one the binding holds.
        view = Utils.findRequiredView(source, R.id.agreement_tv, "method 'agreement'");
        agreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.agreement();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails here instead of dereferencing the listener views already nulled
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.register_tv = null;
        target.code_et = null;
        target.pw_et = null;
        target.re_pw_et = null;
        target.re_recommend_et = null;
        target.recommend_ll = null;
        target.cut_down_ll = null;
        target.cut_down_tv = null;
        target.send_code_tv = null;
        target.cut_tv = null;

        // Each anonymous listener captures target, so detaching them stops the views from keeping
        // the activity reachable.
        registerView.setOnClickListener(null);
        registerView = null;
        sendCodeView.setOnClickListener(null);
        sendCodeView = null;
        agreementView.setOnClickListener(null);
        agreementView = null;

        // Cleared last so the check above recognises a repeated unbind.
        this.target = null;
    }
}
