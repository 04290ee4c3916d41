/*
 * Lets the user pick a language from the langPrefsEntries labels. The tapped position indexes the
 * parallel langPrefsValues array. That value is saved under "lang" in the default shared
 * preferences, and onLangChosen is then called. The two arrays must list languages in the same
 * order, or the wrong value is stored.
 */
package belsaria.sender.freesmsmainapp.dialog;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.activity.AMainActivity;

public class InitLanguageDialog extends Dialog implements AdapterView.OnItemClickListener {
	AMainActivity context;
	ListView mylist;
	private List<String> langsList;

	public InitLanguageDialog(AMainActivity context){
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.init_language_dialog);
		mylist = (ListView) findViewById(R.id.lang_list);

		String[] langPrefsEntries = context.getResources().getStringArray(R.array.langPrefsEntries);

		langsList = Arrays.asList(langPrefsEntries);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				langsList);
		mylist.setAdapter(adapter);
		mylist.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		dismiss();

		String[] langPrefsValues = context.getResources().getStringArray(R.array.langPrefsValues);

		// If the position is outside langPrefsValues, the dialog still closes, but nothing is
		// saved and onLangChosen is not called.
		if ((langPrefsValues != null) && (langPrefsValues.length > index) && (index > -1)) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("lang", langPrefsValues[index]);
			// commit writes synchronously, so the new "lang" value is stored before onLangChosen
			// runs.
			editor.commit();
			context.onLangChosen();
		}
	}
}
