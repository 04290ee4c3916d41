/*
 * Cursor adapter for the SMS list. It turns each cursor row into an SMSDataKeeper and leaves
 * inflating and binding to one AdaptersUtils built from the activity.
 */
package belsaria.sender.freesmsmainapp.activity.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;

/**
 * Cursor adapter
 * 
 */

public class SmsListCursorAdapter extends CursorAdapter {

	private AdaptersUtils adaptersUtils;

	public SmsListCursorAdapter(AMainActivity context, Cursor c) {
		// FLAG_AUTO_REQUERY makes the adapter requery its cursor when the underlying content
		// changes.
		super(context, c, FLAG_AUTO_REQUERY);
		this.adaptersUtils = new AdaptersUtils(context);

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {



		// An exception while binding one row is logged, so the rest of the list still draws.
		try{
		adaptersUtils.getView(getSMSDataKeeper(cursor), view);

		}catch(Exception e){
			ExceptionsUtils
			.handleException(e);
			
		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		return adaptersUtils.initView(parent);

	}

	
	private SMSDataKeeper getSMSDataKeeper(Cursor cur) {
		return new SMSDataKeeper(cur);
	}

	
	/**
	 * Ignores its argument; it requeries the whole cursor and redraws the list.
	 */
	public void remove(SMSDataKeeper smsDataKeeper) {
		getCursor().requery();
		notifyDataSetChanged();
	}
}
