/*
 * Loads the signed-in user's profile, shows the avatar and six tag labels, and lets each one be
 * changed. Tag edits open a selector screen, and the choice comes back as a SelectInfoType event
 * over EventBus; the label is updated at once and the chosen tag id is posted to the server. An
 * avatar change runs in a fixed order. The upload URL from the profile reply must be present
 * first, then the user takes a camera or gallery picture, it is cropped 1:1 to a file, that file
 * is uploaded, and a second request saves the returned picture reference as the new avatar. The
 * fields mUploadUrl, mTempFile and mPhotoPath carry state between these asynchronous steps.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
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
 * 编辑个人资料界面
 * 
 */
public class EditUserInfoSwipeActivity extends BaseSwipeActivity {
	/** 个人信息对象 */
	private UserInfo mInfo = null;
	/**标签 */
	private UserTags mTags = null;
	/**上传图片url */
	private String mUploadUrl = null;
	
	private RelativeLayout mHeadLayout = null;
	private ImageView mHeadImg = null;
	
	private RelativeLayout mPlaceLayout = null;
	private TextView mPlaceTv = null;
	
	private RelativeLayout mGrageLayout = null;
	private TextView mGradeTv = null;
	
	/**大学 */
	private RelativeLayout mSchoolLayout = null;
	private TextView mSchoolTv = null;
	
	/**专业 */
	private RelativeLayout mMajorLayout = null;
	private TextView mMajorTv = null;
	
	/**性别 */
	private RelativeLayout mGenderLayout = null;
	private TextView mGenderTv = null;
	
	/**年份 */
	private RelativeLayout mYearLayout = null;
	private TextView mYearTv = null;
	
	/**隐私设置 */
	private RelativeLayout mPrivateLayout = null;
	
	/**头像选择对话框 */
	private SelectPhotoDailg mPhotoDialog = null;
	/**
	 * Output file of the crop step, set in startPhotoZoom; it is later both displayed and
	 * uploaded, so it must not change before updateHead runs.
	 */
	private File mPhotoPath = null; 
	/**
	 * Directory taken from the image loader's disk cache in initOthers; every crop file is created
	 * inside it.
	 */
	private File mCameraFile = null;
	/**
	 * Camera output file, created just before the capture intent starts and read back when request
	 * 110 returns.
	 */
	private File mTempFile = null;
	
	@Override
	public Object setLayoutId() {
		return R.layout.activity_edit_info;
	}

	@Override
	public void initViews() {
		mHeadLayout = (RelativeLayout)findView(R.id.edit_head_layout);
		mHeadImg = (ImageView)findView(R.id.edit_head);
		
		mPlaceLayout = (RelativeLayout)findView(R.id.edit_place_layout);
		mPlaceTv = (TextView)findView(R.id.edit_place);
		
		mGrageLayout = (RelativeLayout)findView(R.id.edit_geade_layout);
		mGradeTv = (TextView)findView(R.id.edit_geade);
		
		mSchoolLayout = (RelativeLayout)findView(R.id.edit_school_layout);
		mSchoolTv = (TextView)findView(R.id.edit_school);
		
		mMajorLayout = (RelativeLayout)findView(R.id.edit_major_layout);
		mMajorTv = (TextView)findView(R.id.edit_major);
		
		mYearLayout = (RelativeLayout)findView(R.id.edit_year_layout);
		mYearTv = (TextView)findView(R.id.edit_year);
		
		mGenderLayout = (RelativeLayout)findView(R.id.gedit_gender_layout);
		mGenderTv = (TextView)findView(R.id.edit_gender);
		
		mPrivateLayout = (RelativeLayout)findView(R.id.edit_private_layout);
	}

	@Override
	public void initListener() {
		mHeadLayout.setOnClickListener(this);
		mPlaceLayout.setOnClickListener(this);
		mGrageLayout.setOnClickListener(this);
		mSchoolLayout.setOnClickListener(this);
		mMajorLayout.setOnClickListener(this);
		mYearLayout.setOnClickListener(this);
		mGenderLayout.setOnClickListener(this);
		mPrivateLayout.setOnClickListener(this);
	}

