/*
 * Collects feedback text and a contact field and posts them as a new thread through the action
 * "ac=post&action=newthread&fid=321". The submit button triggers postFeedBack, and onSuccess
 * matches the same action string, closing the screen when the reply's code is "0".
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
 * 意见反馈界面
 * 
 */
public class FeedbackSwipeActivity extends BaseSwipeActivity {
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
			mNextBtn.setBackGroundColor(mContentEt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response,
			String action) {
		if(action.equals("ac=post&action=newthread&fid=321")){
			// Defaults to "99" so that a reply which cannot be parsed leaves the screen open
			// instead of closing it.
			String result = "99";
			try {
				JSONObject json = new JSONObject(response.toString());
				result = json.optString("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(result.equals("0")){
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.feedBack_btn://提交
			postFeedBack();
			break;
		default:
			break;
		}
	}
	
	/**发布帖子 */
	private void postFeedBack(){
		String content = mContentEt.getText().toString();
		RequestParams params = new RequestParams();
		params.put("topicsubmit", true);
		params.put("newtypeid", 2549);
		// The message body puts the contact field on its first line and the feedback content after
		// it.
		params.put("message", "联系方式:"+mTouchEt.getText()+"\n"+content);
		String subject;
		// The subject is a short prefix of the content: 15 characters give the first 9, while 10
		// or fewer are used whole.
		if(content.length() > 10){
			subject = content.substring(0,9);
		}else{
			subject = content;
		}
		params.put("subject", subject);
		try {
			PMApplication.getInstance().useHttp(this, 
					params, "ac=post&action=newthread&fid=321", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
