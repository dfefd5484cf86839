/*
 * Holds one reply of a thread: its id, a list of Content parts, type, author name and id, post id,
 * position, date, icon and level, plus three quote fields. Everything except the content list is a
 * String kept as given, with no parsing or checks. It is filled by the thirteen-argument
 * constructor or the setters, and its fields have package access, so other classes in this package
 * can also set them directly. It is Serializable; serializing it also serializes reply_content,
 * which then needs a serializable list and Content elements.
 */
package com.garrilor.android.vo;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: ReplyVO
 * @Description: 对于回复的实体类
 * 
 */
public class ReplyVO implements Serializable {
	String reply_id;
	/**
	 * The list reference is stored as given, not copied, so later changes the caller makes to that
	 * list show through this object.
	 */
	List<Content> reply_content;
	String reply_type;
	String reply_author;
	String reply_authorid;
	String reply_posts_id;
	String position;
	String posts_date;
	String icon;
	String level;
	/**
	 * is_quote, quote_pid and quote_content are set independently; nothing here keeps them
	 * consistent with one another.
	 */
	String is_quote;
	String quote_pid;
	String quote_content;

	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public String getReply_type() {
		return reply_type;
	}

	public List<Content> getReply_content() {
		return reply_content;
	}

	public void setReply_content(List<Content> reply_content) {
		this.reply_content = reply_content;
	}

	public void setReply_type(String reply_type) {
		this.reply_type = reply_type;
	}

	public String getReply_author() {
		return reply_author;
	}

	public void setReply_author(String reply_author) {
		this.reply_author = reply_author;
	}

	public String getReply_authorid() {
		return reply_authorid;
	}

	public void setReply_authorid(String reply_authorid) {
		this.reply_authorid = reply_authorid;
	}

	public String getReply_posts_id() {
		return reply_posts_id;
	}

	public void setReply_posts_id(String reply_posts_id) {
		this.reply_posts_id = reply_posts_id;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPosts_date() {
		return posts_date;
	}

	public void setPosts_date(String posts_date) {
		this.posts_date = posts_date;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getIs_quote() {
		return is_quote;
	}

	public void setIs_quote(String is_quote) {
		this.is_quote = is_quote;
	}

	public String getQuote_pid() {
		return quote_pid;
	}

	public void setQuote_pid(String quote_pid) {
		this.quote_pid = quote_pid;
	}

	public String getQuote_content() {
		return quote_content;
	}

	public void setQuote_content(String quote_content) {
		this.quote_content = quote_content;
	}

	/**
	 * There are twelve String arguments plus the list, so a swap among the Strings still compiles;
	 * pass them in field declaration order.
	 */
	public ReplyVO(String reply_id, List<Content> reply_content,
			String reply_type, String reply_author, String reply_authorid,
			String reply_posts_id, String position, String posts_date,
			String icon, String level, String is_quote, String quote_pid,
			String quote_content) {
		super();
		this.reply_id = reply_id;
		this.reply_content = reply_content;
		this.reply_type = reply_type;
		this.reply_author = reply_author;
		this.reply_authorid = reply_authorid;
		this.reply_posts_id = reply_posts_id;
		this.position = position;
		this.posts_date = posts_date;
		this.icon = icon;
		this.level = level;
		this.is_quote = is_quote;
		this.quote_pid = quote_pid;
		this.quote_content = quote_content;
	}

	public ReplyVO() {
		super();
	}

	/**
	 * Labels its output Reply rather than ReplyVO, which matters when searching logs for it.
	 */
	@Override
	public String toString() {
		return "Reply [reply_id=" + reply_id + ", reply_content="
				+ reply_content + ", reply_type=" + reply_type
				+ ", reply_author=" + reply_author + ", reply_authorid="
				+ reply_authorid + ", reply_posts_id=" + reply_posts_id
				+ ", position=" + position + ", posts_date=" + posts_date
				+ ", icon=" + icon + ", level=" + level + ", is_quote="
				+ is_quote + ", quote_pid=" + quote_pid + ", quote_content="
				+ quote_content + "]";
	}

}
