/*
 * Runs the main screen of the sender: it binds the number, operator and text widgets, keeps the
 * send button enabled only for a valid message, and drives a send from captcha dialog to result.
 * Field and spinner changes go through setSelectedOperatorInAutoCaseCountrySpecificOperator and
 * validateOkButton. The send button opens a captcha dialog whose answer reaches onCaptchaInserted,
 * which records what is sent and hands it to the subclass's runSendSMSTaskThread; the send thread
 * reports back through inCaseOfSendResultGot. The list shows either all conversations or one
 * phone's messages from the store getDbUtils picks, and is rebuilt after each result and on
 * resume. The language preference is applied before creation and checked again on resume,
 * recreating the activity when it changed.
 */
package belsaria.sender.freesmsmainapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.util.Locale;

import belsaria.sender.freesmsmainapp.Constants;
import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.activity.stub.DonateActivity;
import belsaria.sender.freesmsmainapp.activity.stub.ManualActivity;
import belsaria.sender.freesmsmainapp.activity.stub.SettingsActivity;
import belsaria.sender.freesmsmainapp.activity.stub.StatisticsActivity;
import belsaria.sender.freesmsmainapp.activity.ui.adapters.SmsListCursorAdapter;
import belsaria.sender.freesmsmainapp.dao.db.by.stats.StatisticsDAO;
import belsaria.sender.freesmsmainapp.dao.sms.DBUtilsSimple;
import belsaria.sender.freesmsmainapp.dao.sms.core.IDBUtils;
import belsaria.sender.freesmsmainapp.dao.sms.hybrid.DBUtilsHybrid;
import belsaria.sender.freesmsmainapp.dao.sms.local.DBUtilsLocal;
import belsaria.sender.freesmsmainapp.data.ACaptchaKeeper;
import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.data.SendExecutionResult;
import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;
import belsaria.sender.freesmsmainapp.dialog.CaptchaDialog;
import belsaria.sender.freesmsmainapp.dialog.DonateDialog;
import belsaria.sender.freesmsmainapp.dialog.ExtCaptchaDialog;
import belsaria.sender.freesmsmainapp.dialog.FavoriteNumbersDialog;
import belsaria.sender.freesmsmainapp.dialog.InitLanguageDialog;
import belsaria.sender.freesmsmainapp.dialog.ManualDialog;
import belsaria.sender.freesmsmainapp.dialog.ResultDialog;
import belsaria.sender.freesmsmainapp.dialog.SmsInfoDialog;
import belsaria.sender.freesmsmainapp.dialog.StatisticsDialog;
import belsaria.sender.freesmsmainapp.oper.x.IOperatorProperties;
import belsaria.sender.freesmsmainapp.oper.x.Operatorable;
import belsaria.sender.freesmsmainapp.pref.Preferences;
import belsaria.sender.freesmsmainapp.utils.AAppRealizationUtils;
import belsaria.sender.freesmsmainapp.utils.CorrectnessListener;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.freesmsmainapp.utils.IDefaultOperatorUtils;
import belsaria.sender.freesmsmainapp.utils.SenderProperties;
import belsaria.sender.freesmsmainapp.utils.Utils;

/**
 * The shared main screen: message list, number and text fields, operator choice, captcha and
 * send flow, and the options menu. Subclasses wire in the country's operators.
 */
public abstract class AMainActivity extends ActionBarListViewActivity {

	public static final String APPLICATION_NAME = "FreeSmsSender";

	/** Number length after the operator code. */
	private static final int NUMBER_LENGTH = 7;

	public static Tracker tracker;
	protected EasyTracker easyTracker;

	protected AAppRealizationUtils appRealizationUtils;
	protected IDefaultOperatorUtils defaultOperatorUtils;
	protected ACaptchaKeeper captchaKeeper;
	protected Captcha captcha;

	protected TextView numberPrefix;
	protected Spinner operatorCodes;
	protected EditText numberField;
	protected Spinner operators;
	protected EditText smsText;
	protected ImageButton sendButton;
	private CorrectnessListener correctnessListener;

	private DBUtilsHybrid dbUtilsHybrid;
	private DBUtilsLocal dbUtilsLocal;
	/**
	 * False shows the list of conversations; true shows selectedPhone's messages, where clicks
	 * open message details and long clicks may delete the app's own rows.
	 */
	private boolean isPhoneSelected = false;
	private String selectedPhone;

	// what the running send went out with, for its result
	private Integer sentOperatorIndex;
	private String sentPhone;
	private String sentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The locale is set on the resources before super.onCreate, so anything the superclass
		// loads from resources already uses the chosen language.
		applyLocale();
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();

