/*
 * Loads the user's profile, shows the avatar and five tag values, and lets the user change them.
 * Tag rows open a picker with an "any" code, and the choice comes back as a SelectInfoType event
 * that updates the row and posts it to "ac=tag&view=editme". The avatar goes from camera (request
 * 110) or gallery (request 1) to a crop (request 3), then uploads, and the returned "pics" value
 * is saved as the new avatar. The profile reply must come first, since it supplies mUploadUrl.
 * Every server reply comes back through onSuccess, which branches on the request path.
 */
package com.dradera.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradera.club.R;
import com.dradera.club.app.PMApplication;
import com.dradera.club.dialog.SelectPhotoDailg;
import com.dradera.club.entity.UserInfo;
import com.dradera.club.entity.UserTags;
import com.dradera.club.enumeration.SelectType;
import com.dradera.club.event.SelectInfoType;
import com.dradera.club.utils.FileUtils;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑用户信息
 * 
 */
public class EditUserInfoActivity extends BaseActivity {

	/**
	 * Filled by getJson from the profile reply; setUserInfo reads the avatar URL from it.
	 */
	private UserInfo mInfo = null;
	private UserTags mTags = null;
	/**
	 * Upload endpoint sent by the server in the profile reply; it stays null until that reply is
	 * parsed, and the avatar row refuses to open while it is empty.
	 */
	private String mUploadUrl = null;

	private RelativeLayout mHeadLayout = null;
	private ImageView mHeadImg = null;

	private RelativeLayout mPlaceLayout = null;
	private TextView mPlaceTv = null;

	private RelativeLayout mGrageLayout = null;
	private TextView mGradeTv = null;

	private RelativeLayout mSchoolLayout = null;
	private TextView mSchoolTv = null;

	private RelativeLayout mMajorLayout = null;
	private TextView mMajorTv = null;

	private RelativeLayout mYearLayout = null;
	private TextView mYearTv = null;

	private SelectPhotoDailg mPhotoDialog = null;

	/**
	 * Target file of the crop step; the crop activity writes the 150x150 result here, and
	 * updateHead uploads this same file.
	 */
	private File mPhotoPath = null;
	/**
	 * Directory for cropped images, set to the ImageLoader disk cache directory in initOthers.
	 */
	private File mCameraFile = null;
	/**
	 * Full-size camera output, read back when request 110 returns.
	 */
	private File mTempFile = null;

	@Override
	public Object setLayoutId() {
		return R.layout.activity_edit_info;
	}

	@Override
	public void initViews() {
		mHeadLayout = (RelativeLayout) findView(R.id.edit_head_layout);
		mHeadImg = (ImageView) findView(R.id.edit_head);

		mPlaceLayout = (RelativeLayout) findView(R.id.edit_place_layout);
		mPlaceTv = (TextView) findView(R.id.edit_place);

		mGrageLayout = (RelativeLayout) findView(R.id.edit_geade_layout);
		mGradeTv = (TextView) findView(R.id.edit_geade);

		mSchoolLayout = (RelativeLayout) findView(R.id.edit_school_layout);
		mSchoolTv = (TextView) findView(R.id.edit_school);

		mMajorLayout = (RelativeLayout) findView(R.id.edit_major_layout);
		mMajorTv = (TextView) findView(R.id.edit_major);

		mYearLayout = (RelativeLayout) findView(R.id.edit_year_layout);
		mYearTv = (TextView) findView(R.id.edit_year);
	}

	@Override
	public void initListener() {
		mHeadLayout.setOnClickListener(this);
		mPlaceLayout.setOnClickListener(this);
		mGrageLayout.setOnClickListener(this);
		mSchoolLayout.setOnClickListener(this);
		mMajorLayout.setOnClickListener(this);
		mYearLayout.setOnClickListener(this);
	}

	@Override
	public void initOthers() {
		setTitleTitle("个人资料");
		setTitleLeft(this);
		getData();
		// The guard keeps a repeated initOthers call from registering this activity with EventBus
		// twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Cropped avatars are written into the image loader's disk cache directory, which is
		// created here if it is missing.
		mCameraFile = new File(ImageLoader.getInstance().getDiskCache()
				.getDirectory().getPath());

		if (!mCameraFile.exists()) {
			mCameraFile.mkdir();
		}
	}

