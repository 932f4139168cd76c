/*
 * Builds a new-thread form for the forum id passed as the "fid" extra, attaches cropped photos,
 * and submits the post. initOthers requests the form layout, and onSuccess parses its "header",
 * "content" and "footer" lists so that addViews can inflate input rows. Each photo from the camera
 * or gallery goes through the crop activity and is uploaded as soon as it is cropped. The server
 * URL of each uploaded photo is kept in mUploadPaths, and upLoadPost reads every input row, select
 * value, checkbox group and photo URL into one request. The counters mUploading, mLastPath and
 * auotUpLoad let a send that is pressed while uploads are still running wait until the last upload
 * answers.
 */
package com.dradera.club.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradera.club.R;
import com.dradera.club.adapter.Grid_Publish;
import com.dradera.club.app.PMApplication;
import com.dradera.club.dialog.SelectCityDialog;
import com.dradera.club.dialog.SelectPhotoDailg;
import com.dradera.club.entity.AlbumSelect;
import com.dradera.club.entity.PublishBase;
import com.dradera.club.entity.PublishInfo;
import com.dradera.club.entity.PublishOption;
import com.dradera.club.event.RefreshNew;
import com.dradera.club.event.WheelStop;
import com.dradera.club.utils.FileUtils;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishActivity extends BaseActivity {

	@Override
	public Object setLayoutId() {
		return R.layout.activity_publish;
	}

	@Override
	public void initViews() {
		mTypeLayout = (LinearLayout) findView(R.id.publish_type);
		mTagTv_1 = (TextView) findView(R.id.publish_type_1);
		mTagTv_2 = (TextView) findView(R.id.publish_type_2);
		mTagTv_3 = (TextView) findView(R.id.publish_type_3);

		mHeadLayout = (LinearLayout) findView(R.id.publish_headLayout);
		mContentLayout = (LinearLayout) findView(R.id.publish_contentLayout);
		mBottomLayout = (LinearLayout) findView(R.id.publish_footLayout);

		mUploadLayout = (GridView) findView(R.id.publish_album);
	}

	@Override
	public void initListener() {
		mTagTv_1.setOnClickListener(this);
		mTagTv_2.setOnClickListener(this);
		mTagTv_3.setOnClickListener(this);
	}

	@Override
	public void initOthers() {
		// Every setup step below runs only when a launch Intent exists, so the fields that later
		// methods read stay null without one.
		Intent intent = getIntent();
		if (intent != null) {
			setTitleLeft(this);
			setTitleTitle("发布新帖");
			mFid = intent.getStringExtra("fid");
			setTitleRight("发送", this);
			startWaite();
			try {
				// The "&ui=ui" suffix marks this as the form-layout request, and onSuccess tells
				// it apart from the final submission by matching this exact string.
				PMApplication.getInstance().useHttp(new RequestParams(),
						"ac=post&action=newthread&fid=" + mFid + "&ui=ui", this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			/**
			 * 去掉一部分适配问题
			 */
			mPadding_200 = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 200, getResources()
							.getDisplayMetrics());

			// Converts dp to pixels and truncates to int. For example, 52dp at density 2.0 gives
			// 104px.
			mPadding_52 = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 52, getResources()
							.getDisplayMetrics());
			mPadding_7 = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 7, getResources()
							.getDisplayMetrics());
			// Separator height is 0.8dp, so it is 1px at density 2.0 (1.6 truncated) and 2px at
			// density 3.0 (2.4 truncated).
			mPadding_0 = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, (float) 0.8, getResources()
							.getDisplayMetrics());

			mTagParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mLinearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mPadding_52);
			mLineParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mPadding_0);
			mContentParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mPadding_200);
			mTagParams.leftMargin = mPadding_7 * 2;

			// Holds the lists of input views under the keys "head", "content" and "foot", which
			// upLoadPost walks to build the form fields.
			mViews = new HashMap<String, ArrayList<View>>();

			mSelectDialog = new SelectCityDialog(this);

			mUploadValues = new HashMap<String, String>();

			mAlbums = new ArrayList<AlbumSelect>();
			mAdapter = new Grid_Publish(this, mAlbums);
			mUploadPaths = new ArrayList<AlbumSelect>();

			// The "add" entry is the placeholder tile that opens the photo dialog. New photos are
			// inserted before it, so it stays last.
			mAlbums.add(new AlbumSelect("add"));
			mUploadLayout.setAdapter(mAdapter);

			// This guard keeps to a single EventBus registration if initOthers runs again.
			if (EventBus.getDefault().isRegistered(this) == false) {
				// 注册
				EventBus.getDefault().register(this);
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		// Any failure drops a pending deferred send. If the failed request was an upload, it also
		// counts as an answered upload.
		stopWaite();
		auotUpLoad = false;
		// Only upload actions carry "&mytemp=", so the upload counter is not touched by form or
		// post failures.
		if (action != null && action.contains("&mytemp=")) {
			if (mUploading > 0) {
				mUploading--;
			}
			if (mUploading == 0) {
				mLastPath = null;
			}
		}
		toastError("网络连接失败,请重试");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
		if (response != null) {

			// The checks are ordered on purpose. The exact form-load match comes first because the
			// form-load action also starts with the prefix tested in the last branch.
			if (action.equals("ac=post&action=newthread&fid=" + mFid + "&ui=ui")) {

				String code = null;
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					code = jsonObject.optString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// An empty or "99" code means the form cannot be shown, so the screen closes
				// before any parsing is done.
				if (TextUtils.isEmpty(code) || code.equals("99")) {
					finish();
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					JSONObject res = jsonObject.optJSONObject("res");
					pariseJson(res);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				stopWaite();
				addViews();
			} else if (action.contains(mUploadUrl) && !isFinishing()) {
				// 针对上传文件的数据操作
				try {
					// Upload response: each answer decrements mUploading, with zero as the floor,
					// whether or not a picture URL came back.
					JSONObject jsonObject = new JSONObject(response.toString());
					JSONObject res = jsonObject.optJSONObject("res");
					String url = res != null ? res.optString("pics") : "";
					if (mUploading > 0) {
						mUploading--;
					}
					if (!TextUtils.isEmpty(url)) {
						// The action has the form uploadUrl + "&mytemp=" + localPath, so array[1]
						// is the local path of the uploaded photo.
						String[] array = action.split("&mytemp=");
						if (array != null) {
							// mLastPath stays set until every started upload has answered. Clearing it
							// here is what lets a deferred send go ahead.
							if (!TextUtils.isEmpty(mLastPath)) {
								if (mUploading == 0) {
									mLastPath = null;
								}
							}
							// 依据PATH判断是哪张图片
							int length = mAlbums.size();
							// The URL is recorded only if the photo is still in the album list. A
							// photo deleted while its upload was running gets no entry in
							// mUploadPaths.
							for (int i = 0; i < length; i++) {
								if (mAlbums.get(i).getPath().equals(array[1])) {
									mUploadPaths.add(new AlbumSelect(array[1],
											url));
									break;
								}
							}

							// 最后一张上传完成后自动发帖
							if (TextUtils.isEmpty(mLastPath) && this.auotUpLoad) {
								// For example, with two uploads pending, the first answer leaves
								// mUploading at 1 and mLastPath set. The second answer brings it
								// to 0, clears mLastPath, and sends the post if send was pressed
								// in the meantime.
								upLoadPost();
							}
						}
					} else {
						// An empty picture URL counts as a failed upload. It cancels any deferred
						// send so the user can retry.
						if (mUploading == 0) {
							mLastPath = null;
						}
						if (auotUpLoad) {
							auotUpLoad = false;
							stopWaite();
						}
						toastError("图片上传失败,请重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (action.startsWith("ac=post&action=newthread&fid=")) {
				// Response to the submission made by upLoadPost, whose action has no "&ui=ui". Any
				// code other than "0" leaves the screen open with the entered data.
				stopWaite();
				String code = "99";
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					code = jsonObject.optString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On success, RefreshNew is posted through EventBus before finishing.
				if (code.equals("0")) {
					EventBus.getDefault().post(new RefreshNew());
					finish();
				}
			}
		}
	}

	/**
	 * Forum id from the launch Intent; it is part of every form and post action string.
	 */
	private String mFid = null;
	/**
	 * Filled from "uploadurl". It is the base of each upload action and is also how onSuccess
	 * recognises upload responses.
	 */
	private String mUploadUrl = null;
	/**
	 * Each header entry is one tab; its getParam() list defines the rows built by addHeadView.
	 */
	private ArrayList<PublishInfo> mHeadInfo = null;
	private ArrayList<PublishInfo> mContentInfo = null;
	private ArrayList<PublishInfo> mBottomInfo = null;
	private LinearLayout mTypeLayout = null;
	private TextView mTagTv_1, mTagTv_2;
	private LinearLayout.LayoutParams mTagParams = null;

	/**
	 * 请注意动态添加tag让他居中问题
	 */
	private TextView mTagTv_3 = null;
	private LinearLayout mHeadLayout = null;
	private LinearLayout mContentLayout = null;
	private LinearLayout mBottomLayout = null;
	private LinearLayout.LayoutParams mLinearParams = null;
	private LinearLayout.LayoutParams mLineParams = null;
	private LinearLayout.LayoutParams mContentParams = null;

	/**
	 * Keys are "head", "content" and "foot". Checkbox entries are sent as "1" or "0", and text
	 * entries are sent as their text.
	 */
	private HashMap<String, ArrayList<View>> mViews = null;
	/**
	 * Select-field values keyed by field name. They start as "" and are replaced when a wheel
	 * choice arrives.
	 */
	private HashMap<String, String> mUploadValues = null;

	private SelectCityDialog mSelectDialog = null;
	/**
	 * Index of the current tab in mHeadInfo. setTagChange reads it as the old tab before it is
	 * updated.
	 */
	private int mIndex = 0;
	/**
	 * Options of the select row that was opened last. The WheelStop handler indexes into it by
	 * position, so a row must be clicked before its event arrives.
	 */
	private ArrayList<PublishOption> mTempOptions = null;

	private GridView mUploadLayout = null;
	private Grid_Publish mAdapter = null;
	/**
	 * Picked photos by local path, always ending with the "add" placeholder.
	 */
	private ArrayList<AlbumSelect> mAlbums;

	private SelectPhotoDailg mPhotoDialog = null;

	/**
	 * Output file for the camera and then for the crop. startPhotoZoom replaces it, so after
	 * cropping it points at the cropped image.
	 */
	private File mTempFile = null;

	/**
	 * Pairs of local path and server URL for each completed upload, in the order the answers
	 * arrived.
	 */
	private ArrayList<AlbumSelect> mUploadPaths = null;

	/**
	 * Checkbox groups of the current tab, keyed by field name; each box is tagged with its option
	 * value.
	 */
	private HashMap<String, ArrayList<CheckBox>> mHeadCheckBox = null;

	/**
	 * 适配所用
	 */
	private int mPadding_7 = 0;
	private int mPadding_52 = 0;
	private int mPadding_0 = 0;
	private int mPadding_200 = 0;

	/**
	 * 自动上传使用
	 */
	private String mLastPath = null;
	/**
	 * Set when send is pressed while uploads are pending, so the last upload response triggers
	 * upLoadPost.
	 */
	private boolean auotUpLoad = false;
	/**
	 * Number of uploads started but not yet answered. Success and failure both decrement it, with
	 * zero as the floor.
	 */
	private int mUploading = 0;

	/**
	 * 处理是那个选项被点击了
	 */
	private String mKind = null;
	/**
	 * mKind is the field name of the first header entry, and mKindValue is the value of the
	 * selected tab; upLoadPost sends them as one field.
	 */
	private String mKindValue = null;

	/**
	 * Each list is parsed separately, so a bad "content" array does not stop "header" or "footer"
	 * from loading; a failed list stays null and its section is skipped.
	 */
	private void pariseJson(JSONObject res) {
		if (res != null) {
			try {
				this.mHeadInfo = (ArrayList<PublishInfo>) JsonPraise.opt001ListData(
						res.optJSONArray("header"),
						new TypeToken<List<PublishInfo>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				this.mContentInfo = (ArrayList<PublishInfo>) JsonPraise.opt001ListData(
						res.optJSONArray("content"),
						new TypeToken<List<PublishInfo>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				this.mBottomInfo = (ArrayList<PublishInfo>) JsonPraise.opt001ListData(
						res.optJSONArray("footer"),
						new TypeToken<List<PublishInfo>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.mUploadUrl = res.optString("uploadurl");
		}
	}

	/**
	 * Runs once, after the form-load response. Only addHeadView is called again, on tab changes.
	 */
	private void addViews() {
		addTagView();
		addHeadView(mIndex);
		addContentView();
		addButtomView();
	}

	private void addTagView() {
		if (this.mHeadInfo != null) {
			int length = mHeadInfo.size();
			// The cases fall through on purpose. For example, size 3 shows tabs 3, 2 and 1, and
			// size 2 shows tabs 2 and 1. Any other size, such as 0 or 4, changes nothing and
			// leaves mKind unset.
			switch (length) {
			case 3:
				mTagTv_3.setVisibility(View.VISIBLE);
				mTagTv_3.setText(mHeadInfo.get(2).getDesc());
			case 2:
				mTagTv_2.setVisibility(View.VISIBLE);
				mTagTv_2.setText(mHeadInfo.get(1).getDesc());
			case 1:
				mTagTv_1.setText(mHeadInfo.get(0).getDesc());
				mTagTv_1.setBackgroundResource(R.drawable.publish_tag_click);

				mKind = mHeadInfo.get(0).getFieldname();
				mKindValue = mHeadInfo.get(0).getValue();
				break;
			}
		}
	}

	/**
	 * Rebuilds the head rows for one tab, turning each param of that tab into a row according to
	 * its type.
	 */
	private void addHeadView(int index) {
		if (this.mHeadInfo != null) {
			// Clearing here means that switching tabs drops select choices made on the previous
			// tab.
			mUploadValues.clear();
			ArrayList<View> views = new ArrayList<View>();
			ArrayList<PublishBase> infos = mHeadInfo.get(index).getParam();
			if (infos != null) {
				// Reset so upLoadPost sends checkbox groups of the current tab only. The map is
				// created again when the first checkbox param is found.
				mHeadCheckBox = null;
				int length = infos.size();
				mHeadLayout.removeAllViews();
				for (int i = 0; i < length; i++) {

					/**
					 * 依据字段类型动态添加布局
					 */
					if (infos.get(i).getType().equals("text")) {
						// "text": the EditText gets the hint and is tagged with the field name so
						// upLoadPost can send its text under that key, and the TextView child
						// shows the label.
						LinearLayout view = (LinearLayout) View.inflate(this,
								R.layout.item_publish_input, null);
						for (int j = 0; j < view.getChildCount(); j++) {
							if (view.getChildAt(j) instanceof EditText) {
								((EditText) view.getChildAt(j))
										.setHint(infos.get(i).getTips());
								view.getChildAt(j).setTag(
										infos.get(i).getFieldname());
								views.add(view.getChildAt(j));
							} else if (view.getChildAt(j) instanceof TextView) {
								((TextView) view.getChildAt(j)).setText(infos
										.get(i).getDesc());
							}
						}
						view.setLayoutParams(mLinearParams);
						mHeadLayout.addView(view);
					} else if (infos.get(i).getType().equals("select")) {
						// "select": the value starts as "" in mUploadValues. The whole row is
						// tagged with the field name, which the spinner_layout case in onClick
						// uses to find the options.
						LinearLayout view = (LinearLayout) View.inflate(this,
								R.layout.item_publish_spinner, null);
						int size = view.getChildCount();
						for (int a = 0; a < size; a++) {
							if (view.getChildAt(a).getId() == R.id.spinner_list) {
								((TextView) view.getChildAt(a)).setHint(infos
										.get(i).getTips());
								mUploadValues
										.put(infos.get(i).getFieldname(), "");
							} else if (view.getChildAt(a).getId() == R.id.spinner_desc) {
								((TextView) view.getChildAt(a))
										.setText(infos.get(i).getDesc());
							}
						}
						view.setTag(infos.get(i).getFieldname());
						view.setOnClickListener(this);
						view.setLayoutParams(mLinearParams);
						mHeadLayout.addView(view);
					} else if (infos.get(i).getType().equals("radio")) {
						// "radio": only a label is added here, and no view is placed in views, so
						// nothing is collected from it on send.
						TextView tv = new TextView(this);
						tv.setText(infos.get(i).getTips());
						tv.setTextColor(getResources().getColor(R.color.black_1));
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						tv.setPadding(mPadding_7, 0, 0, 0);
						tv.setGravity(Gravity.CENTER);
						tv.setBackgroundResource(android.R.color.white);
						tv.setLayoutParams(mLinearParams);
						mHeadLayout.addView(tv);
					} else if (infos.get(i).getType().equals("checkbox")) {
						if (mHeadCheckBox == null) {
							mHeadCheckBox = new HashMap<String, ArrayList<CheckBox>>();
						}
						LinearLayout lv = (LinearLayout) View.inflate(this,
								R.layout.item_publish_checkbox_head, null);
						TextView tv = (TextView) lv
								.findViewById(R.id.checkbox_title);
						LinearLayout container = (LinearLayout) lv
								.findViewById(R.id.publish_footer);

						tv.setText(infos.get(i).getDesc());
						// One checkbox row per option. The CheckBox text is cleared, the sibling
						// TextView shows the option label, and the box tag holds the option value
						// to send.
						int size = infos.get(i).getOption().size();

						ArrayList<CheckBox> boxes = new ArrayList<CheckBox>();
						for (int a = 0; a < size; a++) {
							LinearLayout view = (LinearLayout) View.inflate(
									this, R.layout.item_publish_checkbox, null);
							for (int k = 0; k < view.getChildCount(); k++) {
								if (view.getChildAt(k).getId() == R.id.publish_share) {
									((CheckBox) view.getChildAt(k)).setText("");

									view.getChildAt(k).setTag(
											((PublishOption) infos.get(i).getOption().get(a))
													.getValue());
									boxes.add((CheckBox) view.getChildAt(k));
								} else {
									((TextView) view.getChildAt(k))
											.setText(((PublishOption) infos.get(i).getOption()
													.get(a)).getDesc());
								}
							}
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									Utils.dip2px(40, this));
							view.setLayoutParams(params);
							container.addView(view);
						}

						// A second checkbox param with the same field name would replace the
						// earlier group in the map.
						mHeadCheckBox.put(infos.get(i).getFieldname(), boxes);

						mHeadLayout.addView(lv);
					}

					/**
					 * 添加线框
					 */
					if (!(i == length - 1)) {
						// A separator goes between rows but not after the last one.
						View line = new View(this);
						line.setBackgroundResource(R.color.line_gray);
						line.setLayoutParams(mLineParams);
						mHeadLayout.addView(line);
					}
				}
				if (mViews.containsKey("head")) {
					mViews.remove("head");
				}
				// put replaces any earlier "head" list, so only the current tab's inputs are
				// collected.
				mViews.put("head", views);
				mHeadLayout.invalidate();
			}
		}
	}

	/**
	 * Camera results return as request code 110, with the photo written to mTempFile through
	 * EXTRA_OUTPUT.
	 */
	private void useCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file is placed in the directory of ImageLoader's disk cache.
		mTempFile = new File(FileUtils.getFilePath(ImageLoader.getInstance()
				.getDiskCache().getDirectory().getPath()));
		Uri imageFileUri = FileUtils.getOutFileUri(mTempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(intent, 110);
	}

	/**
	 * Gallery picks return as request code 1, with the image Uri in the result Intent's data.
	 */
	private void useGrallery() {
		Intent localIntent = new Intent("android.intent.action.PICK", null);
		localIntent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(localIntent, 1);
	}

	/**
	 * All content fields share one inflated layout. A "text" entry binds child 0 and a "textarea"
	 * entry binds child 2.
	 */
	private void addContentView() {
		if (this.mContentInfo != null) {
			ArrayList<View> views = new ArrayList<View>();
			int length = mContentInfo.size();
			LinearLayout view = (LinearLayout) View.inflate(this,
					R.layout.item_publish_content, null);
			view.setLayoutParams(mContentParams);
			for (int i = 0; i < length; i++) {
				if (mContentInfo.get(i).getType().equals("text")) {
					((EditText) view.getChildAt(0)).setHint(mContentInfo.get(i)
							.getTips());
					view.getChildAt(0).setTag(mContentInfo.get(i).getFieldname());
					views.add(view.getChildAt(0));
				} else if (mContentInfo.get(i).getType().equals("textarea")) {
					((EditText) view.getChildAt(2)).setHint(mContentInfo.get(i)
							.getTips());
					view.getChildAt(2).setTag(mContentInfo.get(i).getFieldname());
					views.add(view.getChildAt(2));
				}
			}

			// The layout is added even when no entry matched, with its fields left without hint or
			// tag.
			mContentLayout.addView(view);
			mViews.put("content", views);
		}
	}

	/**
	 * Each footer entry becomes one checkbox row tagged with its field name, and upLoadPost sends
	 * it as "1" or "0".
	 */
	private void addButtomView() {
		if (this.mBottomInfo != null) {
			ArrayList<View> views = new ArrayList<View>();
			int length = mBottomInfo.size();
			for (int i = 0; i < length; i++) {
				LinearLayout view = (LinearLayout) View.inflate(this,
						R.layout.item_publish_checkbox, null);
				for (int k = 0; k < view.getChildCount(); k++) {
					if (view.getChildAt(k).getId() == R.id.publish_share) {
						((CheckBox) view.getChildAt(k)).setText("");
						view.getChildAt(k).setTag(mBottomInfo.get(i).getFieldname());
						views.add(view.getChildAt(k));
					} else {
						((TextView) view.getChildAt(k)).setText(mBottomInfo
								.get(i).getDesc());
					}
				}
				view.setLayoutParams(mLinearParams);
				mBottomLayout.addView(view);

				if (!(i == length - 1)) {
					View line = new View(this);
					line.setBackgroundResource(R.color.line_gray);
					line.setLayoutParams(mLineParams);
					mBottomLayout.addView(line);
				}
			}
			mViews.put("foot", views);
		}
	}

	/**
	 * Handles back, the three tabs, send, the three photo-dialog buttons and select rows, all
	 * routed by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left: {
			finish();
		}
			break;
		case R.id.publish_type_1: {
			if (mIndex != 0) {
				// setTagChange runs before mIndex changes because it reads mIndex to restyle the
				// old tab.
				setTagChange(0);
				mIndex = 0;
				addHeadView(mIndex);
				try {
					// The exception is swallowed, so mKindValue keeps its old value if the header
					// list is too short.
					mKindValue = mHeadInfo.get(0).getValue();
				} catch (Exception e) {
				}
			}
		}
			break;
		case R.id.publish_type_2: {
			if (mIndex != 1) {
				setTagChange(1);
				mIndex = 1;
				addHeadView(mIndex);
				try {
					mKindValue = mHeadInfo.get(1).getValue();
				} catch (Exception e) {
				}
			}
		}
			break;
		case R.id.publish_type_3: {
			if (mIndex != 2) {
				setTagChange(2);
				mIndex = 2;
				addHeadView(mIndex);
				try {
					mKindValue = mHeadInfo.get(2).getValue();
				} catch (Exception e) {
				}
			}
		}
			break;
		case R.id.head_right_tv: {
			// If no upload is pending, the post is sent now. Otherwise the waiting indicator is
			// shown and the last upload response sends it.
			if (TextUtils.isEmpty(mLastPath)) {
				upLoadPost();
			} else {
				auotUpLoad = true;
				startWaite();
			}
		}
			break;
		case R.id.dialog_one: {
			if (mPhotoDialog != null && !isFinishing()) {
				if (mPhotoDialog.isShowing()) {
					mPhotoDialog.dismiss();
				}
			}
			// Dialog buttons: the first opens the camera and the second the gallery. The third
			// only closes the dialog.
			useCamera();
		}
			break;
		case R.id.dialog_two: {
			if (mPhotoDialog != null && !isFinishing()) {
				if (mPhotoDialog.isShowing()) {
					mPhotoDialog.dismiss();
				}
			}
			useGrallery();
		}
			break;
		case R.id.dialog_three: {
			if (mPhotoDialog != null && !isFinishing()) {
				if (mPhotoDialog.isShowing()) {
					mPhotoDialog.dismiss();
				}
			}
		}
			break;
		case R.id.spinner_layout: {
			// The tag is the field name set in addHeadView. It is looked up only within the
			// current tab's params.
			String tag = (String) v.getTag();
			if (!TextUtils.isEmpty(tag)) {
				ArrayList<PublishBase> infos = mHeadInfo.get(mIndex).getParam();
				int size = infos.size();
				for (int i = 0; i < size; i++) {
					if (infos.get(i).getFieldname().equals(tag)) {
						// The options are saved before the dialog opens so the WheelStop handler
						// can map the chosen position to a value.
						mTempOptions = infos.get(i).getOption();
						mSelectDialog.showDialog(mTempOptions, v);
						break;
					}
				}
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Restyles the old tab at mIndex as unselected and the tab at index as selected. The type
	 * layout's children are assumed to be TextViews in tab order.
	 */
	private void setTagChange(int index) {
		mTypeLayout.getChildAt(mIndex).setBackgroundResource(
				R.drawable.publish_tag);
		((TextView) mTypeLayout.getChildAt(mIndex)).setTextColor(getResources()
				.getColor(R.color.black_1));

		mTypeLayout.getChildAt(index).setBackgroundResource(
				R.drawable.publish_tag_click);
		((TextView) mTypeLayout.getChildAt(index)).setTextColor(getResources()
				.getColor(android.R.color.white));
	}

	/**
	 * 更新选项返回的值
	 * 
	 * @param stop
	 */
	public void onEventMainThread(WheelStop stop) {
		// Shows the chosen option's label in the row and stores its value under the row's
		// field-name tag, replacing the "" set by addHeadView.
		if (stop != null) {
			((TextView) stop.getView().findViewById(R.id.spinner_list))
					.setText(mTempOptions.get(stop.getPosition()).getDesc());
			if (mUploadValues.containsKey(stop.getView().getTag())) {
				mUploadValues.remove(stop.getView().getTag());
			}
			mUploadValues.put((String) stop.getView().getTag(),
					mTempOptions.get(stop.getPosition()).getValue());
		}
	}

	/**
	 * 删除发布照片的下标 依据UI返回值
	 * 
	 * @param stop
	 */
	public void onEventMainThread(com.dradera.club.event.AlbumSelect stop) {
		// Photo-tile events: a delete removes the path from both the album grid and the uploaded
		// list, and a tap on the "add" tile opens the photo dialog.
		if (stop != null) {
			if (stop.isDelete()) {
				int length = this.mAlbums.size();
				for (int i = 0; i < length; i++) {
					// Only the first matching path is removed, and the loop stops right away so
					// the shrunken list is not indexed past its end.
					if (mAlbums.get(i).getPath().equals(stop.getPath())) {
						mAlbums.remove(i);
						mAdapter.changeData(mAlbums);
						break;
					}
				}

				// Removing the entry here keeps the deleted photo's URL out of the "pics" array
				// sent by upLoadPost.
				length = this.mUploadPaths.size();
				for (int i = 0; i < length; i++) {
					if (stop.getPath().equals(mUploadPaths.get(i).getPath())) {
						mUploadPaths.remove(i);
						break;
					}
				}
			} else {
				// The photo dialog is created on first use and reused after that.
				if (stop.getPath().equals("add")) {
					if (mPhotoDialog == null) {
						mPhotoDialog = new SelectPhotoDailg(this, this);
					}
					if (mPhotoDialog != null && !isFinishing()) {
						if (!mPhotoDialog.isShowing()) {
							mPhotoDialog.show();
						}
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera result is handled before the data null check because the
		// photo is written to mTempFile through EXTRA_OUTPUT, and the returned Intent may be null.
		if (requestCode == 110 && resultCode == RESULT_OK) {
			try {
				/**
				 * 去做裁切操作
				 */
				startPhotoZoom(Uri.fromFile(mTempFile));
			} catch (Exception e) {
				toastError("文件获取失败,请重试");
			}
		}
		if (data != null) {
			// Request code 1 is a gallery pick, whose Uri goes to the crop. Request code 3 is the
			// finished crop, read from mTempFile.
			if (requestCode == 1 && resultCode == RESULT_OK) {
				try {
					startPhotoZoom(data.getData());
				} catch (Exception e) {
					toastError("文件获取失败,请重试");
				}
			} else if (requestCode == 3 && resultCode == RESULT_OK) {
				/**
				 * 裁切完成，加入列表并上传
				 */
				mAlbums.add(mAlbums.size() - 1, new AlbumSelect(mTempFile
						.getPath()));
				mAdapter.changeData(mAlbums);

				// The upload is queued before the counters change, so if useHttp throws, mLastPath
				// and mUploading stay as they were and send is not held back.
				RequestParams params = new RequestParams();
				try {
					params.put("Filedata", new File(mTempFile.getPath()));
					PMApplication.getInstance().useHttp(params,
							mUploadUrl + "&mytemp=" + mTempFile.getPath(), this);
					// Set after the request is queued; onSuccess clears it once every started
					// upload has answered.
					mLastPath = mTempFile.getPath();
					mUploading++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Starts the crop activity for a 1:1, 500x500 JPEG written to a new mTempFile. Its result
	 * comes back as request code 3.
	 */
	public void startPhotoZoom(Uri uri) throws Exception {

		Intent intent = new Intent();
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);// X方向上的比例
		intent.putExtra("aspectY", 1);// Y方向上的比例
		intent.putExtra("outputX", 500);// 裁剪区的宽
		intent.putExtra("outputY", 500);// 裁剪区的高
		intent.putExtra("scale", true);
		// A new file is used for the crop output, so the source image is not overwritten.
		mTempFile = new File(FileUtils.getFilePath(ImageLoader.getInstance()
				.getDiskCache().getDirectory().getPath()));
		Uri imageFileUri = FileUtils.getOutFileUri(mTempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 3);
	}

	/**
	 * Builds and sends the post request. It clears auotUpLoad first so that later upload responses
	 * do not send the post a second time.
	 */
	private void upLoadPost() {
		startWaite();
		auotUpLoad = false;
		RequestParams params = new RequestParams();
		// Walks the "head", "content" and "foot" view lists. Every view must carry a String tag
		// holding its field name.
		Set<String> keys = mViews.keySet();
		Iterator<String> iterator = keys.iterator();
		String str;
		while (iterator.hasNext()) {
			ArrayList<View> views = mViews.get(iterator.next());
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof CheckBox) {
					if (((CheckBox) views.get(i)).isChecked()) {
						// A checkbox is sent as "1" if checked and "0" if not; any other view is
						// read as a TextView and sent as its text.
						params.put(views.get(i).getTag().toString(), "1");
					} else {
						params.put(views.get(i).getTag().toString(), "0");
					}
					continue;
				} else {
					str = ((TextView) views.get(i)).getText().toString();
					params.put(views.get(i).getTag().toString(), str);
				}
			}
		}
		// Select values are put after the view fields. An empty string is sent for any select the
		// user never changed.
		iterator = mUploadValues.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = mUploadValues.get(key);
			params.put(key, value);
		}

		// The "pics" array holds server URLs, not local paths, and is left out when no upload
		// succeeded.
		int length = mUploadPaths.size();
		if (length > 0) {
			String[] array = new String[length];
			for (int i = 0; i < length; i++) {
				array[i] = mUploadPaths.get(i).getUrl();
			}
			params.put("pics", array);
		}
		/**
		 * 采集打钩的数据
		 */
		if (mHeadCheckBox != null && mHeadCheckBox.size() > 0) {
			// Each group sends an array aligned with its options, with "" for unchecked boxes. For
			// example, options [a, b, c] with only b checked gives ["", "b", ""].
			iterator = mHeadCheckBox.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				ArrayList<CheckBox> boxes = mHeadCheckBox.get(key);
				String[] array = new String[boxes.size()];
				int size = boxes.size();
				for (int a = 0; a < size; a++) {
					if (boxes.get(a).isChecked()) {
						array[a] = (String) boxes.get(a).getTag();
					} else {
						array[a] = "";
					}
				}
				params.put(key, array);
			}
		}
		/**
		 * 处理文章的分类使用的字段
		 */
		if (!TextUtils.isEmpty(mKind) && !TextUtils.isEmpty(mKindValue)) {
			// The category field is added only when both the field name and the tab value are
			// non-empty.
			params.put(mKind, mKindValue);
		}

		params.put("topicsubmit", true);
		// This action has no "&ui=ui", so its response reaches the last branch of onSuccess, not
		// the form-load branch.
		try {
			PMApplication.getInstance().useHttp(params,
					"ac=post&action=newthread&fid=" + mFid, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
