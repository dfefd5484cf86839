/*
 * Holds one conversation row of private messages as eight plain strings: the conversation id, the
 * last contact's uid, name, avatar and level, the last date, the last message text and a
 * new-message marker. It is filled through the eight-argument constructor or the setters and does
 * no parsing or checks. It is Serializable, so it can pass through Java serialization.
 */
package com.garrilor.android.vo;

import java.io.Serializable;

/**
 * @ClassName: PrivateMessageVO
 * @Description: 私信实体类
 *
 */
public class PrivateMessageVO implements Serializable{
  private String plid;//私信id
  private String pmuid;//最后联系人id
  private String pmusername;//最后联系人姓名
  private String pmavatar;//最后联系人头像
  private String pmlevel;//最后联系人级别
  private String dateline;//最后联系日期
  private String lastmsgcon;//最后一个信息
  /**
   * Kept as a String rather than a boolean, so the code checks no value and stores whatever it is
   * given.
   */
  private String isnew;//是否是新的信息
/**
 * All eight arguments are Strings, so the compiler won't catch a swap; pass them in field order.
 */
public PrivateMessageVO(String plid, String pmuid, String pmusername,
		String pmavatar, String pmlevel, String dateline, String lastmsgcon,
		String isnew) {
	super();
	this.plid = plid;
	this.pmuid = pmuid;
	this.pmusername = pmusername;
	this.pmavatar = pmavatar;
	this.pmlevel = pmlevel;
	this.dateline = dateline;
	this.lastmsgcon = lastmsgcon;
	this.isnew = isnew;
}
public PrivateMessageVO() {
	super();
}
public String getPlid() {
	return plid;
}
public void setPlid(String plid) {
	this.plid = plid;
}
public String getPmuid() {
	return pmuid;
}
public void setPmuid(String pmuid) {
	this.pmuid = pmuid;
}
public String getPmusername() {
	return pmusername;
}
public void setPmusername(String pmusername) {
	this.pmusername = pmusername;
}
public String getPmavatar() {
	return pmavatar;
}
public void setPmavatar(String pmavatar) {
	this.pmavatar = pmavatar;
}
public String getPmlevel() {
	return pmlevel;
}
public void setPmlevel(String pmlevel) {
	this.pmlevel = pmlevel;
}
public String getDateline() {
	return dateline;
}
public void setDateline(String dateline) {
	this.dateline = dateline;
}
public String getLastmsgcon() {
	return lastmsgcon;
}
public void setLastmsgcon(String lastmsgcon) {
	this.lastmsgcon = lastmsgcon;
}
public String getIsnew() {
	return isnew;
}
public void setIsnew(String isnew) {
	this.isnew = isnew;
}
@Override
public String toString() {
	return "PrivateMessageVO [plid=" + plid + ", pmuid=" + pmuid
			+ ", pmusername=" + pmusername + ", pmavatar=" + pmavatar
			+ ", pmlevel=" + pmlevel + ", dateline=" + dateline
			+ ", lastmsgcon=" + lastmsgcon + ", isnew=" + isnew + "]";
}
  
}
