/*
 * Holds three strings, an id, a system notice value and a message value, set by the three-argument
 * constructor or the setters. It has no toString override and does not implement Serializable.
 */
package com.garrilor.android.vo;

/**
 * @ClassName: SettingVO
 * @Description: 设置页面实体类
 *
 */
public class  SettingVO{
  private String id;
  private String systemNotice;
  private String myMessage;
public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}
public String getSystemNotice() {
	return systemNotice;
}
public void setSystemNotice(String systemNotice) {
	this.systemNotice = systemNotice;
}
public String getMyMessage() {
	return myMessage;
}
public void setMyMessage(String myMessage) {
	this.myMessage = myMessage;
}
public SettingVO(String id, String systemNotice, String myMessage) {
	super();
	this.id = id;
	this.systemNotice = systemNotice;
	this.myMessage = myMessage;
}
public SettingVO() {
	super();
}
  
    
}
