/*
 * Hot topic record built in one step by its constructor, with getters for the ids, title, author
 * and date as strings; there are no setters.
 */
package com.garrilor.android.vo;

/**
 * @ClassName: HotTopic
 * @Description: 热议话题
 * 
 */
public class HotTopic {
	private String fid;
	private String tid;
	private String title;
	private String author;
	private String date;
	private double similarity;// 相似度

	/**
	 * Arguments follow field order; fid and tid are both strings, so passing them in swapped order
	 * goes unnoticed.
	 */
	public HotTopic(String fid, String tid, String title, String author, String date, double similarity) {
		super();
		this.fid = fid;
		this.tid = tid;
		this.title = title;
		this.author = author;
		this.date = date;
		this.similarity = similarity;
	}

	public String getFid() {
		return fid;
	}

	public String getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getDate() {
		return date;
	}
}
