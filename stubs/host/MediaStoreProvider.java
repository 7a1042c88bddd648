// Stands in for the phone's media store (authority "media"): image and video rows with the columns the gallery pickers read.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {

	static final String COLUMNS = " (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
			+ " _display_name TEXT, mime_type TEXT, datetaken INTEGER, date_added INTEGER, date_modified INTEGER)";

	SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images" + COLUMNS);
		db.execSQL("CREATE TABLE video" + COLUMNS);
		return true;
	}

	// content://media/external/images/media -> images, content://media/external/video/media -> video
	private String table(Uri uri) {
		return uri.getPathSegments().get(1);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(table(uri));
		// an item Uri (.../images/media/2) names one row
		if (uri.getPathSegments().size() > 3) {
			builder.appendWhere("_id = " + ContentUris.parseId(uri));
		}
		return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	// A row needs only _data; the bucket and dates follow from the file as the media scanner would set them
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		File file = new File(values.getAsString("_data"));
		ContentValues row = new ContentValues();
		row.put("bucket_id", file.getParent().toLowerCase().hashCode());
		row.put("bucket_display_name", file.getParentFile().getName());
		row.put("_display_name", file.getName());
		row.put("mime_type", table(uri).equals("images") ? "image/jpeg" : "video/mp4");
		row.put("datetaken", file.lastModified());
		row.put("date_added", System.currentTimeMillis() / 1000);
		row.put("date_modified", file.lastModified() / 1000);
		row.putAll(values);
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, row));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return table(uri).equals("images") ? "vnd.android.cursor.dir/image" : "vnd.android.cursor.dir/video";
	}

}
