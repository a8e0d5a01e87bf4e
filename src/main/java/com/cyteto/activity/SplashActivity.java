/*
 * Entry screen that makes sure storage read permission is held, then runs DataInitWork.init on a
 * background thread and opens MainActivity. If the system prompt is refused, it opens
 * PermissionRequestActivity and waits for that screen's PERMISSION_GRANT or CLOSE_APP message. The
 * MessageDeliverHelper listener that receives these is registered in onCreate and removed in
 * onDestroy.
 */
package com.cyteto.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.cyteto.DataInitWork;
import com.cyteto.bus.MessageDeliverHelper;
import com.cyteto.collage.R;

public class SplashActivity extends PermissionBaseActivity implements MessageDeliverHelper.OnMessageListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("hui", " SplashActivity oncreate");
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        setContentView(R.layout.activity_new_collage_splash);

        MessageDeliverHelper.getInstance().addListener(this);
        if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
            requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        else
            initWork();
    }

    @Override
    public boolean onMessage(MessageDeliverHelper.MessageTag messageTag) {
        if (messageTag == MessageDeliverHelper.MessageTag.PERMISSION_GRANT) {
            initWork();
        } else if (messageTag == MessageDeliverHelper.MessageTag.CLOSE_APP) {
            finish();
        }
        // Returning false means the message is not claimed here, unlike a true return, which stops
        // NewCollagePhotoSelectActivity's back handling.
        return false;
    }

    @Override
    protected void onPermissionResult(String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initWork();
        } else {
            Intent intent = new Intent(this, PermissionRequestActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        MessageDeliverHelper.getInstance().removeListener(this);
        super.onDestroy();
    }

    private void initWork() {
        // Init runs off the main thread. MainActivity is started only after init returns, and then
        // the splash finishes itself.
        new Thread() {
            @Override
            public void run() {
                super.run();
                DataInitWork.init(getApplicationContext());
                startHomeActivity();
                finish();
            }
        }.start();
    }

    private void startHomeActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
    }
}
