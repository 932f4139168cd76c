/*
 * Shows the signed-in user's profile page: avatar, name, school, major, gender icon, credit and
 * post counts, and a two-column grid of action entries, all filled from one profile request. The
 * response goes through onSuccess into getJson, which stores the parsed user, tags, grid entries
 * and settings in fields. setUserInfo and addItemView then redraw the screen from those fields.
 * Tapping the avatar opens a photo dialog, and the camera or gallery choice runs through
 * onActivityResult to a square crop, an upload to the URL given by the profile response, a profile
 * edit carrying the returned picture, and a fresh profile request. Colors follow theme value 0 or
 * 1, and EventBus SelectInfoType events update school, major and class.
 */
package com.dradera.club.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dradera.club.R;
import com.dradera.club.activity.EditUserInfoSwipeActivity;
import com.dradera.club.activity.LoginSwipeActivity;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.activity.OtherUserDetailSwipeActivity;
import com.dradera.club.activity.SettingAcitivity;
import com.dradera.club.app.PMApplication;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.dialog.SelectPhotoDailg;
import com.dradera.club.entity.Mine;
import com.dradera.club.entity.Setting;
import com.dradera.club.entity.UserInfo;
import com.dradera.club.entity.UserTags;
import com.dradera.club.enumeration.SelectType;
import com.dradera.club.event.ChangeTheme;
import com.dradera.club.event.SelectInfoType;
import com.dradera.club.utils.FileUtils;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.UiUtil;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled from the list object of the profile response and null until the first successful
     * parse; setUserInfo draws nothing while this or mTags is null.
     */
    private UserInfo mInfo = null; // 用户信息
    /**
     * Parsed from the tags object; its school, research, grade and gender entries feed the labels
     * and the gender icon, and onEventMainThread edits them in place.
     */
    private UserTags mTags = null; // 标签信息

    private TextView mNameTv = null;
    private TextView mSchoolTv = null;
    private TextView mMajor = null;
    private ImageView mHeadIv = null;
    private TextView mReplayTv = null;
    private TextView mGoldTv = null;

    /**
     * Taken from uploadurl in each profile response; updateHead posts the cropped photo here, and
     * onSuccess compares response URLs against it to spot the upload reply.
     */
    private String mUploadUrl = null; // 上传url
    /**
     * Grid entries from oplist; each cell built by addItemView carries one of them as its tag,
     * which the default branch of onClick reads back.
     */
    private ArrayList<Mine> mMines = null; // 数据源

    private LinearLayout mContainer = null; // 容器

    /**
     * One object shared by every divider between grid cells; its zero width lets the row's weights
     * decide the size.
     */
    private LayoutParams mParams = null;
    /**
     * Height of every grid row, built in initOthers before the first addItemView call.
     */
    private LayoutParams mItemParams = null; // item的params

    private String mHeadUrl = null; // 头像url

    /**
     * A directory, not a file: the image loader's disk cache directory, created in initOthers;
     * startPhotoZoom puts each cropped file inside it, while the camera writes to mTempFile.
     */
    private File mCameraFile; // 照相时存储的路径
    /**
     * Crop output file for the current avatar change; startPhotoZoom sets it and updateHead
     * uploads it after request 3 returns.
     */
    private File mPhotoPath; // 裁剪后图片路径

    private LinearLayout mReplyLayout = null; // 回帖
    private LinearLayout mGoldLayout = null; // 金币

    private TextView mReplySys = null; // 回帖
    private TextView mGoldSys = null; // 金币

    private View mHeadLine = null; // 头像下线
    private View mMiddleLine = null; // 中间线

    private RelativeLayout mHeadImgLayout = null; // 头像背景

    /**
     * Created lazily on the first avatar tap with this fragment as its click listener, so its
     * three buttons arrive in onClick as dialog_one, dialog_two and dialog_three.
     */
    private SelectPhotoDailg mPhotoDialog; // 拍照弹框

    private ImageView mAttention = null;

    private TextView tv_detail_edit_info;// 编辑
    private TextView tv_mine_login;//登录

    @Override
    public View setView() {
        mLayoutView = View.inflate(getActivity(), R.layout.fragment_mine, null);
        return mLayoutView;
    }

    @Override
    public void initView() {
        // setListener, changeTheme and addItemView use these fields without null checks, so they
        // rely on this lookup having run first.
        mNameTv = (TextView)findView(R.id.login_name);
        mSchoolTv = (TextView)findView(R.id.login_school);
        mMajor = (TextView)findView(R.id.login_major);
        mHeadIv = (ImageView)findView(R.id.login_head);
        mReplayTv = (TextView)findView(R.id.login_replay);
        mGoldTv = (TextView)findView(R.id.login_gold);
        mContainer = (LinearLayout)findView(R.id.mine_container);
        mReplyLayout = (LinearLayout)findView(R.id.mine_reply_layout);
        mGoldLayout = (LinearLayout)findView(R.id.mine_gold_layout);
        mReplySys = (TextView)findView(R.id.login_replay_sys);
        mGoldSys = (TextView)findView(R.id.login_gold_sys);
        mHeadLine = findView(R.id.mine_head_line);
        mMiddleLine = findView(R.id.mine_middle_line);
        mHeadImgLayout = (RelativeLayout)findView(R.id.head_img_bg);
        mAttention = (ImageView)findView(R.id.login_attention);
        // mConvertView and mSettingIv are declared lower in the class; changeTheme and addItemView
        // recolor them.
        mConvertView = findView(R.id.convertView);
        mSettingIv = (ImageView)findView(R.id.login_setting);
        tv_detail_edit_info = (TextView) findView(R.id.tv_detail_edit_info);
        tv_mine_login = (TextView) findView(R.id.tv_mine_login);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageStart( "MineFragment" ); // 手动统计页面
        // A hidden fragment skips the request; otherwise the profile is fetched again on every
        // resume.
        if (!isHidden()) {
            getData(); // 获取数据
        }

        //游客模式无法查看我的资料
        if (PreferenceUtils.getVisitorMode()) {
            // Visitors see neither the profile texts nor the edit entry, and the login prompt
            // keeps whatever visibility it has; signed-in users get the prompt hidden below.
            mMajor.setVisibility(View.GONE);
            mNameTv.setVisibility(View.GONE);
            mSchoolTv.setVisibility(View.GONE);
            tv_detail_edit_info.setVisibility(View.GONE);
        } else {
            tv_mine_login.setVisibility(View.GONE);
            mMajor.setVisibility(View.VISIBLE);
            mNameTv.setVisibility(View.VISIBLE);
            mSchoolTv.setVisibility(View.VISIBLE);
            tv_detail_edit_info.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineFragment");
    }

    @Override
    public void setListener() {
        // mGoldLayout and mReplyLayout are not wired here; setUserInfo attaches them once profile
        // data exists, so they ignore taps before the first load.
        mHeadIv.setOnClickListener(this);
        mSettingIv.setOnClickListener(this);
        mNameTv.setOnClickListener(this);
        mSchoolTv.setOnClickListener(this);
        tv_detail_edit_info.setOnClickListener(this);
        tv_mine_login.setOnClickListener(this);
        mMajor.setOnClickListener(this);
    }

    @Override
    public void initOthers() {

        // Applied before the grid is built, so the header colors match the current theme value
        // from the start.
        changeTheme(XMCSesion.getInstance().THEME_TYPE); // 初始化主题

        // Row height is 60 dp in pixels, e.g. 180 px on a display with density 3.0.
        int dp_46 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                60, getResources().getDisplayMetrics());

        // Zero width, so the divider's size comes only from its weight.
        mParams = new LayoutParams(Utils.dip2px(0, getActivity()),
                LayoutParams.MATCH_PARENT);
        mItemParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp_46);

        try {
            // On first creation mMines is still null, so this returns at once; the real grid
            // arrives after the profile response.
            addItemView();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Guarded because EventBus rejects registering a subscriber twice, and onClick may
        // register this fragment again later.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 设置中心
        mAttention.setVisibility(View.GONE);
        mSettingIv.setVisibility(View.VISIBLE);

        // 文件储存目录=====================
        mCameraFile = new File(ImageLoader.getInstance().getDiskCache()
                .getDirectory().getPath());
        // The crop output lands in this directory, so it must exist before startPhotoZoom builds a
        // file path inside it.
        if (!mCameraFile.exists()) {
            mCameraFile.mkdirs();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
            Throwable throwable, String url) {
        // A failed request only closes the wait indicator; no field changes, so the screen keeps
        // its last data.
        UiUtil.dismiss();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response,
            String url) {
        if (response != null) {

            UiUtil.dismiss();

            // Requests are told apart by the URL they were sent with: the profile fetch, the
            // avatar file upload, then the profile edit that stores the new avatar.
            if (url.startsWith("ac=space&view=profile&uid=")) { // 获取用户信息
                JSONObject json = null;
                try {
                    json = new JSONObject(response.toString());
                    // res may be missing; getJson handles null inside its own try block and still
                    // redraws.
                    getJson(json.optJSONObject("res"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (url.equals(mUploadUrl)) { // 上传头像
                JSONObject json = null;
                try {
                    json = new JSONObject(response.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each step tolerates a missing layer: an unparsable body, no res or no pics all
                // end in the empty check below.
                JSONObject res = json == null ? null : json.optJSONObject("res");
                String pics = res == null ? null : res.optString("pics");
                // No picture name came back, so the avatar chain stops here with only the wait
                // indicator closed.
                if (TextUtils.isEmpty(pics)) {
                    UiUtil.dismiss();
                } else {
                    // Second step of the avatar change tells the profile endpoint to adopt the
                    // uploaded picture; its reply is handled by the last branch.
                    RequestParams params = new RequestParams();
                    params.put("editsubmit", true);
                    params.put("newavatar", pics);

                    try {
                        PMApplication.getInstance().useHttp(getActivity(),
                                params, "ac=memcp&action=profile", this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (url.equals("ac=memcp&action=profile")) { // 上传头像之后

                // Fetching the profile again shows the new avatar through getJson.
                UiUtil.dismiss();
                getData();

            }

        }

    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The profile request goes out with the stored uid and no parameters; its reply is routed
        // by the URL prefix checked in onSuccess.
        try {
            PMApplication.getInstance().useHttp(getActivity(),
                    new RequestParams(),
                    "ac=space&view=profile&uid=" + PreferenceUtils.getUid(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析json
     *
     * @param res
     *            json
     */
    private void getJson(JSONObject res) {
        try {

            // All four parses share one try block, so a missing list or tags object throws on
            // toString, and every later field keeps its previous value.
            mInfo = (UserInfo)JsonPraise.jsonToObj(
                    res.optJSONObject("list").toString(), UserInfo.class);
            mTags = (UserTags)JsonPraise.jsonToObj(
                    res.optJSONObject("tags").toString(), UserTags.class);

            mMines = (ArrayList<Mine>)JsonPraise.opt001ListData(
                    res.optJSONArray("oplist"), new TypeToken<List<Mine>>() {
                    }.getType());

            mSettings = (ArrayList<Setting>)JsonPraise.opt001ListData(
                    res.optJSONArray("spaceinfo"),
                    new TypeToken<List<Setting>>() {
                    }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read outside the try, so the upload URL still updates when one of the parses above
        // fails.
        if (res != null) {
            mUploadUrl = res.optString("uploadurl");
        }

        // setUserInfo also calls addItemView, so a full load rebuilds the grid twice;
        // removeAllViews inside keeps cells from being duplicated.
        setUserInfo();

        try {
            addItemView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置用户信息
     */
    private void setUserInfo() {
        // Both objects are needed; with either missing the header keeps its earlier contents.
        if (mInfo != null && mTags != null) {

            ImageLoader.getInstance().displayImage(mInfo.getAvatar(),
                    mHeadIv, zyj.xmc.com.foundation.image.ImageLoader.mMemmoryOptions);
            // Avatar URL and nickname are also stored on the application object.
            PMApplication.getInstance().setmHeadUrl((mInfo.getAvatar()));
            PMApplication.getInstance().setmNickName(mInfo.getUsername());

            mNameTv.setText(mInfo.getUsername());
            mGoldTv.setText(mInfo.getCredit());

            // Attached only here, so these two areas respond to taps only after a profile has
            // loaded and the loop below may have given them URL tags.
            mGoldLayout.setOnClickListener(this);
            mReplyLayout.setOnClickListener(this);

            mSchoolTv.setText(mTags.getSchool().getTagname());
            mMajor.setText(mTags.getResearch().getTagname());

            // Thread count and help count share one label, e.g. 12 and 3 give 12/3.
            mReplayTv
                    .setText(mInfo.getThreads() + "/" + mInfo.getHelpnum());


            /**
             * 性别
             */
            try {
                // Tag id 1 puts the male icon to the right of the name, 2 the female icon, and
                // anything else clears it; a missing gender tag is caught below and leaves the
                // icon unchanged.
                if (mTags.getGender().getTagid().equals("1")) {
                    mNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.gender_man),
                            null); // 男
                } else if (mTags.getGender().getTagid().equals("2")) {
                    mNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.gender_gril),
                            null); // 女
                } else {
                    mNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            null, null); // 未知
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                addItemView();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Finds the link targets: an exact text 金币 feeds the gold area and any text
                // containing 帖子 feeds the reply area, with later matches overwriting earlier ones;
                // onClick reads the tag back as a String.
                for (int i = 0; i < mSettings.size(); i++) {
                    if (mSettings.get(i).getText().equals("金币")) {
                        mGoldLayout.setTag(mSettings.get(i).getUrl()); // 设置跳转连接
                    } else if (mSettings.get(i).getText().contains("帖子")) {
                        mReplyLayout.setTag(mSettings.get(i).getUrl());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    @Override
    public void onClick(View v) {

        // Grid cells have no id case of their own and fall to default, which reads their Mine tag.
        switch (v.getId()) {

        //拍照
        case R.id.dialog_one:
            // Each dialog button first closes the dialog; this is skipped when the host activity
            // is finishing.
            if (mPhotoDialog != null && !getActivity().isFinishing()
                    && mPhotoDialog.isShowing()) {
                mPhotoDialog.dismiss();
            }
            useCamera();
            break;
        //相册选取
        case R.id.dialog_two:
            if (mPhotoDialog != null && !getActivity().isFinishing()
                    && mPhotoDialog.isShowing()) {
                mPhotoDialog.dismiss();
            }
            useGrallery();
            break;
        //取消
        case R.id.dialog_three:
            if (mPhotoDialog != null && !getActivity().isFinishing()
                    && mPhotoDialog.isShowing()) {
                mPhotoDialog.dismiss();
            }
            break;

        //头像
        case R.id.login_head:
            // Visitors are sent to login instead of changing the avatar.
            if (PreferenceUtils.getVisitorMode()){
                intentTo(LoginSwipeActivity.class,null);
            }else{
                if (mPhotoDialog == null) {
                    mPhotoDialog = new SelectPhotoDailg(getActivity(), this);
                }
                if (mPhotoDialog != null && !getActivity().isFinishing()
                        && !mPhotoDialog.isShowing()) {
                    mPhotoDialog.show();
                }
            }
            break;

        //昵称、学校、专业
        case R.id.login_name:
        // All three header texts open the detail screen for the signed-in user's own uid.
        case R.id.login_major:
        case R.id.login_school:
            Intent intent = new Intent(getActivity(), OtherUserDetailSwipeActivity.class);
            intent.putExtra("uid",PreferenceUtils.getUid());
            startActivity(intent);
            break;

        //编辑
        case R.id.tv_detail_edit_info:
            // Registers again in case the requestCode 0 branch of onActivityResult dropped the
            // registration, so SelectInfoType events are received while editing.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // The trailing 0 is the value onActivityResult checks before dropping the EventBus
            // registration.
            intentTo(EditUserInfoSwipeActivity.class, null, 0);
            break;

        //设置
        case R.id.login_setting:
            intentTo(SettingAcitivity.class, null);
            break;

        //登录
        case R.id.tv_mine_login:
            intentTo(LoginSwipeActivity.class, null);
            break;
        //回帖
        case R.id.mine_reply_layout:
            // The tag is the URL set in setUserInfo; an unset tag or a failing intent is caught,
            // and the tap does nothing.
            try {
                startActivity(Utils.getAction((String)v.getTag(), getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        //金币
        case R.id.mine_gold_layout:
            try {
                startActivity(Utils.getAction((String)v.getTag(), getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        default:
            // Only grid cells carry a Mine tag; a view with a null tag is ignored.
            Mine mine = (Mine)v.getTag();
            if (mine == null) {
                return;
            }

            // 友盟自定义事件
            HashMap<String, String> eventMap = new HashMap<String, String>();
            // Logged before the URL check, so entries without a URL still count as taps.
            eventMap.put("action", mine.getTitle());
            MobclickAgent.onEvent(getActivity(), "my_action", eventMap);

            String url = mine.getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }

            // Entries whose URL contains space/info open the same editor as the edit text, with
            // the same EventBus registration.
            if (url.contains("space/info")) { // 编辑个人信息

                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }

                intentTo(EditUserInfoSwipeActivity.class, null, 0);

            } else {
                try {
                    // Any other URL is turned into an intent by Utils.getAction, and failures are
                    // only printed.
                    startActivity(Utils.getAction(url, getActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Camera output file for the current capture; onActivityResult passes it to the crop step
     * after request 110.
     */
    private File mTempFile;

    private void useCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path comes from FileUtils, based on the image cache directory that mCameraFile also
        // uses.
        mTempFile = new File(FileUtils.getFilePath(ImageLoader.getInstance()
                .getDiskCache().getDirectory().getPath()));
        // 从指定路径取照片
        Uri imageFileUri = FileUtils.getOutFileUri(mTempFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // onActivityResult handles request 110 without reading the returned intent.
        startActivityForResult(intent, 110);
    }

    private void useGrallery() {
        // Picks from external image storage; the chosen URI comes back in the result intent under
        // request code 1.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * EventBus的回调 设置学校、专业、班级
     */
    public void onEventMainThread(SelectInfoType selectType) {

        // onEventMainThread is EventBus 2's naming for delivery on the main thread. Changes apply
        // only while GroupActivity shows page index 3, and they expect mTags to have been filled
        // by a profile load.
        if (selectType != null) {

            // getActivity() is cast to GroupActivity, so this fragment expects to be hosted there.
            if (3 == ((GroupActivity)getActivity()).mIndexPage) {

                if (selectType.getmType() == SelectType.MAJOR) { // 专业
                    String major = selectType.getmName();
                    mMajor.setText(major);
                    mTags.getResearch().setTagname(major);
                } else if (selectType.getmType() == SelectType.SCHOOL) { // 学校
                    String school = selectType.getmName();
                    mSchoolTv.setText(school);
                    mTags.getSchool().setTagname(school);
                } else if (selectType.getmType() == SelectType.CLASS) { // 班级

                    // Class has no label on this screen, so only the tag object changes.
                    mTags.getGrade().setTagname(selectType.getmName());

                }

            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The editor opened with code 0 has returned, so this fragment stops receiving selection
        // events until the editor is opened again.
        if (requestCode == 0) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        // The camera gives back no data, so the photo is read from mTempFile.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) { // 拍照后选择
            try {
                // A crop that cannot start, for example when no app handles the crop action, shows
                // a retry message.
                startPhotoZoom(Uri.fromFile(mTempFile));
            } catch (Exception e) {
                alert("文件获取失败,请重试");
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) { // 剪裁后结果
            updateHead();
        }

        // Only the gallery branch needs the returned intent, for the picked image URI; camera and
        // crop results come from files, so those branches sit outside this check.
        if (data != null) {

            if (requestCode == 1) { // 打开相册
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        startPhotoZoom(data.getData());
                    } catch (Exception e) {
                        alert("文件获取失败,请重试");
                    }
                }
            }
        }

    }

    /**
     * 更新头像
     */
    private void updateHead() {
        // The wait indicator stays up through the upload and the profile edit; onSuccess or
        // onFailure closes it.
        UiUtil.startWaite(getActivity());

        try {
            RequestParams params = new RequestParams();
            // Sends the crop file under the field name Filedata to the upload URL from the last
            // profile response.
            params.put("Filedata", mPhotoPath);
            PMApplication.getInstance().useHttp(getActivity(), params,
                    mUploadUrl, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startPhotoZoom(Uri uri) throws Exception {
        // Each crop gets a new file named by the current time in milliseconds, e.g. <millis>.jpg
        // in the cache directory, so repeated changes do not reuse a file.
        mPhotoPath = new File(mCameraFile.getPath() + File.separator + System.currentTimeMillis()
                + ".jpg");

        // If no app handles this action, startActivityForResult throws, and the callers catch it
        // and show the retry message.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        // The output is a square 150 by 150 image, scaled as needed.
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoPath));
        // The result is written to mPhotoPath instead of being returned in the intent, and is read
        // from there under request code 3.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 3);
    }

    /**
     * 添加item视图
     */
    private void addItemView() throws Exception { // 加载数据

        // With no entries the method returns before removeAllViews, so any grid already shown
        // stays.
        if (mMines == null || mMines.size() == 0) {
            return;
        }

        // The settings icon follows the theme: 0 and 1 pick their icons, and other values leave it
        // unchanged.
        switch (XMCSesion.getInstance().THEME_TYPE) {
        case 0:
            mSettingIv.setImageResource(R.drawable.setting_icon);
            break;

        case 1:
            mSettingIv.setImageResource(R.drawable.setting_icon_n);
            break;

        default:
            break;
        }

        // Clearing first lets this run repeatedly without stacking rows.
        mContainer.removeAllViews(); // 移除所有视图

        View view = null;
        int size = mMines.size(); // 数据

        // Rows needed at two cells per row, rounded up: 5 entries give 5/2+1 = 3 rows, 4 give 2.
        int count = 0;
        if (size % 2 == 0) { // 偶数
            count = size / 2;
        } else { // 奇数
            count = size / 2 + 1;
        }

        LinearLayout lin = null;
        RelativeLayout rl = null; // item布局
        LayoutParams rlP = null; // item的params

        for (int i = 0; i < count; i++) {

            lin = new LinearLayout(getActivity());
            lin.setGravity(Gravity.NO_GRAVITY);
            lin.setLayoutParams(mItemParams);

            switch (XMCSesion.getInstance().THEME_TYPE) {
            case 0:
                lin.setBackgroundResource(R.color.white_1);
                break;

            case 1:
                lin.setBackgroundResource(R.color.n_171717);
                break;

            default:
                break;
            }

            // Two cells of weight 1 plus one divider of 0.005 fill 2.005 exactly; a row with one
            // cell still gets the divider, so its cell takes 1 of 2.005 and the rest stays empty.
            lin.setWeightSum(2.005f);
            mContainer.addView(lin);

            int number; // 每行的个数
            // Entries left from this row on decide the cell count: with 5 entries, row i = 2 has 5
            // - 4 = 1, so it gets one cell.
            if (size - i * 2 >= 2) {
                number = 2;
            } else {
                number = 1;
            }

            for (int j = 0; j < number; j++) {

                rl = (RelativeLayout)View.inflate(getActivity(),
                        R.layout.item_discovery, null);
                // Zero width plus weight 1 splits the row evenly between the cells.
                rlP = new LayoutParams(Utils.dip2px(0, getActivity()),
                        LayoutParams.MATCH_PARENT);
                rlP.weight = 1;
                rl.setClickable(true);
                rl.setLayoutParams(rlP);
                // Entries are laid out row by row at index i * 2 + j, so row 1, column 1 is entry
                // 3.
                rl.setTag(mMines.get(i * 2 + j));
                rl.setOnClickListener(this);
                lin.addView(rl);

                // The divider goes after the first cell only, between the two columns.
                if (j == 0) {
                    // 中间线
                    view = new View(getActivity());
                    switch (XMCSesion.getInstance().THEME_TYPE) {
                    case 0:
                        view.setBackgroundResource(R.color.gray_3);
                        break;

                    case 1:
                        view.setBackgroundResource(R.color.line_n);
                        break;

                    default:
                        break;
                    }

                    // mParams is one shared object; setting the same weight each time keeps all
                    // dividers consistent.
                    mParams.weight = 0.005f;
                    view.setLayoutParams(mParams);
                    lin.addView(view);
                }

                switch (XMCSesion.getInstance().THEME_TYPE) {
                case 0:
                    rl.setBackgroundResource(R.drawable.white_line_selector);
                    // The header's middle line is recolored on every cell, to the same theme color
                    // each time.
                    mMiddleLine.setBackgroundResource(R.color.gray_3);
                    break;

                case 1:
                    rl.setBackgroundResource(R.drawable.white_line_selector_n313131);
                    mMiddleLine.setBackgroundResource(R.color.line_n);
                    break;

                default:
                    break;
                }

                // 有提示时显示红点
                ImageView iv_tips = (ImageView)rl
                        .findViewById(R.id.discovery_red);
                // Any tips value other than the string 0 shows the red dot; it is never hidden
                // here because each rebuild inflates new cells.
                if (!mMines.get(i * 2 + j).getTips().equals("0")) {
                    iv_tips.setVisibility(View.VISIBLE);
                }

                // 获取该布局下面 子view数组
                for (int m = 0; m < rl.getChildCount(); m++) {

                    // The view right after the icon, at m + 1, gets a theme overlay, so
                    // item_discovery must not end with the icon.
                    if (rl.getChildAt(m).getId() == R.id.discory_img) { // 图标
                        ImageLoader.getInstance().displayImage(
                                mMines.get(i * 2 + j).getIcon(),
                                (ImageView)rl.getChildAt(m),
                                zyj.xmc.com.foundation.image.ImageLoader.mMemmoryOptions);

                        switch (XMCSesion.getInstance().THEME_TYPE) {
                        case 0:
                            rl.getChildAt(m + 1).setBackgroundResource(
                                    R.color.touming);
                            break;

                        case 1:
                            rl.getChildAt(m + 1).setBackgroundResource(
                                    R.color.half_black);
                            break;

                        default:
                            break;
                        }

                    } else { // 文字

                        // Every other TextView child gets the entry title and the theme text
                        // color.
                        if (rl.getChildAt(m) instanceof TextView) {

                            ((TextView)rl.getChildAt(m)).setText(mMines.get(i
                                    * 2 + j).getTitle());

                            switch (XMCSesion.getInstance().THEME_TYPE) {
                            case 0:
                                ((TextView)rl.getChildAt(m)).setTextColor(getResources()
                                        .getColor(R.color.black_3));
                                break;

                            case 1:
                                ((TextView)rl.getChildAt(m)).setTextColor(getResources()
                                        .getColor(R.color.black_1_n));
                                break;

                            default:
                                break;
                            }

                        }

                    }

                }

            }

        }

    }

    // 获取数据
    @Override
    public void getData() {

        // Errors are swallowed here; getUserInfo already catches its own.
        try {
            getUserInfo();
        } catch (Exception e) {
        }

    }

    /**
     * Found in initView and recolored by changeTheme.
     */
    private View mConvertView = null;

    /**
     * 主题改变
     */
    public void onChangeTheme(ChangeTheme changeTheme) {

        // Rebuilds the grid in the new colors, then recolors the header; the grid reads the theme
        // value from XMCSesion, while the header uses the value carried by the event.
        if (changeTheme != null) {
            try {
                addItemView();
            } catch (Exception e) {
                e.printStackTrace();
            }
            changeTheme(changeTheme.getThemeType());
        }

    }

    /**
     * Settings entries from spaceinfo, used only to find the gold and reply link URLs.
     */
    private ArrayList<Setting> mSettings = null;

    /**
     * Found in initView, shown in initOthers and given a theme icon by addItemView.
     */
    private ImageView mSettingIv = null;

    /**
     * 改变主题
     */
    private void changeTheme(int type) {

        // Theme 0 uses the light resources and 1 the _n dark ones; other values change nothing.
        // Views are not null-checked, so setView and initView must have run.
        switch (type) {
        case 0:

            mReplyLayout
                    .setBackgroundResource(R.drawable.white_selector);
            mGoldLayout
                    .setBackgroundResource(R.drawable.white_selector);

            mReplySys.setTextColor(getResources()
                    .getColor(R.color.gray_2));
            mGoldSys.setTextColor(getResources().getColor(R.color.gray_2));

            mHeadLine.setBackgroundResource(R.color.white_1);
            mHeadImgLayout.setBackgroundResource(R.drawable.xxzl_bg_1);

            mLayoutView.setBackgroundResource(R.color.white_1);

            mConvertView.setBackgroundResource(R.color.touming);

            break;

        case 1:

            mReplyLayout
                    .setBackgroundResource(R.drawable.white_selector_n);
            mGoldLayout
                    .setBackgroundResource(R.drawable.white_selector_n);
            mReplySys.setTextColor(getResources().getColor(R.color.gray_636363));
            mGoldSys.setTextColor(getResources()
                    .getColor(R.color.gray_636363));

            mHeadLine.setBackgroundResource(R.color.n_171717);
            mHeadImgLayout.setBackgroundResource(R.drawable.xxzl_bg_1_n);

            mLayoutView.setBackgroundResource(R.color.n_171717);

            mConvertView.setBackgroundResource(R.color.half_black);

            break;

        default:
            break;
        }
    }

}
