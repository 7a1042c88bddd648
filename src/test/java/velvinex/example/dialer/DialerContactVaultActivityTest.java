package velvinex.example.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import host.ContactsProvider;
import star.dialer.dialervault.R;

@RunWith(RobolectricTestRunner.class)
public class DialerContactVaultActivityTest {

    Application app;
    ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE);
    }

    void addPhoneContact(String name, String number) {
        long raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, raw);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(Data.CONTENT_URI, values);
        values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, raw);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        resolver.insert(Data.CONTENT_URI, values);
    }

    List<String> phoneNumbersOf(String name) {
        List<String> numbers = new ArrayList<String>();
        Cursor c = resolver.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER}, Phone.DISPLAY_NAME + " = ?", new String[]{name}, null);
        while (c.moveToNext()) numbers.add(c.getString(0));
        c.close();
        return numbers;
    }

    Dialog openSheet(DialerContactVaultActivity activity, int row) {
        ListView list = (ListView) activity.findViewById(R.id.recycler_contacts);
        list.getAdapter().getView(row, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((ContactDetailsSheet) activity.getSupportFragmentManager().findFragmentByTag("ContactDetailsSheet")).getDialog();
    }

    @Test
    public void phoneContactsAreHiddenThenCalledMessagedUnhiddenAndDeleted() {
        addPhoneContact("Alice", "5551234");
        addPhoneContact("Bob", "5559876");
        ActivityController<DialerContactVaultActivity> controller =
                Robolectric.buildActivity(DialerContactVaultActivity.class, new Intent(app, DialerContactVaultActivity.class)).setup();
        DialerContactVaultActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_contacts).getVisibility());

        activity.findViewById(R.id.fab).performClick();
        ListView picker = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < 2; i++) {
            View row = picker.getAdapter().getView(0, null, picker);
            String name = ((TextView) row.findViewById(R.id.txt_favourite_contact_name)).getText().toString();
            row.findViewById(R.id.img_call_fav_info).performClick();
            Intent details = shadowOf(activity).getNextStartedActivity();
            assertEquals(name, details.getStringExtra("name"));
            DialerContactDetailsActivity detailsActivity = Robolectric.buildActivity(DialerContactDetailsActivity.class, details).setup().get();
            detailsActivity.findViewById(R.id.btn_hide_contact).performClick();
            assertTrue(detailsActivity.isFinishing());
            assertEquals(0, phoneNumbersOf(name).size());
            controller.pause().resume();
        }
        assertEquals(0, picker.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no_contacts).getVisibility());

        Dialog sheet = openSheet(activity, 0);
        assertEquals("Alice", ((TextView) sheet.findViewById(R.id.txt_contact_name_details)).getText().toString());
        sheet.findViewById(R.id.img_contact_number_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
        sheet.findViewById(R.id.img_contact_number_message).performClick();
        assertEquals("sms:5551234", shadowOf(activity).getNextStartedActivity().getDataString());
        sheet.findViewById(R.id.btn_unhide_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[5551234]", phoneNumbersOf("Alice").toString());

        sheet = openSheet(activity, 0);
        assertEquals("Bob", ((TextView) sheet.findViewById(R.id.txt_contact_name_details)).getText().toString());
        sheet.findViewById(R.id.btn_delete_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, phoneNumbersOf("Bob").size());
        assertEquals(0, new ContactDatabase(app).getContacts(false).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_contacts).getVisibility());
    }

    @Test
    public void withoutContactPermissionsTheIntroAsksForAllThree() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        DialerContactVaultActivity activity = Robolectric.buildActivity(DialerContactVaultActivity.class).setup().get();
        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionIntroActivity.class.getName(), intro.getComponent().getClassName());
        activity.findViewById(R.id.fab).performClick();
        assertEquals(PermissionIntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        PermissionIntroActivity introActivity = Robolectric.buildActivity(PermissionIntroActivity.class, intro).setup().get();
        introActivity.findViewById(R.id.btn_grant_permission_contact_permission).performClick();
        assertEquals(3, shadowOf(introActivity).getLastRequestedPermission().requestedPermissions.length);
    }
}
