/*
 * Grid adapter that shows each First_Data as a square avatar cell with its title. getView reuses
 * the ViewHolder tagged on a recycled cell and records the entry's avatar url in that holder. It
 * then starts an asynchronous Universal Image Loader request whose listener writes into the
 * holder's ImageView. The next bind overwrites a recycled holder's uri, so a result arriving for
 * an older url no longer matches and is dropped. The icon is squared and padded on every call.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dradera.club.R;
import com.dradera.club.entity.First_Data;
import com.dradera.club.utils.Utils;

import java.util.ArrayList;

import zyj.xmc.com.foundation.image.ImageLoader;

public class Grid_Cate extends BaseAdapter {
	private Context mActivity = null;
	private int one_width = 0;
    private ArrayList<First_Data>  mDatas = null;

    public Grid_Cate(ArrayList<First_Data> ds, Context context, int one_width) {
    	this.mDatas = ds;
    	this.mActivity = context;
    	// The cell side is one_width less Utils.dip2px(30, context). If that is 60 px, a 300 px
    	// one_width leaves a 240 px square.
    	this.one_width = one_width - Utils.dip2px(30, context);
    }

    @Override
    public int getCount() {
        return mDatas !=null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the First_Data entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_cate_child, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.cate_item_iv);
			holder.textView = (TextView) convertView.findViewById(R.id.cate_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        final ViewHolder finalHolder = holder;
        final String avatarUri = mDatas.get(position).getAvatar();
        // Set before the load starts, so the completion check compares against the url this cell
        // now shows.
        finalHolder.uri = avatarUri;
        // loadImage has no target view, so the listener sets the bitmap on the holder captured for
        // this call if it still shows this entry, showing loading_ first; failures and cancellations
        // leave the image as it is.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(avatarUri, ImageLoader.mMemmoryOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                finalHolder.imageView.setImageResource(R.drawable.loading_);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Null-aware equality: a null avatar url matches only while the holder's uri is
                // still null.
                if (avatarUri == null ? finalHolder.uri == null : avatarUri.equals(finalHolder.uri)) {
                    finalHolder.imageView.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
		holder.textView.setText(mDatas.get(position).getTitle());
		
		// Size and padding are reapplied on every bind, on the existing LayoutParams.
		holder.imageView.getLayoutParams().height=one_width;
		holder.imageView.getLayoutParams().width=one_width;
		holder.imageView.setPadding(Utils.dip2px(15, mActivity), Utils.dip2px(25, mActivity), Utils.dip2px(15, mActivity), Utils.dip2px(5, mActivity));
		return convertView;
	}


	class CateClick implements View.OnClickListener{
		First_Data data = null;
		public CateClick(First_Data f) {
			this.data =f;
		}

		@Override
		public void onClick(View v) {
		}
	}
	
	class ViewHolder{
		public ImageView imageView = null;
		public TextView textView = null;
		/**
		 * Avatar url the cell was last bound to; load listeners read it to reject stale bitmaps.
		 */
		public String uri = null;
	}
}
