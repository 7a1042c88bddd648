// Stand-in for the phone's contacts provider (ContactsContract.AUTHORITY): keeps raw contacts and their data rows in memory.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsProvider extends ContentProvider {
	private static final String[] CONTACT_COLUMNS = { "_id", "lookup", "display_name", "has_phone_number", "photo_id" };
	private static final String[] RAW_COLUMNS = { "_id", "contact_id", "display_name", "account_name", "account_type", "deleted" };
	private static final String[] DATA_COLUMNS = { "_id", "raw_contact_id", "contact_id", "lookup", "display_name", "mimetype", "data1", "data2", "data3" };

	private final List<Long> rawContacts = new ArrayList<Long>();
	private final List<ContentValues> data = new ArrayList<ContentValues>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	private String nameOf(long rawId) {
		for (ContentValues row : data)
			if (row.getAsLong("raw_contact_id") == rawId && ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString("mimetype")))
				return row.getAsString("data1");
		return null;
	}

	private Map<String, Object> contactRow(long id) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("_id", id);
		row.put("contact_id", id);
		row.put("lookup", "r" + id);
		row.put("display_name", nameOf(id));
		int phones = 0;
		for (ContentValues d : data)
			if (d.getAsLong("raw_contact_id") == id && ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(d.getAsString("mimetype")))
				phones = 1;
		row.put("has_phone_number", phones);
		row.put("deleted", 0);
		return row;
	}

	// The rows a Uri names, before the selection; columns[0] receives the default projection.
	private synchronized List<Map<String, Object>> rows(Uri uri, String[][] columns) {
		List<String> path = uri.getPathSegments();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		String table = path.isEmpty() ? "" : path.get(0);
		if (path.isEmpty() || path.get(path.size() - 1).equals("photo") || !(table.equals("contacts") || table.equals("raw_contacts") || table.equals("data"))) {
			columns[0] = new String[] { "_id" };
			return rows;
		}
		if (table.equals("data")) {
			columns[0] = DATA_COLUMNS;
			for (ContentValues d : data) {
				if (path.size() > 1 && path.get(1).equals("phones") && !ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(d.getAsString("mimetype")))
					continue;
				if (path.size() > 1 && !path.get(1).equals("phones") && !path.get(1).equals(d.getAsString("_id")))
					continue;
				Map<String, Object> row = new HashMap<String, Object>(contactRow(d.getAsLong("raw_contact_id")));
				for (String key : d.keySet())
					row.put(key, d.get(key));
				rows.add(row);
			}
			return rows;
		}
		columns[0] = table.equals("contacts") ? CONTACT_COLUMNS : RAW_COLUMNS;
		for (long id : rawContacts) {
			Map<String, Object> row = contactRow(id);
			if (path.size() > 2 && path.get(1).equals("lookup") ? path.get(2).equals(row.get("lookup")) : path.size() < 2 || path.get(1).equals(String.valueOf(id)))
				rows.add(row);
		}
		return rows;
	}

	// Keeps the rows matching a selection of "column = ?" clauses joined by AND.
	private static List<Map<String, Object>> select(List<Map<String, Object>> rows, String selection, String[] args) {
		if (selection == null || selection.trim().length() == 0)
			return rows;
		String[] clauses = selection.split("(?i)\\s+AND\\s+");
		List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			boolean match = true;
			for (int i = 0; i < clauses.length; i++) {
				String[] parts = clauses[i].split("=");
				String value = parts[1].trim().equals("?") ? args[i] : parts[1].trim().replace("'", "");
				match &= value.equals(String.valueOf(row.get(parts[0].trim())));
			}
			if (match)
				kept.add(row);
		}
		return kept;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[][] columns = new String[1][];
		List<Map<String, Object>> rows = select(rows(uri, columns), selection, selectionArgs);
		MatrixCursor cursor = new MatrixCursor(projection == null ? columns[0] : projection);
		for (Map<String, Object> row : rows) {
			Object[] values = new Object[cursor.getColumnCount()];
			for (int i = 0; i < values.length; i++)
				values[i] = row.get(cursor.getColumnName(i));
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		long id = nextId++;
		if (uri.getPathSegments().get(0).equals("raw_contacts")) {
			rawContacts.add(id);
			return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
		}
		ContentValues row = new ContentValues(values);
		row.put("_id", id);
		data.add(row);
		return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		List<Map<String, Object>> rows = select(rows(uri, new String[1][]), selection, selectionArgs);
		boolean dataOnly = uri.getPathSegments().get(0).equals("data");
		for (Map<String, Object> row : rows) {
			Long id = (Long) row.get(dataOnly ? "_id" : "contact_id");
			for (int i = data.size() - 1; i >= 0; i--)
				if (id.equals(data.get(i).getAsLong(dataOnly ? "_id" : "raw_contact_id")))
					data.remove(i);
			if (!dataOnly)
				rawContacts.remove(id);
		}
		return rows.size();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
