package star.dialer.dialervault;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Intruder photos taken by the lock screens: file path, time and the locked app.
 */
public class DialerDbIntruderData extends SQLiteOpenHelper {
    static final String DB_NAME = "intruder.db";
    static final String TABLE = "intruder";

    public DialerDbIntruderData(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, time TEXT, app TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void insertPath(String path, String time, String appName) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("time", time);
        values.put("app", appName);
        db.insert(TABLE, null, values);
        db.close();
    }

    /** Rows of {path, time, app}, newest first. */
    public ArrayList<String[]> getAllData() {
        ArrayList<String[]> list = new ArrayList<String[]>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE, new String[]{"path", "time", "app"}, null, null, null, null, "id DESC");
        while (c.moveToNext())
            list.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
        c.close();
        db.close();
        return list;
    }
}
