/*
 * Child fragment holding a pull-to-refresh forum list, with its root view cached in a
 * WeakReference so that repeated onCreateView calls reuse it instead of inflating it again. The
 * first creation finds the list and a hidden loading footer, then builds the adapter over the
 * empty mForums list. setData passes an item listener to that adapter, so it must be called only
 * after onCreateView has run.
 */
package com.dradera.club.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.adapter.List_Forum;
import com.dradera.club.entity.ForumItem;
import com.dradera.club.port.ItemAction;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HotChildFragment extends Fragment {
    private WeakReference<View> contentView;

    public ArrayList<ForumItem> mForums;
    public List_Forum mAdapter;
    public int mTotal = 0;
    public int mPosition = 1;

    public PullToRefreshListView mRefreshView;
    public View mFootView;
    public ProgressBar mProgressBar;
    public TextView footContent;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs before initData, and both run only when the cached view is absent or has
        // been cleared.
        if (contentView == null || contentView.get() == null) {
            View inflate = View.inflate(getActivity(), R.layout.fragment_hot_child, null);
            contentView = new WeakReference<View>(inflate);
            initView();
            setListener();
            initData();
        } else {
            // A reused view is detached from its old parent so that the caller can attach it
            // again.
            ViewGroup parent = (ViewGroup) contentView.get().getParent();
            if (parent != null) {
                parent.removeView(contentView.get());
            }
        }
        return contentView.get();
    }


    private void initView() {
        mRefreshView = (PullToRefreshListView) contentView.get().findViewById(R.id.forums_list);
        // The footer is inflated and hidden here but is not added to the list in this class.
        mFootView = View.inflate(getActivity(), R.layout.foot_listview_loading, null);
        footContent = (TextView) mFootView.findViewById(R.id.tv_foot_content);
        mProgressBar = (ProgressBar) mFootView.findViewById(R.id.progressbar_loading);
        mFootView.setVisibility(View.GONE);
    }

    private void setListener() {
    }

    /**
     * The adapter is given mForums itself, so items added to that list later are the ones the
     * adapter shows.
     */
    private void initData() {
        mForums = new ArrayList<ForumItem>();
        mAdapter = new List_Forum(getActivity(), mForums);
        mAdapter.clz = HotListFragment.class;//设置跳转路口
    }

    /**
     * mAdapter is null until onCreateView has inflated the view, so calling this earlier throws a
     * NullPointerException.
     */
    public void setData(ItemAction listener) {
        mAdapter.setListener(listener);
    }
}
