/*
 * Merges two message cursors ordered by one column into one cursor with the columns _id, address,
 * body, date and type, keeping only the first row seen for each address. Each step compares the
 * current values of both cursors as case-insensitive strings, emits the winner and advances only
 * that cursor, so both inputs must already be sorted in the requested direction and carry the
 * address in column 1.
 */
package belsaria.sender.freesmsmainapp.dao.sms.hybrid;

import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.List;

public class CursorSorter {

	/**
	 * Ascending merge; both cursors must be non-null. An exhausted cursor's value becomes "Z", so
	 * it loses against values that sort below it. Example with local dates 1,3 and received 2: 1
	 * wins, then 2, then 3, and the loop stops once both report no more rows.
	 */
	public static Cursor mergeAndSort(Cursor curLocal, Cursor curReceived, int sortColumn) {

		final List<String> usedAddresses = new ArrayList<String>();

		MatrixCursor outputCursor = new MatrixCursor(new String[] { "_id", "address", "body", "date", "type" });

		boolean hasLocal = false;
		boolean hasReceived = false;

		boolean advanceLocal = true;
		boolean advanceReceived = true;

		String localValue = "";
		String receivedValue = "";

		Cursor curCurrent = null;

		while (advanceLocal || advanceReceived) {

			if (advanceLocal) {

				hasLocal = curLocal.moveToNext();

				if (hasLocal) {
					localValue = curLocal.getString(sortColumn);
				} else {
					localValue = "Z";
				}
			}

			if (advanceReceived) {

				hasReceived = curReceived.moveToNext();

				if (hasReceived) {
					receivedValue = curReceived.getString(sortColumn);
				} else {
					receivedValue = "Z";
				}
			}

			if (hasLocal || hasReceived) {

				// Ties go to the local row.
				if (localValue.compareToIgnoreCase(receivedValue) > 0) {
					advanceLocal = false;
					advanceReceived = true;
					curCurrent = curReceived;
				} else {
					advanceLocal = true;
					advanceReceived = false;
					curCurrent = curLocal;
				}

				String address = curCurrent.getString(1);

				// Addresses already emitted are skipped, so each address appears once, in its
				// first row by sort order.
				if (!usedAddresses.contains(address)) {

					outputCursor.addRow(new String[] { //
					curCurrent.getString(0), //
					address, //
					curCurrent.getString(2), //
					curCurrent.getString(3), //
					curCurrent.getString(4) //
					});

					usedAddresses.add(address);

				}

			} else {
				advanceLocal = false;
				advanceReceived = false;
			}

		}

		return outputCursor;

	}

	/**
	 * Descending merge; a null cursor is treated as empty and null values as empty strings.
	 * Example with local dates 5,2 and received 4: 5, then 4, then 2, since an exhausted received
	 * cursor compares as "" and an exhausted local one loses outright.
	 */
	public static Cursor mergeAndSortDesc(Cursor curLocal, Cursor curReceived, int sortColumn) {

		final List<String> usedAddresses = new ArrayList<String>();

		MatrixCursor outputCursor = new MatrixCursor(new String[] { "_id", "address", "body", "date", "type" });

		boolean hasLocal = false;
		boolean hasReceived = false;

		boolean advanceLocal = true;
		boolean advanceReceived = true;

		String localValue = "";
		String receivedValue = "";

		if (curLocal == null) {
			advanceLocal = false;
		}

		if (curReceived == null) {
			advanceReceived = false;
		}

		Cursor curCurrent = null;

		while (advanceLocal || advanceReceived) {

			if (advanceLocal) {
				hasLocal = curLocal.moveToNext();
			}

			if (advanceReceived) {
				hasReceived = curReceived.moveToNext();
			}

			if (hasLocal || hasReceived) {

				if (hasLocal) {
					localValue = curLocal.getString(sortColumn);
				} else {
					localValue = "";
				}

				if (hasReceived) {
					receivedValue = curReceived.getString(sortColumn);
				} else {
					receivedValue = "";
				}

				if (localValue == null) {
					localValue = "";
				}

				if (receivedValue == null) {
					receivedValue = "";
				}

				// The comparison is by string, so dates order correctly only with equal digit
				// counts. "999" sorts above "1000". Ties take the local row, unless it is exhausted.
				if (!hasLocal || localValue.compareToIgnoreCase(receivedValue) < 0) {
					advanceLocal = false;
					advanceReceived = true;
					curCurrent = curReceived;
				} else {
					advanceLocal = true;
					advanceReceived = false;
					curCurrent = curLocal;
				}

				String address = curCurrent.getString(1);

				if (!usedAddresses.contains(address)) {

					outputCursor.addRow(new String[] { //
					curCurrent.getString(0), //
					address, //
					curCurrent.getString(2), //
					curCurrent.getString(3), //
					curCurrent.getString(4) //
					});

					usedAddresses.add(address);

				}

			} else {
				advanceLocal = false;
				advanceReceived = false;
			}

		}

		return outputCursor;

	}

}
