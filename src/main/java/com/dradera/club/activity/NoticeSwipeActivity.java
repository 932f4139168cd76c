package com.dradera.club.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.adapter.List_Notice;
import com.dradera.club.app.PMApplication;
import com.dradera.club.dialog.TopTwoBtnDialog;
import com.dradera.club.entity.Notice;
import com.dradera.club.enumeration.NoContent;
import com.dradera.club.port.ItemAction;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's notices and switches between unread (NOTICE_NO) and read (NOTICE_READ) through
 * the title dialog. It also receives row callbacks from the adapter as ItemAction.
 */
public class NoticeSwipeActivity extends BaseSwipeActivity implements ItemAction {

	private static final int NOTICE_NO = 0;
	private static final int NOTICE_READ = 1;
	private ArrayList<Notice> mLists = null;
	private List_Notice mAdapter = null;
	private TopTwoBtnDialog mDialog = null;
	/**
	 * The screen starts on unread. The title and the request path follow this value.
	 */
	private int mType = NOTICE_NO;

	@Override
	public Object setLayoutId() {
		return R.layout.activity_notice;
	}

	@Override
	public void initViews() {
		mPouseListView = (ListView) findView(R.id.notie_list);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initOthers() {
		setTitleTitle("未读消息", this);
		setTitleLeft(this);
		// The waiting indicator shown here is hidden in onSuccess, onFailure or onNetWorkError.
		startWaite();
		mLists = new ArrayList<Notice>();
		// The adapter starts with an empty list. Later responses replace it through changeData.
		mAdapter = new List_Notice(this, mLists, this);
		mPouseListView.setAdapter(mAdapter);
		getMyNoticeData();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable arg0,
			String url) {
		stopWaite();  
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response,
			String url) {
		stopWaite();
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response.toString());
				// If "res" is missing, res_obj is null and the next line throws. The catch then
				// leaves mLists and the adapter holding the previous list.
				JSONObject res_obj = jsonObject.optJSONObject("res");
				JSONArray res_arry = res_obj.optJSONArray("list");

				mLists = (ArrayList<Notice>) JsonPraise.opt001ListData(res_arry,
						new TypeToken<List<Notice>>() {
						}.getType());
				mAdapter.changeData(mLists);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This runs even when parsing threw, so the empty view follows whatever mLists last
			// held. A null list counts as no content.
			if (mLists == null || mLists.size() == 0) {
				setNoContentView(NoContent.NOCONTENT);
			} else {
				setNoContentView(NoContent.BACK);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_title:
			if (mDialog == null) {
				// The dialog is built once and reused. Its buttons report back here as dialog_one
				// and dialog_two.
				mDialog = new TopTwoBtnDialog(this, this, "未读消息", "已读消息");
			}
			mDialog.show();
			break;
		case R.id.dialog_one:
			if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
				mDialog.dismiss();
			}
			// Picking the tab already shown only closes the dialog and sends no request.
			if (mType != NOTICE_NO) {
				setTitleTitle("未读消息");
				mType = NOTICE_NO;
				getMyNoticeData();
			}
			break;
		case R.id.dialog_two:
			if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
				mDialog.dismiss();
			}
			if (mType != NOTICE_READ) {
				setTitleTitle("已读消息");
				mType = NOTICE_READ;
				getMyNoticeData();
			}
			break;
		}
	}

	private void getMyNoticeData() {
		// The unread and read requests differ only by subview=old. Both use the stored uid.
		if (mType == NOTICE_NO) {
			try {
				PMApplication.getInstance().useHttp(this,
						new RequestParams(),
						"ac=space&view=note&uid="
								+ PreferenceUtils.getUid(), this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				PMApplication.getInstance()
						.useHttp(
								this,
								new RequestParams(),
								"ac=space&view=note&subview=old&uid="
										+ PreferenceUtils
												.getUid(),
								this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemAction(String action) {
		if (!TextUtils.isEmpty(action)) {
			try {
				// Any exception from building or starting the action is swallowed, so a bad action
				// string does nothing.
				startActivity(Utils.getAction(action, this));
			} catch (Exception e) {
			}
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
		// A reload requests the tab currently selected.
		getMyNoticeData();
	}

	@Override
	public void onHeadClick(String uid) {
		// A uid of "0" is treated like an empty one, so no profile opens.
		if (!TextUtils.isEmpty(uid) && !uid.equals("0")) {
			Intent intent = new Intent(this, OtherUserDetailSwipeActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
		}
	}
}
