package velvinex.example.dialer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own store of hidden contacts and their numbers; contacts hidden under the fake passcode are kept apart.
 */
public class ContactDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "hidden_contacts.db";
    private static final String TABLE_CONTACTS = "contacts";
    private static final String TABLE_NUMBERS = "numbers";

    public ContactDatabase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, fake INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_NUMBERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, type INTEGER, number TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int addContact(String name, List numbers, boolean fake) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("fake", fake ? 1 : 0);
        int id = (int) db.insert(TABLE_CONTACTS, null, values);
        for (PhoneNumber number : (List<PhoneNumber>) numbers) {
            ContentValues row = new ContentValues();
            row.put("contact_id", id);
            row.put("type", number.getType());
            row.put("number", number.getNumber());
            db.insert(TABLE_NUMBERS, null, row);
        }
        return id;
    }

    public List getContacts(boolean fake) {
        List<ContactItem> contacts = new ArrayList<ContactItem>();
        Cursor c = getReadableDatabase().query(TABLE_CONTACTS, new String[]{"_id", "name"}, "fake = ?",
                new String[]{fake ? "1" : "0"}, null, null, "name COLLATE NOCASE");
        while (c.moveToNext()) {
            contacts.add(new ContactItem(c.getInt(0), c.getString(1)));
        }
        c.close();
        return contacts;
    }

    public List getNumbers(int contactId) {
        return getNumbers(contactId, false);
    }

    public List getHiddenNumbers(int contactId) {
        return getNumbers(contactId, true);
    }

    private List getNumbers(int contactId, boolean fake) {
        List<PhoneNumber> numbers = new ArrayList<PhoneNumber>();
        Cursor c = getReadableDatabase().rawQuery("SELECT n.type, n.number FROM " + TABLE_NUMBERS + " n JOIN "
                + TABLE_CONTACTS + " c ON c._id = n.contact_id WHERE n.contact_id = ? AND c.fake = ? ORDER BY n._id",
                new String[]{String.valueOf(contactId), fake ? "1" : "0"});
        while (c.moveToNext()) {
            numbers.add(new PhoneNumber(c.getInt(0), c.getString(1)));
        }
        c.close();
        return numbers;
    }

    public void deleteContact(int contactId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NUMBERS, "contact_id = ?", new String[]{String.valueOf(contactId)});
        db.delete(TABLE_CONTACTS, "_id = ?", new String[]{String.valueOf(contactId)});
    }
}
