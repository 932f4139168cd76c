/*
 * Search entry screen. Before any search it shows up to eight recent terms from the local history
 * table for the current user, plus hot keywords fetched from the server. Pressing the IME search
 * key, tapping the header button or tapping a grid item calls getData, which records the term and
 * posts "ac=search_new". Every reply arrives in onSuccess, which sends hot keywords to the bottom
 * grid and search hits through praiseJson into the list. Emptying the input restores the
 * pre-search panel and reloads the history.
 */
package com.dradera.club.activity.search;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dradera.club.R;
import com.dradera.club.activity.BaseActivity;
import com.dradera.club.adapter.Grid_Search;
import com.dradera.club.adapter.SearchFirstAdapter;
import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.SearchFirstItem;
import com.dradera.club.entity.Search_Commend;
import com.dradera.club.entity.Search_Info;
import com.dradera.club.enumeration.NoContent;
import com.dradera.club.event.SearchHistoryBean;
import com.dradera.club.listener.ClickListener;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;
import com.dradera.club.view.MyItemDecoration;
import com.dradera.club.view.SlidingLayout;
import com.dradera.club.xmc_db.SeachHistoryDao;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索第一级界面
 *
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class SearchFirstActivity extends BaseActivity implements View.OnFocusChangeListener, ClickListener.ItemClickListener, TextView.OnEditorActionListener, TextWatcher {
    @BindView(R.id.tv_search_clear)
    TextView mTvSearchClear;
    @BindView(R.id.rl_search_history)
    RelativeLayout mRlSearchHistory;
    private EditText mInputEt = null;//输入框
    private View mLayout = null;

    private ArrayList<SearchFirstItem> mLists = null;//搜索内容
    private String mSearchContent = null;
    private GridView mTopGridView = null;//上面的搜索历史
    private GridView mBottomGridView = null;//下面的最热搜索
    /**
     * Screen width in pixels, read in initOthers and used only to size the grid items.
     */
    private float mWidth = 0.0f;
    /**
     * Width of one grid cell: the screen width minus 20dp, split across four columns.
     */
    private float mItenWidth = 0.0f;
    /**
     * Pre-search panel holding both grids; it is hidden once search results arrive.
     */
    private LinearLayout mBeforeLayout = null;
    private SearchFirstAdapter mAdapter = null;
    private ArrayList<Search_Commend> mTopLists = null;//上面的数据
    private ArrayList<Search_Commend> mBottoms = null;//下面的数据
    private View mLine = null;
    private RecyclerView mRecyclerView;//列表
    private SeachHistoryDao mHistoryDao;
    @BindView(R.id.head_right_tv)
    TextView mHeadRightTv;

    @Override
    public Object setLayoutId() {
        // 使用右滑动关闭页面
        SlidingLayout rootView = new SlidingLayout(this);
        rootView.bindActivity(this);
        // The inflated view is kept in mLayout and returned as this screen's layout.
        mLayout = View.inflate(this, R.layout.activity_search_first, null);
        return mLayout;
    }

    @Override
    public void initViews() {
        mRecyclerView = (RecyclerView) findView(R.id.search_list);
        mInputEt = (EditText) findView(R.id.head_title);
        mTopGridView = (GridView) findView(R.id.search_top_grid);
        mBottomGridView = (GridView) findView(R.id.search_bottom_grid);
        mBeforeLayout = (LinearLayout) findView(R.id.search_before_layout);
        mLine = findView(R.id.search_top_grid_line);
    }

    @Override
    public void initListener() {
        setTitleLeft(this);
        mInputEt.addTextChangedListener(this);
        mInputEt.setOnEditorActionListener(this);
        mInputEt.setOnFocusChangeListener(this);
        // An AdapterView keeps a single item click listener, so the top grid's listener set here
        // is replaced by the one set below. Top grid taps therefore search by title rather than by
        // url.
        mTopGridView.setOnItemClickListener(new OnIetmListener("top"));
        mBottomGridView.setOnItemClickListener(new OnIetmListener("bottom"));

        mInputEt.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Index 2 of the compound drawables is the right-hand drawable. This is the clear
                // icon, which afterTextChanged shows only while there is text.
                Drawable rightDrawable = mInputEt.getCompoundDrawables()[2];

                if (null != rightDrawable && event.getAction() == MotionEvent.ACTION_UP) {

                    // Checks whether the lift-up point lies inside the icon area at the right
                    // edge. For example, with a width of 600, right padding of 20 and a 40-wide
                    // icon, only x greater than 540 clears the text.
                    if (event.getX() > mInputEt.getWidth() - mInputEt.getPaddingRight() - rightDrawable.getIntrinsicWidth()) {

                        mInputEt.setText("");

                        mInputEt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.search_small), null, null, null);
                        mBeforeLayout.setVisibility(View.VISIBLE);
                        setmNoContentViewGone(); //隐藏空视图
                    }

                }

                // Returning false lets the EditText still handle the touch normally, for focus and
                // cursor placement.
                return false;
            }
        });
        mTvSearchClear.setOnClickListener(this);
        mTopGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes mTopLists, the list behind the top grid's adapter. Tapping a
                // term fills the input, moves the cursor to the end and searches again.
                String title = mTopLists.get(position).getTitle();
                mInputEt.setText(title);
                mInputEt.setSelection(title.length());
                getData(title);

            }
        });
    }

    @Override
    public void initOthers() {
        mLists = new ArrayList<SearchFirstItem>();
        mTopLists = new ArrayList<Search_Commend>();
        mAdapter = new SearchFirstAdapter(mLists, getContext(), this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new MyItemDecoration(this, LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        //获得屏幕宽度
        mWidth = getResources().getDisplayMetrics().widthPixels;
        //设置item的宽度
        mItenWidth = (mWidth - Utils.dip2px(20, this)) / 4;

        RequestParams params = new RequestParams();
        params.put("opsubmit", true);
        try {
            // Requests the hot keywords. The "&mytemp" marker in the action lets onSuccess
            // recognise this reply.
            PMApplication.getInstance().useHttp(this, params, "ac=search&mytemp", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mHistoryDao = new SeachHistoryDao(this);
        updateHistoryUi();
    }

    /**
     * 更新搜索历史ui，从本地数据库获取之前保存的数据
     */
    private void updateHistoryUi() {
        mTopLists.clear();

        // Fetches only the current user's rows, newest first because of "_id desc".
        List<SearchHistoryBean> mSearchHistoryBeanList = mHistoryDao.get(null, "userId=?", new String[]{PreferenceUtils.getUid()}, null, null, "_id desc", null);
        for (SearchHistoryBean historyBean : mSearchHistoryBeanList) {
            Search_Commend first_data = new Search_Commend();
            first_data.setTitle(historyBean.searchName);
            // The loop keeps the first eight rows, which are the eight most recent. With 12 stored
            // rows, the last four are read but dropped.
            if(mTopLists.size()<8) {
                mTopLists.add(first_data);
            }
        }
        // With no history, the history header and its divider line are hidden rather than leaving
        // an empty grid.
        if(mTopLists.size()==0) {
            mRlSearchHistory.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }else {
            mRlSearchHistory.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            mTopGridView.setAdapter(new Grid_Search(mTopLists, this, (int) mItenWidth));
            mTopGridView.setNumColumns(4);
        }

    }

    @Override
    public void onFailure(int i, Header[] headers, Throwable throwable, String response) {
        try {
            // A failed request shows the no-network empty view.
            setNoContentView(NoContent.NOWIFI);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int i, Header[] headers, Object response, String url) {
        stopWaite();
        if (response != null) {
            // The empty view is reset to its normal state before the reply is parsed.
            setNoContentView(NoContent.BACK);
            try {
                // The hot-keyword action "ac=search&mytemp" also contains "ac=search", so this
                // test must come first. Replies to "ac=search_new" match the second test.
                if (url.contains("&mytemp")) {
                    Search_Info info = (Search_Info) JsonPraise.jsonToObj(response.toString(), Search_Info.class);
                    mBottoms = info.getRes().getHotkey().getList();
                    // A missing or empty hot list hides the bottom grid.
                    if (mBottoms == null || mBottoms.size() == 0) {
                        mBottomGridView.setVisibility(View.GONE);
                    } else {
                        mBottomGridView.setVisibility(View.VISIBLE);
                        mBottomGridView.setAdapter(new Grid_Search(mBottoms, this, mItenWidth));
                        mBottomGridView.setNumColumns(4);
                    }

                } else if (url.contains("ac=search")) {
                    // Once results arrive, they replace the pre-search panel.
                    if (mBeforeLayout.getVisibility() == View.VISIBLE) {
                        mBeforeLayout.setVisibility(View.GONE);
                    }
                    try {
                        // optJSONArray gives null when "res" is absent or is not an array.
                        JSONArray jsonArray = new JSONObject(response.toString()).optJSONArray("res");
                        praiseJson(jsonArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.tv_search_clear:
                // Deletes every stored history row. updateHistoryUi then finds nothing and hides
                // the history section.
                mHistoryDao.deleteAll();
                mTopLists.clear();
                updateHistoryUi();
                break;
            default:
                break;
        }
    }

    /**
     * 点击条目的回调
     */
    @Override
    public void onClick(String url, String keyword) {
        // Items without a url do nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 跳转界面
        try {
            // Utils.getAction builds the target screen from the url. The trimmed input goes in as
            // "content" and the item keyword as "type".
            Intent intent = Utils.getAction(url, this);
            intent.putExtra("content", mInputEt.getText().toString().trim());
            intent.putExtra("type", keyword);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击搜索发送请求
     *
     * @param mInS 输入框的值
     */
    private void getData(String mInS) {
        // An empty term only shows a toast: nothing is stored and nothing is sent.
        if (TextUtils.isEmpty(mInS)) {
            toastError("请输入搜索内容");
        } else {
            // update returns the number of rows changed. A term not yet stored, matched by user
            // and name, is inserted instead, so each term is stored once per user.
            if(mHistoryDao.update(new SearchHistoryBean(PreferenceUtils.getUid(),mInS),"userId=? and searchName=?",new String[]{PreferenceUtils.getUid(),mInS})<1) {
                mHistoryDao.create(new SearchHistoryBean(PreferenceUtils.getUid(),mInS));
            }
            mSearchContent = mInS;
            RequestParams params = new RequestParams();
            // The term travels as "wd" to the "ac=search_new" action, and its reply is handled by
            // the second branch of onSuccess.
            params.put("wd", mSearchContent);
            params.put("opsubmit", true);
            try {
                PMApplication.getInstance().useHttp(this, params, "ac=search_new", this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析json数据
     *
     * @param jsonArray 搜索到的数据
     */
    private void praiseJson(JSONArray jsonArray) throws Exception {
        // The list is cleared and refilled in place because the adapter holds this same list
        // object.
        mLists.clear();
        mLists.addAll((ArrayList<SearchFirstItem>) JsonPraise.opt001ListData(jsonArray, new TypeToken<List<SearchFirstItem>>() {
        }.getType()));


        // An empty result shows the no-results view instead of the list.
        if (mLists.size() == 0) {
            setNoContentView(NoContent.NOSEARCH);
        } else {
            setNoContentView(NoContent.BACK);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReLoadNetWork() {
        // A network reload requests only the hot keywords again.
        super.onReLoadNetWork();
        RequestParams params = new RequestParams();
        params.put("opsubmit", true);
        try {
            PMApplication.getInstance().useHttp(this, params, "ac=search&mytemp", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetWorkError() {
        try {
            setNoContentView(NoContent.NOWIFI);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action triggers a search. Returning false leaves the default
        // IME handling in place.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(Utils.getText(mInputEt))) {
                toastError("请输入搜索内容");
            } else {
                mSearchContent = Utils.getText(mInputEt);
                getData(mSearchContent);
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the input loses focus, the soft keyboard is hidden.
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
            // The first back press only clears focus from the input, which also hides the keyboard
            // through onFocusChange, and consumes the key. A press without focus finishes the
            // screen.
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty text shows the clear icon at the right, the one the touch listener tests for.
        if (s.length() != 0) {
            mInputEt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.search_small), null, getResources().getDrawable(R.drawable.close), null);

        }
        // Emptying the text reloads the history, shows the pre-search panel again and removes the
        // clear icon.
        if (s.length() == 0) {
            updateHistoryUi();
            mBeforeLayout.setVisibility(View.VISIBLE);
            mInputEt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.search_small), null, null, null);
        }
    }

    //上面和下面grid的点击跳转
    class OnIetmListener implements AdapterView.OnItemClickListener {

        /**
         * Either "top" or "bottom"; it picks the list that position indexes.
         */
        public String type = null;

        public OnIetmListener(String type) {
            this.type = type;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                if (!TextUtils.isEmpty(type)) {
                    String url = null;
                    if (type.equals("top")) {
                        url = mTopLists.get(position).getUrl();
                    } else if (type.equals("bottom")) {
                        // Taps on the hot grid also hide the keyboard.
                        hideKeyBorard();
                        url = mBottoms.get(position).getUrl();
                    }
                    // A url with this search prefix becomes a new search for its keyword; for
                    // example, a url ending in "keyword=shoes" searches "shoes". Any other url
                    // opens its target screen. A null url throws here and is caught by the outer
                    // catch, so nothing happens.
                    if (url.contains("zyj2://zyj2_search/view?keyword=")) {
                        String key = url.replace("zyj2://zyj2_search/view?keyword=", "");
                        mInputEt.setText(key);
                        mInputEt.setSelection(key.length());
                        getData(key);
                    } else {
                        try {
                            startActivity(Utils.getAction(url, SearchFirstActivity.this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    @OnClick(R.id.head_right_tv)
    public void onViewClicked() {
        // The header button searches the current input; an empty input gets the toast from
        // getData.
        mSearchContent = Utils.getText(mInputEt);
        getData(mSearchContent);
    }
}
