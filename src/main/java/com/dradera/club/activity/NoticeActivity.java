package com.dradera.club.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
 * 未读消息
 */
public class NoticeActivity extends BaseActivity implements ItemAction {

	private static final int NOTICE_NO = 0;
	private static final int NOTICE_READ = 1;
	private ArrayList<Notice> mLists = null;
	private List_Notice mAdapter = null;
	private TopTwoBtnDialog mDialog = null;
	private int mType = NOTICE_NO;

	@Override
	public Object setLayoutId() {
		// A layout resource id is returned here; the Object return type also accepts an inflated
		// View.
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
		startWaite();
		mLists = new ArrayList<Notice>();
		mAdapter = new List_Notice(this, mLists, this);
		mPouseListView.setAdapter(mAdapter);
		getMyNoticeData();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		stopWaite();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
		// Every response is parsed here without checking the action. Each one replaces mLists as a
		// whole rather than appending to it.
		stopWaite();
		if (response != null) {

			try {
				JSONObject jsonObject = new JSONObject(response.toString());
				JSONObject optJSONObject = jsonObject.optJSONObject("res");
				JSONArray list = optJSONObject.optJSONArray("list");
				mLists = (ArrayList<Notice>) JsonPraise.opt001ListData(list, new TypeToken<List<Notice>>() {
				}.getType());
				mAdapter.changeData(mLists);
			} catch (Exception e) {
				e.printStackTrace();
			}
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
		// A tap on the title opens the unread/read chooser, which is created once and reused.
		case R.id.head_title:
			if (mDialog == null) {
				mDialog = new TopTwoBtnDialog(this, this, "未读消息", "已读消息");
			}
			mDialog.show();
			break;
		case R.id.dialog_one:
			// The dialog is dismissed only while it is showing and the activity is still alive.
			if (mDialog != null && mDialog.isShowing() && !isFinishing()) {

				mDialog.dismiss();
			}
			// The list is fetched again only when the choice differs from the current type.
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

		default:
			break;
		}
	}

	/**
	 * NOTICE_NO requests unread notes; any other type adds "subview=old" to request the read ones.
	 */
	private void getMyNoticeData() {
		if (mType == NOTICE_NO) {
			try {
				PMApplication.getInstance().useHttp(new RequestParams(), "ac=space&view=note&uid=" + PreferenceUtils.getUid(), this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				PMApplication.getInstance().useHttp(new RequestParams(), "ac=space&view=note&subview=old" + "&uid=" + PreferenceUtils.getUid(), this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemAction(String url) {
		if (!TextUtils.isEmpty(url)) {
			try {
				startActivity(Utils.getAction(url, this));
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
		getMyNoticeData();
	}

	@Override
	public void onHeadClick(String uid) {
		// A uid of "0", like an empty uid, opens no profile.
		if (!TextUtils.isEmpty(uid) && !uid.equals("0")) {
			Log.d("test1", uid);
			Intent intent = new Intent(NoticeActivity.this, OtherUserDetailActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
		}
	}
}
