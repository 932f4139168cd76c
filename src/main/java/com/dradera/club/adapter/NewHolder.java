/*
 * Extends the shared ViewHolder with the views of one row: a round head image, title, time,
 * content, a red text, its layout, a divider view and a read-state text.
 */
package com.dradera.club.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.club.view.RoundImageView;

class NewHolder extends com.dradera.club.viewholder.ViewHolder{

	public RoundImageView head = null;
	
	public TextView title = null;
	
	public TextView time = null;
	
	public TextView content = null;
	
	public TextView red = null;
	
	public RelativeLayout layout = null;
	
	public View line = null;
	
	public TextView tv_message_isReade = null;
}
