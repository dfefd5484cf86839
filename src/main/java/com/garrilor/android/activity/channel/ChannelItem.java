package com.garrilor.android.activity.channel;

/**
 * @ClassName: ChannelItem
 * @Description: 频道 (板块) 条目
 * 
 */
public class ChannelItem {
	private int id;
	private String name;
	private int orderId;
	private int selected;// 是否选中

	public ChannelItem(int id, String name, int orderId, int selected) {
		super();
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
