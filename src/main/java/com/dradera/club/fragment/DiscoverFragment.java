/*
 * Shows the "discover" screen as a vertical list of rows built by hand inside discover_container.
 * getData posts the "ac=discovery" request; onSuccess parses res.list into mDiscoverys, tagging
 * each entry with its group index, then addItemView rebuilds every row. Rows in the same group are
 * separated by a thin line, and groups by a 10dp transparent gap. Each row's tag holds a Bundle
 * with its url and title, which onClick uses to open the target. THEME_TYPE 0 or 1 chooses
 * colours, both at first build and again on each ChangeTheme event.
 */
package com.dradera.club.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.dradera.club.R;
import com.dradera.club.app.PMApplication;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.entity.Discovery;
import com.dradera.club.event.ChangeTheme;
import com.dradera.club.utils.JsonPraise;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zyj.xmc.com.foundation.image.ImageLoader;

public class DiscoverFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Flat list of every entry across all groups, in server order; getItem holds the index of the
	 * group each entry came from.
	 */
	private ArrayList<Discovery> mDiscoverys = null;
	private LinearLayout.LayoutParams mHeightParams = null;
	private LinearLayout.LayoutParams mParams = null;
	private LinearLayout.LayoutParams mItemParams = null;
	/**
	 * Group index of the previous row while addItemView runs, used to choose between a divider and
	 * a gap.
	 */
	private int mTemp = 0;
	private LinearLayout mContainer = null;
	private RelativeLayout mTitle = null;
	private TextView mTitleText = null;

	@Override
	public View setView() {
		mLayoutView = View
				.inflate(getActivity(), R.layout.fragment_discover, null);
		return mLayoutView;
	}

	@Override
	public void initView() {
		mContainer = (LinearLayout) findView(R.id.discover_container);
		mTitle = (RelativeLayout) findView(R.id.headView);
		mTitleText = (TextView) findView(R.id.head_title);
	}

	@Override
	public void setListener() {

	}

	@Override
	public void initOthers() {
		setTitleTitle("发现");
		changeTheme(XMCSesion.getInstance().THEME_TYPE);
		// The pixel sizes are truncated to int, so the 0.85dp line is 1px at density 2 (1.7
		// becomes 1) but 0px at density 1.
		int dp_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				10, getResources().getDisplayMetrics());
		int dp_ = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				0.85f, getResources().getDisplayMetrics());
		int dp_46 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				50, getResources().getDisplayMetrics());
		mHeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				dp_10);
		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp_);
		mItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				dp_46);
		mDiscoverys = new ArrayList<Discovery>();
		// The guard keeps EventBus from throwing when initOthers runs again for an instance that
		// is already registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		try {
			addItemView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DiscoverFragment");
		// Data is fetched again on every resume, but only while the fragment is visible.
		if (!isHidden()) {
			getData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DiscoverFragment");
	}

	@Override
	public void onFailure(int paramInt, Header[] headers,
                          Throwable paramThrowable, String paramString) {
	}

	@Override
	public void onSuccess(int paramInt, Header[] headers,
                          Object paramObject, String paramString) {
		// paramString is the request tag passed to useHttp in getData, so only the discovery
		// response is handled here.
		if (paramObject != null && paramString.equals("ac=discovery")) {
			try {
				JSONObject jsondata = new JSONObject(paramObject.toString());
				getJson(jsondata.optJSONObject("res"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This runs even if parsing failed, and addItemView does nothing on an empty list, so
			// the rows already shown are kept.
			try {
				addItemView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void getData() {
		RequestParams params = new RequestParams();
		try {
			PMApplication.getInstance().useHttp(getActivity(), params,
					"ac=discovery", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * res.list is an array of arrays, where each inner array is one group; a missing list leaves
	 * mDiscoverys unchanged.
	 */
	private void getJson(JSONObject res) {
		if (res == null) {
			return;
		}
		JSONArray list = res.optJSONArray("list");
		if (list != null) {
			if (mDiscoverys != null)
				mDiscoverys.clear();
			int length = list.length();
			for (int i = 0; i < length; i++) {
				JSONArray array = list.optJSONArray(i);
				try {
					// A group that fails to parse is skipped and the groups after it are still
					// read.
					ArrayList<Discovery> diss = (ArrayList<Discovery>) JsonPraise
							.opt001ListData(
									array,
									new TypeToken<List<Discovery>>() {
									}.getType());
					// Each entry is tagged with its outer index, for example lists [[a,b],[c]]
					// give a and b item 0 and c item 1.
					if (diss != null) {
						for (Discovery dis : diss)
							dis.setItem(i);
						mDiscoverys.addAll(diss);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void addItemView() throws Exception {
		// An empty list returns early, so the views already in the container stay in place.
		if (mDiscoverys != null && mDiscoverys.size() != 0) {
			mContainer.removeAllViews();
			// Sentinel that no real group index is expected to equal, so the first row always gets
			// a gap.
			mTemp = 10000;
			int length = mDiscoverys.size();
			for (int i = 0; i < length; i++) {
				RelativeLayout rl = (RelativeLayout) View.inflate(
						getActivity(), R.layout.item_discovery, null);
				rl.setLayoutParams(mItemParams);
				rl.setClickable(true);
				Bundle bundle = new Bundle();
				bundle.putString("url", mDiscoverys.get(i).getUrl());
				bundle.putString("title", mDiscoverys.get(i).getTitle());
				rl.setTag(bundle);
				rl.setOnClickListener(this);
				View view = new View(getActivity());

				switch (XMCSesion.getInstance().THEME_TYPE) {
					case 0:
						rl.setBackgroundResource(R.drawable.white_selector);
						break;
					case 1:
						rl.setBackgroundResource(R.drawable.white_selector_n);
						break;
					default:
						break;
				}

				if (mDiscoverys.get(i).getItem() == mTemp) {// 相同Item只添加一个像素的view
					switch (XMCSesion.getInstance().THEME_TYPE) {
						case 0:
							view.setBackgroundResource(R.color.gray_3);
							break;
						case 1:
							view.setBackgroundResource(R.color.line_n);
							break;
						default:
							break;
					}

					view.setLayoutParams(mParams);
				} else {
					view.setBackgroundResource(android.R.color.transparent);
					mTemp = mDiscoverys.get(i).getItem();
					view.setLayoutParams(mHeightParams);
				}
				mContainer.addView(view);
				mContainer.addView(rl);
				ImageView iv = (ImageView) rl.findViewById(R.id.discovery_red);
				// The red dot is only made visible here, so a freshly inflated row shows it only
				// when tips is not "0".
				if (!mDiscoverys.get(i).getTips().equals("0")) {
					iv.setVisibility(View.VISIBLE);
				}
				for (int k = 0; k < rl.getChildCount(); k++) {
					// The child after the icon is tinted, so the layout must keep another child
					// after discory_img or getChildAt(k + 1) returns null.
					if (rl.getChildAt(k).getId() == R.id.discory_img) {
						com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
								mDiscoverys.get(i).getIcon(),
								(ImageView) rl.getChildAt(k),
								ImageLoader.mMemmoryNoConnerOptions);
						switch (XMCSesion.getInstance().THEME_TYPE) {
							case 0:
								rl.getChildAt(k + 1).setBackgroundResource(R.color.touming);
								break;
							case 1:
								rl.getChildAt(k + 1).setBackgroundResource(R.color.half_black);
								break;
							default:
								break;
						}
					} else if (rl.getChildAt(k) instanceof TextView) {
						TextView tv = (TextView) rl.getChildAt(k);

						// arrow_tv2 keeps its own colour and shows the entry's val, while every
						// other TextView shows the title in the theme colour.
						if (tv.getId() != R.id.arrow_tv2) {
							switch (XMCSesion.getInstance().THEME_TYPE) {
								case 0:
									tv.setTextColor(getResources().getColor(R.color.black_3));
									break;
								case 1:
									tv.setTextColor(getResources().getColor(R.color.black_1_n));
									break;
								default:
									break;
							}
						}

						if (tv.getId() == R.id.arrow_tv2) {
							tv.setVisibility(View.VISIBLE);
							tv.setText(mDiscoverys.get(i).getVal());
						} else {
							tv.setText(mDiscoverys.get(i).getTitle());
						}
					}
				}
			}
			// The root background is set again here because a rebuild can follow a theme change.
			switch (XMCSesion.getInstance().THEME_TYPE) {
				case 0:
					mLayoutView.setBackgroundResource(R.color.white_1);
					break;
				case 1:
					mLayoutView.setBackgroundResource(R.color.n_171717);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = (Bundle) v.getTag();
		if (bundle != null && bundle.containsKey("url")
				&& bundle.containsKey("title")) {
			String url = bundle.getString("url");
			try {
				startActivity(Utils.getAction(url, getActivity()));
				MobclickAgent.onEvent(getActivity(), "discover_action",
						bundle.getString("title"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Opening a "getcredit" link clears the tips of the first entry, whichever row was
			// clicked, and the rebuild below draws fresh rows from the updated list.
			if (url.contains("getcredit")) {
				if (!mDiscoverys.get(0).getTips().equals("0")) {
					mDiscoverys.get(0).setTips("0");
				}
			}
			try {
				addItemView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * EventBus calls methods named onEventMainThread on the main thread when a ChangeTheme is
	 * posted, which lets this method touch views directly.
	 */
	public void onEventMainThread(ChangeTheme event) {
		if (event != null) {
			changeTheme(event.getThemeType());
			try {
				addItemView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void changeTheme(int type) {
		// Types other than 0 and 1 leave the header and the background unchanged.
		switch (type) {
			case 0:
				mTitleText.setTextColor(getResources().getColor(R.color.black_1));
				mTitle.setBackgroundResource(R.drawable.top_bg);
				mLayoutView.setBackgroundResource(R.color.white_1);
				break;
			case 1:
				mTitleText.setTextColor(getResources().getColor(R.color.black_1_n));
				mTitle.setBackgroundResource(R.drawable.top_bg_n);
				mLayoutView.setBackgroundResource(R.color.n_171717);
				break;
			default:
				break;
		}

	}
}
