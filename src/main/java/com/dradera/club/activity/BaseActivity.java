/*
 * Abstract base for the app's screens. onCreate applies the session's day or night theme, sets the
 * layout that a subclass returns from setLayoutId, binds ButterKnife and then calls initViews,
 * initListener and initOthers in that order, before registering the activity with AppManager.
 * Helpers drive the shared title bar, a reused toast, a waiting dialog, and an empty, offline or
 * no-result placeholder shown inside a container with id no_content. EventBus handlers finish
 * screens on logout or a lost uid, and run payment polling: a PayResponse aimed at this activity
 * starts a CountDownTimer that keeps asking the server for the trade state and hands the outcome
 * to paySuccess. onDestroy undoes the binding, dialog, timer and registration set up earlier.
 */
package com.dradera.club.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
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
import com.dradera.club.event.HideKeyBoard;
import com.dradera.club.event.LostUID;
import com.dradera.club.event.PayResponse;
import com.dradera.club.event.WXPayEvent;
import com.dradera.club.listener.NoNetWorkClick;
import com.dradera.club.port.HttpResponse;
import com.dradera.club.port.PaySuccess;
import com.dradera.club.port.ReloadNetWork;
import com.dradera.club.utils.ErrorUtil;
import com.dradera.club.utils.Utils;
import com.dradera.club.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONObject;

import zyj.xmc.com.foundation.base.BaseActivityNoSwipe;

/**
 * 使用方法 1.必须实现setLayoutId()方法（子类实现）
 * 2、setLayoutId是添加view的布局，返回layout的id（返回0则不初始化页面），或者返回View对象
 *
 */
