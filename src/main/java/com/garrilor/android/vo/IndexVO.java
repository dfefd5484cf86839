/*
 * Groups the parts of one index payload: a list of BannerVO, one PeronalVO author record, two
 * lists of TodayNews and a list of HotTopic. The constructor and setters store the list references
 * they are given without copying or checks, so the caller and this object share the same lists. It
 * does not implement Serializable.
 */
package com.garrilor.android.vo;

import java.util.List;

public class IndexVO  {
	private List<BannerVO> bannerVO;
	private PeronalVO authorVO;
	private List<TodayNews> todayNews;
	private List<HotTopic> hotTopic;
	/**
	 * Has the same element type as todayNews, so the compiler won't catch the two lists being
	 * swapped in the constructor or the setters.
	 */
	private List<TodayNews> schoolyCyclopedia;
	public List<BannerVO> getBannerVO() {
		return bannerVO;
	}
	public void setBannerVO(List<BannerVO> bannerVO) {
		this.bannerVO = bannerVO;
	}
	public PeronalVO getAuthorVO() {
		return authorVO;
	}
	public void setAuthorVO(PeronalVO authorVO) {
		this.authorVO = authorVO;
	}
	public List<TodayNews> getTodayNews() {
		return todayNews;
	}
	public void setTodayNews(List<TodayNews> todayNews) {
		this.todayNews = todayNews;
	}
	public List<HotTopic> getHotTopic() {
		return hotTopic;
	}
	public void setHotTopic(List<HotTopic> hotTopic) {
		this.hotTopic = hotTopic;
	}
	public List<TodayNews> getSchoolyCyclopedia() {
		return schoolyCyclopedia;
	}
	public void setSchoolyCyclopedia(List<TodayNews> schoolyCyclopedia) {
		this.schoolyCyclopedia = schoolyCyclopedia;
	}
	@Override
	public String toString() {
		return "IndexVO [bannerVO=" + bannerVO + ", authorVO=" + authorVO
				+ ", todayNews=" + todayNews + ", hotTopic=" + hotTopic
				+ ", schoolyCyclopedia=" + schoolyCyclopedia + "]";
	}
	public IndexVO() {
		super();
	}
	public IndexVO(List<BannerVO> bannerVO, PeronalVO authorVO,
			List<TodayNews> todayNews, List<HotTopic> hotTopic,
			List<TodayNews> schoolyCyclopedia) {
		super();
		this.bannerVO = bannerVO;
		this.authorVO = authorVO;
		this.todayNews = todayNews;
		this.hotTopic = hotTopic;
		this.schoolyCyclopedia = schoolyCyclopedia;
	}
	
	
}
