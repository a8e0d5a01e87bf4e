/*
 * Shows the finished collage, whose path arrives through GlobalData's param object, and writes a
 * watermarked copy to the app's external tmp folder. It shares either file to a chosen app or
 * through IntentUtil with no target package. The alpha of the watermark toggle view is the only
 * watermark state: alpha 1 shares collageWM.jpg, and anything else shares the original. The ad SDK
 * is forwarded every lifecycle and activity-result callback, and onCreate shows an interstitial if
 * one can be shown. Done asks ActivitySet to finish all tracked activities.
 */
package com.cyteto.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.cyteto.bus.ActivitySet;
import com.cyteto.bus.GlobalData;
import com.cyteto.bus.UMengUtil;
import com.cyteto.collage.R;
import com.cyteto.util.CommonUtil;
import com.cyteto.util.FileUtil;
import com.cyteto.util.IntentUtil;
import com.soulgame.sgsdk.tgsdklib.TGSDK;

import java.io.File;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Target package names passed to IntentUtil.shareImage, each together with its own string
     * resource.
     */
    private final String PACKAGE_INSTAGRAM = "com.instagram.android";
    private final String PACKAGE_FACEBOOK = "com.facebook.katana";
    private final String PACKAGE_WHATSAPP = "com.whatsapp";

    String photoPath;
    String photoWMPath;
    Bitmap orgBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_collage_share);
        ActivitySet.getInstance().addActivity(this);
        String shareTmpPath = getExternalFilesDir("tmp").toString();
        FileUtil.createFolder(shareTmpPath);
        // Fixed file name, so each visit overwrites the previous watermarked file.
        photoWMPath = shareTmpPath + "/collageWM.jpg";
        photoPath = (String) GlobalData.getInstance().getParamObject();
        // 手机内存不够时，系统会销毁
        if (photoPath == null && savedInstanceState != null && !savedInstanceState.isEmpty()) {
            // finish() only schedules the close, so the rest of onCreate still runs with the
            // restored path.
            photoPath = savedInstanceState.getString("SAVE_PATH");
            Log.e("hui", "savedInstanceState: " + photoPath);
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }

        // 加载原图并生成水印图片
        orgBitmap = BitmapFactory.decodeFile(photoPath);
        // If the decode returns null for a missing or unreadable file, no watermark file is
        // written and the image view is given null.
        if (orgBitmap != null) {
            addWaterMark(orgBitmap, photoWMPath);
        }

        final ImageView imageView = (ImageView) findViewById(R.id.iv_photo_wall);
        imageView.setImageBitmap(orgBitmap);
        // 按图片宽高比调整显示尺寸
        imageView.post(new Runnable() {
            @Override
            public void run() {
                if (orgBitmap == null)
                    return;
                // Portrait 1200x1600 gives 1.333, so in a view 900 wide the height becomes 900 and
                // the width 675. Landscape 1600x1200 gives 0.75, so the height becomes 675 and the
                // width is unchanged.
                float heightToWidth = orgBitmap.getHeight() * 1.0f / orgBitmap.getWidth();
                if (heightToWidth >= 1) {
                    imageView.getLayoutParams().height = imageView.getWidth();
                    imageView.getLayoutParams().width = (int) (imageView.getWidth() * 1.f / heightToWidth);
                    imageView.requestLayout();
                } else {
                    imageView.getLayoutParams().height = (int) (imageView.getWidth() * heightToWidth);
                    imageView.requestLayout();
                }
            }
        });

        findViewById(R.id.iv_water_mark).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share_done).setOnClickListener(this);
        findViewById(R.id.iv_ins).setOnClickListener(this);
        findViewById(R.id.iv_facebook).setOnClickListener(this);
        findViewById(R.id.iv_whatsapp).setOnClickListener(this);
        findViewById(R.id.iv_more).setOnClickListener(this);
        showInterstitialAd();
    }

    private void showInterstitialAd() {
        if (TGSDK.couldShowAd("YOUR_TGSDK_AD_SCENE_ID")) {
            TGSDK.showAd(this, "YOUR_TGSDK_AD_SCENE_ID");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        TGSDK.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TGSDK.onStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TGSDK.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TGSDK.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TGSDK.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TGSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("SAVE_PATH", photoPath);
    }

    @Override
    public void onClick(View v) {
        // The watermark state is read before the branch, so a tap on the toggle itself computes a
        // share path that goes unused.
        boolean isWM = isViewVisible(findViewById(R.id.iv_water_mark));
        String sharePath = isWM ? photoWMPath : photoPath;

        int id = v.getId();
        if (id == R.id.iv_water_mark) {
            boolean isVisible = isViewVisible(v);
            // Flips between alpha 0 and 1, the only two values isViewVisible can tell apart.
            v.setAlpha(isVisible ? 0.f : 1.f);
        } else if (id == R.id.iv_back) {
            UMengUtil.Share.share_Back(this);
            finish();
        } else if (id == R.id.iv_share_done) {
            UMengUtil.Share.share_HOME(this);
            ActivitySet.getInstance().finishAll();
            finish();
        } else if (id == R.id.iv_ins) {
            UMengUtil.Share.share_Instagram(this);
            // The original or watermarked file is chosen by the toggle state read above, at the
            // moment of the tap.
            IntentUtil.shareImage(this, Uri.fromFile(new File(sharePath)), PACKAGE_INSTAGRAM, R.string.m_no_instagram);
        } else if (id == R.id.iv_facebook) {
            UMengUtil.Share.share_Facebook(this);
            IntentUtil.shareImage(this, Uri.fromFile(new File(sharePath)), PACKAGE_FACEBOOK, R.string.m_no_facebook);
        } else if (id == R.id.iv_whatsapp) {
            UMengUtil.Share.share_WhatsApp(this);
            IntentUtil.shareImage(this, Uri.fromFile(new File(sharePath)), PACKAGE_WHATSAPP, R.string.m_no_whatsapp);
        } else if (id == R.id.iv_more) {
            UMengUtil.Share.share_More(this);
            IntentUtil.shareImage(this, Uri.fromFile(new File(sharePath)), null, 0);
        }
    }

    private Uri getUri(String filePath) {
        Uri uri;
        // Only API level 24 exactly gets a content Uri from a MediaStore insert; every other level
        // uses a file Uri.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, filePath);
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            uri = Uri.fromFile(new File(filePath));
        }
        return uri;
    }

    private void addWaterMark(Bitmap bitmap, String photoWMPath) {
        Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.mipmap.new_collage_watermark);
        // Reassigns only the local parameter; the orgBitmap field keeps the reference it already
        // had.
        bitmap = CommonUtil.addWatermark(this, bitmap, watermark);
        FileUtil.saveBitmap(bitmap, photoWMPath);
    }

    private boolean isViewVisible(View view) {
        // Exact float comparison, so only an alpha of exactly 1 counts as visible.
        return view.getAlpha() == 1.f;
    }
}
