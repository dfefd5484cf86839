// Stand-in for umeng push (com.umeng.message.tag), not served: the push tags of this app, kept in memory.
package com.umeng.message.tag;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {
	private final Set<String> tags = new LinkedHashSet<String>();

	public synchronized void add(String... tags) {
		Collections.addAll(this.tags, tags);
	}

	public synchronized void reset() {
		tags.clear();
	}
}
