/*
 * Popup search panel with a keyword box, four category toggle buttons, a checkbox and a search
 * button, shared as one instance through getInstance. The category buttons behave as a radio group
 * that can also be empty: the selection lives in each button's tag, and a non-null tag means
 * chosen. On search, the chosen category becomes a type code and the checkbox picks the id sent
 * along. The registered listener then receives keyword, type and id before the popup closes.
 * Because the instance is reused, the selected category, keyword and listener persist between
 * showings.
 */
package com.share.shuxin.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;

/**
 * There is one shared popup for the whole process, holding its own search state, while the
 * activity it was made for lives.
 */
public class BasicSearchWindow extends PopupWindow implements View.OnClickListener {

	private static BasicSearchWindow mInstance;
	private Context mContext;
	private EditText mEditSearch;
	private Button mBtnFood;
	private Button mBtnHome;
	private Button mBtnLife;
	private Button mBtnTeach;
	private Button mBtnDoSearch;
	private CheckBox mCheck;
	private BasicSearchListenner mSearchListener;

	/**
	 * Each constant carries the type code handed to the listener; TYPE_ALL is used when no
	 * category is selected.
	 */
	private enum SearchType {
		TYPE_ALL("all"), //
		TYPE_FOOD("mx7"), //
		TYPE_HOME("mx8"), //
		TYPE_TEACH("mx9"), //
		TYPE_LIFE("mx10");

		public String type;

		private SearchType(String type) {
			this.type = type;
		}
	}

	/**
	 * The context of the first caller is kept. Later calls return the same window and ignore their
	 * context, until the activity it was made for is finishing: then a new window is made for the
	 * caller.
	 */
	public static BasicSearchWindow getInstance(Context context) {
		if (mInstance == null || (mInstance.mContext instanceof Activity
				&& ((Activity) mInstance.mContext).isFinishing())) {
			mInstance = new BasicSearchWindow(context);
		}
		return mInstance;
	}

	private BasicSearchWindow(Context context) {
		super(context);
		mContext = context;
		initPopWindow();
	}

	public BasicSearchWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BasicSearchListenner getSearchListener() {
		return mSearchListener;
	}

	public void setSearchListener(BasicSearchListenner listener) {
		// Replaces any earlier listener; with none set, pressing search does nothing, not even
		// closing the popup.
		mSearchListener = listener;
	}

