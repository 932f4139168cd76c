/*
 * Adds no members of its own; it only gives CompoundButton's checked-change listener a named
 * subtype.
 */
package com.dradera.club.port;

import android.widget.CompoundButton;

public interface SourceCheckListener extends CompoundButton.OnCheckedChangeListener {
}
