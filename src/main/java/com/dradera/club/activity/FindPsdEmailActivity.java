/*
 * Asks the server to send a password reset for the typed email address. The click sends the
 * request and then shows the wait dialog, and either callback closes that dialog. The response
 * content is never read.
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
 * 找回密码 邮箱
 * 
 */
public class FindPsdEmailActivity extends BaseActivity {

	private EditText mInputEt = null;
	private CustomButton mNextBtn = null;

	@Override
	public Object setLayoutId() {
		return R.layout.activity_find_email;
	}

	@Override
	public void initViews() {
		mInputEt = (EditText) findView(R.id.find_email);
		mNextBtn = (CustomButton) findView(R.id.find_btn);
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
			// Passes the email field to the button; any exception from it is caught and only
			// printed.
			mNextBtn.setBackGroundColor(mInputEt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		stopWaite();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
		stopWaite();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.find_btn:
			// The request is sent before the wait dialog is shown. onSuccess and onFailure both
			// call stopWaite.
			findPsdByEmail();
			startWaite();
			break;
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void findPsdByEmail() {
		RequestParams params = new RequestParams();
		params.put("lostpwsubmit", true);
		params.put("email", mInputEt.getText().toString());
		try {
			PMApplication.getInstance().useHttp(params,
					"ac=member&op=lostpasswd", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
