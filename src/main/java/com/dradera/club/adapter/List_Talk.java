/*
 * Binds a list of TalkMessage chat entries to rows, choosing one of eight layouts from each
 * message's type and whether it is the current user's own message. getView parses the message body
 * for its kind: text with optional link markup, image with upload progress or failure, a
 * red-packet card parsed from a key=value string, or a voice bubble whose width grows with its
 * duration. Click handlers send work out through EventBus (audio playback, image re-upload) or
 * start other activities. copyText builds the long-press menu and may delete a post optimistically
 * through the application's HTTP helper. mPlayingPid and mTid are set from outside and read while
 * binding rows or removing failed uploads.
 */
package com.dradera.club.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.activity.BigImgActivity;
import com.dradera.club.activity.OtherUserDetailSwipeActivity;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.Links;
import com.dradera.club.entity.TalkMessage;
import com.dradera.club.event.AudioPlay;
import com.dradera.club.event.ReUpLoadImg;
import com.dradera.club.port.HttpResponse;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

import zyj.xmc.com.foundation.image.ImageLoader;

public class List_Talk extends BaseAdapter
{
	/**
	 * Values of the parsed isuser field: 1 marks the user's own message and 0 another user's. Any
	 * other value matches neither switch case below.
	 */
	private final int MINE = 1, OTHER = 0;
	/**
	 * Pid of the voice message now playing; set from outside, and the row whose pid matches runs
	 * its animation on the next redraw.
	 */
	public String mPlayingPid = null;
	private ArrayList<TalkMessage> mMsgs = null;
	private Activity mContext = null;
	private EditText mInputEt = null;
	/**
	 * Fragments wrapped around each link key, giving <a  href='value'>key</a>.
	 */
	private String[] mHref = new String[]
	{
			"<a  href='", "'>", "</a>"
	};
	/**
	 * mBoxUID is only set by the four-argument constructor and turns on the delete option for own
	 * messages; mTid is only set through setTid.
	 */
	private String mBoxUID = null, mTid = null;

	public List_Talk(ArrayList<TalkMessage> msgs, Activity mContext, EditText mInputEt)
	{
		super();
		this.mMsgs = msgs;
		this.mContext = mContext;
		this.mInputEt = mInputEt;
	}

	public List_Talk(ArrayList<TalkMessage> msgs, Activity mContext, EditText mInputEt, String mBoxUID)
	{
		super();
		this.mBoxUID = mBoxUID;
		this.mMsgs = msgs;
		this.mContext = mContext;
		this.mInputEt = mInputEt;
	}

