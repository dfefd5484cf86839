package com.garrilor.android.vo;

/**
 * @ClassName: Model
 * @Description: 服务器返回的外层实体 (status + result)
 * 
 */
public class Model {
	private String status;// 状态码, 9000为成功
	private String result;// 结果, json串或提示信息

	public String getStatus() {
		return status;
	}

	public String getResult() {
		return result;
	}
}
