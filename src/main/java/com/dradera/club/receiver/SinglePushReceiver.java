/*
 * Turns broadcasts from a push service into status-bar notifications, gated by the user's
 * server-side push settings. onReceive branches on the int "action" extra. The payload branch
 * keeps the message text in mReceiverData and calls getPushConfig, whose success callback stores
 * the server's ispush and ishot flags and then calls handlePush. handlePush reads mReceiverData,
 * decides whether to show it through shwoNotify, and may post a PushEvent. The clientid branch
 * stores the id and binds the token. Instance fields carry the message and context from onReceive
 * into the request callback.
 */
package com.dradera.club.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dradera.club.R;
import com.dradera.club.app.PMApplication;
import com.dradera.club.event.PushEvent;
import com.dradera.club.port.HttpResponse;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import zyj.xmc.com.foundation.log.LogUtil;

public class SinglePushReceiver extends BroadcastReceiver {

	/**
	 * Static, so the count carries on across receiver instances within one process and starts
	 * again at 0 in a new process.
	 */
	private static int NOTIFICATION_ID = 0;

	public static final String TAG = "PUSH";

	/**
	 * Advanced once per notification so that notifications with matching intents do not share one
	 * PendingIntent, where FLAG_UPDATE_CURRENT would replace the earlier extras.
	 */
	private static int mRequestCode;

	private NotificationManager mNotificationManager = null;

	private DisplayImageOptions mOptions = null;

	private PMApplication mApplication = null;

	/**
	 * Raw payload text from the last payload broadcast, read by handlePush only after the config
	 * request succeeds.
	 */
	private String mReceiverData;

	private Context mContext = null;

	private int notifyId = 101;

	private static ArrayList<Integer> mNotificationList = null;

	/**
	 * Server flags taken from the response's res object; a value that is empty or "0" blocks the
	 * matching kind of push.
	 */
	private String mIspush;

	private String mIshot;

	private NotificationCompat.Builder mBuilder;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		Bundle bundle = intent.getExtras();
		// Action values other than the two cases fall through the switch and are ignored.
		switch (bundle.getInt("action")) {
		// 接收透传到客户端的消息
		case 10001:
			// 如果没有登录，不显示通知
			if (TextUtils.isEmpty(PreferenceUtils.getUid()) || PreferenceUtils.getUid().equals("0")) {
				return;
			}
			// A null payload leaves mReceiverData unchanged, but the config request is still sent.
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				mReceiverData = new String(payload);
				Log.e(TAG, "接收推送成功" + mReceiverData);
			}
			getPushConfig();
			break;
		// 获取到clientid
		case 10002:
			String cid = bundle.getString("clientid");
			LogUtil.d(TAG, "cid-->" + cid);
			// The id is saved and bound only for a logged-in user, using the same uid rule as the
			// payload branch; otherwise it is dropped.
			if (cid != null && !TextUtils.isEmpty(cid) && !TextUtils.isEmpty(PreferenceUtils.getUid()) && !PreferenceUtils.getUid().equals("0")) {
				PreferenceUtils.setPushId(cid);
				try {
					// Failures in bindToken are printed and swallowed, so the receiver still
					// returns normally.
					PMApplication.getInstance().bindToken();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	public void shwoNotify(String title, String content, final String action, final String id) throws Exception {
		// Duplicate check: stored ids end in ';', and a ';' is prefixed so only whole ids match.
		// With stored "12;34;", the haystack ";12;34;" contains ";34;", so id 34 is skipped, while
		// id 3 searches for ";3;" and is shown. An empty id skips the check.
		if (!TextUtils.isEmpty(id)) {
			String ids = PreferenceUtils.getPushMessageId();
			if ((";" + ids).contains(";" + id + ";")) {
				return;
			}
			// Hands this id with its terminator to the preferences, so a repeat is caught by the
			// check above.
			PreferenceUtils.setPushMessageId(id + ";");
		}
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		RemoteViews view_custom = new RemoteViews(mContext.getPackageName(), R.layout.notification_view);
		view_custom.setImageViewResource(R.id.custom_icon, R.drawable.push_icon);
		view_custom.setTextViewText(R.id.tv_custom_title, title);
		view_custom.setTextViewText(R.id.tv_custom_content, content);
		mBuilder = new NotificationCompat.Builder(mContext);
		PendingIntent pendingIntent = null;
		// If building the intent fails, pendingIntent stays null and the notification is shown
		// without a tap action.
		try {
			Intent intent = Utils.getAction(action, mContext);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("action", action);
			pendingIntent = PendingIntent.getActivity(mContext, mRequestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mBuilder.setContentIntent(pendingIntent);
		mBuilder.setContent(view_custom).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setTicker("有新消息").setPriority(Notification.PRIORITY_DEFAULT).setOngoing(false)
				.setSmallIcon(R.drawable.push_icon);
		Notification notify = mBuilder.build();
		notify.contentView = view_custom;
		// This assignment replaces every flag the builder set; auto-cancel dismisses the
		// notification when it is tapped.
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		// Ids rise with each notification, so a later one does not replace an earlier one.
		int id1 = NOTIFICATION_ID++;
		mNotificationManager.notify(id1, notify);
	}

	private void getPushConfig() {
		try {
			// Requests the user's push settings with "ac=first"; only the success path leads to
			// handlePush, so a failure or network error shows nothing for this message.
			PMApplication.getInstance().useHttp(mContext, new RequestParams(), "ac=first", new HttpResponse() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
					Log.e(TAG, "网络请求成功" + response);
					try {
						JSONObject jsonObject = new JSONObject(response.toString());
						JSONObject json = jsonObject.getJSONObject("res");
						// getString throws JSONException when a key is missing, which skips
						// handlePush for this message.
						mIspush = json.getString("ispush");
						mIshot = json.getString("ishot");
						handlePush();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
					Log.e(TAG, "网络请求失败");
				}

				@Override
				public void onNetWorkError() {
					Log.e(TAG, "网络请求错误");
				}
			});
		} catch (Exception e1) {
			LogUtil.d(TAG, "网络请求异常");
			e1.printStackTrace();
		}

	}

	private void handlePush() {
		try {
			JSONObject json = new JSONObject(mReceiverData);
			String title = json.optString("title");
			String action = json.optString("url");
			String content = json.optString("alert");
			String id = json.optString("messageid");
			String pushType = json.optString("ishot");
			// force "1" shows the message regardless of the server flags.
			if (json.optString("force").equals("1")) {
				shwoNotify(title, content, action, id);
				return;
			}
			// Example: a message with ishot "1" while the server's ishot is "0" returns without a
			// notification, and a message with ishot "0" while the server's ispush is "1" is
			// shown.
			if (!TextUtils.isEmpty(pushType) && pushType.equals("1")) {
				if (TextUtils.isEmpty(mIshot) || "0".equals(mIshot)) {
					return;
				}
			} else if (TextUtils.isEmpty(mIspush) || "0".equals(mIspush)) {
				return;
			}
			shwoNotify(title, content, action, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after the non-forced show call or an exception above, because each early
		// return skips it; the PushEvent is posted only when Utils.appHasRun reports true.
		try {
			if (Utils.appHasRun(mContext)) {
				EventBus.getDefault().post(new PushEvent());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
