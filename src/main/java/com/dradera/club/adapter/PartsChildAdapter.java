/*
 * Binds ForumList entries into parts_item_child rows, each showing a title, today's count, a
 * description, a round icon, a follow button and an optional divider header. The foundation
 * BaseAdapter holds the data set and calls onCreateViewHolder and then bindDataToItemView.
 * UserViewHolder looks each view up once per holder. A tap on the follow button starts a request
 * through PMApplication.useHttp, and the result goes to the HttpResponse given at construction.
 * The click handler leaves the item untouched, so the button image changes only when the row is
 * bound again.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.ForumList;
import com.dradera.club.port.HttpResponse;
import com.dradera.club.view.RoundImageView;

import java.util.ArrayList;

import zyj.xmc.com.foundation.base.BaseAdapter;
import zyj.xmc.com.foundation.image.ImageManager;

public class PartsChildAdapter extends BaseAdapter<ForumList,PartsChildAdapter.UserViewHolder> {

	private final Context mContext;
	private HttpResponse mHttpListener;


	public PartsChildAdapter(ArrayList<ForumList> dataSet, Context context, HttpResponse httpListener) {
		super(dataSet);
		this.mContext = context;
		mHttpListener = httpListener;
	}

	/**
	 * 为 itemView 绑定数据
	 *
	 * @param viewHolder holder
	 */
	@Override
	protected void bindDataToItemView(final UserViewHolder viewHolder, final ForumList item, int position) {
		viewHolder.second_list_title.setText(item.getTitle());
		viewHolder.second_list_count.setText(item.getTodaycout());
		viewHolder.second_list_content.setText(item.getDesc());
		ImageManager.displayImageMemmory(item.getIcon(), viewHolder.second_list_head_img);

		// A follow value of "1" shows the cancel image; any other value, null included, shows the
		// add image.
		if ("1".equals(item.getFollow())) {
			viewHolder.second_list_attention.setBackgroundResource(R.drawable.attention_cancel_);
		} else {
			viewHolder.second_list_attention.setBackgroundResource(R.drawable.attention_add);
		}
		// A non-empty line text shows the header bar with that text. Empty or null hides it, so a
		// reused holder never keeps an earlier item's header.
		if (!TextUtils.isEmpty(item.getLinetext())) {
			viewHolder.ll_parts_top.setVisibility(View.VISIBLE);
			viewHolder.tv_part_fen_ge_xian.setText(item.getLinetext());
		} else {
			viewHolder.ll_parts_top.setVisibility(View.GONE);
		}
		viewHolder.second_list_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.put("oksubmit", true);
				try {
					// The follow state read at tap time chooses the request. For fid 12 already
					// followed, the action ends "subop=delete&id=12"; otherwise it omits subop to
					// add the follow.
					if ("1".equals(item.getFollow())) {
						PMApplication.getInstance().useHttp(mContext, params,
								"ac=misc&action=myread&idtype=fid&subop=delete&id=" + item.getFid(), mHttpListener);
					} else {
						PMApplication.getInstance().useHttp(mContext, params,
								"ac=misc&action=myread&idtype=fid&id=" + item.getFid(), mHttpListener);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new UserViewHolder(inflateItemView(parent, R.layout.parts_item_child));
	}

	static class UserViewHolder extends RecyclerView.ViewHolder {
		public TextView second_list_title;
		public TextView tv_part_fen_ge_xian;
		public TextView second_list_content;
		public TextView second_list_count;
		public ImageView second_list_attention;

		private RoundImageView second_list_head_img;
		private LinearLayout ll_parts_top;

		public UserViewHolder(View itemView) {
			super(itemView);
			second_list_title = (TextView) itemView.findViewById(R.id.second_list_title);
			tv_part_fen_ge_xian = (TextView) itemView.findViewById(R.id.tv_part_fen_ge_xian);
			second_list_content = (TextView) itemView.findViewById(R.id.second_list_content);
			second_list_count = (TextView) itemView.findViewById(R.id.second_list_count);
			second_list_attention = (ImageView) itemView.findViewById(R.id.second_list_attention);
			second_list_head_img = (RoundImageView) itemView.findViewById(R.id.second_list_head_img);
			// The head image type is set once here, since the holder is reused for every item it
			// shows.
			second_list_head_img.setType(1);
			ll_parts_top = (LinearLayout) itemView.findViewById(R.id.ll_parts_top);
		}
	}
}
