/*
 * Holds one poll as five strings (multiple, maxchoices, expiration, voters, flag) and a list of
 * PollOptionVO options, with no parsing or range checks. It is filled by the six-argument
 * constructor or the setters and is Serializable.
 */
package com.garrilor.android.vo;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: PollVO
 * @Description: 投票的vo实体类
 * 
 */
public class PollVO implements Serializable {
	/**
	 * Fields have package access, so other classes in this package can read and write them without
	 * the accessors.
	 */
	String multiple;
	String maxchoices;
	String expiration;
	String voters;
	/**
	 * Stored as given, not copied; serializing a PollVO also serializes this list, which then
	 * needs a serializable list and PollOptionVO elements.
	 */
	List<PollOptionVO> list;
	String flag;

	public PollVO(String multiple, String maxchoices, String expiration,
			String voters, List<PollOptionVO> list, String flag) {
		super();
		this.multiple = multiple;
		this.maxchoices = maxchoices;
		this.expiration = expiration;
		this.voters = voters;
		this.list = list;
		this.flag = flag;
	}

	public PollVO() {
		super();
	}

	public String getMultiple() {
		return multiple;
	}

	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}

	public String getMaxchoices() {
		return maxchoices;
	}

	public void setMaxchoices(String maxchoices) {
		this.maxchoices = maxchoices;
	}

	public String getExpiration() {
		return expiration;
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public String getVoters() {
		return voters;
	}

	public void setVoters(String voters) {
		this.voters = voters;
	}

	public List<PollOptionVO> getList() {
		return list;
	}

	public void setList(List<PollOptionVO> list) {
		this.list = list;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	@Override
	public String toString() {
		return "PollVO [multiple=" + multiple + ", maxchoices=" + maxchoices
				+ ", expiration=" + expiration + ", voters=" + voters
				+ ", list=" + list + ", flag=" + flag + "]";
	}

}
