/*
 * Backs a grid of at most nine picked media tiles for a post, where a tile whose path is "add" is
 * the add-more tile and every other tile shows a local image or video thumbnail with a remove
 * icon. Sizes are computed once in the constructor and shared by every bound cell, setHodler binds
 * each cell, and changeData swaps the backing list. Taps do not change the list here: they post an
 * event with the path, index and a remove flag, so the subscriber is expected to edit the list and
 * hand it back through changeData.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.entity.AlbumSelect;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import zyj.xmc.com.foundation.image.ImageLoader;

public class Grid_Publish extends BaseListAdapter<AlbumSelect,MyViewHolder> {

    private Context mContext = null ;
    private RelativeLayout.LayoutParams mParams = null ;
    private ArrayList<AlbumSelect> mPaths = null ;
    /**
     * Side length in pixels of each square thumbnail, so that three tiles plus 80 dip of spacing
     * fill the screen width.
     */
    private int mItem = 0 ;
    private RelativeLayout.LayoutParams mCancelParams = null ;

    public  Grid_Publish(Context context,ArrayList<AlbumSelect> paths){
        super(context,paths);
        mContext = context ;
        // For example, on a 1080-pixel-wide screen where dip2px(80) gives 240, each tile is (1080
        // - 240) / 3 = 280 pixels square.
        mItem = (mContext.getResources().getDisplayMetrics().widthPixels - Utils.dip2px(80,mContext)) / 3 ;
        // One params object is shared by the image and progress views of every cell, so editing it
        // later resizes all cells at once.
        mParams = new RelativeLayout.LayoutParams(mItem,mItem);
        mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mParams.topMargin = Utils.dip2px(9,mContext);
        mCancelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The remove icon is wrap-sized and pinned to the cell's right edge, above the centred
        // thumbnail.
        mCancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mPaths = paths ;
    }

    @Override
    public void setThemeMode(MyViewHolder newHolder) {
        switch (XMCSesion.getInstance().THEME_TYPE) {
            default:
                break;
        }
    }

    @Override
    public int getCount() {
        // Counts from mPaths, the list changeData replaces, and caps the result at nine, so list
        // entries beyond index 8 are never shown.
        int aa = mPaths != null ? mPaths.size() : 0 ;
        if (aa >= 9){
            aa  = 9 ;
        }
        return aa ;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_select_img;
    }

    @Override
    public MyViewHolder getHolder(View convertView, int position) {
        MyViewHolder holder = new MyViewHolder();
        holder.img = (ImageView) findView(convertView,R.id.select_img);
        holder.select = (ImageView) findView(convertView,R.id.item_album_select);
        holder.mPregress = (TextView) findView(convertView,R.id.select_progress);

        return holder;
    }
    @Override
    public void setHodler(final int position, MyViewHolder myViewHolder, View convertView) {
        myViewHolder.select.setLayoutParams(mCancelParams);
        myViewHolder.img.setLayoutParams(mParams);
        myViewHolder.mPregress.setLayoutParams(mParams);
        // The "add" sentinel path marks the add-more tile; its remove icon is hidden so only the
        // cell itself can be tapped.
        if (mPaths.get(position).getPath().equals("add")) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("drawable://2130838340", myViewHolder.img, ImageLoader.mNoMemmoryOptions);
            myViewHolder.select.setVisibility(View.GONE);
        }else {
            String path = mPaths.get(position).getPath();
            if (mPaths.get(position).getLocalMedia() != null && mPaths.get(position).getLocalMedia().getType() == 1) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + path, myViewHolder.img, ImageLoader.mNoMemmoryOptions);
            } else if (mPaths.get(position).getLocalMedia() != null && mPaths.get(position).getLocalMedia().getType() == 2) {
                Uri uri = Uri.fromFile(new File(path));
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri.toString(), myViewHolder.img, ImageLoader.mNoMemmoryOptions);
            }
            myViewHolder.select.setVisibility(View.VISIBLE);
        }
        // Fresh listeners are made on every bind because cells are recycled and the index must
        // match the row being shown.
        myViewHolder.select.setOnClickListener(new ItemListener(position,true));
        convertView.setOnClickListener(new ItemListener(position,false));
    }

    @Override
    public void changeData(ArrayList<AlbumSelect> paths){
        mPaths = paths ;
        this.notifyDataSetChanged();
    }

    class ItemListener implements View.OnClickListener{

        int position = 0 ;

        boolean delete = false ;

        public ItemListener(int pos,boolean d){
            position = pos ;
            delete = d ;
        }

        @Override
        public void onClick(View v) {
            if (delete){
                // Both branches post the same event type and differ only in the flag, which tells
                // the subscriber whether the remove icon or the tile itself was tapped.
                EventBus.getDefault().post(new com.dradera.club.event.AlbumSelect(mPaths.get(position).getPath(),position,true));
            }else{
                EventBus.getDefault().post(new com.dradera.club.event.AlbumSelect(mPaths.get(position).getPath(),position,false));
            }
        }
    }
}
