/*
 * Shows paged search results for the text in the header input and hands fetching to
 * SearchPresenter, which reads the query and filters back through the ISearchView getters and
 * fills the mLists that the adapter renders. Every fresh search (search key, filter result,
 * pull-down, network reload) sets the presenter's mIndexPage to 1 before loadData, while pull-up
 * raises it until it reaches mMaxSize. The views found in initViews are used by initListener and
 * initOthers, so that step has to run first. initOthers also has to create the presenter before
 * the adapter, because the adapter is built on the presenter's list. Filters round-trip through
 * FilterActivity with code 100 and are dropped whenever a no-content state other than BACK is
 * shown.
 */
package com.dradera.club.activity.search;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dradera.club.R;
import com.dradera.club.activity.BaseActivity;
import com.dradera.club.activity.FilterActivity;
import com.dradera.club.activity.search.contract.ISearchView;
import com.dradera.club.adapter.SearchFirstForumAdapter;
import com.dradera.club.enumeration.NoContent;
import com.dradera.club.listener.ClickListener;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.SlidingLayout;
import com.dradera.club.view.pulltorefreshview.PullToRefreshBase;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;

public class SearchSecondActivity extends BaseActivity
        implements View.OnFocusChangeListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        ClickListener.ItemClickListener,
        TextView.OnEditorActionListener,
        TextWatcher,
        ISearchView {

    /**
     * Holds the query text and also hosts the left search icon and the right clear icon that the
     * touch listener hit-tests.
     */
    private EditText                mInputEt             = null;
    private PullToRefreshListView   mRefreshView         = null;
    private SearchFirstForumAdapter mForumAdapter;
    /**
     * Null until FilterActivity returns a result; sent back to FilterActivity so it can show the
     * current choice, and read by the presenter through getFilterList.
     */
    private String[]                mFilters;
    private SearchPresenter         mPresenter;

    @BindView(R.id.head_right_tv)
    TextView mHeadRightTv;

    private View mLayout = null;


    /**
     * Returns the inflated view object rather than a layout id, which is why the return type is
     * Object.
     */
    @Override
    public Object setLayoutId() {
        SlidingLayout rootView = new SlidingLayout(this);
        rootView.bindActivity(this);
        mLayout = View.inflate(this, R.layout.activity_search, null);

        return mLayout;
    }

    @Override
    public void initViews() {
        mRefreshView = (PullToRefreshListView) findView(R.id.search_list);
        mPouseListView = mRefreshView.getRefreshableView();
        mInputEt = (EditText) findView(R.id.head_title);
    }

    @Override
    public void initListener() {
        setTitleLeft(this);
        mInputEt.addTextChangedListener(this);
        mRefreshView.setOnRefreshListener(this);
        mInputEt.setOnEditorActionListener(this);
        mInputEt.setOnFocusChangeListener(this);

        // Tapping the clear icon on the right side empties the input
        mInputEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the clear
                // icon, which afterTextChanged sets only while the text is non-empty.
                Drawable rightDrawable = mInputEt.getCompoundDrawables()[2];
                if (rightDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap counts as hitting the icon only in the strip right of the text area;
                    // e.g. width 600, right padding 20 and icon width 40 give a threshold of 540,
                    // so x = 550 clears and x = 500 does not.
                    if (event.getX() > mInputEt.getWidth() - mInputEt.getPaddingRight() - rightDrawable.getIntrinsicWidth()) {
                        mInputEt.setText("");
                        // Puts back only the left search icon, so the clear icon disappears along
                        // with the results list and the empty-state view.
                        mInputEt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.search_small), null, null, null);
                        mRefreshView.setVisibility(View.GONE);
                        setmNoContentViewGone();
                    }
                }
                // Returning false lets the EditText keep handling the touch normally, so cursor
                // placement and focus still work.
                return false;
            }
        });
    }

    @OnClick(2131755262)
    public void onViewClicked() {
        // Reloads with the current page number, unlike the other triggers that reset it to 1.
        mPresenter.loadData();
    }

    @Override
    public void initOthers() {
        String content = getIntent().getStringExtra("content");
        setTitleRight(R.drawable.search_icon, this);
        mInputEt.setText(content);
        // Guarded because a missing "content" extra would make content.length() throw.
        if (!TextUtils.isEmpty(content)) {
            mInputEt.setSelection(content.length());
        }
        // Built from the launching intent before the adapter, since the adapter wraps the
        // presenter's mLists.
        mPresenter = new SearchPresenter(SearchSecondActivity.this, getIntent());
        mForumAdapter = new SearchFirstForumAdapter(mPresenter.mLists, getContext(), this);
        setupHeadView();
        mPouseListView.setAdapter(mForumAdapter);
    }

    /**
     * Adds a one-line header labelled with the "type" extra; as a list header it shifts adapter
     * item positions by one.
     */
    private void setupHeadView() {
        String type = getIntent().getStringExtra("type");
        TextView headView = new TextView(this);
        headView.setBackgroundResource(R.color.android_white);
        headView.setHeight(Utils.dip2px(38, SearchSecondActivity.this));
        headView.setGravity(Gravity.CENTER_VERTICAL);
        headView.setPadding(Utils.dip2px(15, SearchSecondActivity.this), 0, 0, 0);
        headView.setText(type);
        mPouseListView.addHeaderView(headView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right_layout:
                Intent intent = new Intent(SearchSecondActivity.this, FilterActivity.class);
                // Passes the current selection, possibly null, so the filter screen can start from
                // it; the result comes back in onActivityResult with code 100.
                intent.putExtra("filterArray", mFilters);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and the result code must be 100; any other result, e.g. a cancel,
        // leaves the filters and the results untouched.
        if (requestCode == 100 && resultCode == 100) {
            if (data != null) {
                mFilters = data.getStringArrayExtra("filterArray");
                mPresenter.mIndexPage = 1;
                mPresenter.loadData();
                // Scrolls to the top so the new first page is visible, then shows the waiting
                // indicator until the presenter responds.
                mPouseListView.setSelection(0);
                startWaite();
            }
        }
    }

    /**
     * Item click from the adapter: converts the url into an Intent, and any exception from
     * building or starting it is only logged.
     */
    @Override
    public void onClick(String url, String type) {
        if (!TextUtils.isEmpty(url)) {
            try {
                startActivity(Utils.getAction(url, SearchSecondActivity.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReLoadNetWork() {
        super.onReLoadNetWork();
        mPresenter.mIndexPage = 1;
        mPresenter.loadData();
    }

    @Override
    public void onNetWorkError() {
        // Stops a pull spinner that is still running before the no-network view replaces the list.
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
        try {
            setNoContentView(NoContent.NOWIFI);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPresenter.mIndexPage = 1;
        mPresenter.loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // With mMaxSize 3, a pull-up on page 3 only ends the spinner and shows a "no more data"
        // toast, while page 2 moves to page 3 and loads it.
        if (mPresenter.mIndexPage >= mPresenter.mMaxSize) {

            // The spinner is stopped from a delayed post rather than directly inside the refresh
            // callback.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mRefreshView.onRefreshComplete();
                    toastError("没有更多数据");
                }
            }, 100);

        } else {
            mPresenter.mIndexPage++;
            mPresenter.loadData();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 点击按钮
            // An empty query only shows a toast; no request is sent.
            if (TextUtils.isEmpty(getSearchContent())) {
                toastError("请输入搜索内容");
            } else {

                mPresenter.mIndexPage = 1;
                mPresenter.loadData();
                mPouseListView.setSelection(0);
            }

        }
        // Returning false leaves the key event for the default IME handling as well.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            try {
                hideKeyBorard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press only drops focus, which hides the keyboard through
            // onFocusChange; a later press finishes the screen.
            if (mInputEt.isFocused()) {
                mInputEt.clearFocus();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the clear icon only while there is text, which the touch listener relies on to
        // detect a tap on it.
        if (s.length() != 0) {
            mInputEt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.search_small), null,
                    getResources().getDrawable(R.drawable.close), null);
        } else {
            mInputEt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.search_small), null,
                    null, null);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void refreshViewComplete() {
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
    }

    @Override
    public String[] getFilterList() {
        return mFilters;
    }

    @Override
    public String getSearchContent() {
        return Utils.getText(mInputEt);
    }

    @Override
    public void notifyChangeData() {
        // The presenter may report data before initOthers has created the adapter, so nothing is
        // shown until the adapter exists.
        if (mForumAdapter != null) {
            mRefreshView.setVisibility(View.VISIBLE);
            mForumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setNoContentView(NoContent type) {
        super.setNoContentView(type);
        // Any empty state except BACK discards the chosen filters, so the next search runs
        // unfiltered.
        if (type.ordinal() != NoContent.BACK.ordinal()) {
            mFilters = null;
        }
    }
}
