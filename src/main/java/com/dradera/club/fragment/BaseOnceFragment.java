/*
 * Fragment base that inflates its layout and binds it with ButterKnife once, keeping the root in a
 * WeakReference. Later onCreateView calls return the same view after detaching it from its old
 * parent, which skips binding, initView, initData and setListener. The inflate and init path runs
 * again only if the reference has been cleared. Bindings are released in onDestroy.
 */
package com.dradera.club.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dradera.club.port.HttpResponse;

import java.lang.ref.WeakReference;

import zyj.xmc.com.foundation.base.BaseFragment_TianFei;

public abstract class BaseOnceFragment extends BaseFragment_TianFei implements HttpResponse {

    WeakReference<View> contentView;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call or a cleared weak reference takes the inflate path; binding happens
        // before initView so that bound fields are already set.
        if (contentView == null || contentView.get() == null) {
            View inflate = inflater.inflate(setContentView(), container, false);
            contentView = new WeakReference<View>(inflate);
            unbinder = ButterKnife.bind(BaseOnceFragment.this, inflate);
            initView();
            initData();
            setListener();
        } else {
            // A view still attached to its previous parent cannot be added to a new container, so
            // it is removed from that parent first.
            ViewGroup parent = (ViewGroup) contentView.get().getParent();
            if (parent != null) {
                parent.removeView(contentView.get());
            }
        }
        return contentView.get();
    }

    protected abstract int setContentView();

    protected void initView() {
    }

    protected abstract void initData();

    protected abstract void setListener();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is null if the view was never inflated, for example when onCreateView never
        // ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

}
