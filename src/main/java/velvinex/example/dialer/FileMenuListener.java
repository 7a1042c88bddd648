/*
 * Carries out the action picked from a file's menu on the vault screen. The dialog index maps to a
 * menu id through ItemClickListener.MENU_IDS, and the file acted on is vaultFiles at
 * selectedPosition on the target's activity. Unhide hands the file's path to UnhideFileTask, and
 * delete removes the file and rebuilds the listing. Open and share give other apps a FileProvider
 * content URI.
 */
package velvinex.example.dialer;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import star.dialer.dialervault.R;

class FileMenuListener implements DialogInterface.OnClickListener {

    final ItemClickListener target;
    FileMenuListener(ItemClickListener target) {
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which is the position in the dialog's list, so MENU_IDS must hold the ids in the same
        // order as the items shown.
        switch (ItemClickListener.MENU_IDS[which]) {

            case R.id.menu_unhide:
                // UnhideFileTask is an inner class of the activity, which is why it is created
                // with a qualified new.
                target.activity.new UnhideFileTask().execute(target.activity.vaultFiles[target.activity.selectedPosition].getAbsolutePath());
                break;
            case R.id.menu_delete:
                target.activity.vaultFiles[target.activity.selectedPosition].delete();
                // The directory path is rebuilt as filesDir, then the audio_dir string, then
                // vaultFolder. The directory is listed again, and a fresh adapter replaces the old
                // one so the grid drops the deleted file.
                target.activity.vaultDir = new File(target.activity.getFilesDir().getAbsolutePath() + File.separator + target.activity.getResources().getString(R.string.audio_dir) + File.separator + target.activity.vaultFolder);
                target.activity.vaultFiles = target.activity.vaultDir.listFiles();
                target.activity.fileAdapter = new FileListAdapter(target.activity, target.activity.vaultFiles, target.activity.fileFilter);
                target.activity.gridView.setAdapter(target.activity.fileAdapter);
                // An empty folder shows emptyLayout instead of an empty grid.
                if (target.activity.vaultFiles.length <= 0) {
                    target.activity.emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    target.activity.emptyLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.menu_open:

                // The authority is the package name plus ".provider", which has to equal the
                // FileProvider authority declared for the app.
                Uri uri = FileProvider.getUriForFile(target.activity.getApplicationContext(),
                        target.activity.getApplicationContext().getPackageName() + ".provider",
                        target.activity.vaultFiles[target.activity.selectedPosition]);

                Intent openFile = new Intent();
                openFile.setAction(Intent.ACTION_VIEW);
                // The read grant lets the receiving app open the content URI. The MIME type comes
                // from the provider, which derives it from the file name.
                openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    openFile.setDataAndType(uri, target.activity.getContentResolver().getType(uri));
                } else {
                    openFile.setDataAndType(uri, target.activity.getContentResolver().getType(uri));
                }
                try {
                    target.activity.startActivity(openFile);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(target.activity, "No application found to open this file.", Toast.LENGTH_LONG).show();
                }
                break;

            // Shares the file's URI as EXTRA_STREAM with the same MIME lookup, and shows the same
            // toast when no app can handle it.
            case R.id.menu_share:
                Uri shareUri = FileProvider.getUriForFile(target.activity.getApplicationContext(),
                        target.activity.getApplicationContext().getPackageName() + ".provider",
                        target.activity.vaultFiles[target.activity.selectedPosition]);

                Intent shareFile = new Intent();
                shareFile.setAction(Intent.ACTION_SEND);
                shareFile.setType(target.activity.getContentResolver().getType(shareUri));
                shareFile.putExtra(Intent.EXTRA_STREAM, shareUri);
                try {
                    target.activity.startActivity(shareFile);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(target.activity, "No application found to open this file.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
