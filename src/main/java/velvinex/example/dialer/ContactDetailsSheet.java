/*
 * Shows a bottom sheet for one stored contact, with its name, one row per phone number carrying
 * call and SMS actions, and buttons to unhide or delete it. setupDialog reads the contact from the
 * arguments bundle and loads its numbers from ContactDatabase, taking the hidden set when
 * FakePasscode is true. The host activity must implement ContactActionListener, because
 * onActivityCreated binds it and both button listeners report through it. Unhiding first copies
 * the contact into the system contacts with saveContact.
 */
package velvinex.example.dialer;

import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import star.dialer.dialervault.R;

public class ContactDetailsSheet extends BottomSheetDialogFragment {

    LinearLayout numbersLayout;
    RelativeLayout deleteButton;
    RelativeLayout unhideButton;
    int contactId;
    ContactDatabase database;
    /**
     * Holds PhoneNumber items and is kept as a field so the unhide listener can save the same
     * numbers.
     */
    List numbers;
    String contactName;
    ContactActionListener listener;
    boolean fakePasscode = false;

    public interface ContactActionListener {
        void onContactRemoved(int contactId);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_contact_sheet, null);
        database = new ContactDatabase(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // getArguments() must be non-null, so the sheet has to be created with a bundle. A missing
        // ContactID becomes 0.
        contactId = getArguments().getInt("ContactID", 0);
        contactName = getArguments().getString("ContactName");
        fakePasscode = getArguments().getBoolean("FakePasscode", false);
        TextView txtContactName = contentView.findViewById(R.id.txt_contact_name_details);
        unhideButton = contentView.findViewById(R.id.btn_unhide_contact);
        deleteButton = contentView.findViewById(R.id.btn_delete_contact);
        numbersLayout = contentView.findViewById(R.id.lout_contact_details_number);

        if(fakePasscode) {
            numbers = database.getHiddenNumbers(contactId);
        } else {
            numbers = database.getNumbers(contactId);
        }

        // Each row is added with match-parent width and wrap-content height from params.
        for(int i = 0; i < numbers.size(); i++) {

            numbersLayout.addView(createNumberRow(((PhoneNumber)numbers.get(i)).getNumber()), params);
        }
        txtContactName.setText(contactName);
        dialog.setContentView(contentView);
        unhideButton.setOnClickListener(new SaveContactClickListener(this, dialog));
        deleteButton.setOnClickListener(new CancelContactClickListener(this, dialog));
    }

    public void saveContact(Context context, List numbers, String contactName) {
        ArrayList<ContentProviderOperation> ops;
        ops = new ArrayList<ContentProviderOperation>();

        // Read before the first add, so it is 0, the index of the raw contact insert that the
        // later rows point back to.
        int rawContactInsertIndex = ops.size();

        // A null account type and name create a contact that is not tied to any sync account.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());

        // The back reference fills RAW_CONTACT_ID with the id that operation 0 produces when the
        // batch runs. Two numbers give four operations: the raw contact, the name, then one phone
        // row for each number.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contactName)
                .build());


        // Every number is stored as TYPE_MOBILE, and the type held in PhoneNumber is not used.
        for(PhoneNumber number : (List<PhoneNumber>) numbers) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number.getNumber())
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }

        // applyBatch runs all operations in one call. Any failure is only printed, so callers
        // carry on as if the save had worked.
        try{
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LinearLayout createNumberRow(String number) {
        // Inflating against numbersLayout without attaching gives the row proper layout params,
        // and setupDialog adds the row itself.
        LinearLayout row = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.contact_details_number_row, numbersLayout, false);

        ImageView call = row.findViewById(R.id.img_contact_number_call);
        ImageView sms = row.findViewById(R.id.img_contact_number_message);
        TextView txtNumber = row.findViewById(R.id.txt_contact_number_details);

        txtNumber.setText(number);
        call.setOnClickListener(new CallNumberClickListener(this, number));
        sms.setOnClickListener(new SmsNumberClickListener(this, number));

        return row;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Throws a ClassCastException with a readable message when the host activity does not
            // implement ContactActionListener.
            listener = (ContactActionListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement onSomeEventListener");
        }
    }
}
