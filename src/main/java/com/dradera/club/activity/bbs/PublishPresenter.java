/*
 * Presenter for the publish screen: picture uploads go to the view's upload URL with the local
 * path added as the mytemp query value, and the final submit is handed back to the view through
 * upLoadPost.
 */
package com.dradera.club.activity.bbs;

import com.loopj.android.http.RequestParams;
import com.dradera.club.activity.bbs.contract.BaseBbsPresenter;
import com.dradera.club.activity.bbs.contract.IPublishView;
import com.dradera.club.app.PMApplication;
import com.dradera.club.port.HttpResponse;

import org.apache.http.Header;

public class PublishPresenter extends BaseBbsPresenter<IPublishView>  implements HttpResponse{

    public PublishPresenter(IPublishView view) {
        super(view);
    }

    @Override
    protected void uploadPicture(String path,RequestParams params) throws Exception {
        // Example: upload URL "ac=upload" and path "/a.jpg" give "ac=upload&mytemp=/a.jpg".
        PMApplication.getInstance().useHttp(mContext,params, getView().getUploadUrl()+"&mytemp="+path,this);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
        // Copies the view's URL into mUpLoadUrl before the base handler runs, so the base handling
        // sees the current value.
        mUpLoadUrl = getView().getUploadUrl();
        super.onSuccess(statusCode,headers,response,action);

    }

    @Override
    protected void upLoadReply() {
        getView().upLoadPost();
    }
}
