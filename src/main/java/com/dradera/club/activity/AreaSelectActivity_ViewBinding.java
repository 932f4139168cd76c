/*
 * Fills and clears the two view fields of an AreaSelectActivity. The constructor looks up the
 * RecyclerView and the ClearEditText by id in the source view and assigns them to the target.
 * unbind sets both fields and the held target to null, and a second unbind throws
 * IllegalStateException.
 */
package com.dradera.club.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradera.club.R;

import zyj.xmc.com.foundation.widget.ClearEditText;

public class AreaSelectActivity_ViewBinding<T extends AreaSelectActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AreaSelectActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType reports the quoted field name if the view is missing or has the wrong
    // type.
    target.mRvSelectAreaList = Utils.findRequiredViewAsType(source, R.id.rv_select_area_list, "field 'mRvSelectAreaList'", RecyclerView.class);
    target.mEvAreaSearch = Utils.findRequiredViewAsType(source, R.id.ev_area_search, "field 'mEvAreaSearch'", ClearEditText.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvSelectAreaList = null;
    target.mEvAreaSearch = null;

    this.target = null;
  }
}
