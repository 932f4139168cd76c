/*
 * Sends a lost-password request for the entered email to "ac=member&op=lostpasswd" and shows a
 * wait indicator until a callback arrives; the reply body is not examined.
 */
package com.dradera.club.activity;

import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.app.PMApplication;
import com.dradera.club.view.CustomButton;

import org.apache.http.Header;

/**
 * 邮箱找回界面
 * 
 */
public class FindPsdEmailSwipeActivity extends BaseSwipeActivity {
	private EditText mInputEt = null;
	private CustomButton mNextBtn = null;
	
	@Override
	public Object setLayoutId() {
		return R.layout.activity_find_email;
	}

	@Override
	public void initViews() {
		mInputEt = (EditText)findView(R.id.find_email);
		mNextBtn = (CustomButton)findView(R.id.find_btn);
	}

	@Override
	public void initListener() {
		mNextBtn.setOnClickListener(this);
	}

	@Override
	public void initOthers() {
		 setTitleTitle("邮箱找回");
		 setTitleLeft(this);
		 try {
			 mNextBtn.setBackGroundColor(mInputEt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {
		stopWaite();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response,
			String action) {
		stopWaite();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.find_btn:
			// The request starts before the spinner, and both onSuccess and onFailure call
			// stopWaite, so the spinner ends whatever the outcome.
			findPsdByEmail();
			startWaite();
			break;
		default:
			break;
		}
	}
	
	private void findPsdByEmail(){
		RequestParams params = new RequestParams();
		params.put("lostpwsubmit",true);
		// The address is sent as typed; this screen does not check its format.
		params.put("email", mInputEt.getText().toString());
		try {
			PMApplication.getInstance().useHttp(this,
					params,"ac=member&op=lostpasswd", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
