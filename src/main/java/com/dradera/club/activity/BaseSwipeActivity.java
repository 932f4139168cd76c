/*
 * Abstract base for swipe-back screens. onCreate applies the session theme and takes either a
 * layout id or a View from setLayoutId. It binds ButterKnife, runs initViews, initListener,
 * initOthers and setListener in that order, and registers the screen with AppManager until
 * onDestroy removes it. Subclasses also get title-bar helpers, one shared wait dialog, placeholder
 * views for empty, offline and no-result states, and slide animations on start and back. EventBus
 * handlers close the screen on logout or a lost uid, and a payment handler polls the server on a
 * CountDownTimer and reports the outcome through paySuccess.
 */
package com.dradera.club.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.dradera.club.R;
import com.dradera.club.app.AppManager;
import com.dradera.club.app.PMApplication;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.dialog.WaiteDialg;
import com.dradera.club.enumeration.NoContent;
import com.dradera.club.event.ExitLogin;
import com.dradera.club.event.LostUID;
import com.dradera.club.event.PayResponse;
import com.dradera.club.event.WXPayEvent;
import com.dradera.club.listener.NoNetWorkClick;
import com.dradera.club.port.HttpResponse;
import com.dradera.club.port.PaySuccess;
import com.dradera.club.port.ReloadNetWork;
import com.dradera.club.port.ScrollFinishActivity;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.SlidingLayout;
import com.dradera.club.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.http.Header;
import org.json.JSONObject;

import zyj.xmc.com.foundation.base.BaseActivitySwipe;

/**
 * 基类
 **/
