/*
 * Lets the user pick photos through an embedded PhotoSelectFragment and shows a horizontal strip
 * of collage templates that fit the number of photos picked. Each selection callback decodes or
 * drops a bitmap in photoBMPMap, rebuilds collageImageList from that map, and asks
 * TemplateDataManager to narrow its template reference list to that count. TemplateAdapter reads
 * that same reference list for both its item count and each preview. Tapping a preview puts the
 * image list and a copied template into GlobalData and opens NewCollageEditActivity. Back and the
 * delete button clear both collections, hide the template area and send SELECTED_PIC_CLEAR through
 * MessageDeliverHelper.
 */
package com.cyteto.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyteto.Listeners.PhotoSelectListener;
import com.cyteto.NoClickView;
import com.cyteto.bus.ActivitySet;
import com.cyteto.bus.GlobalData;
import com.cyteto.bus.MessageDeliverHelper;
import com.cyteto.bus.SharePreDataManager;
import com.cyteto.bus.TemplateDataManager;
import com.cyteto.collage.R;
import com.cyteto.collage2.CustomView.CollageCombineView;
import com.cyteto.collage2.DataStruct.CollageImage;
import com.cyteto.collage2.DataStruct.CollageViewDataSet;
import com.cyteto.fragment.PhotoSelectFragment;
import com.cyteto.stappsdk.utils.STImageUtils;
import com.cyteto.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewCollagePhotoSelectActivity extends BaseActivity implements PhotoSelectListener {
    private boolean isTranslation;
    private RelativeLayout mRvNoConfig;
    private RelativeLayout mHeaderView;
    /**
     * Vertical offset in pixels that both header animations move the image by, in opposite
     * directions.
     */
    private int mTranslation;

    private TemplateAdapter templateAdapter;
    private TemplateDataManager templateDataManager;
    /**
     * Rebuilt from photoBMPMap on every selection change, so its order follows the HashMap's key
     * iteration rather than the order the photos were tapped in.
     */
    private List<CollageImage> collageImageList = new ArrayList<>();
    /**
     * Keyed by photo path, so checking the same path again replaces its bitmap instead of adding a
     * second entry.
     */
    HashMap<String, Bitmap> photoBMPMap = new HashMap<>();

    int defaultFrameBorderWidth;
    int height;

    private ImageView mIvLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySet.getInstance().addActivity(this);

        // A non-empty saved state with no template data in TemplateDataManager means the activity
        // is being recreated without its data, so it restarts from SplashActivity; the return
        // skips setContentView and initView.
        boolean isDataLossTerminated = !TemplateDataManager.getInstance().hasTemplatesData();
        if (savedInstanceState != null && !savedInstanceState.isEmpty() && isDataLossTerminated) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_new_collage_photo_select);
        templateDataManager = TemplateDataManager.getInstance();
        defaultFrameBorderWidth = getResources().getDimensionPixelSize(R.dimen.new_collage_frame_borer_default_width);
        initView();
    }

    @Override
    public void onPhotoSelected(String photoPath, boolean isCheck) {
        // Runs only when the list was empty before this change, i.e. on the first pick after a
        // clear, and resets the reference with -1 before the new count is applied below.
        if (collageImageList.size() == 0) {
            templateDataManager.setSpecifiedTemplatesReference(-1);
        }

        if (isCheck) {
            photoBMPMap.put(photoPath, loadBitmap(photoPath));
        } else {
            photoBMPMap.remove(photoPath);
        }

        // Rebuilt rather than patched: picking A and B and then unchecking A leaves the map {B},
        // the list [B], and the reference list set for 1 photo.
        collageImageList = createCollageImageList(photoBMPMap);
        templateDataManager.setSpecifiedTemplatesReference(collageImageList.size());

        setTemplateAreaVisibel(!collageImageList.isEmpty());
        // Relies on templateAdapter, which exists only after the Runnable posted in initView has
        // run.
        templateAdapter.notifyDataSetChanged();
    }

    private List<CollageImage> createCollageImageList(HashMap<String, Bitmap> listMap) {
        List<CollageImage> collageImageList = new ArrayList<>();
        for (String key : listMap.keySet()) {
            collageImageList.add(new CollageImage(key, listMap.get(key)));
        }
        return collageImageList;
    }

    /**
     * Requests a square sample the size of the screen width, e.g. 1080x1080 on a screen 1080
     * pixels wide; the actual sampling is done by STImageUtils.
     */
    private Bitmap loadBitmap(String photoPath) {
        int widthAndHeightReqBMP = CommonUtil.getDisplayMetrics(NewCollagePhotoSelectActivity.this).widthPixels;
        return STImageUtils.decodeSampledBitmapFromFile(photoPath, widthAndHeightReqBMP, widthAndHeightReqBMP);
    }

    @Override
    public void onBackPressed() {
        // If messageGo reports true, the back press ends here. Otherwise a non-empty selection is
        // cleared instead of leaving, and only an empty selection closes the activity.
        if (MessageDeliverHelper.getInstance().messageGo(MessageDeliverHelper.MessageTag.BACK_PRESSED))
            return;
        if (collageImageList.size() > 0) {
            clearSelectionInfo();
            setTemplateAreaVisibel(false);
            MessageDeliverHelper.getInstance().messageGo(MessageDeliverHelper.MessageTag.SELECTED_PIC_CLEAR);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Recent photos are saved on every pause, not only when the screen is left.
        SharePreDataManager.getInstance().saveRecentPhotos(this);

    }

    private void initView() {

        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        mRvNoConfig = (RelativeLayout) findViewById(R.id.rv_header_no_config);
        mHeaderView = (RelativeLayout) findViewById(R.id.rl_header);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rl_layout_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter sizes square items from the RecyclerView height, which is zero until layout,
        // so it is created in a posted Runnable.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                templateAdapter = new TemplateAdapter(recyclerView.getHeight());
                recyclerView.setAdapter(templateAdapter);
            }
        });

        findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same clear path that onBackPressed takes when a selection exists.
                clearSelectionInfo();
                setTemplateAreaVisibel(false);
                MessageDeliverHelper.getInstance().messageGo(MessageDeliverHelper.MessageTag.SELECTED_PIC_CLEAR);

            }
        });

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new PhotoSelectFragment();
        transaction.add(R.id.fl_container, fragment);
        transaction.commit();
    }

    private void clearSelectionInfo() {
        // The template reference list is not reset here; the next pick finds an empty list and
        // resets it with -1 in onPhotoSelected.
        collageImageList.clear();
        photoBMPMap.clear();
    }

    private void setTemplateAreaVisibel(boolean visibleOrInVisible) {
        // 有已选照片时显示表头，否则显示未选照片时的区域
        mHeaderView.setVisibility(visibleOrInVisible ? View.VISIBLE : View.INVISIBLE);
        // INVISIBLE keeps the header's space in the layout, while GONE removes the placeholder's.
        mRvNoConfig.setVisibility(visibleOrInVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Moves the image down by mTranslation while shrinking it to half size over 500 ms.
     * rotateyTopAnimRun plays the exact reverse, and both start from fixed values, so calls should
     * alternate or the view jumps.
     */
    public void rotateyBottomAnimRun(final ImageView imageView, RelativeLayout layout) {
        //属性动画
        TranslateAnimation animation = new TranslateAnimation(0, 0, layout.getWidth(), layout.getHeight());
        ObjectAnimator translation = ObjectAnimator.ofFloat(imageView, "translationY", 0, mTranslation);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0.5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 0.5f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translation, scaleX, scaleY);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    public void rotateyTopAnimRun(final ImageView imageView) {
        //属性动画
        ObjectAnimator translation = ObjectAnimator.ofFloat(imageView, "translationY", mTranslation, 0);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.5f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.5f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translation, scaleX, scaleY);
        animatorSet.setDuration(500);
        animatorSet.start();
    }


    /**
     * Item count and each position's template both come from TemplateDataManager's reference list,
     * so that list may only change before notifyDataSetChanged is called.
     */
    class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateHolder> {
        private RelativeLayout.LayoutParams layoutParams;

        public TemplateAdapter(int height) {
            // Items are square with both sides equal to the RecyclerView height, e.g. 300 gives
            // 300x300 previews with a 10 px left margin. One LayoutParams instance is shared by
            // every item.
            layoutParams = new RelativeLayout.LayoutParams(height, height);
            layoutParams.leftMargin = 10;
        }

        @Override
        public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_preview, parent, false);
            return new TemplateHolder(view);
        }

        @Override
        public void onBindViewHolder(TemplateHolder holder, final int position) {
            holder.rootView.setLayoutParams(layoutParams);

            // The position indexes the reference list that was already narrowed to the current
            // photo count.
            CollageViewDataSet curSet = templateDataManager.getSpecifiedTemplatesReference().get(position);
            // Every preview gets the same image list and differs only in its template data set.
            holder.collageCombineView.getViewController().setCollageImageList(collageImageList);
            holder.collageCombineView.getViewController().setCollageViewDataSet(curSet);

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a tap, a separate copy list is built for the current photo count and its
                    // entry at the same position is taken, so the preview's reference entry is not
                    // what gets handed on.
                    templateDataManager.setSpecifiedTemplatesCopy(collageImageList.size());
                    CollageViewDataSet copyData = templateDataManager.getSpecifiedTemplatesCopy().get(position);
                    // A null entry ends the tap without opening the editor.
                    if (copyData == null)
                        return;
                    // The copy list is rebuilt for the chosen template's border point count, but
                    // copyData was already fetched, so that object is what GlobalData receives.
                    templateDataManager.setSpecifiedTemplatesCopy(copyData.getBorderPoints().size());
                    GlobalData.getInstance().setCollageImageList(collageImageList);
                    GlobalData.getInstance().setShowTemplate(copyData);
                    startActivity(new Intent(NewCollagePhotoSelectActivity.this, NewCollageEditActivity.class));
                }
            });
        }

        @Override
        public int getItemCount() {
            return templateDataManager.getSpecifiedTemplatesReference().size();
        }

        class TemplateHolder extends RecyclerView.ViewHolder {
            NoClickView rootView;
            CollageCombineView collageCombineView;

            public TemplateHolder(View itemView) {
                super(itemView);

                rootView = (NoClickView) itemView.findViewById(R.id.nc_root_view);
                collageCombineView = (CollageCombineView) itemView.findViewById(R.id.ccv_collage_view);
            }
        }
    }
}
