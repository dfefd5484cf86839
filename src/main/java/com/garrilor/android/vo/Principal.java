package com.garrilor.android.vo;

/**
 * @ClassName: Principal
 * @Description: 用户类型 (身份/方向)
 * 
 */
public class Principal {
	private String fid;// 板块ID

	public String getFid() {
		return fid;
	}
}
