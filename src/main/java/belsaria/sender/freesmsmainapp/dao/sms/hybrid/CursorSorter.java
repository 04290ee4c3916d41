package belsaria.sender.freesmsmainapp.dao.sms.hybrid;

import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Inputs and output use the column order _id, address, body, date, type. Only the first row met
 * for each address is kept.
 */
public class CursorSorter {

	/**
	 * Ascending merge. Neither cursor may be null. Only the side whose row was taken advances,
	 * while the other keeps its pending value.
	 */
	public static Cursor mergeAndSort(Cursor curLocal, Cursor curReceived, int sortColumn) {

		final List<String> usedAddresses = new ArrayList<String>();

		MatrixCursor outputCursor = null;

		// fill
		outputCursor = new MatrixCursor(new String[] { "_id", "address", "body", "date", "type" });

		boolean nextItem1 = false;
		boolean nextItem2 = false;

		boolean call1 = true;
		boolean call2 = true;

		String s1 = "";
		String s2 = "";

		Cursor curCurrent = null;

		while (call1 || call2) {

			if (call1) {

				nextItem1 = curLocal.moveToNext();

				if (nextItem1) {
					s1 = curLocal.getString(sortColumn);
				} else {
					// "Z" marks an exhausted side as high, so the other side wins. This holds only
					// while real values sort below "Z" ignoring case.
					s1 = "Z";
				}
			}

			if (call2) {

				nextItem2 = curReceived.moveToNext();

				if (nextItem2) {
					s2 = curReceived.getString(sortColumn);
				} else {
					s2 = "Z";
				}
			}

			if (nextItem1 || nextItem2) {

				// On a tie the local row is taken.
				if (s1.compareToIgnoreCase(s2) > 0) {
					call1 = false;
					call2 = true;
					curCurrent = curReceived;
				} else {
					call1 = true;
					call2 = false;
					curCurrent = curLocal;
				}

				String address = curCurrent.getString(1);

				// Rows arrive in merge order, so each address keeps its earliest-ranked row: the
				// oldest ascending, the newest descending.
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
				call1 = false;
				call2 = false;
			}

		}

		return outputCursor;

	}

	/**
	 * Descending merge. A null cursor counts as empty.
	 */
	public static Cursor mergeAndSortDesc(Cursor curLocal, Cursor curReceived, int sortColumn) {

		final List<String> usedAddresses = new ArrayList<String>();

		MatrixCursor outputCursor = null;

		// fill
		outputCursor = new MatrixCursor(new String[] { "_id", "address", "body", "date", "type" });

		boolean nextItem1 = false;
		boolean nextItem2 = false;

		boolean call1 = true;
		boolean call2 = true;

		String s1 = "";
		String s2 = "";

		if (curLocal == null) {
			call1 = false;
		}

		if (curReceived == null) {
			call2 = false;
		}

		Cursor curCurrent = null;

		while (call1 || call2) {

			if (call1) {
				nextItem1 = curLocal.moveToNext();
			}

			if (call2) {
				nextItem2 = curReceived.moveToNext();
			}

			if (nextItem1 || nextItem2) {

				if (nextItem1) {
					s1 = curLocal.getString(sortColumn);
				} else {
					// An exhausted side or a null value becomes "", the lowest string, so the
					// other side always wins.
					s1 = "";
				}

				if (nextItem2) {
					s2 = curReceived.getString(sortColumn);
				} else {
					s2 = "";
				}

				if (s1 == null) {
					s1 = "";
				}

				if (s2 == null) {
					s2 = "";
				}

				// The comparison is by string, so dates order correctly only with equal digit
				// counts. "999" sorts above "1000". Ties take the local row, unless it is exhausted.
				if (!nextItem1 || s1.compareToIgnoreCase(s2) < 0) {
					call1 = false;
					call2 = true;
					curCurrent = curReceived;
				} else {
					call1 = true;
					call2 = false;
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
				call1 = false;
				call2 = false;
			}

		}

		return outputCursor;

	}

}
