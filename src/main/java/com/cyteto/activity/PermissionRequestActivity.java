/*
 * Shown after the storage read permission is refused. It offers a new request or the app's system
 * settings page, and it closes itself once the permission is held. On a grant it sends
 * PERMISSION_GRANT through MessageDeliverHelper before finishing, and back sends CLOSE_APP, so a
 * registered listener such as SplashActivity can continue or close.
 */
package com.cyteto.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.cyteto.bus.MessageDeliverHelper;
import com.cyteto.collage.R;
import com.cyteto.util.CommonUtil;

public class PermissionRequestActivity extends PermissionBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_collage_permission_request);
        findViewById(R.id.bt_open).setOnClickListener(this);
        findViewById(R.id.bt_setting).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a grant made in system settings is noticed when the user
        // returns.
        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            MessageDeliverHelper.getInstance().messageGo(MessageDeliverHelper.MessageTag.PERMISSION_GRANT);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_open) {
            requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        } else if (id == R.id.bt_setting) {
            CommonUtil.goAppDetailSettingIntent(this);
        }
    }

    @Override
    protected void onPermissionResult(String[] permissions, int[] grantResults) {
        // An empty result array, as the platform returns for an interrupted request, leaves this
        // screen open.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            MessageDeliverHelper.getInstance().messageGo(MessageDeliverHelper.MessageTag.PERMISSION_GRANT);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        MessageDeliverHelper.getInstance().messageGo(MessageDeliverHelper.MessageTag.CLOSE_APP);
        super.onBackPressed();
    }
}
