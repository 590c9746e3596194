// Stand-in for ImmersionBar under its obfuscated name "e" (the app uses both names); replaces
// com.gyf.barlibrary.e (not served by any Maven registry). Hands on to the ImmersionBar stand-in.
package com.gyf.barlibrary;

import android.app.Activity;
import android.view.View;

public class e {

    /** setTitleBar */
    public static void a(Activity activity, View titleBar) {
        ImmersionBar.a(activity, titleBar);
    }
}
