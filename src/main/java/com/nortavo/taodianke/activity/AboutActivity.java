/*
 * Shows the about screen. It fills the version label with a fixed string and, when a button is
 * tapped, logs that button's current width. The toolbar title is always the aboutUs string.
 */
package com.nortavo.taodianke.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.util.Logger;

public class AboutActivity extends BaseActivity {
    Button sizeButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView textView = (TextView) findViewById(R.id.version_tv);
        textView.setText("3.0.1");
        sizeButton = (Button) findViewById(R.id.getSize);
        sizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getWidth returns the laid-out width in pixels, which is 0 before the first
                // layout pass.
                Logger.logError("width == "+sizeButton.getWidth());
            }
        });
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String childTitle) {
        // childTitle is ignored, so the title stays fixed whatever the caller supplies.
        super.setToolbarTitle(toolbar, getString(R.string.aboutUs));
    }
}
