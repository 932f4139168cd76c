/*
 * Reply screen that shows the form fields sent by the server, the text box, an emoji grid and a
 * picture grid, and passes user actions to RepleySwipePresenter. The picture lists are the
 * presenter's own list objects, so changes made here are seen by the presenter. A single int,
 * selected, is written by the radio buttons, the rating bar and the switch rows, and the presenter
 * reads it through getSelect at submit time. EventBus is registered in initOthers: a Visitor event
 * sends the user to login, and AlbumSelect events add or delete pictures.
 */
package com.dradera.club.activity.bbs;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.yalantis.ucrop.entity.LocalMedia;
import com.dradera.club.R;
import com.dradera.club.activity.BaseSwipeActivity;
import com.dradera.club.activity.LoginSwipeActivity;
import com.dradera.club.activity.bbs.contract.IRepleySwipeView;
import com.dradera.club.adapter.Grid_Publish;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.dialog.SelectPhotoDailg;
import com.dradera.club.entity.AlbumSelect;
import com.dradera.club.entity.PublishBase;
import com.dradera.club.event.Visitor;
import com.dradera.club.utils.ExpressionUtils;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import zyj.xmc.com.foundation.log.LogUtil;

public class ReplySwipeActivity extends BaseSwipeActivity implements RadioGroup.OnCheckedChangeListener,IRepleySwipeView, RatingBar.OnRatingBarChangeListener {

    public static final String TAG = ReplySwipeActivity.class.getSimpleName();
    private RadioGroup mRadioGroup = null;
    private LinearLayout.LayoutParams mLayoutParams = null;
    private GridView mUploadLayout = null;
    private Grid_Publish mAdapter = null;
    private ArrayList<AlbumSelect> mAlbums = null;
    /**
     * Same list object as the presenter's mUploadPaths, assigned in initOthers.
     */
    private ArrayList<AlbumSelect> mUploadPaths = null;
    private SelectPhotoDailg mPhotoDialog = null;
    private GridView mGradViewExpression;
    private ImageView mImgExpression;
    private File mTempFile = null;
    private EditText mContentTv = null;
    private RepleySwipePresenter mPersenter;
    private boolean onFaile = false;
    private LinearLayout llRepleyRatingBarContain;
    /**
     * Text passed in the "content" extra, pre-filled into the input box.
     */
    private String mInputContent;
    /**
     * Its meaning depends on which control changed it last: the index of the checked radio field,
     * the rating minus one, or 1/0 for a switch. It starts at 0.
     */
    private int selected = 0;
    private RatingBar ratingBarRepley;
    /**
     * Container that receives the inflated switch rows.
     */
    private LinearLayout mLl_repley_headContain;

    @Override
    public Object setLayoutId() {
        return R.layout.activity_reply;
    }

    @Override
    public void initViews() {
        mRadioGroup = (RadioGroup) findView(R.id.reply_radioGroup);
        mUploadLayout = (GridView) findView(R.id.reply_album);
        mContentTv = (EditText) findView(R.id.reply_content);
        llRepleyRatingBarContain = (LinearLayout) findViewById(R.id.ll_repley_ratingBarContain);
        ratingBarRepley = (RatingBar) findViewById(R.id.ratingBar_repley);
        mLl_repley_headContain = (LinearLayout) findView(R.id.ll_repley_headContain);
        // 表情包
        mGradViewExpression = (GridView) findView(R.id.input_experssion);
        mImgExpression = (ImageView) findView(R.id.img_experssion);
    }

