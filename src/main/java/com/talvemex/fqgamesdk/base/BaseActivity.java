package com.talvemex.fqgamesdk.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.talvemex.fqgamesdk.utils.ActivityStack;

/**
 * Base for SDK activities. It keeps each one on ActivityStack while it lives, so exit can finish
 * them all.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
