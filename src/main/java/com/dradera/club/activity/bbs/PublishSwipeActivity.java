/*
 * Builds a forum new-thread form from a layout the server describes, then submits it. initOthers
 * requests the form with an action ending in "&ui=ui". onSuccess parses the "res" object into
 * header, content and footer field lists, and addViews inflates a widget for each field, tagging
 * it with its field name and recording inputs in mViews under "head", "content" and "foot". Select
 * picks arrive as PublishOption events into mUploadValues, and image picks arrive as AlbumSelect
 * events that edit lists shared with the presenter. The send button calls upLoadPost, at once or
 * deferred through the presenter, which collects every tagged value into RequestParams and posts
 * with the same action minus "&ui=ui"; onSuccess tells the two replies apart by that suffix.
 */
package com.dradera.club.activity.bbs;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.entity.LocalMedia;
import com.dradera.club.R;
import com.dradera.club.activity.BaseSwipeActivity;
import com.dradera.club.activity.LoginSwipeActivity;
import com.dradera.club.activity.bbs.contract.IPublishView;
import com.dradera.club.adapter.Grid_Publish;
import com.dradera.club.app.PMApplication;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.dialog.PublishExplainDialog;
import com.dradera.club.dialog.SelectPhotoDailg;
import com.dradera.club.entity.AlbumSelect;
import com.dradera.club.entity.PublishBase;
import com.dradera.club.entity.PublishInfo;
import com.dradera.club.entity.PublishOption;
import com.dradera.club.event.RefreshNew;
import com.dradera.club.event.Visitor;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表帖子界面
 */

public class PublishSwipeActivity extends BaseSwipeActivity implements IPublishView {

    /**
     * Read from the "fid" extra and built into both action strings; onSuccess rebuilds those
     * strings to recognise replies, so it must stay fixed after the first request.
     */
    private String mFid = null;//板块id
    /**
     * Taken from "uploadurl" in the form reply and handed to the presenter through getUploadUrl;
     * while it is empty, album events are refused with a loading toast.
     */
    private String mUploadUrl = null;

    //发表帖子的必要数据；保存解析的json数据；
    private ArrayList<PublishInfo> mHeadInfo = null;
    /**
     * Content and footer field descriptions; each stays null if its parse throws, and the matching
     * builder then adds nothing.
     */
    private ArrayList<PublishInfo> mContentInfo = null;
    private ArrayList<PublishInfo> mBottomInfo = null;


    private LinearLayout.LayoutParams mTagParams = null;//顶部自定义标签的布局；
    private LinearLayout mHeadLayout = null;
    private LinearLayout mContentLayout = null;
    private LinearLayout mBottomLayout = null;
    private LinearLayout.LayoutParams mLinearParams = null;
    private LinearLayout.LayoutParams mLineParams = null;
    private LinearLayout.LayoutParams mContentParams = null;
    /**
     * Keyed "head", "content" and "foot"; upLoadPost walks every list and sends each view's text
     * or checked state under the view's tag.
     */
    private HashMap<String, ArrayList<View>> mViews = null;//保存三个布局的view;
    /**
     * Cleared on every header rebuild; select fields start as "" and are overwritten by
     * PublishOption events.
     */
    private HashMap<String, String> mUploadValues = null;//控件选择完毕的上传的数据
    /**
     * Nothing in this class changes it, so the header is always built from the first entry of
     * mHeadInfo.
     */
    private int mIndex = 0;//顶部选择的spinner的下标；

    private PublishPresenter mPersenter;
    private GridView mUploadLayout = null;
    private Grid_Publish mAdapter = null;
    private ArrayList<AlbumSelect> mAlbums = null;

    private SelectPhotoDailg mPhotoDialog = null;
    private File mTempFile = null;

    /**
     * The presenter's own list; each entry's getUrl goes into the "pics" array on submit.
     */
    private ArrayList<AlbumSelect> mUploadPaths = null;

    /**
     * Field name to that field's option boxes, created lazily; it is null when the header has no
     * checkbox field, and upLoadPost then skips it.
     */
    private HashMap<String, ArrayList<CheckBox>> mHeadCheckBox = null;

    /**
     * Pixel sizes converted from dp in initOthers: 7dp padding, 52dp row height, 0.8dp separator
     * thickness and 200dp content height.
     */
    private int mPadding_7 = 0;
    private int mPadding_52 = 0;
    private int mPadding_0 = 0;

    private int mPadding_200 = 0;


    public String mTitle;//标题；

