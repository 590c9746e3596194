/*
 * Connects UserFragment to its layout. The constructor looks up each view by id, stores it in the
 * fragment's field, and wires click listeners that call the fragment's handler methods. unbind()
 * reverses this in a fixed order: the fragment's fields are nulled, each listener is removed and
 * its view reference dropped, and the target is cleared last. The constructor must run once the
 * fragment's view exists, and unbind() runs once afterwards; a second call throws.
 */
package com.nortavo.taodianke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

/**
 * Binds UserFragment's view fields and click handlers to the inflated layout, and unbind() clears
 * them again. Every click goes through DebouncingOnClickListener, so a quick double tap does not
 * open a screen twice.
 */
public class UserFragment_ViewBinding<T extends UserFragment> implements Unbinder {
    /**
     * The fragment whose fields are filled and whose methods the listeners call; unbind() sets it
     * to null, which also marks the binding as spent.
     */
    protected T target;

    /**
     * These views are kept only so unbind() can remove their listeners.
     */
    private View userStoreLlView;
    private View userGeneralizeIvView;
    private View userLinkRlView;
    private View userWxRlView;
    private View userMySubRlView;
    private View userHistoryRlView;
    private View userPosterRlView;
    private View userShareIvView;
    private View userAboutIvView;
    private View knowTvView;
    private View spaceView;
    private View userLlView;
    private View userSettingIvView;
    private View userServiceIvView;
    private View userUpdateIvView;
    private View userGeneralizeLlView;

