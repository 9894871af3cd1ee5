package com.garrolix.libs.android.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolix.libs.android.common.imagepicker.activity.BaseFilePickActivity;
import com.garrolix.libs.android.common.model.FileItem;
import com.garrolix.libs.android.plugins.activity.AdAlbumPickerActivity;
import com.garrolix.libs.android.plugins.utils.AlbumPickerProvider;
import com.obvonor.tools.filebatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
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
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
            }
        }
        older.setLastModified(1_000_000L);
        Files.write(new File(dir, "notes.txt").toPath(), "x".getBytes());

        AlbumPickerProvider provider = new AlbumPickerProvider();
        CompletableFuture<FileItem[]> picked = new CompletableFuture<>();
        provider.setCallback((success, pickFolder, items) -> picked.complete(success ? items : null));
        provider.startPickInternal(caller, 1, BaseFilePickActivity.IMAGE_EXTENSIONS, dir.getAbsolutePath(), null);
        ShadowActivity.IntentForResult sent = shadowOf(caller).getNextStartedActivityForResult();

        AdAlbumPickerActivity picker = Robolectric.buildActivity(AdAlbumPickerActivity.class, sent.intent).setup().get();
        picker.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView files = picker.findViewById(R.id.rv_files);
        Waits.until(() -> files.getAdapter().getItemCount() == 2);
        files.measure(0, 0);
        files.layout(0, 0, 600, 800);
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.btn_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        provider.onActivityResult(sent.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        FileItem[] items = picked.get(10, TimeUnit.SECONDS);
        assertEquals(1, items.length);
        assertEquals(Uri.fromFile(newer), items[0].getUri());
    }
}
