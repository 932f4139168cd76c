/*
 * Declares two setters that each take an empty view.
 */
package com.dradera.club.view.pulltorefreshview.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);
}
