/*
 * Builds a white, horizontal, centered strip of three equal square upload placeholder images.
 * Their size comes from the screen width, so three squares and four 20dp gaps fill it.
 */
package com.dradera.club.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradera.club.R;
import com.dradera.club.utils.Utils;

public class UpLoadLayout extends LinearLayout{

	private int mUpPosition = 0;
	
	private Context mContent = null; 	
	
	private LinearLayout.LayoutParams mParams = null;
	
	private int mItemWidth = 0;
	
	private LinearLayout.LayoutParams mParentParams = null;
	
	/**
	 * This constructor never calls init, so it builds no placeholders; only the constructors that
	 * take attributes do.
	 */
	public UpLoadLayout(Context context) {
		super(context);
	} 
	
	public UpLoadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContent = context;
		init();
	}

	public UpLoadLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContent = context;
		init();
	}
	
	
	
	// 居中排列三个上传占位图
	private void init() {
		
		
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		
		// Screen width minus four 20dp gaps, split three ways. For example, at 3 px per dp on a
		// 1080px screen: (1080 - 4 * 60) / 3 = 280px per square.
		mItemWidth = (mContent.getResources().getDisplayMetrics().widthPixels - Utils.dip2px(20, mContent) * 4) / 3;
		// Height is one square plus top and bottom padding: 280 + 2 * 60 = 400px in that example.
		mParentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mItemWidth + Utils.dip2px(20, mContent) * 2);  
		this.setPadding(Utils.dip2px(20, mContent), Utils.dip2px(20, mContent), Utils.dip2px(20, mContent), Utils.dip2px(20, mContent));  
		this.setLayoutParams(mParentParams);
		this.setBackgroundResource(android.R.color.white);
		mParams = new LinearLayout.LayoutParams(mItemWidth, mItemWidth);
		
		// All three branches do the same thing. Each view's params are set after addView, so every
		// square gets the computed size.
		for (int i = 0; i < 3; i++) {
			ImageView iv = new ImageView(mContent);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (i == 0) {
				iv.setImageResource( R.drawable.upload);
				this.addView(iv);
				iv.setLayoutParams(mParams); 
			}else if (i == 2 ) {
				iv.setImageResource( R.drawable.upload );
				this.addView(iv);
				iv.setLayoutParams(mParams); 
			} else {
				iv.setImageResource( R.drawable.upload);  
				this.addView(iv);
				iv.setLayoutParams(mParams);
			}
			
		}
		
		
	}
	
	
}
