/*
 * Posts text fields and files as one multipart/form-data request over HttpURLConnection. post
 * wraps send and turns an IOException into false. send writes each field part, then each FormFile
 * part with its bytes streamed in 4KB chunks, then the closing boundary. Only status 200 counts as
 * success.
 */
package com.garrilor.android.utils;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/*
 * 以multipart/form-data提交表单和文件
 */
public class SocketHttpRequester {
	
	private static final String BOUNDARY = "---------------------------7da2137580612";
	
	/*
	 * @return 服务器返回200时为true,连接失败时为false
	 */
	public static boolean post(String path, Map<String, String> params, List<FormFile> files) {
		try {
			return send(path, params, files);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private static boolean send(String path, Map<String, String> params, List<FormFile> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// Every part and the closing line must use this same boundary, or the server cannot split
		// the body.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		// params and files are iterated directly, so pass empty collections rather than null.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Each part is "--boundary", its headers, a blank line, then the value and CRLF; a
			// null value is sent as an empty field.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
					+ (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("UTF-8"));
		}
		for (FormFile formFile : files) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + formFile.parameterName
					+ "\"; filename=\"" + formFile.filename + "\"\r\nContent-Type: " + formFile.contentType + "\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(formFile.file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// CRLF ends the file bytes before the next boundary.
			out.write("\r\n".getBytes());
		}
		// The trailing "--" marks the final boundary.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes());
		out.close();
		// getResponseCode sends the body and waits for the reply; any other status, including
		// other 2xx codes, returns false.
		boolean ok = conn.getResponseCode() == 200;
		conn.disconnect();
		return ok;
	}

}
