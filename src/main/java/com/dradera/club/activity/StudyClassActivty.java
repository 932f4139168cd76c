/*
 * Runs a live class chat room: it opens a WebSocket to the room, turns every incoming JSON frame
 * into UI changes through praiseJson, and keeps the chat rows in mMsgs, which the List_Expert
 * adapter displays. Voice messages play through CustomMediaPlayer. Playback is requested by
 * posting AudioPlay events, which onEventMainThread(AudioPlay) resolves against the local cache,
 * and completion chains to the next voice row through playNextAudio. The activity also records and
 * uploads voice clips, uploads pictures with local placeholder rows, shows a pager of slide images
 * kept in step with the expert's page, and drives a live video player. initViews must run before
 * initListener and initOthers, because both use the view fields it assigns.
 */
package com.dradera.club.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.websocket.WebSocketConnection;
import com.example.websocket.WebSocketConnectionHandler;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrora.media.widget.VideoView;
import com.dradera.club.R;
import com.dradera.club.action.AudioRec;
import com.dradera.club.action.AutoLayoutParams;
import com.dradera.club.action.CustomMediaPlayer;
import com.dradera.club.action.VideoPlayer;
import com.dradera.club.adapter.Grid_More;
import com.dradera.club.adapter.List_Expert;
import com.dradera.club.adapter.VP_PhotoClass;
import com.dradera.club.app.PMApplication;
import com.dradera.club.dialog.ChatOutDailog;
import com.dradera.club.dialog.CustomDialog;
import com.dradera.club.dialog.OutDailog;
import com.dradera.club.dialog.SelectPhotoDailg;
import com.dradera.club.entity.ActionURL;
import com.dradera.club.entity.Action_More;
import com.dradera.club.entity.Expertinfo;
import com.dradera.club.entity.ImagePhoto;
import com.dradera.club.entity.ManagerMessage;
import com.dradera.club.entity.ManagerTv;
import com.dradera.club.entity.MoreTextView;
import com.dradera.club.entity.SourceRes;
import com.dradera.club.entity.TalkMessage;
import com.dradera.club.entity.VoiceUserInfo;
import com.dradera.club.event.AudioPlay;
import com.dradera.club.event.BaseEvent_;
import com.dradera.club.event.DownVoice;
import com.dradera.club.event.HideKeyBoard;
import com.dradera.club.event.JumpOut;
import com.dradera.club.event.OnlyDownLoad;
import com.dradera.club.event.PayResponse;
import com.dradera.club.event.Time;
import com.dradera.club.event.VoiceResule;
import com.dradera.club.event.VoiceSize;
import com.dradera.club.fragment.StudyClassFragment;
import com.dradera.club.nineoldandroids.animation.ObjectAnimator;
import com.dradera.club.port.HttpResponse;
import com.dradera.club.port.PaySuccess;
import com.dradera.club.port.VoiceDownLoadListener;
import com.dradera.club.utils.ExpressionUtils;
import com.dradera.club.utils.FileUtils;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PictureUtil;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.CoustomHalfView;
import com.dradera.club.view.LargeGridView;
import com.dradera.club.view.ProgressVoice;
import com.dradera.club.view.ViewPagerFixed;
import com.dradera.club.view.pulltorefreshview.PullToRefreshBase;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The activity implements many callback interfaces so that it can pass itself as the listener for
 * pull-to-refresh, text input, socket retry exhaustion, media completion, pager changes, payment,
 * focus, grid clicks, voice downloads, the record/stop radio group and the keyboard send action.
 */
