/*
 * Lets the user choose which profile items are not public. It loads the privacy list from the
 * "ac=space&view=privacy" action, shows one checkbox per item, and posts each toggle back to the
 * same action with privacysubmit set. Replies to both kinds of request go to onSuccess, which
 * rebuilds the checkboxes from the returned list.
 */
package com.dradera.club.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.Privacy_Info;
import com.dradera.club.entity.Privacy_List;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.Utils;

import java.util.ArrayList;

import org.apache.http.Header;

public class EditPrivateActivity extends BaseSwipeActivity implements CompoundButton.OnCheckedChangeListener{
    private LinearLayout mContainerLayout=null;
    private ArrayList<Privacy_List> mLists=null;
    @Override
    public Object setLayoutId() {
        return R.layout.activity_edit_private;
    }

    @Override
    public void initViews() {
        mContainerLayout=findView(R.id.private_layout);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initOthers() {
        this.setTitleTitle("请选择非公开项");
        this.setTitleLeft(this);
        // Empty params ask for the current list; the wait dialog shown next is closed in
        // onSuccess.
        getData(new RequestParams());
        startWaite();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_left:
                EditPrivateActivity.this.finish();
                break;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
        stopWaite();
        if(response!=null){
            try {
                Privacy_Info info=(Privacy_Info) JsonPraise.jsonToObj(response.toString(), Privacy_Info.class);
                mLists=info.getRes().getList();
                // A null or empty list leaves any existing checkboxes in place.
                if(mLists==null||mLists.size()==0){
                    return;
                }
                addView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getData(RequestParams p){
        try {
            // The application is passed as context, while this activity still receives the
            // response as listener.
            PMApplication.getInstance().useHttp(PMApplication.getInstance(), p, "ac=space&view=privacy", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addView() throws Exception{
        mContainerLayout.removeAllViews();
        int size=mLists.size();
        for(int i=0;i<size;i++){
            CheckBox cb=(CheckBox) View.inflate(this,R.layout.check_box_private, null);
            Privacy_List pl=mLists.get(i);
            cb.setText(pl.getName());

            // The checked state is set before the listener is attached, so building the list sends
            // no submit per item; "1" means selected.
            cb.setChecked(pl.getSelect().equals("1"));
            cb.setTag(pl.getTypeid());
            cb.setOnCheckedChangeListener(this);
            mContainerLayout.addView(cb);
            // A view inflated with a null parent has no layout params until addView, so the 51dp
            // height and 0.7dp bottom margin are set afterwards; the int cast drops any fraction.
            cb.getLayoutParams().height= (int) Utils.dip2px(51,this);
            ((LinearLayout.LayoutParams)cb.getLayoutParams()).bottomMargin= (int) Utils.dip2px(0.7f,this);
        }
        mContainerLayout.requestLayout();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        try {
            RequestParams p=new RequestParams();
            p.put("privacysubmit", 1);
            // The tag holds the item's type id set in addView, and select carries the new checked
            // state.
            p.put("typeid", buttonView.getTag());
            p.put("select", Boolean.valueOf(isChecked));
            getData(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
