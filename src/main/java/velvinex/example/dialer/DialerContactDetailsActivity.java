package velvinex.example.dialer;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import star.dialer.dialervault.R;

public class DialerContactDetailsActivity extends Activity {

    String lookupKey, name, contactId;
    List numbers = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        lookupKey = getIntent().getStringExtra("lookupkey");
        name = getIntent().getStringExtra("name");
        contactId = getIntent().getStringExtra("contactid");

        StringBuilder text = new StringBuilder();
        Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
        if (c != null) {
            while (c.moveToNext()) {
                numbers.add(new PhoneNumber(c.getInt(0), c.getString(1)));
                text.append(c.getString(1)).append("\n");
            }
            c.close();
        }
        ((TextView) findViewById(R.id.txt_contact_name_details)).setText(name);
        ((TextView) findViewById(R.id.txt_contact_number_details)).setText(text.toString().trim());

        findViewById(R.id.btn_hide_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // into the app's store, out of the phone's contacts
                ContactDatabase database = new ContactDatabase(DialerContactDetailsActivity.this);
                database.addContact(name, numbers, false);
                database.close();
                getContentResolver().delete(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey), null, null);
                Toast.makeText(DialerContactDetailsActivity.this, name + " hidden", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
