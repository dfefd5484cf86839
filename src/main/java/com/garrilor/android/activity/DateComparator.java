/*
 * Sorts FavoriteVO items by favdateline, largest first.
 */
package com.garrilor.android.activity;

import com.garrilor.android.vo.FavoriteVO;

import java.util.Comparator;

public class DateComparator implements Comparator<FavoriteVO>{

	@Override
	public int compare(FavoriteVO lhs, FavoriteVO rhs) {
		// Calling compareTo on rhs instead of lhs reverses the natural order.
		return rhs.getFavdateline().compareTo(lhs.getFavdateline());
	}

}
