/*
 * Collects profile details, where each row opens a selection screen with an "any" extra naming the
 * field, using the MAJOR to GENDER constants. The chosen value comes back as a SelectInfoType
 * event on EventBus, not as an activity result. onEventMainThread writes the chosen name into the
 * matching row and posts the chosen id to the server at once. Server replies are ignored. The
 * finish button goes on to GroupActivity only when PreferenceUtils.getAccess() is true.
 */
package com.dradera.club.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.app.PMApplication;
import com.dradera.club.enumeration.SelectType;
import com.dradera.club.event.SelectInfoType;
import com.dradera.club.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class FinishInfoSwipeActivity extends BaseSwipeActivity {

    /**
     * These values are sent as the "any" extra so that a shared selection screen knows which field
     * it is choosing.
     */
    public static final int MAJOR = 1;
    public static final int SCHOOL = 2;
    public static final int CLASS = 3;
    public static final int TIME = 4;
    public static final int PLACE = 5;
    public static final int GENDER = 6;
    public static final int TEXT_SIZE = 7;
    private TextView mMajorTv = null;
    private TextView mTimeTv = null;
    private TextView mClassTv = null;
    private TextView mSchoolTv = null;
    private TextView mGenderTv = null;

    private Button mNextBtn = null;

    @Override
    public Object setLayoutId() {
        return R.layout.activity_finish_info;
    }

    @Override
    public void initViews() {
        mMajorTv = ((TextView) findView(R.id.select_major));
        mClassTv = ((TextView) findView(R.id.select_class));
        mSchoolTv = ((TextView) findView(R.id.select_school));
        mTimeTv = ((TextView) findView(R.id.select_time));
        mNextBtn = ((Button) findView(R.id.finish_ok));
        mGenderTv = ((TextView) findView(R.id.select_gender));

    }

    @Override
    public void initListener() {
        mMajorTv.setOnClickListener(this);
        mClassTv.setOnClickListener(this);
        mSchoolTv.setOnClickListener(this);
        mTimeTv.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mGenderTv.setOnClickListener(this);
    }

    @Override
    public void initOthers() {
        setTitleTitle("完善资料");
        setTitleLeft(this);
        // The isRegistered check keeps a repeated initOthers from registering this subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Left empty because the profile requests show no waiting indicator and need no reply
     * handling.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response, String action) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // SelectMajorSwipeActivity serves MAJOR and SCHOOL, while SelectClassSwipeActivity
            // serves CLASS, TIME and GENDER, each told apart by "any".
            case R.id.select_major:
                Bundle bundle = new Bundle();
                bundle.putInt("any", FinishInfoSwipeActivity.MAJOR);
                intentTo(this, SelectMajorSwipeActivity.class, bundle);
                break;
            case R.id.select_class:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("any", FinishInfoSwipeActivity.CLASS);
                intentTo(this, SelectClassSwipeActivity.class, bundle2);
                break;
            case R.id.select_time:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("any", FinishInfoSwipeActivity.TIME);
                intentTo(this, SelectClassSwipeActivity.class, bundle3);
                break;
            case R.id.select_school:
                Bundle bundle4 = new Bundle();
                bundle4.putInt("any", FinishInfoSwipeActivity.SCHOOL);
                intentTo(this, SelectMajorSwipeActivity.class, bundle4);
                break;
            case R.id.select_gender:
                Bundle bundle5 = new Bundle();
                bundle5.putInt("any", FinishInfoSwipeActivity.GENDER);
                intentTo(this, SelectClassSwipeActivity.class, bundle5);
                break;
            case R.id.finish_ok:
                // Proceeds only when the access flag in preferences is true; otherwise it shows an
                // error toast and the screen stays open.
                if(PreferenceUtils.getAccess()){
                    intentTo(this,GroupActivity.class,null);
                    finish();
                }else{
                    toastError("请完善信息");
                }
                break;
            case R.id.head_left:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Runs on the main thread, so it can set TextViews directly. CLASS, TIME and SCHOOL go through
     * setInfo with their own submit flag; for example, TIME sends intimesubmit=true and tagid to
     * "ac=tag&view=editme". MAJOR sends tagsubmit and s3 instead, GENDER posts to
     * "ac=memcp&view=profile", and a null event is ignored.
     */
    public void onEventMainThread(SelectInfoType type) {
        if (type != null) {
            if(type.getmType() == SelectType.CLASS){
                mClassTv.setText(type.getmName());
                try {
                    PMApplication.getInstance().useHttp(this, setInfo("gradesubmit",type),"ac=tag&view=editme",this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(type.getmType() == SelectType.MAJOR){
                mMajorTv.setText(type.getmName());
                RequestParams params=new RequestParams();
                params.put("tagsubmit", true);
                params.put("s3", type.getmId());
                try {
                    PMApplication.getInstance().useHttp(this, params,"ac=tag&view=editme",this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(type.getmType() == SelectType.TIME){
                mTimeTv.setText(type.getmName());
                try {
                    PMApplication.getInstance().useHttp(this, setInfo("intimesubmit",type),"ac=tag&view=editme",this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(type.getmType()== SelectType.SCHOOL){
                mSchoolTv.setText(type.getmName());
                try {
                    PMApplication.getInstance().useHttp(this, setInfo("schoolsubmit",type),"ac=tag&view=editme",this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(type.getmType()== SelectType.GENDER){
                mGenderTv.setText(type.getmName());
                try {
                    PMApplication.getInstance().useHttp(this, setInfo("gendersubmit",type),"ac=memcp&view=profile",this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the given flag name to true and adds the selection's id as tagid.
     */
    private RequestParams setInfo(String type, SelectInfoType info) {
        RequestParams params=new RequestParams();
        params.put(type, true);
        params.put("tagid", info.getmId());
        return params;
    }
}
