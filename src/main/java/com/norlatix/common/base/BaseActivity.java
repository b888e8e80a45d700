package com.norlatix.common.base;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Base of the wallet SDK's activities, and the container of its pages: started with the extra
 * "fragment" (a Fragment class name) and optionally "fragmentArguments" (a Bundle), it shows that
 * fragment with those arguments. Subclasses set up in {@link #doCreate} and clean up in
 * {@link #doDestroy}.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doCreate(savedInstanceState);
    }

    /** Shows the page named by the intent on first creation; a recreated one is restored. */
    protected void doCreate(Bundle savedInstanceState) {
        String fragmentName = getIntent().getStringExtra("fragment");
        if (savedInstanceState != null || TextUtils.isEmpty(fragmentName)) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), fragmentName);
        fragment.setArguments(getIntent().getBundleExtra("fragmentArguments"));
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, fragmentName)
                .commit();
    }

    @Override
    protected void onDestroy() {
        doDestroy();
        super.onDestroy();
    }

    protected void doDestroy() {
    }
}
