/*
 * Feeds PublishOption entries to a wheel picker. Each row inflates item_cities_layout and shows
 * the entry's description in its city_name text view.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dradera.club.R;
import com.dradera.club.entity.PublishOption;
import com.dradera.club.view.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class Wheel_Option extends AbstractWheelTextAdapter {
	private List<PublishOption> mPlaces = null;

	public Wheel_Option(Context cx,List<PublishOption> places) {
		super(cx, R.layout.item_cities_layout, NO_RESOURCE);
		setItemTextResource(R.id.city_name);
		mPlaces = places;
	}
	
	@Override
	public int getItemsCount() {
		// A null list counts as empty instead of failing.
		return mPlaces!=null?mPlaces.size():0;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// The index must be below getItemsCount.
		return mPlaces.get(index).getDesc();
	}	
	@Override
	public View getItem(int index, View convertView, ViewGroup parent)
	{		
		View view = super.getItem(index, convertView, parent);
		return view;
	}
}
