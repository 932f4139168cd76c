/*
 * Handles Xiaomi push callbacks: pass-through messages become notifications, and a successful
 * registration stores the registration id and binds the token. onReceivePassThroughMessage parses
 * the JSON content, and a message with ishot or force "1" is shown at once through shwoNotify.
 * Otherwise, if Utils.appHasRun is true, it posts a PushEvent and shows the message only while
 * TalkSwipeActivity.ACTIVITY is null; if that check is false, the message is simply shown. Unlike
 * SinglePushReceiver, no login check or server settings gate the display.
 */
package com.dradera.club.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.dradera.club.R;
import com.dradera.club.activity.TalkSwipeActivity;
import com.dradera.club.app.PMApplication;
import com.dradera.club.event.PushEvent;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class XiaoMiMessageReceiver extends PushMessageReceiver {

	/**
	 * Content of the latest message from any of the three message callbacks; only the pass-through
	 * path reads it.
	 */
	private String mMessage;

	/**
	 * Registration id from a successful register command; only onReceiveRegisterResult also
	 * persists it.
	 */
	private String mRegId;

	private final String TAG = "XiaoMiMessageReceiver";

	private NotificationCompat.Builder mBuilder;

	private NotificationManager mNotificationManager = null;

	private Context mContext = null;

	private int notifyId = 101;

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		mContext = context;
		mMessage = message.getContent();
		// Empty content produces neither a notification nor a PushEvent.
		if (!TextUtils.isEmpty(mMessage)) {
			try {
				JSONObject json = new JSONObject(mMessage);
				String title = json.optString("title");
				String action = json.optString("url");
				String content = json.optString("alert");
				String force = json.optString("force");
				String ishot = json.optString("ishot");
				String id = json.optString("messageid");
				// Both the ishot and force paths return right after showing, which also skips the
				// PushEvent post below.
				if (!TextUtils.isEmpty(ishot) && ishot.equals("1")) {
					shwoNotify(title, content, action, id);
					return;
				}
				if (force.equals("1")) {
					shwoNotify(title, content, action, id);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached for messages without ishot or force "1", or after a parse failure above; a
			// parse failure repeats in the reparses below and is printed there.
			try {

				if (Utils.appHasRun(mContext)) {
					EventBus.getDefault().post(new PushEvent());
					// While TalkSwipeActivity.ACTIVITY is set, only the PushEvent is posted and no
					// notification is shown.
					if (null == TalkSwipeActivity.ACTIVITY) {
						try {
							JSONObject json = new JSONObject(mMessage);
							String title = json.optString("title");
							String action = json.optString("url");
							String content = json.optString("alert");
							String id = json.optString("messageid");
							shwoNotify(title, content, action, id);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					try {
						JSONObject json = new JSONObject(mMessage);
						String title = json.optString("title");
						String action = json.optString("url");
						String content = json.optString("alert");
						String id = json.optString("messageid");
						shwoNotify(title, content, action, id);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same layout as the other receiver; the request code is the notification id.
	 */
	public void shwoNotify(String title, String content, final String action, final String id) throws Exception {
		// Same ';'-delimited duplicate check as SinglePushReceiver; a repeated messageid returns
		// before any notification work.
		if (!TextUtils.isEmpty(id)) {
			String ids = PreferenceUtils.getPushMessageId();
			if ((";" + ids).contains(";" + id + ";")) {
				return;
			}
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
		// Casting the millisecond clock to int keeps its low 32 bits, so the id can be negative;
		// the same value also serves as the PendingIntent request code.
		int id1 = (int) System.currentTimeMillis();
		PendingIntent pendingIntent = null;
		try {
			Intent intent = Utils.getAction(action, mContext);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("action", action);
			// Each notification uses its own request code, so later intents do not overwrite
			// an earlier one's extras.
			pendingIntent = PendingIntent.getActivity(mContext, id1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mBuilder.setContentIntent(pendingIntent);
		mBuilder.setContent(view_custom).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setTicker("有新消息").setPriority(Notification.PRIORITY_DEFAULT).setOngoing(false)
				.setSmallIcon(R.drawable.push_icon);
		Notification notify = mBuilder.build();
		notify.contentView = view_custom;
		// Assigning flags drops any the builder set, and the notification clears itself when
		// tapped.
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		// Time-based id, so a later notification does not replace an earlier one.
		mNotificationManager.notify(id1, notify);
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		// The clicked and arrived callbacks only record the content; they show nothing and post no
		// event.
		mMessage = message.getContent();
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		mMessage = message.getContent();
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// Takes the first command argument, or null when there are none; on a successful register
		// it is stored as the registration id.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		if ("register".equals(command)) {
			// A result code of 0 counts as success; any other code leaves mRegId unchanged.
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
			}
		}
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				// Persists the id, then binds the token; bindToken failures are printed and
				// ignored.
				PreferenceUtils.setXMPushId(mRegId);
				try {
					PMApplication.getInstance().bindToken();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
