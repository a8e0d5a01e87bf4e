/*
 * Shows a grid of selectable fonts and reports the chosen one to the hosting activity. The font
 * list comes from a shared cache or, when that is empty, is read from the local database in the
 * background; either way it lands in data, and initData binds it once the grid exists. The inner
 * adapter loads each row's typeface lazily into a map keyed by file path, and row 0 is always a
 * made-up default entry that uses Typeface.DEFAULT. The selected name is kept in mSelectedFont so
 * its row can be highlighted.
 */
package com.cyteto.text.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyteto.collage.R;
import com.cyteto.text.bean.FontBean;
import com.cyteto.text.bean.FontList;
import com.cyteto.text.manger.LocalFontManager;
import com.cyteto.text.utils.STAsyncTask;

import java.util.ArrayList;
import java.util.Map;

public class TextFontPickFragment extends FragmentBase{
	/**
	 * Request code checked in onActivityResult; a successful result with it reloads the font list.
	 */
	static final int REQ_FONT = 999999;
    
	private GridView fontLisView;
	private ViewGroup fontTitleParent;
	private View fontHintNew;
	private View fontHintDownload;
    private FontListAdapter adapter;
    /**
     * Rows behind the adapter: index 0 is the default font, followed by the fonts from data.
     * buildFontList rebuilds it in place, so the adapter keeps the same list object.
     */
    private ArrayList<FontBean> fontList = new ArrayList<FontBean>();

    /**
     * Latest loaded font list; it is null until loading finishes and again after onDetach, and in
     * either case initData does nothing.
     */
    private FontList data;
	
    private static final String PARAM_KEY_SELECTED_FONT = "selected_font_name";
    /**
     * Name of the highlighted font, set from the arguments and replaced on each item click; null
     * means no row is highlighted.
     */
    private String mSelectedFont;
    
    
    
    public static TextFontPickFragment newInstance(String selectedFont) {
		TextFontPickFragment fragment = new TextFontPickFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_KEY_SELECTED_FONT, selectedFont);
        fragment.setArguments(args);
        return fragment;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener is set only when the activity implements the interface; otherwise
		// selections are not reported.
		if (activity instanceof OnTextFontChangedListener) {
			mListener = (OnTextFontChangedListener) activity;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Loading starts before the view exists, so a cache hit calls initData while fontLisView
		// is still null and it returns early; onCreateView calls initData again to bind.
		loadFontList();
		
		Bundle args = getArguments();
		mSelectedFont = args.getString(PARAM_KEY_SELECTED_FONT);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_text_tool_font, container, false);
		
		fontTitleParent = (ViewGroup) layout.findViewById(R.id.font_title_layout);
		fontHintNew = fontTitleParent.findViewById(R.id.font_hint_new);
		fontHintDownload = fontTitleParent.findViewById(R.id.font_hint_download);

		fontLisView = (GridView) layout.findViewById(R.id.text_font_list);
		fontLisView.setEmptyView(layout.findViewById(R.id.text_font_list_empty));