	/**
	 * Asks the camera app to write its photo into mTempFile through EXTRA_OUTPUT, so the result is
	 * read from that file and not from the returned intent.
	 */
	private void useCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mTempFile = new File(FileUtils.getFilePath(ImageLoader.getInstance()
				.getDiskCache().getDirectory().getPath()));
		Uri outUri = FileUtils.getOutFileUri(mTempFile);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, outUri);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(intent, 110);
	}

	/**
	 * Opens the gallery for images under request code 1; the picked image's Uri arrives in the
	 * result intent.
	 */
	private void useGrallery() {
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
		intentFromGallery.setDataAndType(
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*"); // 这一步是选择类型
		startActivityForResult(intentFromGallery, 1);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
		JSONObject jsonObject = null;
		String code = null;
		if (response != null) {
			// Profile reply: the path starts with this prefix followed by the uid, so startsWith
			// is used rather than equals.
			if (action.startsWith("ac=space&view=profile&uid=")) {

				try {
					jsonObject = new JSONObject(response.toString());
					getJson(jsonObject.optJSONObject("res"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (action.equals(mUploadUrl)) {

				try {
					jsonObject = new JSONObject(response.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject res = jsonObject == null ? null : jsonObject.optJSONObject("res");
				code = res == null ? "" : res.optString("pics");
				Log.d("http--", code);
				if (TextUtils.isEmpty(code)) {
					stopWaite();
				} else {
					RequestParams params = new RequestParams();
					params.put("editsubmit", true);
					params.put("newavatar", code);
					try {
						PMApplication.getInstance().useHttp(params,
								"ac=memcp&action=profile", this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (action.equals("ac=memcp&action=profile")) {
				stopWaite();
				try {
					jsonObject = new JSONObject(response.toString());
					code = jsonObject.optString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ("0".equals(code)) {
				}
			}
		}

	}

	@Override
	public void onClick(View view) {
		Bundle bundle = null;
		switch (view.getId()) {
		// The avatar can only be changed after the profile reply has set mUploadUrl. The photo
		// dialog is created once and reused, and it is shown only while the activity is alive and
		// the dialog is not already visible.
		case R.id.edit_head_layout:
			if (TextUtils.isEmpty(mUploadUrl)) {
				toastError("努力加载中,请稍后..");
				return;
			}
			if (mPhotoDialog == null) {
				mPhotoDialog = new SelectPhotoDailg(this, this);
			}
			if (mPhotoDialog != null && !isFinishing()
					&& !mPhotoDialog.isShowing()) {
				mPhotoDialog.show();
			}
			break;
		// The "any" code tells the picker which list to show: 5 place, 4 year, 3 grade, 2 school
		// and 1 major. The choice comes back through onEventMainThread.
		case R.id.edit_place_layout:
			bundle = new Bundle();
			bundle.putInt("any", 5);
			intentTo(this, SelectMajorActivity.class, bundle);
			break;
		case R.id.edit_year_layout:
			bundle = new Bundle();
			bundle.putInt("any", 4);
			intentTo(this, SelectClassActivity.class, bundle);
			break;
		case R.id.edit_geade_layout:
			bundle = new Bundle();
			bundle.putInt("any", 3);
			intentTo(this, SelectClassActivity.class, bundle);
			break;
		case R.id.edit_school_layout:
			bundle = new Bundle();
			bundle.putInt("any", 2);
			intentTo(this, SelectMajorActivity.class, bundle);
			break;
		case R.id.edit_major_layout:
			bundle = new Bundle();
			bundle.putInt("any", 1);
			intentTo(this, SelectMajorActivity.class, bundle);
			break;

		case R.id.head_left:
			finish();
			break;
		// Buttons of SelectPhotoDailg, which reports clicks to this activity. Each button closes
		// the dialog first; the third only closes it.
		case R.id.dialog_one:
			if (mPhotoDialog != null && !isFinishing()
					&& mPhotoDialog.isShowing()) {
				mPhotoDialog.dismiss();
			}
			useCamera();
			break;
		case R.id.dialog_two:
			if (mPhotoDialog != null && !isFinishing()
					&& mPhotoDialog.isShowing()) {
				mPhotoDialog.dismiss();
			}
			useGrallery();
			break;
		case R.id.dialog_three:
			if (mPhotoDialog != null && !isFinishing()
					&& mPhotoDialog.isShowing()) {
				mPhotoDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	private void getData() {
		Bundle data = null;
		Intent intent = getIntent();
		if (intent != null) {
			data = intent.getExtras();
		}
		if (data == null) {
			getUserInfo();
		} else {
			getUserInfo();
		}
	}

	/**
	 * Requests the current user's profile by the uid stored in preferences; the reply is handled
	 * in onSuccess.
	 */
	private void getUserInfo() {
		try {
			PMApplication.getInstance().useHttp(
					new RequestParams(),
					"ac=space&view=profile&uid=" + PreferenceUtils.getUid(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * mUploadUrl is assigned before the "list" and "tags" objects are parsed. If either object is
	 * missing, optJSONObject returns null and the toString call throws, which is caught here, so
	 * the upload URL can be set while the fields stay unfilled. A null object leaves mUploadUrl
	 * null.
	 */
	private void getJson(JSONObject object) {
		try {
			mUploadUrl = object.optString("uploadurl");
			mInfo = (UserInfo) JsonPraise.jsonToObj(object.optJSONObject("list")
					.toString(), UserInfo.class);
			mTags = (UserTags) JsonPraise.jsonToObj(object.optJSONObject("tags")
					.toString(), UserTags.class);
			setUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the avatar and the school, major, grade, place and year rows from mInfo and mTags.
	 */
	private void setUserInfo() {
		ImageLoader.getInstance().displayImage(mInfo.getAvatar(), mHeadImg,
				PMApplication.mMemmoryOptions);
		mSchoolTv.setText(mTags.getSchool().getTagname());
		mMajorTv.setText(mTags.getResearch().getTagname());
		mGradeTv.setText(mTags.getGrade().getTagname());
		mPlaceTv.setText(mTags.getCity().getTagname());
		mYearTv.setText(mTags.getIntime().getTagname());
	}

	/**
	 * Called by EventBus on the main thread when a picker posts a SelectInfoType. Each type
	 * updates its row at once, then posts the tag id under its own submit key. MAJOR builds its
	 * params by hand, with "tagsubmit" and "s3" instead of setInfo.
	 */
	public void onEventMainThread(SelectInfoType info) {
		if (info != null) {
			if (info.getmType() == SelectType.CLASS) {
				// 班级
				mGradeTv.setText(info.getmName());
				try {
					PMApplication.getInstance().useHttp(
							setInfo("gradesubmit", info),
							"ac=tag&view=editme", this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (info.getmType() == SelectType.MAJOR) {
				// 专业
				mMajorTv.setText(info.getmName());
				RequestParams params = new RequestParams();
				params.put("tagsubmit", true);
				params.put("s3", info.getmId());
				try {
					PMApplication.getInstance().useHttp(params,
							"ac=tag&view=editme", this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (info.getmType() == SelectType.PLACE) {
				// 地域
				mPlaceTv.setText(info.getmName());
				try {
					PMApplication.getInstance().useHttp(
							setInfo("citysubmit", info),
							"ac=tag&view=editme", this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (info.getmType() == SelectType.SCHOOL) {
				// 学校
				mSchoolTv.setText(info.getmName());
				try {
					PMApplication.getInstance().useHttp(
							setInfo("schoolsubmit", info),
							"ac=tag&view=editme", this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (info.getmType() == SelectType.TIME) {
				// 时间
				mYearTv.setText(info.getmName());
				try {
					PMApplication.getInstance().useHttp(
							setInfo("intimesubmit", info),
							"ac=tag&view=editme", this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Builds the common tag request: the given submit flag set to true plus the chosen "tagid".
	 */
	private RequestParams setInfo(String key, SelectInfoType info) {
		RequestParams params = new RequestParams();
		params.put(key, true);
		params.put("tagid", info.getmId());
		return params;
	}

	/**
	 * Starts a square crop whose output is written to a new mPhotoPath named after the current
	 * time in milliseconds. Because "return-data" is false, the result must be read from that file
	 * when request 3 returns.
	 */
	public void startPhotoZoom(Uri uri) throws Exception {
		mPhotoPath = new File(mCameraFile.getPath() + File.separator + System.currentTimeMillis()
				+ ".jpg");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoPath));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 3);
	}

	/**
	 * Shows the wait dialog and posts the cropped file as "Filedata" to mUploadUrl; the dialog is
	 * closed by the upload or profile branch of onSuccess.
	 */
	private void updateHead() {
		startWaite();
		try {
			RequestParams params = new RequestParams();
			params.put("Filedata", mPhotoPath);
			PMApplication.getInstance().useHttp(params, mUploadUrl, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A camera result carries no data when EXTRA_OUTPUT is used, so it is checked before the
		// data null test and cropped from mTempFile.
		if (requestCode == 110
				&& resultCode == Activity.RESULT_OK) {
			try {
				startPhotoZoom(Uri.fromFile(mTempFile));
			} catch (Exception e) {
				toastError("文件获取失败,请重试");
			}
		}
		// Gallery results are handled only when an intent is returned; crop results are read
		// from mPhotoPath.
		if (data != null || requestCode == 3) {
			if (requestCode == 1
					&& resultCode == Activity.RESULT_OK) {
				try {
					startPhotoZoom(data.getData());
				} catch (Exception e) {
					toastError("文件获取失败,请重试");
				}
			} else if (requestCode == 3
					&& resultCode == Activity.RESULT_OK) {
				// The new avatar is shown from the local file before the upload starts.
				ImageLoader.getInstance().displayImage(
						"file://" + mPhotoPath, mHeadImg,
						PMApplication.mNoMemmoryOptions);
				try {
					updateHead();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
