/*
 * Drives the album picker, its loading dialog and the media file source under Robolectric. The
 * picker test goes from caller to AlbumPickerProvider to AdAlbumPickerActivity and back. The
 * intent the provider starts launches the picker, a tap selects a row and OK sets the result.
 * Handing that result to the provider then completes the callback future. The media test serves
 * fake media store rows through MediaRows and reads what FileSourceImpl lists.
 */
package com.garrolix.libs.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolix.libs.android.common.callback.ListCallback;
import com.garrolix.libs.android.common.filepicker.model.FileFolder;
import com.garrolix.libs.android.common.filepicker.presenter.FileSourceImpl;
import com.garrolix.libs.android.common.filepicker.type.FileType;
import com.garrolix.libs.android.common.imagepicker.activity.BaseFilePickActivity;
import com.garrolix.libs.android.common.model.FileItem;
import com.garrolix.libs.android.plugins.activity.AdAlbumPickerActivity;
import com.garrolix.libs.android.plugins.utils.AlbumPickerProvider;
import com.obvonor.tools.filebatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlbumPickerActivityTest {

    /** The feedback page's picker: the images of a folder are listed, the one tapped comes back. */
    @Test
    public void listsTheFolderImagesAndReturnsThePickedOne() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(caller.getFilesDir(), "album");
        dir.mkdirs();
        File older = new File(dir, "a.png"), newer = new File(dir, "b.jpg");
        for (File f : new File[]{older, newer}) {
            try (FileOutputStream os = new FileOutputStream(f)) {
                // Real 8x8 PNG bytes go under both names, so both files decode as images whatever
                // their extension.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
            }
        }
        // Moves a.png far into the past so b.jpg is the newer file; tapping adapter position 0
        // must then return b.jpg.
        older.setLastModified(1_000_000L);
        // A non-image file in the same folder, which the extension filter must keep out of the
        // expected count of 2.
        Files.write(new File(dir, "notes.txt").toPath(), "x".getBytes());

        AlbumPickerProvider provider = new AlbumPickerProvider();
        CompletableFuture<FileItem[]> picked = new CompletableFuture<>();
        provider.setCallback((success, pickFolder, items) -> picked.complete(success ? items : null));
        // Under Robolectric, starting the pick only records the intent; the test fetches it next
        // and builds the picker from it.
        provider.startPickInternal(caller, 1, BaseFilePickActivity.IMAGE_EXTENSIONS, dir.getAbsolutePath(), null);
        ShadowActivity.IntentForResult sent = shadowOf(caller).getNextStartedActivityForResult();

        AdAlbumPickerActivity picker = Robolectric.buildActivity(AdAlbumPickerActivity.class, sent.intent).setup().get();
        // Grants storage permission directly with request code 1, instead of going through a
        // system prompt.
        picker.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView files = picker.findViewById(R.id.rv_files);
        // Listing happens off the test thread, so the test polls until both images are in the
        // adapter.
        Waits.until(() -> files.getAdapter().getItemCount() == 2);
        // RecyclerView creates view holders only after a measure and layout pass; without one,
        // findViewHolderForAdapterPosition returns null.
        files.measure(0, 0);
        files.layout(0, 0, 600, 800);
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.btn_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Nothing delivers the result to the provider here, so the test passes the picker's result
        // code and intent to it by hand, which completes picked.
        provider.onActivityResult(sent.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        FileItem[] items = picked.get(10, TimeUnit.SECONDS);
        assertEquals(1, items.length);
        assertEquals(Uri.fromFile(newer), items[0].getUri());
    }

    /** A task's onBegin puts the loading dialog up and its onComplete takes it down. */
    @Test
    public void loadingDialogIsUpFromBeginToComplete() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdAlbumPickerActivity.class);
        AdAlbumPickerActivity picker = Robolectric.buildActivity(AdAlbumPickerActivity.class, intent).setup().get();

        // onBegin and onComplete are called directly, not from a running task.
        picker.onBegin();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        picker.onComplete();
        assertFalse(dialog.isShowing());
    }

    /**
     * A media store row that is no image, video or audio, such as a PDF, is listed as a plain file,
     * with its time in milliseconds.
     */
    @Test
    public void mediaStoreDocumentRowIsAPlainFile() throws Exception {
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "_data", "mime_type", "_display_name", "_size", "date_modified", "media_type"});
        // media_type 0 is none of image, video or audio. date_modified is in seconds, and the
        // expected 1700000000000 is that value times 1000.
        rows.addRow(new Object[]{7L, "/sdcard/Download/a.pdf", "application/pdf", "a.pdf", 100L, 1700000000L, 0});
        MediaRows.serve(rows);
        CompletableFuture<List<FileFolder>> listed = new CompletableFuture<>();
        // The application is cast because FileSourceImpl takes a CommonApplication, so the test
        // run must use that application class.
        new FileSourceImpl((CommonApplication) RuntimeEnvironment.getApplication(), new ListCallback() {
            public void onListLoaded(List<FileFolder> result) { listed.complete(result); }
            public void onBegin() { }
            public void onComplete() { }
        }).loadMediaFiles(null);

        // The single row must land as the first file of the first folder.
        com.garrolix.libs.android.common.filepicker.model.FileItem item = listed.get(10, TimeUnit.SECONDS).get(0).getFiles().get(0);
        assertEquals("a.pdf", item.getName());
        assertEquals(FileType.FILE, item.getType());
        assertEquals(1700000000000L, item.getDateModified());
    }
}