    @Override
    public void initListener() {
        mRadioGroup.setOnCheckedChangeListener(this);
        ratingBarRepley.setOnRatingBarChangeListener(this);
        // 点击事件
        mImgExpression.setOnClickListener(this);
        mGradViewExpression.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped emoji position and the input box to ExpressionUtils.
                ExpressionUtils.workExpression(ReplySwipeActivity.this, mContentTv, position);
            }
        });
        //输入框获取焦点 把表情隐藏
        mContentTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the emoji grid as soon as the text box gains focus, so the grid and
                // keyboard are not open together.
                if (hasFocus) {
                    mGradViewExpression.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initOthers() {
        setTitleTitle("回帖");
        setTitleLeft(this);
        setTitleRight("发送", this);
        // finish() inside only schedules closing, so the rest of this method still runs.
        getIntentData();
        if (!TextUtils.isEmpty(mInputContent)) {
            mContentTv.setText(mInputContent);
            // Puts the cursor after the pre-filled text.
            mContentTv.setSelection(mContentTv.getText().length());
        }
        mPersenter = new RepleySwipePresenter(this, getIntent());
        // Starts the form request; creatView is called later from the presenter's response
        // handling.
        mPersenter.useHttp();
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Takes the presenter's lists by reference rather than copying them.
        mAlbums = mPersenter.mAlbums;
        mAdapter = new Grid_Publish(this, mAlbums);
        mUploadPaths = mPersenter.mUploadPaths;
        // The album event handler opens the photo dialog for an event whose path is "add".
        mAlbums.add(new AlbumSelect("add"));
        mUploadLayout.setAdapter(mAdapter);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ExpressionUtils.getExpressionView(this, mGradViewExpression);
    }

    /**
     * 单选按钮 id 为位置 + 1，换算成选项下标
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Buttons get id position + 1, so subtracting one gives the field index; for example id 3
        // gives 2. A cleared group reports -1, which is skipped.
        if (checkedId >= 0) {
            try {
                selected = checkedId - 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Example: 3 stars gives selected 2; 0 stars gives -1.
        selected = (int) rating -1;
        LogUtil.d(TAG, "selected-->" + selected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right_tv:
                // Submit; validation and the request happen in the presenter.
                mPersenter.upLoadReply();
                break;
            case R.id.img_experssion://表情
                Utils.hideKeyBorard(this, mContentTv);
                // Hides the keyboard and flips the emoji grid between shown and hidden; clearing
                // focus lets the focus listener hide the grid again the next time the box is
                // tapped.
                mGradViewExpression.setVisibility(mGradViewExpression.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                mContentTv.clearFocus();
                break;
            /** 拍照*/
            case R.id.dialog_one:
                if (mPhotoDialog != null && !isFinishing() && mPhotoDialog.isShowing()) {
                    mPhotoDialog.dismiss();
                }
                // Camera choice from the photo dialog; the gallery case below differs only in the
                // second argument.
                mPersenter.openPhoto(1, true, 3);
                break;
            /** 图库*/
            case R.id.dialog_two:
                if (mPhotoDialog != null && !isFinishing() && mPhotoDialog.isShowing()) {
                    mPhotoDialog.dismiss();
                }
                mPersenter.openPhoto(1, false, 3);
                break;
            case R.id.dialog_three:
                if (mPhotoDialog != null && !isFinishing() && mPhotoDialog.isShowing()) {
                    mPhotoDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both tid and fid are needed; without either the screen closes.
            if (intent.hasExtra("tid") && intent.hasExtra("fid")) {
                mInputContent = intent.getStringExtra("content");
            } else {
                finish();
            }
        }
    }

    @Override
    public String getContent() {
        String content = Utils.getText(mContentTv);
        return content;
    }

    @Override
    public int getSelect() {
        return selected;
    }

    @Override
    public void alert(String msg) {
        toastError(msg);
    }

    @Override
    public void refreshListDate(ArrayList<AlbumSelect> albums) {
        mAdapter.changeData(albums);
    }

    @Override
    public void finishView(String url, String code) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        // The url is returned with result code 1 in every case, but the screen closes only when
        // the server code is "0".
        setResult(1, intent);
        if (code.equals("0"))
            finish();
    }

    @Override
    public void creatView(ArrayList<PublishBase> arrayList) {
        // Clears earlier radio buttons before rebuilding from the new field list.
        mRadioGroup.removeAllViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            PublishBase publishBase = arrayList.get(i);
            String fieldname = publishBase.getFieldname();
            String type = publishBase.getType();
            if ("radio".equals(type)) {
                // A radio field named ratecredit is shown as the rating bar instead of buttons.
                if ("ratecredit".equals(fieldname)) {
                    llRepleyRatingBarContain.setVisibility(View.VISIBLE);
                } else {
                    // Passing the list index keeps button ids aligned with mPublishs, which the
                    // presenter indexes with getSelect.
                    creatRadioView(publishBase, i, size);
                }
            } else
            if ("switch".equals(type)) {
                creatSwitch(publishBase);
            }
        }
        // Switch rows were added to this container, so it is asked to lay out again.
        mLl_repley_headContain.requestLayout();
    }

    private void creatSwitch(PublishBase publishBase) {
        RelativeLayout rl_head_switch = (RelativeLayout) View.inflate(this, R.layout.item_publish_switch, null);
        int i = 0;
        // Walks the inflated row's children: the ToggleButton gets the listener and initial state,
        // and each TextView gets the field description.
        for (; i < rl_head_switch.getChildCount(); i++) {
            if (rl_head_switch.getChildAt(i) instanceof ToggleButton) {

                ToggleButton toggleButton = (ToggleButton) rl_head_switch.getChildAt(i);
                toggleButton.setTag(publishBase.getFieldname());
                toggleButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView instanceof ToggleButton) {
                            String tag = (String) ((ToggleButton) buttonView).getTag();
                            // The tag is the field name, so a field without a name never changes
                            // selected.
                            if (tag != null) {
                                if (isChecked) {
                                    selected = 1;
                                } else {
                                    selected = 0;
                                }
                            }
                        }
                    }
                });
                ((ToggleButton) toggleButton).setChecked("1".equals(publishBase.getOn()));
            } else if(rl_head_switch.getChildAt(i) instanceof TextView){
                ((TextView)rl_head_switch.getChildAt(i)).setText(publishBase.getDesc());
            }
        }
        // Falls back to "默认值" when the field has no name.
        rl_head_switch.setTag(publishBase.getFieldname() != null ? publishBase.getFieldname() : "默认值");
        mLl_repley_headContain.addView(rl_head_switch);
    }

    private void creatRadioView(PublishBase publishBase, int possition, int size) {
        RadioButton btn = new RadioButton(this);
        btn.setCompoundDrawablePadding(Utils.dip2px(10, this));
        btn.setText(publishBase.getDesc());
        // Id position + 1 lets onCheckedChanged recover the index by subtracting one.
        btn.setId(possition + 1);
        btn.setTag(publishBase.getValue());
        // Only theme types 0 and 1 set a drawable and color; any other value keeps the button's
        // defaults.
        switch (XMCSesion.getInstance().THEME_TYPE) {
            case 0:
                btn.setButtonDrawable(getResources().getDrawable(R.drawable.radiobtn_selector));
                btn.setTextColor(getResources().getColor(R.color.black_1));
                break;
            case 1:
                btn.setButtonDrawable(getResources().getDrawable(R.drawable.radiobtn_selector_n));
                btn.setTextColor(getResources().getColor(R.color.black_1_n));
                break;
        }
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        int dip2px = Utils.dip2px(15, this);
        btn.setPadding(dip2px, dip2px, dip2px, dip2px);
        btn.setLayoutParams(mLayoutParams);
        mRadioGroup.addView(btn);
        // The button is already in the group, so checking it fires onCheckedChanged with id 1 and
        // sets selected to 0.
        if (possition == 0) {
            btn.setChecked(true);
        }
        // A thin divider is added after every button except the last.
        if (possition == size - 1) {
            return;
        }
        View view = new View(this);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(0.7f, this)));
        mRadioGroup.addView(view);
        switch (XMCSesion.getInstance().THEME_TYPE) {
            case 0:
                view.setBackgroundResource(R.color.line_gray);
                break;
            case 1:
                view.setBackgroundResource(R.color.line_n);
                break;
        }
    }


    /**
     * A Visitor event replaces this screen with the login screen.
     */
    public void onEventMainThread(Visitor visitor) {
        Intent intent = new Intent(this, LoginSwipeActivity.class);
        startActivity(intent);
        finish();
    }

    public void onEventMainThread(com.dradera.club.event.AlbumSelect event) {
        if (event != null) {
            // Picture changes are refused until the form answer has supplied the upload URL.
            if (TextUtils.isEmpty(mPersenter.getUpLoadUrl())) {
                toastError("数据加载中,请稍后....");
                return;
            }
            // A delete removes the path from the grid list, the shared upload list and the
            // presenter's result list, stopping at the first match in each.
            if (event.isDelete()) {
                for (int i = 0; i < mAlbums.size(); i++) {
                    if (mAlbums.get(i).getPath().equals(event.getPath())) {
                        mAlbums.remove(i);
                        mAdapter.changeData(mAlbums);
                        break;
                    }
                }
                for (int i = 0, size1 = mUploadPaths.size(); i < size1; i++) {
                    if (event.getPath().equals(mUploadPaths.get(i).getPath())) {
                        mUploadPaths.remove(i);
                        break;
                    }
                }
                for (LocalMedia media : mPersenter.mResultList) {
                    if (event.getPath().equals(media.getPath())) {
                        mPersenter.mResultList.remove(media);
                        // Breaking right after the remove stops the for-each from stepping on the
                        // changed list, which would throw ConcurrentModificationException.
                        break;
                    }
                }
                return;
            }
            if (event.getPath().equals("add")) {
                if (mPhotoDialog == null)
                    mPhotoDialog = new SelectPhotoDailg(this, this);
                if (mPhotoDialog != null && !isFinishing() && !mPhotoDialog.isShowing()) {
                    mPhotoDialog.show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Lets the presenter release its state before the reference is dropped.
        mPersenter.clear();
        mPersenter = null;
        super.onDestroy();
    }


}
