/*
 * Collects a recovery email address and saves it as regEmail in the default preferences. onCreate
 * loads an ad, wires the back and next buttons, then gathers device account names that look like
 * email addresses, removes duplicates and lists them so a tap copies one into the text field. The
 * field is prefilled from the list unless the screen was opened with fromReset, in which case the
 * saved address is shown if one exists. Next checks the trimmed text with isValidEmail, commits it
 * and finishes with RESULT_OK.
 */
package star.dialer.dialervault;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Pattern;

import velvinex.applock.AppLockUtils;

@SuppressLint("NewApi")
public class DialerSetEmailActivity extends Activity {
    SharedPreferences.Editor edit;
    EditText etMail;
    boolean fromReset;

    final boolean isValidEmail(String target) {
        return Pattern
                .compile(
                        "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*"
                                + "(\\.[A-Za-z]{2,})$").matcher(target).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        fromReset = getIntent().getBooleanExtra("fromReset", false);
        setContentView(R.layout.lactivity_set_email);

        // Any failure while loading the ad is swallowed so the screen still opens.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView adView = (AdView) findViewById(R.id.adView);
            adView.loadAd(adRequest);
        } catch (Exception e) {}

        ((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((ImageButton) findViewById(R.id.btn_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = etMail.getText().toString().trim();

                // Empty or invalid input only shows a toast; the screen stays open.
                if (email.length() < 1 || !isValidEmail(email))
                    Toast.makeText(getApplicationContext(), "Please enter valid mail address", Toast.LENGTH_LONG).show();
                else {
                    // edit is assigned later in onCreate, which runs before any click can arrive.
                    edit.putString("regEmail", email);
                    edit.commit();

                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = prefs.edit();

        ((TextView) findViewById(R.id.textView2)).setTypeface(AppLockUtils.typeface);
        ((TextView) findViewById(R.id.textView3)).setTypeface(AppLockUtils.typeface);
        ((TextView) findViewById(R.id.textView4)).setTypeface(AppLockUtils.typeface);

        etMail = (EditText) findViewById(R.id.editText1);

        // Account names are filtered with the platform pattern, not with isValidEmail.
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        AccountManager manager = AccountManager.get(getApplicationContext());
        Account[] accounts = manager.getAccounts();

        final ArrayList listEmails = new ArrayList();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                listEmails.add(account.name);
            }
        }

        // drop duplicate addresses
        HashSet hashSet = new HashSet(listEmails);
        // HashSet order is unspecified, so after this the list order may differ from the account
        // order, and get(0) below need not be the first account.
        listEmails.clear();
        listEmails.addAll(hashSet);

        ListView listView = (ListView) findViewById(R.id.listView1);
        // With no matching accounts, a saved address longer than two characters is shown and the
        // list and its label are hidden.
        if (listEmails.isEmpty()) {
            if (prefs.getString("regEmail", "").length() > 2) {
                etMail.setText(prefs.getString("regEmail", ""));
            }
            listView.setVisibility(View.GONE);
            findViewById(R.id.textView4).setVisibility(View.GONE);
        } else {
            // Outside a reset the first listed address is suggested; during a reset the saved
            // address is preferred.
            if (!fromReset) {
                etMail.setText((CharSequence) listEmails.get(0));
            } else if (prefs.getString("regEmail", "").length() > 2) {
                etMail.setText(prefs.getString("regEmail", ""));
            }


            // The adapter and click listener share the same list, so a position maps straight to
            // the address shown.
            listView.setAdapter(new ArrayAdapter(getApplicationContext(), R.layout.ltv_email_raw_item, listEmails));
            listView.setOnItemClickListener(new Myitemclick(listEmails));
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Copies the tapped address into the text field without saving it; Next still has to be
     * pressed.
     */
    class Myitemclick implements AdapterView.OnItemClickListener {
        private final ArrayList listEmails;

        Myitemclick(ArrayList listEmails_) {
            this.listEmails = listEmails_;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            etMail.setText((CharSequence) this.listEmails.get(position));
        }
    }
}
