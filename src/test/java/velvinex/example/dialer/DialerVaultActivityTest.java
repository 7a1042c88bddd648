package velvinex.example.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import star.dialer.dialervault.R;

@RunWith(RobolectricTestRunner.class)
public class DialerVaultActivityTest {

    static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes());
        out.close();
        return file;
    }

    static DialerVaultActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialerVaultActivity.class).putExtra("Type", type);
        return Robolectric.buildActivity(DialerVaultActivity.class, intent).setup().get();
    }

    @Test
    public void audioIsHiddenFromPickerPlayedAndUnhiddenBySelection() throws Exception {
        final DialerVaultActivity activity = open("Audio");
        final GridView grid = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lout_no_files).getVisibility());

        activity.findViewById(R.id.fab).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("audio/*", pick.getType());

        File song = write(new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"), "tune");
        Uri uri = FileProvider.getUriForFile(activity, "star.dialer.dialervault.provider", song);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        File hidden = new File(activity.getFilesDir(), "DialerVault/audio/song.mp3");
        assertTrue(hidden.exists());
        assertFalse(song.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.lout_no_files).getVisibility());

        grid.performItemClick(null, 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("Position", -1));
        assertEquals(hidden, ((File[]) play.getSerializableExtra("vaultFiles"))[0]);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(hidden.getAbsolutePath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioPlayer player = Robolectric.buildActivity(AudioPlayer.class, play).setup().get();
        assertEquals("song.mp3", ((android.widget.TextView) player.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(player.player.isPlaying());

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertEquals("1 selected", activity.actionMode.mode.getTitle().toString());
        activity.actionMode.mode.getMenu().performIdentifierAction(R.id.menu_unhide, 0);
        final File shown = new File(Environment.getExternalStorageDirectory(), "DialerVault/audio/song.mp3");
        waitUntil(() -> shown.exists() && grid.getAdapter().getCount() == 0);
        assertEquals("tune", new String(java.nio.file.Files.readAllBytes(shown.toPath())));
        assertFalse(hidden.exists());
    }

    @Test
    public void aFailedWriteWhileHidingKeepsThePickedDocument() throws Exception {
        File vault = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DialerVault/file");
        vault.mkdirs();
        // the vault's storage is full: every write to the copy fails
        java.nio.file.Files.createSymbolicLink(new File(vault, "doc.txt").toPath(), new File("/dev/full").toPath());
        final DialerVaultActivity activity = open("File");
        activity.findViewById(R.id.fab).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        File doc = write(new File(Environment.getExternalStorageDirectory(), "Documents/doc.txt"), "text");
        Uri uri = FileProvider.getUriForFile(activity, "star.dialer.dialervault.provider", doc);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        waitUntil(() -> !activity.progressDialog.isShowing());
        assertEquals("text", new String(java.nio.file.Files.readAllBytes(doc.toPath())));
        assertEquals(0, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void fileMenuOpensSharesUnhidesAndDeletes() throws Exception {
        File vault = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DialerVault/file");
        write(new File(vault, "a.txt"), "a");
        write(new File(vault, "b.txt"), "b");
        final DialerVaultActivity activity = open("File");
        final GridView grid = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(null, 1, 1);
        String name = activity.vaultFiles[1].getName();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://star.dialer.dialervault.provider/vault/DialerVault/file/" + name, view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        grid.performItemClick(null, 1, 1);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(view.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));

        grid.performItemClick(null, 1, 1);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        final File shown = new File(Environment.getExternalStorageDirectory(), "DialerVault/file/" + name);
        waitUntil(() -> shown.exists() && grid.getAdapter().getCount() == 1);
        assertFalse(new File(vault, name).exists());

        grid.performItemClick(null, 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals(0, vault.list().length);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lout_no_files).getVisibility());
    }
}
