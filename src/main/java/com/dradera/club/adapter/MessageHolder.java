/*
 * Holds the name and content text views of one message row.
 */
package com.dradera.club.adapter;

import android.widget.TextView;

class MessageHolder {

    public TextView name = null;

    public TextView content = null;

}
