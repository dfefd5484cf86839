/*
 * Checks that braced emoticon codes in post text are turned into HTML img tags, with each expected
 * src given as a literal number.
 */
package com.garrilor.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpressionUtil1Test {

	// 帖子里的表情代码换成表情图片：f001 的图片号保持 2130837614
	@Test
	public void emoticonCodesBecomeImages() throws Exception {
		String html = ExpressionUtil1.getExpressionString(RuntimeEnvironment.getApplication(),
				"好{f001}帖{f071}", "f0[0-9]{2}|f10[0-7]");
		assertEquals("好<img src=\"2130837614\" />帖<img src=\"2130837684\" />", html);
	}
}
