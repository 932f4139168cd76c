/*
 * Binds ForumItem records to item_forum rows: getHolder gathers the row's views into a MyHolder,
 * setThemeMode colors them for THEME_TYPE 0 or 1 from XMCSesion, and setHodler fills one row from
 * mLists. A row shows the poster, title, reply count and a relative time, up to three thumbnails
 * with a count badge, an optional hot reply that may be a playable voice clip, and optional
 * forum-name, read-floor and update-tip lines. A voice tap posts an AudioPlay event on the default
 * EventBus carrying this adapter and clz. mPlayingTid, compared in setHodler, picks the row whose
 * voice icon animates. A translate tap flips the reply's lunch flag and redraws the list.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.entity.ForumItem;
import com.dradera.club.event.AudioPlay;
import com.dradera.club.listener.ItemClickListener;
import com.dradera.club.listener.ItemLongClickListener;
import com.dradera.club.port.ItemAction;
import com.dradera.club.port.LongClick;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zyj.xmc.com.foundation.image.ImageLoader;

public class List_Forum extends BaseListAdapter<ForumItem, MyHolder> {

	private ItemAction mListener = null;
	// 只会针对语音，如果想要实现其他功能 替换class
	public Class clz;
	/**
	 * Thread id of the clip currently playing; it is public and not assigned in this class, and
	 * while it is null or empty no row's voice animation is started.
	 */
	public String mPlayingTid = null;
	private LongClick mLongListener = null;
	/**
	 * Forwarded to each row's ItemClickListener together with the row's name and content views.
	 */
	private boolean hasRead = false;
	/**
	 * Attached to the update-tip bar of every row that has update tips; only the five-argument
	 * constructor sets it, so with the other constructors that bar gets a null listener.
	 */
	private View.OnClickListener mOnClickListener;

	public List_Forum(Context context, ArrayList<ForumItem> lists) {
		super(context, lists);
	}

	public List_Forum(Context context, ArrayList<ForumItem> lists, ItemAction listener) {
		super(context, lists);
		this.mListener = listener;
	}

	public List_Forum(Context context, ArrayList<ForumItem> lists, ItemAction listener, LongClick longListener) {
		super(context, lists);
		this.mListener = listener;
		this.mLongListener = longListener;
	}

	public List_Forum(Context context, ArrayList<ForumItem> lists, ItemAction listener, boolean hasRead) {
		super(context, lists);
		this.hasRead = hasRead;
		this.mListener = listener;
	}

	public List_Forum(Context context, ArrayList<ForumItem> lists, ItemAction listener,View.OnClickListener onClickListener, boolean hasRead) {
		// Delegates to the four-argument constructor so hasRead and mListener are set in one
		// place.
		this(context, lists, listener, hasRead);
		mOnClickListener = onClickListener;
	}

	/**
	 * Rows bound after this call use the new listener; rows already on screen keep listeners built
	 * from the old one until they are rebound.
	 */
	public void setListener(ItemAction listener) {
		this.mListener = listener;
	}

	@Override
	public void setThemeMode(MyHolder holder) {
		// Only 0 and 1 are handled; any other THEME_TYPE leaves the holder's views exactly as they
		// were.
		switch (XMCSesion.getInstance().THEME_TYPE) {
		case 0:
			holder.hotTittle.setBackgroundResource(R.color.gray_d7d7d7);
			holder.hotTittle.setTextColor(mContext.getResources().getColor(R.color.gray_4));
			holder.hotMsg.setTextColor(mContext.getResources().getColor(R.color.gray_2));
			holder.name.setTextColor(mContext.getResources().getColor(R.color.black_1));
			holder.content.setTextColor(mContext.getResources().getColor(R.color.black_1));
			holder.forum_head_recory.setBackgroundResource(R.color.touming);
			holder.sum.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.discuss_icon_bbb), null, null, null);
			holder.sum.setTextColor(mContext.getResources().getColor(R.color.gray_2));
			holder.time.setTextColor(mContext.getResources().getColor(R.color.gray_2));
			holder.forum_img1_recory.setBackgroundResource(R.color.touming);
			holder.forum_img2_recory.setBackgroundResource(R.color.touming);
			holder.forum_img3_recory.setBackgroundResource(R.color.touming);
			holder.imgSize.setTextColor(mContext.getResources().getColor(R.color.android_white));
			holder.coin.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.coin_money), null, null, null);
			holder.forum_layout.setBackgroundResource(R.drawable.corner_white_selector);
			holder.forum_hot_layout.setBackgroundResource(R.color.bottom_gray);
			holder.voiceLayout.setBackgroundResource(R.drawable.hot_voice_bg);
			holder.hotMsg.setTextColor(mContext.getResources().getColor(R.color.gray_2));
			break;
		case 1:
			holder.hotMsg.setTextColor(mContext.getResources().getColor(R.color.gray_636363));
			holder.voiceLayout.setBackgroundResource(R.drawable.hot_voice_bg_n);
			holder.forum_hot_layout.setBackgroundResource(R.color.input_bg_n);
			holder.forum_layout.setBackgroundResource(R.drawable.corner_white_selector_n);
			holder.hotTittle.setBackgroundResource(R.color.gray_575757);
			holder.hotTittle.setTextColor(mContext.getResources().getColor(R.color.talk_bg_n));
			holder.hotMsg.setTextColor(mContext.getResources().getColor(R.color.gray_636363));
			holder.name.setTextColor(mContext.getResources().getColor(R.color.black_1_n));
			holder.content.setTextColor(mContext.getResources().getColor(R.color.black_1_n));
			holder.forum_head_recory.setBackgroundResource(R.color.half_black);
			holder.sum.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.discuss_icon_bbb_n), null, null, null);
			holder.sum.setTextColor(mContext.getResources().getColor(R.color.gray_636363));
			holder.time.setTextColor(mContext.getResources().getColor(R.color.gray_636363));
			holder.forum_img1_recory.setBackgroundResource(R.color.half_black);
			holder.forum_img2_recory.setBackgroundResource(R.color.half_black);
			holder.forum_img3_recory.setBackgroundResource(R.color.half_black);
			holder.imgSize.setTextColor(mContext.getResources().getColor(R.color.white_1_n));
			holder.coin.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.coin_money_n), null, null, null);
			break;
		}
	}

	@Override
	public int getItemLayoutId(int position) {
		return R.layout.item_forum;
	}

	@Override
	public MyHolder getHolder(View convertView, int position) {
		MyHolder holder = new MyHolder();
		// Each cast must match the view class in item_forum; forum_img3_layout is held as layout
		// and shown or hidden as a unit in the image switch of setHodler.
		holder.hotLayout = (LinearLayout) findView(convertView, R.id.forum_hot);
		holder.hotTittle = (TextView) findView(convertView, R.id.forum_hot_tittle);
		holder.hotMsg = (TextView) findView(convertView, R.id.forum_hot_msg);
		holder.name = (TextView) findView(convertView, R.id.forum_name);
		holder.content = (TextView) findView(convertView, R.id.forum_content);
		holder.head = (ImageView) findView(convertView, R.id.forum_head);
		holder.sum = (TextView) findView(convertView, R.id.forum_replay);
		holder.time = (TextView) findView(convertView, R.id.forum_time);
		holder.imgLayout = (LinearLayout) findView(convertView, R.id.forum_imgs);
		holder.img1 = (ImageView) findView(convertView, R.id.forum_img1);
		holder.img2 = (ImageView) findView(convertView, R.id.forum_img2);
		holder.img3 = (ImageView) findView(convertView, R.id.forum_img3);
		holder.imgSize = (TextView) findView(convertView, R.id.forum_size);
		holder.layout = (RelativeLayout) findView(convertView, R.id.forum_img3_layout);
		holder.coin = (TextView) findView(convertView, R.id.forum_coin);
		holder.voice = (ImageView) findView(convertView, R.id.forum_hot_voice);
		holder.progress = (ProgressBar) findView(convertView, R.id.forum_hot_progress);
		holder.second = (TextView) findView(convertView, R.id.forum_hot_sencond);
		holder.voiceLayout = (RelativeLayout) findView(convertView, R.id.forum_hot_voice_layout);
		holder.forum_hot_translate = (ImageView) findView(convertView, R.id.forum_hot_translate);
		holder.forum_head_recory = (ImageView) findView(convertView, R.id.forum_head_recory);
		holder.forum_img1_recory = (ImageView) findView(convertView, R.id.forum_img1_recory);
		holder.forum_img2_recory = (ImageView) findView(convertView, R.id.forum_img2_recory);
		holder.forum_img3_recory = (ImageView) findView(convertView, R.id.forum_img3_recory);
		holder.forum_layout = (RelativeLayout) findView(convertView, R.id.forum_layout);
		holder.forum_hot_layout = (LinearLayout) findView(convertView, R.id.forum_hot_layout);
		holder.content_below = (TextView) findView(convertView, R.id.forum_content_below);
		holder.tv_forum_line = (TextView) findView(convertView, R.id.tv_forum_line);
		holder.tv_forum_version = (TextView) findView(convertView, R.id.tv_forum_version);
		holder.tv_forum_read_lou = (TextView) findView(convertView, R.id.tv_forum_read_lou);
		holder.ll_first_content_title = (LinearLayout) findView(convertView, R.id.ll_first_content_title);
		holder.tv_fist_content_title = (TextView) findView(convertView, R.id.tv_fist_content_title);
		holder.tv_line = (TextView) findView(convertView, R.id.tv_line);
		return holder;
	}

	@Override
	public void setHodler(int position, MyHolder myHolder, View convertView) {
		ForumItem forumItem = mLists.get(position);
		// Read coloring applies only when isread is non-empty: "1" greys the name and content, and
		// any other value restores the normal colors. With an empty isread neither branch runs, so
		// the colors left by setThemeMode or a previously bound item stay.
		if (!TextUtils.isEmpty(forumItem.getIsread())) {
			if (forumItem.getIsread().equals("1")) {
				switch (XMCSesion.getInstance().THEME_TYPE) {
				case 0:
					myHolder.content.setTextColor(mContext.getResources().getColor(R.color.gray_2));
					myHolder.name.setTextColor(mContext.getResources().getColor(R.color.n_818181));
					break;
				case 1:
					myHolder.content.setTextColor(mContext.getResources().getColor(R.color.gray_636363));
					myHolder.name.setTextColor(mContext.getResources().getColor(R.color.gray_636363));
					break;
				}
			} else {
				switch (XMCSesion.getInstance().THEME_TYPE) {
				case 0:
					myHolder.content.setTextColor(mContext.getResources().getColor(R.color.black_1));
					myHolder.name.setTextColor(mContext.getResources().getColor(R.color.black_1));
					break;
				case 1:
					myHolder.content.setTextColor(mContext.getResources().getColor(R.color.black_1_n));
					myHolder.name.setTextColor(mContext.getResources().getColor(R.color.black_1_n));
					break;
				}
			}
		}
		// Zero help credit hides the coin badge; otherwise the number is shown as text, e.g. 5
		// becomes "5".
		if (forumItem.getHelpcredit() == 0) {
			myHolder.coin.setVisibility(View.GONE);
		} else {
			myHolder.coin.setVisibility(View.VISIBLE);
			myHolder.coin.setText(forumItem.getHelpcredit() + "");
		}

		myHolder.sum.setText(forumItem.getReplies());
		myHolder.content.setText(forumItem.getTitle());
		myHolder.name.setText(forumItem.getLastposter());
		// The avatar tap hands mListener the last poster's uid through ItemClickListener.
		myHolder.head.setOnClickListener(new ItemClickListener(mListener, forumItem.getLastuid()));
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(forumItem.getAvatar(), myHolder.head, zyj.xmc.com.foundation.image.ImageLoader.mMemmoryOptions);
		// Ad rows show the fixed text 刚刚 ("just now") instead of a time computed from lastpost by
		// Utils.getDateChage.
		if (forumItem.isAd()) {
			myHolder.time.setText("刚刚");
		} else {
			myHolder.time.setText(Utils.getDateChage(forumItem.getLastpost()));
		}
		// The row tap gets the item url, mListener, the name and content views, and hasRead.
		convertView.setOnClickListener(new ItemClickListener(forumItem.getUrl(), mListener, myHolder.name, myHolder.content,hasRead));
		// mLongListener is fixed for the adapter, so either every row gets a handler bound to its
		// current position or no row gets one.
		if (mLongListener != null) {
			convertView.setOnLongClickListener(new ItemLongClickListener(position, mLongListener));
		}
		// 图片处理
		List<String> imgs = forumItem.getTimages();
		// A null reply hides the whole hot section. Otherwise each reply text is set inside its
		// own try, so one failing getter still leaves the rest of the section bound.
		if (forumItem.getReply() == null) {
			myHolder.hotLayout.setVisibility(View.GONE);
		} else {
			try {
				myHolder.hotMsg.setText(forumItem.getReply().getMsg());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Type "4" marks a voice reply: the voice layout, translate tap and duration are wired
			// up. Any other type hides the voice layout and shows only the text message.
			if (!TextUtils.isEmpty(forumItem.getReply().getType()) && forumItem.getReply().getType().equals("4")) {
				myHolder.forum_hot_translate.setOnClickListener(new OnLunchClick(position));
				myHolder.voiceLayout.setVisibility(View.VISIBLE);
				myHolder.hotMsg.setVisibility(View.VISIBLE);
				// A new hot_voice drawable is set on every bind and cast to AnimationDrawable;
				// stopping it and selecting frame 2 shows a still frame before the playback state
				// below is applied.
				myHolder.voice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.hot_voice));
				((AnimationDrawable) myHolder.voice.getDrawable()).stop();
				((AnimationDrawable) myHolder.voice.getDrawable()).selectDrawable(2);
				// While the clip downloads, the progress bar shows over the still frame. Otherwise
				// the animation runs only on the row whose tid equals mPlayingTid, e.g.
				// mPlayingTid "42" animates just the row with tid "42", and every other row shows
				// frame 2.
				if (forumItem.getReply().isDownLoad()) {
					myHolder.progress.setVisibility(View.VISIBLE);
					((AnimationDrawable) myHolder.voice.getDrawable()).selectDrawable(2);
				} else {
					myHolder.progress.setVisibility(View.INVISIBLE);
					if (!TextUtils.isEmpty(mPlayingTid) && forumItem.getTid().equals(mPlayingTid)) {
						((AnimationDrawable) myHolder.voice.getDrawable()).start();
					} else {
						((AnimationDrawable) myHolder.voice.getDrawable()).selectDrawable(2);
					}
				}
				try {
					// The timer is followed by a space and a double quote, e.g. a timer of 12
					// shows as 12 followed by a space and a double quote.
					myHolder.second.setText(forumItem.getReply().getTimer() + " \"");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The listener captures this item's tid and clip url at bind time, together with
				// this adapter.
				myHolder.voiceLayout.setOnClickListener(new VoiceClick(forumItem.getTid(), forumItem.getReply().getUrl(), this));
				myHolder.second.setVisibility(View.VISIBLE);
			} else {
				myHolder.hotMsg.setVisibility(View.VISIBLE);
				myHolder.voiceLayout.setVisibility(View.GONE);
			}
			myHolder.hotLayout.setVisibility(View.VISIBLE);
			try {
				myHolder.hotTittle.setText(forumItem.getReply().getTitle());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null or empty image lists hide the whole image strip.
		if (imgs == null || imgs.size() == 0) {
		    myHolder.imgLayout.setVisibility(View.GONE);
        }else {
			myHolder.imgLayout.setVisibility(View.VISIBLE);
		    // The image count picks the layout: 1 shows img1, 2 shows img1 and img2, and 3 adds
		    // the third-image layout with img3. More than 3 shows the first three plus the total
		    // in imgSize, e.g. 5 images show three thumbnails and "5". Thumbnails use the
		    // no-memory-cache options.
		    switch (imgs.size()) {
			case 1:
				myHolder.layout.setVisibility(View.GONE);
				// img2 is hidden explicitly because a recycled row that held two or more images
				// left it visible.
				myHolder.img2.setVisibility(View.GONE);
				myHolder.img1.setVisibility(View.VISIBLE);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgs.get(0), myHolder.img1, zyj.xmc.com.foundation.image.ImageLoader.mNoMemmoryOptions);
				break;
			case 2:
				myHolder.layout.setVisibility(View.GONE);
				myHolder.img1.setVisibility(View.VISIBLE);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgs.get(0), myHolder.img1, zyj.xmc.com.foundation.image.ImageLoader.mNoMemmoryOptions);
				myHolder.img2.setVisibility(View.VISIBLE);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgs.get(1), myHolder.img2, zyj.xmc.com.foundation.image.ImageLoader.mNoMemmoryOptions);
				break;
			case 3:
				// The count badge is hidden for exactly three images, since every image is already
				// on screen.
				myHolder.imgSize.setVisibility(View.GONE);
				myHolder.layout.setVisibility(View.VISIBLE);
				myHolder.img1.setVisibility(View.VISIBLE);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgs.get(0), myHolder.img1, zyj.xmc.com.foundation.image.ImageLoader.mNoMemmoryOptions);
				myHolder.img2.setVisibility(View.VISIBLE);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgs.get(1), myHolder.img2, zyj.xmc.com.foundation.image.ImageLoader.mNoMemmoryOptions);
				myHolder.img3.setVisibility(View.VISIBLE);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgs.get(2), myHolder.img3, zyj.xmc.com.foundation.image.ImageLoader.mNoMemmoryOptions);
				break;

			default:
				// a recycled row may have hidden the third image's layout
				myHolder.layout.setVisibility(View.VISIBLE);
				myHolder.img1.setVisibility(View.VISIBLE);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgs.get(0), myHolder.img1, zyj.xmc.com.foundation.image.ImageLoader.mNoMemmoryOptions);
				myHolder.img2.setVisibility(View.VISIBLE);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgs.get(1), myHolder.img2, zyj.xmc.com.foundation.image.ImageLoader.mNoMemmoryOptions);
				myHolder.img3.setVisibility(View.VISIBLE);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgs.get(2), myHolder.img3, zyj.xmc.com.foundation.image.ImageLoader.mNoMemmoryOptions);
				myHolder.imgSize.setVisibility(View.VISIBLE);
				myHolder.imgSize.setText(imgs.size() + "");
				break;
			}
        }
        
        
        // 楼主更新的描述
        
        if (TextUtils.isEmpty(forumItem.getMessage())) {
                    // An empty message hides the line below the title, so it takes no space.
                    myHolder.content_below.setVisibility(View.GONE);
        } else {
                    myHolder.content_below.setVisibility(View.VISIBLE);
                    myHolder.content_below.setText(forumItem.getMessage());
        }
        // Computed once because both the forum-name label and the divider below depend on it.
        boolean forumnameIsNull = TextUtils.isEmpty(forumItem.getForumname());

        // 版块名称
        if (!forumnameIsNull) {
                    myHolder.tv_forum_version.setVisibility(View.VISIBLE);
                    myHolder.tv_forum_version.setText(forumItem.getForumname());
        } else {
                    myHolder.tv_forum_version.setVisibility(View.GONE);
        }

        // 竖线
        if (!TextUtils.isEmpty(forumItem.getLastpost()) && !forumnameIsNull) {
                    // The divider shows only when both lastpost and the forum name are non-empty.
                    myHolder.tv_forum_line.setVisibility(View.VISIBLE);
        } else {
            myHolder.tv_forum_line.setVisibility(View.GONE);
        }
        // 看到第几楼
        if (!TextUtils.isEmpty(forumItem.getRead_tier())) {
                    // The read-floor text is shown exactly as stored and hidden when empty.
                    myHolder.tv_forum_read_lou.setVisibility(View.VISIBLE);
                    myHolder.tv_forum_read_lou.setText(forumItem.getRead_tier());
        } else {
            myHolder.tv_forum_read_lou.setVisibility(View.GONE);
        }

        // 楼主回复
        if (!TextUtils.isEmpty(forumItem.getUpdatetips())) {
                    // The same mOnClickListener is attached to the tip bar of every row that has
                    // tips; tv_line is shown only when the tip bar is hidden, so the two never
                    // appear together.
                    myHolder.ll_first_content_title.setOnClickListener(mOnClickListener);
                    myHolder.ll_first_content_title.setVisibility(View.VISIBLE);
                    myHolder.tv_line.setVisibility(View.GONE);
                    myHolder.tv_fist_content_title.setText(forumItem.getUpdatetips());
        } else {
            myHolder.ll_first_content_title.setVisibility(View.GONE);
	    myHolder.tv_line.setVisibility(View.VISIBLE);
        }

	}

	/**
	 * Captures the tid, clip url and adapter at bind time. On a tap it posts an AudioPlay event to
	 * the default EventBus, reading adapter.clz at tap time, so a change to clz after binding
	 * still reaches the event.
	 */
	class VoiceClick implements View.OnClickListener {

		String pid = null;
		String url = null;
		List_Forum adapter;

		public VoiceClick(String pid, String url, List_Forum adapter) {
			super();
			this.pid = pid;
			this.url = url;
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			EventBus.getDefault().post(new AudioPlay(pid, url, adapter.clz, adapter));
		}
	}

	/**
	 * Holds the row position from bind time; when tapped, that position must still index mLists
	 * and its item must still have a reply, or get or getReply throws.
	 */
	class OnLunchClick implements View.OnClickListener {
		int position = 0;

		public OnLunchClick(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Flips the reply's lunch flag, then notifyDataSetChanged makes the visible rows
			// rebind with the new state.
			mLists.get(position).getReply().setLunch(!mLists.get(position).getReply().isLunch());
			notifyDataSetChanged();
		}

	}

}
