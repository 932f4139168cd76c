/*
 * Small loading dialog built from a wrap-content layout with a progress bar and a text label. One
 * constructor flag decides whether the user can dismiss it with back or an outside touch.
 */
package com.dradera.club.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradera.club.R;

public class LoadingDialog extends Dialog {
	private View mView;
	private Context mContext;
	private ProgressBar mProgressBar;
	private boolean isCancel;
	private TextView mTextView;

	public LoadingDialog(Context context, boolean cancel) {
		super(context, R.style.transparentFrameWindowStyle_);
		mContext = context;
		// This has to be stored before init(), because init reads it for both cancel settings.
		this.isCancel = cancel;
		init();
	}

	public void init() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_waite2,
				null);
		mView.findViewById(R.id.dialog_view);
		mProgressBar = (ProgressBar) mView.findViewById(R.id.dialog_progressBar);
		this.setCancelable(isCancel);
		this.setCanceledOnTouchOutside(isCancel);
		mTextView = (TextView)mView.findViewById(R.id.dialog_text);
		setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 显示 ，不显示文本
	 * @param hasText
	 */
	public void displayText(int hasText){
		// The argument is a View visibility constant such as View.GONE, not a boolean. It is
		// passed straight to the label. The null check covers calls made before init has found the
		// label.
		if(mTextView!=null){
			mTextView.setVisibility(hasText);
		}
	}
	
	@Override
	public void show() {
		super.show();

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
