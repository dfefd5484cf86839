// Stand-in for android-pdfview (com.joanzapata.pdfview), not served: told the page count once a PDF is loaded.
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
	void loadComplete(int nbPages);
}
