/*
 * Hosts two child fragments in one container, a hot-post list (mHot) and a forum list (mSecond),
 * and swaps between them when either tab text view is clicked. Each tab's Boolean tag marks
 * whether it is the selected tab; click handlers and the theme handler read these tags to decide
 * what to show and how to colour it. initOthers adds both children with the hot list hidden and
 * registers with EventBus. The onEventMainThread handlers then update theme colours, the hot tab
 * label, the publish button and a delayed tab switch. A popup under the sort icon posts
 * HotForumKind events with a kind index from 0 to 3.
 */
package com.dradera.club.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.activity.AddCateActivity;
import com.dradera.club.activity.MainPager.SecondFragment;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.entity.AddCate_List;
import com.dradera.club.entity.ForumType;
import com.dradera.club.event.ChangeTheme;
import com.dradera.club.event.HotForumKind;
import com.dradera.club.event.HotPost;
import com.dradera.club.event.MoreButionEvent;
import com.dradera.club.event.StopAudio;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * One listener serves the two tabs, the sort icon, the publish button and the four popup rows, and
 * onClick dispatches on view id.
 */
public class MiddleFragment extends BaseFragment implements View.OnClickListener{
	private View mView=null;
	/**
	 * Both children are created in initOthers and stay null until then, so getData before
	 * initOthers throws NullPointerException.
	 */
	private HotListFragment mHot=null;
	private SecondFragment mSecond=null;
	/**
	 * Each tab's tag must hold a Boolean before its first click, because onClick and the
	 * ChangeTheme handler cast getTag() to Boolean without a null check; initOthers sets both
	 * tags.
	 */
	private TextView mHotList=null;
	private TextView mForumList=null;
	/**选择帖子排序类型*/
	private PopupWindow mSelectType=null;
	/**帖子排序类型图标*/
	private ImageView mHotType=null;
	private RelativeLayout mTitle=null;
	private View mTab=null;
	/**自定义发帖模块*/
	private ArrayList<AddCate_List>mButton=null;
	/**
	 * Starts with whatever visibility the layout gives it, and is later shown or hidden by the
	 * button-list and MoreButionEvent handlers and by switching to the hot tab.
	 */
	private ImageView iv_forum_publish;
	@Override
	public View setView() {
		mView=View.inflate(getActivity(), R.layout.fragment_middle, null);
		return mView;
	}

	@Override
	public void initView() {
		mHotList=(TextView)findView(R.id.hot_forum);
		mForumList=(TextView)findView(R.id.forum_list);
		mHotType=(ImageView)findView(R.id.middle_type);
		mTitle=(RelativeLayout)findView(R.id.headView);
		mTab=findView(R.id.hot_forum_tab);
		iv_forum_publish=(ImageView) findView(R.id.iv_forum_publish);
	}

	@Override
	public void setListener() {
		// Needs initView to have filled these fields first, or each call here throws
		// NullPointerException.
		mHotList.setOnClickListener(this);
		mForumList.setOnClickListener(this);
		mHotType.setOnClickListener(this);
		iv_forum_publish.setOnClickListener(this);
	}

	@Override
	public void initOthers() {
		mHot=new HotListFragment();
		mSecond=new SecondFragment();
		// Marks the forum tab as selected, which matches hiding mHot in the transaction below.
		mHotList.setTag(false);
		mForumList.setTag(true);
		// Both children share middle_container and are shown or hidden, not replaced, so each
		// keeps its state across tab switches. commitAllowingStateLoss does not throw if state was
		// already saved, but the transaction can then be lost on restore.
		getChildFragmentManager()
				.beginTransaction()
				.add(R.id.middle_container, mHot,"one")
				.add(R.id.middle_container,mSecond, "two")
				.hide(mHot).commitAllowingStateLoss();
		// EventBus throws if the same subscriber registers twice, so this guard lets initOthers
		// run again safely.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void getData() {
		// Only the forum list loads here; the hot list fetches its data in onClick each time its
		// tab is selected.
		mSecond.getData();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
	}

