/*
 * Grid adapter for Action_More entries whose style string picks one of three cell layouts: styles
 * 1 and 3 show an icon and title, and style 2 shows a title only. getItemViewType parses the
 * style, and getView inflates or reuses a cell of that style. It then loads the icon through
 * Universal Image Loader's displayImage and sets the title. Binding a style 2 cell also passes
 * View.GONE to the registered ToView, if one is set.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.entity.Action_More;
import com.dradera.club.utils.Utils;

import java.util.ArrayList;

import zyj.xmc.com.foundation.image.ImageLoader;

public class Grid_More extends BaseAdapter {
    private Context mActivity = null;
    private int one_width = 0;
    private ArrayList<Action_More> mDatas = null;
    public interface ToView{
        void refreshUI(int gone);
    }
    private ToView toView;
    public void setToView(ToView toView){
        this.toView = toView;
    }
    public Grid_More(ArrayList<Action_More> ds, Context context, int one_width) {
        this.mDatas = ds;
        // A null list is replaced by an empty one, and changeData also ignores null, so mDatas
        // stays non-null after construction.
        if(mDatas==null){
        	mDatas= new ArrayList<Action_More>();
        }
        this.mActivity = context;
        this.one_width = one_width - Utils.dip2px(30, context);
    }

    @Override
    public int getCount() {
        return mDatas!=null ? mDatas.size() : 0;
    }

    @Override
    public Action_More getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int style = getItemViewType(position);
        // Style 2 cells are always inflated fresh instead of reused, and they have no image view.
        // A recycled cell of another style is not reused either.
        if(style == 2 || (convertView != null && ((ViewHolder) convertView.getTag()).style != style)){
           convertView = null;
        }
        if (convertView == null) {
            switch (style) {
                case 1:
                    convertView = View.inflate(mActivity, R.layout.item_cate_child2, null);
                    break;
                case 2:
                    convertView = View.inflate(mActivity, R.layout.item_cate_child4, null);
                    break;
                case 3:
                    convertView = View.inflate(mActivity, R.layout.item_cate_child3, null);
                    break;
            }
                holder = new ViewHolder();
                holder.style = style;
                if(style != 2){
                    holder.imageView = (ImageView) convertView.findViewById(R.id.cate_item_iv);
                }
                holder.textView = (TextView) convertView.findViewById(R.id.cate_item_tv);
                convertView.setTag(holder);

        }
        // Fresh and recycled cells both reach this point with their holder in the tag.
        holder = (ViewHolder) convertView.getTag();
        if(style != 2){
            // displayImage is given the ImageView itself, so the library ties the request to that
            // view.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mDatas.get(position).getIcon(), holder.imageView, ImageLoader.mMemmoryOptions);
        }
        // An empty title clears the text; the text view is made visible only when a title
        // exists.
        if(!TextUtils.isEmpty(mDatas.get(position).getTitle())){
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(mDatas.get(position).getTitle());
        } else {
            holder.textView.setText("");
        }
        if(style == 2 && toView!=null) {
            toView.refreshUI(View.GONE);
        }
        return convertView;
    }
    @Override
    public int getItemViewType(int position) {
        // A missing or unparsable style falls back to 1: "3" gives 3, while "x" or null gives 1.
        int style=1;
        try {
            style = Integer.parseInt(mDatas.get(position).getStyle());
        }catch (Exception e) {
        }
        return style;
    }
    class ViewHolder {
        /**
         * Style the cell was inflated for; getView compares it to decide whether the cell can be
         * reused.
         */
        public int style = 0;
        public ImageView imageView = null;
        public TextView textView = null;
    }
    /**
     * A null list keeps the current data but still triggers a refresh.
     */
    public void changeData(ArrayList<Action_More> ds) {
        if (ds != null) {
            mDatas = ds;
        }
        notifyDataSetChanged();
    }

}
