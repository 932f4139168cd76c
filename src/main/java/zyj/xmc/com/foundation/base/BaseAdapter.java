/*
 * Base for RecyclerView adapters that keeps a list of items and turns each bind into three hook
 * calls. onBindViewHolder looks up the item and then calls bindDataToItemView,
 * setupItemViewClickListener and setThemeMode in that order. Subclasses fill in the bind and theme
 * hooks, and a single listener gets item clicks. setDataSetChanged swaps the whole list and
 * redraws everything.
 */
package zyj.xmc.com.foundation.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The item count and getItem both read this list, so it decides what the RecyclerView shows.
     */
    public List<T> mDataSet = new ArrayList<>();

    OnItemClickListener<T> mItemClickListener;

    /**
     * Keeps the caller's list by reference, so later changes to that list show up here only after
     * a notify call.
     */
    public BaseAdapter(List<T> dataset) {
        this.mDataSet = dataset;
    }

    protected T getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    protected View inflateItemView(ViewGroup viewGroup, int layoutId) {
        return inflateItemView(viewGroup, layoutId, false);
    }

    /**
     * attachToRoot defaults to false in the two-argument overload, because RecyclerView attaches
     * item views itself; the parent is still passed so the layout params resolve.
     */
    protected View inflateItemView(ViewGroup viewGroup, int layoutId, boolean attachToRoot) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, attachToRoot);
    }

    /**
     * Marked final so subclasses always get the same fixed order: bind the data, attach the click
     * handler, then apply the theme.
     */
    @Override
    public final void onBindViewHolder(VH viewHolder, int position) {
        T t = getItem(position);
        bindDataToItemView(viewHolder, t, position);
        setupItemViewClickListener(viewHolder, t, position);
        setThemeMode(viewHolder);
    }

    protected void bindDataToItemView(VH holder, T data, int position) {
    }

    public void setOnItemClickListener(OnItemClickListener<T> l) {
        this.mItemClickListener = l;
    }

    /**
     * The handler captures the data and position from the last bind, and it reads
     * mItemClickListener only at click time, so a listener set after binding still gets clicks.
     */
    public void setupItemViewClickListener(final VH viewHolder, final T data, final int possion) {

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(data, v, possion);
                }
            }
        });
    }

    public void setThemeMode(VH vh) {

    }

    public interface OnItemClickListener<T> {
        void onClick(T data, View v, int possion);
    }

    /**
     * A null list is ignored. Otherwise the list is replaced and the whole view is refreshed
     * rather than single items.
     */
    public void setDataSetChanged(List<T> datas) {
        if (datas != null) {
            if (mDataSet == null) {
                mDataSet = new ArrayList<>();
            }
            mDataSet = datas;
            this.notifyDataSetChanged();
        }
    }
}
