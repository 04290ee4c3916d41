/*
 * Lists up to five phone numbers taken from a cursor's "number" column. When a contact is found,
 * the contact name is put on its own line above the number. Tapping an entry closes the dialog and
 * passes the displayed string, which may be "name\nnumber", to loadContactInfo. The adapter wraps
 * the same nums list that onItemClick indexes.
 */
package belsaria.sender.freesmsmainapp.dialog;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.dao.sms.core.IDBUtils;

public class FavoriteNumbersDialog extends Dialog implements AdapterView.OnItemClickListener {

    private static final int LIMIT_OF_FAVOURITE_NUMBERS = 5;
	AMainActivity context;
	ListView mylist;
	private List<String> nums;

	public FavoriteNumbersDialog(AMainActivity context, Cursor readSentToNumberEntries){
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.favorite_numbers_dialog);
		mylist = (ListView) findViewById(R.id.fav_num_list);

		nums = new ArrayList<String>(LIMIT_OF_FAVOURITE_NUMBERS);

		IDBUtils dbUtils = context.getDbUtils();
		// A null or empty cursor leaves nums empty and the list blank.
		if (readSentToNumberEntries !=null && readSentToNumberEntries.moveToFirst()){
			int readedNumbersCount = 0;
			do {
				String number = readSentToNumberEntries.getString(readSentToNumberEntries.getColumnIndex("number"));
				String name = dbUtils.fetchContactDisplayNameFromPhoneNumber(number);
				if (name!=null && name.length()>0){
					number = name + "\n" + number;
				}

				nums.add(number);
                readedNumbersCount++;
			} while (readSentToNumberEntries.moveToNext() && readedNumbersCount<LIMIT_OF_FAVOURITE_NUMBERS);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				nums);
		mylist.setAdapter(adapter);
		mylist.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		dismiss();

		// The position maps straight into nums because the adapter shows exactly that list.
		context.loadContactInfo(nums.get(index));
	}
}
