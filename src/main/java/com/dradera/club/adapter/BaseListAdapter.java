/*
 * Base for ListView adapters over an ArrayList whose rows are filled through a holder that
 * subclasses define. getView inflates the layout from getItemLayoutId only when no recycled view
 * is offered, builds the holder with getHolder and keeps it as the view's tag. A recycled view
 * reuses its tagged holder. Each call then runs setThemeMode before setHodler, so subclasses must
 * bind every field on each call rather than assume a fresh holder. addData appends and changeData
 * replaces the contents, and each then calls notifyDataSetChanged.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseListAdapter<E, H> extends BaseAdapter {

    public ArrayList<E> mLists = null;
    public Context mContext = null;

    public BaseListAdapter(Context mContext, ArrayList<E> mLists) {
        this.mContext = mContext;
        this.mLists = mLists;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View contentView, int paramInt) {
        return (T) contentView.findViewById(paramInt);
    }

    public int getCount() {
        // A null list counts as empty, so no rows are requested before data is set.
        return this.mLists != null ? this.mLists.size() : 0;
    }

    public Object getItem(int paramInt) {
        return this.mLists.get(paramInt);
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, getItemLayoutId(position), null);
            holder = getHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            // The cast is unchecked: a recycled view must have been built by this adapter so that
            // its tag is an H.
            holder = (H) convertView.getTag();
        }
        // 判断当前的主题模式
        setThemeMode(holder);
        setHodler(position, holder, convertView);
        return convertView;
    }

    public abstract H getHolder(View contentView, int paramInt);

    public abstract int getItemLayoutId(int paramInt);

    public abstract void setThemeMode(H holder);

    public abstract void setHodler(int position, H holder, View convertView);

    /**
     * 添加数据
     *
     * @param lists
     */
    public void addData(ArrayList<E> lists) {
        // A null argument is ignored with no refresh, so the current rows stay.
        if (lists == null) {
            return;
        }
        if (mLists == null) {
            mLists = new ArrayList<E>();
        }
        this.mLists.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * 修改数据
     *
     * @param lists
     */
    public void changeData(ArrayList<E> lists) {
        if (lists == null) {
            return;
        }
        // The existing list is cleared and refilled rather than replaced, so other holders of a
        // reference to mLists see the new contents.
        if (mLists != null) {
            mLists.clear();
        } else {
            mLists = new ArrayList<E>();
        }
        this.mLists.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * 刷新数据
     *
     * @param lists
     */
    public void changeData_fei(ArrayList<E> lists) {
        if (lists == null) {
            return;
        }
        if (mLists == null) {
            mLists = new ArrayList<E>();
        }
        notifyDataSetChanged();
    }
}
