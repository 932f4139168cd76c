/*
 * Reply-screen view: gives entered text and a selection, builds content from PublishBase items,
 * and closes with messages.
 */
package com.dradera.club.activity.bbs.contract;

import com.dradera.club.entity.PublishBase;

import java.util.ArrayList;

public interface IRepleySwipeView extends IBbsView {
    String getContent();

    int getSelect();

    void creatView(ArrayList<PublishBase> mDatas);

    void finishView(String message, String alert);
}
