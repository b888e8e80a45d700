package com.xiaomi.jr.app.visitor;

import android.os.Bundle;

import com.xiaomi.jr.app.R;
import com.xiaomi.jr.scaffold.BaseActivity;

/**
 * Explains visitor mode: what the app offers before the privacy agreement is accepted.
 */
public class VisitorDescActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.visitor_desc_title);
        setContentView(R.layout.visitor_desc_activity);
    }
}
