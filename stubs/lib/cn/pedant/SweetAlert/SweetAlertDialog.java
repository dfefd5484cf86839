// Stand-in for the app's customised copy of sweet-alert-dialog (cn.pedant.SweetAlert), not served: an
// android.app.Dialog built in code (vertical LinearLayout): a spinner (PROGRESS_TYPE) or a 0..100 number progress
// bar (type 6), title, content, and cancel / confirm buttons. A button without a listener dismisses the dialog.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {
	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	public static final int CUSTOM_IMAGE_TYPE = 4;
	public static final int PROGRESS_TYPE = 5;
	/** the customised copy's download dialog: a number progress bar driven by setNumberProgressBar */
	private static final int NUMBER_PROGRESS_TYPE = 6;

	private final TextView title;
	private final TextView content;
	private final Button cancelButton;
	private final Button confirmButton;
	private final ProgressBar numberProgressBar;
	private final ProgressHelper progressHelper;
	private OnSweetClickListener cancelListener;
	private OnSweetClickListener confirmListener;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public SweetAlertDialog(Context context) {
		this(context, NORMAL_TYPE);
	}

	/**
	 * Only PROGRESS_TYPE and type 6 change the layout here; the error, success, warning and custom
	 * image types show no icon in this stub, unlike the library, which draws one for each.
	 */
	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);

		ProgressBar spinner = new ProgressBar(context);
		spinner.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
		root.addView(spinner);
		progressHelper = new ProgressHelper(spinner);

		numberProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		numberProgressBar.setMax(100);
		numberProgressBar.setVisibility(alertType == NUMBER_PROGRESS_TYPE ? View.VISIBLE : View.GONE);
		root.addView(numberProgressBar);

		title = new TextView(context);
		title.setVisibility(View.GONE);
		root.addView(title);
		content = new TextView(context);
		content.setVisibility(View.GONE);
		root.addView(content);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		cancelButton = new Button(context);
		cancelButton.setText(android.R.string.cancel);
		cancelButton.setVisibility(View.GONE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(cancelListener);
			}
		});
		buttons.addView(cancelButton);
		confirmButton = new Button(context);
		confirmButton.setText(android.R.string.ok);
		confirmButton.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(confirmListener);
			}
		});
		buttons.addView(confirmButton);
		root.addView(buttons);
		setContentView(root);
	}

	/**
	 * Without a listener the dialog is dismissed at once in this stub, whereas the library
	 * dismisses it with an animation.
	 */
	private void click(OnSweetClickListener listener) {
		if (listener != null) {
			listener.onClick(this);
		} else {
			dismiss();
		}
	}

	public SweetAlertDialog setTitleText(String text) {
		title.setText(text);
		title.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		content.setText(text);
		content.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	/** Naming the cancel button also shows it. */
	public SweetAlertDialog setCancelText(String text) {
		if (text != null) {
			cancelButton.setText(text);
			showCancelButton(true);
		}
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		if (text != null) {
			confirmButton.setText(text);
			confirmButton.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean show) {
		cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		cancelListener = listener;
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmListener = listener;
		return this;
	}

	public ProgressHelper getProgressHelper() {
		return progressHelper;
	}

	/** Progress of the number progress bar, 0..100. */
	public void setNumberProgressBar(int progress) {
		numberProgressBar.setProgress(progress);
	}
}