public abstract class BaseActivity extends BaseActivityNoSwipe implements HttpResponse,
        View.OnClickListener, ReloadNetWork {
    /**
     * Looked up from R.id.head_title only when setTitleTitle gets non-empty text; null until then.
     */
    public TextView mTitle = null;
    /**
     * A subclass must assign this during initViews, initListener or initOthers for onCreate to
     * attach the image-pausing scroll listener and the keyboard-hiding touch listener.
     */
    public ListView mPouseListView = null;
    /**
     * Receiver of payment outcomes; set by a subclass before a PayResponse arrives, or results are
     * dropped.
     */
    public PaySuccess paySuccess = null;
    private ImageView mLeft;
    private TextView mRightTv = null;
    private ImageView mRight = null;
    private Toast mToast;
    private WaiteDialg mWiteDialog = null;
    private RelativeLayout mRightLayout = null;
    private LinearLayout mContentView = null;
    private View mNoReultView = null;
    private View mNoWifiView = null;
    private View mNoContentView = null;
    Unbinder unbinder;
    // region 支付轮询
    private int seconds = 0;
    /**
     * Number of polling intervals; zero means no polling and an immediate report to paySuccess.
     */
    private int times = 0;
    private CountDownTimer mTime = null;
    /**
     * The PayResponse of the payment this activity started, kept until the WeChat pay result
     * arrives as a WXPayEvent.
     */
    private PayResponse mResponse = null;
    private HttpResponse payRes = null;

    //endregion

    /**
     * 要添加到页面的布局的id,Inflate或者View对象
     */
    public abstract Object setLayoutId();

    /**
     * 初始化页面的View（实例化各种View，比如TextView，ImageView等）
     */
    public abstract void initViews();

    /**
     * 初始化View的事件监听
     */
    public abstract void initListener();

    /**
     * 初始化其它
     */
    public abstract void initOthers();

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!this.getClass().getName().equals("WXPayEntryActivity")) {
            // region Theme
            switch (XMCSesion.getInstance().THEME_TYPE) {
                case 0:
                    this.setTheme(R.style.Theme_setting_day);
                    break;

                case 1:
                    this.setTheme(R.style.Theme_setting_night);
                    break;
            }
            // endregion
            // 处理那种页面浮在最上面一层
            if (!getClass().getName().contains("add")) {
                // Both -1 values mean MATCH_PARENT, stretching the window to full screen; classes
                // whose name contains "add" keep their window size from the theme.
                getWindow().setLayout(-1, -1);
            }

            // An Integer of 0 returns early and skips everything after it: binding, the waiting
            // dialog, the init hooks, the list setup and AppManager registration. A null skips
            // only the binding, dialog and hooks. Any other non-Integer value is cast to View.
            Object layout = setLayoutId();
            if (layout != null) {
                if (layout instanceof Integer) {
                    if (((Integer) layout) == 0) {
                        return;
                    }
                    setContentView((int) layout);
                } else {
                    setContentView((View) layout);
                }
                // Binding must follow setContentView so the annotated views exist in the
                // hierarchy.
                unbinder = ButterKnife.bind(this);
                //region init
                mWiteDialog = new WaiteDialg(this);
                initViews();
                initListener();
                initOthers();
                //endregion
            }
            try {
                if (mPouseListView != null) {
                    /**
                     * 一定要初始化ImageLoader才可以调用 ImageLoader.getInstance()
                     */
                    mPouseListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                            false, true));
                    mPouseListView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            EventBus.getDefault().post(new HideKeyBoard());
                            // Returning false leaves the touch unconsumed, so the list still
                            // scrolls and handles clicks normally.
                            return false;
                        }
                    });
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            // Registration happens only on this path; onDestroy removes the activity again.
            AppManager.getInstance().addActivity(this);
        }
    }

    // region 系统异常处理

    /**
     * 调用错误页面
     */
    protected void handleUncaughtException(Throwable exception) {
        // Collects the error details as strings and passes them to ErrorActivity under the keys
        // "extype-arg", "strack-arg", "devinf-arg" and "cause-arg", which the receiving screen
        // must read.
        String cause = ErrorUtil.getCause(exception);
        String extype = ErrorUtil.getExceptionType(exception);
        String strRack = ErrorUtil.getStrackTrace(exception);
        String devInf = ErrorUtil.getDeviceInfo();
        Intent i = new Intent(getApplicationContext(), ErrorActivity.class);
        i.putExtra("extype-arg", extype);
        i.putExtra("strack-arg", strRack);
        i.putExtra("devinf-arg", devInf);
        i.putExtra("cause-arg", cause);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Goes through the overridden startActivity, so the slide-in transition is requested too;
        // the process then exits right after the launch request.
        startActivity(i);
        System.exit(0);// 退出应用程序
    }

    // endregion

    /***
     * 隐藏键盘
     *
     * @throws Exception
     */
    public void hideKeyBorard() throws Exception {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // This only hides, so calling it while the keyboard is already hidden does nothing.
        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 获取View
     *
     * @param id
     * @param <T>
     * @return
     */
    public <T extends View> T findView(int id) {
        // Unchecked cast: the type is inferred from the assignment target, so a wrong target type
        // fails with ClassCastException at the call site, not here.
        return (T) findViewById(id);
    }

    /**
     * 启动Activity,用这个方法
     *
     * @param activity
     * @param cls
     * @param bundle
     */
    public void intentTo(Activity activity, Class<?> cls, Bundle bundle) {
        // The given activity only serves as the Intent's context; the launch itself runs on this
        // instance through the overridden startActivity.
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 自定义标题左边按钮事件
     *
     * @param click
     */
    public void setTitleLeft(View.OnClickListener click) {
        // The view is looked up once and cached for later calls.
        if (mLeft == null) {
            mLeft = (ImageView) findView(R.id.head_left);
        }
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setOnClickListener(click);
    }

    /**
     * 设置标题
     *
     * @param text
     */
    public void setTitleTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            mTitle = findView(R.id.head_title);
            mTitle.setText(text);
        }
    }

    /**
     * If text is empty, no lookup happens here, so mTitle must already come from an earlier call
     * when a click listener is passed.
     */
    public void setTitleTitle(String text, View.OnClickListener click) {
        if (!TextUtils.isEmpty(text)) {
            mTitle = findView(R.id.head_title);
            mTitle.setText(text);
        }
        if (click != null) {
            mTitle.setEnabled(true);
            mTitle.setOnClickListener(click);
            // 此处设置标题下拉箭头
            Drawable drawable = getResources().getDrawable(R.drawable.arrow_bottom_bule);
            mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            mTitle.setCompoundDrawablePadding(Utils.dip2px(5, this));
            // The down arrow sits to the right of the title with 5dp of padding, converted to
            // pixels for the device density.
            mTitle.setBackgroundResource(R.drawable.null_selector);
        }
    }

    /**
     * 标题右边点击事件
     *
     * @param resid
     * @param click
     */
    public void setTitleRight(int resid, View.OnClickListener click) {
        // Both a non-zero drawable id and a listener are required; otherwise the right button is
        // left as it was.
        if (resid != 0 && click != null) {
            if (mRightLayout == null) {
                mRightLayout = findView(R.id.head_right_layout);
            }
            if (mRight == null) {
                mRight = findView(R.id.head_right);
            }
            mRight.setVisibility(View.VISIBLE);
            mRightLayout.setVisibility(View.VISIBLE);
            mRight.setBackgroundResource(resid);
            // The listener goes on the surrounding layout, not on the image, and the drawable is
            // set as the image's background.
            mRightLayout.setOnClickListener(click);
        }
    }

    /**
     * 隐藏标题右边按钮
     */
    public void setTitleNoRight() {
        if (mRightLayout == null) {
            mRightLayout = findView(R.id.head_right_layout);
        }
        if (mRight == null) {
            mRight = findView(R.id.head_right);
        }
        // Only the layout is hidden; mRight is looked up but its own visibility stays as set.
        mRightLayout.setVisibility(View.GONE);
    }


    public void setTitleRight(String str, View.OnClickListener click) {
        if (!TextUtils.isEmpty(str) && click != null) {
            if (mRightTv == null) {
                mRightTv = (TextView) findView(R.id.head_right_tv);
            }
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setText(str);
            mRightTv.setTextColor(getResources().getColor(R.color.blue_1));
            mRightTv.setOnClickListener(click);
        }
    }

    public TextView getRightTv() {
        // Null until setTitleRight is called with non-empty text and a listener.
        return mRightTv;
    }

    /**
     * 一般的错误提示
     */
    public void toastError(String str) {
        if (!TextUtils.isEmpty(str)) {
            // One Toast is reused, so a new message replaces the text on screen instead of queuing
            // behind the last; it uses the application context rather than the activity.
            if (mToast == null) {
                mToast = Toast.makeText(getApplication(), str, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(str);
                mToast.setDuration(Toast.LENGTH_SHORT);
            }
            mToast.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked first so activities that never registered with EventBus are not unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mWiteDialog != null && mWiteDialog.isShowing()) {
            mWiteDialog.dismiss();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Cancelling the poll timer stops further trade checks and callbacks into this destroyed
        // activity.
        if (mTime != null) {
            mTime.cancel();
            mTime = null;
        }
        AppManager.getInstance().reomveActivity(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every launch from these screens, including intentTo, slides in from the right while the
        // current screen stays in place.
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    /**
     * 开始网络等待
     */
    public void startWaite() {
        // isFinishing is checked so the dialog is never shown over an activity that is closing; a
        // dialog already showing is left alone.
        if (mWiteDialog != null && !mWiteDialog.isShowing() && !isFinishing()) {
            mWiteDialog.setCancelable(true);
            mWiteDialog.show();
        }
    }

    public void startWaite(boolean value) {
        if (mWiteDialog != null && !mWiteDialog.isShowing() && !isFinishing()) {
            mWiteDialog.setCancelable(value);
            mWiteDialog.show();
        }
    }

    /**
     * 停止网络等待
     */
    public void stopWaite() {
        if (mWiteDialog != null && mWiteDialog.isShowing()) {
            mWiteDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page name is the fully qualified class name; onPause ends the same page, so the two must
        // stay paired.
        MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    /**
     * 无内容、无网络、无搜索结果的View
     *
     * @param e
     */
    public void setNoContentView(NoContent e) {
        if (mContentView == null) {
            // Layouts without a no_content container make this method do nothing.
            mContentView = (LinearLayout) this.findView(R.id.no_content);
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
            mContentView.setBackgroundResource(android.R.color.white);
            // Clearing first keeps each cached placeholder from being added while it still has a
            // parent, which addView rejects with an IllegalStateException.
            mContentView.removeAllViews();
            // BACK hides the container only if isShown is true, meaning it and all of its
            // ancestors are visible; otherwise it stays visible, white and empty.
            if (e == NoContent.BACK) {
                // 返回则隐藏
                if (mContentView.isShown()) {
                    mContentView.removeAllViews();
                    mContentView.setVisibility(View.GONE);
                }
            } else if (e == NoContent.NOCONTENT) {
                if (mNoContentView == null) {
                    mNoContentView = View.inflate(this, R.layout.status_no_list, null);
                }
                mContentView.addView(mNoContentView);
            } else if (e == NoContent.NOWIFI) {
                // 没网络图片
                if (mNoWifiView == null) {
                    mNoWifiView = View.inflate(this, R.layout.status_no_wifi, null);
                    // Created once and cached; the click handler receives this activity.
                    mNoWifiView.setOnClickListener(new NoNetWorkClick(this));
                }
                mContentView.addView(mNoWifiView);
            } else if (e == NoContent.NOSEARCH) {
                // 没搜到东西图片
                if (mNoReultView == null) {
                    mNoReultView = View.inflate(this, R.layout.status_no_result, null);
                }
                mContentView.addView(mNoReultView);
            }
            mContentView.requestLayout();
        }
    }

    // 断网
    @Override
    public void onNetWorkError() {
        // Shows the offline placeholder inside no_content.
        setNoContentView(NoContent.NOWIFI);
    }

    // 加载
    @Override
    public void onReLoadNetWork() {
        // Requires an earlier setNoContentView call that found the container, since mContentView
        // is read without a null check.
        if (mContentView.isShown()) {
            mContentView.removeAllViews();
            mContentView.setVisibility(View.GONE);
        }
    }

    public boolean webViewNoNetWork() {
        boolean f = false;
        // Returns true only when there is no connection, after showing the offline placeholder;
        // true lets the caller skip loading.
        if (!Utils.isNetWorkConnected(this)) {
            // 设置没网络
            setNoContentView(NoContent.NOWIFI);
            f = true;
        }
        return f;
    }

    /**
     * 丢失uid时，非登录页面都finish
     */
    public void onEventMainThread(LostUID uid) {
        // Runs on the main thread while this instance is registered with EventBus; every screen
        // whose class name does not contain "Login" closes.
        boolean f = this.getClass().getName().contains("Login");
        if (!f) {
            finish();
        }
    }

    /**
     * 退出登录，则相应的页面要finish
     */
    public void onEventMainThread(ExitLogin login) {
        boolean f = this.getClass().getName().contains("Login");
        if (!f) {
            finish();
        }
    }

    // region 支付相关处理
    public void onEventMainThread(PayResponse res) {
        if (res != null) {
            // Identity check: only the activity that started the payment handles the response.
            if (res.cls == this) {
                seconds = res.seconds;
                times = res.times;
                // Polling runs only for a successful response that asks to wait and has a non-zero
                // count; any other case goes straight to paySuccess.
                if (res.success && res.isWaint && times != 0) {
                    // The waiting dialog stays cancelable, so the user can dismiss it while
                    // polling goes on.
                    startWaite();
                    // Built anew for each event. It captures the res of the call that created
                    // it, and paySuccess later receives that captured object.
                    payRes = null;
                    if (payRes == null) {
                        payRes = new HttpResponse() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, Object response,
                                                  String action) {
                                try {
                                    // A missing or non-numeric "code" makes Integer.valueOf throw,
                                    // which the outer catch swallows, leaving the poll state
                                    // unchanged.
                                    int code = Integer.valueOf(new JSONObject(response.toString())
                                            .optString("code"));
                                    // Code 1 means the trade is still pending. Only the final
                                    // check, whose action carries "&mytemp", ends polling and
                                    // hides the dialog, with no report; on regular ticks polling
                                    // just goes on.
                                    if (code == 1) {
                                        if (action.contains("&mytemp")) {// 检测关闭
                                            try {
                                                // If mTime is already null, the NullPointerException
                                                // is caught and stopWaite still runs.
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
                                        if (paySuccess != null) {
                                            res.success = false;
                                            paySuccess.paySuccess(res);
                                        }
                                    } else if (code == 0) {
                                        try {
                                            mTime.cancel();
                                            mTime = null;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        stopWaite();
                                        if (paySuccess != null) {
                                            paySuccess.paySuccess(res);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onNetWorkError() {
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                  String action) {
                            }
                        };
                    }

                    if (mTime != null) {
                        mTime.cancel();
                    }
                    // Total span is seconds × times in milliseconds, ticking every seconds. For
                    // example, seconds=3 and times=5 give 15000 ms total, with a check about every
                    // 3000 ms.
                    mTime = new CountDownTimer(seconds * times * 1000, seconds * 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // 执行动作
                            if (Utils.isNetWorkConnected(getApplication())) {
                                RequestParams mParams = new RequestParams();
                                // Every check sends the trade id from the PayResponse that started
                                // this timer.
                                mParams.put("tradeid", res.id);
                                try {
                                    PMApplication.getInstance().useHttp(BaseActivity.this, mParams,
                                            "ac=pay&op=checktrade", payRes);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            // 执行动作
                            if (Utils.isNetWorkConnected(getApplication())) {
                                RequestParams mParams = new RequestParams();
                                mParams.put("tradeid", res.id);
                                // The last check adds pollingmsg=1 and the "&mytemp" marker, which
                                // onSuccess uses to tell the final check apart.
                                mParams.put("pollingmsg", 1);
                                try {
                                    PMApplication.getInstance().useHttp(BaseActivity.this, mParams,
                                            "ac=pay&op=checktrade&mytemp", payRes);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Offline at the end, the dialog closes without any result
                                // reaching paySuccess.
                                stopWaite();
                            }
                        }
                    };
                    mTime.start();
                } else {
                    if (paySuccess != null) {
                        paySuccess.paySuccess(res);
                    }
                }
            }
        }
    }

    public void onEventMainThread(WXPayEvent res) {
        if (res != null) {
            // An event whose cls is this activity only stores the pending response; nothing runs
            // until the result arrives.
            if (res.res.cls == this) {
                mResponse = res.res;
            } else if (res.res.cls.getClass().getName().contains(WXPayEntryActivity.class.getName())) {
                if (mResponse != null) {
                    // The WeChat result fills both isWaint and success. Success with a non-zero
                    // count starts polling; failure reaches paySuccess directly with success
                    // false.
                    mResponse.isWaint = res.res.success;
                    mResponse.success = res.res.success;
                    this.onEventMainThread(mResponse);
                }
            }
        }
    }

    // endregion

    // 隐藏内容View
    public void setmNoContentViewGone() {
        // Hides the container but keeps its children, unlike onReLoadNetWork, which removes them.
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty defaults, so subclasses override only the callbacks they use.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
    }
}
