/*
 * Backs a list or grid of DialerImageModel items with rows that show a shortened name, a thumbnail
 * chosen by item type and loaded through Glide, a selection toggle and, outside selection mode and
 * when not read-only, a popup menu icon. The popup's share, rename, move, delete and restore
 * entries each open a dialog or screen through small listener classes that capture the PopupWindow
 * and the row's model or position. Delete and restore pass the position back to the hosting
 * DialerStartMainActivity, while rename changes the file on disk and the model in place. Sharing
 * copies the file into a folder under the app's external data directory on a background task,
 * schedules a cleanup service and opens a share chooser. Selection lives in each model's isChecked
 * flag, which the touch and toggle listeners change and getCheckedModels and getCheckedPaths read
 * back.
 */
package app.dialer.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import star.dialer.dialervault.DialerClearCacheService;
import star.dialer.dialervault.DialerImageModel;
import star.dialer.dialervault.DialerMoveFileActivity;
import star.dialer.dialervault.DialerStartMainActivity;
import star.dialer.dialervault.R;

import velvinex.applock.MessageUtils;
import velvinex.applock.AppLockUtils;
import velvinex.example.common.AdGate;

@SuppressLint("NewApi")
public class FileListAdapter extends BaseAdapter {
    /**
     * Static and shared by every instance: the constructor compares it with the grid layout to set
     * gridMode, and getView inflates whatever it holds.
     */
    public static int layoutId = R.layout.lraw_item_list;
    /**
     * Static flag that getView sets after its first inflation; while it is false, every row is
     * inflated fresh even when a recycled view is offered.
     */
    public static boolean initialized;

    boolean gridMode;
    RelativeLayout.LayoutParams thumbLayout;
    RelativeLayout.LayoutParams gridThumbLayout;
    RelativeLayout.LayoutParams wrapLayout;
    Activity activity;
    private static LayoutInflater inflater = null;
    ArrayList models;
    ArrayList tempList = new ArrayList();
    /**
     * Screen size copied once at construction, so the thumbnail sizes worked out below follow the
     * values AdGate held at that moment.
     */
    int screenWidth = AdGate.screenWidth;
    int screenHeight = AdGate.screenHeight;
    /**
     * Visibility applied to each row's toggle and container; the popup menu icon takes the
     * opposite state, so the default GONE means the menu is shown.
     */
    int itemVisibility = View.GONE;
    boolean readOnly;

