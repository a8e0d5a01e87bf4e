/*
 * Hosts the collage editor, a square collage view with a sticker layer on top, driven by
 * navigation fragments that call back into it to preview, apply or cancel template, filter, scale,
 * corner, size, mirror, flip and photo changes. Each change that counts raises currentActionCount,
 * and saving sets both counters to 1, so comparing the two tells whether a new save is allowed and
 * whether leaving should prompt. Sticker images and text stickers come back through
 * onActivityResult and are added to the sticker view. Cancelled previews are undone in
 * onBackPressed from the values kept in the activity's fields.
 */
package com.cyteto.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteto.Constants;
import com.cyteto.Listeners.UserMotionListener;
import com.cyteto.been.MediaData;
import com.cyteto.bus.ActivitySet;
import com.cyteto.bus.GlobalData;
import com.cyteto.bus.MessageDeliverHelper;
import com.cyteto.bus.NavigationFragmentManager;
import com.cyteto.bus.SharePreDataManager;
import com.cyteto.bus.UMengUtil;
import com.cyteto.collage.R;
import com.cyteto.collage2.CollageUtil;
import com.cyteto.collage2.CustomView.CollageCombineView;
import com.cyteto.collage2.DataStruct.CollageImage;
import com.cyteto.collage2.DataStruct.CollageViewDataSet;
import com.cyteto.collage2.Listeners.CollageViewMotionListener;
import com.cyteto.filter.TattooFilter;
import com.cyteto.fragment.AdjustNavigationFragment;
import com.cyteto.fragment.FilterFragment;
import com.cyteto.fragment.GridNavigationFragment;
import com.cyteto.fragment.MainNavigationFragment;
import com.cyteto.fragment.ReplaceNavigationFragment;
import com.cyteto.fragment.SingleEditNavigationFragment;
import com.cyteto.stappsdk.utils.DensityUtil;
import com.cyteto.stappsdk.utils.STImageUtils;
import com.cyteto.sticker.ctrl.StickerManager;
import com.cyteto.sticker.widget.StickerView;
import com.cyteto.text.fragment.FontCacheManager;
import com.cyteto.text.utils.NoCropUtils;
import com.cyteto.util.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Implements the callbacks of the navigation fragments, the collage view, the filter list and the
 * sticker view, so this activity is the one place where their events change the collage.
 */
