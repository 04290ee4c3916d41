/*
 * Shows a single-image captcha and returns the typed answer to the activity. Each load fetches the
 * image for the activity's current operator index on a new background thread. The image is applied
 * on the UI thread, where small images are scaled up. OK is enabled only while the input is
 * non-empty, and Enter acts as OK. Every close goes through dismiss, which hides the keyboard and
 * calls validateOkButton. OK dismisses first and then calls onCaptchaInserted.
 */
package belsaria.sender.freesmsmainapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputType;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.data.ACaptchaKeeper;
import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;

public class CaptchaDialog extends Dialog {

	// 100 for small screens, tablets should be bigger
	private static final int MINIMAL_CAPTCHA_WIDTH = 100;

	AMainActivity context;

	ImageView captchaPic;
	ProgressBar captchaProgressBar;

	EditText captchaInput;

	ImageButton refreshButton;
	Button okButton;
	Button cancelButton;

	ACaptchaKeeper captchaKeeper;

	public CaptchaDialog(AMainActivity context) {
		super(context);
		this.context = context;
		setContentView(R.layout.captcha_dialog);
		setTitle(context.getResources().getString(R.string.captcha_dialog_title));

		captchaPic = (ImageView) findViewById(R.id.captcha_pic);
		captchaProgressBar = (ProgressBar) findViewById(R.id.captchaProgressBar);

		captchaInput = (EditText) findViewById(R.id.captcha_input);

		refreshButton = (ImageButton) findViewById(R.id.refreshButtonIdCaptcha);
		okButton = (Button) findViewById(R.id.okButtonIdCaptcha);
		cancelButton = (Button) findViewById(R.id.cancelButtonIdCaptcha);

		captchaKeeper = context.getCaptchaKeeper();
		// Disabled at start because the input is empty. The text watcher enables it.
		okButton.setEnabled(false);

		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The input view still holds its text after dismiss, so informCaptchaInserted can
				// read it afterwards.
				CaptchaDialog.this.dismiss();
				informCaptchaInserted();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CaptchaDialog.this.dismiss();
			}
		});

		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateCaptcha();
			}
		});

		captchaInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole field instead of using the change arguments, so pasting,
				// deleting and clearing all update the button the same way.
				String text = captchaInput.getText().toString();
				int length = text.length();
				if (length == 0) {
					okButton.setEnabled(false);
				} else {
					okButton.setEnabled(true);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		captchaInput.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is matched, so one Enter press clicks once and not again on
				// key-up. Returning true stops the key from reaching the field.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					okButton.performClick();
					return true;
				}
				return false;
			}
		});

		// When this is false, the input type comes from the layout.
		if (context.getOperatorProperties().isCaptchaQwertyKeybordable()) {
			captchaInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
		}

		// Starts the first load at once, and the progress bar covers the picture until the result
		// is posted.
		updateCaptcha();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	private void showProgress() {
		captchaPic.setVisibility(View.INVISIBLE);
		captchaProgressBar.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		captchaPic.setVisibility(View.VISIBLE);
		captchaProgressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Does no cancelling. If refresh is pressed twice, two threads run, and each posts its own
	 * update in the order it finishes.
	 */
	private void updateCaptcha() {
		showProgress();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Captcha captcha = captchaKeeper.getCaptcha(context.getOperatorIndex());
				context.runOnUiThreadWrapped(new Runnable() {
					@Override
					public void run() {
						int minimalWidth = MINIMAL_CAPTCHA_WIDTH;
						try {
							// With a null captcha or bitmap, the old image and size stay.
							// onCaptchaCreated and hideProgress still run.
							if ((captcha != null) && (captcha.getBitmap() != null)) {
								Bitmap bitmap = captcha
										.getBitmap();

								ViewGroup.LayoutParams layoutParams = captchaPic.getLayoutParams();
								int height = bitmap.getHeight();
								int width = bitmap.getWidth();

								int dialogDefWidth = 0;
								Window window = getWindow();
								if (window != null) {
									View decorView = window.getDecorView();
									if (decorView != null) {
										// Before the decor view is laid out its width is 0, so
										// dialogDefWidth stays 0 and the 100-pixel floor applies.
										dialogDefWidth = (int) (decorView.getWidth() * 0.6);
									}
								}

								if (dialogDefWidth > MINIMAL_CAPTCHA_WIDTH) {
									minimalWidth = dialogDefWidth;
								}

								// small captchas are scaled up keeping the aspect ratio
								if (width < minimalWidth) {
									float coefficient = ((float) minimalWidth / width);
									width = minimalWidth;
									height = Math.round(height * coefficient);
								}

								// Edits the ImageView's existing layout params in place to fix its
								// on-screen size.
								layoutParams.height = height;
								layoutParams.width = width;
								captchaPic.setImageBitmap(bitmap);
							}
							context.onCaptchaCreated(captcha);
							hideProgress();
							captchaInput.requestFocus();
						} catch (Exception e) {
							ExceptionsUtils.handleException(e);
						}
					}
				});
			}
		}).start();

	}

	private void informCaptchaInserted() {
		String captchaText = captchaInput.getText().toString();
		context.onCaptchaInserted(captchaText);
	}

	@Override
	public void dismiss() {
		// Runs before super.dismiss, while the focused view still has a window token to hide the
		// keyboard from.
		hideUnusedKeyboard();

		context.validateOkButton();
		super.dismiss();
	}

	private void hideUnusedKeyboard() {
		try {
			// Failures here are reported and do not stop the dismissal.
			InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			View v = getCurrentFocus();
			if (v != null) {
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		} catch (Exception e) {
			ExceptionsUtils.handleException(e);
		}

	}
}
