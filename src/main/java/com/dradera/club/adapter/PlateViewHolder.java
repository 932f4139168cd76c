package com.dradera.club.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PlateViewHolder extends com.dradera.club.viewholder.ViewHolder {

	  public ImageView head = null;
	
      public TextView title = null;
      
      public TextView num = null;
      
      public ImageView attention = null;
}
