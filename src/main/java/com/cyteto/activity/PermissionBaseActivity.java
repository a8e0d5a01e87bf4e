/*
 * Base for activities that ask for runtime permissions. requestPermission sends every request with
 * one fixed code, and onRequestPermissionsResult forwards only results carrying that code to
 * onPermissionResult, which subclasses override. hasPermission checks whether a single permission
 * is granted right now.
 */
package com.cyteto.activity;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionBaseActivity extends BaseActivity {
    private final int REQUST_CODE = 100;

    protected void requestPermission(String[] permission) {
        ActivityCompat.requestPermissions(this, permission, REQUST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUST_CODE:
                onPermissionResult(permissions, grantResults);
                break;
        }
    }

    protected boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Empty by default, so results are ignored unless a subclass overrides this.
     */
    protected void onPermissionResult(String[] permissions, int[] grantResults) {
    }
}
