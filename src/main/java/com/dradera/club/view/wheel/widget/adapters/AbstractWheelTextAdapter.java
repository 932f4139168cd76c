/*
 * Builds wheel items by inflating itemResourceId and writing getItemText(index) into the TextView
 * with id itemTextResourceId, or into the inflated root when that id is NO_RESOURCE. Subclasses
 * supply the text and the item count. Data-set observers are kept in a DataSetObservable.
 */
package com.dradera.club.view.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items inflated from a layout, with getItemText(index) written into one of its TextViews
 * (or into the layout's root when no text view id is given).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    public static final int NO_RESOURCE = 0;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    /** In sp; 0 keeps the layout's own size. */
    private int textSize;
    private final DataSetObservable mObservable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indexes outside 0 to count - 1 get no view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            // Inflated against parent for its layout params, but not attached to it.
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        // With NO_RESOURCE the layout's root itself must be a TextView, because the cast applies
        // to it.
        TextView text = (TextView) (itemTextResourceId == NO_RESOURCE ? convertView
                : convertView.findViewById(itemTextResourceId));
        CharSequence value = getItemText(index);
        // A null text shows as an empty string.
        text.setText(value == null ? "" : value);
        if (textSize > 0) {
            // TextView.setTextSize(float) takes the value as sp, so 18 gives 18sp. A value of 0 or
            // less keeps the layout's own size.
            text.setTextSize(textSize);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
