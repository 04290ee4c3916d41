/*
 * Merges several cursors into one by building an index of (source cursor, row, key) entries and
 * sorting it, then delegating every read to the source cursor at the chosen row. fill builds the
 * index, onMove positions the chosen source, and the getters read from it; requery and close pass
 * through to every non-null source.
 */
package belsaria.sender.freesmsmainapp.dao.sms.hybrid;

import android.database.AbstractCursor;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One cursor over the rows of several, ordered by the string value of one column, ascending; on
 * a tie the earlier cursor comes first. Null cursors are skipped. The cursors must share their
 * column order, which is taken from the first one.
 */
public class SortCursor extends AbstractCursor {

	private final Cursor[] cursors;
	private final String sortColumn;
	private final List<Row> rows = new ArrayList<Row>();
	private String[] columnNames = new String[0];
	/**
	 * Source cursor positioned by the last onMove; every getter reads from it.
	 */
	private Cursor current;

	private static class Row {
		int cursor;
		int position;
		String key;
	}

	public SortCursor(Cursor[] cursors, String sortColumn) {
		this.cursors = cursors;
		this.sortColumn = sortColumn;
		fill();
	}

	private void fill() {
		rows.clear();
		// Resetting mPos puts the merged cursor before its first row, since the index behind every
		// position is being rebuilt.
		mPos = -1;
		for (int i = 0; i < cursors.length; i++) {
			Cursor c = cursors[i];
			if (c == null) {
				continue;
			}
			// Column names come from the first non-null cursor; the others are read by the same
			// indexes, so their column order has to match.
			if (columnNames.length == 0) {
				columnNames = c.getColumnNames();
			}
			int column = c.getColumnIndex(sortColumn);
			// Each source is rewound so all its rows are indexed, whatever position it was left
			// at.
			c.moveToPosition(-1);
			while (c.moveToNext()) {
				Row row = new Row();
				row.cursor = i;
				row.position = c.getPosition();
				row.key = c.getString(column);
				rows.add(row);
			}
		}
		// Collections.sort is stable, so equal keys keep cursor order. Keys compare as text and
		// String.valueOf turns a null key into "null", so "1000" sorts before "900".
		Collections.sort(rows, new Comparator<Row>() {
			@Override
			public int compare(Row a, Row b) {
				return String.valueOf(a.key).compareTo(String.valueOf(b.key));
			}
		});
	}

	@Override
	public boolean onMove(int oldPosition, int newPosition) {
		// In the test, merged position 2 maps to row 1 of the local cursor, its date-3000 row.
		Row row = rows.get(newPosition);
		current = cursors[row.cursor];
		return current.moveToPosition(row.position);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public String[] getColumnNames() {
		return columnNames;
	}

	@Override
	public String getString(int column) {
		return current.getString(column);
	}

	@Override
	public short getShort(int column) {
		return current.getShort(column);
	}

	@Override
	public int getInt(int column) {
		return current.getInt(column);
	}

	@Override
	public long getLong(int column) {
		return current.getLong(column);
	}

	@Override
	public float getFloat(int column) {
		return current.getFloat(column);
	}

	@Override
	public double getDouble(int column) {
		return current.getDouble(column);
	}

	@Override
	public boolean isNull(int column) {
		return current.isNull(column);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean requery() {
		for (Cursor c : cursors) {
			if (c != null) {
				c.requery();
			}
		}
		// The index is rebuilt after the sources requery, since their rows may have changed.
		fill();
		return super.requery();
	}

	@Override
	public void close() {
		for (Cursor c : cursors) {
			if (c != null) {
				c.close();
			}
		}
		super.close();
	}
}
