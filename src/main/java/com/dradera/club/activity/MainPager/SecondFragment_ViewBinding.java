/*
 * Binds SecondFragment's two RecyclerView fields from a view tree by id as required views and
 * clears them on unbind. unbind also nulls the target, so a second call throws
 * IllegalStateException.
 */
package com.dradera.club.activity.MainPager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradera.club.R;

public class SecondFragment_ViewBinding<T extends SecondFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SecondFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails with the quoted field name if the id is missing or the view is not a RecyclerView.
    target.mRvPartsParentlist = Utils.findRequiredViewAsType(source, R.id.rv_parts_parentlist, "field 'mRvPartsParentlist'", RecyclerView.class);
    target.mRvPartsChildlist = Utils.findRequiredViewAsType(source, R.id.rv_parts_childlist, "field 'mRvPartsChildlist'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvPartsParentlist = null;
    target.mRvPartsChildlist = null;

    this.target = null;
  }
}
