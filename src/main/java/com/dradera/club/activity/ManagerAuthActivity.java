/*
 * Handles the extra security-question step that LoginActivity opens when the login reply has
 * sys.qa equal to "1". On start it fetches the question with "ac=qa&action=login&target=1&get=1"
 * and shows it. The button posts the typed answer to the same action without "&get=1". onSuccess
 * tells the two replies apart by that suffix. A reply code of "0" completes the login the same way
 * LoginActivity does, by choosing the screen from PreferenceUtils.getAccess and saving the login
 * state.
 */
package com.dradera.club.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.app.PMApplication;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.CustomButton;

import org.apache.http.Header;
import org.json.JSONObject;

public class ManagerAuthActivity extends BaseActivity {

	private CustomButton mLoginBtn = null;

	private TextView mShowTv = null;
	private EditText mInputEt = null;
	private String mQuestion = null;

	@Override
	public Object setLayoutId() {
		return R.layout.activity_manager_auth;
	}

	@Override
	public void initViews() {
		mLoginBtn = (CustomButton) findView(R.id.manager_btn);
		mShowTv = (TextView) findView(R.id.manager_tv);
		mInputEt = (EditText) findView(R.id.manager_input);
	}

	@Override
	public void initListener() {
		mLoginBtn.setOnClickListener(this);
	}

	@Override
	public void initOthers() {
		setTitleTitle("安全验证");
		// The wait indicator covers the question request made just below; stopWaite in either
		// callback hides it.
		startWaite();

		try {
			mLoginBtn.setBackGroundColor(mInputEt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		getQuestion();

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content) {
		stopWaite();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
		stopWaite();
		if (response != null) {

			try {
				// The "res" object is read for both actions but only used by the question branch.
				JSONObject res = new JSONObject(response.toString()).optJSONObject("res");
				if (action.contains("&get=1")) {

					// If "list" is absent, the exception is caught below and the text view keeps
					// its layout text.
					mQuestion = res.optJSONObject("list").optString("question");

					if (!TextUtils.isEmpty(mQuestion)) {
						mShowTv.setText(mQuestion);
					}

				} else if (action.equals("ac=qa&action=login&target=1")) {
					String code = new JSONObject(response.toString()).optString("code", "");

					// Any other code leaves the user here to try again, with no message.
					if (!TextUtils.isEmpty(code) && code.equals("0")) {

						if (PreferenceUtils.getAccess()) {
							intentTo(ManagerAuthActivity.this, GroupActivity.class, null);
						} else {
							intentTo(ManagerAuthActivity.this, FinishInfoActivity.class, null);
						}
						PreferenceUtils.setLoginState(true);

						finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manager_btn:
			getAuthStatus();
			// The indicator is shown after the request is dispatched, and the callbacks hide it
			// again.
			startWaite();
			break;
		}

	}

	private void getQuestion() {
		RequestParams params = new RequestParams();
		try {
			PMApplication.getInstance().useHttp(params, "ac=qa&action=login&target=1&get=1", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getAuthStatus() {
		RequestParams params = new RequestParams();
		params.put("loginsubmit", true);
		// The answer is sent as typed, even if it is empty.
		params.put("a", Utils.getText(mInputEt));
		try {
			PMApplication.getInstance().useHttp(params, "ac=qa&action=login&target=1", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
