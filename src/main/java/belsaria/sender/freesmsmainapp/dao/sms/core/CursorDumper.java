/*
 * Logs a cursor's column names and every row as comma-separated text at info level, for debugging.
 */
package belsaria.sender.freesmsmainapp.dao.sms.core;

import android.database.Cursor;
import android.util.Log;

import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;

public class CursorDumper {

	public static void dump(Cursor cur) {

		// move is relative: from the first row or the before-first position this puts the cursor
		// before the first row, so the loop starts at the top.
		cur.move(-1);

		int total = cur.getColumnCount();
		String[] names = cur.getColumnNames();

		String res = "=============================" + "\n";

		for (int i = 0; i < total; i++) {
			res += names[i] + ", ";
		}

		res += "\n" + "----------------------------------" + "\n";

		while (cur.moveToNext()) {

			for (int i = 0; i < total; i++) {
				// Newlines become spaces and carriage returns are dropped, so each row stays on
				// one log line.
				res += cur.getString(i).replaceAll("\n", " ").replaceAll("\r", "") + ", ";
			}

			res += "\n";

		}

		res += "===============END===========" + "\n";

		Log.i("xxx", res);

		cur.move(-1);

	}

	/**
	 * Same as dump, but the column at dateColumn is read as a long and shown both formatted and raw.
	 */
	public static void dumpD(Cursor cur, int dateColumn) {

		cur.move(-1);

		int total = cur.getColumnCount();
		String[] names = cur.getColumnNames();

		String res = "=============================" + "\n";

		for (int i = 0; i < total; i++) {
			res += names[i] + ", ";
		}

		res += "\n" + "----------------------------------" + "\n";

		while (cur.moveToNext()) {

			for (int i = 0; i < total; i++) {
				if (i == dateColumn) {
					res += "" + new SMSDataKeeper("", "", cur.getLong(i), 0).getDate() + " (" + cur.getLong(i) + "), ";
				} else {
					res += cur.getString(i).replaceAll("\n", " ").replaceAll("\r", "") + ", ";
				}
				
			}

			res += "\n";

		}

		res += "===============END===========" + "\n";

		Log.i("xxx", res);

		cur.move(-1);

	}

	/**
	 * A single-cursor call resolves to the non-varargs overload; this one dumps each given cursor
	 * in order.
	 */
	public static void dump(Cursor... curs) {
		for (int i = 0; i < curs.length; i++) {
			CursorDumper.dump(curs[i]);
		}
	}

}
