// Stand-in for xUtils 2 (com.lidroid.xutils), not served: a running request; cancel() stops it and silences its callbacks.
package com.lidroid.xutils.http;

import java.net.HttpURLConnection;

public class HttpHandler<T> {
	private volatile boolean cancelled;
	/** set by HttpUtils while the request runs */
	public volatile HttpURLConnection connection;

	public void cancel() {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