public abstract class BaseSwipeActivity extends BaseActivitySwipe implements
        HttpResponse, OnClickListener,ReloadNetWork {
    /**
     * May return an Integer layout resource id or a View. A null skips view setup and every init
     * hook. The Integer 0 returns from onCreate before even the AppManager registration.
     */
    public abstract Object setLayoutId();
    public abstract void initViews();
    public abstract void initOthers();
    public TextView mTitle = null;
    public ImageView mRight = null;
    public ImageView mLeft;
    /**
     * A subclass sets this in initViews, so that onCreate can attach a PauseOnScrollListener that
     * pauses image loading during a fling but not during a plain scroll.
     */
    public ListView mPouseListView = null;
    public ScrollFinishActivity finish = null;
    /**
     * Receives the final PayResponse from the payment handlers; while it is null, results are
     * dropped without notice.
     */
    public PaySuccess paySuccess = null;
    private TextView mRightTv = null;
    /**
     * Created in onCreate just before initViews, so startWaite and stopWaite do nothing before
     * that point or when setLayoutId produced no content.
     */
    private WaiteDialg mWiteDialog = null;
    public void initListener(){
    }
    public void setListener(){

    }
    @Override
    public void onClick(View v){
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
    }

    /**
     * Set only when a layout was bound; onDestroy checks for null because screens returning null
     * or 0 never bind.
     */
    Unbinder unbinder;
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // THEME_TYPE 0 selects the day style and 1 the night style; any other value keeps the
        // theme the activity already has.
        switch (XMCSesion.getInstance().THEME_TYPE) {
            case 0:
                setTheme(R.style.Theme_setting_day);
                break;
            case 1:
                setTheme(R.style.Theme_setting_night);
                break;
        }

        ViewGroup mContentView = (ViewGroup) this
                .findViewById(android.R.id.content);
        // Only a content child that already exists at this point gets fitsSystemWindows; otherwise
        // nothing changes here.
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, true);
        }
        SlidingLayout rootView = new SlidingLayout(this);
        rootView.bindActivity(this);
        Object o = setLayoutId();
        if (o != null) {
            if (o instanceof Integer) {
                if (((Integer) o).intValue() == 0) {
                    return;
                }
                setContentView(((Integer) o).intValue());
            } else {
                setContentView((View)o);
            }
            // Binding comes after setContentView so that ButterKnife can find the views for the
            // annotated fields.
            unbinder=ButterKnife.bind(this);//初始化ButterKnife
            // The dialog exists before the hooks run, so a hook such as initOthers can already
            // call startWaite.
            mWiteDialog = new WaiteDialg(this);
            initViews();
            // Checked after initViews because that is where a subclass assigns the list.
            if (mPouseListView != null) {
                // 需要处理到ListView
                mPouseListView.setOnScrollListener(new PauseOnScrollListener(
                        ImageLoader.getInstance(), false, true));
            }
            initListener();
            initOthers();
            setListener();
        }

        // Reached for every result except the Integer 0, including null; it is paired with
        // reomveActivity in onDestroy.
        AppManager.getInstance().addActivity(this);

    }

    /**
     * 按id查找布局内的View
     */
    public <T extends View> T findView(int id) {
        // Unchecked cast: a wrong T at the call site fails with ClassCastException at the caller's
        // assignment, not inside this method.
        return (T) findViewById(id);
    }

    /**
     * Goes through the overridden startActivity, so the slide-in animation applies; extras are
     * copied only from a non-null bundle.
     */
    public void intentTo(Activity a, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(a, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 显示左侧头部按钮并设置点击事件
     */
    public void setTitleLeft(OnClickListener listener) {
        // The header view is looked up on first use and reused on later calls.
        if (mLeft == null) {
            mLeft = (ImageView) findView(R.id.head_left);
        }
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setOnClickListener(listener);
    }

    public void setTitleTitle(String text) {
        // Null or empty text leaves the title untouched; otherwise this form also clears any
        // compound drawable, such as the arrow set by the two-argument form.
        if (!TextUtils.isEmpty(text)) {
            mTitle = (TextView) findView(R.id.head_title);
            mTitle.setText(text);
            mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    null);
        }
    }

    public void setTitleTitle(String text, OnClickListener click) {
        if (!TextUtils.isEmpty(text)) {
            mTitle = (TextView) findView(R.id.head_title);
            mTitle.setText(text);
        }
        // With a listener, the title gets a down-arrow drawable on its right, 5dp of drawable
        // padding and a selector background.
        if (click != null) {
            mTitle.setOnClickListener(click);
            mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.arrow_bottom_bule),
                    null);
            mTitle.setCompoundDrawablePadding((int) Utils.dip2px(5, this));
            mTitle.setBackgroundResource(R.drawable.null_selector);
        }
    }

    private RelativeLayout mRightLayout = null;

    public void setTitleRight(int id, OnClickListener listener) {
        // Needs both a non-zero drawable id and a listener. The click goes to the whole right
        // layout, not only the image.
        if (id != 0 && listener != null) {
            if (mRightLayout == null) {
                mRightLayout = (RelativeLayout) findView(R.id.head_right_layout);
            }
            if (mRight == null) {
                mRight = (ImageView) findView(R.id.head_right);
            }
            mRight.setVisibility(View.VISIBLE);
            mRight.setBackgroundResource(id);
            mRightLayout.setOnClickListener(listener);
        }
    }

    public void setTitleRight(String str, OnClickListener listener) {
        // Shown in blue_1 only when the text is non-empty and a listener is given.
        if (!TextUtils.isEmpty(str) && listener != null) {
            if (mRightTv == null) {
                mRightTv = (TextView) findView(R.id.head_right_tv);
            }
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setText(str);
            mRightTv.setTextColor(getResources().getColor(R.color.blue_1));
            mRightTv.setOnClickListener(listener);
        }
    }

    private RelativeLayout mSearch = null;

    public void setTitleSearch(OnClickListener listener) {
        // Looked up again on every call, unlike the other header views.
        mSearch = (RelativeLayout) findView(R.id.head_right_layout_search);
        mSearch.setVisibility(View.VISIBLE);
        mSearch.setOnClickListener(listener);
    }

    public void toastError(String content) {
        // Empty text shows nothing, and any exception raised while showing the toast is swallowed.
        try {
            if (!TextUtils.isEmpty(content)) {
                Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This class never registers itself with EventBus, so the check lets screens that were
        // never registered pass without an unregister call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The dialog is closed so it does not stay attached to a destroyed activity.
        if (mWiteDialog != null && mWiteDialog.isShowing()) {
            mWiteDialog.dismiss();
        }
        // Stopping the poll timer here means no further checktrade requests are sent for a
        // destroyed screen.
        if (mTime != null) {
            mTime.cancel();
            mTime = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        AppManager.getInstance().reomveActivity(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every start from a subclass, including intentTo, slides the new screen in from the right
        // while this one stays in place.
        this.overridePendingTransition(R.anim.base_slide_right_in,
                R.anim.base_slide_remain);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // The exit animation is set after the default back handling; any exception from it is
            // ignored.
            overridePendingTransition(0, R.anim.base_slide_right_out);
        } catch (Exception e) {
            ;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            invokeFragmentManagerNoteStateNotSaved();
        } catch (Exception e) {

        }
    }

    private void invokeFragmentManagerNoteStateNotSaved() {
        // Below API 11 it returns without any reflection.
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }
        try {

            // Walks up the superclasses until one has the simple name "Activity", reads that
            // class's private mFragments field and calls noteStateNotSaved on the stored object.
            // If no ancestor has that name, the walk reaches null and the resulting exception is
            // swallowed like every other reflective failure.
            Class cls = getClass();
            do {
                cls = cls.getSuperclass();
            } while (!"Activity".equals(cls.getSimpleName()));
            Field fragmentMgrField = cls.getDeclaredField("mFragments");
            fragmentMgrField.setAccessible(true);

            Object fragmentMgr = fragmentMgrField.get(this);
            cls = fragmentMgr.getClass();

            // getDeclaredMethod looks only at the exact runtime class of the manager, not at its
            // superclasses.
            Method noteStateNotSavedMethod = cls
                    .getDeclaredMethod("noteStateNotSaved");
            noteStateNotSavedMethod.invoke(fragmentMgr);
        } catch (Exception ex) {

        }
    }

    public void startWaite() {
        // Does not show the dialog for a screen that is finishing, and a dialog already visible is
        // not shown again.
        if (mWiteDialog != null && !mWiteDialog.isShowing() && !isFinishing()) {
            mWiteDialog.show();
        }
    }

    public void stopWaite() {
        if (mWiteDialog != null && mWiteDialog.isShowing()) {
            mWiteDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    private LinearLayout mContentView = null;
    private View mNoReultView = null;
    private View mNoWifiView = null;
    private View mNoContentView = null;

    public void setNoContentView(NoContent type) {
        // The no_content container is found once; in a layout without it, every call does nothing.
        if (mContentView == null) {
            mContentView = (LinearLayout) findView(R.id.no_content);
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
            // Clearing first detaches any cached state view, so adding the same view again does
            // not break the rule that a view has only one parent.
            mContentView.removeAllViews();
            // BACK only hides the container. Each other type inflates its view once, keeps it in a
            // field and reuses it.
            if (type == NoContent.BACK) {
                mContentView.removeAllViews();
                mContentView.setVisibility(View.GONE);
            } else if (type == NoContent.NOCONTENT) {
                if (mNoContentView == null) {
                    mNoContentView = View.inflate(this,
                            R.layout.status_no_list, null);
                }
                mContentView.addView(mNoContentView);
            } else if (type == NoContent.NOWIFI) {
                if (mNoWifiView == null) {
                    mNoWifiView = View.inflate(this, R.layout.status_no_wifi,
                            null);
                    // The reload listener is attached only on first inflation; the cached view
                    // keeps it afterwards.
                    mNoWifiView.setOnClickListener(new NoNetWorkClick(this));
                }
                mContentView.addView(mNoWifiView);
            } else if (type == NoContent.NOSEARCH) {
                if (mNoReultView == null) {
                    mNoReultView = View.inflate(this,
                            R.layout.status_no_result, null);
                }
                mContentView.addView(mNoReultView);
            }
            mContentView.requestLayout();
        }
    }
    @Override
    public void onNetWorkError() {
        setNoContentView(NoContent.NOWIFI);
    }

    @Override
    public void onReLoadNetWork() {
        // Clears the placeholder only if it is currently shown, which also requires every ancestor
        // to be visible.
        if(mContentView.isShown()){
            mContentView.removeAllViews();
            mContentView.setVisibility(View.GONE);
        }
    }

    /*
     * webView 获取数据前判断网络状态,没有网络就显示断网布局并返回true
     */
    public boolean webViewNoNetWork() {
        boolean noNetWork = false;
        // Returns true and shows the offline view when there is no connection; otherwise it
        // changes nothing and returns false.
        if (!Utils.isNetWorkConnected(this)) {
            noNetWork = true;
            setNoContentView(NoContent.NOWIFI);
        }
        return noNetWork;
    }

    public void onEventMainThread(LostUID lostUID) {
        // Finishes on a lost uid unless the class name contains "PostRpath".
        if(!this.getClass().getName().contains("PostRpath")){
            finish();
        }
    }

    /*
     * 隐藏软键盘
     */
    public void hideKeyBorard() throws Exception {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /** 退出登录后,登录界面不需要销毁,其它界面都销毁 */
    public void onEventMainThread(ExitLogin point) {
        // Matching is by a substring of the class name, so any screen whose name contains "Login"
        // stays open.
        if(!this.getClass().getName().contains("Login")){
            finish();
        }
    }
    /**
     * mTime is the running poll timer; seconds and times are copied from the latest PayResponse
     * handled.
     */
    private CountDownTimer mTime = null;
    private int seconds = 0;
    private int times = 0;
    /*
     * 支付结果轮询
     */
    public void onEventMainThread(final PayResponse pay) {
        // Only events whose cls is this very activity instance are handled.
        if (pay == null || pay.cls != this) {
            return;
        }
        seconds = pay.seconds;
        times = pay.times;
        // Polling starts only when success and isWaint hold and times is non-zero. Any other case
        // hands pay to paySuccess unchanged and returns, so a failed or non-waiting payment is
        // reported at once.
        if (pay.success && pay.isWaint && times != 0) {
            startWaite();
        } else {
            if(paySuccess!=null){
                paySuccess.paySuccess(pay);
            }
            return;
        }
        // Built anew for each payment, so paySuccess gets this payment's pay.
        payRes = null;
        if (payRes == null) {
            payRes = new HttpResponse() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      Object response, String action) {
                    try {
                        // A missing or non-numeric "code" throws while parsing; the outer catch
                        // only prints it, so polling goes on.
                        JSONObject object = new JSONObject(response.toString());
                        int code = Integer.valueOf(object.optString("code"));

                        // Code 1 means keep waiting, unless this reply is for the final request
                        // marked by "&mytemp". Then the timer and dialog stop without calling
                        // paySuccess.
                        if (code == 1) {
                            if (action.contains("&mytemp")) {
                                try {
                                    // The cancel is wrapped because mTime may already be null when
                                    // a late reply arrives.
                                    mTime.cancel();
                                    mTime = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                stopWaite();
                            }
                        } else if (code == 99) {

                            try {
                                mTime.cancel();
                                mTime = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            stopWaite();
                            if(paySuccess!=null){
                                pay.success=false;
                                paySuccess.paySuccess(pay);
                            }
                        } else if (code == 0) {
                            try {
                                mTime.cancel();
                                mTime = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            stopWaite();
                            if(paySuccess!=null){
                                paySuccess.paySuccess(pay);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, String action) {

                }

                @Override
                public void onNetWorkError() {

                }
            };
        }
        // The previous timer is cancelled before replacement, so only one poll runs per activity.
        if (mTime != null) {
            mTime.cancel();
        }
        // Both values are in milliseconds and are computed in int. For example, seconds 3 and
        // times 5 give a 15000 ms timer ticking every 3000 ms.
        mTime = new CountDownTimer((seconds * times) * 1000, seconds * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick sends a checktrade request only while the device is online; offline
                // ticks are skipped.
                if (Utils.isNetWorkConnected(BaseSwipeActivity.this.getApplication())) {
                    // 通知服务器正在轮询
                    RequestParams mParams = new RequestParams();
                    // pay is captured as final, so every request of this timer carries the same
                    // trade id.
                    mParams.put("tradeid", pay.id);
                    try {
                        PMApplication.getInstance().useHttp(
                                BaseSwipeActivity.this, mParams,
                                "ac=pay&op=checktrade", payRes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                // The last request adds pollingmsg=1 and "&mytemp" to the action, which lets
                // onSuccess treat code 1 as the end. If the device is offline at the end, only the
                // dialog is closed.
                if (Utils.isNetWorkConnected(BaseSwipeActivity.this.getApplication())) {
                    // 通知服务器正在轮询
                    RequestParams mParams = new RequestParams();
                    mParams.put("tradeid", pay.id);
                    mParams.put("pollingmsg", 1);
                    try {
                        PMApplication.getInstance().useHttp(
                                BaseSwipeActivity.this, mParams,
                                "ac=pay&op=checktrade&mytemp", payRes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    stopWaite();
                }
            }
        };
        mTime.start();
    }
    private HttpResponse payRes = null;

    /*
     * 微信支付返回
     */
    private PayResponse mResponse = null;

    public void onEventMainThread(WXPayEvent pay) {
        if (pay == null) {
            return;
        }
        // Two steps: an event whose cls is this activity stores its response. A later event whose
        // cls is WXPayEntryActivity copies its success into both success and isWaint of the stored
        // one and passes it to the PayResponse handler, which polls on success and otherwise
        // reports failure at once.
        if (pay.res.cls == this) {
            mResponse = pay.res;
        } else {
            if (pay.res.cls.getClass().getName().contains(
                    WXPayEntryActivity.class.getName())) {
                if (mResponse != null) {
                    mResponse.isWaint = pay.res.success;
                    mResponse.success = pay.res.success;
                    onEventMainThread(mResponse);
                }
            }
        }
    }
}
