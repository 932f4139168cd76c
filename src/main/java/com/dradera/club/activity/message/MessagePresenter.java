/*
 * Loads reminder and private-message lists over HTTP for a message view and keeps the loaded items
 * in one shared list. A fetch, delete or block call first stores what the response will need (the
 * current type, the page or the row index), shows a wait indicator and sends a request with this
 * object as the callback. onSuccess then tells responses apart by URL fragment, parses them into
 * the list and asks the view to redraw. The page counters let the view decide whether another page
 * exists before asking for it.
 */
package com.dradera.club.activity.message;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dradera.club.activity.message.contract.IMessageView;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.Notice;
import com.dradera.club.enumeration.NoContent;
import com.dradera.club.port.HttpResponse;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zyj.xmc.com.foundation.mvp.BasePresenter;

public class MessagePresenter extends BasePresenter<IMessageView> implements HttpResponse {
    /**
     * Page count from the last list response; the view compares it with mPosition to stop paging.
     */
    private int mTotal = 0;
    /**
     * Current page, counted from 1; sent as the page parameter for mailbox lists and overwritten
     * by the server's skip value.
     */
    private int mPosition = 1;
    /**
     * Public so the view's adapter can show it; parsing clears or appends to it in place, and
     * changeData asks the view to redraw.
     */
    public ArrayList<Notice> lists = new ArrayList<>();
    public int currentType;
    /**
     * Row to remove when a delete succeeds; deleteMessage sets it before sending the request.
     */
    private int itemPosition;

    public MessagePresenter(IMessageView iView) {
        super(iView);
    }

    public int getTotal() {
        return mTotal;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }


    @Override
    public void clear() {

    }


    @Override
    public void onSuccess(int i, Header[] headers, Object o, String url) {
        getView().stopWaite();
        getView().onRefreshComplete();
        if (o != null) {
            // The delete URL is tested first; mailbox list URLs have no action= part, so they and
            // reminder URLs fall through to parseJson.
            if (url.contains("ac=box&action=delete&folder=inbox")){
                parseDeleteJson(o);
            }else if (url.contains("ac=box&action=ignore")){
                // the ignore response needs no handling
            } else{
                parseJson(o);
                if (lists.size() == 0) {
                    getView().setNoContentView(NoContent.NOCONTENT);
                } else {
                    getView().setNoContentView(NoContent.BACK);
                }
            }
        }
    }

    private void parseDeleteJson(Object o) {
        try {
            JSONObject jsonObject = new JSONObject(o.toString());
            String code = jsonObject.getString("code");
            if ("0".equals(code)){
                // Removal is by index, so the list must not be reloaded between the delete call
                // and this response.
                lists.remove(itemPosition);
                getView().changeData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseJson(Object o) {
        try {
            JSONObject res = new JSONObject(o.toString()).optJSONObject("res");
            JSONArray list = res.optJSONArray("list");
            // mTotal takes the page field, but only when the response also carries total.
            if (res.has("total")) {
                mTotal = Integer.valueOf(res.optString("page"));
            }
            if (res.has("skip")) {
                mPosition = Integer.valueOf(res.optString("skip"));
            }
            // A skip of 1 or less marks a first page, so old rows are replaced; a skip of 2
            // appends page 2 after page 1.
            if (mPosition <= 1) {
                lists.clear();
            }
            lists.addAll((ArrayList<Notice>) JsonPraise.opt001ListData(list, new TypeToken<List<Notice>>() {
            }.getType()));
            getView().changeData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onFailure(int i, Header[] headers, Throwable throwable, String s) {
        getView().stopWaite();
        getView().onRefreshComplete();
    }


    @Override
    public void onNetWorkError() {
        // Unlike onFailure, this path does not end the pull-to-refresh animation.
        getView().onNetWorkError();
        getView().stopWaite();
    }

    static class MessageType {
        /**
         * These values match currentType; deleteMessage and ignoreMessage compare against the
         * literals 2 and 3 instead.
         */
        public static final int NO_READED_REMIND_MESSAGE = 0;
        public static final int READED_REMIND_MESSAGE = 1;
        public static final int INBOX_MESSAGE = 2; //收件箱
        public static final int OUTBOX_MESSAGE = 3; //发件箱

    }

    public void deleteMessage(String messageId,int itemPosition) {
        this.itemPosition = itemPosition;
        getView().startWaite();
        try {
            if (currentType == 2) { //删除收件箱消息
                RequestParams param =new RequestParams();
                param.put("view",getView().getHistoryTime());
                param.put("delete",messageId);
                PMApplication.getInstance().useHttp(getView().getContext(), param,
                        "ac=box&action=delete&folder=inbox", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ignoreMessage(String uName) {
        getView().startWaite();
        try {
            if (currentType == 2||currentType == 3) { //消息屏蔽收件箱
                RequestParams param =new RequestParams();
                param.put("ignoresubmit","1");
                param.put("username",uName);
                PMApplication.getInstance().useHttp(getView().getContext(), param,
                        "ac=box&action=ignore", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getMessageDataFromHttp(int type) {
        currentType = type;
        getView().startWaite();
        try {
            RequestParams param =new RequestParams();
            // Reminder types put the uid in the URL and send no parameters; mailbox types send the
            // history time and page; any other type sends nothing.
            if (currentType == MessageType.NO_READED_REMIND_MESSAGE) { //获取未读提醒数据
                PMApplication.getInstance().useHttp(getView().getContext(), param,
                        "ac=space&view=note&uid=" + PreferenceUtils.getUid(),this);
            } else if (currentType == MessageType.READED_REMIND_MESSAGE) {//获取已读提醒数据
                PMApplication.getInstance().useHttp(getView().getContext(), param,
                        "ac=space&view=note&subview=old&uid=" + PreferenceUtils.getUid(),this);
            } else if (currentType == MessageType.INBOX_MESSAGE) {//获取收件箱数据
                param.put("view",getView().getHistoryTime());
                param.put("page",mPosition);
                PMApplication.getInstance().useHttp(getView().getContext(), param,
                        "ac=box&folder=inbox", this);
            } else if (currentType == MessageType.OUTBOX_MESSAGE) {//获取发件箱数据
                param.put("view",getView().getHistoryTime());
                param.put("page",mPosition);
                PMApplication.getInstance().useHttp(getView().getContext(), param,
                        "ac=box&folder=outbox", this);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
