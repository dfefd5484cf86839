/*
 * Board thread list entry with thirteen string fields and matching getters. Flags such as
 * displayorder, digest, attachment and special, and counts such as replies, praisecount and heats,
 * are all text, so any test or arithmetic on them must parse first. Nothing in the class assigns
 * the fields, so they read null unless set from outside.
 */
package com.garrilor.android.vo;

/**
 * @ClassName: ThreadVONew
 * @Description: 板块帖子列表条目
 * 
 */
public class ThreadVONew {
	private String tid;
	private String subject;
	private String author;
	private String authoricon;
	private String type;// 主题分类
	private String special;// 特殊主题 (投票...)
	private String displayorder;// 置顶
	private String digest;// 精华
	private String attachment;// 附件
	private String replies;// 回复数
	private String praisecount;// 赞
	private String heats;// 热度
	private String lastpost;// 最后回复时间

	public String getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthoricon() {
		return authoricon;
	}

	public String getType() {
		return type;
	}

	public String getSpecial() {
		return special;
	}

	public String getDisplayorder() {
		return displayorder;
	}

	public String getDigest() {
		return digest;
	}

	public String getAttachment() {
		return attachment;
	}

	public String getReplies() {
		return replies;
	}

	public String getPraisecount() {
		return praisecount;
	}

	public String getHeats() {
		return heats;
	}

	public String getLastpost() {
		return lastpost;
	}
}
