/*
 * Draws a row of page-indicator dots over the normal text. setPontSize sets the dot count and
 * requestDraw sets which dot is highlighted. Each call redraws the view.
 */
package com.dradera.club.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.utils.Utils;

public class ViewPagerTextView extends TextView {

	
	private Paint paint = null;
	
	/**
	 * Index of the highlighted dot; if it is not below size, no dot is highlighted.
	 */
	private int position  = 0;
	
	private int size = 0;
	
	/**
	 * 3dp, used as the dot radius.
	 */
	private int itemWidth = 0;
	
	/**
	 * Half of 24dp, so the dots are centered in a 24dp-tall band at the top.
	 */
	private float yStart = 0; 
	 
	private String mTitle = null;
	
	public ViewPagerTextView(Context context) {
		super(context);
		init(context);
	}	

	public ViewPagerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ViewPagerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init (Context context) {
		paint = new Paint();
		paint.setAntiAlias(true); 
		itemWidth = Utils.dip2px(3, context);
		yStart = Utils.dip2px(24, context) / (float)2;
	}
	
	public void setPontSize(int size, String mTitle) {
		this.mTitle = mTitle;
		this.size = size;
		invalidate();
	}
	
	public void requestDraw(int position) {
		this.position = position;
		invalidate();
	}
	
	private void drawPoint(Canvas canvas) { 
		// Centers are (i + 1) * 8dp + i * 3dp, so dots step 11dp apart. At 2 px per dp, dot 0 is
		// at x=16 and dot 1 at x=38.
		int padding = Utils.dip2px(8, getContext());
		for (int i = 0; i < size; i++) {  
			// The selected dot is drawn gray and every other dot white.
			if (i == position) {
				paint.setColor(getContext().getResources().getColor(R.color.gray_2));
				canvas.drawCircle( (i + 1)* padding + itemWidth * i , yStart, itemWidth, paint); 
				// Resets the paint to white after drawing the gray dot.
				paint.setColor(getContext().getResources().getColor(R.color.android_white));
			} else {  
				paint.setColor(getContext().getResources().getColor(R.color.android_white));
				canvas.drawCircle( (i + 1) * padding + itemWidth * i , yStart, itemWidth, paint);
			}
		}
	}
	 
	@Override
	protected void onDraw(Canvas canvas) { 
		super.onDraw(canvas);   
		// Runs after the text is drawn, so the dots are painted on top of it.
		drawPoint(canvas);
	}
}
