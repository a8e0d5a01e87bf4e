/*
 * Puts a sticker-type StoreFragment in the frame on first creation and looks up the same instance
 * after a recreation, so mStoreFragment always points at the fragment on screen. Back presses and
 * download confirmations both go to the fragment's finishPage instead of closing the activity
 * directly.
 */
package com.cyteto.sticker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cyteto.sticker.R;
import com.cyteto.sticker.bean.StoreType;
import com.cyteto.sticker.fragment.StoreFragment;

/**
 * Hosts the sticker store. Leaving it, by back or by confirming a download, hands the store's
 * downloaded and removed packs back to the caller.
 */
public class StoreActivity extends AppCompatActivity implements StoreFragment.OnStoreItemDownloadedListener {

	public static final void startActivityForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, StoreActivity.class), requestCode);
	}

	private StoreFragment mStoreFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_store);
		// After a recreation the fragment manager restores the fragment by itself, so adding one
		// again would stack a second store in the frame.
		if (savedInstanceState == null) {
			mStoreFragment = (StoreFragment) StoreFragment.getInstance(StoreType.TYPE_STICKER);
			getSupportFragmentManager().beginTransaction().add(R.id.frame_sticker_store, mStoreFragment).commit();
		} else {
			mStoreFragment = (StoreFragment) getSupportFragmentManager().findFragmentById(R.id.frame_sticker_store);
		}
	}

	@Override
	public void onBackPressed() {
		mStoreFragment.finishPage();
	}

	@Override
	public void onStoreItemDownloadConfirmed() {
		mStoreFragment.finishPage();
	}
}