	@Override
	public int getCount()
	{
		return (mMsgs != null) ? mMsgs.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return mMsgs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Binds one row: inflates and caches views by type on first use, fills the shared header
	 * (name, time, avatar), then fills the body for the message's kind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		TextViewHolder holder = null;
		int type = this.getItemViewType(position);
		// Stays 0 (treated as another user's message) when isuser is not a number.
		int user = 0;
		try
		{
			user = Integer.valueOf(mMsgs.get(position).getIsuser());
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}

		if (null == convertView)
		{

			// Types 5 to 8 are the user's own versions of types 1 to 4: text, image, red packet,
			// voice.
			if (type == 5)
			{
				convertView = View.inflate(mContext, R.layout.item_talk_mine, null);
			} else if (type == 6)
			{
				convertView = View.inflate(mContext, R.layout.item_talk_img_right, null);
			} else if (type == 7)
			{
				convertView = View.inflate(mContext, R.layout.item_hongbao_right, null);
			} else if (type == 8)
			{
				convertView = View.inflate(mContext, R.layout.item_voice_mine, null);
			} else if (type == 1)
			{
				convertView = View.inflate(mContext, R.layout.item_talk_other, null);
			} else if (type == 2)
			{
				convertView = View.inflate(mContext, R.layout.item_talk_img_left, null);
			} else if (type == 3)
			{
				convertView = View.inflate(mContext, R.layout.item_hongbao_left, null);
			} else if (type == 4)
			{
				convertView = View.inflate(mContext, R.layout.item_voice_other, null);
			}
			// Only the views the layout type uses are looked up; the rest of the holder stays
			// null.
			holder = new TextViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.talk_head);
			holder.name = (TextView) convertView.findViewById(R.id.talk_name);
			holder.time = (TextView) convertView.findViewById(R.id.talk_time);

			// Because views are only reused within the same view type, a recycled holder always
			// has the fields this type needs.
			if (type == 1 || type == 5)
			{
				holder.content = (TextView) convertView.findViewById(R.id.talk_content);
			} else if (type == 2 || type == 6)
			{
				holder.iv = (ImageView) convertView.findViewById(R.id.talk_img);
				holder.progress_tv = (TextView) convertView.findViewById(R.id.talk_img_progress_tv);
				holder.progress_container = (LinearLayout) convertView.findViewById(R.id.talk_img_progress);
				holder.image_faile = (ImageView) convertView.findViewById(R.id.talk_faile);
			} else if (type == 3 || type == 7)
			{
				holder.hb_content = (TextView) convertView.findViewById(R.id.talk_hb_content);
				holder.hb_from = (TextView) convertView.findViewById(R.id.talk_hb_who);
				holder.hb_container = (RelativeLayout) convertView.findViewById(R.id.talk_hb_container);
			} else if (type == 4 || type == 8)
			{
				holder.image_voice = (ImageView) convertView.findViewById(R.id.talk_voice);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.talk_voice_progress);
				holder.tv_senconds = (TextView) convertView.findViewById(R.id.talk_second);
			}
			convertView.setTag(holder);
		}

		holder = (TextViewHolder) convertView.getTag();
		holder.name.setText(mMsgs.get(position).getUsername());
		if (!TextUtils.isEmpty(mMsgs.get(position).getIsexperts()) && (type < 6))
		{
		}
		// Tapping the avatar opens that user's detail screen, passing the uid.
		holder.head.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("uid", mMsgs.get(position).getUid());
				intent.setClass(mContext, OtherUserDetailSwipeActivity.class);
				mContext.startActivity(intent);
			}
		});
		// A null, empty or literal "null" dateline hides the time label.
		if (TextUtils.isEmpty(mMsgs.get(position).getDateline()) || mMsgs.get(position).getDateline().equals("null"))
		{
			holder.time.setVisibility(View.GONE);
		} else
		{
			try
			{
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText(Utils.getTalkDateLine(mMsgs.get(position).getDateline()));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
				mMsgs.get(position).getAvatar(), holder.head, ImageLoader.mMemmoryOptions);
		// Long-pressing another user's avatar appends " @name " to the input box and moves the
		// cursor to the end.
		if (user == 0)
		{
			holder.head.setOnLongClickListener(new View.OnLongClickListener()
			{

				@Override
				public boolean onLongClick(View v)
				{
					if (mInputEt != null)
					{
						String str = " @" + mMsgs.get(position).getUsername() + " ";
						mInputEt.append(str);
						mInputEt.setSelection(mInputEt.getText().length());
						mInputEt.requestFocus();
					}
					return true;
				}
			});
		}
		// A long press on text opens the copy menu through HeadClick.
		if (type == 1 || type == 5)
		{
			holder.content.setOnLongClickListener(new HeadClick(position));
			try
			{
				// Every link key in the message text is replaced by an anchor to its value before
				// the text is rendered as links; e.g. key "docs" with value "x" becomes <a
				// href='x'>docs</a>.
				if (null != mMsgs.get(position).getLinks() && mMsgs.get(position).getLinks().size() > 0)
				{
					String context = (String) mMsgs.get(position).getMessage();
					ArrayList<Links> mLinks = mMsgs.get(position).getLinks();
					for (int i = 0; i < mLinks.size(); i++)
					{
						context = context.replace(mLinks.get(i).get_key(),
								mHref[0] + mLinks.get(i).get_val() + mHref[1] + mLinks.get(i).get_key() + mHref[2]);
					}

					// Padding goes on the bubble's inner side: a leading space for others, a
					// trailing one for own messages.
					switch (user)
					{
					case OTHER:
						Utils.linkTextToGood(mContext, " " + context, holder.content, false);
						break;
					case MINE:
						Utils.linkTextToGood(mContext, context + " ", holder.content, true);
						break;
					}
				}
				else
				{
					// Messages without links go through the expression converter, with two spaces
					// of padding on the same side.
					switch (user)
					{
					case OTHER:

						holder.content.setText(
								Utils.getExpressionString(mContext, "  " + mMsgs.get(position).getMessage()));
						break;
					case MINE:
						holder.content.setText(
								Utils.getExpressionString(mContext, mMsgs.get(position).getMessage() + "  "));
						
						break;
					}
				}
				
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		} else if (type == 2 || type == 6)
		{
			// Local images are still uploading or failed; remote ones hide both the progress box
			// and the failure icon.
			if (mMsgs.get(position).isLocal())
			{
				if (mMsgs.get(position).isFaile())
				{
					try
					{
						holder.image_faile.setVisibility(View.VISIBLE);
					} catch (Exception e)
					{

					}
					holder.progress_container.setVisibility(View.VISIBLE);
					// The message keeps a reference to this row's progress label so upload
					// progress can be written to it.
					mMsgs.get(position).setTv(holder.progress_tv);
					holder.progress_tv.setText("上传失败,点击重新上传");
					// Tapping the failure icon removes the failed message from the list.
					holder.image_faile.setOnClickListener(new RemoveFaileMsg((String) mMsgs.get(position).getMessage()));

				} else
				{
					try
					{
						holder.image_faile.setVisibility(View.GONE);
					} catch (Exception e)
					{

					}
					// While uploading, the label shows the stored progress as a percentage, e.g.
					// 40 becomes "40%".
					holder.progress_container.setVisibility(View.VISIBLE);
					mMsgs.get(position).setTv(holder.progress_tv);
					holder.progress_tv.setText(mMsgs.get(position).getProgress() + "%");
				}
			} else
			{
				try
				{
					holder.image_faile.setVisibility(View.GONE);
				} catch (Exception e)
				{

				}
				holder.progress_container.setVisibility(View.GONE);
			}
			try
			{
				holder.iv.setOnClickListener(
						new BigImgListener((String) mMsgs.get(position).getMessage(), mMsgs.get(position).isFaile()));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			// The thumbnail is loaded from the message URL with ".thumb.jpg" appended.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
					(String) mMsgs.get(position).getMessage() + ".thumb.jpg", holder.iv,
					ImageLoader.mMemmoryOptions);
		} else if (type == 3 || type == 7)
		{
			// The red-packet body is a brace-wrapped, comma-separated key=value string;
			// "{title=A,url=B,sponsors=C}" gives title A, url B and from C. A value containing a
			// comma is cut at the comma.
			String title = null, from = null, url = null;
			try
			{
				String str = mMsgs.get(position).getMessage() + "";
				str = str.replace("{", "").replace("}", "");
				String[] array = str.split(",");
				for (int i = 0; i < array.length; i++)
				{
					if (array[i].contains("title="))
					{
						title = array[i].replace("title=", "");
					} else if (array[i].contains("url="))
					{
						url = array[i].replace("url=", "");
					} else if (array[i].contains("sponsors="))
					{
						from = array[i].replace("sponsors=", "");
					}
				}
				holder.hb_content.setText(title);
				holder.hb_from.setText(from);
				holder.hb_container.setOnClickListener(new HbClickListener(url));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else if (type == 4 || type == 8)
		{
			// Picks the left or right animated speaker drawable, then stops it and rests it on
			// frame 2 as the idle image.
			switch (user)
			{
			case OTHER:
				holder.image_voice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.voice_left));
				break;
			case MINE:
				holder.image_voice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.voice_right));
				break;
			}

			((AnimationDrawable) holder.image_voice.getDrawable()).stop();
			((AnimationDrawable) holder.image_voice.getDrawable()).selectDrawable(2);
			// While the audio downloads, a spinner shows and the icon stays idle; otherwise only
			// the row matching mPlayingPid animates.
			if (mMsgs.get(position).isDownLoad())
			{
				holder.progress.setVisibility(View.VISIBLE);
				((AnimationDrawable) holder.image_voice.getDrawable()).selectDrawable(2);
			} else
			{
				holder.progress.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(mPlayingPid) && mMsgs.get(position).getPid().equals(mPlayingPid))
				{
					((AnimationDrawable) holder.image_voice.getDrawable()).start();
				} else
				{
					((AnimationDrawable) holder.image_voice.getDrawable()).selectDrawable(2);
				}
			}

			// Space left for the bubble: screen width minus 260dp in pixels, split into 60 steps.
			// E.g. 1080px at density 3 gives 300px and 5 per step.
			int displayWidth = Utils.getDisplayWidth(mContext) - Utils.dip2px(260, mContext);
			float per = displayWidth / (float) 60;
			int time;
			try
			{
				time = Integer.valueOf(mMsgs.get(position).getTimer());
				holder.tv_senconds.setText(mMsgs.get(position).getTimer() + " \"");
			} catch (Exception e)
			{
				e.fillInStackTrace();
				// An unparsable duration counts as 10 seconds, which gives the minimum width, and
				// the seconds label is left unchanged.
				time = 10;
			}
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, Utils.dip2px(14, mContext));
			// Durations are capped at 30 seconds, so the bubble stops growing past that point.
			if (time > 30)
			{
				time = 30;
			}
			// Up to 10 seconds the outer margin is 30dp; beyond that it grows by per for each
			// extra second. With per 5 and 20 seconds, dip2px(30 + 5 * 10) = dip2px(80). The inner
			// margin stays 5dp.
			switch (user)
			{
			case OTHER:
				if (time > 10)
				{
					param1.leftMargin = Utils.dip2px(5, mContext);
					param1.rightMargin = Utils.dip2px(30 + ((int) per) * (time - 10), mContext);
				} else
				{
					param1.leftMargin = Utils.dip2px(5, mContext);
					param1.rightMargin = Utils.dip2px(30, mContext);
				}
				break;
			case MINE:
				if (time > 10)
				{
					param1.leftMargin = Utils.dip2px(30 + ((int) per) * (time - 10), mContext);
					param1.rightMargin = Utils.dip2px(5, mContext);
				} else
				{
					param1.leftMargin = Utils.dip2px(30, mContext);
					param1.rightMargin = Utils.dip2px(5, mContext);
				}
				break;
			}
			// A tap on the bubble's parent view posts an AudioPlay event with the pid, the URL and
			// the hosting activity's class.
			holder.image_voice.setLayoutParams(param1);
			((View) holder.image_voice.getParent())
					.setOnClickListener(new VoiceClick(mMsgs.get(position).getPid(), mMsgs.get(position).getUrl()));
		}
		return convertView;
	}

	/**
	 * View type is the message type plus 4 for own messages (isuser 1) or plus isuser otherwise.
	 * E.g. type "2" with isuser "1" gives 6, and with isuser "0" gives 2. Falls back to 1 if
	 * either field fails to parse.
	 */
	@Override
	public int getItemViewType(int position)
	{
		int type = 1;
		try
		{
			int isJob = Integer.valueOf(mMsgs.get(position).getIsuser());
			if (isJob == 1)
			{
				isJob = 4;
			}
			type = Integer.valueOf(mMsgs.get(position).getType()) + isJob;
		} catch (Exception e)
		{

		}
		return type;
	}

	/**
	 * Reports ten view types, which covers the values 1 to 8 returned above.
	 */
	@Override
	public int getViewTypeCount()
	{
		return 10;
	}

	/**
	 * Cache of the row's child views, stored as the row's tag; which fields are filled depends on
	 * the layout type.
	 */
	class TextViewHolder
	{
		public ImageView head;
		public TextView time;
		public TextView content;
		public TextView name;
		public ImageView iv;
		public TextView hb_content;// 红包消息
		public TextView hb_from;// 来自-红包
		public RelativeLayout hb_container = null;// 红包
		public ImageView image_voice;// 语音
		public TextView tv_senconds;// 语音时间长度
		public TextView progress_tv;// 图片进度
		public LinearLayout progress_container = null;// 图片进度
		public ImageView image_faile;// 上传失败
		public ProgressBar progress = null;
	}

	/**
	 * A null list is ignored; otherwise the adapter takes the new list and redraws.
	 */
	public void changeData(ArrayList<TalkMessage> changeViewMsgs)
	{
		if (changeViewMsgs != null)
		{
			mMsgs = changeViewMsgs;
			this.notifyDataSetChanged();
		}
	}

	public Dialog copyText(final int position, final String text, final String name)
	{
		// Any isuser other than "0" is treated as the user's own message.
		boolean exitCovert = mMsgs.get(position).getIsuser().equals("0") ? false : true;
		AlertDialog mDialog;
		if (exitCovert)
		{
			if (TextUtils.isEmpty(mBoxUID))
			{
				mDialog = new AlertDialog.Builder(mContext).setNegativeButton("取消", null)
						.setItems(new String[] { "复制内容", }, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								switch (which)
								{
								case 0:
									copy(text, mContext);
									Toast.makeText(mContext, "内容已复制", Toast.LENGTH_SHORT).show();
									break;
								}
							}
						}).create();
			} else
			{
				mDialog = new AlertDialog.Builder(mContext).setNegativeButton("取消", null)
						.setItems(new String[] { "复制内容", "删除" }, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								switch (which)
								{
								case 0:
									copy(text, mContext);
									Toast.makeText(mContext, "内容已复制", Toast.LENGTH_SHORT).show();
									break;
								case 1:
									// Delete sends the box uid and the post pid to the deletepost
									// action.
									RequestParams params = new RequestParams();
									params.put("boxuid", mBoxUID);
									params.put("pid", mMsgs.get(position).getPid());
									// The row is removed and redrawn before the request is sent.
									// If the request fails, the row is put back. The position was
									// captured when the dialog was built.
									final TalkMessage removed = mMsgs.remove(position);
									notifyDataSetChanged();
									try
									{
										PMApplication.getInstance().useHttp((Activity) mContext, params,
												"ac=box&action=deletepost", new HttpResponse()
												{

													@Override
													public void onSuccess(int statusCode, Header[] headers,
															Object response, String whichUrl)
													{

													}

													@Override
													public void onFailure(int statusCode, Header[] headers,
															Throwable e, String whichUrl)
													{
														restorePost(position, removed);
													}

													@Override
													public void onNetWorkError()
													{
														restorePost(position, removed);
													}
												});
									} catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							}
						}).create();
			}
		} else
		{
			// For others' messages the second item inserts " @name " into the input box, as the
			// avatar long press does.
			mDialog = new AlertDialog.Builder(mContext).setNegativeButton("取消", null)
					.setItems(new String[] { "复制内容", "@" + name }, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							switch (which)
							{
							case 0:
								copy(text, mContext);
								Toast.makeText(mContext, "内容已复制", Toast.LENGTH_SHORT).show();
								break;
							case 1:
								String str = " @" + name + " ";
								mInputEt.append(str);
								mInputEt.setSelection(mInputEt.getText().length());
								mInputEt.requestFocus();
								break;
							}
						}
					}).create();
		}
		// Styles the menu with gray 1px dividers and lets a touch outside dismiss it.
		ListView lv = mDialog.getListView();
		// 设置主，分隔线颜色
		lv.setDivider(new ColorDrawable(Color.GRAY));
		lv.setDividerHeight(1);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		return mDialog;
	}

	/**
	 * Long-press handler for a text row; the position is captured when the row is bound.
	 */
	class HeadClick implements View.OnLongClickListener
	{
		int position = 0;

		HeadClick(int pos)
		{
			super();
			position = pos;
		}

		/**
		 * Returns false, so the long press is not marked as consumed.
		 */
		@Override
		public boolean onLongClick(View v)
		{
			copyText(position, (String) mMsgs.get(position).getMessage(), mMsgs.get(position).getUsername());
			return false;
		}
	}

	/**
	 * Holds the voice message's pid and URL so a tap can request playback.
	 */
	class VoiceClick implements View.OnClickListener
	{
		String pid = null;
		String url = null;

		public VoiceClick(String pid, String url)
		{
			this.pid = pid;
			this.url = url;
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void onClick(View v)
		{
			EventBus.getDefault().post(new AudioPlay(pid, url, mContext.getClass()));
		}
	}

	/**
	 * The failed flag is captured when the row is bound. A tap on a failed image asks for a
	 * re-upload, and a tap on any other image opens the full-size viewer.
	 */
	class BigImgListener implements View.OnClickListener
	{
		private String url = null;
		private boolean faile = false;

		public BigImgListener(String url, boolean faile)
		{
			super();
			this.url = url;
			this.faile = faile;
		}

		@Override
		public void onClick(View v)
		{
			if (faile)
			{
				url = url.replace("file://", "");
				EventBus.getDefault().post(new ReUpLoadImg(url));
			} else
			{
				Intent intent = new Intent(mContext, BigImgActivity.class);
				intent.putExtra("url", url);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * Opens the red-packet link through the Intent built by Utils.getAction; failures are only
	 * logged.
	 */
	class HbClickListener implements View.OnClickListener
	{
		String url = "";

		public HbClickListener(String url)
		{
			super();
			this.url = url;
		}

		@Override
		public void onClick(View v)
		{
			try
			{
				mContext.startActivity(Utils.getAction(url, mContext));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * Copies the text, with leading and trailing whitespace trimmed, using the text-only
	 * ClipboardManager API.
	 */
	public void copy(String content, Context context)
	{
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

	/**
	 * Removes a failed image message whose body equals the given path, then clears its stored
	 * upload record for the current tid.
	 */
	class RemoveFaileMsg implements View.OnClickListener
	{
		String path = null;

		public RemoveFaileMsg(String path)
		{
			this.path = path;
		}

		@Override
		public void onClick(View v)
		{
			// Scans from the end and stops at the first match, so only the newest matching message
			// is removed.
			for (int i = mMsgs.size() - 1; i >= 0; i--)
			{
				if (mMsgs.get(i).getMessage().equals(path))
				{
					mMsgs.remove(i);
					changeData(mMsgs);
					PreferenceUtils.upLoadSuccessAndDelete(path.replace("file://", ""), mTid);
					break;
				}
			}
		}
	}

	/**
	 * Sets the tid that RemoveFaileMsg passes along when it clears a failed upload.
	 */
	public void setTid(String tid)
	{
		this.mTid = tid;
	}

	/**
	 * Puts a deleted post back after a failed request, then redraws and shows a failure toast.
	 */
	private void restorePost(int position, TalkMessage msg)
	{
		// The index is clamped to the list size in case the list shrank while the request was
		// running.
		mMsgs.add(Math.min(position, mMsgs.size()), msg);
		notifyDataSetChanged();
		Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
	}
}