public class StudyClassActivty extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, TextWatcher,
        WebSocketConnection.RecapMoreTimes, MediaPlayer.OnCompletionListener, CustomMediaPlayer.MediaPlayerPrepared, ViewPager.OnPageChangeListener, PaySuccess, View.OnFocusChangeListener, AdapterView.OnItemClickListener, VoiceDownLoadListener, RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener {

    /**
     * Result code that onActivityResult expects back from SourceActivity; selected materials are
     * processed only when the request was SOURCE_BEFORE and the result is this value.
     */
    public static final int SOURCE_AFTER = 102;
    /**
     * Request code used when SourceActivity is opened from navigation command 512.
     */
    public static final int SOURCE_BEFORE = 101;
    /**
     * Set in onResume and cleared in onDestroy and on back-press exit; the pause-button handler
     * and the picture-upload callback do nothing while it is null.
     */
    public static Activity ACTIVITY = null;
    /**
     * Pid of the picture that opened the full-screen view, taken from the skipFullScreen event's
     * params.
     */
    public String currentPicPid;
    /**
     * Indices into mMsgs of expert picture rows, built by the skipFullScreen handler with
     * mMsgs.size() appended as a closing bound.
     */
    public List<Integer> picIndexs;
    /**
     * Expert picture rows collected alongside picIndexs for the full-screen fragment.
     */
    public List<TalkMessage> picTalkMessage;
    /**
     * Room info's isexperts value; "1" marks the current user as the expert, which sets canVoice
     * and changes auto-play and video behaviour.
     */
    private String mIsExpert;
    private String palytip;
    private StudyClassFragment studyClassFragment;
    private RelativeLayout mImgLayout = null;
    private TextView mMoveBtn = null;
    private ViewPagerFixed mImgViewPager = null;
    private LinearLayout.LayoutParams mImgLP = null;
    private VP_PhotoClass mAdapter = null;
    /**
     * Slide image URLs, filled once from the first cmd 1 frame that has an "image" array and null
     * until then; navigation 506, the page counter and the slide-arrow hint all depend on it.
     */
    private String[] mPaths = null;
    /**
     * Set first from a navigation item's path and later replaced by ActionURL.IP plus the room's
     * starurl; onSuccess recognises the flower response by comparing the request action with this
     * value.
     */
    private String mFlowerPath = null;
    private View mLayout = null;
    /**
     * Expanded height of the slide area in pixels, taken from the application or computed as half
     * the display width in onWindowFocusChanged.
     */
    private int mHeight = 0;
    private Button mPauseBtn = null;
    private TextView mVoiceIv = null;
    private boolean voiceInput = false;
    private EditText mInputEt = null;
    /**
     * Built with this activity as its RecapMoreTimes callback, so moreThanTimes runs when the
     * connection gives up retrying.
     */
    private final WebSocketConnection mConnection = new WebSocketConnection(this);
    /**
     * False until the first cmd 1 frame is handled; onOpen sends a FIRST message while false and a
     * PULLING request for mPid after that, so a reconnect resumes after the last known message
     * instead of restarting.
     */
    private boolean first = false;
    private String mTitle = null;
    /**
     * Chat rows in display order; new batches are appended or, for pull-down history, inserted at
     * the front. It stays null until the first cmd 3 batch arrives.
     */
    public ArrayList<TalkMessage> mMsgs = null;
    private List_Expert mListAdapter = null;
    /**
     * Screen Y position of the input bar, measured 500 ms after the window gains focus so that
     * layout has finished.
     */
    private float mInputHeight = 0;
    private LinearLayout mInputLayout = null;
    private String mUpLoadPic = null;
    private String mUpLoadVoiceURL = null;
    private GridView mExpressionLayout = null;
    private SelectPhotoDailg mPhotoDialog = null;
    private File mTempFile = null;
    /**
     * Set after the first empty voice-upload reply so that the upload is retried just once before
     * failure is reported.
     */
    private boolean uploadRetry = false;
    private String mFileName = null;
    private String mIP = null;
    private String mTid = null;
    /**
     * Ensures the tips banner is shown at most once, on the first batch containing a voice
     * message.
     */
    private boolean hasTipsVis = false;
    private String mAuth = null;
    /**
     * True for the expert; page swipes are broadcast as LOOPIC messages only when it is true, and
     * incoming cmd 6 page changes move the pager only when it is false.
     */
    private boolean canVoice = false;
    private int mPagePosion = 0;
    private ProgressVoice mProgressVoice = null;
    private ImageView mVoiceBtn = null;
    private RadioGroup mControlRg = null;
    private RadioButton mStartBtn = null;
    private RadioButton mStopBtn = null;
    private LinearLayout mAcLayout = null;
    private Button mCancelBtn = null;
    private Button mSendBtnMgs = null;
    private Button mSendBtn = null;
    private AudioRec mAudioRec = null;
    /**
     * Seconds left in the current recording as reported by Time events; reaching 0 ends the
     * recording.
     */
    private int mSeconds = 0;
    private RelativeLayout mVoiceLayout = null;
    /**
     * Duration in milliseconds of the last recording, measured in the VoiceResule handler and sent
     * in whole seconds with the audio message.
     */
    private int mVoiceLong = 0;
    private ImageView mVloumeLeftIv = null;
    private ImageView mVloumeRightIv = null;
    private TextView mSurplusTv = null;
    private LinearLayout mVolumeLayout = null;
    private String mVoiceName = null;
    private String mVoiceText = null;
    private String mPayURL = null;
    private String mRtmpUrl = null;
    private String mVideoUrl = null;
    private CoustomHalfView mHalfTopView = null; // 顶部白色区域
    private CoustomHalfView mHalfBottomView = null; // 底部白色区域
    private CoustomHalfView mHalfLastView = null;// 最顶部白色区域
    private VoiceUserInfo mInfo = null;
    private Expertinfo mEInfo = null;
    /**
     * Pid of the newest known message; sent with PULLING and list requests so the server returns
     * only later messages.
     */
    private int mPid = 0;
    /**
     * Underscore-joined pids of voice messages the user has played, loaded per room in initOthers
     * and saved back in onDestroy.
     */
    public String readPids = null;
    /**
     * Index in mMsgs of the voice being played; -1 after a direct tap, which makes playUrl skip
     * its auto-scroll.
     */
    private int mVoicePosition = 0;
    private boolean isListener = false;
    /**
     * Set when playNextAudio runs out of voices for a listener; the next pause-button tap then
     * only resets the icon, and a cmd 3 batch with a new voice resumes playback automatically.
     */
    private boolean hasPlayAll = false;
    private boolean isRefund = false;
    private boolean isSpeak = false;
    private boolean isTop = false;
    private String mLooperURL = null;
    /**
     * Delay in seconds before the connection address is requested again when a reconnent block
     * carries no address.
     */
    private int mTitmer = 0; // 重连间隔
    private TextView mAttentionBar = null; // 等待
    private int temp = 0;
    /**
     * True while the input field has focus, which makes cmd 3 batches scroll the list to the
     * bottom.
     */
    private boolean autoPick = false;
    /**
     * While true, a pause-button tap replays the saved last voice itself instead of the one after
     * it; playUrl clears it 100 ms after a voice starts.
     */
    private boolean firstVoice = false;
    /**
     * Uids of blocked users joined with "__" separators, rebuilt on each cmd 1 frame and shared
     * with the list adapter.
     */
    private StringBuffer mRefundNames = null;
    /**
     * True after the user collapses the slide area with its toggle, so losing input focus does not
     * expand it again; cmd 80 clears it and re-expands.
     */
    private boolean closeImg = false;
    private ArrayList<MoreTextView> mMoreTvs = null;
    private String mShare = null;
    private PullToRefreshListView mRefreshView = null;
    public VideoView mVideoView = null;
    private VideoPlayer mPlayer = null; // 视频播放器
    private TextView mTipsTv = null;//提示框
    private ChatOutDailog mOutDialog = null;
    private boolean isVideo = false;
    /**
     * Class-state codes compared against the integer "isvideo" field of cmd 1 frames; other
     * values, including the 0 default, match none of them.
     */
    private final int UNSTART = 1;
    private final int START = 2;
    private final int STOP = 3;
    private final int REPLAY = 4;
    /**
     * Current live state; the live toggle switches it between START and UNSTART and sends the
     * matching socket message.
     */
    private int mClassState = 0;
    private OutDailog mOutDailog = null;
    private String mLastPlayPid = null;
    private String mDeleteUrl = null;
    private String mDeletePid = null;
    private PopupWindow mSelectType = null;
    private TextView mPageSize = null;
    private ImageView mPptLeft, mPptRight;
    private boolean isPPTGuide = false;
    /**
     * Row position in the full-screen fragment, or -1 when the fragment is not in use; every call
     * into studyClassFragment is guarded by a check against -1.
     */
    public int fraAtPostion = -1;
    /**
     * Daemon timer that advances the shown upload percentage of local placeholder rows; it is
     * created in onActivityResult and cancelled once no local row remains.
     */
    private Timer mTimerProgress = null;
    private TimerTask mTask = null;
    /**
     * Random source for the 0 to 9 percent steps of the upload progress animation.
     */
    private Random mR = new Random();
    /**
     * Newest voice in the first batch when the room has no saved playback progress; the "new"
     * button of the class-start dialog plays it directly.
     */
    private TalkMessage mLastAudio;

    @Override
    public Object setLayoutId() {
        // The inflated root is kept in mLayout and returned as the content view.
        mLayout = View.inflate(this, R.layout.activity_study_class, null);
        return mLayout;
    }

    @Override
    public void initViews() {
        mImgViewPager = (ViewPagerFixed) findView(R.id.class_img);
        mImgLayout = (RelativeLayout) findView(R.id.img_layout);
        mMoveBtn = (TextView) findView(R.id.img_move);
        mPauseBtn = (Button) findView(R.id.class_pauseBtn);
        mInputEt = (EditText) findView(R.id.webview_input);
        mVoiceIv = (TextView) findView(R.id.webview_voice);
        mRefreshView = (PullToRefreshListView) findView(R.id.class_list);
        // The ListView inside the pull-to-refresh wrapper is used for the adapter, scroll position
        // and selection calls throughout.
        mPouseListView = mRefreshView.getRefreshableView();
        mSendBtnMgs = (Button) findView(R.id.webview_send);
        mExpressionLayout = (GridView) findView(R.id.input_experssion);
        mGridView = (LargeGridView) findView(R.id.class_action_layout);
        mInputLayout = (LinearLayout) findView(R.id.input_layout);
        mProgressVoice = (ProgressVoice) findView(R.id.voiceInPv);
        mVoiceBtn = (ImageView) findView(R.id.voiceStartBtn);
        mControlRg = (RadioGroup) findView(R.id.voice_control);
        mStartBtn = (RadioButton) findView(R.id.voice_start);
        mStopBtn = (RadioButton) findView(R.id.voice_stop);
        mAcLayout = (LinearLayout) findView(R.id.voiceAcBtn);
        mCancelBtn = (Button) findView(R.id.voiceAcCancel);
        mSendBtn = (Button) findView(R.id.voiceAcSend);
        mVoiceLayout = (RelativeLayout) findView(R.id.voice_layout);
        mVloumeLeftIv = (ImageView) findView(R.id.voice_volumeLeft);
        mVloumeRightIv = (ImageView) findView(R.id.voice_volumeRight);
        mSurplusTv = (TextView) findView(R.id.voice_time);
        mVolumeLayout = (LinearLayout) findView(R.id.voice_volumeLayout);
        mHalfBottomView = (CoustomHalfView) findView(R.id.voice_tempBottom);
        mHalfLastView = (CoustomHalfView) findView(R.id.voice_tempLast);
        mAttentionBar = (TextView) findView(R.id.class_error);
        mHalfTopView = (CoustomHalfView) findView(R.id.voice_tempTop);
        mTipsTv = (TextView) findView(R.id.class_tips);
        mTeacherVideoLayout = (LinearLayout) findView(R.id.teachers_video_layout);
        mPageSize = (TextView) findView(R.id.page_size);
        mPptLeft = (ImageView) findView(R.id.ppt_left);
        mPptRight = (ImageView) findView(R.id.ppt_right);
    }

    /**
     * Routes the clicks of most views to onClick and registers the activity for pager, text,
     * editor and radio-group callbacks.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void initListener() {
        mTipsTv.setOnClickListener(this);
        mRefreshView.setOnRefreshListener(this);
        mMoveBtn.setOnClickListener(this);
        mImgViewPager.addOnPageChangeListener(this);
        mVoiceIv.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        mExpressionLayout.setOnItemClickListener(this);
        mInputEt.setOnEditorActionListener(this);
        mInputEt.addTextChangedListener(this);
        mSendBtnMgs.setOnClickListener(this);
        // Registers this activity for the title bar's left button, which onClick handles as
        // head_left.
        setTitleLeft(this);
        mVoiceBtn.setOnClickListener(this);
        mControlRg.setOnCheckedChangeListener(this);
        mCancelBtn.setOnClickListener(this);
        mPauseBtn.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v,
                                    int position, long id) {
                // A navigation grid tap passes the tapped Action_More and its view to
                // actionMoreOption; the view is needed so the red-packet entry can disable it
                // briefly.
                actionMoreOption(mGridAdapter.getItem(position), v);
            }
        });
        /**表情解析*/
        mExpressionLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ExpressionUtils.workExpression(StudyClassActivty.this, mInputEt, position);
            }
        });


    }

    /**
     * Reads the socket address, room id and auth from the intent, builds the list and navigation
     * adapters, registers for EventBus events, and then either connects directly or first fetches
     * the address over HTTP.
     */
    @Override
    public void initOthers() {
        if (PMApplication.getInstance().mHeight != 0) {
            mHeight = PMApplication.getInstance().mHeight;
            mImgLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeight);
        }
        try {
            mIP = getIntent().getStringExtra("ws");
            mTid = getIntent().getStringExtra("tid");
            mAuth = getIntent().getStringExtra("auth");
            // A missing "ismtop" extra throws inside this try; the three extras read before it
            // keep their values and isTop stays false.
            isTop = (getIntent().getStringExtra("ismtop").equals("1"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a room id nothing can be requested, so the activity finishes before any adapter
        // or connection is created.
        if (TextUtils.isEmpty(mTid)) {
            finish();
            return;
        } else {
            // Played-voice pids are restored per room, with null normalised to an empty string so
            // that later "_" + pid appends start cleanly.
            readPids = PreferenceUtils.getReadAudioPid(mTid);
            if(TextUtils.isEmpty(readPids)){
                readPids = "";
            }
            mLooperURL = "ac=chat&op=list&tid=" + mTid + "&pid=";
        }
        mInputEt.setOnFocusChangeListener(this);
        mListAdapter = new List_Expert(null, this, mInputEt);
        mPouseListView.setAdapter(mListAdapter);
        // 添加导航
        float itemWidth = getResources().getDisplayMetrics().widthPixels / 4.0F;
        mGridView.setNumColumns(8);
        mGridAdapter = new Grid_More(null, this, (int) itemWidth);
        mGridView.setAdapter(mGridAdapter);
        ExpressionUtils.getExpressionView(this, mExpressionLayout);// 设置表情包

        // The guard avoids a second EventBus registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Without a socket address the HTTP list request runs first; its response is handled by
        // praiseJson with http true, and the "reconnent" block there supplies the address and
        // opens the socket.
        if (TextUtils.isEmpty(mIP)) {
            getConnectionIP();
        } else {
            ConnectionStart();
        }
        // Registers this activity as the payment callback through the inherited paySuccess field,
        // so paySuccess below receives pay results.
        paySuccess = this;
        firstVoice = true;
        // Tag true allows one automatic pause-button click; cmd 3 handling flips it to false
        // before clicking.
        mPauseBtn.setTag(Boolean.valueOf(true));
        // The "video" extra switches the room into live-video mode, in which voice playback
        // controls are hidden and the voice button toggles the live state.
        if (getIntent().hasExtra("video")) {
            isVideo = true;
            mPauseBtn.setVisibility(View.GONE);
        } else {
            isVideo = false;
        }

        // The slide area is revealed 500 ms after setup.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mImgLayout.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    /**
     * Schedules ten visibility flips 500 ms apart: odd steps show both arrows and even steps hide
     * them, so the arrows blink five times and are hidden at 5000 ms (step 10).
     */
    private void pptTips() {
        Handler handler = new Handler();
        for (int i = 1; i < 11; i++) {
            int finalI = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (finalI % 2 == 0) {
                        mPptRight.setVisibility(View.GONE);
                        mPptLeft.setVisibility(View.GONE);
                    } else {
                        mPptRight.setVisibility(View.VISIBLE);
                        mPptLeft.setVisibility(View.VISIBLE);
                    }
                }
            }, 500 * i);
        }
    }

    private CustomDialog liveDialog;
    private LinearLayout mTeacherVideoLayout;

    /**
     * 上课提示框
     */
    private void createLiveDialog() {

        if (liveDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_live, null);
            ImageView ivClose = (ImageView) view.findViewById(R.id.dialog_live_close);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.dialog_live_icon);
            ivClose.setVisibility(View.GONE);
            final TextView tvTitle = (TextView) view.findViewById(R.id.dialog_live_title);
            final TextView tvMessage = (TextView) view.findViewById(R.id.dialog_live_message);
            Button btnNew = (Button) view.findViewById(R.id.dialog_live_new);
            Button btnFirst = (Button) view.findViewById(R.id.dialog_live_from_first);

            btnNew.setOnClickListener(this);
            btnFirst.setOnClickListener(this);
            ivClose.setOnClickListener(this);
            builder.setContentView(view);
            liveDialog = builder.create();
        }
        liveDialog.show();
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent; the exception is
     * caught and packageInfo stays null, so the result is false.
     */
    private boolean checkZJYhasInstall() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo("com.xmc.zyj", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null ? true : false;
    }


    /**
     * Starts a fixed activity of another app by explicit component, passing the action string as
     * an extra; a missing target throws to the caller, and both callers catch it.
     */
    private void jumpOut(String action) throws Exception {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.xmc.zyj", "com.xmc.zyj.activity.SplashActivity");
        intent.setComponent(comp);
        intent.putExtra("action", action);
        intent.setAction("android.intent.action.VIEW");
        this.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        ACTIVITY = this;
        // Re-enables automatic reconnection whenever the screen returns, since leaving by back or
        // destroy turns it off.
        mConnection.reConnecotion = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private LargeGridView mGridView = null;
    private Grid_More mGridAdapter = null;


    /**
     * Power "1" shows the item's tips instead of acting, and power "2" opens the item's path as a
     * page; any other power dispatches on the numeric command.
     */
    private void actionMoreOption(Action_More more, final View v) {
        if ("1".equals(more.getPower())) {// 没有权限
            toastError(more.getTips());

        } else if ("2".equals(more.getPower())) {// 支持网页
            try {
                startActivity(Utils.getAction(more.getPath(), this));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            switch (more.getCmd()) {
                case 500: // 录音
                    hiddenLayout(500);
                    onVoiceClick();
                    break;
                case 501: // 小红花
                    hiddenLayout(0);
                    mFlowerPath = more.getPath();
                    sendFlower();
                    break;
                case 502: // 红包
                    hiddenLayout(0);
                    mInputEt.clearFocus();
                    try {
                        // The pay URL gets an extra flag appended before it is opened, and the
                        // tapped item is disabled for 2000 ms so that repeated taps cannot open it
                        // twice.
                        mPayURL = more.getPath() + "&mytmep=true";
                        if (!TextUtils.isEmpty(mPayURL))
                            startActivity(Utils.getAction(mPayURL, this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    v.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 2000);
                    break;
                case 503: // 表情
                    // The expression panel toggles 150 ms after focus is cleared, and the list
                    // scrolls to its last row 50 ms after that, once the panel change has been
                    // laid out.
                    hiddenLayout(503);
                    if (mVoiceLayout.getVisibility() == View.VISIBLE)
                        mVoiceLayout.setVisibility(View.GONE);
                    mInputEt.clearFocus();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mExpressionLayout.getVisibility() == View.VISIBLE)
                                mExpressionLayout.setVisibility(View.GONE);
                            else
                                mExpressionLayout.setVisibility(View.VISIBLE);
                        }
                    }, 150);
                    // 滚到底部
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPouseListView.setSelection(mPouseListView.getCount() - 1);
                        }
                    }, 200);

                    break;
                case 504: // 图片
                    hiddenLayout(0);
                    // The picture upload URL arrives with the room's "path" data in cmd 1; until
                    // it is set the user is told data is loading, and no dialog opens. Once it is
                    // set, the item's own path replaces it.
                    if (TextUtils.isEmpty(mUpLoadPic)) {
                        toastError("数据加载中,请稍后....");
                        return;
                    }
                    mUpLoadPic = more.getPath();
                    if (mPhotoDialog == null)
                        mPhotoDialog = new SelectPhotoDailg(StudyClassActivty.this, StudyClassActivty.this);
                    if (mPhotoDialog != null && !isFinishing()
                            && !mPhotoDialog.isShowing())
                        mPhotoDialog.show();
                    break;
                case 505: // ppt
                    hiddenLayout(0);
                    break;
                case 506:// ppt
                    // Opens the slide viewer at page 0 with every slide URL, the rotation flag and
                    // the expert marker; without slides a short toast is shown instead.
                    if (mPaths != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photo", new ImagePhoto(0, mPaths));
                        bundle.putBoolean("rotation", true);
                        bundle.putString("isexperts", mIsExpert);
                        intentTo(StudyClassActivty.this,
                                com.dradera.club.activity.PhotoActivity.class,
                                bundle);
                    } else {
                        Toast.makeText(getApplication(), "没有ppt", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    break;
                case 507: // 点赞
                    hiddenLayout(0);
                    break;
                case 508: // 资料
                    hiddenLayout(0);
                    try {
                        startActivity(Utils.getAction(more.getPath(),
                                this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 512:// 发送资料
                    Intent intent = new Intent(this,
                            SourceActivity.class);
                    // The material link's scheme prefix is replaced by the server base; the
                    // selection comes back through onActivityResult with SOURCE_BEFORE.
                    intent.putExtra("url", ActionURL.IP + more.getPath().replace("zyj://material/view?", ""));
                    startActivityForResult(intent, SOURCE_BEFORE);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 500 hides the expression panel before the voice panel opens, 503 hides the voice panel
     * before expressions open, and 0 hides expressions for the other items; any other value
     * changes nothing.
     */
    private void hiddenLayout(int hiddenLayout) {
        if (hiddenLayout == 500) { // 录音
            if (mExpressionLayout.getVisibility() == View.VISIBLE)
                mExpressionLayout.setVisibility(View.GONE);
        } else if (hiddenLayout == 503) {
            if (mVoiceLayout.getVisibility() == View.VISIBLE)
                mVoiceLayout.setVisibility(View.GONE);
        } else if (hiddenLayout == 0) {
            if (mExpressionLayout.getVisibility() == View.VISIBLE)
                mExpressionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        stopWaite();

    }

    /**
     * Responses are told apart by their action string: the flower URL, a "&relogin=1" auth
     * refresh, or otherwise the chat list request whose body goes to praiseJson in HTTP mode.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
        if (response == null)
            return;
        if (action.equals(mFlowerPath)) {
            stopWaite();
            try {
                // A flower is announced to the room with a STAR socket message only when the
                // server replies with code "0" and the socket is connected.
                if (new JSONObject(response.toString()).optString("code").equals("0")) {
                    if (mConnection.isConnected())
                        mConnection.sendTextMessage(Utils.sendMessage(
                                Utils.MT.STAR, "5"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else { // 老师资料
            if (!action.contains("&relogin=1")) {
                try {
                    praiseJson(response.toString(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.contains("&relogin=1")) {
                try {
                    // The relogin reply carries a new socket address and auth; the auth is
                    // URL-encoded because ConnectionStart puts it into the socket URI's query.
                    JSONObject res = new JSONObject(response.toString()).optJSONObject("res");
                    mIP = res.optString("localip");
                    mAuth = URLEncoder.encode(res.optString("auth"), "UTF-8");
                    String ismtop = res.optString("ismtop");
                    if (!TextUtils.isEmpty(ismtop) && ismtop.equals("1"))
                        isTop = true;
                    ConnectionStart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initDialog() {
        if (mOutDialog == null) {
            mOutDialog = new ChatOutDailog(StudyClassActivty.this);
        }

    }

    /**
     * Runs two switches in a row. The first handles buttons that finish with return, such as
     * voice, send and the recorder controls, so the keyboard stays as it is. Cases that break out
     * of it, and the ids it does not list, post HideKeyBoard and go on to the second switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_right_tv:
                // With a management list the menu popup opens; otherwise the share action is
                // looked up.
                if (mMoreTvs != null) {
                    try {
                        showPop(v, mMoreTvs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Utils.getAction(mShare, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.webview_voice:// 语音
                // Visitors are sent to login before any speaking action.
                if (PreferenceUtils.getVisitorMode()) {
                    mInputEt.clearFocus();
                    intentTo(StudyClassActivty.this, LoginSwipeActivity.class, null);
                    return;
                }
                // In live-video mode this button asks to start or end the broadcast depending on
                // mClassState; in the other modes this click does nothing.
                if (isVideo) {
                    if (mOutDailog == null) {
                        mOutDailog = new OutDailog(StudyClassActivty.this);
                    }
                    if (mClassState == START) {
                        mOutDailog.showDialog("是否结束本次直播?", StudyClassActivty.this);
                    } else if (mClassState == UNSTART) {
                        mOutDailog.showDialog("是否开始直播?", StudyClassActivty.this);
                    }
                }
                return;
            case R.id.class_tips: // 点击提示框
                mTipsTv.setVisibility(View.GONE);
                break;
            case R.id.webview_send:// 发送
                if (PreferenceUtils.getVisitorMode()) {
                    mInputEt.clearFocus();
                    intentTo(StudyClassActivty.this, LoginSwipeActivity.class, null);
                    return;
                }
                // Text is sent only while the socket is connected; the input is cleared after the
                // attempt even if the send threw.
                if (!TextUtils.isEmpty(Utils.getText(mInputEt))
                        && mConnection != null) {
                    if (mConnection.isConnected()) {
                        try {
                            mConnection.sendTextMessage(
                                    Utils.sendMessage(Utils.MT.TXT,
                                            Utils.getText(mInputEt)));
                            mInputEt.requestFocus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mInputEt.setText("");
                    } else {
                        toastError("正在连接,请稍后....");
                    }
                }
                return;

            case R.id.voiceStartBtn:// 开始录音
                // 停止声音
                CustomMediaPlayer.getInstance().stopAudio();
                // The recorder is given this class; the Time, VoiceSize and VoiceResule handlers
                // below act only on events whose cls names this class.
                if (mAudioRec == null)
                    mAudioRec = new AudioRec(StudyClassActivty.class);
                mPauseBtn.setEnabled(false);
                mAudioRec.startVoice("11111.wav");
                mProgressVoice.setSpinning();
                // Tag false marks the radio group as being in recording mode, so checking stop
                // ends the recorder; tag true means preview playback.
                mControlRg.setTag(Boolean.valueOf(false));
                startWaite();
                return;
            case R.id.voiceAcCancel:// 取消
                voiceLayoutBack();
                return;
            case R.id.voiceAcSend:// 发送
                startWaite();
                mSendBtn.setEnabled(false);
                // The upload starts 1000 ms later, with the send button disabled meanwhile so that
                // it cannot be pressed twice.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uploadVoice();
                    }
                }, 1000);
                return;
            default:
                break;
        }
        EventBus.getDefault().post(new HideKeyBoard());
        switch (v.getId()) {
            case R.id.head_left:
                // With expert info present, leaving goes through the ChatOutDailog instead of
                // finishing at once.
                if (mEInfo != null) {
                    initDialog();
                    mOutDialog.showDialog(mEInfo, StudyClassActivty.this);
                } else {
                    finish();
                }
                break;

            case R.id.img_move:
                // Remembers whether the user collapsed the slide area, so focus changes respect
                // that choice.
                closeImg = setViewagerHeight();
                break;

            case R.id.class_pauseBtn:// 播放语音
                if (ACTIVITY == null) // 判断是否继续播放
                    return;

                // Pauses when a voice is playing. Otherwise it resumes, unless every voice has
                // already played: in that case the tap only resets the icon and clears hasPlayAll.
                if (CustomMediaPlayer.getInstance().isPlaying()) {
                    stopPlayOption();

                } else {
                    if (hasPlayAll) {
                        mPauseBtn.setBackgroundResource(R.drawable.play_voice_selector);
                        hasPlayAll = false;
                        return;
                    }

                    // Resuming is refused while the current voice is still downloading.
                    if (mMsgs != null && mMsgs.size() > 0 && !TextUtils.isEmpty(mListAdapter.mPlayingPid)) {
                        int size = mMsgs.size();
                        for (int i = 0; i < size; i++) {
                            TalkMessage msg = mMsgs.get(i);
                            if (msg.getPid().equals(mListAdapter.mPlayingPid)) {
                                if (msg.isDownLoad()) {
                                    Toast.makeText(StudyClassActivty.this, "下载中,请稍后", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    // 开始播放了
                    mListAdapter.isPlaying = true;
                    // With no current voice, playback resumes from the room's saved last pid. With
                    // firstVoice set, playNextAudio(true, true) replays that pid itself; otherwise
                    // it moves to the voice after it.
                    if (TextUtils.isEmpty(mListAdapter.mPlayingPid)) {
                        mListAdapter.mPlayingPid = PreferenceUtils.getLastVoicePid(mTid);
                        if (firstVoice)
                            playNextAudio(true, true);
                        else
                            playNextAudio(true, false);
                    } else {
                        CustomMediaPlayer.getInstance().playAudio();
                        mPauseBtn
                                .setBackgroundResource(R.drawable.play_voice_pause_selector);
                        setPlayState(mListAdapter.mPlayingPid, true, false);
                        mListAdapter.changeData(mMsgs);
                    }

                }
                break;
            case R.id.chat_close:
                if (mOutDialog != null && mOutDialog.isShowing()) {
                    mOutDialog.dismiss();
                }
                break;
            // Opens the external app when it is installed, using the expert info's install action,
            // or otherwise opens the uninstall address as a page.
            case R.id.chat_ok:
                try {
                    if (checkZJYhasInstall()) {
                        jumpOut(mEInfo.getInstall());
                    } else {
                        startActivity(Utils.getAction(mEInfo.getUninstall(), this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mOutDialog != null && !isFinishing()) {
                    mOutDialog.dismiss();
                }
                break;
            case R.id.chat_exit:
                finish();
                break;

            // 以下为上课提示
            case R.id.dialog_live_close:
                if (liveDialog != null) {
                    liveDialog.dismiss();
                }
                break;
            // Plays the newest voice from the first batch by calling the AudioPlay handler
            // directly, with touch false so that the list scrolls to it.
            case R.id.dialog_live_new:
                if (liveDialog != null) {
                    liveDialog.dismiss();
                }
                if (mLastAudio != null) {
                    firstVoice = true;
                    mPauseBtn.setTag(Boolean.valueOf(true));
                    mPauseBtn.setBackgroundResource(R.drawable.play_voice_selector);
                    onEventMainThread(new HideKeyBoard());
                    onEventMainThread(new AudioPlay(mLastAudio.getPid(), mLastAudio.getUrl(), getClass(), false));
                }
                break;
            // Starting from the first voice reuses the pause-button path with firstVoice set.
            case R.id.dialog_live_from_first:
                if (liveDialog != null) {
                    liveDialog.dismiss();
                }
                firstVoice = true;
                mPauseBtn.setTag(Boolean.valueOf(true));
                mPauseBtn.performClick();
                break;
            // 以下为上传图片选择框
            case R.id.dialog_one:
                if (mPhotoDialog != null && !isFinishing()
                        && mPhotoDialog.isShowing())
                    mPhotoDialog.dismiss();
                useCamera();
                break;
            case R.id.dialog_two:
                if (mPhotoDialog != null && !isFinishing()
                        && mPhotoDialog.isShowing())
                    mPhotoDialog.dismiss();
                useGrallery();
                break;
            case R.id.dialog_three:
                if (mPhotoDialog != null && !isFinishing()
                        && mPhotoDialog.isShowing())
                    mPhotoDialog.dismiss();
                break;
            // Sends STOP or START over the socket and flips mClassState and the button text, then
            // falls through into the next case so the dialog is dismissed.
            case R.id.umeng_update_id_cancel: // 发送直播
                if (mClassState == START) {
                    try {
                        mConnection.sendTextMessage(Utils
                                .sendMessage(Utils.MT.STOP, "81"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mClassState = UNSTART;
                    mVoiceIv.setText("开始直播");
                } else if (mClassState == UNSTART) {
                    try {
                        mConnection.sendTextMessage(Utils
                                .sendMessage(Utils.MT.START, "80"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mClassState = START;
                    mVoiceIv.setText("结束直播");
                }
            case R.id.umeng_update_id_ok:
                if (mOutDailog != null && !isFinishing()) {
                    mOutDailog.dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 停止播放
     */
    private void stopPlayOption() {
        // Pauses the player and clears the playing flags while keeping mPlayingPid, so the next
        // pause-button tap resumes the same voice.
        mListAdapter.isPlaying = false;
        mPauseBtn
                .setBackgroundResource(R.drawable.play_voice_selector);
        CustomMediaPlayer.getInstance().pouseAudio();
        setPlayState(mListAdapter.mPlayingPid, false, false);
        mListAdapter.changeData(mMsgs);
    }

    // 录音
    private void onVoiceClick() {
        if (isVideo) {
            // 发送直播
            if (mOutDailog == null) {
                mOutDailog = new OutDailog(StudyClassActivty.this);
            }
            if (mClassState == START) {
                mOutDailog.showDialog("是否结束本次直播?", StudyClassActivty.this);
            } else {
                mOutDailog.showDialog("是否开始直播?", StudyClassActivty.this);
            }
        } else {
            EventBus.getDefault().post(new HideKeyBoard());
            voiceLayoutBack();
            mInputEt.clearFocus();
            if (mVoiceLayout.getVisibility() == View.VISIBLE) {
                try {
                    if (mAudioRec != null)
                        mAudioRec.cancelVoice();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mVoiceLayout.setVisibility(View.GONE);
            } else {
                mVoiceLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only when no height came from the application: the slide area height becomes half
        // the display width, for example 540 px on a 1080 px-wide screen, and 500 ms later the
        // input bar is measured and the slides expand.
        if (mImgLP == null || mHeight == 0) {
            mHeight = Utils.getDisplayWidth(this) / 2;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mInputHeight = mInputLayout.getY();
                    setViewagerHeight(false);
                }
            }, 500);
        }
        if (mInputHeight == 0)
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mInputHeight = mInputLayout.getY();
                }
            }, 500);
    }

    /**
     * Shows "1/N" for N slides; it requires mPaths to be non-null.
     */
    private void setRequstDraw() {
        mPageSize.setText("1" + "/" + mPaths.length);
    }

    /**
     * Animates the slide container's "height" property through AutoLayoutParams over 100 ms, down
     * to 24 dp when collapsing or up to mHeight when expanding, and updates the toggle label.
     */
    private void setViewagerHeight(boolean hide) {// 隐藏
        try {
            ObjectAnimator oa = null;
            if (hide) {
                oa = ObjectAnimator.ofInt(
                        new AutoLayoutParams(mImgLayout),
                        "height", Utils.dip2px(24, this));
            } else {
                oa = ObjectAnimator.ofInt(
                        new AutoLayoutParams(mImgLayout),
                        "height", mHeight);
            }
            oa.setDuration(100);
            oa.start();
            if (hide) {
                mMoveBtn.setText("展开 ↓");
            } else {
                mMoveBtn.setText("收起 ↑");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!hide) {
                // On the first expand with more than one slide, the arrow hint blinks after 120
                // ms; isPPTGuide keeps it to once.
                if (!isPPTGuide && (mPaths != null) && (mPaths.length > 1)) {
                    isPPTGuide = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pptTips();
                        }
                    }, 120);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean setViewagerHeight() {
        boolean result = false;
        // A current height below mHeight counts as collapsed, so the area expands; otherwise it
        // collapses and true is returned.
        if (mHeight > mImgLayout.getLayoutParams().height) { // 展开
            setViewagerHeight(false);
        } else {
            setViewagerHeight(true);
            result = true;
        }
        return result;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Shows the 1-based page, for example "3/10" at position 2. An expert's page changes are
        // also sent to the room so that listeners follow through cmd 6.
        mPageSize.setText((position + 1) + "/" + mPaths.length);
        if (canVoice) {
            try {
                mConnection.sendTextMessage(Utils.sendMessage(
                        Utils.MT.LOOPIC, "" + position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the soft keyboard and the expression panel; if the voice panel was open it is closed
     * and the recorder UI reset.
     */
    public void onEventMainThread(HideKeyBoard hind) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
            mInputEt.clearFocus();
            mExpressionLayout.setVisibility(View.GONE);
            if (mVoiceLayout.getVisibility() == View.VISIBLE) {
                mVoiceLayout.setVisibility(View.GONE);
                voiceLayoutBack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A start tick swaps the record button for the progress ring. The remaining seconds are shown,
     * and at 0 checking the stop button triggers onCheckedChanged, which stops the recorder.
     */
    public void onEventMainThread(Time time) {
        if (time == null || time.cls == null
                || !time.cls.getName().equals(getClass().getName()))
            return;
        if (time.start) {
            stopWaite();
            mVoiceBtn.setVisibility(View.INVISIBLE);
            mProgressVoice.setVisibility(View.VISIBLE);
            mHalfLastView.setVisibility(View.VISIBLE);
            mHalfBottomView.setVisibility(View.VISIBLE);
            mHalfTopView.setVisibility(View.VISIBLE);
        }
        mSeconds = time.second;
        mSurplusTv.setText(mSeconds + "");
        if (mSeconds == 0) {
            if (!mStopBtn.isChecked()) {
                mStopBtn.setChecked(true);
            }
            toastError("录音结束");
        }
    }

    public void onEventMainThread(ManagerMessage message) {
        if (message == null || message.cls == null
                || !message.cls.getName().equals(getClass().getName()))
            return;
        // MESSAGE asks the server to delete the message with the given pid; USER asks it to remove
        // the user and remembers the pid in mDeletePid.
        if (message.type == ManagerMessage.ManagerType.MESSAGE) {
            String pid = message.id;
            if (mConnection != null && mConnection.isConnected()) {
                try {
                    mConnection.sendTextMessage(Utils.sendMessage(Utils.MT.DELETE_MSG, pid));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (message.type == ManagerMessage.ManagerType.USER) {
            String pid = message.id;
            mDeletePid = pid;
            if (mConnection != null && mConnection.isConnected()) {
                try {
                    mConnection.sendTextMessage(Utils.sendMessage(Utils.MT.DELETE_USER, pid));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onEventMainThread(VoiceSize size) {
        if (size == null || size.cls == null
                || !size.cls.getName().equals(getClass().getName()))
            return;
        if (size != null) {
            // Volume levels below 4 show the short icon, 4 to 13 the middle icon, and 14 or more
            // the long icon.
            if (size.size < 4) {
                mVloumeRightIv.setBackgroundResource(R.drawable.voice_icon__short);
                mVloumeLeftIv.setBackgroundResource(R.drawable.voice_icon__short);
            } else if (size.size < 14) {
                mVloumeRightIv.setBackgroundResource(R.drawable.voice_icon__middle);
                mVloumeLeftIv.setBackgroundResource(R.drawable.voice_icon__middle);
            } else {
                mVloumeRightIv.setBackgroundResource(R.drawable.voice_icon__length_);
                mVloumeLeftIv.setBackgroundResource(R.drawable.voice_icon__length_);
            }
        }
    }

    public void onEventMainThread(VoiceResule result) {
        if (result == null || result.cls == null
                || !result.cls.getName().equals(getClass().getName()))
            return;
        // A failed recognition stops the recorder and stores a fixed failure text; either way the
        // recording's length is measured next.
        if (result.success) {
            mVoiceText = result.resule;
        } else {
            toastError("录音结束");
            mAudioRec.stopVoice();
            mVoiceText = "识别失败";
        }

        try {
            // A short-lived MediaPlayer is prepared on the cached voice.wav only to read its
            // duration in ms, which becomes the progress maximum before the player is released.
            MediaPlayer mMediaPlayer = new MediaPlayer();
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mMediaPlayer.setDataSource(ImageLoader.getInstance().getDiskCache()
                    .getDirectory().getPath() + "/voice.wav");
            mMediaPlayer.prepare();
            // 获取播放长度
            mVoiceLong = mMediaPlayer.getDuration();
            mMediaPlayer.release();
            mProgressVoice.setMax(mVoiceLong);
            if (!mStopBtn.isChecked()) {
                mStopBtn.setChecked(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        stopWaite();
    }

    /**
     * Each teardown step is wrapped separately because the recorder, timer and video player may
     * never have been created. Reconnection is turned off before the played pids are saved.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PMApplication.getInstance().interrDownLoad();
        ACTIVITY = null;
        try {
            mAudioRec.cancelVoice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mTimerProgress.cancel();
            mTimerProgress = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mConnection != null && mConnection.isConnected()) {
            mConnection.disconnect();
        }
        mConnection.reConnecotion = false;
        PreferenceUtils.setReadAudioPid(readPids, mTid);
        try {
            CustomMediaPlayer.getInstance().relasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mPlayer.unRegistConext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles every server frame. With http true the text is an HTTP body whose "res" object is
     * used; otherwise the whole frame is the object. Several fields, such as image, refunduid,
     * title, bottonnav, path and d, are read from the top level of the text in both modes.
     */
    private void praiseJson(String text, boolean http) throws Exception {
        if (TextUtils.isEmpty(text))
            return;
        String newAudioPid = null;
        JSONObject json = null;
        if (http) {
            json = new JSONObject(text).optJSONObject("res");
        } else {
            json = new JSONObject(text);
        }

        if (json == null)
            return;

        // Only HTTP responses can carry a reconnect block. The timer defaults to "1", and with no
        // address the address request is retried after timer × 1000 ms (for example "3" gives 3000
        // ms); with an address, the retry count is reset and the socket connects.
        if (http && json.has("reconnent")) {
            JSONObject conn = json.optJSONObject("reconnent");
            mIP = conn.optString("localip");
            String time = conn.optString("timer");
            if (TextUtils.isEmpty(time))
                time = "1";
            mTitmer = Integer.valueOf(time);
            mAuth = conn.optString("auth");
            String ismtop = conn.optString("ismtop");
            if (!TextUtils.isEmpty(ismtop) && ismtop.equals("1")) {
                isTop = true;
            }
            if (TextUtils.isEmpty(mIP)) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        getConnectionIP();
                    }
                }, (mTitmer * 1000));
            } else {
                mConnection.reConnecotion = true;
                mConnection.recapTimes = 0;
                ConnectionStart();
            }
        }
        int cmd = json.optInt("c");
        // Cmd 11 closes the socket for good and shows the server's message in a notify dialog.
        if (cmd == 11) { // 连接失败
            if (mConnection != null && mConnection.isConnected()) {
                mConnection.disconnect();
            }
            mConnection.reConnecotion = false;
            try {
                String url = json.optJSONObject("d").optString("message");
                Utils.showNotiftDialog(url, this);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (cmd == 1) { // 更新数据
            // 查询ppt
            if (mPaths == null) {
                ArrayList<String> maths = (ArrayList<String>) JsonPraise
                        .opt001ListData(
                                new JSONObject(text).optJSONArray("image"),
                                new TypeToken<List<String>>() {
                                }.getType());
                if ((maths != null) && (maths.size() > 0)) {
                    try {
                        mPaths = maths.toArray(new String[maths.size()]);

                        mAdapter = new VP_PhotoClass(
                                StudyClassActivty.this, mPaths);
                        mImgViewPager.setAdapter(mAdapter);
                        mImgViewPager.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // 查询被屏蔽的人
            try {
                // Blocked uids are rebuilt on each cmd 1, for example ["12","34"] becomes
                // "12__34__"; if the array is missing, the exception leaves an empty buffer for
                // the adapter.
                ArrayList<String> maths = (ArrayList<String>) JsonPraise
                        .opt001ListData(
                                new JSONObject(text).optJSONArray("refunduid"),
                                new TypeToken<List<String>>() {
                                }.getType());
                mRefundNames = new StringBuffer();
                for (int i = 0; i < maths.size(); i++) {
                    mRefundNames.append(maths.get(i) + "__");
                }
                mListAdapter.mRefundNames = mRefundNames;
            } catch (Exception e1) {
                mRefundNames = new StringBuffer();
                mListAdapter.mRefundNames = mRefundNames;
                e1.printStackTrace();
            }

            // Title and page counter are set from the first frame that carries a title.
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = new JSONObject(text).optString("title");
                if (!TextUtils.isEmpty(mTitle))
                    setTitleTitle(mTitle);
                if (mPaths != null && mPaths.length > 0) {
                    setRequstDraw();
                }
            }

            // Room user info is parsed once, and canVoice is fixed from it.
            if (mInfo == null) {
                mInfo = (VoiceUserInfo) JsonPraise.jsonToObj(
                        json.optJSONObject("info").toString(),
                        VoiceUserInfo.class);
                mIsExpert = mInfo.getIsexperts();
                canVoice = "1".equals(mIsExpert);
            }

            String note = json.optString("note");
            if (!TextUtils.isEmpty(note)) {
                mTipsTv.setText(note);
            }
            // 是否能主动发言
            String listener = json.optString("islistener");
            if (!TextUtils.isEmpty(listener) && listener.equals("1"))
                isListener = true;

            // 是否被屏蔽
            String hasRefund = json.optString("isrefund");
            if (!TextUtils.isEmpty(hasRefund) && hasRefund.equals("0"))
                isRefund = true;

            // 获取课程状态
            int state = json.optInt("isvideo");

            // The raw isvideo number becomes the class state, compared below against UNSTART,
            // START, STOP and REPLAY.
            mClassState = state;

            // 是否能说话
            String isspeak = json.optString("isspeak");
            if (!TextUtils.isEmpty(isspeak) && isspeak.equals("0"))
                isSpeak = true;
            if (isSpeak) {
                mInputLayout.setVisibility(View.GONE);
            }
            mListAdapter.setSpeak(isspeak);

            // 获取导航命令
            ArrayList<Action_More> mGridData = (ArrayList<Action_More>) JsonPraise
                    .opt001ListData(
                            new JSONObject(text).optJSONArray("bottonnav"),
                            new TypeToken<List<Action_More>>() {
                            }.getType());
            // The navigation grid uses one column per server item.
            mGridView.setNumColumns(mGridData.size());
            mGridAdapter.changeData(mGridData);
            String ismtop = json.optString("ismtop");
            if (!TextUtils.isEmpty(ismtop) && ismtop.equals("1")) {
                isTop = true;
            }
            palytip = json.optString("palytip");
            // 安全管理
            if (json.has("manage")) {
                ManagerTv tv = (ManagerTv) JsonPraise.jsonToObj(json.getJSONObject("manage").toString(), ManagerTv.class);
                if (tv != null) {
                    setTitleRight(tv.getTitle(), this);
                    mMoreTvs = tv.getList();
                } else {
                    mMoreTvs = null;
                }
            }
            // 分享
            if (mMoreTvs == null && json.has("share")) {
                setTitleRight("分享", this);
                mShare = json.optString("share");
            }
            // 兼职
            try {
                // When present, expert info makes back and the title's left button open the
                // ChatOutDailog.
                mEInfo = (Expertinfo) JsonPraise.jsonToObj(json.optJSONObject("expertinfo").toString(), Expertinfo.class);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // 直播状态与上传路径
            try {
                if (isVideo) {
                    if (!TextUtils.isEmpty(mIsExpert) && "1".equals(mIsExpert)) {
                        mTeacherVideoLayout.setVisibility(View.VISIBLE);
                    }
                    // In live-video mode the expert sees the video layout, and on API 17 and above
                    // the voice button text follows the state: start, end (with the pause icon),
                    // or ended for any other value.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (mClassState == UNSTART) {
                            mVoiceIv.setText("开始直播");
                        } else if (mClassState == START) {
                            mVoiceIv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.pause_icon), null, null);
                            mVoiceIv.setText("结束直播");
                        } else {
                            mVoiceIv.setText("已结束");
                        }
                    }
                }

                // The path block is read while either upload URL is empty. It provides the upload,
                // pay, live, recording, flower and delete URLs, and the flower and delete URLs are
                // prefixed with ActionURL.IP.
                if (TextUtils.isEmpty(mUpLoadPic) || TextUtils.isEmpty(mUpLoadVoiceURL)) {
                    json = new JSONObject(text).optJSONObject("path");
                    mUpLoadPic = json.optString("picurl");// 上传图片路径
                    mUpLoadVoiceURL = json.optString("fileurl"); // 上传语音路径
                    mPayURL = json.optString("payurl");
                    mRtmpUrl = json.optString("livepath");
                    mVideoUrl = json.optString("recordingpath");
                    mFlowerPath = ActionURL.IP + json.optString("starurl");
                    mDeleteUrl = ActionURL.IP + json.optString("delurl");
                    mListAdapter.mBoxUID = mDeleteUrl;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // 初始化播放器
            if (isVideo && !TextUtils.isEmpty(mIsExpert) && "0".equals(mIsExpert)
                    && (mClassState == START || mClassState == REPLAY)) {
                initVideoPlayer();
            }
            // 初始化话题
            if (mConnection.isConnected() && !http) {
                if (mMsgs != null && mMsgs.size() > 0) {
                    mPid = Integer.valueOf(mMsgs.get(mMsgs.size() - 1).getPid());
                } else {
                    mPid = 0;
                }
                mConnection.sendTextMessage(Utils.sendMessage(
                        Utils.MT.PULLING, "" + mPid));
            }
            first = true;
        } else if (cmd == 2) { // 更新话题
            if (mConnection.isConnected() && !http) {
                mConnection.sendTextMessage(Utils.sendMessage(
                        Utils.MT.PULLING, "" + mPid));// 发送上一个话题的消息ID
            }
        } else if (cmd == 92) { // 提示消息
            toastError(json.optString("d"));
        } else if (cmd == 6) { // 切换图片
            try {
                mPagePosion = Integer.valueOf(json.optString("d"));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                if (!canVoice && mImgViewPager != null) {
                    mImgViewPager.setCurrentItem(mPagePosion);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (cmd == 3) { // 话题消息
            // Cmd 3 is a batch of messages; any pull-down refresh is finished first.
            if(mRefreshView != null && mRefreshView.isRefreshing()){
                mRefreshView.onRefreshComplete();
            }
            int msgSize = 0;
            boolean autoPick_ = false;
            boolean before = false;
            boolean last = false;
            boolean hidden = true;
            if (mMsgs == null)
                mMsgs = new ArrayList<TalkMessage>();
            try {
                ArrayList<TalkMessage> msgs = (ArrayList<TalkMessage>) JsonPraise.opt001ListData(new JSONObject(text).optJSONArray("d"), new TypeToken<List<TalkMessage>>() {
                }.getType());
                if (msgs == null || msgs.size() <= 0)
                    return;
                // 综合处理,展示数据
                // 1. 添加话题对象
                // 2. 根据pid判断,当前消息是否下拉刷新的消息
                try {
                    int size = msgs.size();
                    String uid = PreferenceUtils.getUid();
                    // The batch is placed by comparing its last pid with the list. A negative pid
                    // takes over the list's last pid and is appended; a larger pid is appended; a
                    // pid smaller than the first row is prepended as history. Anything else
                    // overlaps and is dropped. For list pids 40 to 60: 75 appends, 30 prepends, 50
                    // ends here.
                    if (mMsgs.size() > 0) {
                        // Records whether the list was scrolled to its last row before the batch,
                        // which decides the scrolling below.
                        if(mPouseListView.getLastVisiblePosition() >= (mMsgs.size()-1))
                        {
                            // 列表停在最后一条
                            last = true;
                        }

                        int maxPid_ = Integer.valueOf(msgs.get(msgs.size() - 1).getPid());
                        int maxpid = Integer.valueOf(mMsgs.get(mMsgs.size() - 1).getPid());
                        int minpid = Integer.valueOf(mMsgs.get(0).getPid());
                        if (maxPid_ < 0) { // 消息未刷新
                            String s = mMsgs != null && mMsgs.size() > 0 ? mMsgs.get(mMsgs.size() - 1).getPid() : "0";
                            msgs.get(msgs.size() - 1).setPid(s);
                            before = false;
                        } else if (maxPid_ > maxpid) { // 后加数据
                            before = false;
                        } else if (maxPid_ < minpid) { // 前加数据
                            before = true;
                        } else {
                            return;
                        }
                    } else {
                        // The first batch for an empty list counts as the initial load.
                        autoPick_ = true;
                    }
                    // Tags each message with the user id; outside video mode, the play button
                    // appears with the first expert voice (type "4", isexperts "1") if it was
                    // hidden.
                    hidden =  mPauseBtn.getVisibility() != View.VISIBLE;
                    for (int j = 0; j < size; j++) {
                        TalkMessage msg = msgs.get(j);
                        msg.setMessageOfTid(uid);
                        if(isVideo)
                            continue;

                        if(!hidden)
                            continue;

                        if(TextUtils.isEmpty(msg.getType()))
                            continue;
                        if(msg.getType().equals("4") && msg.getIsexperts().equals("1")) {
                            hidden = false;
                            mPauseBtn.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 判断更新是否包含语音
                ArrayList<TalkMessage> res = new ArrayList<TalkMessage>();
                int length = msgs.size();
                for (int i = 0; i < length; i++) {
                    if (!TextUtils.isEmpty(msgs.get(i).getType()) && msgs.get(i).getType().equals("2"))
                        // 消息中的图片
                        res.add(msgs.get(i));
                    else if (!TextUtils.isEmpty(msgs.get(i).getType()) && msgs.get(i).getType().equals("4"))
                        newAudioPid = msgs.get(i).getPid();
                }

                // 上一条语音不存在,且播放进度不存在
                if (mMsgs.size() == 0 && TextUtils.isEmpty(PreferenceUtils.getLastVoicePid(mTid))) {
                    for (int i = length - 1; i >= 0; i--) {
                        if (!TextUtils.isEmpty(msgs.get(i).getType()) && msgs.get(i).getType().equals("4")) {
                            mLastAudio = msgs.get(i);
                            break;
                        }
                    }
                }
                // 删除本地创建
                for (int i = 0; i < mMsgs.size(); i++) {
                    TalkMessage msg = mMsgs.get(i);
                    if (msg.isLocal()) {
                        for (int j = 0; j < res.size(); j++) {
                            if (!TextUtils.isEmpty(msg.getTempUrl())
                                    && res.get(j).getMessage()
                                    .equals(msg.getTempUrl())) {
                                mMsgs.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                }

                // Stops the progress timer once no local row is left: the loop stops at the first
                // local row and cancels the timer on reaching the last index without one. An empty
                // list leaves the timer running.
                int size = mMsgs.size();
                for (int i = 0; i < size; i++) {
                    if (mMsgs.get(i).isLocal()) {
                        break;
                    } else {
                        if (i == size - 1) {
                            try {
                                mTimerProgress.cancel();
                                mTimerProgress = null;
                                mTask = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

                // Prepended history records its count so that the view can stay on the row that
                // was first before.
                if (before) {
                    msgSize = msgs.size();
                    mMsgs.addAll(0, msgs);
                } else {
                    mMsgs.addAll(msgs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 设置阅读状态
            Utils.setReadMsg(mMsgs, readPids);
            mListAdapter.changeData(mMsgs);
            stopWaite();
            // The scroll position is kept when the user is not typing, the load is not the initial
            // one (unless isTop), and the user was not at the bottom or a voice is playing.
            // Prepends then jump to the old first row and an isTop initial load jumps to the top;
            // otherwise the list scrolls to its last row after 100 ms.
            if (!autoPick && (isTop || !autoPick_) && (!last || CustomMediaPlayer.getInstance().isPlaying())) {
                if (before) {
                    mPouseListView.setSelection(msgSize);
                } else if (isTop && autoPick_) {
                    mPouseListView.setSelection(0);
                }
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPouseListView.setSelection(mPouseListView.getCount() - 1);
                    }
                }, 100);
            }
            // The newest pid becomes mPid for the next pull.
            if (mMsgs != null && mMsgs.size() > 0) {
                String pid = mMsgs.get(mMsgs.size() - 1).getPid();// 更新标示
                if (!TextUtils.isEmpty(pid)) {
                    mPid = Integer.valueOf(pid);
                }
            }
            // A listener who had finished every voice resumes with a newly arrived one.
            // mPlayingPid is set to the row before it, so playNextAudio(false) advances to it. For
            // example, with rows 80 (text) and 81 (new voice), "80" is set and 81 plays.
            if (!TextUtils.isEmpty(newAudioPid) && !CustomMediaPlayer.getInstance().isPlaying() && isListener && hasPlayAll && !TextUtils.isEmpty(mIsExpert) && mIsExpert.equals("0")) {
                String pid = null;
                for (int i = 0, size = mMsgs.size(); i < size; i++) {
                    TalkMessage msg = mMsgs.get(i);
                    if (msg.getPid().equals(newAudioPid)) {
                        mVoicePosition = i;
                        mListAdapter.mPlayingPid = pid;
                        playNextAudio(false);
                        break;
                    }
                    pid = msg.getPid();
                }
            }
            if (!TextUtils.isEmpty(newAudioPid) && !hasTipsVis && !isVideo) {
                hasTipsVis = true;
                mTipsTv.setVisibility(View.VISIBLE);
            }
            // A room with palytip "1" and no saved progress offers the class-start dialog.
            // Otherwise, a non-expert outside video mode gets one automatic pause-button click
            // after 1500 ms, guarded by the button tag.
            if (!TextUtils.isEmpty(newAudioPid) && "1".equals(palytip) && TextUtils.isEmpty(PreferenceUtils.getLastVoicePid(mTid))) {
                if (liveDialog == null || !liveDialog.isShowing()) {
                    createLiveDialog();
                }
            }
            else if ((TextUtils.isEmpty(mIsExpert) || mIsExpert.equals("0")) && !isVideo) {
                if (firstVoice && mPauseBtn.getVisibility() == View.VISIBLE && !canVoice) {
                    if (mPauseBtn.getTag() != null && (Boolean) mPauseBtn.getTag()) {
                        mPauseBtn.setTag(Boolean.valueOf(false));
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mPauseBtn.performClick();
                            }
                        }, 1500);
                    }
                }
            }
        } else if (cmd == 12) { // 权限没有效验通过
            // Cmd 12 means the auth was rejected: the socket closes without reconnecting and a
            // relogin request is sent, whose reply onSuccess turns into a new connection.
            if (mConnection != null && mConnection.isConnected()) {
                mConnection.disconnect();
            }
            mConnection.reConnecotion = false;
            getConnectionAuth();
        } else if (cmd == 80) {// 视频开始播放
            if (isVideo) {
                if (closeImg) {
                    closeImg = false;
                    setViewagerHeight(false);
                }
                initVideoPlayer();
            } else {
                mPauseBtn.performClick();
            }

        } else if (cmd == 81) {// 视频停止播放
            if (isVideo) {
                if (mPlayer != null) {
                    mPlayer.stopPlay();
                }
            }
        } else if (cmd == 200) { // 删除话题
            // Cmd 200 shows the server's message and removes the first row whose pid matches.
            JSONObject dJson = json.optJSONObject("d");
            String msg = dJson.optString("message");
            String pid = dJson.optString("pid");
            if (!TextUtils.isEmpty(msg)) {
                toastError(msg);
            }
            if (!TextUtils.isEmpty(pid)) {
                int size = mMsgs.size();
                for (int i = 0; i < size; i++) {
                    if (mMsgs.get(i).getPid().equals(pid)) {
                        mMsgs.remove(i);
                        mListAdapter.changeData(mMsgs);
                        return;
                    }
                }
                return;
            }
        } else if (cmd == 150) { // 自动播放语音
            // Cmd 150 starts voice playback through the pause button when nothing is playing.
            if (!CustomMediaPlayer.getInstance().isPlaying()) {
                try {
                    mPauseBtn.performClick();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else if (cmd == 100) { // 更新导航
            // Cmd 100 replaces the navigation items, ignoring an empty list.
            ArrayList<Action_More> mGridData = (ArrayList<Action_More>) JsonPraise
                    .opt001ListData(
                            new JSONObject(text).optJSONArray("d"),
                            new TypeToken<List<Action_More>>() {
                            }.getType());
            if (mGridData == null || mGridData.size() == 0) {
                return;
            }
            mGridView.setNumColumns(mGridData.size());
            mGridAdapter.changeData(mGridData);
        }
    }

    /**
     * 使用照相机
     */
    private void useCamera() {
        // 直接调用系统的照相程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 指定的图片文件
        mTempFile = new File(FileUtils.getFilePath(ImageLoader.getInstance()
                .getDiskCache().getDirectory().getPath()));

        // The camera writes to mTempFile, which the 110 branch of onActivityResult uploads; the
        // same path is used to find the placeholder later.
        Uri imageFileUri = FileUtils.getOutFileUri(mTempFile);

        // 指定存放拍摄照片的位置
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 110);
    }

    /**
     * 使用相册
     */
    private void useGrallery() {
        // The picked image is handled in onActivityResult under request code 1, which passes its
        // path to PreviewActvity; the "uploadPic" event handler below performs the upload.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * 上传语音
     */
    private void uploadVoice() {
        try {
            if (!Utils.isNetWorkConnected(getApplication())) {
                Utils.toastError(this, "没有网络连接");
                stopWaite();
                return;
            }
            startWaite();
            RequestParams params = new RequestParams();
            // The recording in the cache folder is renamed to a timestamped name; the retry in the
            // upload callback reads that same mVoiceName.
            File voice = new File(ImageLoader.getInstance()
                    .getDiskCache().getDirectory().getPath()
                    + "/voice.wav");
            mVoiceName = ImageLoader.getInstance().getDiskCache()
                    .getDirectory().getPath()
                    + "/"
                    + System.currentTimeMillis() + "voice.wav";
            File newFile = new File(mVoiceName);
            voice.renameTo(newFile);
            params.put("Filedata", newFile);
            PMApplication.getInstance().useHttp(this, params, mUpLoadVoiceURL,
                    mUploadPic_);
        } catch (Exception e) {
            mSendBtn.setEnabled(true);
            stopWaite();
            toastError("文件获取失败,请重试");
            e.printStackTrace();
        }
    }

    // 上传图片回调
    private HttpResponse mUploadPic_ = new HttpResponse() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, final Object response,
                              final String action) {
            if (!TextUtils.isEmpty(mUpLoadPic)
                    && action.contains(mUpLoadPic)) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            String url = new JSONObject(response.toString())
                                    .optJSONObject("res").optString("pics");
                            String readlyUrl = new JSONObject(response.toString())
                                    .optJSONObject("res").optString("src");
                            // Picture uploads carry the local path after "&mytemp=" in the action,
                            // for example "...&mytemp=/cache/1.jpg" gives "/cache/1.jpg", which
                            // sendPic uses to find the placeholder row.
                            String src = action.split("&mytemp=")[1];
                            if (ACTIVITY != null) {
                                sendPic(url, src,readlyUrl);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else if (!TextUtils.isEmpty(mUpLoadVoiceURL)
                    && action.contains(mUpLoadVoiceURL)) { // 语音
                mSendBtn.setEnabled(true);
                try {
                    String voicepaths = new JSONObject(response.toString())
                            .optJSONObject("res").optString("voicepaths");


                    // An empty voicepaths reply triggers one retry with the same file; a second
                    // empty reply reports failure and clears uploadRetry.
                    if (TextUtils.isEmpty(voicepaths)) {
                        if (uploadRetry) {
                            uploadRetry = false;
                            toastError("语音文件上传失败");
                            stopWaite();
                            return;
                        }
                        uploadRetry = true;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    RequestParams params = new RequestParams();
                                    File newFile = new File(mVoiceName);
                                    params.put("Filedata", newFile);
                                    PMApplication.getInstance().useHttp(
                                            StudyClassActivty.this, params,
                                            mUpLoadVoiceURL, mUploadPic_);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        stopWaite();
                        uploadRetry = false;
                        // The audio message carries the server path, a fixed recognition text and
                        // whole seconds, for example 4300 ms sends "4".
                        mConnection.sendTextMessage(Utils.sendMessage(
                                Utils.MT.AUDIO, voicepaths, "不能识别",
                                ""
                                        + (mVoiceLong / 1000)));
                        mInputEt.requestFocus();
                        // The voice panel is open at this point, so onVoiceClick closes it and
                        // cancels the recorder.
                        onVoiceClick();
                    }
                } catch (Exception e) {
                    stopWaite();
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              String action) {
            stopWaite();
            mHalfBottomView.setVisibility(View.GONE);
            mHalfTopView.setVisibility(View.GONE);
            mSendBtn.setEnabled(true);
            toastError("网络异常,请重试上传");
        }

        @Override
        public void onNetWorkError() {
            stopWaite();
        }

    };

    /**
     * Clearing the group tag before checking the start button makes the resulting voice_start
     * callback skip preview playback; the rest restores the idle recorder layout and the full
     * countdown.
     */
    private void voiceLayoutBack() {
        CustomMediaPlayer.getInstance().pouseAudio();
        if (mAudioRec != null) {
            mAudioRec.cancelVoice();
        }
        mPauseBtn.setBackgroundResource(R.drawable.play_voice_selector);
        if (mListAdapter != null) {
            mListAdapter.isPlaying = false;
        }
        mControlRg.setTag(null);
        mStartBtn.setChecked(true);
        mProgressVoice.setVisibility(View.INVISIBLE);
        mProgressVoice.setSpinning();
        mVoiceBtn.setVisibility(View.VISIBLE);
        mAcLayout.setVisibility(View.INVISIBLE);
        mHalfBottomView.setVisibility(View.GONE);
        mHalfTopView.setVisibility(View.GONE);
        mHalfLastView.setVisibility(View.GONE);
        mVolumeLayout.setVisibility(View.VISIBLE);
        mSurplusTv.setText(AudioRec.maxTime + "");
        mPauseBtn.setEnabled(true);
        mSendBtn.setEnabled(true);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus collapses the slides (outside video), closes the voice panel and scrolls
        // to the bottom after 250 ms. Losing focus re-expands the slides unless the user collapsed
        // them.
        if (hasFocus) {
            if (PreferenceUtils.getVisitorMode()) {
                mInputEt.clearFocus();
                intentTo(StudyClassActivty.this, LoginSwipeActivity.class, null);
            } else {
                autoPick = true;
                if (!isVideo) {
                    setViewagerHeight(true);
                }
                if (mVoiceLayout.getVisibility() == View.VISIBLE) {
                    mVoiceLayout.setVisibility(View.GONE);
                    voiceLayoutBack();
                }
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPouseListView.setSelection(mPouseListView.getCount() - 1);
                        }
                    }, 250);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            autoPick = false;
            if (!closeImg) {
                setViewagerHeight(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ExpressionUtils.workExpression(StudyClassActivty.this, mInputEt, position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Back first closes the full-screen view, then the open panels. While the out dialog is
        // showing the key is consumed. Otherwise expert info opens the out dialog; without it the
        // socket closes without reconnecting and the activity finishes after 100 ms.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && findView(R.id.class_full_screen).getVisibility() == View.VISIBLE) {
            findView(R.id.class_full_screen).setVisibility(View.GONE);
        } else if (mOutDialog != null && mOutDialog.isShowing()) {
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                && (mExpressionLayout.getVisibility() == View.VISIBLE || mVoiceLayout.getVisibility() == View.VISIBLE)) {
            mExpressionLayout.setVisibility(View.GONE);
            mVoiceLayout.setVisibility(View.GONE);
            voiceLayoutBack();
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mEInfo != null) {
                    initDialog();
                    mOutDialog.showDialog(mEInfo, StudyClassActivty.this);
                    return result;
                }
                ACTIVITY = null;
                if (mConnection != null) {
                    mConnection.reConnecotion = false;
                    mConnection.disconnect();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);

            }
            result = super.onKeyDown(keyCode, event);
        }
        return result;


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each selected material of type "7" is sent as a picture message, each in its own post 50
        // ms later.
        if (requestCode == SOURCE_BEFORE && resultCode == SOURCE_AFTER) {
            if (data != null) {
                try {
                    final ArrayList<SourceRes> res = (ArrayList<SourceRes>) data.getExtras().getSerializable("select");
                    if (res != null && res.size() > 0) {
                        for (int i = 0; i < res.size(); i++) {
                            if (res.get(i).getType().equals("7")) {
                                final int finalI = i;
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            mConnection.sendTextMessage(
                                                    Utils.sendMessage(Utils.MT.PIC,
                                                            res.get(finalI).getPath()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 50);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // For the other results a daemon timer starts, at most one at a time. Every 1000 ms it
            // adds 0 to 9 percent to each local row that has a bound view, capped at 99, so 95 + 7
            // shows 99%. Rows marked failed keep their text.
            if (mTimerProgress == null) {
                mTimerProgress = new Timer(true);
                mTask = new TimerTask() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        if (mMsgs != null) {

                            for (int i = 0; i < mMsgs.size(); i++) {
                                if (mMsgs.get(i).isLocal() && mMsgs.get(i).getTv() != null) {
                                    int sum = mR.nextInt(10);
                                    TalkMessage msg = mMsgs.get(i);
                                    int progress = msg.getProgress() + sum;
                                    if (progress >= 99) {
                                        msg.setProgress(99);
                                    } else {
                                        msg.setProgress(progress);
                                    }
                                    try {
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (!msg.isFaile()) {
                                                    TextView tv = (TextView) msg.getTv();
                                                    tv.setText(msg.getProgress() + "%");
                                                }

                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                            }
                        });
                    }
                };
                mTimerProgress.schedule(mTask, 0, 1000);
            }

            if (requestCode == 110 && resultCode == RESULT_OK) // 获得照相得到的资源
            { // 获取对应的地址
                try {
                    RequestParams params = new RequestParams();
                    EventBus.getDefault().post(new BaseEvent_("uploadCameraPic"));
                    params.put(
                            "Filedata",
                            PictureUtil.bitmapToString(mTempFile.getPath()),
                            System.currentTimeMillis() + ".jpg");
                    PMApplication
                            .getInstance()
                            .useHttp(
                                    StudyClassActivty.this,
                                    params,
                                    mUpLoadPic + "&mytemp="
                                            + mTempFile.getPath(), mUploadPic_);

                    TalkMessage msg = new TalkMessage();
                    msg.setType("2");
                    msg.setIsuser("1");
                    msg.setIsLocal(true);
                    if (mInfo != null) {
                        msg.setAvatar(mInfo.getAvatar());
                        msg.setUsername(mInfo.getUsername());
                        msg.setUid(mInfo.getUid());
                    }
                    msg.setMessage("file://" + mTempFile.getPath());
                    mMsgs.add(msg);
                    mListAdapter.changeData(mMsgs);
                    // 滚到底部
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mPouseListView.setSelection(mPouseListView.getCount() - 1);
                        }
                    }, 250);

                } catch (Exception e) {
                    toastError("文件获取失败,请重试");
                    e.printStackTrace();
                }
            }
            // 发送图片
            if (data != null && requestCode == 1 && resultCode == RESULT_OK) {
                String path = Utils.getRealFilePath(StudyClassActivty.this,
                        data.getData());
                Intent intent = new Intent(StudyClassActivty.this, PreviewActvity.class);
                intent.putExtra("path", path);
                startActivity(intent);
            }
        }
    }


    /**
     * Sends the server's picture URL to the room and stores the server src on the matching
     * placeholder, so the echoed cmd 3 batch can remove it.
     */
    private void sendPic(String url, String src, String realy) throws Exception {
        String[] urls = new String[1];
        urls[0] = url;
        mConnection.sendTextMessage(Utils.sendMessage(Utils.MT.PIC, url));
        // 替换本地图片地址
        for (int i = 0; i < mMsgs.size(); i++) {
            if (mMsgs.get(i).isLocal()
                    && ("file://" + src).equals(mMsgs.get(i).getMessage())) {
                mMsgs.get(i).setTempUrl(realy);
                break;
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Action id 4 is the keyboard's send action, which presses the send button; returning
        // false leaves the event unconsumed.
        if (actionId == 4) {
            mSendBtnMgs.performClick();
        }
        return false;
    }

    public void onEventMainThread(JumpOut jo) {
        try {
            if (checkZJYhasInstall()) {
                jumpOut(jo.getMsg().getInstall());
            } else {
                startActivity(Utils.getAction(jo.getMsg().getUninstall(), this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(BaseEvent_ event) {
        // Uploads a previewed picture like the camera path, but the placeholder's avatar, name and
        // uid are then overwritten with the application-level values.
        if (event.action.equals("uploadPic")) {
            String path = (String) event.getParams("path");
            try {
                RequestParams params = new RequestParams();
                params.put("Filedata", PictureUtil.bitmapToString(path),
                        System.currentTimeMillis() + ".jpg");
                PMApplication.getInstance().useHttp(StudyClassActivty.this,
                        params, mUpLoadPic + "&mytemp=" + path,
                        mUploadPic_);
                TalkMessage msg = new TalkMessage();
                msg.setType("2");
                msg.setIsuser("1");
                msg.setIsLocal(true);
                if (mInfo != null) {
                    msg.setAvatar(mInfo.getAvatar());
                    msg.setUsername(mInfo.getUsername());
                    msg.setUid(mInfo.getUid());
                }
                msg.setAvatar(PMApplication.getInstance().getmHeadUrl());
                msg.setUsername(PMApplication.getInstance().getmNickName());
                msg.setUid(PreferenceUtils.getUid());
                msg.setMessage("file://" + path);
                mMsgs.add(msg);
                mListAdapter.changeData(mMsgs);
                // 滚到底部
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPouseListView.setSelection(mPouseListView.getCount() - 1);
                    }
                }, 250);

            } catch (Exception e) {
                toastError("文件获取失败,请重试");
                e.printStackTrace();
            }

        } else if (event.action.equals("returnAlbum")) {
            useGrallery();
        } else if (event.action.equals("skipFullScreen")) {
            //主动停止播放
            if (CustomMediaPlayer.getInstance().isPlaying()) {
                stopPlayOption();
            }
            currentPicPid = (String) event.getParams("pid");
            picTalkMessage = new ArrayList<TalkMessage>();
            picIndexs = new ArrayList<Integer>();
            for (int i = 0; i < mMsgs.size(); i++) {
                if (!TextUtils.isEmpty(mMsgs.get(i).getType())) {
                    if (mMsgs.get(i).getType().equals("2") && "1".equals(mMsgs.get(i).getIsexperts())) {
                        picTalkMessage.add(mMsgs.get(i));
                        picIndexs.add(i);
                    }

                }
            }
            if (picIndexs.size() != 0) {
                if (picIndexs.get(picIndexs.size() - 1) < mMsgs.size()) {
                    picIndexs.add(mMsgs.size());
                }
            }
            findView(R.id.class_full_screen).setVisibility(View.VISIBLE);
            studyClassFragment = new StudyClassFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.class_full_screen, studyClassFragment, "fullscreen")
                    .commitAllowingStateLoss();

        } else if (event.action.equals("stopPlayScroll")) {
            if (CustomMediaPlayer.getInstance().isPlaying()) {
                stopPlayOption();
            }
        }
    }

    public void onEventMainThread(AudioPlay play) {
        // Only events created for this exact class are handled.
        if (play == null || play.cls != getClass())
            return;
        fraAtPostion = play.postion;
        String url = null;
        int size = mMsgs.size();
        for (int i = 0; i < size; i++) {
            TalkMessage msg = mMsgs.get(i);
            // Marks the voice read and appends it to readPids, for example "" becomes "_81", and
            // records its row index.
            if (msg.getPid().equals(play.pid)) {
                if (msg.getRead().equals("0")) {// 未读
                    mMsgs.get(i).setRead("1");
                    mListAdapter.changeData(mMsgs);
                    readPids += "_" + msg.getPid();
                }
                mVoicePosition = i;
                break;
            }
        }
        url = play.url;
        if (fraAtPostion != -1) {
            studyClassFragment.changListState(fraAtPostion, play.pid);
        }
        // A direct tap sets the position to -1 so that playUrl does not auto-scroll.
        if (play.touch) {
            mVoicePosition = -1;
            if (fraAtPostion != -1) {
                studyClassFragment.mPlayPosition = -1;
            }
        }

        // A cached file plays at once; otherwise the voice is downloaded first.
        url = checkFilehas(url);

        if (!TextUtils.isEmpty(url)) {
            mFileName = url;
            // With no current voice, it starts playing and marks the row as playing after 750 ms.
            // Tapping the same voice toggles play and pause, unless it is still downloading; a
            // different voice stops the old one and starts the new.
            if (TextUtils.isEmpty(mListAdapter.mPlayingPid)) {
                mListAdapter.mPlayingPid = play.pid;
                if (fraAtPostion != -1) {
                    studyClassFragment.mList_full_screen.mPlayingPid = play.pid;
                }
                playUrl(mFileName);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setPlayState(play.pid, true, false);
                    }
                }, 750);
            } else {
                if (mListAdapter.mPlayingPid.equals(play.pid)) {
                    if (!CustomMediaPlayer.getInstance().isPlaying()) {
                        // 检测是否有下在中的语音
                        for (int i = 0; i < size; i++) {
                            TalkMessage msg = mMsgs.get(i);
                            if (msg.getPid().equals(mListAdapter.mPlayingPid)) {
                                if (msg.isDownLoad()) {
                                    Toast.makeText(StudyClassActivty.this, "下载中,请稍后", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }

                        mListAdapter.isPlaying = true;
                        if (fraAtPostion != -1) {
                            studyClassFragment.mList_full_screen.isPlaying = true;
                        }
                        mPauseBtn
                                .setBackgroundResource(R.drawable.play_voice_pause_selector);
                        setPlayState(play.pid, true, false);
                        CustomMediaPlayer.getInstance().playAudio();
                    } else {
                        // 停止播放
                        mListAdapter.isPlaying = false;
                        if (fraAtPostion != -1) {
                            studyClassFragment.mList_full_screen.isPlaying = false;
                        }
                        mPauseBtn
                                .setBackgroundResource(R.drawable.play_voice_selector);
                        CustomMediaPlayer.getInstance().pouseAudio();
                        setPlayState(play.pid, false, false);
                    }
                } else if (!mListAdapter.mPlayingPid.equals(play.pid)) {
                    // 切换语音
                    CustomMediaPlayer.getInstance().stopAudio();
                    setPlayState(mListAdapter.mPlayingPid, false, false);
                    mListAdapter.mPlayingPid = play.pid;
                    if (fraAtPostion != -1) {
                        studyClassFragment.mList_full_screen.mPlayingPid = play.pid;
                    }
                    playUrl(mFileName);
                    setPlayState(play.pid, true, false);
                }
            }
        } else {
            // Uncached voice: other downloads are interrupted, the row is marked as downloading,
            // and downLoadFinish starts playback once the file arrives.
            CustomMediaPlayer.getInstance().stopAudio();
            setPlayState(mListAdapter.mPlayingPid, false, false);
            mListAdapter.mPlayingPid = play.pid;
            if (fraAtPostion != -1) {
                studyClassFragment.mList_full_screen.mPlayingPid = play.pid;
            }
            PMApplication.getInstance().interrDownLoad();
            PMApplication.getInstance().downLoadFile(StudyClassActivty.this,
                    play.url, play.pid, false, StudyClassActivty.this);
            setPlayState(play.pid, true, true);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if ((mVoicePosition <= mPouseListView.getFirstVisiblePosition() || mVoicePosition >= mPouseListView.getLastVisiblePosition()) && mVoicePosition != 0) {
                        int position;
                        if (mVoicePosition > 1) {
                            position = mVoicePosition - 2;
                        } else {
                            position = mVoicePosition;
                        }
                    }
                }
            });

        }
        mListAdapter.changeData(mMsgs);
        if (fraAtPostion != -1) {
            studyClassFragment.changeData();
        }
    }

    /**
     * 检测文件是否存在
     *
     * @param url 语音地址
     * @return 本地文件路径,不存在时为空串
     */
    private String checkFilehas(String url) {
        // Maps a voice URL to its cache file by stripping a fixed host prefix and turning slashes
        // into underscores, for example "a/b.amr" becomes "a_b.amr"; a missing file gives an empty
        // string.
        String fileName = url.replace("http://voice.example/", "").replace("/", "_");
        String filename = ImageLoader.getInstance().getDiskCache().getDirectory().getPath() + "/" + fileName;
        File file = new File(filename);
        return file.exists() ? filename : "";
    }

    public void onEventMainThread(OnlyDownLoad down) {
        try {
            if (down != null) {
                // Prefetching runs only when the network type is 1 and the usable storage size is
                // above 100.
                if (PMApplication.getNetworkType(this) == 1 && Utils.getSDUseableSize() > 100) {
                    getNextDownLoadVoice(down.pid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查找下一条状态
    private void getNextDownLoadVoice(String pid) {
        //查找下载下一条
        ArrayList<TalkMessage> temps = new ArrayList<TalkMessage>();
        temps.addAll(mMsgs);
        if (!TextUtils.isEmpty(pid)) {
            boolean findNext = false;
            if (temps != null && temps.size() > 0) {
                TalkMessage tm_ = null;
                for (int i = 0; i < temps.size(); i++) {
                    tm_ = temps.get(i);
                    if (!findNext && tm_ != null && !TextUtils.isEmpty(tm_.getPid()) && tm_.getPid().equals(pid)) {
                        findNext = true;
                    } else if (findNext &&
                            !TextUtils.isEmpty(tm_.getType()) && tm_.getType().equals("4") &&
                            !TextUtils.isEmpty(tm_.getIsexperts()) && tm_.getIsexperts().equals("1") &&
                            TextUtils.isEmpty(checkFilehas(tm_.getUrl()))
                            ) {
                        PMApplication.getInstance().downLoadFile(this, tm_.getUrl(), tm_.getPid(), true);
                        temps.clear();
                        return;
                    }
                }
            }
        }
    }

    /**
     * 初始化播放器
     */
    private void initVideoPlayer() {

        if (mPlayer == null) {
            mPlayer = new VideoPlayer();
        }
        // The context is registered on every call. A replay plays the recording URL and a live
        // class plays the live path; other states start nothing.
        mPlayer.registConext(this);
        switch (mClassState) {
            case REPLAY:
                try {
                    mPlayer.play(Uri.parse(mVideoUrl), 0, "deviceid=xxx&uid=" + PreferenceUtils.getUid() + "&app=xmc");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case START:
                try {
                    mPlayer.play(Uri.parse(mRtmpUrl), 0, "deviceid=xxx&uid=" + PreferenceUtils.getUid() + "&app=xmc");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            case UNSTART:
                break;
            case STOP:
                break;
        }
    }

    private void playUrl(final String videoUrl) {
        playUrl(videoUrl, false);
    }

    private void playUrl(final String videoUrl, boolean recAudio) {
        try {
            // The played pid is saved as the room's last progress before playback starts.
            PreferenceUtils.setLastVoicePid(mTid, mListAdapter.mPlayingPid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A recording preview plays the local file immediately. A chat voice first scrolls two
        // rows above it (or to it when its index is 0 or 1), clears firstVoice after 100 ms, and
        // starts 600 ms later.
        if (recAudio) {
            mListAdapter.isPlaying = true;
            hasPlayAll = false;
            CustomMediaPlayer.getInstance().playAudio(videoUrl,
                    this, this);
        } else {
            if (mVoicePosition >= 0) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMsgs != null) {
                            int position = 0;
                            if (mVoicePosition > 1) {
                                position = mVoicePosition - 2;
                            } else {
                                position = mVoicePosition;
                            }
                            mPouseListView.setSelection(position);
                        }
                    }
                });
            }
            if (fraAtPostion != -1) {
                studyClassFragment.scrollPosition();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstVoice = false;
                }
            }, 100);
            mListAdapter.isPlaying = true;
            if (fraAtPostion != -1) {
                studyClassFragment.mList_full_screen.isPlaying = true;
            }
            hasPlayAll = false;
            try {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        CustomMediaPlayer.getInstance().playAudio(videoUrl,
                                StudyClassActivty.this, StudyClassActivty.this);
                        mPauseBtn.setBackgroundResource(R.drawable.play_voice_pause_selector);
                    }
                }, 600);
            } catch (Exception e) {
                e.printStackTrace();
                setPlayState(mListAdapter.mPlayingPid, false, false);
                mListAdapter.changeData(mMsgs);
                if (fraAtPostion != -1) {
                    studyClassFragment.changeData();
                }
                toastError("播放失败,请重试");
            }


        }
    }

    /**
     * Finds the first row with the pid; when progress is true its downloading flag is set to play.
     * The adapter's playing pid becomes this pid even when stopping, and the fragment gets the
     * same update.
     */
    private void setPlayState(String pid, boolean play, boolean progress) {
        int size = mMsgs.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.isEmpty(mMsgs.get(i).getPid()))
                continue;
            if (mMsgs.get(i).getPid().equals(pid)) {
                if (progress) {
                    mMsgs.get(i).setIsDownLoad(play);
                }
                mListAdapter.mPlayingPid = pid;
                break;
            }
        }
        if (fraAtPostion != -1) {
            studyClassFragment.setPlayState(pid, play, progress);
        }
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checking start after a recording (tag set) plays the voice.wav preview. Checking stop
        // reveals send and cancel, then stops the preview when the tag is true or the recorder
        // when it is false, waiting for the VoiceResule event.
        switch (checkedId) {
            case R.id.voice_start:
                mStartBtn.setVisibility(View.GONE);
                mStopBtn.setVisibility(View.VISIBLE);
                if (group.getTag() != null) {
                    mFileName = ImageLoader.getInstance().getDiskCache()
                            .getDirectory().getPath() + "/voice.wav";
                    playUrl(mFileName, true);
                    mProgressVoice.startSpinning();
                }
                group.setTag(Boolean.valueOf(true));
                break;
            case R.id.voice_stop:
                mStopBtn.setVisibility(View.GONE);
                mStartBtn.setVisibility(View.VISIBLE);
                if (mAcLayout.getVisibility() != View.VISIBLE) {
                    mAcLayout.setVisibility(View.VISIBLE);
                }
                if (mVolumeLayout.getVisibility() == View.VISIBLE) {
                    mVolumeLayout.setVisibility(View.INVISIBLE);
                }
                if (group.getTag() != null) {
                    if ((Boolean) group.getTag()) {
                        CustomMediaPlayer.getInstance().stopAudio();
                        mProgressVoice.stopSpinning();
                    } else {
                        mAudioRec.stopVoice();
                        startWaite(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A failed download shows its pid. The next voice may be prefetched. A background download
     * only clears its row state; a requested download plays when nothing is current or it is the
     * current voice.
     */
    @Override
    public void downLoadFinish(DownVoice down) {
        if (down != null) {
            if (!down.success) {
                Toast.makeText(StudyClassActivty.this, "下载失败" + down.pid, Toast.LENGTH_LONG).show();
            }

            try {
                if (PMApplication.getNetworkType(this) == 1 && Utils.getSDUseableSize() > 100) {
                    getNextDownLoadVoice(down.pid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (down.onlyDownload) {
                try {
                    setPlayState(down.pid, false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (down != null) {
                    setPlayState(down.pid, false, true);
                    if (TextUtils.isEmpty(mListAdapter.mPlayingPid)) {
                        setPlayState(down.pid, true, false);
                        playUrl(down.path);
                    } else {
                        if (down.pid.equals(mListAdapter.mPlayingPid)) {
                            setPlayState(down.pid, true, false);
                            playUrl(down.path);
                        }
                    }
                    mListAdapter.changeData(mMsgs);
                    if (fraAtPostion != -1) {
                        studyClassFragment.changeData();
                    }
                }
            }
        }
    }

    /**
     * 连接IP
     */
    private void getConnectionIP() {
        RequestParams params = new RequestParams();
        params.put("tid", mTid);
        String pid = "";
        if (TextUtils.isEmpty("" + mPid)) {
            pid = "0";
        } else {
            pid = "" + mPid;
        }
        try {
            PMApplication.getInstance().useHttp(this, params, "ac=chat&op=list&tid=" + mTid + "&pid=" + pid, StudyClassActivty.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新连接权限
     */
    private void getConnectionAuth() {
        RequestParams params = new RequestParams();
        try {
            PMApplication.getInstance().useHttp(this, params, "ac=chat&tid=" + mTid + "&relogin=1", StudyClassActivty.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void paySuccess(PayResponse pay) {
        // A successful payment is announced to the room with its amount.
        if (pay != null && pay.success && !TextUtils.isEmpty(pay.op)) {
            if (mConnection != null && mConnection.isConnected()) {
                try {
                    mConnection.sendTextMessage(Utils.sendMessage(Utils.MT.REFUND, "" + pay.money));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            // With the voice panel open and the record button hidden, a preview has finished and
            // the recorder returns to stop. Otherwise a chat voice ended, its row is cleared and
            // the next voice plays.
            if (mVoiceLayout.getVisibility() == View.VISIBLE
                    && mVoiceBtn.getVisibility() != View.VISIBLE) {
                mProgressVoice.stopSpinning();
                mStopBtn.setVisibility(View.GONE);
                mStopBtn.setChecked(true);
            } else {
                setPlayState(mListAdapter.mPlayingPid, false, false);
                mListAdapter.changeData(mMsgs);
                if (fraAtPostion != -1) {
                    studyClassFragment.changeData();
                }
                playNextAudio(false);
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * 播放下一条音频
     */
    private void playNextAudio(final boolean isClick) {
        playNextAudio(isClick, false);
    }

    /**
     * Picks the voice after mPlayingPid. With no current pid it starts at row 0, or at the first
     * voice after it. With playNow it replays the current pid. For rows A text, B voice (current),
     * C text and D voice, D plays. If the current pid is not found, it restarts from the first
     * voice and clears saved progress.
     */
    private void playNextAudio(final boolean isClick, boolean playNow) {
        String pid = mListAdapter.mPlayingPid;
        if (playNow)
            mListAdapter.mPlayingPid = null;
        if (mMsgs != null) {
            boolean next = false;
            TalkMessage msg;
            int firstP = 0;
            TalkMessage first = null;
            for (int i = 0, size = mMsgs.size(); i < size; i++) {
                msg = mMsgs.get(i);
                if (first == null && !TextUtils.isEmpty(msg.getType())
                        && msg.getType().equals("4")) {
                    first = msg;
                    firstP = i;
                }
                if (TextUtils.isEmpty(pid) && i == 0) {
                    if (!TextUtils.isEmpty(msg.getType())
                            && msg.getType().equals("4")) {
                        mVoicePosition = i;
                        if (fraAtPostion != -1) {
                            studyClassFragment.setPosition();
                        }
                        EventBus.getDefault().post(
                                new AudioPlay(msg.getPid(), msg.getUrl(),
                                        StudyClassActivty.class));
                        return;
                    } else {
                        next = true;
                        // Overwriting pid keeps the loop from entering this branch again, so later
                        // rows reach the branch that plays the next voice.
                        pid = "aaa";
                    }

                } else if (msg.getPid().equals(pid)) {
                    if (playNow) {
                        mListAdapter.isPlaying = true;
                        try {
                            EventBus.getDefault().post(
                                    new AudioPlay(msg.getPid(), msg.getUrl(),
                                            StudyClassActivty.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    } else {
                        if (i == size - 1 && isClick) {
                            mListAdapter.mPlayingPid = null;
                            if (fraAtPostion != -1) {
                                studyClassFragment.mList_full_screen.mPlayingPid = null;
                            }
                            toastError("当前已经播放到最后一条语音");
                            return;
                        }
                    }

                    next = true;
                } else {
                    if (next) {
                        if (!TextUtils.isEmpty(msg.getType())
                                && msg.getType().equals("4")) {
                            mVoicePosition = i;
                            if (fraAtPostion != -1) {
                                // Moving to the next voice moves the full-screen position forward
                                // by one as well.
                                fraAtPostion++;
                            }
                            EventBus.getDefault().post(
                                    new AudioPlay(msg.getPid(), msg.getUrl(),
                                            StudyClassActivty.class, fraAtPostion));
                            return;
                        } else {
                            if (i == size - 1 && isClick) {
                                mListAdapter.mPlayingPid = null;
                                if (fraAtPostion != -1) {
                                    studyClassFragment.mList_full_screen.mPlayingPid = null;
                                }
                                toastError("当前已经播放到最后一条语音");
                                return;
                            }
                        }
                    } else if (!next && i == size - 1 && first != null) // 播放第一条
                    {
                        PreferenceUtils.setLastVoicePid(mTid, null);
                        EventBus.getDefault().post(
                                new AudioPlay(first.getPid(), first.getUrl(),
                                        StudyClassActivty.class));
                        mVoicePosition = firstP;
                        return;
                    }

                }
            }

            // Reaching the end marks a listener as having played every voice; an expert just gets
            // the play icon back.
            if (isListener && (TextUtils.isEmpty(mIsExpert) || !mIsExpert.equals("1"))) {
                hasPlayAll = true;
            } else {
                mPauseBtn.setBackgroundResource(R.drawable.play_voice_selector);
            }
            if (mListAdapter != null) {
                mListAdapter.isPlaying = false;
                if (fraAtPostion != -1) {
                    studyClassFragment.mList_full_screen.isPlaying = false;
                }
            }
        }
    }

    /**
     * 小红花
     */
    private void sendFlower() {
        // Posts ratesubmit to the flower URL; onSuccess matches the reply by that URL.
        if (!TextUtils.isEmpty(mFlowerPath)) {
            RequestParams params = new RequestParams();
            params.put("ratesubmit", Boolean.valueOf(true));
            try {
                PMApplication.getInstance().useHttp(
                        StudyClassActivty.this, params, mFlowerPath,
                        StudyClassActivty.this);
                startWaite();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void moreThanTimes() {
        // Outside isTop rooms the keyboard is hidden and the waiting banner shown. With
        // reconnection enabled, no network means reconnecting to the same address with a fresh
        // count; otherwise the address is fetched again over HTTP.
        if (!isTop) {
            EventBus.getDefault().post(new HideKeyBoard());
            mAttentionBar.setVisibility(View.VISIBLE);
            mHalfLastView.setVisibility(View.VISIBLE);
        }
        if (mConnection.reConnecotion) {
            if (!Utils.isNetWorkConnected(PMApplication.getInstance())) {
                mConnection.recapTimes = 0;
                ConnectionStart();
            } else {
                getConnectionIP();
            }
        }
    }

    private void ConnectionStart() {
        // The URI carries the room id and auth, with a null or empty auth sent as empty.
        String wsuri = "ws://" + mIP + "/?tid=" + mTid
                + "&auth=" + (TextUtils.isEmpty(mAuth) ? "" : mAuth);
        try {
            mConnection.reConnecotion = true;
            mConnection.recapTimes = 0;
            mConnection.connect(wsuri, new WebSocketConnectionHandler() {
                @Override
                public void onOpen() {
                    mAttentionBar.setVisibility(View.GONE);
                    mHalfLastView.setVisibility(View.GONE);
                    // The first open sends FIRST; later opens pull messages after mPid.
                    if (!first) {
                        try {
                            mConnection.sendTextMessage(Utils
                                    .sendMessage(Utils.MT.FIRST, "123"));
                        } catch (Exception e) {
                            first = false;
                            e.printStackTrace();
                        }
                    } else {
                        if (mConnection.isConnected())
                        {
                            try {
                                mConnection.sendTextMessage(Utils.sendMessage(
                                        Utils.MT.PULLING, "" + mPid));// 发送上一个话题的消息ID
                            }
                            catch (Exception e) {
                            e.printStackTrace();
                            }
                        }
                    }
                    stopWaite();
                }

                @Override
                public void onTextMessage(String payload) {
                    try {
                        // Text frames go straight to praiseJson in socket mode.
                        praiseJson(payload, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClose(int code, String reason) {
                }

                @Override
                public void onBinaryMessage(byte[] payload) {
                    super.onBinaryMessage(payload);
                    try {
                        // Binary frames are gunzipped to text first.
                        praiseJson(Utils.gunzip(payload), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Input of 300 or more characters only shows a limit warning; the text is not cut.
        if (s.length() >= 300) {
            toastError("最大输入长度300个字符");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down asks for messages before the first row's pid with UP; the cmd 3 reply is
        // prepended. Without a connection or rows, the refresh ends at once.
        if (mConnection != null && mConnection.isConnected() && mMsgs != null && mMsgs.size() > 0) {
            try {
                String pid = mMsgs.get(0).getPid();
                mConnection.sendTextMessage(Utils.sendMessage(Utils.MT.UP, ""
                        + pid));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if(mRefreshView != null && mRefreshView.isRefreshing()){
                mRefreshView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    private void showPop(View viewDrorp, ArrayList<MoreTextView> was)
            throws Exception {
        // The popup is built once from the first list passed in and reused on later calls. Each
        // item sends its txt as the socket command, and the anonymous click listener replaces the
        // one set to this activity.
        if (mSelectType == null) {
            LinearLayout view = (LinearLayout) View.inflate(
                    StudyClassActivty.this, R.layout.hot_forum_type, null);
            if (was != null) {
                view.removeAllViews();
                for (int i = 0; i < was.size(); i++) {
                    final String command = was.get(i).getTxt();
                    TextView tv = (TextView) View.inflate(StudyClassActivty.this,
                            R.layout.moreaction_textview, null);
                    tv.setText(was.get(i).getTitle());
                    tv.setTag(was.get(i));
                    tv.setOnClickListener(this);
                    tv.setText(was.get(i).getTitle());
                    tv.setBackgroundResource(R.drawable.moreaction_bg);
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mSelectType.dismiss();
                            if (mConnection != null) {
                                if (mConnection.isConnected()) {
                                    try {
                                        mConnection.sendTextMessage(Utils
                                                .sendMessage(command, command,
                                                        null));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    toastError("正在连接,请稍后....");
                                }
                            }
                        }
                    });
                    view.addView(tv);
                    tv.setPadding(Utils.dip2px(10, this), Utils.dip2px(10, this),
                            Utils.dip2px(10, this), Utils.dip2px(10, this));
                }
                mSelectType = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                mSelectType.setFocusable(true);
                mSelectType.setBackgroundDrawable(new BitmapDrawable());
                mSelectType.setOutsideTouchable(true);
                mSelectType.update();
                mSelectType.showAsDropDown(viewDrorp);
            }
        } else {
            mSelectType.showAsDropDown(viewDrorp);
        }
    }
}