		numberPrefix = (TextView) findViewById(R.id.numberPrefix);
		operatorCodes = (Spinner) findViewById(R.id.operatorCodes);
		numberField = (EditText) findViewById(R.id.numberField);
		operators = (Spinner) findViewById(R.id.operators);
		smsText = (EditText) findViewById(R.id.smsText);
		sendButton = (ImageButton) findViewById(R.id.sendButton);
		// validateOkButton reports every check to this listener, which is given the send button.
		correctnessListener = new CorrectnessListener(sendButton);

		initGoogleAnalyticsTrackers();
		// Subclass hooks run after the views are found; initAppRealizationSpecific has to set
		// appRealizationUtils before validateOkButton first runs, since getOperatorProperties
		// reads it.
		initAppRealizationSpecific();

		dbUtilsLocal = new DBUtilsLocal(this);
		dbUtilsHybrid = new DBUtilsHybrid(this);

		SenderProperties senderProperties = new SenderProperties(this);
		operatorCodes.setAdapter(ArrayAdapter.createFromResource(this, R.array.operatorCodes, android.R.layout.simple_spinner_item));
		operatorCodes.setSelection(senderProperties.getDefaultOpCodesIndex());
		operators.setAdapter(ArrayAdapter.createFromResource(this, R.array.operatorsCanonicalNames, android.R.layout.simple_spinner_item));