	/**弹出类型选择框*/
	@SuppressWarnings("deprecation")
	private void showPop(){
		View view=View.inflate(getActivity(), R.layout.hot_forum_type, null);
		// A new popup is built on every call, sized to wrap its content.
		mSelectType=new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mSelectType.setFocusable(true);
		// A non-null background drawable is what lets outside touches and the back key dismiss a
		// PopupWindow on older platform versions.
		mSelectType.setBackgroundDrawable(new BitmapDrawable());
		mSelectType.setOutsideTouchable(true);
		mSelectType.update();
		mSelectType.showAsDropDown(mHotType);
		TextView hot=(TextView)view.findViewById(R.id.hot_kind_hot);
		TextView res=(TextView)view.findViewById(R.id.hot_kind_resouse);
		TextView mon = (TextView)view.findViewById(R.id.hot_kind_money);
		TextView sub = (TextView)view.findViewById(R.id.hot_kind_subscription);
		hot.setOnClickListener(this);
		res.setOnClickListener(this);
		mon.setOnClickListener(this);
		sub.setOnClickListener(this);
		// Theme 0 uses the plain icons with white text, and theme 1 uses the "_n" icons with
		// gray_2 text. Any other value leaves the layout's defaults.
		switch (XMCSesion.getInstance().THEME_TYPE) {
		case 0:
			hot.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.hot_icon), null, null, null);
			res.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable._resource__icon), null, null, null);
			mon.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.money_icon), null, null, null);
			sub.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable._subscription_icon), null, null, null);
			hot.setTextColor(getResources().getColor(R.color.android_white));
			res.setTextColor(getResources().getColor(R.color.android_white));
			mon.setTextColor(getResources().getColor(R.color.android_white));
			sub.setTextColor(getResources().getColor(R.color.android_white));
			break;
		case 1:
			hot.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.hot_icon_n), null, null, null);
			res.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable._resource__icon_n), null, null, null);
			mon.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.money_icon_n), null, null, null);
			sub.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable._subscription_icon_n), null, null, null);
			hot.setTextColor(getResources().getColor(R.color.gray_2));
			res.setTextColor(getResources().getColor(R.color.gray_2));
			mon.setTextColor(getResources().getColor(R.color.gray_2));
			sub.setTextColor(getResources().getColor(R.color.gray_2));
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forum_list:
			// Clicking the already selected tab skips the swap and recolouring, but StopAudio
			// below is still posted.
			if(!((Boolean)v.getTag())){
				getChildFragmentManager()
				.beginTransaction()
				.show(mSecond)
				.hide(mHot)
				.commitAllowingStateLoss();
				v.setTag(true);
				mHotList.setTag(false);
				mHotList.setBackgroundResource(R.color.android_white);
				switch (XMCSesion.getInstance().THEME_TYPE) {
				case 0:
					mForumList.setBackgroundResource(R.color.blue_1);
					mHotList.setTextColor(getResources().getColor(R.color.blue_1));
					break;
				case 1:
					mForumList.setBackgroundResource(R.color.n_38458a);
					mHotList.setTextColor(getResources().getColor(R.color.n_38458a));
					break;
				}
				mForumList.setTextColor(getResources().getColor(R.color.android_white));
			}
			// Posted on every forum-tab click, whether or not the tab changed.
			EventBus.getDefault().post(new StopAudio());
			break;
		case R.id.hot_forum:
			if(!((Boolean)v.getTag())){
				
				// Data is requested before the hot list is shown, and again on every switch back
				// to this tab.
				mHot.getData();
				getChildFragmentManager()
				.beginTransaction()
				.show(mHot)
				.hide(mSecond)
				.commitAllowingStateLoss();
				v.setTag(true);
				mForumList.setTag(false);
				mForumList.setBackgroundResource(R.color.android_white);
				switch (XMCSesion.getInstance().THEME_TYPE) {
				case 0:
					mHotList.setBackgroundResource(R.color.blue_1);
					mForumList.setTextColor(getResources().getColor(R.color.blue_1));
					break;
				case 1:
					mHotList.setBackgroundResource(R.color.n_38458a);
					mForumList.setTextColor(getResources().getColor(R.color.n_38458a));
					break;
				}
				
				mHotList.setTextColor(getResources().getColor(R.color.android_white));
				// Switching to the hot tab always reveals the publish button, even if no
				// button-list event has arrived yet.
				iv_forum_publish.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.middle_type:
			showPop();
			
			break;
		case R.id.iv_forum_publish://进入自定义页面
			Intent intent = new Intent(getActivity(), AddCateActivity.class);
			// The extra holds the list from the last non-empty ArrayList event, or null if none
			// has arrived.
			intent.putExtra("button", mButton);
			startActivity(intent);
			break;
		/**以下是选择类型后的操作*/
		case R.id.hot_kind_hot:
			// The popup rows map to kind indices 0 hot, 1 resource, 2 money and 3 subscription.
			// getClass() sends this fragment's class along with the index. The popup is dismissed
			// and cleared so the next showPop builds a fresh one.
			EventBus.getDefault().post(new HotForumKind(0,getClass()));
			if(mSelectType!=null){
				mSelectType.dismiss();
				mSelectType=null;
			}
			break;
		case R.id.hot_kind_resouse:
			EventBus.getDefault().post(new HotForumKind(1,getClass()));
			if(mSelectType!=null){
				mSelectType.dismiss();
				mSelectType=null;
			}
			break;
		case R.id.hot_kind_money:
			EventBus.getDefault().post(new HotForumKind(2,getClass()));
			if(mSelectType!=null){
				mSelectType.dismiss();
				mSelectType=null;
			}
			break;
		case R.id.hot_kind_subscription:
			EventBus.getDefault().post(new HotForumKind(3,getClass()));
			if(mSelectType!=null){
				mSelectType.dismiss();
				mSelectType=null;
			}
			break;
		}
		
	}
	/**
	 * After a 400 ms delay, clicks the hot tab only while the sort icon is not visible.
	 * performClick runs onClick, which does nothing more if the hot tab is already selected.
	 */
	public void onEventMainThread(HotPost type){
		if(type!=null){
			try{
				// new Handler() binds to the calling thread's looper, which is the main thread for
				// this handler method.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mHotType.getVisibility()!=View.VISIBLE){
							mHotList.performClick();
						}
					}
				}, 400);
			}catch(Exception e){
				e.fillInStackTrace();
			}
		}
	}
	public void onEventMainThread(ForumType type){
		if(type!=null){
			// Replaces the hot tab's label with the forum type's name.
			mHotList.setText(type.getName());
		}
	}
	/**夜间模式/日间模式*/
	public void onEventMainThread(ChangeTheme event){
		if(event!=null){
			changeTheme(event.getThemeType());
			// Recolours the tabs for the new theme, using the same per-theme colours as the
			// matching onClick branch, chosen by which tab's tag is true.
			if((Boolean)mHotList.getTag()){
				mForumList.setBackgroundResource(R.color.android_white);
				switch (XMCSesion.getInstance().THEME_TYPE) {
				case 0:
					mHotList.setBackgroundResource(R.color.blue_1);
					mForumList.setTextColor(getResources().getColor(R.color.blue_1));
					break;
				case 1:
					mHotList.setBackgroundResource(R.color.n_38458a);
					mForumList.setTextColor(getResources().getColor(R.color.n_38458a));
					break;
				}
				mHotList.setTextColor(getResources().getColor(R.color.android_white));
			}else{
				mHotList.setBackgroundResource(R.color.android_white);
				switch (XMCSesion.getInstance().THEME_TYPE) {
				case 0:
					mForumList.setBackgroundResource(R.color.blue_1);
					mHotList.setTextColor(getResources().getColor(R.color.blue_1));
					break;
				case 1:
					mForumList.setBackgroundResource(R.color.n_38458a);
					mHotList.setTextColor(getResources().getColor(R.color.n_38458a));
					break;
				}
				mForumList.setTextColor(getResources().getColor(R.color.android_white));
			}
		}
	}
	/**状态更改*/
	private void changeTheme(int type){
		switch (type) {
		case 0:
			mTitle.setBackgroundResource(R.drawable.top_bg);
			mLayoutView.setBackgroundResource(R.color.white_1);
			mTab.setBackgroundResource(R.drawable.tab_shade);
			break;
		case 1:
			mTitle.setBackgroundResource(R.drawable.top_bg_n);
			mLayoutView.setBackgroundResource(R.color.n_171717);
			mTab.setBackgroundResource(R.drawable.tab_shade_n);
			break;
		}
	}
	/**
	 * EventBus matches subscribers by event class, so any posted ArrayList reaches this handler
	 * whatever its element type.
	 */
	public void onEventMainThread(ArrayList<AddCate_List> buttons){
		// A null or empty list hides the button at once and keeps the previous mButton.
		if(buttons!=null&&buttons.size()!=0){
			mButton=buttons;
			// Showing is deferred to the view's message queue, while hiding in the else branch
			// happens immediately.
			iv_forum_publish.post(new Runnable() {
				
				@Override
				public void run() {
					iv_forum_publish.setVisibility(View.VISIBLE);
				}
			});
		}else{
			iv_forum_publish.setVisibility(View.GONE);
		}
	}
	public void onEventMainThread(MoreButionEvent more){
		if(more!=null){
			// Each branch runs only when the visibility would actually change, so repeated events
			// with the same flag neither replay the animation nor toggle the button.
			if(more.isVisibled&&(iv_forum_publish.getVisibility()!=View.VISIBLE)){
				Animation mMAnimationIn = AnimationUtils.loadAnimation(getActivity(),
				         R.anim.view_anim_translate_in);
				iv_forum_publish.setAnimation(mMAnimationIn);
				iv_forum_publish.post(new Runnable() {
					
					@Override
					public void run() {
						iv_forum_publish.setVisibility(View.VISIBLE);
					}
				});
			}else if(!more.isVisibled&&(iv_forum_publish.getVisibility()!=View.GONE)){
				// The out animation is attached before the view is set to GONE in the same call,
				// unlike the in branch, which defers the visibility change with post.
				Animation mMAnimationOut = AnimationUtils.loadAnimation(getActivity(),
				         R.anim.view_anim_translate_out);
				iv_forum_publish.setAnimation(mMAnimationOut);
				
				iv_forum_publish.setVisibility(View.GONE);
			
			}
				
		}
	}
	
}
