/*
 * News item whose constructor sets all seven fields in one step, with string getters for ids,
 * title, source, date and id type.
 */
package com.garrilor.android.vo;

/**
 * @ClassName: TodayNews
 * @Description: 资讯 (今日头条, 院校百科)
 * 
 */
public class TodayNews {
	private String aid;
	private String title;
	private String from;
	private String date;
	private String idtype;
	private double similarity;// 相似度
	private String id;// aidtid

	public TodayNews(String aid, String title, String from, String date, String idtype, double similarity, String id) {
		super();
		this.aid = aid;
		this.title = title;
		this.from = from;
		this.date = date;
		this.idtype = idtype;
		this.similarity = similarity;
		this.id = id;
	}

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getFrom() {
		return from;
	}

	public String getDate() {
		return date;
	}

	public String getIdtype() {
		return idtype;
	}

	/**
	 * Returns the field id, which the constructor's last argument fills, not aid; the two can hold
	 * different values.
	 */
	public String getAidtid() {
		return id;
	}
}
