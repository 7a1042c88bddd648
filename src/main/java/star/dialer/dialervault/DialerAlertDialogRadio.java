package star.dialer.dialervault;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Chooser of the face-down action: home screen, another app or a website.
 */
public class DialerAlertDialogRadio extends DialogFragment {

    public interface AlertPositiveListener {
        void onPositiveClick(int position);
    }

    int position;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        position = getArguments().getInt("position");
        CharSequence[] items = {getString(R.string.action_close_app), getString(R.string.action_another_app),
                getString(R.string.action_website)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setTitle("Face Down Action");
        builder.setSingleChoiceItems(items, position, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                position = which;
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((AlertPositiveListener) getActivity()).onPositiveClick(position);
            }
        });
        builder.setNegativeButton("Cancel", null);
        return builder.create();
    }
}
