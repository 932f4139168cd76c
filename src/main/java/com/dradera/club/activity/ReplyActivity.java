/*
 * Builds and sends a reply to a forum thread, optionally quoting a floor and attaching cropped
 * photos. initOthers reads fid/tid/pid from the launching intent and requests a form descriptor;
 * pariseJson turns its header list into a radio group and stores the image upload URL. Each photo
 * goes camera or gallery, then crop, then an upload whose server URL lands in mUploadPaths. All
 * HTTP replies arrive in onSuccess and are told apart by their action string. Pressing send either
 * submits at once or, while an upload is pending, sets auotUpLoad so the upload's reply triggers
 * upLoadReply.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradera.club.R;
import com.dradera.club.adapter.Grid_Publish;
import com.dradera.club.app.PMApplication;
import com.dradera.club.dialog.SelectPhotoDailg;
import com.dradera.club.entity.AlbumSelect;
import com.dradera.club.entity.PublishBase;
import com.dradera.club.utils.FileUtils;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private String mFid = null; // 版块号
	private String mTid = null;// 帖子号
	/**
	 * Optional; when present it is sent as "repquote" so the reply quotes that floor.
	 */
	private String mPid = null; // 要回复号（楼层号）
	private RadioGroup mRadioGroup = null; // 单选按钮（蜜语，评论）
	/**
	 * Taken from the descriptor's "uploadurl"; every upload action begins with it, which is how
	 * onSuccess recognises upload replies.
	 */
	private String mUpLoadUrl = null; // 上传文件的URL
	/**
	 * Field name from the first header entry, paired in upLoadReply with mRadioValue, the tag of
	 * the checked radio button.
	 */
	private String mRadioKey = null;
	private String mRadioValue = null;
	private LinearLayout.LayoutParams mLayoutParams = null;
	private GridView mUploadLayout = null; // 图片文件经父
	private Grid_Publish mAdapter = null; // 图片适配器
	/**
	 * The "add" placeholder is added last in initOthers, and new images are inserted at size()-1
	 * so it stays at the end of the grid.
	 */
	private ArrayList<AlbumSelect> mAlbums = null;// 要显示的图片文件集合
	/**
	 * Holds only images whose upload returned a URL and that were still in the grid at that
	 * moment; their URLs become the "pics" parameter.
	 */
	private ArrayList<AlbumSelect> mUploadPaths = null;// 真正要上传到服务器的文件集合
	private SelectPhotoDailg mPhotoDialog = null; // 照片选择对话框
	private File mTempFile = null; // 临时存放图片文件
	private EditText mContentTv = null; // 发表内容
	/**
	 * Path of the most recently started upload; non-empty means send has to wait. Only the latest
	 * upload is tracked.
	 */
	private String mLastPath = null; // 记录最近添加的图片地址
	/**
	 * Set when send is pressed during a pending upload; the upload reply then submits
	 * automatically.
	 */
	private boolean auotUpLoad = false;

	@Override
	public Object setLayoutId() {
		return R.layout.activity_reply;
	}

	@Override
	public void initViews() {
		mRadioGroup = (RadioGroup) findView(R.id.reply_radioGroup);
		mUploadLayout = (GridView) findView(R.id.reply_album);
		mContentTv = (EditText) findView(R.id.reply_content);
	}

	@Override
	public void initListener() {
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void initOthers() {
		setTitleTitle("回帖");
		setTitleLeft(this);
		setTitleRight("发送", this);
		// Must run before the request because mFid and mTid are embedded in its action string.
		getData();
		try {
			PMApplication.getInstance().useHttp(
					new RequestParams(),
					"ac=post&action=reply&fid=" + mFid + "&tid=" + mTid
							+ "&ui=ui", this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mAlbums = new ArrayList<AlbumSelect>();
		mAdapter = new Grid_Publish(ReplyActivity.this, mAlbums);
		mUploadPaths = new ArrayList<AlbumSelect>();
		// The "add" entry is a placeholder: tapping it posts an AlbumSelect event with that path,
		// which opens the photo dialog.
		mAlbums.add(new AlbumSelect("add"));
		mUploadLayout.setAdapter(mAdapter);
		// Registration routes AlbumSelect events from the grid adapter to onEventMainThread.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response,
			String action) {
		if (response != null) {
			// Only the descriptor request carries "&ui=ui". The reply submission uses the same
			// prefix without it and so falls through to the third branch.
			if (action.equals("ac=post&action=reply&fid=" + mFid + "&tid="
					+ mTid + "&ui=ui")) {
				stopWaite();
				JSONObject json;
				try {
					json = new JSONObject(response.toString());
					if (json.optJSONObject("res") != null) {
						pariseJson(json.optJSONObject("res"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (!TextUtils.isEmpty(mUpLoadUrl)
					&& action.contains(mUpLoadUrl)) {
				try {
					JSONObject json = new JSONObject(response.toString())
							.optJSONObject("res");
					String url = json != null ? json.optString("pics") : null;
					if (!TextUtils.isEmpty(url)) {
						// For example, "…upload&mytemp=/cache/a.jpg" splits into the upload URL
						// and "/cache/a.jpg", so array[1] is the local path.
						String[] array = action.split("&mytemp=");
						if (array != null) {
							if (!TextUtils.isEmpty(mLastPath)) {
								// The pending state is released only when the latest upload
								// finishes; an earlier upload completing leaves mLastPath set.
								if (array[1].equals(mLastPath)) {
									mLastPath = null;
								}
							}
							int length = mAlbums.size();
							// The URL is recorded only if the image is still in the grid, so a
							// photo deleted while uploading is not attached.
							for (int i = 0; i < length; i++) {
								if (mAlbums.get(i).getPath().equals(array[1])) {
									mUploadPaths.add(new AlbumSelect(array[1],
											url));
									break;
								}
							}
						} else {
							return;
						}
					} else {
						// An empty "pics" means the server gave no URL; if this was the latest
						// upload, the pending state is cleared and a waiting send goes ahead
						// without that image.
						if (action.endsWith("&mytemp=" + mLastPath)) {
							mLastPath = null;
							if (auotUpLoad) {
								upLoadReply();
							}
						}
						return;
					}
					// After a successful upload, a send that was waiting is submitted once no
					// upload is pending.
					if (TextUtils.isEmpty(mLastPath)) {
						if (auotUpLoad) {
							upLoadReply();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (action.startsWith("ac=post&action=reply&fid=")) {
				stopWaite();
				// "99" stays if parsing fails, keeping the screen open; only a "code" of "0"
				// finishes the activity.
				String code = "99";
				try {
					JSONObject json = new JSONObject(response.toString());
					code = json.optString("code");
					Intent data = new Intent();
					JSONObject isnext = json.optJSONObject("res");
					if (isnext != null) {
						data.putExtra("url", isnext.optString("url"));
					}
					// Result code 1, with the server's "url" when present, is set whenever the
					// JSON parses, even if the post was rejected.
					setResult(1, data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (code.equals("0")) {
					finish();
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
		case R.id.head_right_tv:
			// With no upload pending the reply is sent now; otherwise the wait indicator shows
			// until the upload reply calls upLoadReply.
			if (TextUtils.isEmpty(mLastPath)) {
				upLoadReply();
			} else {
				auotUpLoad = true;
				startWaite();
			}
			break;
		// The three dialog buttons each dismiss the dialog first: one opens the camera, two the
		// gallery, three only cancels.
		case R.id.dialog_one:
			if ((mPhotoDialog != null) && (!isFinishing())
					&& (mPhotoDialog.isShowing())) {
				mPhotoDialog.dismiss();
			}
			useCamera();
			break;
		case R.id.dialog_two:
			if ((mPhotoDialog != null) && (!isFinishing())
					&& (mPhotoDialog.isShowing())) {
				mPhotoDialog.dismiss();
			}
			useGrallery();
			break;
		case R.id.dialog_three:
			if ((mPhotoDialog != null) && (!isFinishing())
					&& (mPhotoDialog.isShowing())) {
				mPhotoDialog.dismiss();
			}
			break;
		}
	}

	private void getData() {
		Intent intent = getIntent();
		if (intent != null) {
			// fid and tid are both required, or the activity finishes; pid is optional.
			if (intent.hasExtra("tid") && intent.hasExtra("fid")) {
				mFid = intent.getStringExtra("fid");
				mTid = intent.getStringExtra("tid");
				if (intent.hasExtra("pid")) {
					mPid = intent.getStringExtra("pid");
				}
			} else {
				finish();
			}
		}
	}

	private void pariseJson(JSONObject json) {
		mUpLoadUrl = json.optString("uploadurl");
		int padding = Utils.dip2px(15, this);
		ArrayList<PublishBase> list = null;
		try {
			// The radio options come from res.list.header; any parse failure leaves list null and
			// no options are built.
			list = (ArrayList<PublishBase>) JsonPraise.opt001ListData(json.optJSONObject("list").optJSONArray("header"), new TypeToken<List<PublishBase>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (list != null) {
			mRadioGroup.removeAllViews();
			int length = list.size();
			try {
				// An empty list throws here, and the exception is swallowed, leaving mRadioKey
				// null.
				mRadioKey = list.get(0).getFieldname();
			} catch (Exception e) {
			}
			for (int i = 0; i < length; i++) {
				PublishBase type = list.get(i);
				RadioButton rb = new RadioButton(this);
				rb.setText(type.getDesc());
				rb.setTag(type.getValue());
				rb.setTextColor(getResources().getColor(R.color.black_1));
				rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				rb.setPadding(padding, padding, padding, padding);
				rb.setLayoutParams(mLayoutParams);
				mRadioGroup.addView(rb);
				// Checking the first button makes RadioGroup notify its listener, so mRadioValue
				// gets a default without a tap.
				if (i == 0) {
					rb.setChecked(true);
				}
				// A thin divider goes between buttons but not after the last; 3 options produce 5
				// children.
				if (i != (length - 1)) {
					View view = new View(this);
					view.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(0.7f, this)));
					mRadioGroup.addView(view);
					view.setBackgroundResource(R.color.line_gray);
				}
			}

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int radioButtonId = group.getCheckedRadioButtonId();
		RadioButton rb = (RadioButton) ReplyActivity.this
				.findViewById(radioButtonId);
		// The tag holds the option's value string set in pariseJson.
		mRadioValue = (String) rb.getTag();
	}

	public void onEventMainThread(com.dradera.club.event.AlbumSelect stop) {
		if (stop != null) {
			// Deletion removes the path from both the grid and the uploaded list, so a deleted
			// photo's URL is not sent.
			if (stop.isDelete()) {
				int i = 0;
				for (; i < mAlbums.size(); i++) {
					if (mAlbums.get(i).getPath().equals(stop.getPath())) {
						mAlbums.remove(i);
						mAdapter.changeData(mAlbums);
						break;
					}
				}
				for (int j = 0; j < mUploadPaths.size(); j++) {
					if (stop.getPath().equals(mUploadPaths.get(j).getPath())) {
						mUploadPaths.remove(j);
						break;
					}
				}
			} else {
				if (stop.getPath().equals("add")) {
					// The dialog is created once and reused; this activity is its click listener,
					// so its buttons reach onClick.
					if (mPhotoDialog == null) {
						mPhotoDialog = new SelectPhotoDailg(ReplyActivity.this,
								this);
					}
					if ((mPhotoDialog != null) && (!isFinishing())
							&& (!mPhotoDialog.isShowing())) {
						mPhotoDialog.show();
					}

				}
			}
		}
	}

	private void useCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes full size into a new file in the image loader's disk-cache directory;
		// request code 0x6e routes the result back.
		mTempFile = new File(FileUtils.getFilePath(ImageLoader.getInstance()
				.getDiskCache().getDirectory().getPath()));
		Uri mImageFileUri = FileUtils.getOutFileUri(mTempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageFileUri);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(intent, 0x6e);
	}

	private void useGrallery() {
		Intent intent = new Intent(
				"android.intent.action.PICK", null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checked outside the data null test because the camera writes to EXTRA_OUTPUT and may
		// return no intent.
		if ((requestCode == 0x6e) && (resultCode == RESULT_OK)) {
			try {
				startPhotoZoom(Uri.fromFile(mTempFile));
			} catch (Exception e) {
				toastError("文件获取失败,请重试");
			}
		}
		if (data != null) {
			if (requestCode == 1 && resultCode == RESULT_OK) {
				try {
					startPhotoZoom(data.getData());
				} catch (Exception e) {
					toastError("文件获取失败,请重试");
				}
			} else if (requestCode == 3 && resultCode == RESULT_OK) {
				RequestParams params;
				mAlbums.add(mAlbums.size() - 1, new AlbumSelect(mTempFile
						.getPath()));
				mAdapter.changeData(mAlbums);
				params = new RequestParams();
				try {
					params.put("Filedata", new File(mTempFile.getPath()));
					PMApplication.getInstance().useHttp(params,
							mUpLoadUrl + "&mytemp=" + mTempFile.getPath(), this);
					// Set only after the upload request is started; if useHttp throws, send will
					// not wait for it.
					mLastPath = mTempFile.getPath();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	public void startPhotoZoom(Uri uri) throws Exception {

		// Requests a 1:1 crop scaled to 500×500 and saved as JPEG to a file, not returned inline,
		// with result code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX , outputY : 剪裁图片的宽高
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);
		intent.putExtra("scale", true);
		// mTempFile is replaced by the crop target, so request 3 reads the cropped image, not the
		// camera original.
		mTempFile = new File(FileUtils.getFilePath(ImageLoader.getInstance()
				.getDiskCache().getDirectory().getPath()));
		Log.d("test1", mTempFile.getPath());
		Uri mImageFileUri = FileUtils.getOutFileUri(mTempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageFileUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		
		startActivityForResult(intent, 3);
	}

	private void upLoadReply() {
		String content = Utils.getText(mContentTv);
		// Empty text blocks sending even when photos are attached.
		if (TextUtils.isEmpty(content)) {
			toastError("请完善信息后再发送");
		} else {
			RequestParams params = new RequestParams();
			int length = mUploadPaths.size();
			if (length > 0) {
				String[] keys = new String[length];
				for (int i = 0; i < length; i++) {
					keys[i] = mUploadPaths.get(i).getUrl();
				}
				// URLs are sent in upload-completion order, not grid order.
				params.put("pics", keys);
			}
			startWaite();
			params.put("replysubmit", Boolean.valueOf(true));
			if (!TextUtils.isEmpty(mPid)) {
				params.put("repquote", mPid);
			}
			try {
				// Any exception from adding the type field is swallowed, so the reply is still
				// sent without it.
				params.put(mRadioKey, mRadioValue);
			} catch (Exception e1) {
			}
			params.put("message", content);
			try {
				// No "&ui=ui" suffix, so the response is handled by the third branch of onSuccess.
				PMApplication.getInstance().useHttp(params,
						"ac=post&action=reply&fid=" + mFid + "&tid=" + mTid,
						this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
