/*
 * Screen callbacks BaseBbsPresenter uses: start and stop a wait state and redraw the attachment
 * grid.
 */
package com.dradera.club.activity.bbs.contract;

import com.dradera.club.entity.AlbumSelect;

import java.util.ArrayList;

import zyj.xmc.com.foundation.mvp.IMvpView;

public interface IBbsView extends IMvpView {
    void startWaite();

    void stopWaite();

    void refreshListDate(ArrayList<AlbumSelect> albumSelects);
}
