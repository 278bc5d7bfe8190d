/*
 * Callback the list adapters use to report a tapped view and its row position.
 */
package com.galnonia.hindijokes.adapters;

import android.view.View;

/**
 * Told of a tap on a list row: the view is the one that was tapped, the row or a view in it.
 */
public interface ItemClickListener {

    void onItemClick(View view, int position);
}
