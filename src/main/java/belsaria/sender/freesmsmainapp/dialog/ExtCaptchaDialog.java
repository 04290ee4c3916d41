/*
 * A picture-selection captcha. The fetched bitmap is a vertical strip cut into nine equal tiles,
 * and each tile becomes the background of one of nine checkable buttons. The answer is the 1-based
 * positions of the checked tiles joined into one string. Fetching runs on a new background thread,
 * and UI changes go through runOnUiThreadWrapped. A captcha whose text equals the limit-exceeded
 * string rewires OK to only close the dialog. The next normal captcha restores okListener. dismiss
 * calls validateOkButton before closing.
 */
package belsaria.sender.freesmsmainapp.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.data.ACaptchaKeeper;
import belsaria.sender.freesmsmainapp.data.Captcha;

public class ExtCaptchaDialog extends Dialog {

	/**
	 * The order sets the answer digits: the view at index i reports i + 1. The same views are cast
	 * to Button for layout and to CheckBox for reading.
	 */
	int[] checkBoxIds = { R.id.captcha_pic0, R.id.captcha_pic1, R.id.captcha_pic2, R.id.captcha_pic3, R.id.captcha_pic4,
			R.id.captcha_pic5, R.id.captcha_pic6, R.id.captcha_pic7, R.id.captcha_pic8 };

	AMainActivity context;

	View captchaPic;
	ProgressBar captchaProgressBar;

	Button refreshButton;
	Button okButton;
	Button cancelButton;
	/**
	 * Kept so a normal captcha can put back the answering listener after the limit-exceeded branch
	 * has replaced it.
	 */
	View.OnClickListener okListener;

	ACaptchaKeeper captchaKeeper;

