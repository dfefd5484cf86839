/*
 * Serializable head post of a thread: author details, reply count, a list of Content segments and
 * an optional poll. The only constructor takes id, title and content, so every other field, pollVO
 * and the user fields included, is null unless set from outside.
 */
package com.garrilor.android.vo;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: Topic
 * @Description: 头贴
 * 
 */
public class Topic implements Serializable {
	private String topicid;
	private String title;
	private String userid;
	private String username;
	private String usericon;
	private String userlevel;
	private String createdate;
	private String replies;
	private String reply_posts_id;
	private List<Content> content;
	private PollVO pollVO;// 投票帖子的投票

	public String getTopicid() {
		return topicid;
	}

	public String getTitle() {
		return title;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getUsericon() {
		return usericon;
	}

	public String getUserlevel() {
		return userlevel;
	}

	public String getCreatedate() {
		return createdate;
	}

	public String getReplies() {
		return replies;
	}

	public String getReply_posts_id() {
		return reply_posts_id;
	}

	public List<Content> getContent() {
		return content;
	}

	public PollVO getPollVO() {
		return pollVO;
	}

	// 分享文章时由文章构造
	public Topic(String topicid, String title, List<Content> content) {
		this.topicid = topicid;
		this.title = title;
		// The list is stored as given, not copied, so later changes to the caller's list show
		// through getContent.
		this.content = content;
	}
}
