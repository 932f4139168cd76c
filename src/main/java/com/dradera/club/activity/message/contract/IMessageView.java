/*
 * Contract that a message screen implements so its presenter can drive the waiting indicator, data
 * refresh, empty-content and network-error states, and the end of a pull refresh.
 */
package com.dradera.club.activity.message.contract;

import com.dradera.club.enumeration.NoContent;

import zyj.xmc.com.foundation.mvp.IMvpView;

public interface IMessageView extends IMvpView {

    /**
     * 开启等待
     */
     void startWaite();

    /**
     * 停止等待
     */
    void stopWaite();

    /**
     * 刷新适配器
     */
    void changeData();

    /**
     * 设置无内容状态
     * @param content
     */
    void setNoContentView(NoContent content);

    /**
     * 无网络状态下加载模式
     */
    void onNetWorkError();

    /**
     * 刷新数据结束
     */
    void onRefreshComplete();

    String getHistoryTime();
}
