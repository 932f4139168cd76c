/*
 * Centered dialog listing a fixed array of strings. Tapping a row closes the dialog and passes
 * that row's position to the caller's ItemPositionListener.
 */
package com.dradera.club.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dradera.club.R;
import com.dradera.club.port.ItemPositionListener;

public class SelectListDialog extends Dialog implements AdapterView.OnItemClickListener{

	private ListView mListView;
	private Activity mContext;
	private String[] mStrings;
	private View mView;
	private ItemPositionListener mListener = null;
	public SelectListDialog(Activity context,String[] strings,ItemPositionListener listener){
		super(context,R.style.transparentFrameWindowStyleNoPadding);
		mContext = context;
		mStrings = strings;
		mListener = listener;
		initScreenDialog();
	}
	@SuppressLint("InflateParams")
	private void initScreenDialog() {
		mView = View.inflate(mContext, R.layout.dialog_list, null);
		mListView = (ListView) mView.findViewById(R.id.select_dialog_listview);
		// The adapter is built once from the constructor's array, so the list cannot change for
		// this dialog's lifetime. simple_list_item_1 here is the app's own layout resource.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_1, mStrings);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// 设置显示位置
		wl.gravity = Gravity.CENTER;
		// 设置显示位置
		onWindowAttributesChanged(wl);
		// 设置点击外围解散
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The dialog closes before the callback runs, so the callback can open another dialog
		// without the two overlapping.
		this.dismiss();
		// The position is zero-based and matches the index into the strings array. For example,
		// tapping the first row reports 0.
		mListener.onItemPositionClick(position);
	}
}