public class NewCollageEditActivity extends BaseActivity implements UserMotionListener, CollageViewMotionListener
        ,View.OnClickListener, FilterFragment.FilterListListener, StickerView.OnStickerClickListener{

    private StickerView mStickerView;
    private View mStickerViewLayout;
    private StickerManager mStickerManager;

    /**
     * Takes the image list and template from GlobalData in onCreate; almost every editing callback
     * goes through its view controller.
     */
    private CollageCombineView collageCombineView;
    /**
     * Template taken from GlobalData when the activity is created; a cancelled template preview
     * goes back to it, and its border point count is the piece count reported on save.
     */
    private CollageViewDataSet mGridCollageViewDataSet;
    private SingleEditNavigationFragment singleEditNavigationFragment;
    /**
     * Follows the template last applied, so the collage name reported on save matches what is
     * shown; a cancel resets it to mGridCollageViewDataSet.
     */
    private CollageViewDataSet mUMengCollageViewDataSet;

    /**
     * Scale that a cancelled adjust or template preview restores; set through setOldScale and read
     * by getOldScale.
     */
    public int OldScale;
    /**
     * Corner size that a cancelled adjust or template preview restores.
     */
    public int OldCorner = 0;

    //为了统计存图需求加入的计算量---S
    // 用户重要操作总次数
    private int saveActionCount = 0;
    // 当前操作总次数
    private int currentActionCount = 0;
    /**
     * Path of the last save, handed to ShareActivity through GlobalData.
     */
    private String savePath;

    /**
     * Sticker last reported by onStickerSelected; the double-click text result is applied to its
     * view.
     */
    private StickerView.ViewImage mSelectStikcer;

    /**
     * Request codes that tell onActivityResult which branch handles a returned result.
     */
    public static final int STICKER_REQUESTCODE = 1000;
    public static final int TEXT_REQUESTCODE = 1001;
    public static final int TEXT_DoubleClick_REQUESTCODE = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ActivitySet.getInstance().addActivity(this);
        initData();

        List<CollageImage> collageImageList = GlobalData.getInstance()
                                                        .getCollageImageList();
        CollageViewDataSet showTemplate = GlobalData.getInstance()
                .getShowTemplate();
        mGridCollageViewDataSet = showTemplate;
        mUMengCollageViewDataSet = showTemplate;

        // True when the shared editing data is gone, which happens if the process was killed while
        // the activity was in the background.
        boolean abnormalInfo = collageImageList == null
                || showTemplate == null;

        //被系统回收切bundle不空时再继续处理状态恢复
        if (savedInstanceState != null && !savedInstanceState.isEmpty()
                && abnormalInfo) {
            Intent mainIntent = new Intent(this, SplashActivity.class);
            startActivity(mainIntent);
            finish();
            return;
        }

        collageCombineView = (CollageCombineView) findViewById(R.id.ccv_collage_view);
        collageCombineView.getViewController()
                .setCollageImageList(collageImageList);
        collageCombineView.getViewController()
                .setCollageViewDataSet(showTemplate);
        collageCombineView.getViewController()
                .setCollageViewMotionListener(this);
        //拼图显示根据屏幕宽度动态变化---S
        collageCombineView.getLayoutParams().height = CollageUtil.getDisplayMetrics(NewCollageEditActivity.this).widthPixels;
        collageCombineView.getLayoutParams().width = CollageUtil.getDisplayMetrics(NewCollageEditActivity.this).widthPixels;
        collageCombineView.requestLayout();
        //其他资源会绘制在本view上面，
        mStickerView = (StickerView)findViewById(R.id.stickerView);
        mStickerViewLayout = findViewById(R.id.stickerViewlayout);
        mStickerViewLayout.setVisibility(View.VISIBLE);
        mStickerManager = new StickerManager(mStickerView);
        mStickerView.setOnStickerClickListener(this);

        // The sticker layer gets the same square size so stickers line up with the collage under
        // them.
        mStickerViewLayout.getLayoutParams().width = CollageUtil.getDisplayMetrics(NewCollageEditActivity.this).widthPixels;
        mStickerViewLayout.getLayoutParams().height = CollageUtil.getDisplayMetrics(NewCollageEditActivity.this).widthPixels;
        mStickerViewLayout.requestLayout();
        //拼图显示根据屏幕宽度动态变化---E
        initView();
    }

    @Override
    public void onClick(View v) {

        // Saving is allowed when something changed since the last save, or when nothing has been
        // saved yet. A fresh editor has 0 and 0 and may save; right after a save both are 1 and
        // the repeat toast shows; one mirror makes it 2 and 1 and saving is allowed again.
        boolean canSave = saveActionCount != currentActionCount || saveActionCount == 0;
        switch (v.getId()){
            case R.id.iv_back:

                onBackPressed();
                break;

            case R.id.iv_save:

                UMengUtil.Save.
                        setSaveCollageNumber(this,mGridCollageViewDataSet.getBorderPoints().size());
                // 统计用
                UMengUtil.Save.setCollageChoice(this,mGridCollageViewDataSet.getBorderPoints().size(),mUMengCollageViewDataSet.getCollageName());
                Log.e("UMengUtil", "UMengUtil=="+mGridCollageViewDataSet.getBorderPoints().size());
                Log.e("UMengUtil", "UMengUtil=="+mUMengCollageViewDataSet.getCollageName());
                if (canSave) {
                    savePath = createSavePhotoAbsPath();
                    saveImage(savePath);
                    Toast.makeText(this, R.string.str_save_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.str_save_repeat, Toast.LENGTH_SHORT).show();
                }

                // ShareActivity opens even when no new save happened; it gets the path of the
                // previous save.
                GlobalData.getInstance().setParamObject(savePath);
                startActivity(new Intent(this, ShareActivity.class));
                break;

            // A tap on the blank area acts like back, except on the main navigation, where back
            // would close the editor.
            case R.id.v_blank_area:

                if (!(NavigationFragmentManager.getInstance().getTopFragment() instanceof MainNavigationFragment)) {
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Before leaving the top fragment, the preview it may have applied is cancelled: grid
        // restores the template, filter cancels the filter, adjust restores OldScale and
        // OldCorner.
        Fragment fragment = NavigationFragmentManager.getInstance().getTopFragment();
        if (fragment instanceof GridNavigationFragment) {

            onTemplateChange(false, null);
        } else if (fragment instanceof FilterFragment) {

            onFilterClick(false, null, 0);
        } else if (fragment instanceof AdjustNavigationFragment) {

            onScaleChange(false, 0);
            onCornerChange(false, 0);
        }

        // Only on the main navigation with unsaved changes does back ask whether to save;
        // otherwise the BACK_PRESSED message goes out and the default handling pops the fragment
        // or closes the activity.
        boolean saveNotDone = (saveActionCount != currentActionCount);
        boolean onMainNavigationFragment = (fragment instanceof MainNavigationFragment);
        if (saveNotDone && onMainNavigationFragment) {
            ensureSaveOrNot();
        } else {
            MessageDeliverHelper.getInstance().messageGo(MessageDeliverHelper.MessageTag.BACK_PRESSED);
            super.onBackPressed();
        }
        // Runs on every back press, after either path, to hide the navigation container and reset
        // the editing area's background.
        findViewById(R.id.fl_navigation_container_fragment).setVisibility(View.GONE);
        findViewById(R.id.fl_main_area).setBackgroundColor(getResources().getColor(R.color.collage_edit_background));
    }

    @Override
    public void onReadyPhotoReplace() {

        // Makes sure a piece is selected before a replace, so replacePhoto has a target.
        collageCombineView.getViewController().ensureExistSelectedView();
    }

    @Override
    public void onPhotoChange(MediaData mediaData) {

        recordUserSignificantAciton();
        collageCombineView.getViewController().replacePhoto(mediaData.getPath());
        // The new photo is saved in the recent photo list through SharePreDataManager.
        SharePreDataManager.getInstance().addRecentPhoto(new MediaData(0, mediaData.getPath(), "", 0L, 0L));
    }

    @Override
    public void onTemplateChange(boolean apply, CollageViewDataSet dataSet) {

        if (apply) {
            recordUserSignificantAciton();
            // The new template is applied first, then OldScale and OldCorner, so the current
            // spacing and corners carry over to it.
            collageCombineView.getViewController().setCollageViewDataSet(dataSet);
            mUMengCollageViewDataSet = dataSet;

            getResources().getDimensionPixelSize(R.dimen.new_collage_frame_borer_default_width);
            collageCombineView.getViewController().setScale(OldScale);
            collageCombineView.getViewController().setCorner(OldCorner);
        } else {
            // Cancel goes back to the template from onCreate and re-applies the stored scale and
            // corner.
            mUMengCollageViewDataSet = mGridCollageViewDataSet;
            collageCombineView.getViewController().setCollageViewDataSet(mGridCollageViewDataSet);
            collageCombineView.getViewController().setScale(OldScale);
            collageCombineView.getViewController().setCorner(OldCorner);
        }
    }

    @Override
    public void onTemplateFilterChange() {

    }

    @Override
    public void onLayoutChange() {

    }

    @Override
    public void onPieceClick() {

        // The single-piece editor opens only when it is not showing already and no replace is in
        // progress, so a second tap does not add it twice.
        boolean inSelectMode = NavigationFragmentManager.getInstance().getTopFragment() instanceof ReplaceNavigationFragment;
        boolean compatibleBySingle = !singleEditNavigationFragment.isVisible() &&
                !inSelectMode;
        if (compatibleBySingle) {

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.add(R.id.fl_navigation_container, singleEditNavigationFragment);
            // Putting it on the back stack lets back remove it and return to the navigation
            // underneath.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onViewTouch() {

        // Any touch on the collage counts as a change, even if nothing moved, so afterwards a save
        // is allowed and leaving prompts.
        ++currentActionCount;
    }

    @Override
    public void onMirror() {

        recordUserSignificantAciton();
        collageCombineView.getViewController().mirror();
    }

    @Override
    public void onFlip() {

        recordUserSignificantAciton();
        collageCombineView.getViewController().flip();
    }

    @Override
    public void onFilterClick(boolean apply, TattooFilter filter, int position) {

        // The activity passes itself so the controller can use it while filtering; apply false
        // cancels the preview.
        collageCombineView.getViewController().filter(apply, filter, position, this);
    }

    public void setOldScale(int scale) {
        OldScale = scale;
    }

    public void setCorner(int corner) {
        OldCorner = corner;
    }

    public int getOldScale() {
        return OldScale;
    }

    public int getOldCorner() {
        return OldCorner;
    }

    @Override
    public void onSizeChange(int width, int height) {

        // The sticker view gets the same width and height, centred, so it keeps covering the
        // resized collage.
        recordUserSignificantAciton();
        collageCombineView.changeSize(width, height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height, Gravity.CENTER);
        mStickerView.setLayoutParams(params);
    }

    @Override
    public void onScaleChange(boolean apply, int scale) {

        // apply true commits the new value and counts a change; false restores OldScale, which is
        // how back cancels an adjust preview.
        if (apply) {
            recordUserSignificantAciton();
            collageCombineView.getViewController().setScale(scale);
        } else {
            collageCombineView.getViewController().setScale(OldScale);
        }
    }

    @Override
    public void onCornerChange(boolean apply, int size) {

        // Same pattern as onScaleChange, with OldCorner as the value restored.
        if (apply) {
            recordUserSignificantAciton();
            collageCombineView.getViewController().setCorner(size);
        } else {
            collageCombineView.getViewController().setCorner(OldCorner);
            Log.e("SimpleSeek","onCornerChange=="+OldCorner);
        }
    }

    @Override
    protected void onDestroy() {
        // The message helper is a shared instance, so the listener is removed here to stop it
        // calling into a destroyed activity.
        MessageDeliverHelper.getInstance().removeListener(onMessageListener);
        super.onDestroy();
        if(mStickerView != null){
            mStickerView.recyle();
        }
    }

    private void initData() {

        MessageDeliverHelper.getInstance().addListener(onMessageListener);
        // Created once and reused by onPieceClick, so isVisible checks the same instance that was
        // added.
        singleEditNavigationFragment = new SingleEditNavigationFragment();
    }

    private void initView() {

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The main navigation is the base fragment; it is not put on the back stack, so back on it
        // reaches the save prompt or closes the activity.
        transaction.add(R.id.fl_navigation_container, new MainNavigationFragment());
        transaction.commit();

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_save).setOnClickListener(this);

        findViewById(R.id.v_blank_area).setOnClickListener(this);

        mStickerView.setCustomScale(1f);
        // Sets the sticker copy size to the square screen-width area that the collage fills.
        mStickerView.resetCopyXYSize(DensityUtil.getScreenWidth(this),DensityUtil.getScreenWidth(this));
    }

    private void ensureSaveOrNot() {

        // Yes saves to a new timestamped path and closes; No closes without saving.
        new AlertDialog.Builder(this)
                .setMessage(R.string.str_save_hint)
                .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The save draws the collage's views, so it runs here on the UI thread, as
                        // the save button's does, and finish follows once it is written.
                        saveImage(createSavePhotoAbsPath());
                        NewCollageEditActivity.this.finish();
                    }
                }).setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NewCollageEditActivity.this.finish();
            }
        })
                .show();
    }

    /**
     * Both counters go to 1, so onClick's canSave and onBackPressed's check treat the collage as
     * saved until the next counted change. The sticker selection is cleared before the controller
     * writes the collage together with the sticker view to savePath.
     */
    private void saveImage(String savePath) {
        mStickerManager.clearSelected();
        currentActionCount = 1;
        saveActionCount = 1;
        collageCombineView.getViewController().savePhoto(mStickerView,savePath);
        // Tells the media content provider about the new file so it shows in the gallery.
        CommonUtil.notifyAlbumInsertToContentProvider(NewCollageEditActivity.this, new File(savePath));
    }

    /**
     * Returns true while fewer than 10 views sit on the sticker view; at 10 or more it shows the
     * limit toast and returns false.
     */
    public boolean getLimitStickers(){
        if(mStickerView.getChildCount() < 10){
            return true;
        }else {
            Toast.makeText(NewCollageEditActivity.this, getResources().getString(R.string.limit_sticker), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Every significant edit calls this; the next save compares the count to saveActionCount.
     */
    private void recordUserSignificantAciton() {
        ++currentActionCount;
    }

    private String createSavePhotoAbsPath() {
        // The name has one-second resolution, so two saves in the same second give the same path.
        String dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return Constants.SAVE_FOLDER_PATH + "/" + "IMG_" + dateFormat + ".jpg";
    }

    MessageDeliverHelper.OnMessageListener onMessageListener = new MessageDeliverHelper.OnMessageListener() {
        @Override
        public boolean onMessage(MessageDeliverHelper.MessageTag tag) {

            // Only DISMISS_SELECT_BORDER is handled, by removing the selection border from the
            // collage.
            if (tag == MessageDeliverHelper.MessageTag.DISMISS_SELECT_BORDER) {
                collageCombineView.getViewController().dismissSelectBorder();
            }

            return false;
        }
    };

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Results that are not OK are passed straight to the superclass and ignored here.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == STICKER_REQUESTCODE) {
            Bitmap bitmap = null;
            try {
                final String path = STImageUtils.getRealPath(this, data.getData());
                Bitmap src = BitmapFactory.decodeFile(path);
                data.getIntExtra("id", 0);
                int srcWidth = src.getWidth();
                int srcHeight = src.getHeight();
                int screenDpi = DensityUtil.getScreenDpi(this);
                int screenWidth = DensityUtil.getScreenWidth(this);
                // 贴纸目标宽度
                float targetWidth = screenDpi * 300 / 480;
                // Screen width then overrides it: under 320 px gives 150, 720 px or more gives
                // 300, and a pad between those gives 180; other phones keep the density value.
                if (screenWidth < 320) {
                    targetWidth = 150;
                } else if (screenWidth >= 720) {
                    targetWidth = 300;
                } else if(CommonUtil.isPad(this))
                {
                    if(screenWidth<720) {
                        targetWidth = 180;
                    }
                    else
                    {
                        targetWidth = 400;
                    }
                }
                // 按原图宽高比计算目标高度
                float targetHeight;
                // Height keeps the source aspect ratio: a 400 by 200 source with target width 300
                // gives 200 * 300 / 400 = 150.
                if (srcWidth != srcHeight) {
                    targetHeight = srcHeight * targetWidth / srcWidth;
                } else {
                    targetHeight = targetWidth;
                }
                Log.e("CUSTOM", ">>>>>w:"+targetWidth+",h:"+targetHeight+">>>"+screenDpi+">>>>w:"+screenWidth+">>h:"+DensityUtil.getScreenHeight(this));
                bitmap = STImageUtils.zoomImage(src,
                        targetWidth, targetHeight);
                if(src.isRecycled())
                {
                    src.recycle();
                }
            } catch (OutOfMemoryError e) {
                // When the full decode runs out of memory, the sticker is loaded again at reduced
                // size through readBitMap, without zooming.
                bitmap = readBitMap(STImageUtils.getRealPath(this, data.getData()));
            } catch (Exception e) {
                bitmap = null;
            }

            // A failed decode leaves bitmap null, and nothing is added.
            if (bitmap != null) {
                ImageView img = new ImageView(this);
                img.setImageBitmap(bitmap);
                mStickerView.addSticker(img, DensityUtil.getScreenWidth(this), DensityUtil.getScreenWidth(this));
            }
        } else if (requestCode == TEXT_REQUESTCODE) {

            loadTextViewWatermark(data);
        }else if(requestCode == TEXT_DoubleClick_REQUESTCODE){
            // Edits the selected text sticker in place, keeping its position, and updates its tag
            // so a later double click opens the edited text.
            View view = mSelectStikcer.getView();
            if(view instanceof TextView){
                TextEditActivity.TextStickerInfo info = (TextEditActivity.TextStickerInfo) data.
                        getSerializableExtra("result_key_text_sticker_info");
                int background = info.background;
                int textColor = info.textColor;
                String fontName =  info.fontName;  // 字体的assets文件名，或者是字体的本地名

                TextView text = (TextView)view;

                text.setBackgroundColor(background);
                text.setTextColor(textColor);
                // The same fixed size as a new text sticker, so an edited sticker matches one just
                // added.
                text.setTextSize(60);
                text.setText(info.text);
                text.setTypeface( NoCropUtils.loadTypeFaceByName(info.fontName,info.fontPath));
                text.setGravity(info.gravity);
                text.setTag(info);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadTextViewWatermark(Intent data) {

        // Without the info extra, no sticker is added.
        if (data.hasExtra("result_key_text_sticker_info")) {

            TextEditActivity.TextStickerInfo info = (TextEditActivity.TextStickerInfo)
                    data.getSerializableExtra("result_key_text_sticker_info");

            // Each text sticker keeps its info as its view's tag, and onTextDoubleClick hands the
            // tapped sticker's info to the text editor.
            int background = info.background;
            int textColor = info.textColor;
            String fontName =  info.fontName;  // 字体的assets文件名，或者是字体的本地名
            Log.e("loadTextViewWatermark", "=="+fontName);
            TextView text = new TextView(this);
            text.setBackgroundColor(background);
            text.setTextColor(textColor);
            text.setText(info.text);
            text.setTextSize(60);
            text.setTypeface(NoCropUtils.loadTypeFaceByName(info.fontName,info.fontPath));
            text.setGravity(info.gravity);
            text.setTag(info);
            mStickerView.addSticker(text, DensityUtil.getScreenWidth(this), DensityUtil.getScreenWidth(this));
        }
    }


    /**
     * Decodes at half width and height with RGB_565, so it needs about an eighth of the memory of
     * a full ARGB_8888 decode. Any error, including running out of memory, gives null, and the
     * stream is always closed by try-with-resources.
     */
    public static Bitmap readBitMap(String path) {
        try (FileInputStream is = new FileInputStream(new File(path))) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            opt.inSampleSize = 2;
            return BitmapFactory.decodeStream(is, null, opt);
        }catch (OutOfMemoryError error)
        {
            return null;
        }
        catch (Exception e) {
            return null;
        }

    }



    @Override
    public void onStickerSelected(StickerView.ViewImage selectSticker) {
        recordUserSignificantAciton();
        // Kept for the TEXT_DoubleClick_REQUESTCODE result, which changes this sticker's view.
        mSelectStikcer = selectSticker;
    }
    @Override
    public void onStickerDeletePressed(StickerView.ViewImage selectSticker) {
        // Removes the sticker through the manager and counts it as a change, so a save is allowed
        // again.
        mStickerManager.deleteSticker(selectSticker);
        recordUserSignificantAciton();
    }
    @Override
    public void onStickerEditPressed(StickerView.ViewImage selectSticker) {
        recordUserSignificantAciton();
    }

    @Override
    public void onStickerSwapPressed(StickerView.ViewImage selectSticker) {
        recordUserSignificantAciton();
    }

    @Override
    public void onTextDoubleClick(TextView textView) {
        recordUserSignificantAciton();
        Log.e("onTextDoubleClick", "onTextDoubleClick=="+textView.getText());
        // The tag set on the text sticker becomes the editor's starting text; the result comes
        // back under TEXT_DoubleClick_REQUESTCODE.
        TextEditActivity.startActivityForResult(this, (TextEditActivity.TextStickerInfo) textView.getTag(),
                TEXT_DoubleClick_REQUESTCODE);

        // Font caching starts after the editor is launched.
        FontCacheManager.getInstance().cacheFont();

    }
}
