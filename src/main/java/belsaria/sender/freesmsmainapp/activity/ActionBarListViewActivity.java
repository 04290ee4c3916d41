/*
 * Hosts a ListView from the activity_main layout and routes its item clicks to the overridable
 * onListItemClick hook, giving a list activity on top of the support action-bar activity.
 * Subclasses set the adapter through setListAdapter once onCreate has found the list.
 */
package belsaria.sender.freesmsmainapp.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.activity.ui.adapters.SmsListCursorAdapter;

/**
 * Main activity with list view items.
 * 
 * 
 */
public class ActionBarListViewActivity extends ActionBarActivity {

	protected ListView listView;
	
	protected ActionBar actionBar;
	protected SmsListCursorAdapter adapter;

	@Override
	protected void onCreate(Bundle savedBundle) {
		super.onCreate(savedBundle);
		// The layout must hold a ListView with id android.R.id.list, because every accessor below
		// dereferences listView.
		setContentView(R.layout.activity_main);
		listView = (ListView) findViewById(android.R.id.list);
		AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				onListItemClick((ListView) parent, v, position, id);
			}
		};
		listView.setOnItemClickListener(mOnClickListener);
	}

	/**
	 * Needs onCreate to have run, since it uses listView; the lock keeps the stored adapter and
	 * the list's adapter set together.
	 */
	public void setListAdapter(SmsListCursorAdapter adapter) {
		synchronized (this) {
			this.adapter = adapter;
			listView.setAdapter(adapter);
		}
	}

	public ListView getListView() {
		return listView;
	}

	public void setSelection(int position) {
		listView.setSelection(position);
	}

	public int getSelectedItemPosition() {
		return listView.getSelectedItemPosition();
	}

	public long getSelectedItemId() {
		return listView.getSelectedItemId();
	}

	/**
	 * Empty hook for subclasses; it gets the same arguments as the click listener.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
	}
	
	/**
	 * Returns the protected field, which this class never assigns, so it is null unless a subclass
	 * sets it.
	 */
	public  ActionBar getActionBarMy(){
		return actionBar;
	}
	
	
}
