/*
 * Embeds the zxing CaptureFragment with a custom camera layout and sends each decoded text to the
 * server as a base64 qrcode request, then opens the url the server returns. A successful decode
 * raises a waiting dialog that onSuccess or onFailure dismisses. A decode failure, a request
 * failure and a request success each end by finishing the activity. The static isOpen flag tracks
 * the flashlight so each tap on the toggle flips it.
 */
package com.dradera.club.activity.zxing;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.dradera.club.R;
import com.dradera.club.activity.BaseFragmentActivity;
import com.dradera.club.app.PMApplication;
import com.dradera.club.umeng.MobclickAgentEx;
import com.dradera.club.utils.Base64;
import com.dradera.club.utils.UiUtil;
import com.dradera.club.utils.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import zyj.xmc.com.foundation.log.LogUtil;

public class ScanActivity extends BaseFragmentActivity {
	public static final String TAG            = ScanActivity.class.getSimpleName();
	/**
	 * Static, so the value is shared by every instance; initViews resets it to false because the
	 * light starts off on a new screen.
	 */
	public static boolean      isOpen         = false;

	private CaptureFragment    captureFragment;
	private LinearLayout       mLinearLayout;

	@Override
	public int setLayoutId() {
		return R.layout.activity_scan;
	}

	@Override
	public void initViews() {
		mLinearLayout = (LinearLayout) findViewById(R.id.linear1);
		// The light is off when a new scanner screen opens
		isOpen = false;
	}

	@Override
	public void initOthers() {
		captureFragment = new CaptureFragment();
		// 为二维码扫描界面设置定制化界面
		CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);

		// The callback is attached before the fragment is committed, so the first decode already
		// reaches analyzeCallback.
		captureFragment.setAnalyzeCallback(analyzeCallback);

		// 替换我们的扫描控件
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
	}

	@Override
	public void initListener() {
		// Toggles the flashlight
		mLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isOpen) {
					CodeUtils.isLightEnable(true);
					isOpen = true;
				} else {
					CodeUtils.isLightEnable(false);
					isOpen = false;
				}
			}

		});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * A field initializer, so it exists before initOthers passes it to the fragment.
	 */
	CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
		@Override
		public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
			LogUtil.d(TAG, "[二维码]识别成功");

			// The waiting dialog stays up until onSuccess or onFailure dismisses it.
			UiUtil.startWaite(getActivity());

			try {
				// The raw result is turned into bytes with the platform default charset and
				// base64-encoded into the query; a thrown exception is only logged, leaving the
				// waiting dialog up and the screen open.
				PMApplication.getInstance().useHttp(ScanActivity.this, new RequestParams(),
				        "ac=qrcode&value=" + Base64.encode(result.getBytes()), ScanActivity.this);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onAnalyzeFailed() {
			UiUtil.dismiss();
			Toast.makeText(getActivity(), "扫描失败，请重试", Toast.LENGTH_LONG).show();
			LogUtil.d(TAG, "[二维码] 扫描失败");
			finish();
		}
	};

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		UiUtil.dismiss();
		Toast.makeText(getActivity(), "扫描失败，请重试", Toast.LENGTH_LONG).show();
		LogUtil.d(TAG, "[二维码] 请求失败");
		finish();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
		String url = null;
		try {
			// Expects a body shaped like {"res":{"url":...}}; if parsing fails, url stays null and
			// is still handed to getAction below.
			url = new JSONObject(response.toString()).getJSONObject("res").getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		LogUtil.d(TAG, "[二维码] 解析结果-->" + url);

		try {
			startActivity(Utils.getAction(url, getActivity()));
			// The scan_success event is recorded only when starting the target activity did not
			// throw.
			MobclickAgentEx.onEvent(getActivity(), "scan_success");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "[二维码] 跳转失败");
		}
		// Runs whether or not the navigation succeeded, so the dialog never outlives the screen.
		UiUtil.dismiss();

		finish();
	}
}
