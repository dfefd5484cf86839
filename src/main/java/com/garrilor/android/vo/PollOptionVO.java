package com.garrilor.android.vo;

import java.io.Serializable;

/**
 * @ClassName: PollOptionVO
 * @Description: 投票选项
 * 
 */
public class PollOptionVO implements Serializable {
}
