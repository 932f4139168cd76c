/*
 * Bottom-anchored wheel picker for a list of PublishOption entries. The wheel and its scroll
 * listener are set up once in the constructor. Each showDialog call installs a fresh adapter and
 * remembers the view that opened the picker. When scrolling stops, the chosen index and that view
 * are posted on the default EventBus as a WheelStop event.
 */
package com.dradera.club.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dradera.club.R;
import com.dradera.club.adapter.Wheel_Option;
import com.dradera.club.entity.PublishOption;
import com.dradera.club.event.WheelStop;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.wheel.widget.OnWheelScrollListener;
import com.dradera.club.view.wheel.widget.WheelView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SelectCityDialog extends Dialog {

	private Activity mContext = null;
	private WheelView mWheel = null;
	private Wheel_Option mAdapter = null;
	private View mView = null;
	private View mClickView = null;
	public SelectCityDialog(Activity context){
		super(context,R.style.transparentFrameWindowStyle);
		mContext = context;
		init();
	}
	private void init() {
		initScreenDialog();
		mWheel = (WheelView)mView.findViewById(R.id.place_city);
		mWheel.setWheelForeground(R.drawable.wheel_val_holo);
		// showDialog stores its view in mClickView, so this one listener sends the view from the
		// latest showDialog call.
		mWheel.addScrollingListener(new OnWheelScrollListener(){
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The index is the wheel's current item position in the options list passed to the
				// latest showDialog.
				EventBus.getDefault().post(new WheelStop(wheel.getCurrentItem(),mClickView));
			}
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}} );
	}
	public void showDialog(ArrayList<PublishOption> options,View view){
		// A new adapter is built on each call, so the wheel always reflects the latest options
		// list.
		mAdapter = new Wheel_Option(mContext, options);
		mWheel.setViewAdapter(mAdapter);
		mClickView = view;
		mWheel.setWheelForeground(R.drawable.wheel_val_holo);
		// The text size is applied to the new adapter after it is attached, because each call
		// replaces the adapter.
		mAdapter.setTextSize(16);
		show();
	}
	@SuppressLint("InflateParams")
	private void initScreenDialog() {
		mView = getLayoutInflater().inflate(R.layout.dialog_select_city, null);
		// The title feature must be requested before setContentView on the next line, or the
		// platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The y offset is the full display height, larger than any on-screen position, so the
		// window ends up against the lower edge.
		wl.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The height is fixed at 270 dp, converted to pixels for this screen.
		wl.height = Utils.dip2px(270, mContext);
		// 设置显示位置
		onWindowAttributesChanged(wl);
		// 设置点击外围解散
		this.setCanceledOnTouchOutside(true);
	}
}