    /**
     * When this is "1", addViews hides the top separator and skips addTagView.
     */
    public String mHasTag;//是否有标签；
    /**
     * Set only when the header list has exactly one entry; the pair is then sent as one extra
     * parameter.
     */
    private String mKind = null;
    private String mKindValue = null;//分类信息；如果有的话

    /**
     * Once any request fails, the send button posts at once instead of waiting for a pending image
     * upload.
     */
    private boolean onFaile = false;//网络获取失败；
    private PublishExplainDialog mPublishExplainDialog;//弹框；

    /**
     * Filled only from header "switch" fields whose hidden list is non-empty; filterView turns
     * these names into views.
     */
    private HashMap<String, ArrayList<String>> hiddenViewFieldNames;//开关字段名对应的被隐藏的view字段名集合

    /**
     * Switch field name to the header rows whose tag matches one of that switch's hidden names;
     * refreshUi shows or hides these rows.
     */
    private HashMap<String, ArrayList<View>> hiddenViewMap;
    /**
     * Each header toggle created, replayed through refreshUi after the header is built so that
     * dependent rows match the toggle's starting state.
     */
    private ArrayList<ToggleButton> mToggleButtons;

    @Override
    public Object setLayoutId() {
        return R.layout.activity_publish;
    }


    @Override
    public void initViews() {
        mHeadLayout = (LinearLayout) findView(R.id.publish_headLayout);
        mContentLayout = (LinearLayout) findView(R.id.publish_contentLayout);
        mBottomLayout = (LinearLayout) findView(R.id.publish_footLayout);
        mUploadLayout = (GridView) findView(R.id.publish_album);

    }