	public ExtCaptchaDialog(AMainActivity context) {
		super(context);
		this.context = context;
		setContentView(R.layout.ext_captcha_dialog);
		TextView title = (TextView) findViewById(android.R.id.title);
		// Lets long titles wrap, because the limit-exceeded message is also shown as the title.
		title.setSingleLine(false);
		setTitle(context.getResources().getString(R.string.select_wild_life_pictures));

		captchaPic = findViewById(R.id.captcha_pic);
		captchaProgressBar = (ProgressBar) findViewById(R.id.captchaProgressBar);

		refreshButton = (Button) findViewById(R.id.refreshButtonIdCaptcha);
		okButton = (Button) findViewById(R.id.okButtonIdCaptcha);
		cancelButton = (Button) findViewById(R.id.cancelButtonIdCaptcha);

		captchaKeeper = context.getCaptchaKeeper();

		okButton.setOnClickListener(okListener = new View.OnClickListener() {
			public void onClick(View v) {
				ExtCaptchaDialog.this.dismiss();
				informCaptchaInserted();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ExtCaptchaDialog.this.dismiss();
			}
		});

		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateCaptcha();
			}
		});

		updateCaptcha();
	}

	/**
	 * Posting defers the scroll until the pending layout pass, so fullScroll sees the new tile
	 * sizes.
	 */
	private void scrollDown() {
		final ScrollView scrollview = ((ScrollView) findViewById(R.id.extCaptchaScrollView));
		scrollview.post(new Runnable() {
			public void run() {
				scrollview.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});

	}

	private void showProgress() {
		captchaPic.setVisibility(View.INVISIBLE);
		captchaProgressBar.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		captchaPic.setVisibility(View.VISIBLE);
		captchaProgressBar.setVisibility(View.INVISIBLE);
	}

	private void updateCaptcha() {
		showProgress();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Captcha captcha = captchaKeeper.getCaptcha(context.getOperatorIndex());
				// A captcha whose text equals the limit-exceeded message is not a puzzle. OK then
				// only closes the dialog, until a refresh brings a puzzle, and the message becomes
				// the title.
				if ((captcha != null) && (captcha.getDeCapture() != null)
						&& captcha.getDeCapture().equals(context.getResources().getString(R.string.kiivStarSmsLimitExcceeded))) {

					okButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							ExtCaptchaDialog.this.dismiss();
						}
					});

					context.runOnUiThreadWrapped(new Runnable() {
						@Override
						public void run() {
							hideProgress();
							setTitle(context.getResources().getString(R.string.kiivStarSmsLimitExcceeded));
							captchaPic.setVisibility(View.GONE);
						}
					});
				} else {
					okButton.setOnClickListener(okListener);
					context.runOnUiThreadWrapped(new Runnable() {
						@Override
						public void run() {
							if ((captcha != null) && (captcha.getBitmap() != null)) {
								Bitmap bitmap = captcha.getBitmap();

								int height = bitmap.getHeight();
								int width = bitmap.getWidth();

								int numberOfPictures = 9;

								// the captcha image is a vertical strip of pictures, cut it into pieces
								Bitmap bMapScaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
								Bitmap[] bitmapsArray = new Bitmap[numberOfPictures];
								// Integer division: a 900-pixel strip gives tiles 100 high. A
								// 905-pixel strip also gives 100, and its bottom 5 rows are
								// dropped.
								int particularBMHeight = height / numberOfPictures;
								for (int i = 0; i < numberOfPictures; i++) {
									bitmapsArray[i] = Bitmap.createBitmap(bMapScaled, 0, particularBMHeight * i, width,
											particularBMHeight);
								}

								setButtonBackground(bitmapsArray);

								// The decor width is raised to three times the strip width when it
								// is smaller. Example: a 120-wide strip and a 300-wide decor give
								// 360, so each tile is 108. A 600-wide decor gives 180.
								width = getWindow().getDecorView().getWidth();

								if (width < 3 * bitmap.getWidth()) {
									width = 3 * bitmap.getWidth();
								}

								// Each tile is 30% of that width, so three tiles side by side take
								// 90% of it.
								int widgetSize = width * 3 / 10;

								updateLayoutParams(widgetSize);
								setTitle(context.getResources().getString(R.string.select_wild_life_pictures));
							}
							// Runs even when the captcha or its bitmap is null. In that case the
							// tiles keep their previous images.
							context.onCaptchaCreated(captcha);
							hideProgress();
							scrollDown();
						}
					});
				}
			}

		}).start();

	}

	@SuppressLint("NewApi")
	private void setButtonBackground(Button button, BitmapDrawable drawable) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			button.setBackgroundDrawable(drawable);
		} else {
			button.setBackground(drawable);
		}
	}

	private void setButtonBackground(Bitmap[] bitmapsArray) {
		Resources resources = context.getResources();
		// Stops at the shorter of the two arrays, so a different tile count cannot index past
		// either one.
		for (int i = 0; (i < checkBoxIds.length) && (i < bitmapsArray.length); i++) {
			Button button = (Button) findViewById(checkBoxIds[i]);
			BitmapDrawable drawable = new BitmapDrawable(resources, bitmapsArray[i]);
			setButtonBackground(button, drawable);
		}
	}

	private void updateLayoutParams(int width) {
		for (int i = 0; i < checkBoxIds.length; i++) {
			Button button = (Button) findViewById(checkBoxIds[i]);
			ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
			layoutParams.height = width;
			layoutParams.width = width;
		}
	}

	/**
	 * Example: boxes at indices 0, 3 and 8 checked give "149". With none checked the result is "".
	 * Adding int to String builds the text digit by digit.
	 */
	private String getCaptchasInputText() {
		String result = "";
		for (int i = 0; i < checkBoxIds.length; i++) {
			CheckBox box = (CheckBox) findViewById(checkBoxIds[i]);
			if (box.isChecked()) {
				result += i + 1;
			}
		}
		return result;
	}

	/**
	 * The OK listener has already called dismiss, so the checkbox states are read after the dialog
	 * is closed.
	 */
	private void informCaptchaInserted() {
		String captchaText = getCaptchasInputText();

		context.onCaptchaInserted(captchaText);

	}

	@Override
	public void dismiss() {
		context.validateOkButton();
		super.dismiss();
	}
}
