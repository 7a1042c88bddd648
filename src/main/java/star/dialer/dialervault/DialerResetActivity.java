/*
 * Lets the user recover or replace the lock code: a security answer is checked first, and once the
 * new-code panel is visible the four digit wheels drive a two-step set-and-confirm flow. onCreate
 * reads the stored question and answer from the default preferences, zeroes the wheels and
 * attaches MySave and MySend to the buttons. MySave picks its branch from whether llPwd is visible
 * and, in the code branch, from setPasswordCheck, which records whether the first entry has
 * already been captured. Three wrong answers can reveal llMail, whose MySend button rebuilds the
 * stored code from codePrefs and hands it to the mail dialog helper.
 */
package star.dialer.dialervault;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

import velvinex.applock.DialerSetAppPwdActivity;
import velvinex.applock.lockpattern.DialerLockPatternActivity;
import velvinex.applock.AppLockUtils;
import velvinex.example.dialer.AdsUtils;
import velvinex.lib.materialedittext.MaterialEditText;

@SuppressLint("ResourceAsColor")
public class DialerResetActivity extends Activity {
    /**
     * The visibility of llPwd decides which branch MySave takes; llMail holds the send-by-mail
     * option revealed after repeated wrong answers.
     */
    LinearLayout llPwd, llMail;
    /**
     * Counts incorrect security answers for the life of this activity instance; nothing in this
     * class resets it.
     */
    int wrongCount = 0;
    /**
     * prefs is the default store (question, answer, email, lock type flags); codePrefs is the
     * named store holding the four code digits.
     */
    SharedPreferences prefs, codePrefs;

    /**
     * One shared instance of each listener is registered on all four wheels.
     */
    private OnWheelChangedListener changedListener = new MyOnWheelChangedListener();
    OnWheelScrollListener scrolledListener = new MyOnWheelScrollListener();

    private WheelView getWheel(int id) {
        return (WheelView) findViewById(id);
    }