	public void initPopWindow() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_basic_pop_search, null);
		WindowManager manager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE); // 把window服务获得
		// Width is the display width minus 20 px, so a 720 px display gives a 700 px popup.
		int width = manager.getDefaultDisplay().getWidth() - 20; // 宽度为屏幕宽度-20
		setContentView(view);
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the keyword box inside the popup take keyboard input.
		setFocusable(true);
		setTouchable(true);
		// A non-null background lets the popup be closed by touching outside it or pressing back.
		setBackgroundDrawable(new BitmapDrawable());
		// 初始化
		mEditSearch = (EditText) view.findViewById(R.id.basic_seach_text);
		mBtnFood = (Button) view.findViewById(R.id.basic_food);
		mBtnFood.setOnClickListener(this);
		mBtnHome = (Button) view.findViewById(R.id.basic_home);
		mBtnHome.setOnClickListener(this);
		mBtnLife = (Button) view.findViewById(R.id.basic_life);
		mBtnLife.setOnClickListener(this);
		mBtnTeach = (Button) view.findViewById(R.id.basic_teach);
		mBtnTeach.setOnClickListener(this);
		mBtnDoSearch = (Button) view.findViewById(R.id.basic_search_do);
		mBtnDoSearch.setOnClickListener(this);
		// The checkbox has no listener; its state is read only when the search runs.
		mCheck = (CheckBox) view.findViewById(R.id.basic_search_check);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Category buttons only toggle the selection; only the search button runs the query.
		switch (id) {
		case R.id.basic_food:
			initSearchCondition(mBtnFood);
			break;

		case R.id.basic_home:
			initSearchCondition(mBtnHome);
			break;
		case R.id.basic_teach:
			initSearchCondition(mBtnTeach);
			break;
		case R.id.basic_life:
			initSearchCondition(mBtnLife);
			break;
		case R.id.basic_search_do:
			doSearchAction();
			break;
		}
	}

	// 处理搜索功能相关
	private void initSearchCondition(Button button) {
		// Each block resets the other three buttons to their normal background and clears their
		// tags, then flips the clicked one. For example, with Food selected, tapping Home clears
		// Food and selects Home; tapping Home again clears it, leaving no category.
		if (mBtnFood == button) {
			mBtnHome.setBackgroundResource(R.drawable.basic_home_btn);
			mBtnHome.setTag(null);
			mBtnLife.setBackgroundResource(R.drawable.basic_life_btn);
			mBtnLife.setTag(null);
			mBtnTeach.setBackgroundResource(R.drawable.basic_teach_btn);
			mBtnTeach.setTag(null);
			// A null tag means not selected, so the first tap sets the highlighted background and
			// tag true.
			if (mBtnFood.getTag() == null) {
				mBtnFood.setBackgroundResource(R.drawable.basic_food_stop);
				mBtnFood.setTag(true);
			} else {
				mBtnFood.setTag(null);
				mBtnFood.setBackgroundResource(R.drawable.basic_food_btn);
			}
		}

		if (mBtnHome == button) {
			mBtnFood.setBackgroundResource(R.drawable.basic_food_btn);
			mBtnFood.setTag(null);
			mBtnLife.setBackgroundResource(R.drawable.basic_life_btn);
			mBtnLife.setTag(null);
			mBtnTeach.setBackgroundResource(R.drawable.basic_teach_btn);
			mBtnTeach.setTag(null);
			if (mBtnHome.getTag() == null) {
				mBtnHome.setBackgroundResource(R.drawable.basic_home_stop);
				mBtnHome.setTag(true);
			} else {
				mBtnHome.setTag(null);
				mBtnHome.setBackgroundResource(R.drawable.basic_home_btn);
			}
		}

		if (mBtnLife == button) {
			mBtnHome.setBackgroundResource(R.drawable.basic_home_btn);
			mBtnHome.setTag(null);
			mBtnFood.setBackgroundResource(R.drawable.basic_food_btn);
			mBtnFood.setTag(null);
			mBtnTeach.setBackgroundResource(R.drawable.basic_teach_btn);
			mBtnTeach.setTag(null);
			if (mBtnLife.getTag() == null) {
				mBtnLife.setBackgroundResource(R.drawable.basic_life_stop);
				mBtnLife.setTag(true);
			} else {
				mBtnLife.setTag(null);
				mBtnLife.setBackgroundResource(R.drawable.basic_life_btn);
			}
		}

		if (mBtnTeach == button) {
			mBtnHome.setBackgroundResource(R.drawable.basic_home_btn);
			mBtnHome.setTag(null);
			mBtnFood.setBackgroundResource(R.drawable.basic_food_btn);
			mBtnFood.setTag(null);
			mBtnLife.setBackgroundResource(R.drawable.basic_life_btn);
			mBtnLife.setTag(null);
			if (mBtnTeach.getTag() == null) {
				mBtnTeach.setBackgroundResource(R.drawable.basic_teach_stop);
				mBtnTeach.setTag(true);
			} else {
				mBtnTeach.setTag(null);
				mBtnTeach.setBackgroundResource(R.drawable.basic_teach_btn);
			}
		}
	}
	
	// 执行搜索，跳转页面
		private void doSearchAction() {
			// Leading and trailing spaces are trimmed; an empty keyword is still passed on.
			String keyword = mEditSearch.getText().toString().trim();
			SearchType search;
			// After initSearchCondition at most one tag is set, so the order of these checks does
			// not change the result; no tag gives TYPE_ALL.
			if (mBtnFood.getTag() != null) {
				search = SearchType.TYPE_FOOD;
			} else if (mBtnHome.getTag() != null) {
				search = SearchType.TYPE_HOME;
			} else if (mBtnTeach.getTag() != null) {
				search = SearchType.TYPE_TEACH;
			} else if (mBtnLife.getTag() != null) {
				search = SearchType.TYPE_LIFE;
			} else {
				search = SearchType.TYPE_ALL;
			}
			String stype = search.type;
			// The id is "0" unless the checkbox is ticked, in which case the current user's role
			// id is sent as text.
			String id = "0";
			if (mCheck.isChecked()) {
				id = ShareCookie.getUserContact().getRoleid() + "";
			} 
			if (mSearchListener != null) {
				mSearchListener.onSearchStart(keyword, stype, id);
				// Dismissal happens only after the listener has been told.
				this.dismiss();
			}
		}

	/**
	 * Receives the trimmed keyword, the category type code and the id chosen by the checkbox.
	 */
	public interface BasicSearchListenner {
		/** 搜索开始 */
		public void onSearchStart(String keyword, String type, String userid);
	}
}
