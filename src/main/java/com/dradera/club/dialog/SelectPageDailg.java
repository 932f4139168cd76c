/*
 * Page-jump dialog anchored at the bottom, half the screen tall, whose background follows the
 * current theme. It lists pages through a List_Page adapter and has shortcut buttons for the first
 * and last page. Every choice closes the dialog and reports a one-based page number to the
 * ItemPositionListener.
 */
package com.dradera.club.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.adapter.List_Page;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.port.ItemPositionListener;

public class SelectPageDailg extends Dialog implements AdapterView.OnItemClickListener,View.OnClickListener{

	private Activity mContext = null;
	private ListView mListview = null;
	private ItemPositionListener mListener = null;
	private int mPageSize = 0;
	private TextView mFirstPage = null;
	private TextView mLastPage = null;
	private View mView = null;
	private List_Page mAdapter = null;
	/**
	 * The page count is only stored here, and no adapter is set. setMaxSize must be called before
	 * the list shows any pages.
	 */
	public SelectPageDailg(Activity context,ItemPositionListener listener ,int pageSize){
		super(context);
		mContext = context;
		mListener = listener;
		mPageSize = pageSize;
		// The title feature must be requested before init() calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		init();
		mFirstPage = (TextView)mView.findViewById(R.id.dialog_first);
		mLastPage = (TextView)mView.findViewById(R.id.dialog_last);
		mListview = (ListView)mView.findViewById(R.id.dialog_page);
		mListview.setOnItemClickListener(this);
		mFirstPage.setOnClickListener(this);
		mLastPage.setOnClickListener(this);
	}
	public void setMaxSize(int pageSize){
		mPageSize = pageSize;
		// A new adapter is built for each new count, so the list length always matches the latest
		// page count.
		mAdapter = new List_Page(mContext, mPageSize);
		mListview.setAdapter(mAdapter);
	}
	private void init() {
		initScreenDialog();
	}
	@SuppressLint("InflateParams")
	private void initScreenDialog() {
		mView = getLayoutInflater().inflate(R.layout.dialog_select_page, null);
		setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		// Theme 0 and 1 pick day or night backgrounds. Any other value keeps the window's default
		// background.
		switch(XMCSesion.getInstance().THEME_TYPE){
		case 0:
			// 日间模式
			window.setBackgroundDrawableResource( R.color.white_1 );  //设置窗口背景
			break;
		case 1:
			window.setBackgroundDrawableResource( R.color.white_1_n );  //设置窗口背景
			break;
		}
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y =  mContext.getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The window is half the display height. For example, 1920 pixels gives 960.
		wl.height = mContext.getWindowManager().getDefaultDisplay().getHeight()/2;
		// 设置显示位置
		onWindowAttributesChanged(wl);
		// 设置点击外围解散
		this.setCanceledOnTouchOutside(true);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		dismiss();
		// This turns the list's zero-based position into a page number, so the first row reports
		// page 1.
		mListener.onItemPositionClick(position+1);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.dialog_first:
			dismiss();
			mListener.onItemPositionClick(1);
			break;
		case R.id.dialog_last:
			dismiss();
			// Reports the stored page count as the last page. With 12 pages, this sends 12.
			mListener.onItemPositionClick(mPageSize);
			break;
		}
	}
}
