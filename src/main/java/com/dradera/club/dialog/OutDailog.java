/*
 * Full-screen confirmation dialog with a message and cancel/ok buttons. The window is sized once
 * in the constructor. showDialog fills the text, attaches one listener to both buttons and shows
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
import android.widget.TextView;

import com.dradera.club.R;

public class OutDailog extends Dialog {

	private View mView = null;
	private Activity mContext = null;
	public OutDailog(Activity context){
		// The no-padding style works together with the MATCH_PARENT width and height set below, so
		// the layout can fill the screen.
		super(context,R.style.transparentFrameWindowStyleNoPadding);
		mContext = context;
		init();
	}
	private void init() {
		initScreenDialog();
	}
	private void initScreenDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mView = getLayoutInflater().inflate(R.layout.out_dialog, null);
		setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// 设置显示位置
		wl.gravity = Gravity.CENTER;
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		// 设置显示位置
		onWindowAttributesChanged(wl);
		// 设置点击外围解散
		this.setCanceledOnTouchOutside(true);
	}
	public void showDialog(String content,View.OnClickListener listener){
		// Empty content keeps the text already in the layout or left by an earlier call.
		if(!TextUtils.isEmpty(content))
			((TextView)mView.findViewById(R.id.umeng_update_content)).setText(content);
		// Cancel and ok share the listener, which must tell them apart by view id.
		mView.findViewById(R.id.umeng_update_id_cancel).setOnClickListener(listener);
		mView.findViewById(R.id.umeng_update_id_ok).setOnClickListener(listener);
		show();
	}
}
