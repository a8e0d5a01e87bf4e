/*
 * Shows the home layout and starts NewCollagePhotoSelectActivity when the collage button is
 * tapped; the activity is itself the click listener, and onClick does not check which view was
 * clicked.
 */
package com.cyteto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyteto.collage.R;

/**
 * Home screen, opened by SplashActivity once init is done.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.btn_collage).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, NewCollagePhotoSelectActivity.class));
    }
}
