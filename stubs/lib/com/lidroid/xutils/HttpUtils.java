// Stand-in for xUtils 2 (com.lidroid.xutils), not served: HTTP GET/POST and file download over
// java.net.HttpURLConnection on a background thread; callbacks are posted to the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * send and download both go through start, which posts onStart to the main looper and then runs
 * request on a new daemon thread, posting onSuccess or onFailure, with any other error wrapped in
 * HttpException. request stores its connection on the handler, writes a POST form body when there
 * are params, fails on status 300 or above, and decodes text by the Content-Type charset, else
 * UTF-8.
 */
public class HttpUtils {
	private static final int TIMEOUT = 15000;
	private static final Pattern CHARSET = Pattern.compile("charset=([^;\\s]+)", Pattern.CASE_INSENSITIVE);
	private final Handler main = new Handler(Looper.getMainLooper());

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		return start(method, url, params, null, callBack);
	}

	/** Saves the body of url to target (parent folders are made); the result is the File. */
	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		return start(HttpMethod.GET, url, null, new File(target), callBack);
	}

	private <T> HttpHandler<T> start(final HttpMethod method, final String url, final RequestParams params,
			final File target, final RequestCallBack<T> cb) {
		final HttpHandler<T> handler = new HttpHandler<T>();
		post(handler, cb, () -> cb.onStart());
		// A new thread for every request, unlike xUtils, which queues requests on a shared thread
		// pool.
		Thread worker = new Thread(() -> {
			try {
				@SuppressWarnings("unchecked")
				final ResponseInfo<T> info = new ResponseInfo<T>((T) request(handler, method, url, params, target, cb));
				post(handler, cb, () -> cb.onSuccess(info));
			} catch (HttpException e) {
				post(handler, cb, () -> cb.onFailure(e, e.getMessage()));
			} catch (IOException | RuntimeException e) {
				final HttpException he = new HttpException(e);
				post(handler, cb, () -> cb.onFailure(he, String.valueOf(e.getMessage())));
			}
		}, "HttpUtils " + url);
		worker.setDaemon(true);
		worker.start();
		return handler;
	}

	private Object request(HttpHandler<?> handler, HttpMethod method, String url, RequestParams params, File target,
			final RequestCallBack<?> cb) throws IOException, HttpException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		handler.connection = conn;
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(method.name());
		try {
			if (method == HttpMethod.POST && params != null) {
				byte[] body = params.encodeBody();
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + params.getCharset());
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new HttpException(code, code + " " + conn.getResponseMessage());
			}
			final long total = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			OutputStream sink;
			if (target != null) {
				File dir = target.getParentFile();
				if (dir != null) {
					dir.mkdirs();
				}
				sink = new FileOutputStream(target);
			} else {
				sink = new ByteArrayOutputStream();
			}
			try {
				byte[] buf = new byte[8192];
				long current = 0;
				for (int n; (n = in.read(buf)) != -1;) {
					sink.write(buf, 0, n);
					current += n;
					if (target != null) {
						final long done = current;
						post(handler, cb, () -> cb.onLoading(total, done, false));
					}
				}
			} finally {
				in.close();
				sink.close();
			}
			if (target != null) {
				return target;
			}
			Matcher m = CHARSET.matcher(String.valueOf(conn.getContentType()));
			return ((ByteArrayOutputStream) sink).toString(m.find() ? m.group(1) : "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** Runs the callback on the main looper unless there is none or the request was cancelled. */
	private void post(final HttpHandler<?> handler, RequestCallBack<?> cb, final Runnable r) {
		if (cb == null) {
			return;
		}
		main.post(() -> {
			if (!handler.isCancelled()) {
				r.run();
			}
		});
	}
}
