/*
 * Runs a screen for editing a text sticker's text, colors, font and alignment, and returns the
 * result as a serializable TextStickerInfo. The starting values come from the intent extra or,
 * without one, from values saved in SharedPreferences by TextPreference. A RadioGroup switches
 * between typing with the soft keyboard and color or font picker fragments shown in a
 * size-reporting frame. The picker height reported by onSizeChanged, or the keyboard height
 * measured by a global layout listener, sets the tabs' bottom margin so they stay above whichever
 * is showing. Confirming with non-empty text sets RESULT_OK with the info and saves it to
 * preferences.
 */
package com.cyteto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.cyteto.bus.ActivitySet;
import com.cyteto.collage.R;
import com.cyteto.stappsdk.utils.DensityUtil;
import com.cyteto.stappsdk.utils.STAppUtils;
import com.cyteto.text.fragment.FragmentBase;
import com.cyteto.text.fragment.TextBgColorPickFragment;
import com.cyteto.text.fragment.TextColorPickFragment;
import com.cyteto.text.fragment.TextFontPickFragment;
import com.cyteto.text.utils.NoCropUtils;
import com.cyteto.text.utils.VersionUtil;
import com.cyteto.text.widget.MagicEditText;
import com.cyteto.text.widget.SizeChangeListenableFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文字贴哟
 *
 */
