/*
 * Gathers fixed action strings in one place so that components sending and matching them share one
 * value instead of repeating the literal.
 */
package com.garrilor.android.utils;

public class SystemConstant {
	
	public static final String GARRILOR_REGISTER_RECEIVER = "com.garrilor.android.register.receiver";
	public static final String GARRILOR_FORUMLIST_RECEIVER = "com.garrilor.android.forumlist.receiver";
	/**
	 * This value ends in an uppercase segment, and string matching is case-sensitive, so anything
	 * matching it must use exactly this case.
	 */
	public static final String GARRILOR_HEART_SERVICE="com.garrilor.android.service.HEARTSERVICE";
	public static final String GARRILOR_POLL_RECEIVER="com.garrilor.android.poll.receiver";
	public static final String GARRILOR_MESSAGE_RECEIVER="com.garrilor.android.message.receiver";
	public static final String GARRILOR_TABHOST_MESSAGE_RECEIVER="com.garrilor.android.tabhost.message.receiver";
	public static final String GARRILOR_ORIENT_RECEIVER="com.garrilor.android.orient.receiver";
	public static final String GARRILOR_PERSONAL_MESSAGE_RECEIVER="com.garrilor.android.personal.message.receiver";
	
}