    @Override
    public void initOthers() {
        // All setup, including the form request, runs only when an intent is present.
        Intent intent = getIntent();

        if (intent != null) {
            setTitleLeft(this);
            setTitleTitle("发布新帖");
            mFid = intent.getStringExtra("fid");
            setTitleRight("发送", this);
            mPersenter = new PublishPresenter(this);
            startWaite();
            try {
                // The "&ui=ui" suffix marks the form request, and onSuccess compares against this
                // exact string to route the reply.
                PMApplication.getInstance().useHttp(this, new RequestParams(), "ac=post&action=newthread&fid=" + mFid + "&ui=ui", this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // applyDimension scales by screen density and the cast truncates: at density 2.0, 52dp
            // gives 104px and 0.8dp gives 1.6, stored as 1px.
            mPadding_200 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
            mPadding_52 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
            mPadding_7 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
            mPadding_0 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.8f, getResources().getDisplayMetrics());

            mTagParams = new LinearLayout.LayoutParams(-2, -2);

            // -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT, so rows fill the width
            // with fixed heights.
            mLinearParams = new LinearLayout.LayoutParams(-1, mPadding_52);
            mLineParams = new LinearLayout.LayoutParams(-1, mPadding_0);
            mContentParams = new LinearLayout.LayoutParams(-1, mPadding_200);
            mTagParams.leftMargin = mPadding_7 * 2;
            mViews = new HashMap<String, ArrayList<View>>();
            mUploadValues = new HashMap<String, String>();
            // The grid and the upload list are the presenter's own list objects, so its changes
            // show up here without copying.
            mAlbums = mPersenter.mAlbums;
            mAdapter = new Grid_Publish(this, mAlbums);
            mUploadPaths = mPersenter.mUploadPaths;
            // The "add" entry is the grid's picker cell; an AlbumSelect event with path "add"
            // opens the photo dialog.
            mAlbums.add(new AlbumSelect("add"));
            mUploadLayout.setAdapter(mAdapter);
            // EventBus throws when a subscriber registers twice, so registration is checked first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            MobclickAgent.onEvent(this, "forum_publish");

            // Shows the alert contents of footer "alert" rows and is closed by btn_dialog_know.
            mPublishExplainDialog = new PublishExplainDialog(this,this);

            hiddenViewFieldNames = new HashMap<>();
            hiddenViewMap = new HashMap<String, ArrayList<View>>();
            mToggleButtons = new ArrayList<>();

        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        // Any failed request lands here; onFaile changes how the send button behaves from then on.
        toastError("网络异常,请重试");
        stopWaite();
        onFaile = true;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object responseBody, String action) {
        // Replies that arrive after the screen started finishing are ignored.
        if (responseBody != null && !isFinishing()) {
            try {
                // Any reply whose res carries a non-empty bindphone opens that target and closes
                // the form; parse errors are swallowed so that normal routing continues.
                String bindhphone = new JSONObject(responseBody.toString()).optJSONObject("res").optString("bindphone");
                if (!TextUtils.isEmpty(bindhphone)) {
                    startActivity(Utils.getAction(bindhphone, this));
                    finish();
                    return;
                }
            } catch (Exception e) {
            }
            // Form-description reply: the exact string match separates it from the submit reply,
            // which shares the prefix.
            if (action.equals("ac=post&action=newthread&fid=" + mFid + "&ui=ui")) {
                String code = null;
                try {
                    code = new JSONObject(responseBody.toString()).optString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A missing code or "99" closes the screen without building the form.
                if (TextUtils.isEmpty(code) || code.equals("99")) {
                    finish();
                } else {
                    try {
                        // Parsing must finish before addViews, because the builders read the
                        // fields that pariseJson sets.
                        pariseJson(new JSONObject(responseBody.toString()).optJSONObject("res"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    stopWaite();
                    addViews();
                }
            } else {
                // Any other reply with this prefix is the submit reply sent by upLoadPost.
                if (action.startsWith("ac=post&action=newthread&fid=")) {
                    stopWaite();
                    JSONObject json = null;
                    // Defaults to "99" so that an unparsable reply never counts as success.
                    String  code = "99";
                    try {
                        json = new JSONObject(responseBody.toString());
                         code = json.optString("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only "0" counts as success: it posts RefreshNew, opens the returned res.url
                    // and finishes 200 ms later; other codes just stop waiting and leave the form
                    // open.
                    if (code.equals("0")) {
                        EventBus.getDefault().post(new RefreshNew());
                        String url = json.optJSONObject("res").optString("url");
                        try {
                            startActivity(Utils.getAction(url, this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //发布成功；
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 200);
                    }
                }

            }


        }
    }

    /**
     * Title and isheader share one try, so a missing title also leaves mHasTag unset; the three
     * lists use separate tries, so one bad array leaves the others parsed.
     */
    private void pariseJson(JSONObject res) {
        if (res != null) {
            try {
                mTitle = res.getString("title");
                mHasTag = res.getString("isheader");
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                mHeadInfo = (ArrayList<PublishInfo>) JsonPraise.opt001ListData(res.optJSONArray("header"), new TypeToken<List<PublishInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mContentInfo = (ArrayList<PublishInfo>) JsonPraise.opt001ListData(res.optJSONArray("content"), new TypeToken<List<PublishInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                mBottomInfo = (ArrayList<PublishInfo>) JsonPraise.opt001ListData(res.optJSONArray("footer"), new TypeToken<List<PublishInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // optString gives "" when the key is absent, which keeps image selection blocked.
            mUploadUrl = res.optString("uploadurl");

        }

    }

    /**
     * The title only changes when the server sends one; the header, content and footer are then
     * built in order into their three layouts.
     */
    private void addViews() {
        if (!TextUtils.isEmpty(mTitle)) {
            setTitleTitle(mTitle);
        }
        // Only the value "1" skips tag handling; an empty or other value runs addTagView.
        if (!TextUtils.isEmpty(mHasTag) && "1".equals(mHasTag)) {
            findView(R.id.public_line_1).setVisibility(View.GONE);
        } else {
            addTagView();

        }
        addHeadView(mIndex);

        addContentView();
        addButtomView();
    }

    /**
     * Only the single-entry case does anything: that entry's field name and value become mKind and
     * mKindValue, and other sizes leave them null.
     */
    private void addTagView() {
        if (mHeadInfo != null) {
            int length = mHeadInfo.size();
            switch (length) {
                case 1:
                    mKind = mHeadInfo.get(0).getFieldname();
                    mKindValue = mHeadInfo.get(0).getValue();
                    break;
            }

        }

    }

    /**
     * Rebuilds the header from the param list of the entry at position, making one widget per
     * field type and a separator between fields. Only text inputs join the "head" views; select
     * values go to mUploadValues and checkbox values to mHeadCheckBox.
     */
    private void addHeadView(int position) {
        if (mHeadInfo != null) {
            // Clears earlier select values so that a rebuild starts with only the fields created
            // below.
            mUploadValues.clear();
            ArrayList<View> views = new ArrayList<View>();
            ArrayList<PublishBase> infos = mHeadInfo.get(position).getParam();
            if (infos != null) {
                mHeadCheckBox = null;//没有内容；
                mHeadLayout.removeAllViews();
                LinearLayout view;
                int length = infos.size();
                for (int i = 0; i < length; i++) {
                    PublishBase publishBase = infos.get(i);
                    // EditText extends TextView, so the EditText test must come first or inputs
                    // would be treated as labels.
                    if (publishBase.getType().equals("text")) {
                        //文本类型，创建edittext
                        view = (LinearLayout) View.inflate(this, R.layout.item_publish_input, null);
                        for (int j = 0; j < view.getChildCount(); j++) {
                            if (view.getChildAt(j) instanceof EditText) {
                                //设置hint
                                ((EditText) view.getChildAt(j)).setHint(publishBase.getTips());
                                //设置对应的field标签
                                (view.getChildAt(j)).setTag(publishBase.getFieldname());
                                //加入views集合
                                views.add(view.getChildAt(j));
                            } else if (view.getChildAt(j) instanceof TextView) {
                                //设置desc
                                ((TextView) view.getChildAt(j)).setText(publishBase.getDesc());
                            }
                        }
                        //给当前布局设置tag
                        view.setTag(publishBase.getFieldname());
                        view.setLayoutParams(mLinearParams);
                        mHeadLayout.addView(view);
                    } else if (publishBase.getType().equals("select")) {
                        // The row is its own click target and carries the field name, which
                        // onClick and the PublishOption handler use to find it.
                        view = (LinearLayout) View.inflate(this, R.layout.item_publish_spinner, null);
                        int size = view.getChildCount();
                        for (int childIndex = 0; childIndex < size; childIndex++) {
                            if (view.getChildAt(childIndex).getId() == R.id.spinner_list) {
                                ((TextView) view.getChildAt(childIndex)).setHint(publishBase.getTips());
                                // The "" placeholder makes the field be sent even when nothing is
                                // picked.
                                mUploadValues.put(publishBase.getFieldname(), "");//未选择时默认为空值；
                            } else if (view.getChildAt(childIndex).getId() == R.id.spinner_desc) {
                                ((TextView) view.getChildAt(childIndex)).setText(publishBase.getDesc());
                            }
                        }
                        view.setTag(publishBase.getFieldname());
                        view.setOnClickListener(this);
                        view.setLayoutParams(mLinearParams);
                        mHeadLayout.addView(view);
                    } else if (publishBase.getType().equals("default_radio")) {
                        // A plain label showing tips; it is not registered anywhere, so it sends
                        // nothing.
                        TextView tv = new TextView(this);
                        tv.setText(publishBase.getTips());
                        // Theme 0 and 1 pick matching colours; any other theme value keeps the
                        // platform defaults.
                        switch (XMCSesion.getInstance().THEME_TYPE) {
                            case 0:
                                tv.setBackgroundResource(android.R.color.white);
                                tv.setTextColor(getResources().getColor(R.color.black_1));
                                break;
                            case 1:
                                tv.setBackgroundResource(R.color.white_1_n);
                                tv.setTextColor(getResources().getColor(R.color.black_1_n));
                                break;
                        }

                        tv.setTag(publishBase.getFieldname());
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        tv.setPadding(mPadding_7, 0, 0, 0);
                        tv.setGravity(Gravity.CENTER);
                        tv.setLayoutParams(mLinearParams);
                        mHeadLayout.addView(tv);
                    } else if (publishBase.getType().equals("checkbox")) {
                        // Created on the first checkbox field so that the map stays null when
                        // there are none.
                        if (mHeadCheckBox == null) {
                            mHeadCheckBox = new HashMap<String, ArrayList<CheckBox>>();
                        }
                        LinearLayout lv = (LinearLayout) View.inflate(this, R.layout.item_publish_checkbox_head, null);

                        TextView tv = (TextView) lv.findViewById(R.id.checkbox_title);
                        LinearLayout container = (LinearLayout) lv.findViewById(R.id.publish_footer);
                        tv.setText(publishBase.getDesc());
                        int size = publishBase.getOption().size();
                        ArrayList<CheckBox> boxes = new ArrayList<CheckBox>();
                        for (int optionIndex = 0; optionIndex < size; optionIndex++) {
                            LinearLayout view1 = (LinearLayout) View.inflate(this, R.layout.item_publish_checkbox, null);
                            for (int k = 0; k < view1.getChildCount(); k++) {
                                if (view1.getChildAt(k).getId() == R.id.publish_share) {
                                    ((CheckBox) view1.getChildAt(k)).setText("");
                                    // The box carries its option's value; upLoadPost sends this
                                    // value for checked boxes and "" for the others.
                                    view1.getChildAt(k).setTag(((PublishOption) publishBase.getOption().get(optionIndex)).getValue());
                                    boxes.add((CheckBox) view1.getChildAt(k));
                                } else {
                                    ((TextView) view1.getChildAt(k)).setText(((PublishOption) publishBase.getOption().get(optionIndex)).getDesc());
                                }
                            }
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, Utils.dip2px(40, this));
                            view1.setLayoutParams(params);
                            container.addView(view1);
                        }
                        lv.setTag(publishBase.getFieldname() != null ? publishBase.getFieldname() : "默认值");
                        mHeadCheckBox.put(publishBase.getFieldname(), boxes);
                        mHeadLayout.addView(lv);
                    } else if ("switch".equals(publishBase.getType())) {
                        // Only switches that name hidden fields are recorded, so others never
                        // affect visibility.
                        if(publishBase.getHidden()!=null&&publishBase.getHidden().size()>0){
                            hiddenViewFieldNames.put(publishBase.getFieldname(), publishBase.getHidden());

                        }
                        RelativeLayout rl_head_switch = (RelativeLayout) View.inflate(this, R.layout.item_publish_switch, null);

                        for (int j = 0; j < rl_head_switch.getChildCount(); j++) {
                            if (rl_head_switch.getChildAt(j) instanceof ToggleButton) {

                                ToggleButton toggleButton = (ToggleButton) rl_head_switch.getChildAt(j);

                                toggleButton.setTag(publishBase.getFieldname());


                                toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        if (buttonView instanceof ToggleButton) {

                                            String tag = (String) buttonView.getTag();
                                            if(tag!=null){
                                                refreshUi(tag,isChecked);
                                            }
                                        }
                                    }
                                });
                                // The listener already fires here, but hiddenViewMap is filled
                                // only by filterView after the loop, so the replay at the end
                                // applies the starting state.
                                toggleButton.setChecked("1".equals(publishBase.getOn()));
                                mToggleButtons.add(toggleButton);
                            } else if (rl_head_switch.getChildAt(j) instanceof TextView) {
                                ((TextView) rl_head_switch.getChildAt(j)).setText(publishBase.getDesc());
                            }
                        }
                        rl_head_switch.setTag(publishBase.getFieldname() != null ? publishBase.getFieldname() : "默认值");
                        rl_head_switch.setLayoutParams(mLinearParams);
                       mHeadLayout.addView(rl_head_switch);

                    }
                    // Separators go only between fields: three fields give two lines.
                    if (i != length - 1) {
                        View line = new View(this);
                        switch (XMCSesion.getInstance().THEME_TYPE) {
                            case 0:
                                line.setBackgroundResource(R.color.gray_3);
                                break;
                            case 1:
                                line.setBackgroundResource(R.color.line_n);
                                break;
                        }
                        line.setLayoutParams(mLineParams);
                        mHeadLayout.addView(line);
                    }
                }

                if (mViews.containsKey("head")) {
                    mViews.remove("head");
                }
                // Replaces the previous header inputs so that a rebuild does not submit stale
                // EditTexts.
                mViews.put("head", views);

                // Must run after all header rows are added, because it matches rows by tag among
                // mHeadLayout's children.
                filterView();
                for (ToggleButton toggleButton : mToggleButtons) {
                    refreshUi((String) toggleButton.getTag(), toggleButton.isChecked());
                }
            }
        }
    }


    /**
     * Matches only direct children of mHeadLayout, so the views collected are whole tagged rows.
     * For example, switch "x" hiding ["a","b"] maps "x" to the rows tagged "a" and "b".
     */
    private void filterView(){

        for (Map.Entry<String,ArrayList<String>> entry : hiddenViewFieldNames.entrySet()) {

            ArrayList<View> switchOfViews=new ArrayList<>();
            for(String hiddnFieldName:entry.getValue()){
              for(int i=0;i<mHeadLayout.getChildCount();i++){
                  Object tag = mHeadLayout.getChildAt(i).getTag();
                  if(  tag!=null&& tag.equals(hiddnFieldName)){
                      switchOfViews.add(mHeadLayout.getChildAt(i));
                  }
              }
            }

            hiddenViewMap.put(entry.getKey(), switchOfViews);
        }
    }

    /**
     * Uses the last map entry whose key equals fieldName, shows the rows when on and hides them
     * when off, and clears any EditText inside a LinearLayout row in both cases.
     */
    private void refreshUi(String fieldName,boolean isOpen){
        ArrayList<View> hiddenViews  = null;

        for (Map.Entry<String,ArrayList<View>> entry : hiddenViewMap.entrySet()) {

            if(fieldName.equals(entry.getKey())){

               hiddenViews = entry.getValue();
            }
        }


        if(hiddenViews !=null){
            for(View view:hiddenViews){
                view.setVisibility(isOpen?View.VISIBLE:View.GONE);
                if(view instanceof LinearLayout){
                    LinearLayout linearLayout= (LinearLayout)view;
                    for(int i=0;i<linearLayout.getChildCount();i++){
                        // Clearing means a hidden text field is submitted as "", since its
                        // EditText stays in the "head" views.
                        if(linearLayout.getChildAt(i) instanceof EditText){
                            ((EditText) linearLayout.getChildAt(i)).setText("");
                        }
                    }
                }
            }
            // Requests a redraw only when the switch controls any rows.
            mHeadLayout.invalidate();
        }
    }

    /**
     * Fills one inflated content layout: a "text" field sets up child 0 and a "textarea" field
     * sets up child 2, and each configured EditText is registered under "content".
     */
    private void addContentView() {
        if (mContentInfo != null) {

            ArrayList<View> views = new ArrayList<View>();
            int length = mContentInfo.size();
            LinearLayout view = (LinearLayout) View.inflate(this, R.layout.item_publish_content, null);
            view.setLayoutParams(mContentParams);
            for (int i = 0; i < length; i++) {
                //文本类型，创建edittext
                if (mContentInfo.get(i).getType().equals("text")) {
                    //设置hint
                    ((EditText) view.getChildAt(0)).setHint(mContentInfo.get(i).getTips());
                    //设置对应的field标签
                    view.getChildAt(0).setTag(mContentInfo.get(i).getFieldname());
                    //加入views集合
                    views.add(view.getChildAt(0));
                } else if (mContentInfo.get(i).getType().equals("textarea")) {

                    ((EditText) view.getChildAt(2)).setHint(mContentInfo.get(i).getTips());
                    //设置对应的field标签
                    view.getChildAt(2).setTag(mContentInfo.get(i).getFieldname());
                    //加入views集合
                    views.add(view.getChildAt(2));


                }
            }

            mContentLayout.addView(view);
            mViews.put("content", views);
        }

    }


    /**
     * Footer "switch" rows register their toggle for submission and "alert" rows open the explain
     * dialog on click; entries of other types add no row but still count for separators.
     */
    private void addButtomView() {
        if (mBottomInfo != null) {
            ArrayList<View> views = new ArrayList<View>();
            int length = mBottomInfo.size();
            for (int i = 0; i < length; i++) {
                PublishInfo publishInfo =  mBottomInfo.get(i);
                String type = publishInfo.getType();
                if ("switch".equals(type)) {
                    RelativeLayout view = (RelativeLayout) View.inflate(this, R.layout.item_publish_switch, null);
                    for (int k = 0; k < view.getChildCount(); k++) {
                        if (view.getChildAt(k).getId() == R.id.publish_share) {
                            ToggleButton toggleButton = (ToggleButton) view.getChildAt(k);
                            toggleButton.setText("");
                            // The footer value "1" starts the toggle on, and upLoadPost sends "1"
                            // or "0" from its state.
                            toggleButton.setChecked("1".equals(publishInfo.getValue()));
                            toggleButton.setTag(publishInfo.getFieldname());
                            views.add(toggleButton);
                        } else {
                            ((TextView) view.getChildAt(k)).setText(publishInfo.getDesc());
                        }
                    }
                    view.setLayoutParams(mLinearParams);
                    mBottomLayout.addView(view);
                }else if("alert".equals(type)){
                    View view = View.inflate(getContext(), R.layout.item_publish_explain, null);
                    LinearLayout ll_spinner_layout = (LinearLayout) view.findViewById(R.id.ll_spinner_layout);
                    // The tag sits on the clickable inner layout so that onClick can find this
                    // entry's alert contents.
                    ll_spinner_layout.setTag(publishInfo.getFieldname());
                    ll_spinner_layout.setOnClickListener(this);

                    TextView tv_publish_dailog = (TextView)view.findViewById(R.id.tv_pulish_dailog);
                    tv_publish_dailog.setText(publishInfo.getDesc());
                    view.setLayoutParams(mLinearParams);
                    mBottomLayout.addView(view);
                }
                if (i != length - 1) {
                    View line = new View(this);
                    switch (XMCSesion.getInstance().THEME_TYPE) {
                        case 0:
                            line.setBackgroundResource(R.color.gray_3);
                            break;
                        case 1:
                            line.setBackgroundResource(R.color.line_n);
                            break;
                    }
                    line.setLayoutParams(mLineParams);
                    mBottomLayout.addView(line);
                }
            }
            mViews.put("foot", views);
        }

    }

    /**
     * One handler serves the title buttons, the photo dialog choices, the explain dialog, footer
     * alert rows and header select rows, dispatching by view id.
     */
    @Override
    public void onClick(View v) {
        Object viewTag = v.getTag();
        //数据未加载成功时没有顶部字段
        ArrayList<PublishBase> infos = mHeadInfo != null && mHeadInfo.size() > mIndex ? mHeadInfo.get(mIndex).getParam() : null;
        int size = infos != null ? infos.size() : 0;
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right_tv:
                // After a network failure the post is sent at once. Otherwise, while the presenter
                // still has a pending path, this only sets its auotUpLoad and shows waiting; the
                // last upload's reply then submits.
                if (onFaile) {
                    upLoadPost();
                } else {
                    if (!TextUtils.isEmpty(mPersenter.mLastPath)) {
                        mPersenter.auotUpLoad = true;
                        startWaite();
                    } else {
                        upLoadPost();
                    }
                }
                break;
            // The first two choices close the dialog and differ only in the boolean passed to
            // openPhoto; the third only closes it.
            case R.id.dialog_one:
                if (mPhotoDialog != null && !isFinishing() && mPhotoDialog.isShowing()) {
                    mPhotoDialog.dismiss();
                }
                mPersenter.openPhoto(1, true, 9);
                break;
            case R.id.dialog_two:
                if (mPhotoDialog != null && !isFinishing() && mPhotoDialog.isShowing()) {
                    mPhotoDialog.dismiss();
                }
                mPersenter.openPhoto(1, false, 9);
                break;
            case R.id.dialog_three:
                if (mPhotoDialog != null && !isFinishing() && mPhotoDialog.isShowing()) {
                    mPhotoDialog.dismiss();
                }
                break;
            case R.id.btn_dialog_know:
                mPublishExplainDialog.dismiss();
                break;
            // Shows the dialog with the contents of each footer entry whose field name matches the
            // clicked row's tag.
            case R.id.ll_spinner_layout:
                for (PublishInfo publishInfo:mBottomInfo){
                    if(viewTag!=null&&viewTag.equals(publishInfo.getFieldname())){
                        mPublishExplainDialog.show(publishInfo.getAlertContents());
                    }
                }
                break;
            // Opens SelectGoldWayActivity with the header field whose name matches the row's tag,
            // stopping at the first match.
            case R.id.spinner_layout://点击了spinner
                String tag = (String) viewTag;
                if (!TextUtils.isEmpty(tag)) {
                    for (int i = 0; i < size; i++) {
                        if (infos.get(i).getFieldname().equals(tag)) {
                            Intent intent = new Intent(this, SelectGoldWayActivity.class);
                            intent.putExtra("PublishBase", infos.get(i));
                            startActivity(intent);
                            break;
                        }
                    }


                }
                break;
        }

    }

    /**
     * Writes the chosen description into the spinner_list text of each header row tagged with the
     * option's field, then stores the value; the value is stored even when no row matches.
     */
    public void onEventMainThread(PublishOption option) {
        if (option != null) {

            int count = mHeadLayout.getChildCount();

            for (int i = 0; i < count; i++) {
                View childView = mHeadLayout.getChildAt(i);
                if (childView.getTag() != null && childView.getTag().equals(option.getFieldname())) {
                    ((TextView) childView.findViewById(R.id.spinner_list)).setText(option.getDesc());
                }
            }

            mUploadValues.put(option.getFieldname(), option.getValue());
        }


    }

    /**
     * Refused until mUploadUrl is set. A delete removes the first matching path from the grid
     * list, the upload list and the presenter's result list, and each loop stops right after its
     * removal, which also keeps the for-each over mResultList from failing on concurrent
     * modification.
     */
    public void onEventMainThread(com.dradera.club.event.AlbumSelect albumSelect) {

        if (albumSelect != null && !TextUtils.isEmpty(albumSelect.getPath())) {
            if (TextUtils.isEmpty(mUploadUrl)) {
                toastError("数据加载中,请稍后....");
                return;
            }
            if (albumSelect.isDelete()) {
                for(int i=0;i<mAlbums.size();i++) {
                    if (mAlbums.get(i).getPath().equals(albumSelect.getPath())) {
                        mAlbums.remove(i);
                        // Only the grid needs an adapter refresh; the other two lists have no view
                        // bound here.
                        mAdapter.changeData(mAlbums);
                        break;
                    }
                }
                for(int i=0;i<mUploadPaths.size();i++){
                    if(albumSelect.getPath().equals(mUploadPaths.get(i).getPath())){
                        mUploadPaths.remove(i);
                        break;
                    }
                }

                for(LocalMedia localMedia:mPersenter.mResultList){
                    if(albumSelect.getPath().equals(localMedia.getPath())){
                        mPersenter.mResultList.remove(localMedia);
                        break;
                    }
                }
                return;
            }
            // The "add" cell creates the photo dialog on first use and shows it only when it is
            // not already open.
            if (albumSelect.getPath().equals("add")) {
                if (mPhotoDialog == null) {
                    mPhotoDialog = new SelectPhotoDailg(this, this);
                }

                if (mPhotoDialog != null && !isFinishing() && !mPhotoDialog.isShowing()) {

                    mPhotoDialog.show();
                }
            }
        }

    }

    /**
     * Builds the submit request: values of registered views, then select values, upload URLs,
     * checkbox arrays, the kind pair and topicsubmit. It posts with the action minus "&ui=ui",
     * which onSuccess routes by prefix.
     */
    @Override
    public void upLoadPost() {
        startWaite();
        RequestParams params = new RequestParams();
        Set<String> keys = mViews.keySet();
        for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
            ArrayList<View> views = mViews.get(iterator.next());
            for (int i = 0; i < views.size(); i++) {
                // ToggleButton is not a CheckBox, so switches reach the second branch and send "1"
                // or "0".
                if (views.get(i) instanceof CheckBox) {
                    if (((CheckBox) views.get(i)).isChecked()) {
                        params.put(views.get(i).getTag().toString(), "1");
                    } else {
                        params.put(views.get(i).getTag().toString(), "0");

                    }
                    break;
                } else if (views.get(i) instanceof ToggleButton) {
                    if (((ToggleButton) views.get(i)).isChecked()) {
                        params.put(views.get(i).getTag().toString(), "1");
                    } else {
                        params.put(views.get(i).getTag().toString(), "0");

                    }
                    continue;
                } else {
                    // Any other registered view is read as TextView text, which covers every
                    // EditText.
                    String str = ((TextView) views.get(i)).getText().toString();
                    params.put(views.get(i).getTag().toString(), str);
                }

            }
        }
        // Select values go in after the widget values, so a select field is sent as "" until a
        // PublishOption event sets it.
        for (Iterator<String> iterator = mUploadValues.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            String value = mUploadValues.get(key);
            params.put(key, value);
        }
        int length = mUploadPaths.size();
        if (length > 0) {
            String[] strings = new String[length];
            for (int i = 0; i < length; i++) {
                strings[i] = mUploadPaths.get(i).getUrl();
            }
            params.put("pics", strings);
        }
        if (mHeadCheckBox != null && mHeadCheckBox.size() > 0) {
            Set<String> keySet = mHeadCheckBox.keySet();
            for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                ArrayList<CheckBox> boxes = mHeadCheckBox.get(key);
                // The array lines up with the boxes: three options with only the second checked
                // send ["", "v2", ""], where "v2" is that box's option value.
                String[] strings = new String[boxes.size()];
                for (int i = 0, size = boxes.size(); i < size; i++) {
                    if (boxes.get(i).isChecked()) {
                        strings[i] = (String) boxes.get(i).getTag();
                    } else {
                        strings[i] = "";
                    }
                }
                params.put(key, strings);
            }
        }
        // Sent only when addTagView found exactly one header entry and both parts are non-empty.
        if (!TextUtils.isEmpty(mKind) && !TextUtils.isEmpty(mKindValue)) {
            params.put(mKind, mKindValue);
        }
        params.put("topicsubmit", true);
        try {
            PMApplication.getInstance().useHttp(this, params, "ac=post&action=newthread&fid=" + mFid, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUploadUrl() {
        return mUploadUrl;
    }

    /**
     * A Visitor event sends the user to the login screen and closes the form.
     */
    public void onEventMainThread(Visitor type) {
        Intent intent = new Intent(this, LoginSwipeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Rebinds the photo grid to the given list.
     */
    @Override
    public void refreshListDate(ArrayList<AlbumSelect> mAlbums) {
        mAdapter.changeData(mAlbums);
    }

}
