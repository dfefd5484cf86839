// Support of the sign-in stand-ins (Sina Weibo, Tencent QQ and WeChat SDKs in stubs/lib): reads the identities they
// hand out from social-identities.properties on the class path, and posts their callbacks to the main looper.
package com.garrilor.stub.lib;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class SocialIdentities {
	private static Properties settings;

	private SocialIdentities() {
	}

	public static synchronized String get(String key) {
		if (settings == null) {
			Properties p = new Properties();
			InputStream in = SocialIdentities.class.getClassLoader().getResourceAsStream("social-identities.properties");
			if (in == null) {
				throw new IllegalStateException("social-identities.properties is not on the class path");
			}
			try {
				p.load(in);
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			settings = p;
		}
		return settings.getProperty(key, "");
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
