// Stand-in for umeng push (com.umeng.message), not served: one agent per application that keeps the push on/off switch,
// its alias and tags; it sends nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

import java.util.Map;
import java.util.WeakHashMap;

public class PushAgent {
	private static final Map<Context, PushAgent> agents = new WeakHashMap<Context, PushAgent>();
	private final TagManager tagManager = new TagManager();
	private boolean enabled;
	private String alias;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		PushAgent agent = agents.get(app);
		if (agent == null) {
			agent = new PushAgent();
			agents.put(app, agent);
		}
		return agent;
	}

	/**
	 * Records nothing, unlike umeng, which counts app starts for push statistics.
	 */
	public void onAppStart() {
	}

	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public TagManager getTagManager() {
		return tagManager;
	}

	public boolean addAlias(String alias, String type) {
		this.alias = type + ":" + alias;
		return true;
	}
}
