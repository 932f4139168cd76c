/*
 * Setters for customizing a refresh indicator: the labels shown while pulling, on release and
 * while refreshing, their typeface, the loading drawable, and a last-updated label.
 */
package com.dradera.club.view.pulltorefreshview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);

	public void setLoadingDrawable(Drawable drawable);

	public void setLastUpdatedLabel(CharSequence label);

}
