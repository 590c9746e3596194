/*
 * Shows the test layout on creation and does nothing else. Both fields are set when the object is
 * built, one to a fixed page address and one to test.png at the root of external storage.
 */
package com.nortavo.taodianke.activity;

import android.os.Bundle;
import android.os.Environment;

import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;

public class TestActivity extends BaseActivity {

    private String url = "http://www.demo-shop.example/member/index.php?app=member&act=portrait";
    String externalPngPath = Environment.getExternalStorageDirectory().getPath() + "/test.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
