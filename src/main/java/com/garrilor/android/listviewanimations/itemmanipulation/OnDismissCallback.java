package com.garrilor.android.listviewanimations.itemmanipulation;

import android.widget.ListView;

/**
 * A dismiss callback to be called when a list of items specified by
 * {@code reverseSortedPositions} has been dismissed.
 */
public interface OnDismissCallback {

    /**
     * Called when the user has indicated they she would like to dismiss one or more list item positions.
     *
     * @param listView               The originating {@link ListView}.
     * @param reverseSortedPositions An array of positions to dismiss, sorted in descending
     *                               order for convenience.
     */
    void onDismiss(ListView listView, int[] reverseSortedPositions);
}
