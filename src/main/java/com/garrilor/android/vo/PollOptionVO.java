/*
 * Serializable poll option whose vote count is a string, so totals or percentages need parsing
 * first.
 */
package com.garrilor.android.vo;

import java.io.Serializable;

/**
 * @ClassName: PollOptionVO
 * @Description: 投票选项
 * 
 */
public class PollOptionVO implements Serializable {
	private String polloptionid;// 选项id
	private String polloption;// 选项内容
	private String votes;// 票数

	public String getPolloptionid() {
		return polloptionid;
	}

	public String getPolloption() {
		return polloption;
	}

	public String getVotes() {
		return votes;
	}
}