		AdapterView.OnItemSelectedListener selectionListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only a code change re-picks the operator; an operator change just revalidates,
				// so a manual operator choice is not overwritten from here.
				if (parent == operatorCodes) {
					setSelectedOperatorInAutoCaseCountrySpecificOperator();
				}
				validateOkButton();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		operatorCodes.setOnItemSelectedListener(selectionListener);
		operators.setOnItemSelectedListener(selectionListener);
		numberField.addTextChangedListener(new FieldWatcher(true));
		smsText.addTextChangedListener(new FieldWatcher(false));

		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCaptchaDialog();
			}
		});

		// A long click deletes a row from the current store and from the adapter; returning false
		// leaves the long click unhandled for conversations and for the phone's own rows.
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				SMSDataKeeper sms = new SMSDataKeeper((Cursor) adapter.getItem(position));
				// only the app's own rows can be deleted; the phone's stay
				if (!isPhoneSelected || !sms.isFls()) {
					return false;
				}
				// getDbUtils is consulted at delete time, so the row is removed from whichever
				// store the sync preference currently selects.
				getDbUtils().deleteSms(sms.getId());
				adapter.remove(sms);
				return true;
			}
		});

		// The first-run language dialog appears only when the country build asks for a language
		// choice and the preference still allows it; the choice comes back through onLangChosen.
		if (senderProperties.requiresToChooseLang() && Preferences.getShowInitLangDialog(this)) {
			new InitLanguageDialog(this).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the language may have been changed in the settings
		if (applyLocale()) {
			// Returning right after recreate skips building a list and validating for an activity
			// that is about to be replaced.
			recreate();
			return;
		}
		refreshList();
		validateOkButton();
	}

	/** Number changes also pick the operator; text changes only revalidate. */
	private class FieldWatcher implements TextWatcher {
		private final boolean isNumber;

		FieldWatcher(boolean isNumber) {
			this.isNumber = isNumber;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			if (isNumber) {
				setSelectedOperatorInAutoCaseCountrySpecificOperator();
			}
			validateOkButton();
		}
	}

	// Country-specific hooks ------------------------------------------------

	protected abstract void initAppRealizationSpecific();

	protected abstract void initGoogleAnalyticsTrackers();

	protected abstract void runSendSMSTaskThread(Integer operatorIndex, String operatorCode, String number, String smsText);

	protected abstract void setSelectedOperatorInAutoCaseCountrySpecificOperator();

	/**
	 * A null operator leaves the operator spinner as it is.
	 */
	protected void setSelectedOperatorInAutoCase(Operatorable operator) {
		if (operator != null) {
			operators.setSelection(operator.getIndex());
		}
	}

	// Accessors for the dialogs, adapters and DAOs --------------------------

	public AMainActivity getContext() {
		return this;
	}

	public ACaptchaKeeper getCaptchaKeeper() {
		return captchaKeeper;
	}

	public int getOperatorIndex() {
		return operators.getSelectedItemPosition();
	}

	public IOperatorProperties getOperatorProperties() {
		// Properties follow the operator spinner's position, so each check uses the currently
		// selected operator.
		return appRealizationUtils.getOperatorProperties(getOperatorIndex());
	}

	/** The phone's SMS database merged with the app's store while syncing is on, else the store. */
	public IDBUtils getDbUtils() {
		return Preferences.getPrefsSmsSynchDB(this) ? dbUtilsHybrid : dbUtilsLocal;
	}

	public boolean isSimpleDB() {
		return getDbUtils() instanceof DBUtilsSimple;
	}

	/** The phone's SMS database can't be read here: stop syncing with it. */
	public void inCaseOfSpecificPhone() {
		Preferences.setPrefsSmsSynchDB(this);
	}

	public boolean getIsPhoneSelected() {
		return isPhoneSelected;
	}

	/**
	 * Exceptions from the runnable go to ExceptionsUtils instead of escaping on the UI thread,
	 * where an uncaught one would end the app.
	 */
	public void runOnUiThreadWrapped(final Runnable runnable) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} catch (Exception e) {
					ExceptionsUtils.handleException(e);
				}
			}
		});
	}

	public void initGoogleAnalytics(Activity activity) {
		if (easyTracker != null && activity != null) {
			easyTracker.activityStart(activity);
		}
	}

	// Language --------------------------------------------------------------

	/** The chosen language, or the device's while it is LANG_DEFAULT. */
	public Locale getLocale() {
		String lang = Preferences.getPrefsLang(this);
		if (Preferences.LANG_DEFAULT.equals(lang)) {
			// Resources.getSystem gives the device configuration, not the app's, which applyLocale
			// may already have overwritten.
			return Resources.getSystem().getConfiguration().locale;
		}
		return new Locale(lang);
	}

	/** @return true when the resources had another language */
	private boolean applyLocale() {
		Locale locale = getLocale();
		Configuration config = getResources().getConfiguration();
		// Comparing first keeps updateConfiguration, and the recreate its callers do on true, from
		// running when nothing changed.
		if (locale.equals(config.locale)) {
			return false;
		}
		config.setLocale(locale);
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		return true;
	}

	/** InitLanguageDialog has stored the choice. */
	public void onLangChosen() {
		Preferences.setShowInitLangDialog(this);
		if (applyLocale()) {
			recreate();
		}
	}

	// Number and text -------------------------------------------------------

	/** Takes "name\nnumber" or a number, selects its operator code and fills the number field. */
	public void loadContactInfo(String contactInfo) {
		// For "Ann\n+992 90 123-45-67" with prefix "+992": the digits after the last newline are
		// "992901234567", the country code "992" is cut to leave "901234567", and if "90" is the
		// first listed code that prefixes it, that code is selected and "1234567" remains. The
		// first match in resource order wins, so a shorter code listed before a longer one that
		// starts with it always takes precedence.
		String number = contactInfo.substring(contactInfo.lastIndexOf('\n') + 1).replaceAll("\\D", "");
		String countryCode = numberPrefix.getText().toString().replaceAll("\\D", "");
		if (number.startsWith(countryCode)) {
			number = number.substring(countryCode.length());
		}
		for (int i = 0; i < operatorCodes.getCount(); i++) {
			String code = operatorCodes.getItemAtPosition(i).toString();
			if (number.startsWith(code)) {
				operatorCodes.setSelection(i);
				number = number.substring(code.length());
				break;
			}
		}
		// Setting the text fires FieldWatcher, which re-picks the operator and revalidates.
		numberField.setText(number);
	}

	/** The text as it is sent: with the signature, transliterated where the operator wants it. */
	protected String getSmsText(IOperatorProperties properties) {
		String text = smsText.getText().toString();
		String signature = Preferences.getPrefsSignature(this);
		if (signature.length() > 0) {
			text += Constants.NEW_LINE + signature;
		}
		// Transliteration runs after the signature is appended, so the signature is transliterated
		// too.
		if (properties.isSendOnlyTranslatedLetters()) {
			text = Utils.getInstance().translit(text);
		}
		return text;
	}

	/** Send is enabled for a full number and a text within the operator's limit. */
	public void validateOkButton() {
		IOperatorProperties properties = getOperatorProperties();
		String text = getSmsText(properties);
		// The limit is checked against the sent form, signature included: text with Cyrillic
		// letters gets the Cyrillic limit, any other text the Unicode limit.
		int limit = Utils.getInstance().hasRussianLetters(text) ? properties.getCyrilicLimit() : properties.getUnicodeLimit();
		// Emptiness is tested on the typed text only, so a signature alone cannot enable sending,
		// and the number must be exactly seven digits.
		boolean correct = numberField.getText().length() == NUMBER_LENGTH && smsText.getText().length() > 0
				&& text.length() <= limit;
		correctnessListener.onCorrectnessChanged(correct);
	}

	// Send ------------------------------------------------------------------

	private void showCaptchaDialog() {
		IOperatorProperties properties = getOperatorProperties();
		initGoogleAnalytics(properties.getGetCaptchaActivity());
		// Clearing captcha lets inCaseOfSendResultGot tell whether this send used one: it is set
		// again only if a dialog calls onCaptchaCreated.
		captcha = null;
		if (properties.isExtCaptchable()) {
			new ExtCaptchaDialog(this).show();
		} else {
			new CaptchaDialog(this).show();
		}
	}

	public void onCaptchaCreated(Captcha captcha) {
		this.captcha = captcha;
	}

	public void onCaptchaInserted(String captchaText) {
		// Without a captcha the send still goes out, with no answer attached.
		if (captcha != null) {
			captcha.setCapture(captchaText);
		}
		String operatorCode = operatorCodes.getSelectedItem().toString();
		String number = numberField.getText().toString();
		// Operator, full number and sent text are kept in fields so the result handler reports on
		// what was sent even if the form is edited meanwhile; "+992", "90" and "1234567" give
		// sentPhone "+992901234567".
		sentOperatorIndex = getOperatorIndex();
		sentPhone = numberPrefix.getText().toString() + operatorCode + number;
		sentText = getSmsText(getOperatorProperties());
		runSendSMSTaskThread(sentOperatorIndex, operatorCode, number, sentText);
	}

	/** Called from the send thread. */
	public void inCaseOfSendResultGot(final SendExecutionResult result) {
		runOnUiThreadWrapped(new Runnable() {
			@Override
			public void run() {
				new ResultDialog(AMainActivity.this, result.getMessage()).createDialog().show();
				// Boolean.TRUE.equals counts a null (unknown) outcome as not sent for statistics,
				// while saveSentSms below still gets the raw value.
				boolean sent = Boolean.TRUE.equals(result.getIsSuccessfully());
				StatisticsDAO statistics = StatisticsDAO.getInstance(AMainActivity.this);
				if (sent) {
					statistics.incrementSmsCounter(sentOperatorIndex);
					statistics.saveLastSentNumber(sentPhone);
				}
				// Captcha statistics count only sends that had a captcha created, as success or
				// failure.
				if (captcha != null) {
					statistics.incrementCaptchasCounter(sentOperatorIndex, sent);
				}
				getDbUtils().saveSentSms(sentPhone, sentText, result.getIsSuccessfully(), SMSDataKeeper.NULL_ID);
				// Properties come from sentOperatorIndex rather than the spinner, which may have
				// changed since the send started.
				IOperatorProperties properties = appRealizationUtils.getOperatorProperties(sentOperatorIndex);
				initGoogleAnalytics(sent ? properties.getSendResultOk() : properties.getSendResultFail());
				refreshList();
			}
		});
	}

	// Message list ----------------------------------------------------------

	protected void refreshList() {
		SMSDataKeeper.initCalendar();
		IDBUtils dbUtils = getDbUtils();
		Cursor cursor = isPhoneSelected ? dbUtils.getCursorSmsForNumber(selectedPhone) : dbUtils.getCursorSmsConversations();
		// The old adapter is handed a null cursor before a new adapter replaces it, so it lets go
		// of the previous query.
		if (adapter != null) {
			adapter.changeCursor(null);
		}
		setListAdapter(new SmsListCursorAdapter(this, cursor));
	}

	/** A phone shows its conversation; null returns to the list of conversations. */
	private void selectPhone(String phone) {
		// Loading the phone into the form fills the number field and operator code, so a chosen
		// conversation can be answered straight away.
		isPhoneSelected = phone != null;
		selectedPhone = phone;
		actionBar.setDisplayHomeAsUpEnabled(isPhoneSelected);
		if (isPhoneSelected) {
			loadContactInfo(phone);
		}
		refreshList();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		SMSDataKeeper sms = new SMSDataKeeper((Cursor) adapter.getItem(position));
		// In a conversation a click shows the message's details; in the conversation list it opens
		// that number's messages.
		if (isPhoneSelected) {
			new SmsInfoDialog(this, sms).show();
		} else {
			selectPhone(sms.getPhone());
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves a conversation, as the home button does, and only then leaves the
		// screen.
		if (isPhoneSelected) {
			selectPhone(null);
		} else {
			super.onBackPressed();
		}
	}

	// Menu ------------------------------------------------------------------

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			selectPhone(null);
		} else if (id == R.id.menu_statistics) {
			// Each menu screen is counted in analytics through a stub activity instance, while
			// only a dialog is shown.
			initGoogleAnalytics(new StatisticsActivity());
			new StatisticsDialog(this).show();
		} else if (id == R.id.menu_favourites) {
			new FavoriteNumbersDialog(this, StatisticsDAO.getInstance(this).readSentToNumberEntries()).show();
		} else if (id == R.id.menu_manual) {
			initGoogleAnalytics(new ManualActivity());
			new ManualDialog(this).show();
		} else if (id == R.id.menu_donate) {
			initGoogleAnalytics(new DonateActivity());
			new DonateDialog(this).show();
		} else if (id == R.id.menu_settings) {
			initGoogleAnalytics(new SettingsActivity());
			startActivity(new Intent(this, Preferences.class));
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
