/*
 * Caches the views of one forum post row so an adapter can bind data without looking them up
 * again. These include head image, name, time, content, a voice block with its seconds text, an
 * image layout with three images and their overlays, a hot block with title and message, a coin
 * count, a progress bar, version and line texts, a divider and a paragraph title bar.
 */
package com.dradera.club.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class MyHolder {
	public ImageView head = null;

	public ImageView forum_head_recory = null;
	
	public ImageView voice = null;

	public TextView name = null;

	public TextView time = null;

	public TextView content = null;
	
	public TextView second = null;
	
	public TextView sum = null;
	
	public TextView imgSize = null;
	
	public LinearLayout imgLayout = null;
	
	public LinearLayout hotLayout = null;
	
	public LinearLayout forum_hot_layout = null;
	
    public RelativeLayout layout = null;
    
    public RelativeLayout voiceLayout = null;
	
	public ImageView img1 = null;
	
	public ImageView img2 = null;
	
	public ImageView img3 = null;
	
	public ImageView forum_img1_recory = null;
	
	public ImageView forum_img2_recory = null;
	
	public ImageView forum_img3_recory = null;
	
	public ImageView forum_hot_translate = null;
	
	public TextView hotTittle = null;
	
	public TextView hotMsg = null;
	
	public TextView coin = null;
	
	public TextView content_below = null;
	
	public ProgressBar progress = null;

	public RelativeLayout forum_layout = null;
	//版本
	public TextView tv_forum_version;
	
	public TextView tv_forum_line;
	
	public TextView tv_forum_read_lou;
	//分割线
	public TextView tv_line;
	
	
	//分割条
	public LinearLayout ll_first_content_title;

	//段落标题
	public TextView tv_fist_content_title;




}