    /**
     * Must run on the UI thread. Every findRequired lookup throws if the id is missing from the
     * layout, so frag_user has to contain each id used by UserFragment.
     */
    @UiThread
    public UserFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused holder for each view that has both a field and a click method, so the view is
        // looked up once and then cast.
        View view;
        // guide_v is kept as a plain View, so findRequiredView needs no type check; it still
        // throws if the id is absent.
        target.guide_v = Utils.findRequiredView(source, R.id.guide_v, "field 'guide_v'");
        // findRequiredViewAsType finds and casts in one step, so a layout view of another class
        // fails here at bind time rather than at first use.
        target.user_avatar_iv = Utils.findRequiredViewAsType(source, R.id.user_avatar_iv, "field 'user_avatar_iv'", ImageView.class);
        target.user_username_tv = Utils.findRequiredViewAsType(source, R.id.user_username_tv, "field 'user_username_tv'", TextView.class);
        // The description names both the field and the method, so a missing id reports every
        // member that depended on it.
        view = Utils.findRequiredView(source, R.id.user_store_ll, "field 'user_store_ll' and method 'myStore'");
        target.user_store_ll = Utils.castView(view, R.id.user_store_ll, "field 'user_store_ll'", LinearLayout.class);
        userStoreLlView = view;
        // The listener captures the final target parameter, not the field, so it keeps calling the
        // same fragment until unbind() removes it.
        userStoreLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.myStore();
            }
        });
        // Fields with no click handler need no kept view, since there is no listener for unbind()
        // to remove.
        target.root_rl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'root_rl'", RelativeLayout.class);
        target.menu_ll = Utils.findRequiredViewAsType(source, R.id.menu_ll, "field 'menu_ll'", LinearLayout.class);
        // user_generalize_iv calls generalize(), a different handler from user_generalize_ll
        // further down, which calls shareApp().
        view = Utils.findRequiredView(source, R.id.user_generalize_iv, "field 'user_generalize_iv' and method 'generalize'");
        target.user_generalize_iv = Utils.castView(view, R.id.user_generalize_iv, "field 'user_generalize_iv'", ImageView.class);
        userGeneralizeIvView = view;
        userGeneralizeIvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.generalize();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_link_rl, "field 'user_link_rl' and method 'myLink'");
        target.user_link_rl = Utils.castView(view, R.id.user_link_rl, "field 'user_link_rl'", RelativeLayout.class);
        userLinkRlView = view;
        userLinkRlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.myLink();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_wx_rl, "field 'user_wx_rl' and method 'wxMarketing'");
        target.user_wx_rl = Utils.castView(view, R.id.user_wx_rl, "field 'user_wx_rl'", RelativeLayout.class);
        userWxRlView = view;
        userWxRlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.wxMarketing();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_my_sub_rl, "field 'user_my_sub_rl' and method 'mySub'");
        target.user_my_sub_rl = Utils.castView(view, R.id.user_my_sub_rl, "field 'user_my_sub_rl'", RelativeLayout.class);
        userMySubRlView = view;
        userMySubRlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.mySub();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_history_rl, "field 'user_history_rl' and method 'myHistory'");
        target.user_history_rl = Utils.castView(view, R.id.user_history_rl, "field 'user_history_rl'", RelativeLayout.class);
        userHistoryRlView = view;
        userHistoryRlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.myHistory();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_poster_rl, "field 'user_poster_rl' and method 'sharePoster'");
        target.user_poster_rl = Utils.castView(view, R.id.user_poster_rl, "field 'user_poster_rl'", RelativeLayout.class);
        userPosterRlView = view;
        userPosterRlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sharePoster();
            }
        });
        // Taps on user_share_iv go to feedback(); shareApp() is reached only through
        // user_generalize_ll.
        view = Utils.findRequiredView(source, R.id.user_share_iv, "field 'user_share_iv' and method 'feedback'");
        target.user_share_iv = Utils.castView(view, R.id.user_share_iv, "field 'user_share_iv'", ImageView.class);
        userShareIvView = view;
        userShareIvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.feedback();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_about_iv, "field 'user_about_iv' and method 'about'");
        target.user_about_iv = Utils.castView(view, R.id.user_about_iv, "field 'user_about_iv'", ImageView.class);
        userAboutIvView = view;
        userAboutIvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.about();
            }
        });
        // Plain typed fields again; toolbar must be the support Toolbar class or the cast check
        // throws.
        target.user_version_tv = Utils.findRequiredViewAsType(source, R.id.user_version_tv, "field 'user_version_tv'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.guide_ll = Utils.findRequiredViewAsType(source, R.id.guide_ll, "field 'guide_ll'", LinearLayout.class);
        // know_tv is both a field and the trigger for clickKnow().
        view = Utils.findRequiredView(source, R.id.know_tv, "field 'know_tv' and method 'clickKnow'");
        target.know_tv = Utils.castView(view, R.id.know_tv, "field 'know_tv'", TextView.class);
        knowTvView = view;
        knowTvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickKnow();
            }
        });
        // From here on, views are bound only for clicks. No fragment field is set, the description
        // names just the method, and only the kept view lets unbind() reach them.
        view = Utils.findRequiredView(source, R.id.space_view, "method 'clickSpace'");
        spaceView = view;
        spaceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSpace();
            }
        });
        // userInfo() fires for user_ll; user_avatar_iv and user_username_tv are bound above as
        // fields only and get no listener of their own.
        view = Utils.findRequiredView(source, R.id.user_ll, "method 'userInfo'");
        userLlView = view;
        userLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.userInfo();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_setting_iv, "method 'setting'");
        userSettingIvView = view;
        userSettingIvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setting();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_service_iv, "method 'call'");
        userServiceIvView = view;
        userServiceIvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.call();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_update_iv, "method 'checkUpdate'");
        userUpdateIvView = view;
        userUpdateIvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkUpdate();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_generalize_ll, "method 'shareApp'");
        userGeneralizeLlView = view;
        userGeneralizeLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareApp();
            }
        });
    }

    /**
     * A subclass that overrides unbind() must call this version so the fields and listeners are
     * still cleared.
     */
    @CallSuper
    @Override
    public void unbind() {
        // Read once into a local and checked, so the nulling below works on the fragment as it was
        // at entry.
        T target = this.target;
        // A second unbind() throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Every field set in the constructor is nulled, so the fragment holds no reference into
        // the old view tree.
        target.guide_v = null;
        target.user_avatar_iv = null;
        target.user_username_tv = null;
        target.user_store_ll = null;
        target.root_rl = null;
        target.menu_ll = null;
        target.user_generalize_iv = null;
        target.user_link_rl = null;
        target.user_wx_rl = null;
        target.user_my_sub_rl = null;
        target.user_history_rl = null;
        target.user_poster_rl = null;
        target.user_share_iv = null;
        target.user_about_iv = null;
        target.user_version_tv = null;
        target.toolbar = null;
        target.guide_ll = null;
        target.know_tv = null;

        // Removing each listener breaks the link from the view back to the target.
        userStoreLlView.setOnClickListener(null);
        // Each kept view reference is dropped right after its listener is cleared. A view bound in
        // the constructor but left out here would keep its listener, and through it the fragment.
        userStoreLlView = null;
        userGeneralizeIvView.setOnClickListener(null);
        userGeneralizeIvView = null;
        userLinkRlView.setOnClickListener(null);
        userLinkRlView = null;
        userWxRlView.setOnClickListener(null);
        userWxRlView = null;
        userMySubRlView.setOnClickListener(null);
        userMySubRlView = null;
        userHistoryRlView.setOnClickListener(null);
        userHistoryRlView = null;
        userPosterRlView.setOnClickListener(null);
        userPosterRlView = null;
        userShareIvView.setOnClickListener(null);
        userShareIvView = null;
        userAboutIvView.setOnClickListener(null);
        userAboutIvView = null;
        knowTvView.setOnClickListener(null);
        knowTvView = null;
        // The click-only views are cleared the same way; they have no fragment field to null.
        spaceView.setOnClickListener(null);
        spaceView = null;
        userLlView.setOnClickListener(null);
        userLlView = null;
        userSettingIvView.setOnClickListener(null);
        userSettingIvView = null;
        userServiceIvView.setOnClickListener(null);
        userServiceIvView = null;
        userUpdateIvView.setOnClickListener(null);
        userUpdateIvView = null;
        userGeneralizeLlView.setOnClickListener(null);
        userGeneralizeLlView = null;

        // Cleared last, so the check at the top throws on any later call.
        this.target = null;
    }
}
