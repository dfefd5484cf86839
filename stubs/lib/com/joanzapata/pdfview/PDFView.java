// Stand-in for android-pdfview (com.joanzapata.pdfview), not served: a plain View that opens a PDF file, counts its
// pages (the "/Type /Page" objects) and reports the count and the shown page to the listeners on the main looper.
// It draws nothing.
package com.joanzapata.pdfview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromFile(File file) {
		if (!file.isFile()) {
			throw new IllegalArgumentException(file.getAbsolutePath() + " does not exist");
		}
		return new Configurator(file);
	}

	public class Configurator {
		private final File file;
		private OnLoadCompleteListener onLoad;
		private OnPageChangeListener onPageChange;
		private int defaultPage = 1;

		private Configurator(File file) {
			this.file = file;
		}

		public Configurator onLoad(OnLoadCompleteListener listener) {
			onLoad = listener;
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener listener) {
			onPageChange = listener;
			return this;
		}

		public Configurator defaultPage(int page) {
			defaultPage = page;
			return this;
		}

		public void load() {
			String pdf;
			try {
				pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + file, e);
			}
			int n = 0;
			for (Matcher m = PAGE.matcher(pdf); m.find();) {
				n++;
			}
			final int pageCount = n;
			final int currentPage = Math.max(1, Math.min(defaultPage, n));
			// Listeners fire once, after loading; the library also calls onPageChanged each time
			// the user moves to another page, which never happens in this stub because it shows no
			// pages.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (onLoad != null) {
						onLoad.loadComplete(pageCount);
					}
					if (onPageChange != null) {
						onPageChange.onPageChanged(currentPage, pageCount);
					}
				}
			});
		}
	}
}
