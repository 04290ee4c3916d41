/*
 * Fills SMS list rows in one of two styles, picked by the activity's phone-selected flag: a
 * general row with contact photo, name and status icons, or a chat-bubble row for one selected
 * contact whose photo goes to the action bar instead. initView inflates the layout and getView
 * binds the data, and both read the same flag at call time, so they must see the same value for a
 * given row. Contact lookups go through the activity's IDBUtils, and the last phone's photo URI
 * and display name are kept so consecutive rows for one number skip repeat queries.
 */
package belsaria.sender.freesmsmainapp.activity.ui.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.dao.sms.DBUtilsSimple;
import belsaria.sender.freesmsmainapp.dao.sms.core.IDBUtils;
import belsaria.sender.freesmsmainapp.data.ExtraInfoForPhoneKeeper;
import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;

/**
 * Utils for cursor adapter.
 * 
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class AdaptersUtils {
	private final AMainActivity context;

	/**
	 * Captured once in the constructor, so the activity's action bar field must already be set
	 * when this object is built; later changes to it are not seen here.
	 */
	private ActionBar actionBar;
	/**
	 * One-entry cache keyed by phone, holding the photo URI and display name of the last number
	 * looked up; both row styles share it, and any miss replaces it.
	 */
	private ExtraInfoForPhoneKeeper infoForPhoneKeeper;

	private IDBUtils utils;

	public AdaptersUtils(AMainActivity context) {
		this.context = context;
		this.utils = context.getDbUtils();
		this.actionBar = context.getActionBarMy();
	}

	/**
	 * Binds a row made by initView; the style chosen here must match the layout initView inflated.
	 */
	public View getView(SMSDataKeeper smsData, View rowView) {
		return context.getIsPhoneSelected() ? getViewSelectedUser(smsData,
				rowView) : getViewGeneral(smsData, rowView);
	}

	/**
	 * Fills a general-list row with body, date, contact photo or the default contacts icon, FLS
	 * and failure icons, and the contact name.
	 */
	public View getViewGeneral(SMSDataKeeper smsData, View rowView) {

		TextView smsBodyTV = (TextView) rowView.findViewById(R.id.smsBody);
		TextView smsDateTV = (TextView) rowView.findViewById(R.id.smsDate);

		ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

		ImageView failedIcon = (ImageView) rowView
				.findViewById(R.id.failed_icon);

		ImageView flsSmsIcon = (ImageView) rowView.findViewById(R.id.fls_sms);

		smsBodyTV.setText(smsData.getSms());

		smsDateTV.setText(smsData.getDate());

		Uri u;

		String phone=smsData.getPhone();
		
		// In simple-database mode the number is first mapped through getContactData and written
		// back into smsData, so the cache key, the lookups and the label all use the mapped value;
		// the cast relies on getDbUtils returning a DBUtilsSimple in this mode.
		if (context.isSimpleDB()){
				phone=((DBUtilsSimple) context.getDbUtils()).getContactData(phone);
				smsData.setPhone(phone);
		}
		
		String displayName;
		
		// Cache hit when this row has the same number as the last lookup, so no queries run; three
		// rows in a row from one number cost one lookup, while alternating numbers miss every
		// time.
		if (infoForPhoneKeeper != null
				&& infoForPhoneKeeper.getPhone() != null
				&& infoForPhoneKeeper.getPhone().equals(phone)) {
			u = infoForPhoneKeeper.getUri();
			displayName = infoForPhoneKeeper.getDisplayName();
		} else {
			// On a miss, resolve the contact id, then its photo URI, then the name, and store them
			// as the new cache entry.
			String id = utils.fetchContactIdFromPhoneNumber(phone);
			u = utils.getPhotoUri(id);
			displayName = utils.fetchContactDisplayNameFromPhoneNumber(smsData
					.getPhone());

			infoForPhoneKeeper = new ExtraInfoForPhoneKeeper(phone, u,
					displayName);

		}

		if (u != null) {
			try {

				// On a missing file or read error the exception is logged and the default icon is
				// shown instead.
				InputStream input = context.getContentResolver()
						.openInputStream(u);
				Bitmap bm = BitmapFactory.decodeStream(input);
				input.close();

				imageView.setImageBitmap(bm);

			} catch (FileNotFoundException e) {
				ExceptionsUtils.handleException(e);
				imageView.setImageResource(R.drawable.ic_tab_contacts);
			} catch (IOException e) {
				ExceptionsUtils.handleException(e);
				imageView.setImageResource(R.drawable.ic_tab_contacts);
			}
		} else {
			imageView.setImageResource(R.drawable.ic_tab_contacts);
		}

		int smsType = smsData.getSmsType();

		// FLS marker for outgoing FLS, failed outgoing FLS and incoming FLS; every other type gets
		// the non-FLS icon.
		if (smsType == SMSDataKeeper.SMS_TYPES.OUT_FLS.getValue()
				|| smsType == SMSDataKeeper.SMS_TYPES.OUT_FLS_FAILED.getValue()
				|| smsType == SMSDataKeeper.SMS_TYPES.IN_FLS.getValue()) {
			flsSmsIcon.setImageResource(R.drawable.ic_list_sms_fls);
		} else {
			flsSmsIcon.setImageResource(R.drawable.ic_list_sms_not_fls);
		}

		// Alert icon only for the two failed outgoing types.
		if (smsType == SMSDataKeeper.SMS_TYPES.OUT_FLS_FAILED.getValue()
				|| smsType == SMSDataKeeper.SMS_TYPES.OUT_FAILED.getValue()) {
			failedIcon.setImageResource(R.drawable.ic_list_alert_sms_failed);
		} else {
			failedIcon.setImageResource(R.drawable.ic_list_alert_sms_passed);
		}

		String phoneNumberStr;

		// A null or empty name falls back to the phone number as the label.
		if (displayName == null || displayName.length() == 0) {
			phoneNumberStr = phone;
		} else {
			phoneNumberStr = displayName;
		}

		TextView phoneNumberTV = (TextView) rowView
				.findViewById(R.id.smsPhoneNumber);
		phoneNumberTV.setText(phoneNumberStr);

		return rowView;
	}

	/**
	 * Fills a chat-bubble row for the selected contact, sizing the side margins from the screen
	 * width and showing the contact photo on the action bar rather than in the row.
	 */
	public View getViewSelectedUser(SMSDataKeeper smsData, View rowView) {
		int outerMargin, innerMargin;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = 0;
		// getSize is used from API 13 on, the deprecated getWidth below it. For example, a width
		// of 1080 gives an outer margin of 15*1080/100 = 162 and an inner margin of 16*162/100 =
		// 25, since integer division drops the fraction.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth(); // deprecated
		}

		// Outer margin: 15% of the screen width
		outerMargin = 15 * width / 100;

		// Inner margin: 16% of the outer margin
		innerMargin = 16 * outerMargin / 100;

		TextView smsBodyTV = (TextView) rowView.findViewById(R.id.smsBody);
		TextView smsDateTV = (TextView) rowView.findViewById(R.id.smsDate);

		ImageView failedIcon = (ImageView) rowView
				.findViewById(R.id.failed_icon);

		ImageView flsSmsIcon = (ImageView) rowView.findViewById(R.id.fls_sms);

		LinearLayout rowListViewItem = (LinearLayout) rowView
				.findViewById(R.id.list_view_row);
		LinearLayout rowListViewItem1 = (LinearLayout) rowView
				.findViewById(R.id.list_view_row1);

		ImageView cornerL = (ImageView) rowView.findViewById(R.id.leftCorner);
		ImageView cornerR = (ImageView) rowView.findViewById(R.id.rightCorner);

		smsBodyTV.setText(smsData.getSms());

		smsDateTV.setText(smsData.getDate());

		LinearLayout leftCornerWrapper = (LinearLayout) rowView
				.findViewById(R.id.leftCornerWrapper);
		LinearLayout rightCornerWrapper = (LinearLayout) rowView
				.findViewById(R.id.rightCornerWrapper);

		Uri u;

		String phone = smsData.getPhone();

		// Same cache as the general row, but the number is used as stored, without the
		// simple-database mapping, and only the URI is read on a hit.
		if (infoForPhoneKeeper != null
				&& infoForPhoneKeeper.getPhone() != null
				&& infoForPhoneKeeper.getPhone().equals(phone)) {
			u = infoForPhoneKeeper.getUri();
		} else {
			String id = utils.fetchContactIdFromPhoneNumber(phone);
			u = utils.getPhotoUri(id);
			String displayName = utils
					.fetchContactDisplayNameFromPhoneNumber(smsData.getPhone());

			infoForPhoneKeeper = new ExtraInfoForPhoneKeeper(phone, u,
					displayName);

		}

		// The decoded photo, or the default icon on error or a null URI, goes to the action bar
		// through setContactImage.
		if (u != null) {
			try {

				InputStream input = context.getContentResolver()
						.openInputStream(u);
				Bitmap bm = BitmapFactory.decodeStream(input);
				input.close();

				setContactImage(bm);
			} catch (FileNotFoundException e) {
				ExceptionsUtils.handleException(e);
				setContactImage(R.drawable.ic_tab_contacts);
			} catch (IOException e) {
				ExceptionsUtils.handleException(e);
				setContactImage(R.drawable.ic_tab_contacts);
			}
		} else {
			setContactImage(R.drawable.ic_tab_contacts);
		}

		int smsType = smsData.getSmsType();

		// The wrapper params are edited in place, with the inner margin on the bubble's own side
		// and the outer margin on the far side.
		LinearLayout.LayoutParams lWlayoutParams = (LinearLayout.LayoutParams) leftCornerWrapper
				.getLayoutParams();

		LinearLayout.LayoutParams rWlayoutParams = (LinearLayout.LayoutParams) rightCornerWrapper
				.getLayoutParams();

		// Incoming types IN and IN_FLS get a tinted left corner, the incoming border and left
		// gravity; every other type gets the mirrored layout with a differently tinted right
		// corner.
		if (smsType == SMSDataKeeper.SMS_TYPES.IN.getValue()
				|| smsType == SMSDataKeeper.SMS_TYPES.IN_FLS.getValue()) {

			cornerL.setVisibility(View.VISIBLE);
			int myColor = Color.parseColor("#C7EDFB");
			ColorFilter filter = new LightingColorFilter(myColor, myColor);
			cornerL.setColorFilter(filter);
			cornerR.setVisibility(View.GONE);

			rowListViewItem1.setBackgroundResource(R.drawable.border_ui_in);

			lWlayoutParams.width = innerMargin;
			rWlayoutParams.width = outerMargin;
			rowListViewItem.setGravity(Gravity.LEFT);
		} else {

			lWlayoutParams.width = outerMargin;
			rWlayoutParams.width = innerMargin;
			cornerR.setVisibility(View.VISIBLE);
			int myColor = Color.parseColor("#E5F7FC");
			ColorFilter filter = new LightingColorFilter(myColor, myColor);
			cornerR.setColorFilter(filter);
			cornerL.setVisibility(View.GONE);

			rowListViewItem.setGravity(Gravity.RIGHT);
			rowListViewItem1.setBackgroundResource(R.drawable.border_ui_out);
		}

		if (smsType == SMSDataKeeper.SMS_TYPES.OUT_FLS.getValue()
				|| smsType == SMSDataKeeper.SMS_TYPES.OUT_FLS_FAILED.getValue()
				|| smsType == SMSDataKeeper.SMS_TYPES.IN_FLS.getValue()) {
			flsSmsIcon.setImageResource(R.drawable.ic_list_sms_fls);
		} else {
			flsSmsIcon.setImageResource(R.drawable.ic_list_sms_not_fls);
		}

		if (smsType == SMSDataKeeper.SMS_TYPES.OUT_FLS_FAILED.getValue()
				|| smsType == SMSDataKeeper.SMS_TYPES.OUT_FAILED.getValue()) {
			failedIcon.setImageResource(R.drawable.ic_list_alert_sms_failed);
		} else {
			failedIcon.setImageResource(R.drawable.ic_list_alert_sms_passed);
		}

		return rowView;
	}

	/**
	 * Sets the action-bar icon whatever the phone-selected flag is.
	 */
	private void setContactImage(Bitmap bm) {
		Drawable d = new BitmapDrawable(context.getResources(), bm);

		this.actionBar.setIcon(d);
	}

	/**
	 * Unlike the bitmap overload, this one sets the icon only while a phone is selected.
	 */
	private void setContactImage(int res) {
		if (context.getIsPhoneSelected()) {
			this.actionBar.setIcon(res);
		}
	}

	/**
	 * attachToRoot is false because the list attaches the row itself, while passing parent gives
	 * the row its layout params.
	 */
	public View initView(ViewGroup parent) {
		View rowView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (context.getIsPhoneSelected()) {
			rowView = inflater.inflate(R.layout.sms_list_item_selected_phone,
					parent, false);

		} else {
			rowView = inflater.inflate(R.layout.sms_list_item_general, parent,
					false);

		}
		return rowView;
	}

}
