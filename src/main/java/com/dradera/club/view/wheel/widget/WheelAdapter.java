package com.dradera.club.view.wheel.widget;

/**
 * Wheel items as strings by index, with an item count and a maximum length.
 */
public interface WheelAdapter {

    /**
     * 方法描述：
     *
     * @return 枚举条目个数
     */
    public int getItemsCount();
    
    /**
     * 方法描述：根据索引获取【string】类型的枚举条目值
     *
     * @return a string whose index is passed in
     */
    public String getItem(int index);

    /**
     * 方法描述：获取索引最大长度
     *
     * @return 最大长度
     */
    public int getMaximumLength();
}
