package velvinex.example.dialer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import star.dialer.dialervault.R;

public class DialerContactVaultActivity extends android.support.v7.app.AppCompatActivity implements ContactsAdapter.ContactClickListener, ContactDetailsSheet.ContactActionListener {

    RecyclerView recyclerView;
    TextView emptyView;
    FloatingActionButton addButton;
    ContactsAdapter adapter;
    ContactDatabase database;
    FavouriteContactsAdapter phoneAdapter;
    List contacts = new ArrayList();
    boolean fakeMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_vault);
        database = new ContactDatabase(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_contacts);
        emptyView = (TextView) findViewById(R.id.txt_no_contacts);
        addButton = (FloatingActionButton) findViewById(R.id.fab);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactsAdapter(contacts, this);
        recyclerView.setAdapter(adapter);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasPermissions()) {
                    startActivity(new Intent(DialerContactVaultActivity.this, PermissionIntroActivity.class));
                    return;
                }
                // the phone's contacts: the info button opens one to hide it
                if (phoneAdapter == null) {
                    phoneAdapter = new FavouriteContactsAdapter(DialerContactVaultActivity.this,
                            new ContactImageLoader(DialerContactVaultActivity.this, getResources().getDrawable(android.R.drawable.ic_menu_myplaces)));
                }
                phoneAdapter.changeCursor(queryPhoneContacts());
                new AlertDialog.Builder(DialerContactVaultActivity.this)
                        .setTitle("Phone contacts")
                        .setAdapter(phoneAdapter, null)
                        .show();
            }
        });

        if (!hasPermissions()) {
            startActivity(new Intent(this, PermissionIntroActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadContacts();
        if (phoneAdapter != null && hasPermissions()) {
            phoneAdapter.changeCursor(queryPhoneContacts());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (phoneAdapter != null) {
            phoneAdapter.changeCursor(null);
        }
    }

    boolean hasPermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    Cursor queryPhoneContacts() {
        return getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME);
    }

    void loadContacts() {
        adapter.setContacts(database.getContacts(fakeMode));
        emptyView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onContactClicked(ContactItem item) {
        ContactDetailsSheet sheet = new ContactDetailsSheet();
        Bundle args = new Bundle();
        args.putInt("ContactID", item.getId());
        args.putString("ContactName", item.getName());
        args.putBoolean("FakePasscode", fakeMode);
        sheet.setArguments(args);
        sheet.show(getSupportFragmentManager(), "ContactDetailsSheet");
    }

    @Override
    public void onContactRemoved(int contactId) {
        database.deleteContact(contactId);
        loadContacts();
    }
}
