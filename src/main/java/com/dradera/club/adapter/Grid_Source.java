/*
 * Fills a media picker grid in which the first two cells are fixed camera and gallery shortcuts
 * and each later cell shows one SourceRes with a check box. Check state is kept in the adapter,
 * keyed by data index, rather than in the recycled views, and every change is also forwarded to
 * the caller's SourceCheckListener. Taps on the shortcuts post "useCamera" or "useGallery" events
 * on the EventBus, and a tap on a media cell opens PreviewActvity for that item.
 */
package com.dradera.club.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.util.SparseBooleanArray;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradera.club.R;
import com.dradera.club.activity.PreviewActvity;
import com.dradera.club.entity.SourceRes;
import com.dradera.club.event.BaseEvent_;
import com.dradera.club.port.SourceCheckListener;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

import zyj.xmc.com.foundation.image.ImageLoader;

public class Grid_Source extends BaseAdapter{

    private ArrayList<SourceRes> mDrawables = null ;
    private Activity mActivity = null ;
    private int one_width = 0 ;
    private SourceCheckListener mListener = null ;
    /**
     * Check state per data index (grid position minus 2); indexes never checked read as false.
     */
    private final SparseBooleanArray mChecked = new SparseBooleanArray();
    private final CompoundButton.OnCheckedChangeListener mCheckRecorder = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag set in getView holds the data index, so the state lands on the right item
            // even after the box is reused for another row.
            mChecked.put((Integer) buttonView.getTag(), isChecked);
            if (mListener != null) {
                mListener.onCheckedChanged(buttonView, isChecked);
            }
        }
    };

    public Grid_Source(ArrayList<SourceRes> drawables,Activity activity , int width_,SourceCheckListener listener){
        super();
        mDrawables = drawables ;
        mActivity = activity ;
        one_width = width_ ;
        mListener = listener ;

    }

    @Override
    public int getCount() {
        // Two extra cells for the camera and gallery shortcuts, so an empty or null list still
        // yields 2 cells.
        return mDrawables != null ? mDrawables.size() + 2 : 2;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_source, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.expression_item_iv);
            holder.check = (CheckBox)convertView.findViewById(R.id.publish_share);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions 0 and 1 are the shortcuts and show no check box; position p >= 2 maps to data
        // index p - 2, so position 5 shows mDrawables item 3.
        if (position == 0){
            holder.imageView.setImageResource(R.drawable.camera_icon);
            holder.check.setVisibility(View.GONE);
        }else if (position == 1){
            holder.imageView.setImageResource(R.drawable._photos_icon);
            holder.check.setVisibility(View.GONE);
        }else{
            // The listener is removed before the stored state is restored, so that setChecked on a
            // recycled box neither records the previous row's state nor fires the caller's
            // listener.
            holder.check.setOnCheckedChangeListener(null);
            holder.check.setTag(position - 2);
            holder.check.setChecked(mChecked.get(position - 2));
            holder.check.setOnCheckedChangeListener(mCheckRecorder);
            holder.check.setVisibility(View.VISIBLE);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mDrawables.get(position - 2).getIcon(), holder.imageView, ImageLoader.mMemmoryOptions);
        }
        // Every image, shortcut or not, is forced to a one_width square.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(one_width,one_width);
        holder.imageView.setLayoutParams(params);
        SourceClickListener listener = new SourceClickListener(position);
        convertView.setOnClickListener(listener);

        return convertView;
    }

    class SourceClickListener implements View.OnClickListener{

        public int position = 0 ;

        public SourceClickListener(int position_){
            position = position_ ;
        }

        @Override
        public void onClick(View v) {

            if (position == 0){
                EventBus.getDefault().post(new BaseEvent_("useCamera"));
            }else if (position == 1){
                EventBus.getDefault().post(new BaseEvent_("useGallery"));
            }else{
                // The SourceRes is cast to Serializable to be put in the Bundle under "photo", so
                // SourceRes must implement Serializable or this tap throws ClassCastException.
                Intent intent = new Intent(mActivity,PreviewActvity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("photo",(Serializable) mDrawables.get(position - 2));
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        }
    }

    class ViewHolder {

        public ImageView imageView ;
        public CheckBox check = null ;
    }
}
