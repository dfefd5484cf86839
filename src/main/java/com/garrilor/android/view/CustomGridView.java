/*
 * Lays out item views from a CustomGridAdapter in a four-column grid with a fixed item height and
 * 40px gaps between rows. setAdapter stores the adapter and calls buildList, which creates each
 * child and records its text_item TextView in a static list shared by every instance. buildList
 * also wires a click handler on each child. The handler highlights the tapped item through
 * refreshItemState, then passes the view and position to the registered listener. onMeasure sizes
 * every child exactly, and onLayout places the children row by row.
 */
package com.garrilor.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilor.android.R;
import com.garrilor.android.adapter.CustomGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomGridView extends ViewGroup {

	
	private CustomGridAdapter adapter;
	/**
	 * Pixel height forced on every child in onMeasure; onLayout reads it back as the child's
	 * measured height.
	 */
	private int mItemHeight = 146;
	private int mPadding = 0;
	public static interface CustomGridViewItemClickListener{
		public void onItemClickListener(View view, int position); 
	}
	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public CustomGridViewItemClickListener itemClickListener;
	public void setItemClickListener(CustomGridViewItemClickListener itemClickListener){
		this.itemClickListener=itemClickListener;
	}
	
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// four columns per row, 40px gap between rows
		int itemwidth = (width - mPadding) / 4;
		final int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View view = getChildAt(i);
				view.measure(MeasureSpec.makeMeasureSpec(itemwidth,
						MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
						mItemHeight, MeasureSpec.EXACTLY));
			}
			// Row count from integer division plus one. For 8 children: 8/4+1 = 3 rows, so height
			// = 3*146 + 4*40 = 598.
			int row = childCount / 4 + 1;
			int height = row * mItemHeight + (row + 1) * 40;
			setMeasuredDimension(width, height);
		} else {
			// With no children, measurement falls back to the ViewGroup default.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();
		if (childCount > 0) {
			int tem_row = 0;
			for (int i = 0; i < childCount; i++) {
				View view = getChildAt(i);
				// Each index divisible by 4 starts a new row, and tem_row counts rows from 1. For
				// i=5: row 2, column 1, top = 1*(146+40) = 186, bottom = 2*146 + 40 = 332.
				if (i % 4 == 0) {
					tem_row++;
					int left = mPadding;

					int top = (tem_row - 1) * (view.getMeasuredHeight() + 40);
					int right = left + view.getMeasuredWidth();
					int bottom = tem_row * view.getMeasuredHeight() + (tem_row - 1) * 40;
					view.layout(left, top, right, bottom);
				} else {
					int left = i % 4 * view.getMeasuredWidth() + mPadding;
					int top = (tem_row - 1) * (view.getMeasuredHeight() + 40);
					int right = i % 4 * view.getMeasuredWidth() + view.getMeasuredWidth() + mPadding;
					int bottom = tem_row * view.getMeasuredHeight() + (tem_row - 1) * 40;
					view.layout(left, top, right, bottom);
				}
			}
		}
	}
	private void buildList() {
		if (getChildCount() > 0) {
			for (int i = 0; i < getChildCount(); i++) {
				// Drops the outgoing children's TextViews from the static list before the views
				// are cleared.
				list.remove(getChildAt(i).findViewById(R.id.text_item));
			}
			removeAllViews();
		}
		// adapter must be non-null here. Views are requested with null convertView and parent.
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// A final per-iteration copy, so each click handler reports its own position.
			final int index = i;
			View view = adapter.getView(i, null, null);
			if (view != null) {
				addView(view, i);
			}
			// Each item view must contain a text_item TextView, and its root is cast to
			// RelativeLayout below.
			TextView tv=(TextView)view.findViewById(R.id.text_item);
			list.add(tv);
			((RelativeLayout)view).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					refreshItemState(index);
					// Called without a null check, so setItemClickListener must run before any
					// item is clicked.
					itemClickListener.onItemClickListener(v, index);
					
				}
			});
			
			
		}
	}
		private static List<TextView> list=new ArrayList<TextView>();
		public static void reSetItemState(){
			for(int i=0;i<list.size();i++){
				TextView view=list.get(i);
			}
		}
	
		/**
		 * Styles only the child at position, giving it the item_bg background and white text.
		 * Other children keep their current look.
		 */
		public void refreshItemState(int position){
			for(int i=0;i<getChildCount();i++){
				TextView tv=(TextView)getChildAt(i).findViewById(R.id.text_item);
				if(position==i){
					tv.setBackgroundResource(R.drawable.item_bg);
					tv.setTextColor(Color.WHITE);
				}
				
			}
		}
	

	public CustomGridAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Each call rebuilds all children at once.
	 */
	public void setAdapter(CustomGridAdapter adapter) {
		this.adapter = adapter;
		buildList();
	}

}
