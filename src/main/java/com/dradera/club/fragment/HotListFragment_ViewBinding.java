package com.dradera.club.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradera.club.R;

/**
 * Binds HotListFragment's pager from the fragment's root view. findRequiredViewAsType throws if
 * the id is missing or has the wrong type.
 */
public class HotListFragment_ViewBinding<T extends HotListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HotListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_forums_list, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;

    this.target = null;
  }
}
