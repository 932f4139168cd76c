/*
 * Extends the shared ViewHolder with an image, a select image and a progress text view.
 */
package com.dradera.club.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MyViewHolder extends com.dradera.club.viewholder.ViewHolder {

	public ImageView img = null;

	public ImageView select = null;

	public TextView mPregress = null;

}
