/*
 * Pairs a list of WebMoreAction items with a Context. Both are public and stored by reference, so
 * later changes to the passed list show through this object.
 */
package com.dradera.club.event;

import android.content.Context;

import com.dradera.club.entity.WebMoreAction;

import java.util.ArrayList;

public class MoreAction {
    public ArrayList<WebMoreAction> was = null;
    public Context ac = null;

    public MoreAction(ArrayList<WebMoreAction> was, Context ac) {
        this.ac = ac;
        this.was = was;
    }
}
