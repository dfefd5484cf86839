/*
 * Infers soft-keyboard visibility from layout bottoms. The largest bottom seen is taken as the
 * keyboard-free height. A smaller bottom reports SHOW, and a return to that height reports HIDE;
 * the first layout reports INIT. It relies on the window resizing its content when the keyboard
 * appears.
 */
package com.garrilor.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 能监听软键盘弹出/收起的RelativeLayout（根据布局高度的变化判断）
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	/**
	 * Negative byte codes that reach the listener widened to int.
	 */
	public static final byte KEYBOARD_STATE_SHOW = -3;
	public static final byte KEYBOARD_STATE_HIDE = -2;
	public static final byte KEYBOARD_STATE_INIT = -1;

	public interface IOnKeyboardStateChangedListener {
		public void onKeyboardStateChanged(int state);
	}

	private boolean mHasInit, mHasKeyboard;
	private int mHeight; // 没有键盘时的高度
	private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
		this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!mHasInit) {
			mHasInit = true;
			mHeight = b;
			notifyState(KEYBOARD_STATE_INIT);
		} else {
			// Keeps the largest bottom seen; a 1700 layout after a 1200 one raises the baseline to
			// 1700.
			mHeight = Math.max(mHeight, b);
		}
		// The flag allows one SHOW per appearance and one HIDE per dismissal: with a 1700
		// baseline, a bottom of 1100 reports SHOW, then 1700 reports HIDE.
		if (b < mHeight && !mHasKeyboard) {
			// 高度变小：键盘弹出
			mHasKeyboard = true;
			notifyState(KEYBOARD_STATE_SHOW);
		} else if (b == mHeight && mHasKeyboard) {
			// 高度恢复：键盘收起
			mHasKeyboard = false;
			notifyState(KEYBOARD_STATE_HIDE);
		}
	}

	private void notifyState(int state) {
		if (onKeyboardStateChangedListener != null) {
			onKeyboardStateChangedListener.onKeyboardStateChanged(state);
		}
	}
}
