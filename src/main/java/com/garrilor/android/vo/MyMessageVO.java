/*
 * Holds one row as an int icon value, a title and a message count string, filled by the
 * three-argument constructor or the setters; it is Serializable with a fixed serialVersionUID.
 */
package com.garrilor.android.vo;

import java.io.Serializable;

/**
 * @ClassName: MyMessageVO
 * @Description: 我的信息页面的类
 *
 */
public class MyMessageVO implements Serializable{
   /**
    * Fixed at 1, so the version id written with serialized instances does not change when the
    * class is recompiled or edited.
    */
   private static final long serialVersionUID = 1L;
private int icon;
   private String title;
   private String mess_count;
   public MyMessageVO(int icon, String title, String mess_count) {
	super();
	this.icon = icon;
	this.title = title;
	this.mess_count = mess_count;
}
   public MyMessageVO() {
	super();
}
public int getIcon() {
	return icon;
}
public void setIcon(int icon) {
	this.icon = icon;
}
public String getTitle() {
	return title;
}
public void setTitle(String title) {
	this.title = title;
}
public String getMess_count() {
	return mess_count;
}
public void setMess_count(String mess_count) {
	this.mess_count = mess_count;
}
public static long getSerialversionuid() {
	return serialVersionUID;
}
@Override
public String toString() {
	return "MyMessageVO [icon=" + icon + ", title=" + title + ", mess_count="
			+ mess_count + "]";
}
   
}
