/*
 * Callbacks a search presenter uses to read the query and filters from the screen and to report
 * results, empty states and errors.
 */
package com.dradera.club.activity.search.contract;

import com.dradera.club.enumeration.NoContent;

import zyj.xmc.com.foundation.mvp.IMvpView;

public interface ISearchView extends IMvpView {
    void refreshViewComplete();

    void setNoContentView(NoContent type);

    void toastError(String msg);

    String[] getFilterList();

    String getSearchContent();

    void notifyChangeData();

    void stopWaite();
}
