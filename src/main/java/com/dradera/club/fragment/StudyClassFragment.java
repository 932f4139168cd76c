/*
 * Shows a study class one slide at a time: the slide pictures fill a ViewPager, and the list below
 * shows the expert text and voice messages that belong to the current slide. The data comes from
 * the host StudyClassActivty (picTalkMessage, picIndexs, mMsgs). initOthers cuts mMsgs into one
 * list and one content tag per page. Buttons, swipes and the auto-advance timers all move
 * mCurrentPosition and then call refreshData. The two countdown flows, changListState and xunhuan,
 * share mTimer, which page selection and onDestroyView cancel.
 */
package com.dradera.club.fragment;

import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dradera.club.R;
import com.dradera.club.activity.StudyClassActivty;
import com.dradera.club.adapter.List_Full_Screen;
import com.dradera.club.adapter.VP_PhotoClass;
import com.dradera.club.entity.TalkMessage;
import com.dradera.club.event.AudioPlay;
import com.dradera.club.event.BaseEvent_;
import com.dradera.club.view.ViewPagerFixed;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

public class StudyClassFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private View mView;
    private StudyClassActivty mActivty;
    private ViewPagerFixed mViewPager;
    private ListView mListView;
    private TextView mTvPageNum, mTvPrePage, mTvNextPage, mTVTips;
    /**
     * Index of the page being shown; the pager, the message list, the title and the page counter
     * all read it.
     */
    private int mCurrentPosition;
    private String[] images;
    /**
     * One list per page of the messages kept from mMsgs, in mMsgs order.
     */
    ArrayList<ArrayList<TalkMessage>> mVoicesLists;
    public List_Full_Screen mList_full_screen;
    private VP_PhotoClass mPagerAdapter;
    private CountDownTimer mTimer;
    /**
     * Index, within the current page's list, of the voice item taken as playing; onPageSelected
     * treats -1 as nothing playing.
     */
    public int mPlayPosition;
    private int tempPos;
    /**
     * Content kind per page: 1001 voice only, 1002 text only, 1003 both, 1004 neither.
     */
    private int[] tags;
    private int picLength;

    @Override
    public void getData() {

    }

    @Override
    public View setView() {
        mView = View.inflate(getActivity(), R.layout.fragment_study_class, null);
        return mView;
    }

    @Override
    public void initView() {
        mViewPager = (ViewPagerFixed) findView(R.id.fra_study_class_pager);
        mListView = (ListView) findView(R.id.fra_study_class_lv);
        mTvPageNum = (TextView) findView(R.id.fra_study_class_page_num);
        mTvPrePage = (TextView) findView(R.id.fra_study_class_prepage);
        mTvNextPage = (TextView) findView(R.id.fra_study_class_nextpage);
        mTVTips = (TextView) findView(R.id.fra_study_class_tips);
    }

    @Override
    public void setListener() {
        mViewPager.addOnPageChangeListener(this);
        mTvPrePage.setOnClickListener(this);
        mTvNextPage.setOnClickListener(this);
        setTitleLeft(this);
        setTitleRight("分享", this);
    }

    @Override
    public void initOthers() {

        // The host must be a StudyClassActivty, or this cast throws.
        mActivty = (StudyClassActivty) getActivity();
        picLength = mActivty.picTalkMessage.size();
        images = new String[picLength];
        tags = new int[picLength];

        for (int i = 0; i < picLength; i++) {
            images[i] = mActivty.picTalkMessage.get(i).getMessage().toString();

            // If no pid matches, mCurrentPosition keeps its previous value (0 on first use); if
            // several match, the last one wins.
            if (mActivty.currentPicPid.equals(mActivty.picTalkMessage.get(i).getPid())) {
                mCurrentPosition = i;
            }
        }
        mVoicesLists = new ArrayList<>();
        for (int i = 0; i < picLength; i++) {
            // Page i covers mMsgs from picIndexs[i] up to but not including picIndexs[i+1]. For
            // example, picIndexs [0, 5, 9] gives page 0 messages 0 to 4 and page 1 messages 5 to
            // 8.
            int index = mActivty.picIndexs.get(i);//图片所在总list的索引开始

            // The inner loop reads picIndexs.get(i + 1), so picIndexs needs one entry past the
            // last page.
            if (index < mActivty.mMsgs.size()) {
                ArrayList<TalkMessage> temp = new ArrayList<>();
                boolean hasvoice = false, hasmsg = false;
                for (int j = index; j < mActivty.picIndexs.get(i + 1); j++) {
                    // Messages with an empty type are skipped. Only expert messages of type "4"
                    // (voice) or "1" (text) are kept, each stamped with its index in mMsgs.
                    if (!TextUtils.isEmpty(mActivty.mMsgs.get(j).getType())){
                        if (mActivty.mMsgs.get(j).getType().equals("4") && "1".equals(mActivty.mMsgs.get(j).getIsexperts())) {
                            mActivty.mMsgs.get(j).setPostion(j);
                            temp.add(mActivty.mMsgs.get(j));
                            hasvoice = true;
                        } else if (mActivty.mMsgs.get(j).getType().equals("1") && "1".equals(mActivty.mMsgs.get(j).getIsexperts())) {
                            mActivty.mMsgs.get(j).setPostion(j);
                            temp.add(mActivty.mMsgs.get(j));
                            hasmsg = true;
                        }
                    }
                }
                if (hasmsg && hasvoice) {//有message和音频
                    tags[i] = 1003;
                } else if (hasmsg && !hasvoice) {//有message没有音频
                    tags[i] = 1002;
                } else if (!hasmsg && hasvoice) {//有音频没有message
                    tags[i] = 1001;
                } else {//什么都没有
                    tags[i] = 1004;
                }
                mVoicesLists.add(temp);
            } else {
                // Once a start index reaches the end of mMsgs, later pages get no list and their
                // tags stay 0, so mVoicesLists may hold fewer entries than there are pages.
                break;
            }
        }
        mPagerAdapter = new VP_PhotoClass(getActivity(), images, true);

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(mCurrentPosition);
        // With a single page, both the previous and next buttons start disabled.
        if (mCurrentPosition == 0) {
            mTvPrePage.setEnabled(false);
        }
        if (mCurrentPosition == picLength - 1) {
            mTvNextPage.setEnabled(false);
        }
        // The title reads "Page N" and the counter reads "N/total", both 1-based.
        setTitleTitle("第" + (mCurrentPosition + 1) + "页");
        mTvPageNum.setText((mCurrentPosition + 1) + "/" + picLength);

        mList_full_screen = new List_Full_Screen(getActivity());
        mListView.setAdapter(mList_full_screen);
        mList_full_screen.changeData(mVoicesLists.get(mCurrentPosition));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response, String action) {

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                // Back hides the host's full-screen container and sets fraAtPostion to -1.
                mActivty.findView(R.id.class_full_screen).setVisibility(View.GONE);
                mActivty.fraAtPostion = -1;
                break;
            case R.id.head_right_tv:
                // Share is handled by clicking the host's own title-bar right view.
                mActivty.getRightTv().performClick();
                break;
            case R.id.fra_study_class_prepage:
                preOption();
                break;
            case R.id.fra_study_class_nextpage:
                nextOption();
                break;
        }

    }

    private void preOption() {
        // Any backward step leaves room to go forward, so next is re-enabled first.
        if (!mTvNextPage.isEnabled()) {
            mTvNextPage.setEnabled(true);
        }
        // The prev button is not disabled on arrival at page 0. It is disabled by the next press,
        // which then returns without moving.
        if (mCurrentPosition == 0) {
            mTvPrePage.setEnabled(false);
            return;
        }
        mCurrentPosition--;
        refreshData();
    }

    private void refreshData() {
        // If the item really changes, ViewPager also calls onPageSelected, which runs this method
        // again.
        mViewPager.setCurrentItem(mCurrentPosition);
        mList_full_screen.changeData(mVoicesLists.get(mCurrentPosition));
        setTitleTitle("第" + (mCurrentPosition + 1) + "页");
        mTvPageNum.setText((mCurrentPosition + 1) + "/" + picLength);

    }

    private void nextOption() {
        // Mirror of preOption. The timers also call this method to auto-advance, and at the last
        // page it does not move.
        if (!mTvPrePage.isEnabled()) {
            mTvPrePage.setEnabled(true);
        }
        if (mCurrentPosition == picLength - 1) {
            mTvNextPage.setEnabled(false);

            return;
        }
        mCurrentPosition++;
        refreshData();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {

        mCurrentPosition = position;

        // Stop playback unless the playing item belongs to the newly selected page
        if (!mList_full_screen.isPlaying
                || mVoicesLists.get(mCurrentPosition).size() <= mPlayPosition || mPlayPosition == -1
                || !mVoicesLists.get(mCurrentPosition).get(mPlayPosition).getPid().contains(mList_full_screen.mPlayingPid)) {

            if (null != mTimer) {
                mTimer.cancel();
                mTimer = null;
            }
            // Cancelling mTimer also drops any pending auto-advance, so a swipe during a countdown
            // ends the chain.
            mList_full_screen.isPlaying = false;
            mTVTips.setVisibility(View.GONE);
            EventBus.getDefault().post(new BaseEvent_("stopPlayScroll"));
        }

        refreshData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Takes the next play position on the current page. If it is past the end of that page's list,
     * it either shows the "already last page" tip or starts a six-second countdown to the next
     * page. Otherwise it becomes mPlayPosition. Example: with a list of 3 items, position 3
     * triggers the countdown.
     */
    public void changListState(int postion, String pid) {
        tempPos = postion;
        if (tempPos >= mVoicesLists.get(mCurrentPosition).size()) {
            if (mCurrentPosition == picLength - 1) {
                // 已经是最后一页啦！！！！！

                mTvNextPage.setEnabled(false);
                mTVTips.setVisibility(View.VISIBLE);
                mTVTips.setText("已经是最后一页了");
            } else {
                mTVTips.setVisibility(View.VISIBLE);
                mTimer = new CountDownTimer(6000, 1000) {
                    @Override
                    public void onTick(final long millisUntilFinished) {
                        mActivty.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The stop event is posted again on every tick, once per second,
                                // so playback stays halted while the countdown runs.
                                EventBus.getDefault().post(new BaseEvent_("stopPlayScroll"));
                                long time = millisUntilFinished / 1000;
                                mTVTips.setText("倒计时(" + time + ")秒,将进入下一页");
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        mTVTips.setVisibility(View.GONE);
                        // nextOption can trigger onPageSelected, which may already cancel and
                        // clear mTimer, hence the null check below.
                        nextOption();
                        // The new page starts from item 0 before xunhuan picks what to play there.
                        mActivty.fraAtPostion = 0;
                        tempPos = 0;
                        if (null != mTimer) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        xunhuan();
                    }
                };
                mTimer.start();
            }
        } else {
            mPlayPosition = tempPos;
        }

    }

    /**
     * Pages with no voice (1004, 1002) wait 20 seconds, advance and then repeat for the next page.
     * Other pages play their first voice item at once.
     */
    private void xunhuan() {
        if (tags[mCurrentPosition] == 1004 || tags[mCurrentPosition] == 1002) {
            mTVTips.setVisibility(View.VISIBLE);
            mTimer = new CountDownTimer(20000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long time = millisUntilFinished / 1000;
                    mTVTips.setText("倒计时(" + time + ")秒,将进入下一页");
                }

                @Override
                public void onFinish() {
                    mTVTips.setVisibility(View.GONE);
                    // The flag is captured before nextOption, which does not move past the last
                    // page. This stops the chain there instead of looping on the last page.
                    boolean isLast = mCurrentPosition == picLength - 1;
                    nextOption();
                    if (null != mTimer) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (isLast) {
                        return;
                    }
                    xunhuan();
                }
            };
            mTimer.start();
        } else {
            int size = mVoicesLists.get(mCurrentPosition).size();
            for (int i = 0; i < size; i++) {
                // The first type "4" item becomes tempPos. If there is none, tempPos keeps its
                // earlier value.
                if (mVoicesLists.get(mCurrentPosition).get(i).getType().equals("4")) {
                    mActivty.fraAtPostion = i;
                    tempPos = i;
                    break;
                }
            }
            TalkMessage msg = mVoicesLists.get(mCurrentPosition).get(tempPos);
            // AudioPlay carries the pid, the url, the host class, false and the list position to
            // whatever handles playback.
            EventBus.getDefault().post(new AudioPlay(msg.getPid(), msg.getUrl(), mActivty.getClass(), false, tempPos));
            // The item is marked read locally and the list is redrawn so its read state shows.
            if (msg.getRead().equals("0")) {
                mVoicesLists.get(mCurrentPosition).get(tempPos).setRead("1");
                changeData();
            }
            mPlayPosition = tempPos;
        }

    }

    /**
     * Moves mPlayPosition to the next voice item after it on the current page. Example: with
     * [text, voice, text, voice], 1 becomes 3. At 3 there is no later voice, so it stays 3. When
     * it is already at or past the list size, it just increments.
     */
    public void setPosition() {
        int size = mVoicesLists.get(mCurrentPosition).size();
        if (mPlayPosition < size) {
            for (int i = mPlayPosition + 1; i < size; i++) {
                if (mVoicesLists.get(mCurrentPosition).get(i).getType().equals("4")) {
                    mPlayPosition = i;
                    return;
                }
            }
        } else {
            mPlayPosition++;
        }
    }

    public void changeData() {
        mList_full_screen.changeData(mVoicesLists.get(mCurrentPosition));
    }

    /**
     * Acts on the first item on the current page whose pid equals the given pid. The download flag
     * changes only when progress is true, but mPlayingPid is recorded either way. With no match,
     * nothing changes.
     */
    public void setPlayState(String pid, boolean play, boolean progress) {
        for (int i = 0; i < mVoicesLists.get(mCurrentPosition).size(); i++) {
            if (!TextUtils.isEmpty(mVoicesLists.get(mCurrentPosition).get(i).getPid())
					&& mVoicesLists.get(mCurrentPosition).get(i).getPid().equals(pid)
					) {
				if (progress){
					mVoicesLists.get(mCurrentPosition).get(i).setIsDownLoad(play);
				}
				mList_full_screen.mPlayingPid = pid;
				break;
			}
        }
    }

    public void scrollPosition() {
        if(mPlayPosition>=0){
            // The Handler binds to the calling thread's Looper. Posting defers the scroll until
            // queued work, such as a list refresh, has run.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(mVoicesLists.get(mCurrentPosition)!=null){
                        int select = 0;
                        // The selection lands two rows above the playing item so it is not pinned
                        // to the top edge. For example, 5 selects row 3, while 0 or 1 select
                        // themselves.
                        if(mPlayPosition>1){
                            select = mPlayPosition-2;
                        }else{
                            select = mPlayPosition;
                        }
                        mListView.setSelection(select);
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the Umeng page-duration record under the name "StudyClassFragment".
        MobclickAgent.onPageEnd("StudyClassFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The running countdown is cancelled so its callbacks never touch views after they are
        // torn down.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
