/*
 * A plain host Activity that hands each lifecycle callback and activity result to FqGame and
 * records every SDK callback, in order, in results. Login starts only inside init's success
 * callback, so results holds either a single init failure or an init success followed by one login
 * line. Tests poll the size of results to know when each step has answered.
 */
package com.talvemex.fqgamesdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.common.FqGame;
import com.talvemex.fqgamesdk.result.IResult;
import java.util.ArrayList;
import java.util.List;

/** The game's part: a plain game Activity that forwards its lifecycle to FqGame, inits, then logs in. */
public class ExampleGameActivity extends Activity {
    /** What each callback received, in order. */
    public final List<String> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FqGame.onCreate runs before init, the same order LoginTest.initGame and
        // ExampleGame.initAndAutologin use.
        FqGame.onCreate(this);
        FqGame.init(this, new IResult<String>() {
            @Override
            public void onSuccess(String result) {
                report("init onSuccess: " + result);
                // Started from init's onSuccess, so login can never run before init has answered,
                // and an init failure never reaches it.
                FqGame.login(ExampleGameActivity.this, new IResult<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo info) {
                        report("login onSuccess: uid " + info.getUid());
                    }

                    @Override
                    public void onFail(String error) {
                        report("login onFail: " + error);
                    }
                });
            }

            @Override
            public void onFail(String error) {
                report("init onFail: " + error);
            }
        });
    }

    private void report(String line) {
        results.add(line);
        System.out.println("[game] " + line);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FqGame.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FqGame.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FqGame.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so results of activities the SDK started for this Activity reach it; LoginTest
        // makes the same call by hand on a plain Activity.
        FqGame.onActivityResult(this, requestCode, resultCode, data);
    }
}
