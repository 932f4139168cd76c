/*
 * Shows chat messages in a list with two row layouts: voice rows for type 4 and text rows for
 * every other type. getView gets the type from getItemViewType, inflates the matching layout and
 * keeps its views in a holder stored in the view's tag. It then fills either the converted text or
 * a voice bubble whose frame, progress bar, unread dot and width depend on the message. Callers
 * set the public mPlayingPid and isPlaying and then refresh, because every bind reads them to
 * choose which voice row animates. Tapping a bubble posts HideKeyBoard and AudioPlay events on the
 * default EventBus; no audio is played here.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.entity.TalkMessage;
import com.dradera.club.event.AudioPlay;
import com.dradera.club.event.HideKeyBoard;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class List_Full_Screen extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Kept non-null because changeData replaces null with an empty list, so getCount returns 0
	 * instead of failing.
	 */
	private ArrayList<TalkMessage> mMsgs=new ArrayList<TalkMessage>();
	public String mPlayingPid=null;
	public boolean isPlaying=false;
	
	public List_Full_Screen(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mMsgs.size();
	}

	@Override
	public TalkMessage getItem(int position) {
		return mMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Stores the caller's list itself, so later edits to it show up on the next refresh.
	 */
	public void changeData(ArrayList<TalkMessage> msgs) {
		if (msgs == null)
			msgs=new ArrayList<TalkMessage>();
		this.mMsgs = msgs;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Folds every type except 4 into 1, so only two layouts are used. For example, type 2 and
		// an unparsable type both get the text layout.
		int type = getItemViewType(position);
		if(type!=4) type=1;
		TalkMessage msg=mMsgs.get(position);
		TextViewHolder holder = null;
		// A holder is built only for a newly inflated view; a recycled view brings its holder in
		// the tag set below.
		if (convertView == null) {
			if(type==1){
			   convertView = View.inflate(mContext, R.layout.item_content, null);
			}else if(type==4){
			   convertView = View.inflate(mContext, R.layout.item_voice, null);
			}
			holder = new TextViewHolder();
			if(type==1){
			   holder.tv_content=(TextView)convertView.findViewById(R.id.talk_content);
			}else if(type==4){
				holder.image_voice = (ImageView) convertView.findViewById(R.id.talk_voice);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.talk_voice_progress);
				holder.tv_senconds=(TextView)convertView.findViewById(R.id.talk_second);
				holder.voice_red= (ImageView) convertView.findViewById(R.id.talk_voice_red);
			}
			
			
			convertView.setTag(holder);
		}
		holder = (TextViewHolder) convertView.getTag();
		if(type==1){
			try {
				// Adds two leading spaces before conversion. If conversion throws, the trace is
				// printed and a recycled row keeps its old text.
				holder.tv_content.setText(Utils.getExpressionString(mContext,"  "+msg.getMessage()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else if(type==4){
			 
			    // Resets the drawable on each bind so a recycled row does not keep another
			    // message's animation; the casts below expect an AnimationDrawable.
			    if(holder.image_voice!=null){
			    	holder.image_voice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.voice_left));
			    }
			   
			    String isexpert=msg.getIsexperts();
			    // The red dot shows only when read is "0" and isexperts is "1"; the same check
			    // runs again further down.
			    if(msg.getRead().equals("0")&&!TextUtils.isEmpty(isexpert)&&isexpert.equals("1")){
			    	holder.voice_red.setVisibility(View.VISIBLE);
			    }else{
			    	holder.voice_red.setVisibility(View.GONE);
			    }
			    ((AnimationDrawable) holder.image_voice.getDrawable()).stop();
				// While downloading, the progress bar shows and frame 2 is held.
				if (msg.isDownLoad()) {
					holder.progress.setVisibility(
							View.VISIBLE);
					((AnimationDrawable) holder.image_voice.getDrawable())
							.selectDrawable(2);

				} else {
					holder.progress
							.setVisibility(View.GONE);
					// Only the row whose pid equals mPlayingPid changes state: it animates when
					// isPlaying is true and shows frame 1 when it is false. Every other row shows
					// frame 2.
					if(TextUtils.isEmpty(mPlayingPid)||!msg.getPid().equals(mPlayingPid)){
						((AnimationDrawable) holder.image_voice.getDrawable())
							.selectDrawable(2);
					}else{
						if(isPlaying){
							((AnimationDrawable) holder.image_voice.getDrawable())
						    .start();
						}else{
							((AnimationDrawable) holder.image_voice.getDrawable())
							.selectDrawable(1);
						}
					}
				}
			
				// Example: a 1080px screen at density 3 gives dpWidth 780, so width = (1080 - 780)
				// / 60 = 5.0.
				int displayWidth = Utils
						.getDisplayWidth(mContext);
				
				int dpWidth = Utils.dip2px(260, mContext);

				// extra width per second of voice length beyond 10 seconds
				float width = (displayWidth - dpWidth) / 60f;
				
				int second=10;
				// A timer that is not numeric leaves the label empty and sizes the bubble as for
				// 10 seconds.
				try {
					second=Integer.valueOf(msg.getTimer());
					holder.tv_senconds.setText(msg.getTimer()+" \"");
				} catch (Exception e) {
					e.fillInStackTrace();
					holder.tv_senconds.setText("");
					second=10;
				}
				
				
				LinearLayout.LayoutParams mParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,Utils.dip2px(14, mContext));
				// Caps the length at 30 seconds. With width 5 and a 25-second clip, the right
				// margin is dip2px(30 + 5 * 15) = dip2px(105). Clips of 10 seconds or less keep
				// dip2px(30).
				if(second>30){
					second=30;
				}
				if(second>10){
					mParams.leftMargin=Utils.dip2px(5, mContext);
					mParams.rightMargin=Utils.dip2px(30+((int)width)*(second-10), mContext);
				}else{
					mParams.leftMargin=Utils.dip2px(5, mContext);
					mParams.rightMargin=Utils.dip2px(30, mContext);
				}

				if(msg.getRead().equals("0")&&!TextUtils.isEmpty(isexpert)&&isexpert.equals("1")){
					holder.voice_red.setVisibility(View.VISIBLE);
				}else{
					holder.voice_red.setVisibility(View.GONE);
				}
				
				// The click listener goes on the image's parent, so the whole bubble responds to
				// taps.
				holder.image_voice.setLayoutParams(mParams);
				((View)holder.image_voice.getParent()).setOnClickListener(new VoiceClick(msg,position));
		}
		return convertView;
	}

	
	@Override
	public int getViewTypeCount() {
		// Must be greater than every value getItemViewType returns, because the list uses that
		// value to pick a recycle bin.
		return 6;
	}
	@Override
	public int getItemViewType(int position) {
		int type;
		try {
			type=Integer.valueOf(mMsgs.get(position).getType());
		}catch (Exception e) {
			type=1;
		}
		return type;
	}

	/**
	 * Only the fields for the row's type are filled; time is never assigned here.
	 */
	class TextViewHolder {
		public TextView tv_content;
		public TextView time;
		public ImageView image_voice;
		public ProgressBar progress;
		public TextView tv_senconds;
		public ImageView voice_red;
	}
	
	
	class VoiceClick implements View.OnClickListener{
		
		String pid=null;
		String url=null;
		TalkMessage msg=null;
		int position=-1;
		
		/**
		 * Captures pid, url and position when the row is bound, so a tap reports the message that
		 * was shown at that time.
		 */
		public VoiceClick(TalkMessage msg,int p){
			this.pid=msg.getPid();
			this.url=msg.getUrl();
			this.msg=msg;
			this.position=p;
		}

		@Override
		public void onClick(View v) {
			EventBus.getDefault().post(new HideKeyBoard());
			// The event carries the context's class and the row position along with the pid and
			// url.
			EventBus.getDefault().post(new AudioPlay(pid,url, mContext.getClass(), true,position));
		}
		
	}
	
}
