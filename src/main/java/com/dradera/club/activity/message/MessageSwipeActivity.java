/*
 * Runs a two-level tabbed message screen. The top tabs choose reminders or private messages, and
 * the second pair chooses unread/read or inbox/outbox, which gives the presenter's types 0 to 3.
 * Each new choice resets paging to page 1 and asks MessagePresenter to fetch. The presenter then
 * calls back through IMessageView to redraw, stop the refresh animation or show the empty view,
 * and the list adapter shares the presenter's list. For private messages the screen also loads
 * further pages, accepts a history date picked on another screen, and offers blocking or deletion
 * on long press.
 */
package com.dradera.club.activity.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dradera.club.R;
import com.dradera.club.activity.BaseSwipeActivity;
import com.dradera.club.activity.OtherUserDetailSwipeActivity;
import com.dradera.club.activity.message.contract.IMessageView;
import com.dradera.club.adapter.List_Notice;
import com.dradera.club.entity.Notice;
import com.dradera.club.port.ItemAction;
import com.dradera.club.port.LongClick;
import com.dradera.club.utils.PreferencesConfig;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.pulltorefreshview.PullToRefreshBase;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;

import zyj.xmc.com.foundation.utils.TimeUtil;

public class MessageSwipeActivity extends BaseSwipeActivity implements IMessageView, ItemAction, PullToRefreshBase.OnRefreshListener2<ListView> {
    @BindView(R.id.radioGroup_message_tab)
    RadioGroup mRadioGroupMessageTab;
    @BindView(R.id.img_message_history)
    ImageView mImgMessageHistory;
    @BindView(R.id.btn_message_one)
    RadioButton mBtnMessageOne;
    @BindView(R.id.btn_message_two)
    RadioButton mBtnMessageTwo;
    @BindView(R.id.lv_message_list)
    PullToRefreshListView mLvMessageList;
    @BindView(R.id.radio_tab_remind)
    RadioButton mRadioTabRemind;
    @BindView(R.id.radio_tab_message)
    RadioButton mRadioTabMessage;
    @BindView(R.id.tv_message_gruide1)
    TextView mTvMessageGruide1;
    @BindView(R.id.fl_message_gruide)
    FrameLayout mFlMessageGruide;
    @BindView(R.id.radioGroup_message_secend)
    RadioGroup mRadioGroupMessageSecend;
    @BindView(R.id.back)
    ImageView mBack;
    private List_Notice mAdapter;
    private MessagePresenter mPresenter;
    /**
     * Stays false until the first onResume ends, so only later resumes trigger a reload.
     */
    private boolean isFirst;
    /**
     * The intent extra type: 0 opens on reminders, and any other value opens on the inbox.
     */
    private int mDefaultType;
    /**
     * "new" means no history date has been chosen; otherwise this holds the date returned by
     * SelectDateActivity, and it is sent as the view parameter.
     */
    private String mHistoryTime = "new";

    @Override
    public Object setLayoutId() {
        return R.layout.activity_message_swipe;
    }

    @Override
    public void initViews() {
        mPouseListView = mLvMessageList.getRefreshableView();
    }

