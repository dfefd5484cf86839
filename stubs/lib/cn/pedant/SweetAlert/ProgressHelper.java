// Stand-in for the app's customised copy of sweet-alert-dialog (cn.pedant.SweetAlert), not served: colours the
// spinning progress bar of a PROGRESS_TYPE dialog.
package cn.pedant.SweetAlert;

import android.content.res.ColorStateList;
import android.widget.ProgressBar;

public class ProgressHelper {
	private final ProgressBar bar;

	ProgressHelper(ProgressBar bar) {
		this.bar = bar;
	}

	public void setBarColor(int barColor) {
		bar.setIndeterminateTintList(ColorStateList.valueOf(barColor));
	}
}
