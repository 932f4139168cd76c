/*
 * Sends user feedback as a new thread to "ac=post&action=newthread&fid=321" and closes the screen
 * once the server answers with code "0". The message combines the contact field and the text, and
 * the subject is taken from the start of the text.
 */
package com.dradera.club.activity;

import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.app.PMApplication;
import com.dradera.club.view.CustomButton;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends BaseActivity {

	private CustomButton mNextBtn = null;
	private EditText mContentEt = null;
	private EditText mTouchEt = null;

	@Override
	public Object setLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	public void initViews() {
		mNextBtn = (CustomButton) findView(R.id.feedBack_btn);
		mContentEt = (EditText) findView(R.id.feedback_input);
		mTouchEt = (EditText) findView(R.id.feedback_touch);
	}

	@Override
	public void initListener() {
		mNextBtn.setOnClickListener(this);
	}

	@Override
	public void initOthers() {
		setTitleTitle("意见反馈");
		setTitleLeft(this);
		try {
			// Passes the content field to the button; any exception from it is caught and only
			// printed.
			mNextBtn.setBackGroundColor(mContentEt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
		JSONObject jsonObject = null;
		// Starts as "99" so that a reply that cannot be parsed never counts as success and the
		// screen stays open.
		String code = "99";
		if (action.equals("ac=post&action=newthread&fid=321")) {
			try {
				jsonObject = new JSONObject(response.toString());
				code = jsonObject.optString("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (code.equals("0")) {
				finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.feedBack_btn:
			postFeedBack();
			break;
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The thread subject comes from the text: text longer than 10 characters gives its first 9,
	 * for example 15 characters give 9, while 10 or fewer are used whole. An empty text gives an
	 * empty subject.
	 */
	private void postFeedBack() {
		String content = mContentEt.getText().toString();
		RequestParams params = new RequestParams();
		params.put("topicsubmit", true);
		params.put("newtypeid", 2549);
		params.put(
				"message",
				"联系方式:" + mTouchEt.getText() + "\n" + content);
		String name = null;
		if (content.length() > 10) {
			name = content.substring(0, 9);
		} else {
			name = content;
		}
		params.put("subject", name);
		try {
			PMApplication.getInstance().useHttp(params,
					"ac=post&action=newthread&fid=321", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
