/*
 * Covers DocumentPicker's round trip. startPick sends an ACTION_OPEN_DOCUMENT intent, and the test
 * builds the intent a document screen would return. onActivityResult turns the returned URIs into
 * FileItems and hands them to the callback. URIs can come back as clip data, as the data URI or as
 * both, and a URI in both must count once. Media store URIs are answered by MediaRows, so the test
 * controls the columns they report.
 */
package com.garrolix.libs.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;

import com.garrolix.libs.android.common.filepicker.DocumentPicker;
import com.garrolix.libs.android.common.model.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DocumentPickerTest {

    @Test
    public void turnsThePickedDocumentsIntoFileItems() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File a = new File(activity.getFilesDir(), "a.txt"), b = new File(activity.getFilesDir(), "b.png");
        Files.write(a.toPath(), "hello".getBytes());
        // Twelve zero bytes are not a PNG, so the image/png asserted later can only come from the
        // .png name.
        Files.write(b.toPath(), new byte[12]);
        CompletableFuture<FileItem[]> picked = new CompletableFuture<>();
        DocumentPicker picker = new DocumentPicker();
        picker.setCallback((success, pickFolder, items) -> picked.complete(success ? items : null));

        picker.startPick(activity, new String[]{"text/plain", "image/*"}, 0);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, sent.intent.getAction());
        // Multiple selection is on, which the two-item clip below depends on.
        assertTrue(sent.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Intent result = new Intent();
        // The clip label is empty; only the item URIs matter, and a.txt, added first, must come
        // back first.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(a));
        clip.addItem(new ClipData.Item(Uri.fromFile(b)));
        result.setClipData(clip);
        assertTrue(picker.onActivityResult(sent.requestCode, Activity.RESULT_OK, result));

        FileItem[] items = picked.get(10, TimeUnit.SECONDS);
        assertEquals(2, items.length);
        assertEquals(Uri.fromFile(a), items[0].getUri());
        // 5 is the byte length of "hello".
        assertEquals(5, items[0].toJson().getLongValue("length"));
        assertEquals("image/png", items[1].toJson().getString("mimeType"));
    }

    /** A single pick that comes back both as the data and in the clip data is one document. */
    @Test
    public void aDocumentInDataAndClipIsPickedOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File a = new File(activity.getFilesDir(), "a.txt");
        Files.write(a.toPath(), "hello".getBytes());
        CompletableFuture<FileItem[]> picked = new CompletableFuture<>();
        DocumentPicker picker = new DocumentPicker();
        picker.setCallback((success, pickFolder, items) -> picked.complete(success ? items : null));
        picker.startPick(activity, new String[]{"text/plain"}, 0);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();

        // The same URI is both the data and the only clip item; one FileItem is expected, not two.
        Intent result = new Intent().setData(Uri.fromFile(a));
        result.setClipData(ClipData.newRawUri("", Uri.fromFile(a)));
        assertTrue(picker.onActivityResult(sent.requestCode, Activity.RESULT_OK, result));

        FileItem[] items = picked.get(10, TimeUnit.SECONDS);
        assertEquals(1, items.length);
        assertEquals(Uri.fromFile(a), items[0].getUri());
    }

    /** A media store image keeps its modification time in milliseconds, like a plain file. */
    @Test
    public void aMediaStoreImageHasItsTimeInMilliseconds() throws Exception {
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "_data", "_display_name", "_size", "date_modified", "mime_type"});
        // date_modified is in seconds here; the final assertion expects it times 1000.
        rows.addRow(new Object[]{5L, "/sdcard/DCIM/p.jpg", "p.jpg", 12L, 1700000000L, "image/jpeg"});
        MediaRows.serve(rows);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CompletableFuture<FileItem[]> picked = new CompletableFuture<>();
        DocumentPicker picker = new DocumentPicker();
        picker.setCallback((success, pickFolder, items) -> picked.complete(success ? items : null));
        picker.startPick(activity, new String[]{"image/*"}, 1);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();

        // The URI is in the media authority that MediaRows answers. Its id 5 matches the row's
        // _id, although MediaRows returns the same rows for any query.
        Uri image = Uri.parse("content://media/external/images/media/5");
        assertTrue(picker.onActivityResult(sent.requestCode, Activity.RESULT_OK, new Intent().setData(image)));

        FileItem[] items = picked.get(10, TimeUnit.SECONDS);
        assertEquals("p.jpg", items[0].toJson().getString("name"));
        assertEquals(1700000000000L, items[0].toJson().getLongValue("lastModified"));
    }
}
