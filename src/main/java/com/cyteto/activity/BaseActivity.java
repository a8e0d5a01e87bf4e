/*
 * Base for the app's activities. It reports resume and pause to the Umeng analytics agent. It also
 * offers one lazily built, non-cancelable waiting dialog per activity, which is dismissed in
 * onDestroy.
 */
package com.cyteto.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cyteto.bus.ActivitySet;
import com.cyteto.collage.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every activity removes itself from ActivitySet when destroyed, and its waiting dialog
        // goes with it.
        ActivitySet.getInstance().removeActivity(this);
        dismissWaitingDialog2();
    }

    private Dialog mWaitingDialog;

    public void showWaitingDialog2() {
        // The dialog is built once and reused. show() runs before setContentView, so the dialog's
        // own onCreate has set its default layout, which the inflated layout then replaces.
        if (mWaitingDialog == null && !isFinishing()) {
            ProgressDialog dialog = new ProgressDialog(this, R.style.Theme_Dialog_Transparent);
            dialog.setCancelable(false);
            mWaitingDialog = dialog;
            mWaitingDialog.show();
            View v = getLayoutInflater().inflate(R.layout.dialog_waiting, null);
            mWaitingDialog.setContentView(v);
        }
        // If the activity was already finishing on the first call, mWaitingDialog stays null and
        // this check also skips show.
        if (!isFinishing()) {
            mWaitingDialog.show();
        }
    }

    public void dismissWaitingDialog2(){
        // Does nothing when no dialog was built or it is already hidden. The dialog object is kept
        // for later reuse.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()){
            mWaitingDialog.dismiss();
        }
    }

}
