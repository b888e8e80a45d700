package com.norlatix.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Base of the wallet SDK's activities, and the container of its pages: started with the extra
 * "fragment" (a Fragment class name) and optionally "fragmentArguments" (a Bundle), it shows that
 * fragment with those arguments. Subclasses set up in {@link #doCreate} (or {@link #handleCreate},
 * called after it), hear activity results in {@link #doActivityResult} and clean up in
 * {@link #doDestroy}. The back key goes to the page shown ({@link BaseFragment#doBackPressed}).
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doCreate(savedInstanceState);
        handleCreate(savedInstanceState);
    }

    protected void handleCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        doActivityResult(requestCode, resultCode, data);
    }

    public void doActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (page instanceof BaseFragment) {
            ((BaseFragment) page).doBackPressed();
        } else {
            super.onBackPressed();
        }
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
