/*
 * Connects ForumsDrawerFragment's fields to views in its layout and routes taps on the cancel view
 * to cancelSearch through a debouncing listener; unbind undoes both.
 */
package com.dradera.club.activity.forums;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradera.club.R;

import zyj.xmc.com.foundation.widget.ClearEditText;

public class ForumsDrawerFragment_ViewBinding<T extends ForumsDrawerFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener from the cancel view.
     */
    private View view2131755481;

    @UiThread
    public ForumsDrawerFragment_ViewBinding(final T target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_foums_list, "field 'mRecyclerView'", RecyclerView.class);
        // One lookup serves both the mTvDrawerCancel field and the click binding; each required
        // lookup fails if the view is absent.
        View view = Utils.findRequiredView(source, R.id.tv_drawer_cancel, "field 'mTvDrawerCancel' and method 'cancelSearch'");
        target.mTvDrawerCancel = Utils.castView(view, R.id.tv_drawer_cancel, "field 'mTvDrawerCancel'", TextView.class);
        this.view2131755481 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.cancelSearch();
            }
        });
        target.mEvFurumsSearch = Utils.findRequiredViewAsType(source,R.id.ev_furums_search,"field 'mEvFurumsSearch'",ClearEditText.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mTvDrawerCancel = null;
        target.mEvFurumsSearch=null;

        // Removing the listener stops later taps from reaching a fragment whose fields are now
        // null.
        view2131755481.setOnClickListener(null);
        view2131755481 = null;

        this.target = null;
    }
}
