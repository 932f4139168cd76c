/*
 * Centered dialog that lists AlertContent title/content pairs in a RecyclerView and has one
 * acknowledge button. The constructor builds the window and binds an adapter to an internal list.
 * show(list) replaces that list's contents, refreshes the adapter and shows the dialog. After
 * layout it caps the list height at two thirds of the screen.
 */
package com.dradera.club.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.entity.AlertContent;

import java.util.ArrayList;
import java.util.List;

import zyj.xmc.com.foundation.base.BaseAdapter;

/**
 * 发单须知Dialog
 */
public class PublishExplainDialog extends Dialog {
	private Activity mContext;
	private View mView;
	private Button btn_dialog_know;
	private RecyclerView rvDialogList;
	private ArrayList<AlertContent> mAlertContents;
	private final DialogAdapter mAdapter;

	public PublishExplainDialog(@NonNull Context context, View.OnClickListener onClickListener) {
		super(context, R.style.ui8Dialog);
		// The context must be an Activity, because the window manager is read from it. Any other
		// context type fails this cast.
		mContext = (Activity)context;
		mAlertContents=new ArrayList<>();
		initScreenDialog();
		btn_dialog_know = (Button) mView.findViewById(R.id.btn_dialog_know);
		// This is looked up on the dialog itself, so it only works because initScreenDialog has
		// already called setContentView.
		rvDialogList = (RecyclerView) findViewById(R.id.rv_dialog_list);
		rvDialogList.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
		// The adapter keeps mAlertContents itself, so show() refills that same list instead of
		// creating a new one.
		mAdapter = new DialogAdapter(mAlertContents);
		rvDialogList.setAdapter(mAdapter);
		btn_dialog_know.setOnClickListener(onClickListener);
	}
	@SuppressLint("InflateParams")
	private void initScreenDialog() {
		mView = getLayoutInflater().inflate(R.layout.dialog_publish_explain,null);
		setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT));
		// set params
		int displayWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();
		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		// 设置显示位置
		wl.gravity = Gravity.CENTER;
		// Three quarters of the display width, in pixels. For example, 1080 becomes 810.
		wl.width = displayWidth*3/4 ;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		onWindowAttributesChanged(wl);
		// 设置点击外围解散
		this.setCanceledOnTouchOutside(true);
	}
	public void show(ArrayList<AlertContent> alertContents) {
		// A null or empty list does nothing. The dialog is not shown and the previous items stay.
		if(alertContents!=null && alertContents.size()>0){
			mAlertContents.clear();
			mAlertContents.addAll(alertContents);
			mAdapter.notifyDataSetChanged();
			super.show();
			// Posted so that it runs after the dialog has been laid out and mView.getHeight()
			// returns a measured size rather than 0.
			mView.post(new Runnable() {
				@Override
				public void run() {
					int Displayheight = mContext.getWindowManager().getDefaultDisplay().getHeight();
					// On a 1920-pixel-high display the limit is 1280. A taller dialog gets its
					// list fixed at 1280 pixels so it can scroll, while shorter content keeps its
					// natural height.
					if (mView.getHeight() > Displayheight*2/3) {
						rvDialogList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Displayheight*2/3));
					}
					rvDialogList.invalidate();
					mView.requestLayout();
				}
			});
		}
	}
	class DialogAdapter extends BaseAdapter<AlertContent,RecyclerView.ViewHolder> {
		public DialogAdapter(List<AlertContent> dataSet) {
			super(dataSet);
		}
		@Override
		protected void bindDataToItemView(RecyclerView.ViewHolder viewHolder, AlertContent item, int position) {
			// A null title or content is shown as an empty string, so a reused row never keeps an
			// older item's text.
			if (viewHolder instanceof OptionViewHolder ){
				((OptionViewHolder) viewHolder).tv_title.setText(item.title != null ? item.title : "");
				((OptionViewHolder) viewHolder).tv_content.setText(item.content != null ? item.content : "");
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new OptionViewHolder(inflateItemView(parent,R.layout.item_dialog_explain));
		}
		class OptionViewHolder extends RecyclerView.ViewHolder {

			public TextView tv_title;
			public TextView tv_content;

			public OptionViewHolder(View itemView) {
				super(itemView);
				tv_title = (TextView) itemView.findViewById(R.id.tv_dialog_title);
				tv_content = (TextView) itemView.findViewById(R.id.tv_dialog_content);
			}
		}
	}
}
