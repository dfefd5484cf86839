/*
 * Checks the pure input and formatting helpers: the password rules, telling an email from a mobile
 * number from a username, and relative post times.
 */
package com.garrilor.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputRulesTest {

	// 注册/改密码:密码须为字母和数字组合,全字母(checkString)或全数字(isNumeric)都被拒绝
	@Test
	public void passwordMustMixLettersAndDigits() {
		assertTrue(ActivityUtil.checkString("abcdef"));
		assertTrue(ActivityUtil.isNumeric("123456"));
		// "abc123" is neither all letters nor all digits, so both checks fail and the mixed
		// password is accepted.
		assertFalse(ActivityUtil.checkString("abc123") || ActivityUtil.isNumeric("abc123"));
	}

	// 登录:账号按邮箱、手机号、用户名区分
	@Test
	public void accountKindIsRecognised() {
		assertTrue(ActivityUtil.isEmail("li.lei@mail.example"));
		assertFalse(ActivityUtil.isEmail("13812345678"));
		assertTrue(ActivityUtil.isMobileNO("13812345678"));
		// Eleven digits count as a mobile number; ten do not.
		assertFalse(ActivityUtil.isMobileNO("1381234567"));
		assertFalse(ActivityUtil.format("li lei!"));
	}

	// 帖子时间:刚刚、几分钟前,往年的显示日期
	@Test
	public void postTimesAreRelative() {
		// The times are in seconds, not milliseconds.
		long now = System.currentTimeMillis() / 1000;
		assertEquals("刚刚", TimesUtils.parseTime(now - 10));
		// 5 minutes and 10 seconds ago still reads as 5 minutes; note that this case calls
		// StringUtils, not TimesUtils.
		assertEquals("5分钟前", StringUtils.parseTime(now - 5 * 60 - 10));
		assertEquals("2014-05-06", TimesUtils.parseTime(1399370400L));
	}
}
