/*
 * Groups one thread page: the Topic, the total reply count, a has-next marker and the page's list
 * of ReplyVO replies. The fields are public as well as having accessors, and the class is
 * Serializable.
 */
package com.garrilor.android.vo;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: PostModel
 * @Description: 帖子的主实体
 * 
 */
public class PostModel implements Serializable {
	public Topic topic;// 头贴内容
	/**
	 * An int, so it starts at 0 with the no-argument constructor, while the other three fields
	 * start null.
	 */
	public int total_num;//回复总数
	public String has_next;// 是否有下一页
	public List<ReplyVO> list;// 回复列表

	public Topic getTopic() {
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}

	public int getTotal_num() {
		return total_num;
	}

	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}

	public String getHas_next() {
		return has_next;
	}

	public void setHas_next(String has_next) {
		this.has_next = has_next;
	}

	public List<ReplyVO> getList() {
		return list;
	}

	public void setList(List<ReplyVO> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "PostModel [topic=" + topic + ", total_num=" + total_num
				+ ", has_next=" + has_next + ", list=" + list + "]";
	}

	public PostModel(Topic topic, int total_num, String has_next,
			List<ReplyVO> list) {
		super();
		this.topic = topic;
		this.total_num = total_num;
		this.has_next = has_next;
		this.list = list;
	}

	public PostModel() {
		super();
	}
}
