/*
 * A button whose enabled state and background follow a set of EditText fields. init reads the
 * normal background resource from the MyCustom attributes. setBackGroundColor attaches one watcher
 * per field that records whether the field is empty, and enables the button only when every field
 * has text.
 */
package com.dradera.club.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import com.dradera.club.R;

public class CustomButton extends Button{

	public CustomButton(Context context) {
		super(context);
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	private TextWatcher[] mTextWatchers = null;
	private boolean[] mColors = null;
	private int mBg = 0;
	private boolean mFaile = false;

	private EditText[] mViews = null;

	private void init(AttributeSet attrs){
		TypedArray t = getContext().obtainStyledAttributes(attrs,R.styleable.MyCustom);
		// Reads index 0 of the MyCustom styleable, which gives 0 when the attribute is not set.
		mBg = t.getResourceId(0, 0);
		t.recycle();
	}

	public void setBackGroundColor(EditText... views)throws Exception {
		if(null == views)return;
		mViews = views;
		final int length = views.length;
		mTextWatchers = new TextWatcher[length];
		mColors = new boolean[length];
		for(int i = 0; i < length; i++){
			mColors[i] = false;
			// A null entry gets no watcher, so its flag stays false and the watchers never enable
			// the button.
			if(mViews[i] != null){
				final int mTempInt = i;
				mTextWatchers[i] = new TextWatcher(){

					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {}

					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {}

					@Override
					public void afterTextChanged(Editable s) {
						if(s == null)return;
						if(mFaile)return;
						if(TextUtils.isEmpty(s.toString())){
							mColors[mTempInt] = false;
						}else{
							mColors[mTempInt] = true;
						}
						// The flag ends true only if every field's flag is true. With two fields
						// where only the first has text, the flags are true and false, so the
						// button gets the disabled background and is disabled.
						boolean mFlag = true;
						for(int i = 0; i < length; i++){
							if(mFlag && mColors[i])mFlag = true;
							else mFlag = false;
						}
						if(!mFlag){
							setBackgroundResource(R.drawable.login_btn_cant_bg);
							setEnabled(false);
						}else{
							setBackgroundResource(mBg);
							setEnabled(true);
						}
					}
				};
				mViews[i].addTextChangedListener(mTextWatchers[i]);
			}
		}
	}	
}