    @Override
    public void initOthers() {
        mDefaultType = getIntent().getIntExtra("type", 0);
        mPresenter = new MessagePresenter(this);
        mLvMessageList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The adapter gets the presenter's list itself, so changeData only needs to notify it.
        mAdapter = new List_Notice(this, mPresenter.lists, this);
        mPouseListView.setAdapter(mAdapter);

        if (mDefaultType == 0){
            mRadioTabRemind.setChecked(true);
            mPresenter.getMessageDataFromHttp(0);
            mBtnMessageOne.setText("未读提醒");
            mBtnMessageTwo.setText("已读提醒");
            mImgMessageHistory.setVisibility(View.GONE);
        }else {
            mRadioTabMessage.setChecked(true);
            mPresenter.getMessageDataFromHttp(2);
            mBtnMessageOne.setText("收件箱");
            mBtnMessageTwo.setText("发件箱");
            mImgMessageHistory.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener() {
        mLvMessageList.setOnRefreshListener(this);
        mRadioGroupMessageTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Changing the top tab restarts paging at page 1 before any fetch.
                mPresenter.setPosition(1);
                switch (checkedId) {
                    case R.id.radio_tab_remind:
                        mBtnMessageOne.setText("未读提醒");
                        mBtnMessageTwo.setText("已读提醒");
                        mImgMessageHistory.setVisibility(View.GONE);
                        // If button one is already checked, checking it again would not fire the
                        // second group's listener, so the fetch is made here; otherwise setChecked
                        // fires that listener, which fetches, so only one request goes out.
                        if (mBtnMessageOne.isChecked()){
                            mPresenter.getMessageDataFromHttp(0);
                        }else {
                            mBtnMessageOne.setChecked(true);
                        }
                        // Reminders refresh only from the top; messages can also load further
                        // pages from the bottom.
                        mLvMessageList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        break;
                    case R.id.radio_tab_message:
                        mBtnMessageOne.setText("收件箱");
                        mBtnMessageTwo.setText("发件箱");
                        mImgMessageHistory.setVisibility(View.VISIBLE);
                        if (mBtnMessageOne.isChecked()){
                            mPresenter.getMessageDataFromHttp(2);
                        }else {
                            mBtnMessageOne.setChecked(true);
                        }
                        mLvMessageList.setMode(PullToRefreshBase.Mode.BOTH);
                        // The guide overlay shows the first time the message tab opens, and the
                        // flag is then cleared so it does not show again.
                        if (PreferencesConfig.IS_MESSAGE_FIRST.get()) {
                            mFlMessageGruide.setVisibility(View.VISIBLE);
                            PreferencesConfig.IS_MESSAGE_FIRST.set(false);
                        }
                        break;
                }
            }
        });
        mRadioGroupMessageSecend.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                mPresenter.setPosition(1);
                // Switching folders drops any chosen history date.
                mHistoryTime = "new";
                switch (checkedId) {
                    case R.id.btn_message_one:
                        // The top tab picks the type: reminders give 0 or 1, messages give 2 or 3.
                        if (mRadioTabRemind.isChecked()) {
                            mPresenter.getMessageDataFromHttp(0);
                        } else {
                            mPresenter.getMessageDataFromHttp(2);
                        }
                        break;
                    case R.id.btn_message_two:
                        if (mRadioTabRemind.isChecked()) {
                            mPresenter.getMessageDataFromHttp(1);
                        } else {
                            mPresenter.getMessageDataFromHttp(3);
                        }
                        break;
                }
            }
        });
        mAdapter.setLongClickListener(new LongClick() {
            @Override
            public void longClickAction(int position) {
                // Blocking and deletion apply only to private messages, not to reminders.
                if (mRadioTabMessage.isChecked()) {
                    showDialog1(position);
                }
            }
        });
    }

    public void showDialog1(final int position) {
        final Notice notice = mPresenter.lists.get(position);
        String[] items = {"黑名单"};
        // Delete is offered only while button one (inbox) is checked, so which 1 comes only from
        // there; which 0 blocks the other user.
        if (mBtnMessageOne.isChecked()){
            items = new String[]{"黑名单","删除"};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        mPresenter.ignoreMessage(notice.getOpusername());
                        break;
                    case 1:
                        mPresenter.deleteMessage(notice.getId(),position);
                        break;
                }
            }
        }).setNegativeButton("取消", null)
                .show();
    }

    @OnClick({R.id.img_message_history, R.id.tv_message_gruide1, R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                onBackPressed();
                break;
            case R.id.img_message_history: //历史消息
                Intent intent = new Intent(this, SelectDateActivity.class);
                // The date is passed on only when one has been chosen, so "new" is never sent as a
                // date.
                if(!mHistoryTime.equals("new")){
                    intent.putExtra("date",mHistoryTime);
                }
                startActivityForResult(intent, 110);
                break;
            case R.id.tv_message_gruide1:
                mFlMessageGruide.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 111 from request 110 applies a date, and the new date reloads the
        // current type from page 1.
        if (111 == resultCode && requestCode == 110) {
            // A result without a date extra falls back to "new".
            mHistoryTime = data.getExtras().getString("date", "new");
            mPresenter.setPosition(1);
            mPresenter.getMessageDataFromHttp(mPresenter.currentType);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReLoadNetWork() {
        super.onReLoadNetWork();
        // After the base reload runs, the last selected type is fetched again.
        mPresenter.getMessageDataFromHttp(mPresenter.currentType);
    }

    @Override
    public void changeData() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemAction(String url) {
        // Fast repeated taps and empty URLs are ignored, and a failure while building or starting
        // the intent is caught.
        if (!TimeUtil.isFastDoubleClick() && !TextUtils.isEmpty(url))
            try {
                startActivity(Utils.getAction(url, this));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onHeadClick(String uid) {
        // An empty uid or "0" opens no profile.
        if (!TextUtils.isEmpty(uid) && !uid.equals("0")) {
            Intent intent = new Intent(this, OtherUserDetailSwipeActivity.class);
            intent.putExtra("uid", uid);
            startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads from page 1, which parseJson treats as a replacement of the list.
        mPresenter.setPosition(1);
        mPresenter.getMessageDataFromHttp(mPresenter.currentType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // There are no more pages once position reaches total: with total 3, position 3 stops
        // here, while position 2 requests page 3.
        if (mPresenter.getTotal() <= mPresenter.getPosition()) {
            alert("没有更多数据");
            // Posted rather than called directly, so the widget ends its refresh after the current
            // pull callback returns.
            mLvMessageList.post(new Runnable() {
                @Override
                public void run() {
                    mLvMessageList.onRefreshComplete();
                }
            });
        } else {
            mPresenter.setPosition(mPresenter.getPosition() + 1);
            mPresenter.getMessageDataFromHttp(mPresenter.currentType);
        }
    }

    @Override
    public void onRefreshComplete() {
        // Guards against a cleared binding and ends the refresh only while one is running.
        if (mLvMessageList != null && mLvMessageList.isRefreshing()) {
            mLvMessageList.onRefreshComplete();
        }
    }

    @Override
    public String getHistoryTime() {
        return mHistoryTime;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen reloads the current type from page 1.
        if (isFirst) {
            mPresenter.setPosition(1);
            mPresenter.getMessageDataFromHttp(mPresenter.currentType);
        }
        isFirst = true;
    }
}
