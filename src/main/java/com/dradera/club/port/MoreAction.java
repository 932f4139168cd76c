/*
 * One callback that passes an item position together with its list of Action entries.
 */
package com.dradera.club.port;

import com.dradera.club.entity.Action;

import java.util.ArrayList;

public interface MoreAction {
	public void onItemMoreAction(int position, ArrayList<Action> arrayAction);
}