public class TextEditActivity extends Activity implements RadioGroup.OnCheckedChangeListener,
        SizeChangeListenableFrameLayout.OnSizeChangeListener, TextBgColorPickFragment.OnTextBgColorPickedListener,
        TextColorPickFragment.OnTextColorPickedListener, TextFontPickFragment.OnTextFontChangedListener,
        View.OnClickListener {

    private static final String PARAM_KEY_TEXT_STICKER_INFO = "text_sticker_info";
    public static final String RESULT_KEY_TEXT_STICKER_INFO = "result_key_text_sticker_info";

    /**
     * Working copy of the sticker state; the picker callbacks and the gravity button write into
     * it, and confirm returns and saves it.
     */
    private TextStickerInfo mInfo;

    private MagicEditText mEditText;
    private RadioGroup mTabsEdit;

    private ImageButton mIbGravity;
    private InputMethodManager mInputMethodManager;

    private View mRootView;
    /**
     * Gates the global layout listener; cleared while a picker panel is shown so the keyboard math
     * does not override the panel height.
     */
    private boolean mIsListeningLayoutChange = true;
    /**
     * Stays 0 unless onCreate finds soft keys on an API 21+ device; subtracted from the measured
     * keyboard height.
     */
    private int mNavigationBarHeight;

    /**
     * Passes an existing sticker to edit; its values are used instead of the saved preferences.
     */
    public static final void startActivityForResult(Activity activity, TextStickerInfo textStickerInfo, int reqCode) {
        Intent intent = new Intent(activity, TextEditActivity.class);
        intent.putExtra(PARAM_KEY_TEXT_STICKER_INFO, textStickerInfo);
        activity.startActivityForResult(intent, reqCode);
    }
    /**
     * Starts with no extra, so initData loads the last saved style from TextPreference.
     */
    public static final void startActivityForResult(Activity activity, int reqCode) {
        activity.startActivityForResult(new Intent(activity, TextEditActivity.class) , reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySet.getInstance().addActivity(this);
        setContentView(R.layout.activity_edit_text);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Because of the short-circuit, hasSoftKeys runs only when isOverVersion21 returns true.
        if (VersionUtil.isOverVersion21() && hasSoftKeys()) {
            Resources resources = getResources();
            int softBarHeightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (softBarHeightId > 0) {
                /* 虚拟栏高度 */
                mNavigationBarHeight = resources.getDimensionPixelSize(softBarHeightId);
            }
        }
        // initData must run before initViews, since initEditText reads mInfo and the gravity
        // button relies on the filled mGravitys list.
        initData();
        initViews();
    }

    /**
     * Compares the full display size with the size usable by the app; a positive difference in
     * either dimension means space is taken by a navigation bar.
     */
    @SuppressWarnings("deprecation")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean hasSoftKeys() {

        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);
        /* 实际的屏幕高度，包括虚拟栏 */
        int realHeight = realDisplayMetrics.heightPixels;
        /* 实际的屏幕宽度，包括虚拟栏 */
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        /* 屏幕除去虚拟栏的高度 */
        int displayHeight = displayMetrics.heightPixels;
        /* 屏幕除去虚拟栏的宽度 */
        int displayWidth = displayMetrics.widthPixels;


        return ((realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0);
    }

    private void initViews() {
        mEditText = ((MagicEditText) findViewById(R.id.et_text));
        initEditText();

        mIbGravity = (ImageButton) findViewById(R.id.ib_text_gravity);
        mIbGravity.setOnClickListener(this);
        // Needs mIbGravity assigned first, since it sets the button icon as well as the text
        // gravity.
        setTextGravity();

        ((SizeChangeListenableFrameLayout) findViewById(R.id.content)).setOnSizeChangeListener(this);
        mTabsEdit = (RadioGroup) findViewById(R.id.tabs_edit);

        mRootView = findViewById(R.id.root);
        addGlobalOnLayoutListener();
        // The listener is attached before check() so selecting the edit tab fires
        // onCheckedChanged, which enables focus on the text field and opens the keyboard.
        mTabsEdit.setOnCheckedChangeListener(this);
        mTabsEdit.check(R.id.rb_edit_text);

        findViewById(R.id.ib_text_confirm).setOnClickListener(this);
        findViewById(R.id.ib_edit_cancel).setOnClickListener(this);

    }

    private void initEditText() {
        mEditText.setHorizontallyScrolling(true);
        mEditText.setVerticalScrollBarEnabled(true);
        mEditText.setVerticalFadingEdgeEnabled(true);

        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_input_text_size));
        mEditText.setMaxHeight(getResources().getDimensionPixelSize(R.dimen.text_input_max_height));
        // The field starts unfocusable; onEditTextSelected turns focus and the cursor on only
        // while the edit tab is checked.
        mEditText.setFocusableInTouchMode(false);
        mEditText.setClickable(false);
        mEditText.setStrokeColor(Color.TRANSPARENT);
        mEditText.setTextColor(mInfo.textColor);
        mEditText.setBackgroundColor(mInfo.background);
        mEditText.setGravity(mInfo.gravity);
        // Text from preferences is null because TextPreference stores no text, so the field then
        // stays empty.
        if (!TextUtils.isEmpty(mInfo.text)) {
            mEditText.setText(mInfo.text);
        }
        mEditText.setTypeface(NoCropUtils.loadTypeFaceByName(mInfo.fontName, mInfo.fontPath), mInfo.fontName,
                mInfo.fontPath);
    }

    private void addGlobalOnLayoutListener() {
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @SuppressLint("NewApi")
    private void removeGlobalOnLayoutListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        } else {
            mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * Layout params are set only when the margin changes, because setLayoutParams requests a new
     * layout that would trigger the global layout listener again.
     */
    private void applyTabsWithHeight(int height) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabsEdit.getLayoutParams();
        if (lp.bottomMargin != height) {
            lp.bottomMargin = height;
            mTabsEdit.setLayoutParams(lp);
        }
    }

    private void initData() {
        if (getIntent().hasExtra(PARAM_KEY_TEXT_STICKER_INFO)) {
            mInfo = (TextStickerInfo) getIntent().getSerializableExtra(PARAM_KEY_TEXT_STICKER_INFO);
        } else {
            // The birthday override applies only on this path; any exception from the check is
            // printed and the saved values are kept.
            mInfo = TextPreference.getTextStickerInfo(getApplicationContext());
            try {
                if (STAppUtils.isBirthday()) {
                    mInfo.gravity = Gravity.CENTER;
                    mInfo.text ="Happy Birthday !!! :)";
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Order of this list sets the cycle used by setNextGravity: left, center, right, then back
        // to left.
        mGravitys.add(Gravity.LEFT);
        mGravitys.add(Gravity.CENTER);
        mGravitys.add(Gravity.RIGHT);
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        changeTabContent(checkedId);
        // Marks each child selected or not so their drawables show which tab is active, in
        // addition to the RadioGroup check state.
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child.getId() == checkedId) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }

        // Picker tabs hide the keyboard so the picker panel can take its place; the edit tab
        // brings it back.
        if (checkedId != R.id.rb_edit_text) {
            hideSoftInputKeyBoard();
        } else {
            showSoftInputKeyBoard();
        }
    }

    /**
     * The edit tab removes any picker from R.id.content; the others replace it with a new picker.
     * commitAllowingStateLoss lets the change go through even after state was saved, at the cost
     * of losing it on restore.
     */
    private void changeTabContent(int checkedId) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        boolean isEditingText = checkedId == R.id.rb_edit_text;

        if (isEditingText) {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.content);
            if (fragment != null) {
                ft.remove(fragment).commitAllowingStateLoss();
            }
        } else {
            Fragment fragment = createTextEditFragment(checkedId);
            if (fragment != null) {
                ft.replace(R.id.content, fragment).commitAllowingStateLoss();
            }
        }
        onEditTextSelected(isEditingText);

    }

    private void onEditTextSelected(boolean isSelected) {
        mEditText.setFocusable(isSelected);
        mEditText.setFocusableInTouchMode(isSelected);
        mEditText.setCursorVisible(isSelected);

        if (isSelected) {
            // Places the cursor after the last character, since getCursorLocation returns the text
            // length.
            mEditText.setSelection(getCursorLocation());
            mEditText.requestFocus();
        }
    }

    private int getCursorLocation() {
        return mEditText.getText().length();
    }

    /**
     * Each picker is seeded with the current value from mInfo; an unknown id returns null and
     * changeTabContent then commits nothing.
     */
    private Fragment createTextEditFragment(int checkedId) {
        FragmentBase fragment = null;

        switch (checkedId) {
            case R.id.btn_edit_bg:
                fragment = TextBgColorPickFragment.newInstance(mInfo.background);
                break;
            case R.id.btn_edit_color:
                fragment = TextColorPickFragment.newInstance(mInfo.textColor);
                break;
            case R.id.btn_edit_font:
                fragment = TextFontPickFragment.newInstance(mInfo.fontName);
                break;
        }
        return fragment;
    }

    /**
     * toggleSoftInput switches the keyboard state rather than setting it; with SHOW_FORCED it
     * opens a hidden keyboard.
     */
    public void showSoftInputKeyBoard() {
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void hideSoftInputKeyBoard() {
        mInputMethodManager.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivitySet.getInstance().removeActivity(this);
        // Removes the layout listener so it does not keep running against this finished activity's
        // views.
        removeGlobalOnLayoutListener();
    }

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            /*
             * Keeps mTabsEdit above the soft keyboard: the keyboard height is the
             * part of the root view not covered by the visible display frame.
             */
            if (mIsListeningLayoutChange) {
                Rect r = new Rect();

                mRootView.getWindowVisibleDisplayFrame(r);

                int screenHeight = mRootView.getRootView().getHeight();
                // Visible height is subtracted from the root height, minus the status bar.
                // Example: root 1920, visible frame 1080, status bar 60 gives 780; with a 126 nav
                // bar on API 21+ the margin becomes 654. With no keyboard the result is about 0.
                int heightDiff = screenHeight - (r.bottom - r.top) - STAppUtils.getStatusBarHeight(getApplicationContext());

                Log.e("GLOBAL", "height different is " + heightDiff + "....." + r.toString() + "..." + screenHeight);
                if (DensityUtil.getAndroidSDKVersion() >= 21)
                    heightDiff -= mNavigationBarHeight;
                applyTabsWithHeight(heightDiff);
            }
        }
    };

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        /*
         * h is the height of the picker panel below the text. With no panel the
         * tabs follow the keyboard; otherwise they sit on top of the panel.
         */
        if (h == 0) {
            // for fast hide - animation less show we need immediately calculate
            // & apply
            applyTabsWithHeight(0);
            // The listener is re-added here because the else branch removes it while a panel is
            // shown.
            mIsListeningLayoutChange = true;
            addGlobalOnLayoutListener();
        } else {

            mIsListeningLayoutChange = false;
            // tab layout should not react to keyboard layout changes while a
            // panel is shown
            removeGlobalOnLayoutListener();
            applyTabsWithHeight(h);
        }

    }

    /**
     * Updates both the view and mInfo so the choice is visible now and is returned and saved on
     * confirm.
     */
    @Override
    public void onTextBgColorPicked(int color) {
        mEditText.setBackgroundColor(color);
        mInfo.background = color;
    }

    @Override
    public void onTextColorPicked(int color) {
        mEditText.setTextColor(color);
        mInfo.textColor = color;
    }

    /**
     * The typeface is loaded by the picker; name and path are kept so initEditText can reload it
     * from saved preferences next time.
     */
    @Override
    public void onTextFontChanged(String fontName, String fontPath, Typeface tf) {
        mEditText.setTypeface(tf, fontName, fontPath);
        mInfo.fontName = fontName;
        mInfo.fontPath = fontPath;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_text_confirm) {
            String text = mEditText.getText().toString();
            // Empty text sets no result and saves nothing, so the activity still finishes with
            // RESULT_CANCELED.
            if (!TextUtils.isEmpty(text)) {
                mInfo.text = text;
                Intent intent = new Intent();
                intent.putExtra(RESULT_KEY_TEXT_STICKER_INFO, mInfo);
                setResult(RESULT_OK, intent);
                // Saves the style for the next session; the text itself is not stored by
                // TextPreference.
                TextPreference.setTextStickerInfo(getApplicationContext(), mInfo);
            }
            hideSoftInputKeyBoard();
            finish();
        } else if (id == R.id.ib_text_gravity) {
            setNextGravity();
        } else if (id == R.id.ib_edit_cancel) {
            hideSoftInputKeyBoard();
            finish();
        }
    }

    /**
     * Any gravity other than left, center or right keeps the center icon while still being applied
     * to the text.
     */
    private void setTextGravity() {

        mEditText.setGravity(mInfo.gravity);

        int res = R.drawable.ic_gravity_center;
        switch (mInfo.gravity) {
            case Gravity.LEFT:
                res = R.drawable.ic_gravity_left;
                break;
            case Gravity.CENTER:
                res = R.drawable.ic_gravity_center;
                break;
            case Gravity.RIGHT:
                res = R.drawable.ic_gravity_right;
                break;
        }
        mIbGravity.setImageResource(res);
    }

    private List<Integer> mGravitys = new ArrayList<Integer>();

    /**
     * indexOf matches by Integer value. Example: LEFT at index 0 moves to CENTER; RIGHT at index 2
     * gives 3, equal to the size, so it wraps to LEFT. A gravity not in the list gives -1 + 1 = 0,
     * so it becomes LEFT.
     */
    private void setNextGravity() {
        int nextIndex = mGravitys.indexOf(mInfo.gravity) + 1;
        if (nextIndex == mGravitys.size()) {
            nextIndex = 0;
        }
        mInfo.gravity = mGravitys.get(nextIndex);
        setTextGravity();
    }

    /**
     * Serializable so it can pass through intent extras in both directions; gravity is boxed so it
     * can be switched on and matched with List.indexOf.
     */
    public static class TextStickerInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public int background;
        public int textColor;
        public Integer gravity = Gravity.LEFT;
        public String fontName;
        public String fontPath;
        public String text;

    }

    /**
     * Stores the last confirmed style in a private preferences file: background, text color,
     * gravity, font name and font path, but not the text.
     */
    private static class TextPreference {
        private static final String PREF_NAME = "sticker_text.pref";
        private static final String PREF_KEY_BG_COLOR = "bg_color";
        private static final String PREF_KEY_TEXT_COLOR = "text_color";
        private static final String PREF_KEY_GRAVITY = "gravity";
        private static final String PREF_KEY_FONT_NAME = "font_name";
        private static final String PREF_KEY_FONT_PATH = "font_path";

        private static final SharedPreferences getPref(Context context) {
            return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }

        public static String getFontName(Context context) {
            // Falls back to the app's default font name resource when nothing is saved; the font
            // path then defaults to null.
            return getPref(context).getString(PREF_KEY_FONT_NAME, context.getResources().getString(R.string.font_default_name));
        }

        public static String getFontPath(Context context) {
            return getPref(context).getString(PREF_KEY_FONT_PATH, null);
        }

        public static int getBackground(Context context) {
            return getPref(context).getInt(PREF_KEY_BG_COLOR, Color.TRANSPARENT);
        }

        public static int getTextColor(Context context) {
            // Defaults for a first run are a transparent background, white text and left gravity.
            return getPref(context).getInt(PREF_KEY_TEXT_COLOR, Color.WHITE);
        }

        public static int getGravity(Context context) {
            return getPref(context).getInt(PREF_KEY_GRAVITY, Gravity.LEFT);
        }

        public static void setBackground(Context context, int color) {
            // Each setter does its own synchronous commit, so setTextStickerInfo performs five
            // separate writes to disk.
            getPref(context).edit().putInt(PREF_KEY_BG_COLOR, color).commit();
        }

        public static void setTextColor(Context context, int color) {
            getPref(context).edit().putInt(PREF_KEY_TEXT_COLOR, color).commit();
        }

        public static void setGravity(Context context, int gravity) {
            getPref(context).edit().putInt(PREF_KEY_GRAVITY, gravity).commit();
        }

        public static void setFontName(Context context, String fontName) {
            getPref(context).edit().putString(PREF_KEY_FONT_NAME, fontName).commit();
        }

        public static void setFontPath(Context context, String fontPath) {
            getPref(context).edit().putString(PREF_KEY_FONT_PATH, fontPath).commit();
        }

        public static void setTextStickerInfo(Context context, TextStickerInfo info) {
            setBackground(context, info.background);
            setTextColor(context, info.textColor);
            setGravity(context, info.gravity);
            setFontName(context, info.fontName);
            setFontPath(context, info.fontPath);
        }

        /**
         * Builds a fresh info from stored values or defaults; text stays null because no key holds
         * it.
         */
        public static TextStickerInfo getTextStickerInfo(Context context) {
            TextStickerInfo info = new TextStickerInfo();
            info.background = getBackground(context);
            info.textColor = getTextColor(context);
            info.gravity = getGravity(context);
            info.fontName = getFontName(context);
            info.fontPath = getFontPath(context);
            return info;

        }
    }

}
