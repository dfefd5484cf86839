package com.garrilor.android.vo;

/**
 * @ClassName: NoticeMessage
 * @Description: 未读消息数
 * 
 */
public class NoticeMessage {
	private String type;// 消息类型
	private String num;// 未读数

	public String getType() {
		return type;
	}

	public String getNum() {
		return num;
	}
}