	@Override
	public void initOthers() {
		setTitleTitle("个人资料");
		setTitleLeft(this);
		// Starts the profile request; its reply sets mUploadUrl, which the avatar row checks
		// before it opens the photo dialog.
		getUserInfo();
		
		// Guarded because greenrobot EventBus refuses to register the same subscriber twice and
		// would throw if this ran again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		//初始化本地存储图片
		mCameraFile = new File(ImageLoader.getInstance()
		.getDiskCache().getDirectory().getPath());
		// Creates the directory when absent so that the crop in startPhotoZoom has somewhere to
		// write its file.
		if(!mCameraFile.exists()){
			mCameraFile.mkdir();
		}
	}


	private void useCamera() {
		// 拍照获取图片
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		mTempFile = new File(FileUtils.getFilePath(
				ImageLoader.getInstance().getDiskCache().getDirectory().getPath()));
		Uri imageFileUri = FileUtils.getOutFileUri(mTempFile);

		// EXTRA_OUTPUT makes the camera write the picture to mTempFile, so the result branch reads
		// that file rather than the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 110 marks a camera result in onActivityResult.
		startActivityForResult(intent, 110);
	}

	private void useGrallery() {
		// 从相册获取
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		// 如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Request code 1 marks a gallery result; the picked image's Uri comes back as the result
		// intent's data.
		startActivityForResult(intent, 1);
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response,
			String action) {
		if (response != null) {
			// Matched by prefix because the profile action carries the uid at its end, for example
			// "ac=space&view=profile&uid=" followed by the stored uid.
			if (action.startsWith("ac=space&view=profile&uid=")) {
				try {
					JSONObject json = new JSONObject(response.toString());
					// Only the "res" object is passed on; getJson reads uploadurl, list and tags
					// from it.
					getJson(json.optJSONObject("res"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (action.equals(mUploadUrl)) {
				JSONObject json = null;
				try {
					json = new JSONObject(response.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The upload reply's res.pics holds the stored picture reference. An empty value
				// ends the wait spinner without changing the avatar; otherwise the value is sent
				// as newavatar in a second request.
				String pics = json.optJSONObject("res").optString("pics");
				if (TextUtils.isEmpty(pics)) {
					stopWaite();
				} else {
					RequestParams params = new RequestParams();
					params.put("editsubmit", true);
					params.put("newavatar", pics);
					try {
						PMApplication.getInstance().useHttp(this, params,
								"ac=memcp&action=profile", this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (action.equals("ac=memcp&action=profile")) {
				// Last step of an avatar change, so the spinner started in updateHead is stopped
				// here whatever code comes back.
				stopWaite();
				JSONObject json = null;
				try {
					json = new JSONObject(response.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String result = json.optString("code");
				if (result.equals("0")) {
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
		case R.id.edit_head_layout:
			// mUploadUrl stays empty until the profile reply has been parsed, so the photo dialog
			// is held back until then.
			if (TextUtils.isEmpty(mUploadUrl)) {
				toastError("努力加载中,请稍后..");
			} else {
				if (mPhotoDialog == null) {
					// The dialog is built once, with this activity as its click listener, which is
					// why its three buttons are handled further down in this same switch.
					mPhotoDialog = new SelectPhotoDailg(this, this);
				}
				if (mPhotoDialog != null) {
					if (!isFinishing() && !mPhotoDialog.isShowing()) {
						mPhotoDialog.show();
					}
				}
			}
			break;
		case R.id.dialog_one: // 照相
			if (mPhotoDialog != null) {
				// isFinishing is checked so that dismiss is not called while the activity is being
				// torn down.
				if (!isFinishing() && mPhotoDialog.isShowing()) {
					mPhotoDialog.dismiss();
				}
			}
			useCamera();
			break;
		case R.id.dialog_two: // 从相册选择
			if (mPhotoDialog != null) {
				if (!isFinishing() && mPhotoDialog.isShowing()) {
					mPhotoDialog.dismiss();
				}
			}
			useGrallery();
			break;
		case R.id.dialog_three: // 取消
			if (mPhotoDialog != null) {
				if (!isFinishing() && mPhotoDialog.isShowing()) {
					mPhotoDialog.dismiss();
				}
			}
			break;
		case R.id.edit_place_layout:
			// Each row opens a selector screen with a distinct "any" value in the bundle; the
			// choice returns through onEventMainThread, not through an activity result.
			Bundle bundle1 = new Bundle();
			bundle1.putInt("any",5);
			this.intentTo(this, SelectMajorSwipeActivity.class, bundle1);
			break;
			
		case R.id.edit_year_layout:
			Bundle bundle2 = new Bundle();
			bundle2.putInt("any",4);
			this.intentTo(this, SelectClassSwipeActivity.class, bundle2);
			break;
			
		case R.id.edit_geade_layout:
			Bundle bundle3 = new Bundle();
			bundle3.putInt("any",3);
			this.intentTo(this, SelectClassSwipeActivity.class, bundle3);
			break;
			
		case R.id.edit_school_layout:
			Bundle bundle4 = new Bundle();
			bundle4.putInt("any",2);
			this.intentTo(this, SelectMajorSwipeActivity.class, bundle4);
			break;
			
		case R.id.edit_major_layout:
			Bundle bundle5 = new Bundle();
			bundle5.putInt("any",1);
			this.intentTo(this, SelectMajorSwipeActivity.class, bundle5); 
			break;
			
		case R.id.gedit_gender_layout:
			Bundle bundle6 = new Bundle();
			bundle6.putInt("any",6);
			this.intentTo(this, SelectClassSwipeActivity.class, bundle6);
			break;
			
		case R.id.edit_private_layout:
			this.intentTo(this, EditPrivateActivity.class, null);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUserInfo(){
		try {
			// The uid comes from PreferenceUtils, and the reply is routed by the prefix test in
			// onSuccess.
			PMApplication.getInstance().useHttp(this,
					new RequestParams(),"ac=space&view=profile&uid="
					+ PreferenceUtils.getUid(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores uploadurl, then parses res.list into UserInfo and res.tags into UserTags. Any
	 * exception is logged. If list or tags is missing, the labels stay unset but the avatar
	 * change is still allowed.
	 */
	private void getJson(JSONObject res){
		try {
			mUploadUrl = res.optString("uploadurl");
			mInfo = (UserInfo) JsonPraise.jsonToObj(res.optJSONObject("list").toString(), UserInfo.class);
			mTags =	(UserTags) JsonPraise.jsonToObj(res.optJSONObject("tags").toString(), UserTags.class);
			setUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setUserInfo(){
		ImageLoader.getInstance().displayImage(
				mInfo.getAvatar(), mHeadImg, zyj.xmc.com.foundation.image.ImageLoader.mMemmoryOptions);
		// Each tag object's getter result is dereferenced, so a missing tag throws here; getJson
		// catches it, and the labels after that point are not set.
		mSchoolTv.setText(mTags.getSchool().getTagname());
		mMajorTv.setText(mTags.getResearch().getTagname());
		mGradeTv.setText(mTags.getGrade().getTagname());
		mPlaceTv.setText(mTags.getCity().getTagname());
		mYearTv.setText(mTags.getIntime().getTagname());
		mGenderTv.setText(mTags.getGender().getTagname());
	}
	
	/**
	 * greenrobot EventBus calls this on the UI thread for each SelectInfoType posted by the
	 * selector screens. The label is set before the request, so it shows the choice whether or not
	 * the request succeeds. Replies to "ac=tag&view=editme" and "ac=memcp&view=profile" match no
	 * branch in onSuccess and are not read.
	 */
	public void onEventMainThread(SelectInfoType type) {
        if (type != null) {
        	if (type.getmType() == SelectType.CLASS) {//选择班级
        		mGradeTv.setText(type.getmName()); 
        		try {
					PMApplication.getInstance().useHttp(this,
							setInfo("gradesubmit",type), "ac=tag&view=editme", this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (type.getmType() == SelectType.MAJOR) {//选择学院
				mMajorTv.setText(type.getmName());
			} else if (type.getmType() == SelectType.PLACE) {//选择城市
				mPlaceTv.setText(type.getmName());
				try {
					PMApplication.getInstance().useHttp(this,
							setInfo("citysubmit",type), "ac=tag&view=editme", this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (type.getmType() == SelectType.SCHOOL) {//选择学校
				mSchoolTv.setText(type.getmName());
				try {
					PMApplication.getInstance().useHttp(this,
							setInfo("schoolsubmit",type), "ac=tag&view=editme", this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (type.getmType() == SelectType.TIME) {//选择入学时间
				mYearTv.setText(type.getmName()); 
				try {
					PMApplication.getInstance().useHttp(this,
							setInfo("intimesubmit",type), "ac=tag&view=editme", this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (type.getmType() == SelectType.GENDER) {//选择性别 
				mGenderTv.setText(type.getmName());
				try {
					// Gender goes to the profile edit action, while the other selectors use the
					// tag edit action.
					PMApplication.getInstance().useHttp(this,
							setInfo("gendersubmit",type), "ac=memcp&view=profile", this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    }
	
	/**
	 * Builds the body shared by the tag requests: the given submit key set to true plus the
	 * selected item's tagid, for example "citysubmit" with the chosen city's id.
	 */
	private RequestParams setInfo(String key,SelectInfoType type){
		RequestParams params = new RequestParams();
		params.put(key, true);
		params.put("tagid", type.getmId());
		return params;
	}
	
	/** 图片进行裁剪 */
	public void startPhotoZoom(Uri uri) throws Exception {
		// The file is placed inside the cache directory, named with the current millis and ".jpg",
		// so each crop gets its own name.
		mPhotoPath = new File(mCameraFile.getPath() + File.separator + System.currentTimeMillis()+".jpg");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("scale", true);
		// 将剪切的图片保存到目标Uri中
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoPath));
		// return-data false keeps the bitmap out of the result intent, so mPhotoPath is the only
		// output of the crop.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		// Request code 3 sends the crop result to the display-and-upload branch of
		// onActivityResult.
		startActivityForResult(intent, 3);
	}
	
	/**上传头像 */
	private void updateHead() {
		// The spinner started here is stopped in onSuccess, either when the upload returns no pics
		// or when the profile save replies.
		startWaite();
		try {
			RequestParams params = new RequestParams();
			// The cropped file is sent as the "Filedata" part, and mUploadUrl also serves as the
			// action string that onSuccess matches.
			params.put("Filedata", mPhotoPath);
			PMApplication.getInstance().useHttp(this, params, mUploadUrl,
					this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 获取所选图片 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera branch does not need data, because the picture was written to mTempFile
		// through EXTRA_OUTPUT; on success that file goes to the cropper.
		if (requestCode == 110 && resultCode == RESULT_OK) {
			try {
				startPhotoZoom(Uri.fromFile(mTempFile));
			} catch (Exception e) {
				toastError("文件获取失败,请重试");
			}
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			//zoom
			ImageLoader.getInstance().displayImage("file://"+mPhotoPath.getPath(), mHeadImg, 
					zyj.xmc.com.foundation.image.ImageLoader.mNoMemmoryOptions);
			try {
				updateHead();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Gallery results need the returned intent, whose data Uri points to the picked image.
		// That Uri goes to the same cropper, so both sources end in the same crop-and-upload path.
		if (data != null) {
			if (requestCode == 1 && resultCode == RESULT_OK) {
				try {
					startPhotoZoom(data.getData());
				} catch (Exception e) {
					toastError("文件获取失败,请重试");
				}
			}
		}
	}
}