		// Binds data if it has already arrived; if the background load is still running, its
		// result handler calls initData instead.
		initData();
		
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With the grid cleared, a late load result that reaches initData returns early instead of
		// touching views from a destroyed layout.
		fontLisView = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		data = null;
	}


	private void loadFontList() {
		FontList list =  FontCacheManager.getInstance().getFontList();
		if(list == null) {
			new STAsyncTask<Void, Void, FontList>() {
				@Override
				protected void onPostExcute(FontList result) {
					Activity activity = getActivity();
					// Results that arrive after the activity is gone or finishing are dropped.
					if(activity == null || activity.isFinishing()) {
						return;
					}

					data = result;
					initData();
				}

				@Override
				protected FontList doInBackground(Void... params) {
					return LocalFontManager.instance().getCustomFontList();
				}
			}.execute();
		}else {
			data = list;
			initData();
		}
	}
	
	private void initData() {
		// Both the data and the grid are needed, because initData runs from onCreate, onCreateView
		// and the background load in whatever order they happen.
		if (data == null || fontLisView == null) {
			return;
		}

		if(adapter == null) {
			buildFontList(data);
			adapter = new FontListAdapter();
		}

		fontTitleParent.setOnClickListener(this);
		fontHintDownload.setOnClickListener(this);

		// On first binding the grid gets the adapter, whose constructor call was preceded by
		// building the list; on later calls the list is rebuilt from the current data and the
		// adapter is notified, so a reload shows new entries.
		if(fontLisView.getAdapter() == null
				&& fontLisView.getAdapter() != adapter) {
			fontLisView.setAdapter(adapter);
		}else {
			buildFontList(data);
			adapter.notifyDataSetChanged();
		}
		fontLisView.setOnItemClickListener(this);
		
		// The new-font hint follows the FontList flag, which LocalFontManager takes from
		// FontUpdateManager.hasNewFont; INVISIBLE keeps its layout space.
		if (data.isShowNew()) {
			fontHintNew.setVisibility(View.VISIBLE);
		} else {
			fontHintNew.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Rebuilds the displayed list: the default font first, then the given fonts.
	 * @param data
	 */
	private void buildFontList(FontList data) {
		// Clearing first keeps a single default entry when the list is rebuilt on reload.
		fontList.clear();

		FontBean defaultFont = new FontBean();
		defaultFont.setName(getString(R.string.font_default_name));
		defaultFont.setDisplayName(getString(R.string.font_default_name));
		fontList.add(defaultFont);

		fontList.addAll(data.getList());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FontBean bean = fontList.get(position);
		String path = bean.getFilePath();
		String name = bean.getName();
		Typeface tf = null;
		// Row 0 has no file to load, so it always maps to Typeface.DEFAULT; other rows take the
		// typeface from the adapter's cache, which holds nothing for that path until its font has
		// been loaded.
		if(position == 0){
			tf = Typeface.DEFAULT;
		}else {
			tf = adapter.getTypeface(path);
		}
		mSelectedFont = name;
		invokeListener(name, path, tf);
		// Redraws the rows so the highlight moves to the newly selected name.
		adapter.notifyDataSetChanged();
	}

	
	private void invokeListener(String name, String path, Typeface tf) {
		if(mListener != null) {
			mListener.onTextFontChanged(name, path, tf);
		}
	}
	
	class FontListAdapter extends BaseAdapter {
		private Map<String, Typeface> fontCache = null;
		
		/**
		 * Captured when the adapter is built, which initData does only once the grid exists; it is
		 * used to inflate rows and load typefaces.
		 */
		private Context context = TextFontPickFragment.this.getActivity();
		private FontCacheManager mgr;
		
		public FontListAdapter() {
			fontCache = FontCacheManager.getInstance().getFontCache();
			mgr = FontCacheManager.getInstance();
			fontCache = mgr.getFontCache();
		}

		@Override
		public int getCount() {
			return fontList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FontBean bean = fontList.get(position);
			
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.font_list_item, parent, false);
			}

			TextView name = (TextView) convertView.findViewById(R.id.listview_item_font_name);
			
			RelativeLayout.LayoutParams fontLp = (RelativeLayout.LayoutParams) name.getLayoutParams();
			// Alternates the left margin by position parity, so positions 0, 2 and 4 use the even
			// dimension and 1, 3 and 5 the odd one.
			if (position % 2 == 0) {
				fontLp.leftMargin = getResources().getDimensionPixelSize(R.dimen.font_margin_left_even);
			} else {
				fontLp.leftMargin = getResources().getDimensionPixelSize(R.dimen.font_margin_left_odd);
			}

			name.setLayoutParams(fontLp);
			name.setText(bean.getDisplayName());
			
			loadFont(position, bean.getFilePath(), name);
			
			boolean selected = false;
			// Selection compares font names, not positions, so it still holds after the list is
			// rebuilt.
			if (mSelectedFont != null && mSelectedFont.equals(bean.getName())) {
				Log.d("font list", "is selected");
				selected = true;
			}

			if (selected) {
				name.setTextColor(getResources().getColor(R.color.listitem_text_font_selected));
			} else {
				name.setTextColor(getResources().getColor(R.color.tv_font_shample_normal));
			}

			return convertView;
		}
		
		public Typeface getTypeface(String path){
			return fontCache.get(path);
		}
		
		/**
		 * Empties the typeface map and drops the reference to it; getTypeface and loadFont both
		 * read fontCache, so neither may run after this.
		 */
		public void clearCache() {
			fontCache.clear();
			fontCache = null;
		}
		
		private void loadFont(int position, final String path, final TextView tv) {
			Typeface tf = null;
			// Cached or default typefaces are applied at once; a miss starts a load on the thread
			// pool, so several rows can load in parallel.
			if (position == 0) {
				tf = Typeface.DEFAULT;
			} else {
				tf = fontCache.get(path);
			}
			if (tf != null) {
				tv.setTypeface(tf);
			} else {
				new AsyncTask<Void, Void, Typeface>() {
					String originalText = null;
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// The row text is remembered because convertView may be recycled for
						// another font before the load ends.
						originalText = tv.getText().toString();
					}
					@Override
					protected Typeface doInBackground(Void... params) {
						return FontCacheManager.getTypeface(context, path);
					}
					@Override
					protected void onPostExecute(Typeface result) {
						if(result != null) {
							// The typeface is cached even if the row has moved on, so the next
							// getView for that path finds it; it is applied only when the text
							// still matches, so a row recycled from one font name to another keeps
							// the new font.
							fontCache.put(path, result);
							if (originalText.equals(tv.getText().toString())) {
								tv.setTypeface(result);
							}
						}
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}
	
	private OnTextFontChangedListener mListener;
	public interface OnTextFontChangedListener {
		void onTextFontChanged(String fontName, String path, Typeface tf);
	}

	@Override
	public void onClick(View v) {
		// Only the download hint reacts, by hiding the new-font hint; clicks on the title layout
		// have no effect here.
		if (v.getId() == R.id.font_hint_download){
			fontHintNew.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful font request the shared cached list is cleared before loadFontList
		// runs, so the list can be loaded again.
		if(REQ_FONT == requestCode && resultCode == Activity.RESULT_OK) {
			FontCacheManager.getInstance().clearFontList();
			loadFontList();
		}
	}
}
