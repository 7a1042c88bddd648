package star.dialer.dialervault;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import velvinex.applock.DialerApplockSettingActivity;
import velvinex.applock.DialerListApplicationActivity;

public class DialerDialogUtils {

	static final String[] QUESTIONS = { "What is your favourite colour?", "What was the name of your first pet?",
			"In which city were you born?", "What is your favourite food?", "What is your mother's maiden name?" };

	private static AlertDialog.Builder builder(Activity activity) {
		if (Build.VERSION.SDK_INT >= 21)
			return new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
		return new AlertDialog.Builder(activity);
	}

	public static void showRatingDialog(final Activity activity, final SharedPreferences prefs) {
		AlertDialog.Builder alert = builder(activity);
		alert.setTitle("Rate Us");
		alert.setMessage("If you enjoy Dialer Vault, please take a moment to rate it. Thanks for your support!");
		alert.setPositiveButton("RATE NOW", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean("neverRate", true).commit();
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
			}
		});
		alert.setNeutralButton("LATER", null);
		alert.setNegativeButton("NEVER", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean("neverRate", true).commit();
			}
		});
		alert.create().show();
	}

	// Warns that uninstalling erases the hidden files and offers the uninstall protection
	public static void showUninstallDialog(final Activity activity, SharedPreferences.Editor editor) {
		if (activity.isFinishing())
			return;
		int addCount = PreferenceManager.getDefaultSharedPreferences(activity).getInt("addCount", 0);
		editor.putInt("addCount", addCount + 1);
		editor.commit();
		AlertDialog.Builder alert = builder(activity);
		alert.setTitle("Important");
		alert.setMessage("Your files are hidden inside the app's internal memory. Uninstalling Dialer Vault erases them"
				+ " forever: unhide your files before you uninstall it.\n\nTurn on uninstall protection so that"
				+ " the app cannot be removed without your code.");
		alert.setPositiveButton("PROTECT", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(activity, DialerUninstallProtectionActivity.class));
			}
		});
		alert.setNegativeButton("OK", null);
		alert.create().show();
	}

	// Asks a security question and its answer, used to recover a forgotten code
	public static void showForgetDialog(final Activity activity, final SharedPreferences.Editor editor) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding / 2, padding, 0);
		TextView text = new TextView(activity);
		text.setText("Choose a question and answer it. You will need the answer if you forget your code.");
		final Spinner spinner = new Spinner(activity);
		spinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, QUESTIONS));
		final EditText answer = new EditText(activity);
		answer.setHint("Answer");
		answer.setSingleLine();
		layout.addView(text);
		layout.addView(spinner);
		layout.addView(answer);

		AlertDialog.Builder alert = builder(activity);
		alert.setTitle("Security Question");
		alert.setView(layout);
		alert.setCancelable(false);
		alert.setPositiveButton("SAVE", null);
		alert.setNegativeButton("LATER", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				editor.putBoolean("showHinttNew", false);
				editor.commit();
			}
		});
		final AlertDialog dialog = alert.create();
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ans = answer.getText().toString().trim();
				if (ans.length() < 1) {
					Toast.makeText(activity, "Please Enter Answer First", Toast.LENGTH_SHORT).show();
					return;
				}
				editor.putString("seq_question", (String) spinner.getSelectedItem());
				editor.putString("seq_answer", ans);
				editor.putBoolean("showHinttNew", false);
				editor.putBoolean("forgetHintNew", true);
				editor.commit();
				dialog.dismiss();
				Toast.makeText(activity, "Security question saved", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showSettingHintDialog(Activity activity) {
		AlertDialog.Builder alert = builder(activity);
		alert.setTitle("Hint");
		alert.setMessage("Face down: turn the phone face down to leave the vault at once and do the chosen action."
				+ "\n\nSecurity question and recovery e-mail: they let you reset your code if you forget it."
				+ "\n\nUninstall protection: the app cannot be uninstalled without your code."
				+ "\n\nNight mode dims every screen of the app.");
		alert.setPositiveButton("OK", null);
		alert.create().show();
	}

	// Hands the code to the device's mail app, addressed to the recovery e-mail
	public static void showSendMailDialog(final Activity activity, final String email, final String code) {
		AlertDialog.Builder alert = builder(activity);
		alert.setTitle("Send Passcode");
		alert.setMessage("Your passcode will be sent to " + email + " with your mail app.");
		alert.setPositiveButton("SEND", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
				intent.putExtra(Intent.EXTRA_SUBJECT, "Dialer Vault passcode");
				intent.putExtra(Intent.EXTRA_TEXT, "Your passcode is : " + code);
				activity.startActivity(Intent.createChooser(intent, "Send mail"));
			}
		});
		alert.setNegativeButton("CANCEL", null);
		alert.create().show();
	}

	public static void showLockTypeDialog(Activity activity) {
		final DialerApplockSettingActivity settings = DialerApplockSettingActivity.instance;
		int checked = settings.isPatternLock() ? 0 : settings.isPasscodeLock() ? 1 : settings.isPincodeLock() ? 2 : -1;
		AlertDialog.Builder alert = builder(activity);
		alert.setTitle("Lock Type");
		alert.setSingleChoiceItems(new CharSequence[] { "Pattern", "Passcode", "Pincode" }, checked,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0)
							settings.startPatternSetup();
						else if (which == 1)
							settings.startPasscodeSetup();
						else
							settings.startPincodeSetup();
					}
				});
		alert.create().show();
	}

	public static void showApplockPermissionDialog(final Activity activity) {
		AlertDialog.Builder alert = builder(activity);
		alert.setTitle("Usage Access");
		alert.setMessage("App lock needs usage access to know which app is open. Allow it for Dialer Vault on the next screen.");
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (activity instanceof DialerListApplicationActivity)
					((DialerListApplicationActivity) activity).requestUsageAccess();
				else
					activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
			}
		});
		alert.setNegativeButton("CANCEL", null);
		alert.create().show();
	}

	@TargetApi(21)
	public static boolean hasApplockPermission(Activity activity) {
		AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
		int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName());
		return mode == AppOpsManager.MODE_ALLOWED;
	}
}
