/*
 * Drives MainActivity through its My creations lists under Robolectric, with saved outputs made in
 * the folders that each tool writes to. Those outputs are ffmpeg tones, images and GIFs, and real
 * ProgressActivity jobs. open() taps "My creations" and then a kind in tool_list, and idles the
 * main looper so the loaded list arrives. row(), menu() and rename() then reach the rows of
 * list_video and their popup menus, using Robolectric's latest dialog and popup shadows. Tests
 * check order by last-modified time, the screen each row starts and its extras, sharing, renaming,
 * setting a ringtone, deleting, and that the list comes back from saved instance state.
 */
package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.TestMedia;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

/**
 * The saved outputs that My creations lists, each kind made where its tool writes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCreationsTest {

    @Before
    public void setUp() throws Exception {
        // Storage is set up before anything is written to the tool folders.
        TestMedia.useDeviceStorage();
        // The lists load in an AsyncTask: it runs at once, its result as the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void audioIsListedNewestFirstAndPlays() throws Exception {
        File folder = new File(MediaFileUtils.videoToAudioDir);
        // Tones of 2 s and 3 s at 440 Hz; the 3 s one gives the "0:03" duration checked below.
        File older = TestMedia.makeTone(folder, "older.flac", 2, 440);
        File newer = TestMedia.makeTone(folder, "newer.mp3", 3, 440);
        // Putting older a minute before newer fixes the order, whatever the timing of the two
        // writes.
        older.setLastModified(newer.lastModified() - 60000);
        TestMedia.register(older);
        TestMedia.register(newer);

        // Newest first: newer is at row 0.
        MainActivity main = open("Audio");
        assertEquals("newer", ((TextView) row(main, 0).findViewById(R.id.video_title)).getText().toString());
        assertEquals("0:03", ((TextView) row(main, 0).findViewById(R.id.video_duration)).getText().toString());

        // An mp3 row opens PlayPreviewActivity with its path, its duration text and the
        // fromAudioList origin.
        row(main, 0).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayPreviewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.getPath(), play.getStringExtra("play_path"));
        assertEquals("0:03", play.getStringExtra("video_duration"));
        assertEquals(IntentExtraKeys.fromAudioList, play.getStringExtra(IntentExtraKeys.fromWhereKey));

        // FLAC goes to the device's audio player.
        row(main, 1).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertTrue(view.getData().getPath().endsWith("/older.flac"));
    }

    @Test
    public void setAsAsksForTheWriteSettingsPermissionAndRenameNeedsAName() throws Exception {
        File tone = TestMedia.makeTone(new File(MediaFileUtils.videoToAudioDir), "tone.mp3", 2, 440);
        TestMedia.register(tone);
        MainActivity main = open("Audio");
        Context context = main.getApplicationContext();
        // With the write-settings app-op errored, the app lacks that permission, so setting a tone
        // must send the user to settings.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);

        // set_as opens a dialog offering the kinds of tone.
        menu(row(main, 0), R.id.set_as);
        ShadowDialog.getLatestDialog().findViewById(R.id.set_as_alarmtone).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        // The settings screen is opened for this app's own package.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + context.getPackageName()), settings.getData());

        // The rename dialog starts with the name without its extension, "tone" from tone.mp3.
        menu(row(main, 0), R.id.rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals("tone", ((EditText) rename.findViewById(R.id.file_name)).getText().toString());
        ((EditText) rename.findViewById(R.id.file_name)).setText("");
        // An empty name keeps the dialog showing and makes the error text visible.
        rename.findViewById(R.id.ok_btn).performClick();
        assertTrue(rename.isShowing());
        assertEquals(View.VISIBLE, rename.findViewById(R.id.error_message_text).getVisibility());
    }

    @Test
    public void anAudioRowSharesRenamesBecomesTheRingtoneAndDeletes() throws Exception {
        // Extras match what the video-to-audio screen sends: mp3 output and an int range of 0 to
        // 1000, where the cut job below passes longs.
        File song = job(new Intent().putExtra(IntentExtraKeys.fromWhereKey, IntentExtraKeys.VIDEO_TO_AUDIO)
                .putExtra("output_format", "mp3").putExtra("min_value", 0).putExtra("max_value", 1000), "song");
        MainActivity main = open("Audio");
        Context context = main.getApplicationContext();

        // Share starts a chooser; the send intent is inside it as EXTRA_INTENT.
        menu(row(main, 0), R.id.action_share);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/song.mp3"));

        // After renaming, the row title shows the new name.
        rename(row(main, 0), "tune");
        assertEquals("tune", title(row(main, 0)));

        // Now the permission is granted, so choosing ringtone writes the default ringtone.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        menu(row(main, 0), R.id.set_as);
        ShadowDialog.getLatestDialog().findViewById(R.id.set_as_ringtone).performClick();
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        // The default ringtone's id must equal the id that MediaFileUtils.getAudioIdByPath returns
        // for the song's path.
        assertEquals(MediaFileUtils.getAudioIdByPath(context, song.getPath()), ContentUris.parseId(ringtone));

        menu(row(main, 0), R.id.action_delete);
        // Deleting an audio row is confirmed with ok_text; the file goes and the list becomes
        // empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        assertFalse(song.exists());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.list_video)).getAdapter().getItemCount());
        // The device's media apps are told that the store changed.
        assertTrue(shadowOf(context.getContentResolver()).getNotifiedUris().stream()
                .anyMatch(notified -> notified.uri.equals(Uri.parse("content://media"))));
    }

    @Test
    public void aVideoFolderListsNewestFirstPlaysAndItsRowsRenameShareAndDelete() throws Exception {
        // A cut of the first second: 0 to 1000 as longs, as the cut screen sends them.
        Intent cut = new Intent().putExtra(IntentExtraKeys.fromWhereKey, IntentExtraKeys.CUT_VIDEO)
                .putExtra("min_range", 0L).putExtra("max_range", 1000L);
        File older = job(cut, "older");
        File newer = job(cut, "newer");
        // Setting older a minute back makes the newest-first order certain.
        older.setLastModified(newer.lastModified() - 60000);
        MainActivity main = open("Cut videos");
        assertEquals("newer", title(row(main, 0)));
        assertEquals("older", title(row(main, 1)));

        // A video row opens the player with the playVideo origin.
        row(main, 0).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(newer.getPath(), play.getStringExtra("play_path"));
        assertEquals(IntentExtraKeys.playVideo, play.getStringExtra(IntentExtraKeys.fromWhereKey));

        rename(row(main, 0), "holiday");
        assertEquals("holiday", title(row(main, 0)));

        menu(row(main, 0), R.id.popup_song_share);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/newer.mp4"));

        // Deleting row 1, older, is confirmed with positive_btn; one row is left.
        menu(row(main, 1), R.id.popup_song_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        assertFalse(older.exists());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.list_video)).getAdapter().getItemCount());

        // Turned, the screen lists the same folder again.
        Bundle state = new Bundle();
        // State is saved into the bundle, and a new MainActivity is built from it, without the
        // taps that open() makes.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state);
        MainActivity turned = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        // Idling delivers the reloaded list; a count of 1 shows that the restored screen reopened
        // the Cut videos list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) turned.findViewById(R.id.list_video)).getAdapter().getItemCount());
    }

    @Test
    public void frameFoldersOpenTheirFramesAndBackGivesTheTools() throws Exception {
        // Extracted frames are kept in a folder per clip, here "clip", with two images.
        File folder = new File(MediaFileUtils.extractFrameDir, "clip");
        image(folder, "frame1.jpg");
        image(folder, "frame2.jpg");

        MainActivity main = open("Extracted frames");
        // A folder row is titled with the folder's name and has no popup menu.
        assertEquals("clip", ((TextView) row(main, 0).findViewById(R.id.folder_title)).getText().toString());
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.popup_menu).getVisibility());
        row(main, 0).performClick();

        Intent frames = shadowOf(main).getNextStartedActivity();
        // The frames screen gets the folder through "save_file_path"; built from that intent, its
        // grid shows both images.
        assertEquals(folder.getPath(), frames.getStringExtra("save_file_path"));
        ExtractedFrameActivity grid = Robolectric.buildActivity(ExtractedFrameActivity.class, frames).setup().get();
        assertEquals(2, ((RecyclerView) grid.findViewById(R.id.frame_recycle)).getAdapter().getItemCount());

        // Back gives the tools and the videos again.
        main.onBackPressed();
        // "Play" is the tool list's first entry again, and the videos are visible with My
        // creations hidden.
        assertEquals("Play", ((ListView) main.findViewById(R.id.tool_list)).getAdapter().getItem(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.video_list).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.creations_container).getVisibility());
    }

    @Test
    public void gifsOpenAndShare() throws Exception {
        // The GIF is made in createGifDir, where the GIFs list reads.
        File gif = gif("party.gif");

        MainActivity main = open("GIFs");
        row(main, 0).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(GifPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // A GIF row opens GifPreviewActivity with the path in "file_path".
        assertEquals(gif.getPath(), preview.getStringExtra("file_path"));

        menu(row(main, 0), R.id.popup_song_share);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI under MediaFileUtils.authority, with type image/gif.
        assertEquals(MediaFileUtils.authority, stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/party.gif"));
    }

    @Test
    public void aDeletedGifLeavesItsFolderAndTheList() throws Exception {
        File first = gif("first.gif");
        gif("second.gif");
        MainActivity main = open("GIFs");
        RecyclerView list = main.findViewById(R.id.list_video);
        // The test does not fix the order of the two GIFs, so it finds first.gif's row by its
        // title.
        int index = ((TextView) row(main, 0).findViewById(R.id.folder_title)).getText().equals("first.gif") ? 0 : 1;

        menu(row(main, index), R.id.popup_song_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();

        assertFalse(first.exists());
        // The row leaves the list as well as the disk.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aThumbnailDeletedInItsPreviewLeavesTheGrid() throws Exception {
        File folder = new File(MediaFileUtils.videoThumbnailDir);
        image(folder, "thumb1.jpg");
        image(folder, "thumb2.jpg");
        // The .nomedia file is not listed: two images give a count of 2.
        new File(folder, ".nomedia").createNewFile();

        MainActivity main = open("Video thumbnails");
        RecyclerView grid = main.findViewById(R.id.list_video);
        assertEquals(2, grid.getAdapter().getItemCount());
        row(main, 1).performClick();

        Intent preview = shadowOf(main).getNextStartedActivity();
        // The preview is told that it came from the thumbnail list.
        assertEquals(IntentExtraKeys.videoThumbnail, preview.getStringExtra(IntentExtraKeys.fromWhereKey));
        FramePreviewActivity framePreview = Robolectric.buildActivity(FramePreviewActivity.class, preview).setup().get();
        // Takes the file at index 1 of FramePreviewActivity.listFrames, the same position as the
        // tapped row.
        File shown = new File(FramePreviewActivity.listFrames(folder.getPath()).get(1));
        framePreview.findViewById(R.id.delete_frame).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();

        assertFalse(shown.exists());
        // Deleting in the preview also shrinks the grid of the already open main screen, without
        // reopening the list.
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    /**
     * The start with My creations tapped and then the kind of saved outputs, its list loaded.
     */
    private static MainActivity open(String kind) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.tool_list), "My creations");
        tap(main.findViewById(R.id.tool_list), kind);
        // The AsyncTask already ran at once through setUp's executor; idling delivers its result
        // so that the rows exist.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Runs a job of ProgressActivity on a new clip with the extras that its tool screen sends, and
     * returns the file that it makes, known to the retriever.
     */
    private static File job(Intent extras, String name) throws Exception {
        // A 2 s clip in Movies; "video_duration" 2000 below is that length in milliseconds.
        File clip = TestMedia.makeClip(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "clip.mp4", 2, 160, 120);
        // Copying the extras keeps the tool's own keys, and the shared keys are added on top.
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), ProgressActivity.class)
                .putExtra("file_name", name).putExtra("file_path", clip.getPath()).putExtra("video_duration", 2000);
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, intent).setup().get();
        // The job's ffmpeg work must finish before the started intent is read.
        TestMedia.waitForFfmpeg();
        // Once the job is done, only its output is kept.
        clip.delete();
        // The job's finishing intent carries the output in "play_path".
        File output = new File(shadowOf(progress).getNextStartedActivity().getStringExtra("play_path"));
        TestMedia.register(output);
        return output;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.video_title)).getText().toString();
    }

    private static void rename(View row, String name) {
        menu(row, R.id.rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.file_name)).setText(name);
        rename.findViewById(R.id.ok_btn).performClick();
        // Idling lets the renamed list refresh before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(MainActivity main, int position) {
        // Only laid-out rows have a view holder; these lists are short enough that the rows asked
        // for are on screen.
        return ((RecyclerView) main.findViewById(R.id.list_video)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens the row's menu and chooses the item.
     */
    private static void menu(View row, int item) {
        // Tapping the row's menu button shows a PopupMenu; its click listener is then called with
        // the item, as a user's choice would be.
        row.findViewById(R.id.popup_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private static void tap(ListView list, String item) {
        // Matches entries with equals and clicks by position; an absent entry fails with
        // AssertionError naming it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(item)) {
                // No view is passed, and the id given is the position.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    private static void image(File folder, String name) throws Exception {
        folder.mkdirs();
        // One 160x120 test frame; ffmpeg picks the image format from the name's extension.
        TestMedia.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120", "-frames:v", "1",
                new File(folder, name).getPath());
    }

    private static File gif(String name) throws Exception {
        File gif = new File(MediaFileUtils.createGifDir, name);
        gif.getParentFile().mkdirs();
        // A 1 s animated GIF at 5 fps and 80x60.
        TestMedia.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=80x60:rate=5", "-t", "1", gif.getPath());
        return gif;
    }
}