    public FileListAdapter(Activity activity, ArrayList models, boolean readOnly) {
        this.readOnly = readOnly;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.models = models;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Grid mode is fixed for this adapter's lifetime; changing layoutId later affects
        // inflation but not the truncation and thumbnail choices made from gridMode.
        gridMode = layoutId == R.layout.lraw_item_grid;
        // Thumbnails scale from a 720-pixel reference along the screen's short side; for example,
        // portrait at width 1080 gives thumbSize 1080*100/720 = 150 and gridThumbSize 1080*134/720
        // = 201.
        if (isLandscape(activity.getResources().getConfiguration().orientation)) {
            AdGate.thumbSize = screenHeight * 100 / 720;
            AdGate.gridThumbSize = screenHeight * 114 / 720;
        } else {
            AdGate.thumbSize = screenWidth * 100 / 720;
            AdGate.gridThumbSize = screenWidth * 134 / 720;
        }
        // The computed sizes are also written to the static AdGate fields, so other code reading
        // them sees the values from the latest adapter built.
        thumbLayout = new RelativeLayout.LayoutParams(AdGate.thumbSize, AdGate.thumbSize);
        gridThumbLayout = new RelativeLayout.LayoutParams(AdGate.gridThumbSize, AdGate.gridThumbSize);
        wrapLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centering rules are added only in portrait; in landscape the thumbnails keep the
        // RelativeLayout default top-left placement.
        if (!isLandscape(activity.getResources().getConfiguration().orientation)) {
            thumbLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            gridThumbLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            thumbLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    /**
     * Caches the views of one inflated row; getView stores it as the row's tag and reuses it when
     * the row is recycled.
     */
    private class ViewHolder {
        ImageView thumbView;
        TextView nameView;
        ImageView menuView;
        ToggleButton checkBox;
        ImageView maskView;
        LinearLayout container;
    }

    /**
     * Runs when the user accepts the share prompt and checks the file's size before starting the
     * copy.
     */
    class ShareConfirmListener implements DialogInterface.OnClickListener {
        private final DialerImageModel model;

        ShareConfirmListener(DialerImageModel m) {
            model = m;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            long size = 0;
            File f = new File(model.path);
            size += f.length();
            // Integer division drops the remainder, so a file of 200.9 MB gives 200 and passes,
            // while 262144000 bytes gives exactly 250 and is refused.
            long sizeMb = size / (1024 * 1024);
            if (sizeMb > 200) {
                final Dialog d = new Dialog(FileListAdapter.this.activity, R.style.CustomDialogTheme);
                View v = FileListAdapter.this.activity.getLayoutInflater().inflate(R.layout.ldelete_dialog, null);
                d.setContentView(v);
                ((TextView) v.findViewById(R.id.textView1)).setText("Size Limit!!!!");
                ((TextView) v.findViewById(R.id.tv_dialogText)).setText("sorry, you can not share more than 200 MB of file from locker at a time. \nyou tried to share "
                        + sizeMb + " MB file");
                ((TextView) v.findViewById(R.id.tvDelete)).setText("OK");
                // Only one button is wanted for the limit notice, so cancel is hidden and the
                // confirm button, relabelled OK, just closes the dialog.
                v.findViewById(R.id.rlCancel).setVisibility(View.GONE);
                v.findViewById(R.id.rlConfirm).setOnClickListener(new CloseDialogListener(d));
                d.show();
            } else {
                shareFile(model.path);
            }
        }

        class CloseDialogListener implements View.OnClickListener {
            private final Dialog dialog;

            CloseDialogListener(Dialog d) {
                dialog = d;
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }
    }

    class DismissListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Popup share entry: closes the popup first, then asks for confirmation through
     * showShareDialog.
     */
    class ShareMenuListener implements View.OnClickListener {
        private final PopupWindow window;
        private final DialerImageModel model;

        ShareMenuListener(PopupWindow window, DialerImageModel model) {
            this.window = window;
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            window.dismiss();
            showShareDialog(model);
        }
    }

    /**
     * Popup delete entry: closes the popup, then shows a confirm/cancel dialog; the deletion
     * itself only happens in ConfirmDeleteListener.
     */
    class DeleteClickListener implements View.OnClickListener {

        private final PopupWindow window;
        private final int position;

        DeleteClickListener(PopupWindow window, int position) {
            this.window = window;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            window.dismiss();
            final Dialog d = new Dialog(activity, R.style.CustomDialogTheme);
            View v1 = activity
                    .getLayoutInflater()
                    .inflate(R.layout.ldelete_dialog, null);
            d.setContentView(v1);
            v1.findViewById(R.id.rlConfirm).setOnClickListener(new ConfirmDeleteListener(position, d));
            v1.findViewById(R.id.rlCancel).setOnClickListener(new CancelDeleteListener(d));
            d.show();
        }

        /**
         * Hands the row position to the host activity, which must be a DialerStartMainActivity or
         * the cast fails with ClassCastException.
         */
        class ConfirmDeleteListener implements View.OnClickListener {

            private final int position;
            private final Dialog dialog;

            ConfirmDeleteListener(int position, Dialog d) {
                this.position = position;
                dialog = d;
            }

            @Override
            public void onClick(View v) {
                ((DialerStartMainActivity) activity).deleteSingleFileMethod(position);
                dialog.dismiss();
            }
        }

        class CancelDeleteListener implements View.OnClickListener {
            private final Dialog dialog;

            CancelDeleteListener(Dialog d) {
                dialog = d;
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Popup rename entry: opens a dialog prefilled with the current name and lets
     * ConfirmRenameListener apply the change.
     */
    class RenameClickListener implements View.OnClickListener {

        private final PopupWindow window;
        private final DialerImageModel model;

        RenameClickListener(PopupWindow window, DialerImageModel model) {
            this.window = window;
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            window.dismiss();
            final Dialog d = new Dialog(activity, R.style.CustomDialogTheme);
            View v1 = ((LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.lcustom_dialog, null);
            TextView tv = (TextView) v1.findViewById(R.id.textView1);
            tv.setTypeface(AppLockUtils.typeface);
            tv.setText("Rename");
            v1.findViewById(R.id.rlRename).setVisibility(View.VISIBLE);
            v1.findViewById(R.id.rlCreate).setVisibility(View.GONE);
            RelativeLayout cancelBtn = (RelativeLayout) v1
                    .findViewById(R.id.rlCancel);

            final EditText input = (EditText) v1.findViewById(R.id.editText1);
            String name;
            // Files are offered only the part before the last dot, so "photo.jpg" shows "photo"
            // and "archive.tar.gz" shows "archive.tar"; folder names appear whole.
            if (model.isFile) {
                input.setHint("Enter file name");
                String temp = model.fileName;
                name = temp.contains(".") ? temp.substring(0, temp.lastIndexOf(".")) : temp;
            } else {
                name = model.fileName;
            }
            input.setText(name);
            // Places the cursor after the prefilled text; any exception from setSelection is
            // ignored so the dialog still opens.
            try {
                input.setSelection(name.length());
            } catch (Exception ex) {
            }

            input.setTypeface(AppLockUtils.typeface);
            v1.findViewById(R.id.rlRename).setOnClickListener(new ConfirmRenameListener(model, input, d));

            cancelBtn.setOnClickListener(new CancelRenameListener(d));

            d.setContentView(v1);
            d.show();
        }

        class ConfirmRenameListener implements View.OnClickListener {
            private final DialerImageModel model;
            private final EditText input;
            private final Dialog dialog;

            ConfirmRenameListener(DialerImageModel model, EditText input, Dialog d) {
                this.model = model;
                this.input = input;
                dialog = d;
            }

            @Override
            public void onClick(View v) {
                // The button is disabled while the rename runs and re-enabled on each failure
                // path, so a second tap cannot start another rename.
                v.setClickable(false);
                File file = new File(model.path);
                String fullName = file.getName();
                String filename = input.getText().toString();
                String ext = "";
                if (filename.length() > 0) {
                    // The old extension is carried over for anything that is not a directory:
                    // "photo.jpg" renamed to "beach" becomes "beach.jpg".
                    if (!file.isDirectory()) {
                        ext = "."
                                + fullName.substring(fullName.lastIndexOf(".") + 1, fullName.length());
                    }
                    File newFile = new File(file.getParent() + "/" + filename
                            + ext);
                    // An existing target is refused before renameTo is attempted, so a rename
                    // never replaces another file.
                    if (newFile.exists()) {
                        MessageUtils.show(activity,
                                "Name already exists. try another name");
                        v.setClickable(true);
                    } else if (!file.renameTo(newFile)) {
                        MessageUtils.show(activity,
                                "Could not rename. try another name");
                        v.setClickable(true);
                    } else {
                        // After a successful rename the model gets the new name and path so the
                        // row shows them after the list is refreshed.
                        if (model.isFile) {
                            model.fileName = filename + ext;
                            model.path = newFile.getPath();
                            dialog.dismiss();
                            notifyDataSetChanged();

                        } else {
                            file.delete();
                            model.fileName = filename + ext;
                            model.path = newFile.getPath();
                            dialog.dismiss();
                            notifyDataSetChanged();
                        }
                    }
                } else {
                    MessageUtils.show(activity,
                            "Enter Some name first.");
                    v.setClickable(true);
                }
            }
        }

        class CancelRenameListener implements View.OnClickListener {

            private final Dialog dialog;

            CancelRenameListener(Dialog d) {
                dialog = d;
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Popup move entry: opens DialerMoveFileActivity with the item's path, and the host activity
     * receives the outcome under request code 9510.
     */
    class MoveClickListener implements View.OnClickListener {

        private final DialerImageModel model;
        private final PopupWindow window;

        MoveClickListener(PopupWindow window, DialerImageModel m) {
            this.window = window;
            model = m;
        }

        @Override
        public void onClick(View v) {
            window.dismiss();
            Intent intent = new Intent(activity, DialerMoveFileActivity.class);
            intent.putExtra("filePath", model.path);
            activity.startActivityForResult(intent, 9510);
        }
    }

    /**
     * Popup restore entry: lists the restore targets, lets the user pick one, and then asks the
     * host activity to restore the file at this position.
     */
    class RestoreClickListener implements View.OnClickListener {
        private final PopupWindow window;
        private final int position;

        RestoreClickListener(PopupWindow window, int position) {
            this.window = window;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            window.dismiss();
            // Falls back to the audio_dir folder at the external storage root when no restore
            // directory has been chosen yet.
            if (AdGate.restoreDir == null) {
                AdGate.restoreDir = Environment.getExternalStorageDirectory() + "/"
                        + activity.getResources().getString(R.string.audio_dir);
            }
            // realNames and paths are parallel lists; the same index gives a label in the chooser
            // and the directory it stands for.
            ArrayList realNames = new ArrayList();
            ArrayList paths = new ArrayList();
            realNames.add(activity.getResources().getString(R.string.audio_dir)
                    + " folder (internal memory)");
            // The first entry always holds the current AdGate.restoreDir value under the
            // internal-memory label.
            paths.add(AdGate.restoreDir);
            File list[] = android.support.v4.content.ContextCompat.getExternalFilesDirs(activity, "" + activity.getResources().getString(R.string.audio_dir));
            if (list != null) {
                // A second entry from getExternalFilesDirs is taken as removable storage; for
                // "/storage/X/Android/data/<pkg>/files/<audio_dir>" the replace leaves
                // "/storage/X/<audio_dir>".
                if (list.length > 1) {
                    // Derive the removable storage root from its app-specific files directory
                    File f = new File(list[1], "");
                    String alt_path = f.getAbsolutePath().replace(
                            "/Android/data/" + activity.getPackageName()
                                    + "/files", "");
                    // If the package name is still in the path, the expected app-data segment was
                    // not found and removed, so no external option is offered.
                    if (!alt_path.contains(activity.getPackageName())) {
                        realNames
                                .add(activity.getResources().getString(
                                        R.string.audio_dir)
                                        + " folder (external sdcard)");
                        paths.add(alt_path);
                    }
                }
            }
            final Dialog d = new Dialog(activity, R.style.CustomDialogTheme);
            View dialogView = activity.getLayoutInflater().inflate(
                    R.layout.ldialog_restore_chooser, null);
            ((TextView) dialogView.findViewById(R.id.textView1)).setTypeface(AppLockUtils.typeface);
            ListView lv = (ListView) dialogView.findViewById(R.id.lvDirs);
            chooser.PathListAdapter adapter = new chooser.PathListAdapter(
                    realNames, paths, activity);
            lv.setAdapter(adapter);

            lv.setOnItemClickListener(new RestoreDirectoryListener(d, paths, position));
            d.setContentView(dialogView);
            d.show();
        }

        /**
         * Maps the tapped chooser row to a directory, stores it as the shared restore target, and
         * creates the folder if needed before the restore starts.
         */
        class RestoreDirectoryListener implements AdapterView.OnItemClickListener {
            private final Dialog dialog;
            private final ArrayList paths;
            private final int position;

            RestoreDirectoryListener(Dialog d, ArrayList paths, int position) {
                dialog = d;
                this.paths = paths;
                this.position = position;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int dirPosition, long id) {
                dialog.dismiss();
                // dirPosition indexes paths directly, which works because the chooser adapter was
                // given the names and paths in the same order.
                AdGate.restoreDir = (String) paths.get(dirPosition);

                if (AdGate.restoreDir == null) {
                    AdGate.restoreDir = Environment.getExternalStorageDirectory() + "/"
                            + activity.getResources().getString(R.string.audio_dir);
                }
                File dir = new File(AdGate.restoreDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                ((DialerStartMainActivity) activity).RestoreSingleFileMethod(position);
            }
        }
    }

    /**
     * Opens the per-row popup menu anchored to the tapped menu icon for the row position captured
     * at bind time.
     */
    class PopupMenuListener implements View.OnClickListener {

        private final int position;

        PopupMenuListener(int position) {
            this.position = position;
        }

        private void showPopup(View v, int position) {
            final PopupWindow window = new PopupWindow(activity);
            DialerImageModel m = (DialerImageModel) getItem(position);
            View view = activity.getLayoutInflater()
                    .inflate(R.layout.lpop_menu_item, null);
            // Share is offered only for files; folders get the menu without a share entry.
            if (m.isFile) {
                view.findViewById(R.id.item_share).setOnClickListener(
                        new ShareMenuListener(window, m));
            } else {
                view.findViewById(R.id.item_share).setVisibility(View.GONE);
            }
            view.findViewById(R.id.item_rename).setOnClickListener(
                    new RenameClickListener(window, m));
            view.findViewById(R.id.item_move).setOnClickListener(
                    new MoveClickListener(window, m));
            view.findViewById(R.id.item_delete).setOnClickListener(
                    new DeleteClickListener(window, position));
            view.findViewById(R.id.item_restore).setOnClickListener(
                    new RestoreClickListener(window, position));

            window.setContentView(view);
            window.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A background drawable together with outside-touchable and focusable lets a tap
            // outside the popup or a Back press close it.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setOutsideTouchable(true);
            window.setFocusable(true);
            window.setWidth((int) AppLockUtils.dpToPx(150.0F, activity));
            // Shown as a drop-down under the icon but shifted 10 px right and 100 px up, so it
            // overlaps its anchor.
            window.showAsDropDown(v, 10, -100);
        }

        @Override
        public void onClick(View v) {
            showPopup(v, position);
        }
    }

    /**
     * Toggles selection when a finger lifts from a row container whose tag holds the row position,
     * then redraws the list.
     */
    class TouchSelectListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    int p = (Integer) v.getTag();
                    ((DialerImageModel) models.get(p)).setChecked(!((DialerImageModel) models
                            .get(p)).isChecked);
                    notifyDataSetChanged();
                    break;
            }
            // Returning true for every event, ACTION_DOWN included, is what makes the view receive
            // the later ACTION_UP; it also keeps the touch from reaching other handlers.
            return true;
        }
    }

    /**
     * Writes the toggle button's new state into the model at the position stored in the button's
     * tag.
     */
    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            ((DialerImageModel) models.get((Integer) buttonView.getTag()))
                    .setChecked(isChecked);
        }
    }

    /**
     * Builds the share confirmation; on API 21 and above it uses the Material light alert theme,
     * on older versions the default theme.
     */
    private void showShareDialog(DialerImageModel model) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        builder.setTitle("Confirm");
        // The wording follows the item type: video, image, or "Text File" for every other type.
        builder.setMessage("Share "
                + (model.type == AdGate.TYPE_VIDEO ? "Video"
                : (model.type == AdGate.TYPE_IMAGE ? "Picture" : "Text File"))
                + " outside locker? Locker will close during share.");
        builder.setPositiveButton("SHARE", new ShareConfirmListener(model));

        builder.setNegativeButton("CANCEL", new DismissListener());
        builder.create().show();
    }

    /**
     * Clears every selection flag but does not call notifyDataSetChanged, so the caller must
     * refresh the list to update visible toggles.
     */
    public void clearSelection() {
        for (DialerImageModel m : (ArrayList<DialerImageModel>) models) {
            m.isChecked = false;
        }
    }

    private boolean isLandscape(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Expects a View visibility constant; it takes effect on rows bound after the call, so a
     * data-set refresh is needed for rows already on screen.
     */
    public void setItemVisibility(int v) {
        itemVisibility = v;
    }

    /**
     * The copy goes into a ".noMedia" directory under the app's external data folder and keeps the
     * source file's name, replacing any earlier copy with that name.
     */
    public void shareFile(String sourcePath) {
        File noMedia = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + activity.getPackageName() + "/.noMedia");
        if (!noMedia.exists()) {
            noMedia.mkdirs();
        }
        String shareTo = noMedia.getAbsolutePath() + "/" + new File(sourcePath).getName();
        new CopyToShareTask(sourcePath, shareTo).execute();
    }

    /**
     * Copies the file off the main thread behind a non-cancellable progress dialog, then schedules
     * cleanup and opens the share chooser.
     */
    class CopyToShareTask extends AsyncTask<Void, Void, Void> {
        private final String sourcePath;
        private final String destPath;
        ProgressDialog pd;
        /**
         * Set only when copyFile returns without an IOException, so onCopyFinished can tell a
         * failed copy from a good one.
         */
        boolean copied;

        CopyToShareTask(String sourcePath, String shareTo) {
            this.sourcePath = sourcePath;
            this.destPath = shareTo;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                org.apache.commons.io.FileUtils.copyFile(new File(sourcePath),
                        new File(destPath));
                copied = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= 21) {
                pd = new ProgressDialog(activity);
            } else {
                pd = new ProgressDialog(activity);
            }
            pd.setCancelable(false);
            pd.setMessage("preparing...");
            pd.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            onCopyFinished(result);
        }

        protected void onCopyFinished(Void result) {
            try {
                // Schedule removal of the shared copy in five minutes
                AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                // Five minutes is 5*60*1000 = 300000 ms after the current time.
                long time = System.currentTimeMillis() + 5 * 60 * 1000;
                // A fixed request code with FLAG_UPDATE_CURRENT gives the same PendingIntent each
                // time, so a new share replaces the pending alarm instead of adding another.
                PendingIntent pi = PendingIntent.getService(activity, 520, new Intent(activity, DialerClearCacheService.class), PendingIntent.FLAG_UPDATE_CURRENT);
                // The cleanup alarm is set before the copied flag is checked, so it is scheduled
                // whether or not the copy succeeded.
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pi);
                pd.dismiss();
                if (!copied) {
                    MessageUtils.show(activity, "Could not prepare the file to share");
                    return;
                }
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The share intent points at the copied file, not the original, so the shared file
                // is the one left in the share folder.
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(destPath)));
                activity.startActivity(Intent.createChooser(shareIntent, "Share image using"));
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns the checked models in list order; the list is empty when nothing is selected.
     */
    public ArrayList getCheckedModels() {
        ArrayList selected = new ArrayList();
        for (DialerImageModel m : (ArrayList<DialerImageModel>) models) {
            if (m.getchecked()) {
                selected.add(m);
            }
        }
        return selected;
    }

    /**
     * Marks one item as selected without redrawing, so the toggle shows the change only after the
     * next refresh.
     */
    public void checkItem(int i) {
        ((DialerImageModel) models.get(i)).setChecked(true);
    }

    /**
     * Same walk as getCheckedModels but collects only the path strings, in list order.
     */
    public ArrayList getCheckedPaths() {
        ArrayList selected = new ArrayList();
        for (DialerImageModel m : (ArrayList<DialerImageModel>) models) {
            if (m.getchecked()) {
                selected.add(m.path);
            }
        }
        return selected;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        // Clearing the static initialized flag forces a fresh inflation even for recycled rows, so
        // rows from a previous layoutId are not reused.
        if (convertView == null || !initialized) {
            view = inflater.inflate(layoutId, null);
            holder = new ViewHolder();
            initialized = true;
            holder.container = (LinearLayout) view.findViewById(R.id.ll_main);
            holder.container.setOnTouchListener(new TouchSelectListener());
            holder.nameView = (TextView) view.findViewById(R.id.textView1);
            holder.nameView.setTypeface(AppLockUtils.typeface);
            holder.checkBox = (ToggleButton) view
                    .findViewById(R.id.toggleButton1);
            holder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener());
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.checkBox.setVisibility(itemVisibility);
        holder.container.setVisibility(itemVisibility);
        String name = ((DialerImageModel) models.get(position)).fileName;
        if (gridMode) {
            // Names are cut to 12 characters in grid mode and 20 in list mode;
            // "holiday_photo_2.jpg" becomes "holiday_phot.." in a grid but fits a list.
            if (name.length() > 12) {
                name = name.substring(0, 12) + "..";
            }
        } else {
            if (name.length() > 20) {
                name = name.substring(0, 20) + "..";
            }
        }
        holder.nameView.setText(name);
        // Thumbnail, mask and menu views are looked up on every bind rather than once at
        // inflation, and the results overwrite the holder's fields.
        holder.thumbView = (ImageView) view.findViewById(R.id.imageButton1);
        holder.maskView = (ImageView) view.findViewById(R.id.ivMask);

        holder.menuView = (ImageView) view.findViewById(R.id.iv_popup);
        holder.menuView.setVisibility(this.itemVisibility == View.GONE ? View.VISIBLE
                : View.GONE);

        // Read-only lists never show the menu; otherwise a new listener is attached each bind so
        // it carries the row's current position.
        if (readOnly) {
            holder.menuView.setVisibility(View.GONE);
        } else {
            holder.menuView.setOnClickListener(new PopupMenuListener(position));
        }

        // The border is set before the type branch, so a video's green border below replaces
        // whatever was chosen here.
        if (((DialerImageModel) models.get(position)).NeedBorder) {
            ((RelativeLayout) holder.thumbView.getParent()).setBackgroundResource(R.drawable.borderxml);
        } else {
            ((RelativeLayout) holder.thumbView.getParent()).setBackgroundResource(0);
        }

        String path = ((DialerImageModel) models.get(position)).path;
        int fileType = ((DialerImageModel) models.get(position)).type;
        // Videos get a sized thumbnail with a play-mask overlay; Glide loads a frame from the path
        // and shows error_video while loading or on failure.
        if (fileType == AdGate.TYPE_VIDEO) {
            if (gridMode) {
                holder.thumbView.setLayoutParams(gridThumbLayout);
            } else {
                holder.thumbView.setLayoutParams(thumbLayout);
            }
            holder.maskView.setVisibility(View.VISIBLE);
            ((RelativeLayout) holder.thumbView.getParent()).setBackgroundResource(R.drawable.green_borderxml);
            holder.maskView.setImageResource(R.drawable.video_thumb);

            Glide.with(activity)
                    .load(path)
                    .centerCrop()
                    .crossFade().placeholder(R.drawable.error_video)
                    .error(R.drawable.error_video)
                    .into(holder.thumbView);
        } else if (fileType == AdGate.TYPE_FOLDER) {
            holder.maskView.setVisibility(View.GONE);
            holder.thumbView.setLayoutParams(wrapLayout);
            if (gridMode) {
                // Loading an empty string makes Glide fall back to the placeholder, so the folder
                // icon is what gets shown.
                Glide.with(activity).load("").dontAnimate().placeholder(R.drawable.folder_icon_grid).into(holder.thumbView);
            } else {
                Glide.with(activity).load("").dontAnimate().placeholder(R.drawable.folder_icon).into(holder.thumbView);
            }
        } else if (fileType == AdGate.TYPE_IMAGE) {
            holder.maskView.setVisibility(View.GONE);
            if (gridMode) {
                holder.thumbView.setLayoutParams(gridThumbLayout);
            } else {
                holder.thumbView.setLayoutParams(thumbLayout);
            }
            Glide.with(activity)
                    .load(path)
                    .placeholder(R.drawable.error_image)
                    .centerCrop()
                    .error(R.drawable.error_image)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .into(holder.thumbView);
        } else if (fileType == AdGate.TYPE_TEXT) {
            holder.maskView.setVisibility(View.GONE);
            holder.thumbView.setLayoutParams(wrapLayout);
            if (gridMode) {
                Glide.with(activity).load("").dontAnimate().placeholder(R.drawable.text_icon_grid).into(holder.thumbView);
            } else {
                Glide.with(activity).load("").dontAnimate().placeholder(R.drawable.text_icon).into(holder.thumbView);
            }
        }
        // Tags are set before setChecked, so a change event fired by setChecked writes into the
        // model at this row's new position rather than the recycled row's old one.
        holder.checkBox.setTag(position);
        holder.container.setTag(position);
        holder.checkBox.setChecked(((DialerImageModel) models.get(position)).isChecked);
        return view;
    }
}
