/*
 * Shows a conversation thread in a list, with an input box for replies. The thread address comes
 * from the "action" extra and is loaded once at start. Each successful response replaces the title
 * and the shared cursor fields mSubmit, mMinid, mMaxid, mSendUrl and mTid. Sending a reply and
 * pulling to refresh both build their request URLs from those cursors. They then merge the
 * returned messages into mMsgs: replies from a send go at the end, and pages from a refresh go at
 * the front.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.adapter.List_Talk;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.ActionURL;
import com.dradera.club.entity.TalkMessage;
import com.dradera.club.port.HttpResponse;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every successful response overwrites the cursor fields. mMinid and mMaxid are sent back as query
 * values on the next send or refresh, and mSubmit names the form field posted with a reply.
 */
public class TalkActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	
	//请求地址
	private String mAction = null;
	//标题
	private String mTitle = null;
	//submit
	private String mSubmit = null;
	//消息集合
	private ArrayList<TalkMessage> mMsgs = null;
	//最小值
	private String mMinid = null;
	//最大值
	private String mMaxid = null;
	//adapter
	private List_Talk mAdapter = null;
	//发送地址
	private String mSendUrl = null;
	//发送按钮
	private Button mSendBtn = null;
	//输入框
	private EditText mInputEt = null;
	//tid
	private String mTid = null;
	//刷新
	private SwipeRefreshLayout mRefreshView = null;
	
	@Override
	public Object setLayoutId() {
		return R.layout.activity_talk;
	}

	@Override
	public void initViews() {
		mPouseListView = (ListView) findView(R.id.talk_list);
		mSendBtn = (Button) findView(R.id.webview_send);
		mInputEt = (EditText) findView(R.id.webview_input);
		mRefreshView = (SwipeRefreshLayout) findView(R.id.talk_refresh);
	}

	@Override
	public void initListener() {
		mSendBtn.setOnClickListener(this);
		mRefreshView.setOnRefreshListener(this);
	}

	@Override
	public void initOthers() {
		setTitleLeft(this);
		// The wait indicator started here is stopped in onSuccess, onFailure or onNetWorkError.
		startWaite();
		// Must run before getTalkData, because getTalkData sends the address built into mAction
		// here.
		getIntentData();
		getTalkData();
		mRefreshView.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		// The adapter starts with no data and is given the input box. Rows arrive later through
		// changeData in onSuccess.
		mAdapter = new List_Talk(null, TalkActivity.this, mInputEt);
		mPouseListView.setAdapter(mAdapter);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		stopWaite();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
		stopWaite();
		if(response != null){
			JSONObject json = null;
			try {
				// A body that is not valid JSON leaves json null, so nothing beyond stopping the
				// wait indicator happens.
				json = new JSONObject(response.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(null != json){
				JSONObject res = json.optJSONObject("res");
				if(null != res){
					//标题
					mTitle = res.optString("title");
					setTitleTitle(mTitle);
					
					//submit
					mSubmit = res.optString("submit");
					
					//minid
					mMinid = res.optString("minid");
					
					//maxid
					mMaxid = res.optString("maxid");
					
					//此消息的发送地址
					mSendUrl = res.optString("sendsubmit");
					
					//tid
					mTid = res.optString("tid");
					
					// If parsing throws, mMsgs keeps its previous value and that value is handed
					// to the adapter.
					try {
						mMsgs = (ArrayList<TalkMessage>) JsonPraise.opt001ListData(res.optJSONArray("list"), new TypeToken<List<TalkMessage>>() {
						}.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
					mAdapter.changeData(mMsgs);
					// Scrolls to the last row so the newest message is visible after the full
					// load.
					mPouseListView.setSelection(mPouseListView.getCount() - 1);
				}
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
			
		case R.id.webview_send:
			try {
				// The input box is cleared only when sendMsg returns without throwing.
				sendMsg();
				mInputEt.setText("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
	//获取请求地址
	private void getIntentData(){
		Intent intent = getIntent();
		if(null != intent && intent.hasExtra("action")){
			mAction = intent.getStringExtra("action");
			// An empty or missing action leaves nothing to load, so the screen closes.
			if(TextUtils.isEmpty(mAction)){
				finish();
			}else{
				mAction = mAction.replace("zyj://webview/msg?", "");
				mAction = ActionURL.IP + mAction;
			}
		}else{
			finish();
		}
	}
	
	//获取数据
	private void getTalkData(){
		try {
			RequestParams params = new RequestParams();
			// The params are empty because the request is described entirely by the query in
			// mAction. This activity receives the result in onSuccess or onFailure.
			PMApplication.getInstance().useHttp(params, mAction, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//发送数据
	private void sendMsg() throws Exception{
		// Blank input sends nothing and shows no message.
		if(!TextUtils.isEmpty(Utils.getText(mInputEt))){
			RequestParams params = new RequestParams();
			// The field named by the last response's submit value is posted as true, together with
			// the message text.
			params.put(mSubmit, true);
			params.put("message", Utils.getText(mInputEt));
			// Removes the literal "minid=" and "maxid=" text from the send address, then appends
			// the current cursors. For example, mMinid 5 and mMaxid 9 append "&minid=5&maxid=9".
			mSendUrl = mSendUrl.replace("minid=", "");
			mSendUrl = mSendUrl.replace("maxid=", "");
			mSendUrl += "&minid=" + mMinid +"&maxid=" + mMaxid;
			try {
				PMApplication.getInstance().useHttp(params, mSendUrl, new HttpResponse() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
						if(response != null){
							JSONObject json = null;
							try {
								json = new JSONObject(response.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							if(null != json){
								String code = json.optString("code");
								// Only code "0" is applied; any other code leaves the cursors and
								// the list unchanged.
								if(!TextUtils.isEmpty(code) && code.equals("0")){
									JSONObject res = json.optJSONObject("res");
									if(null != res){
										
										//submit
										mSubmit = res.optString("submit");
										
										//minid
										mMinid = res.optString("minid");
										
										//maxid
										mMaxid = res.optString("maxid");
										
										//此消息的发送地址
										mSendUrl = res.optString("sendsubmit");
										
										//tid
										mTid = res.optString("tid");
										
										try {
											ArrayList<TalkMessage> msgs = (ArrayList<TalkMessage>) JsonPraise.opt001ListData(res.optJSONArray("list"), new TypeToken<List<TalkMessage>>() {
											}.getType());
											// Messages returned after a send are appended at the
											// bottom, and the list is scrolled there below.
											mMsgs.addAll(msgs);
										} catch (Exception e) {
											e.printStackTrace();
										}
										mAdapter.changeData(mMsgs);
										mPouseListView.setSelection(mPouseListView.getCount() - 1);
									}
								}
							}
							
						}
					}
					
					// Failures and network errors of a send are not reported to the user.
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
						
					}

					@Override
					public void onNetWorkError() {
						
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Rebuilds the load address the same way sendMsg rebuilds its address, and also strips and
		// re-adds "isup". For example, minid 5 and maxid 9 append "&minid=5&maxid=9&isup=1".
		mAction = mAction.replace("minid=", "");
		mAction = mAction.replace("maxid=", "");
		mAction = mAction.replace("isup", "");
		mAction += "&minid=" + mMinid +"&maxid=" + mMaxid + "&isup=1";
		try {
			PMApplication.getInstance().useHttp(new RequestParams(), mAction, new HttpResponse() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
					if(response != null){
						JSONObject json = null;
						try {
							json = new JSONObject(response.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if(null != json){
							JSONObject res = json.optJSONObject("res");
							if(null != res){
								//标题
								mTitle = res.optString("title");
								setTitleTitle(mTitle);
								
								//submit
								mSubmit = res.optString("submit");
								
								//minid
								mMinid = res.optString("minid");
								
								//maxid
								mMaxid = res.optString("maxid");
								
								//此消息的发送地址
								mSendUrl = res.optString("sendsubmit");
								
								//tid
								mTid = res.optString("tid");
								
								// Only a response carrying a res object clears the pull-to-refresh
								// spinner.
								if(mRefreshView.isRefreshing()){
									mRefreshView.setRefreshing(false);
								}
								
								try {
									ArrayList<TalkMessage> msgs = (ArrayList<TalkMessage>) JsonPraise.opt001ListData(res.optJSONArray("list"), new TypeToken<List<TalkMessage>>() {
									}.getType());
									// Older messages are inserted at index 0, and no scroll is
									// forced, unlike after a send or the initial load.
									mMsgs.addAll(0, msgs);
								} catch (Exception e) {
									e.printStackTrace();
								}
								mAdapter.changeData(mMsgs);
							}
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
				}

				@Override
				public void onNetWorkError() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onNetWorkError() {
		super.onNetWorkError();
		stopWaite();
	}
	
	@Override
	public void onReLoadNetWork() {
		super.onReLoadNetWork();
		// Retrying after a network error repeats the initial load with the current mAction.
		getTalkData();
	}
}
