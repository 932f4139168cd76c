/*
 * Presenter for the reply screen. The constructor reads fid, tid and an optional pid from the
 * intent. useHttp asks the server for the reply form (action ending in "&ui=ui"), and onSuccess
 * tells that answer apart from the submit answer by its action string. The form answer fills
 * mUpLoadUrl, mPublishs and mRadioKey and has the view draw the fields. upLoadReply builds the
 * submit from the view's content and selection, so the form request must have succeeded first.
 */
package com.dradera.club.activity.bbs;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dradera.club.activity.bbs.contract.BaseBbsPresenter;
import com.dradera.club.activity.bbs.contract.IRepleySwipeView;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.AlbumSelect;
import com.dradera.club.entity.PublishBase;
import com.dradera.club.port.HttpResponse;
import com.dradera.club.utils.JsonPraise;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepleySwipePresenter extends BaseBbsPresenter<IRepleySwipeView> implements HttpResponse {

    /**
     * Header fields parsed from the form answer; null until pariseJson succeeds.
     */
    private ArrayList<PublishBase> mPublishs;
    /**
     * Field name of the first header field, used as the request key for the user's selection.
     */
    private String mRadioKey;
    /**
     * fid and tid stay null without an intent, and a null is concatenated as the text "null" into
     * every action string.
     */
    private String mFid = null;
    private String mTid = null;
    /**
     * Set only when the intent carries "pid"; sent as repquote so the reply quotes that post.
     */
    private String mPid = null;

    public RepleySwipePresenter(IRepleySwipeView view,Intent intent) {
        super(view);
        if (intent != null){
            mFid = intent.getStringExtra("fid");
            mTid = intent.getStringExtra("tid");
            if (intent.hasExtra("pid")){
                mPid = intent.getStringExtra("pid");
            }
        }

    }

    @Override

    protected void uploadPicture(String path,RequestParams params) throws Exception {
        // Uses mUpLoadUrl as filled from the form answer's uploadurl.
        PMApplication.getInstance().useHttp(mContext,params,mUpLoadUrl+"&mytemp="+path,this);
    }

    /**
     * 获取上传path 和头部信息
     */
    public void useHttp(){
        try {
            PMApplication.getInstance().useHttp(mContext, new RequestParams(),
                    "ac=post&action=reply"+"&fid="+mFid+"&tid="+mTid+"&ui=ui", this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
        super.onSuccess(statusCode, headers, response, action);
        // Exact match picks out the form answer. Example: fid 2, tid 5 gives
        // "ac=post&action=reply&fid=2&tid=5&ui=ui", while the submit action is the same text
        // without "&ui=ui".
        if (action.equals("ac=post&action=reply"+"&fid="+mFid+"&tid="+mTid+"&ui=ui")){
            getView().stopWaite();

            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                JSONObject res = jsonObject.optJSONObject("res");
                if (res != null) {
                    pariseJson(res);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Needed because the form action also starts with the prefix tested below and would
            // otherwise be treated as a submit answer.
            return;
        }
        // Any other reply action, in practice the submit sent from upLoadReply, ends the wait and
        // passes the result on.
        if (action.startsWith("ac=post&action=reply"+"&fid=")){
            getView().stopWaite();
            try {
                JSONObject jsonObject2 = new JSONObject(response.toString());
                String code = jsonObject2.optString("code");
                JSONObject jsonObject = jsonObject2.optJSONObject("res");
                // An answer without res gives an empty url, and code is "" when missing, so
                // finishView then keeps the screen open.
                String value = jsonObject != null ? jsonObject.optString("url") : "";
                getView().finishView(value,code);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void pariseJson( JSONObject jsonObject) {

        // optString yields "" when uploadurl is absent.
        mUpLoadUrl = jsonObject.optString("uploadurl");
        try {
            JSONObject list = jsonObject.optJSONObject("list");
            // If list is missing, list is null and the call throws; the catch below swallows it
            // and mPublishs keeps its previous value.
            JSONArray header = list.optJSONArray("header");
            List<PublishBase> listData = JsonPraise.opt001ListData(header, new TypeToken<List<PublishBase>>() {}.getType());
            mPublishs = (ArrayList<PublishBase>) listData;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mPublishs != null){
            // Only the first field's name is used as the key, whatever the number of fields.
            mRadioKey = mPublishs.get(0).getFieldname();
            getView().creatView(mPublishs);
        }
    }

    @Override
    public void upLoadReply() {
        // Submits now when onFaile is set or mLastPath is empty; otherwise it only sets auotUpLoad
        // and shows the wait indicator.
        if (onFaile||TextUtils.isEmpty(mLastPath)){
            String content = getView().getContent();
            if (TextUtils.isEmpty(content)){
                getView().alert("请完善信息后再发送");
                return;
            }else{
                RequestParams params = new RequestParams();

                // Sends the uploaded URLs of all pictures in mUploadPaths as the pics array; with
                // no pictures, pics is omitted.
                int length = mUploadPaths.size();
                if (length >0) {
                    String[] temps = new String[length];
                    for (int i=0;i<length;i++) {
                        AlbumSelect albumSelect = mUploadPaths.get(i);
                        temps[i] = albumSelect.getUrl();

                    }
                    params.put("pics",temps);
                }
                getView().startWaite();
                params.put("replysubmit",true);
                if (!TextUtils.isEmpty(mPid))
                    params.put("repquote",mPid);
                try {
                    // For a switch field getSelect already is the value (1 on, 0 off). Otherwise
                    // it is an index into mPublishs; for example the second radio button gives 1,
                    // so mPublishs.get(1).getValue() is sent. If this throws, the selection is
                    // left out but the message is still sent.
                    if ("switch".equals(mPublishs.get(0).getType())){

                        params.put(mRadioKey,getView().getSelect());
                    }else{
                        params.put(mRadioKey,mPublishs.get(getView().getSelect()).getValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("message",content);
                try {
                    PMApplication.getInstance()
                            .useHttp(mContext,params, "ac=post&action=reply"+"&fid="+mFid+"&tid="+mTid, this);
                } catch (Exception e) {
                    e.printStackTrace();
            }

            }

        }else{
            auotUpLoad = true;
            getView().startWaite();
        }

    }



}
