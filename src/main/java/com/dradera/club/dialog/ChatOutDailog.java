/*
 * Full-screen chat prompt that shows an expert's name, message and avatar, with three buttons. The
 * constructor inflates the layout and sizes the window once. Each showDialog call refills the
 * views from the given Expertinfo, attaches the caller's listener to all three buttons and shows
 * the dialog.
 */
package com.dradera.club.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.entity.Expertinfo;

import zyj.xmc.com.foundation.image.ImageLoader;

public class ChatOutDailog extends Dialog {

	private View mView = null;
	private Activity mContext = null;
	public ChatOutDailog(Activity context){
		super(context,R.style.transparentFrameWindowStyle);
		mContext = context;
		init();
	}
	private void init() {
		initScreenDialog();
		// This runs after setCanceledOnTouchOutside(true), which in the platform Dialog also turns
		// cancelling back on. Calling it last means neither back presses nor outside touches
		// cancel the dialog.
		this.setCancelable(false);
	}
	private void initScreenDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mView = getLayoutInflater().inflate(R.layout.chat_out_dialog, null);
		setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		// 设置显示位置
		onWindowAttributesChanged(wl);
		// 设置点击外围解散
		this.setCanceledOnTouchOutside(true);
	}
	public void showDialog(Expertinfo info,View.OnClickListener listener){
		// An empty content or username leaves the TextView with whatever it already shows, either
		// the layout text or the previous call's value.
		if(!TextUtils.isEmpty(info.getContent()))
			((TextView)mView.findViewById(R.id.chat_content)).setText(info.getContent());
		if(!TextUtils.isEmpty(info.getUsername()))
			((TextView)mView.findViewById(R.id.chat_name)).setText(info.getUsername());
		// Uses Universal Image Loader with the display options held by the foundation ImageLoader.
		// That class shares the simple name, so this one has to be fully qualified.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(info.getAvatar(), ((ImageView)mView.findViewById(R.id.chat_head)), ImageLoader.mMemmoryOptions);
		// All three buttons share one listener, so the caller must tell them apart by view id.
		mView.findViewById(R.id.chat_ok).setOnClickListener(listener);
		mView.findViewById(R.id.chat_exit).setOnClickListener(listener);
		mView.findViewById(R.id.chat_close).setOnClickListener(listener);
		show();
	}
}
