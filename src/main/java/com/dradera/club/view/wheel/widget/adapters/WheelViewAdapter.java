package com.dradera.club.view.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface
 */
public interface WheelViewAdapter {

    /**
     * 获取空的items
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 注册数据集观察者
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 注销数据集观察者
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
    
    /**
     * 获取item值
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Get items count
     * @return the count of wheel items
     */
    public int getItemsCount();
}