    /**
     * Each wheel offers digits 0 to 9, wraps around and starts on a random digit; onCreate then
     * forces all four to 0, so the random start is not what the user sees.
     */
    private void initWheel(int id) {
        WheelView wheel = getWheel(id);
        wheel.setViewAdapter(new NumericWheelAdapter(this, 0, 9));
        wheel.setCurrentItem((int) (Math.random() * 10));
        wheel.addChangingListener(changedListener);
        wheel.addScrollingListener(scrolledListener);
        wheel.setCyclic(true);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * True only when every wheel shows its matching digit, e.g. wheels on 1,2,3,4 against
     * arguments 1,2,3,4; checking stops at the first mismatch.
     */
    private boolean testPin(int first, int second, int third, int fourth) {
        return testWheelValue(R.id.passw_1, first)
                && testWheelValue(R.id.passw_2, second)
                && testWheelValue(R.id.passw_3, third)
                && testWheelValue(R.id.passw_4, fourth);
    }

    private boolean testWheelValue(int id, int index) {
        // The adapter starts at 0, so the item index equals the digit shown.
        return getWheel(id).getCurrentItem() == index;
    }

    /**
     * True while a wheel is being dragged, so per-step change events skip updateStatus until the
     * scroll ends.
     */
    private boolean wheelScrolled = false;

    private void updateStatus() {
    }

    /**
     * The *Index fields keep the first code entry between the set press and the confirm press.
     */
    int first = 0, firstIndex = 0, second = 0, secondIndex = 0, third = 0, thirdIndex = 0, fourth = 0, fourthIndex = 0;
    private static TextView titleView;
    /**
     * False while waiting for the first entry, true while waiting for the confirmation entry.
     */
    Boolean setPasswordCheck = false;
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static DialerResetActivity act;

    @Override
    public void onBackPressed() {
        // The home screen is started as a new task before the default back handling finishes this
        // activity.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        super.onBackPressed();
    }

    /**
     * Change events fired mid-scroll are ignored; onScrollingFinished reports the settled position
     * instead.
     */
    class MyOnWheelChangedListener implements OnWheelChangedListener {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled) {
                updateStatus();
            }
        }
    }

    class MyOnWheelScrollListener implements OnWheelScrollListener {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled = true;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled = false;
            updateStatus();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colouring needs API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0xFF303F9F);
        }


        setContentView(R.layout.lactivity_reset_password_new);

        act = DialerResetActivity.this;

        // Set when this screen is opened from a reset flow; it suppresses the mail fallback and
        // the passcode dialog in MySave and routes a correct answer to a lock setup screen.
        boolean fromReset = getIntent().getBooleanExtra("isFromReset", false);
        llPwd = (LinearLayout) findViewById(R.id.llNewPwd);
        llMail = (LinearLayout) findViewById(R.id.llMail);

        codePrefs = getSharedPreferences(Constant.SHARE_PREFERENCE, Context.MODE_PRIVATE);
        prefs = PreferenceManager.getDefaultSharedPreferences(DialerResetActivity.this);
        final SharedPreferences.Editor edit = prefs.edit();
        // Null when no answer was stored; equalsIgnoreCase then returns false for any input, so
        // every non-blank answer counts as wrong.
        final String realAns = prefs.getString("seq_answer", null);
        TextView tvQue = (TextView) findViewById(R.id.tv_que);
        final MaterialEditText etAns = (MaterialEditText) findViewById(R.id.et_ans);
        // The fallback text is shown when no question has been saved.
        tvQue.setText(prefs.getString("seq_question", "Doesn't save any question yet."));
        tvQue.setTypeface(AppLockUtils.typeface);

        ((TextView)findViewById(R.id.textView1)).setTypeface(AppLockUtils.typeface);
        titleView = (TextView) findViewById(R.id.textView3);
        titleView.setTypeface(AppLockUtils.typeface);

        titleView.setText("Set New Code");

        initWheel(R.id.passw_1);
        initWheel(R.id.passw_2);
        initWheel(R.id.passw_3);
        initWheel(R.id.passw_4);

        // All four wheels start on 0 regardless of the random digit chosen in initWheel.
        getWheel(R.id.passw_1).setCurrentItem(0);
        getWheel(R.id.passw_2).setCurrentItem(0);
        getWheel(R.id.passw_3).setCurrentItem(0);
        getWheel(R.id.passw_4).setCurrentItem(0);
        setPasswordCheck = false;

        // The answer and flags are captured here, so MySave compares against the values loaded at
        // creation time.
        findViewById(R.id.save_btn).setOnClickListener(new MySave(etAns, realAns, prefs, fromReset, edit));
        findViewById(R.id.send_btn).setOnClickListener(new MySend(prefs));

        updateStatus();
    }

    @Override
    protected void onPause() {
        // Custom exit animation is applied whenever the activity leaves the foreground.
        overridePendingTransition(0, R.anim.exit);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Entry animation is applied on every resume, not only the first.
        overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sends the currently stored code to the registered email address through the dialog helper.
     */
    class MySend implements View.OnClickListener {

        private final SharedPreferences prefs;

        MySend(SharedPreferences prefs_) {
            this.prefs = prefs_;
        }

        @Override
        public void onClick(View v) {

            // Missing digits default to 0, so with nothing saved the code sent is 0000; stored
            // digits 4,0,7,2 give the string 4072.
            int first = codePrefs.getInt(Constant.First_Index, 0);
            int second = codePrefs.getInt(Constant.Second_Index, 0);
            int third = codePrefs.getInt(Constant.Third_Index, 0);
            int fourth = codePrefs.getInt(Constant.Fourth_Index, 0);

            String password = String.valueOf(first) + String.valueOf(second) + String.valueOf(third) + String.valueOf(fourth);

            // An empty string is passed when no email has been registered.
            DialerDialogUtils.showSendMailDialog(DialerResetActivity.this, prefs.getString("regEmail", "" ), password);
        }
    }

    /**
     * Handles the save button for both the security-question phase and the two-step code entry.
     */
    class MySave implements View.OnClickListener {
        private final MaterialEditText etAns;
        private final String realAns;
        private final SharedPreferences prefs;
        private final boolean fromReset;
        private final SharedPreferences.Editor edit;

        MySave(MaterialEditText etAns_, String realAns_, SharedPreferences prefs_, boolean fromReset_, SharedPreferences.Editor edit_) {
            this.etAns = etAns_;
            this.realAns = realAns_;
            this.prefs = prefs_;
            this.fromReset = fromReset_;
            this.edit = edit_;
        }

        @Override
        public void onClick(View v) {

            String ans = etAns.getText().toString();

            // Question phase: applies only while the new-code panel is hidden.
            if (llPwd.getVisibility() != View.VISIBLE) {
                // Whitespace-only input counts as empty; the comparison below uses the untrimmed
                // text.
                if (ans.trim().length() < 1) {
                    showToast("Please Enter Answer First");
                } else if (!ans.equalsIgnoreCase(realAns)) {
                    wrongCount++;
                    showToast("Incorrect Answer!!!");
                    // The mail option appears from the third wrong answer on, only when a
                    // registered email longer than three characters exists and the screen was not
                    // opened from a reset.
                    if (wrongCount >= 3 && prefs.getString("regEmail", "").length() > 3 && !fromReset)
                    {
                        llMail.setVisibility(View.VISIBLE);
                        llMail.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
                    }

                } else if(!fromReset) {
                    // correct answer: show the current passcode, then go to the home screen
                    new MaterialStyledDialog.Builder(DialerResetActivity.this)
                            .setTitle("PASSCODE")
                            .setCancelable(false)
                            .setDescription("Your passcode is :" + AdsUtils.getPasscode(getApplicationContext()))
                            .setPositiveText("OK")
                            .setStyle(Style.HEADER_WITH_TITLE)
                            .withDialogAnimation(true).setHeaderColor(R.color.colorAccent).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Pressing OK shows a toast, opens the home screen and finishes this
                            // activity.
                            Toast.makeText(getApplicationContext(), "Password has been reset.", Toast.LENGTH_SHORT).show();
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startMain);
                            finish();
                        }
                    }).show();
                    // The mail panel is hidden at once, while the dialog is still showing.
                    llMail.setVisibility(View.GONE);
                }
                else if(prefs.getBoolean("isPattern", false))
                {
                    // With fromReset set, a correct answer opens the setup screen for the flagged
                    // lock type, tested in the order pattern, passcode, pincode; the first true
                    // flag wins, and with none set nothing happens.
                    Intent intent = new Intent(DialerLockPatternActivity.ACTION_CREATE_PATTERN, null,
                            DialerResetActivity.this,
                            DialerLockPatternActivity.class);
                    intent.putExtra("isFromReset", true);
                    startActivity(intent);
                }
                else if(prefs.getBoolean("isPasscode", false))
                {
                    startActivity(new Intent(getApplicationContext(), DialerSetAppPwdActivity.class));
                }
                else if(prefs.getBoolean("isPincode", false))
                {
                    startActivity(new Intent(getApplicationContext(), DialerAppMainActivity.class));
                }
            } else {

                // password set button hit
                if (!setPasswordCheck) {
                    // First press: capture the entry, switch to confirm mode and zero the wheels
                    // for re-entry.
                    firstIndex = getWheel(R.id.passw_1).getCurrentItem();
                    secondIndex = getWheel(R.id.passw_2).getCurrentItem();
                    thirdIndex = getWheel(R.id.passw_3).getCurrentItem();
                    fourthIndex = getWheel(R.id.passw_4).getCurrentItem();

                    setPasswordCheck = true;
                    titleView.setText("Confirm New Code");
                    ((TextView) findViewById(R.id.save_btn)).setText("Confirm Your Code");
                    getWheel(R.id.passw_1).setCurrentItem(0);
                    getWheel(R.id.passw_2).setCurrentItem(0);
                    getWheel(R.id.passw_3).setCurrentItem(0);
                    getWheel(R.id.passw_4).setCurrentItem(0);
                } else {
                    // password confirm button hit
                    if (testPin(firstIndex, secondIndex, thirdIndex, fourthIndex)) {
                        // Match, e.g. 1-2-3-4 entered twice: the four digits go to the named store
                        // together with ENABLE_LOCK and first_Time set true.
                        SharedPreferences.Editor editor = DialerResetActivity.this.getSharedPreferences(Constant.SHARE_PREFERENCE, Context.MODE_PRIVATE).edit();
                        editor.putInt(Constant.First_Index, firstIndex);
                        editor.putInt(Constant.Second_Index, secondIndex);
                        editor.putInt(Constant.Third_Index, thirdIndex);
                        editor.putInt(Constant.Fourth_Index, fourthIndex);
                        editor.putBoolean(Constant.ENABLE_LOCK, true);
                        editor.putBoolean(Constant.first_Time, true);
                        // commit writes synchronously, so the new code is stored before the
                        // activity finishes.
                        editor.commit();
                        Toast.makeText(getApplicationContext(), "Password has been reset.", Toast.LENGTH_SHORT).show();
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);

                        finish();
                    } else {
                        // Mismatch returns to first-entry mode and clears the captured digits, so
                        // both entries must be made again.
                        setPasswordCheck = false;
                        ((TextView) findViewById(R.id.save_btn)).setText("Set New Code");
                        titleView.setText("Code Not Match Try Again");
                        firstIndex = secondIndex = thirdIndex = fourthIndex = 0;
                        getWheel(R.id.passw_1).setCurrentItem(0);
                        getWheel(R.id.passw_2).setCurrentItem(0);
                        getWheel(R.id.passw_3).setCurrentItem(0);
                        getWheel(R.id.passw_4).setCurrentItem(0);
                    }
                }
            }
        }
    }
}
