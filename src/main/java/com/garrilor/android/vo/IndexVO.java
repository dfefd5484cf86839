package com.garrilor.android.vo;

import java.util.List;

public class IndexVO  {
	private List<BannerVONew> bannerVO;
	private PeronalVO authorVO;
	private List<TodayNews> todayNews;
	private List<HotTopic> hotTopic;
	private List<SchoolyCyclopedia> schoolyCyclopedia;
	public List<BannerVONew> getBannerVO() {
		return bannerVO;
	}
	public void setBannerVO(List<BannerVONew> bannerVO) {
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
	public List<SchoolyCyclopedia> getSchoolyCyclopedia() {
		return schoolyCyclopedia;
	}
	public void setSchoolyCyclopedia(List<SchoolyCyclopedia> schoolyCyclopedia) {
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
	public IndexVO(List<BannerVONew> bannerVO, PeronalVO authorVO,
			List<TodayNews> todayNews, List<HotTopic> hotTopic,
			List<SchoolyCyclopedia> schoolyCyclopedia) {
		super();
		this.bannerVO = bannerVO;
		this.authorVO = authorVO;
		this.todayNews = todayNews;
		this.hotTopic = hotTopic;
		this.schoolyCyclopedia = schoolyCyclopedia;
	}
	
	
}
