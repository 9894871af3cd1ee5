/*
 * start prepares external storage and starts the Backend and PublicWeb, then hands each screen it
 * reaches to show. show prints the visible texts of the screen and of any showing dialog through
 * printTexts, then draws both into one bitmap and writes it as a PNG. On the agree path AppHost
 * grants the welcome screen's permission request, waits for the next started activity and builds
 * it.
 */
package com.obvonor.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvonor.stub.backend.Backend;
import com.obvonor.stub.host.PublicWeb;
import com.obvonor.tools.activity.RNOWelcomeActivity;
import com.obvonor.tools.filebatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): launches the app as the host would, prints the texts on screen and
 * saves a PNG of each screen under target/. With -Dagree=true it taps "agree" on the agreement
 * dialog and follows the start to the main screen. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File storage = android.os.Environment.getExternalStorageDirectory();
        for (String name : new String[]{"IMG_0001.jpg", "IMG_0002.jpg", "notes.txt"}) {
            // Empty files and a folder give the main screen entries to list.
            new File(storage, name).createNewFile();
        }
        new File(storage, "Pictures").mkdirs();
        // Robolectric's native runtime sets up its JNI class table on the first native decode; when
        // that is two of ImageLoader's threads at once (the main screen's thumbnails), the JVM aborts.
        // One decode here, on the main thread, sets it up first.
        BitmapFactory.decodeFile(new File(storage, "IMG_0001.jpg").getPath());
        Backend.start();
        PublicWeb.start();
        Activity welcome = Robolectric.buildActivity(RNOWelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        show("welcome", welcome);
        // Boolean.getBoolean reads the system property agree, so without -Dagree=true only the
        // welcome screen is recorded.
        if (!Boolean.getBoolean("agree")) {
            return;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) dialog.findViewById(R.id.accb_agree)).setChecked(true);
        dialog.findViewById(R.id.tv_agree).performClick();
        AppHost.grantRequestedPermissions(welcome);
        // Allows 40 s for the start to reach its next screen.
        android.content.Intent started = AppHost.awaitStarted(welcome, 40000);
        if (started == null) {
            // When nothing started, the welcome screen is recorded again.
            show("welcome (no next screen)", welcome);
            return;
        }
        Activity next = AppHost.launch(started);
        ShadowLooper.idleMainLooper();
        show("main", next);
    }

    private static void show(String name, Activity activity) throws Exception {
        System.out.println("== screen: " + name + " (" + activity.getClass().getSimpleName() + ")");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed is left out of both the printed texts and the image.
        View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogView != null) {
            System.out.println("-- dialog:");
            printTexts(dialogView);
        }
        int w = 1080, h = 1920;
        // The window is measured and laid out at a fixed 1080 × 1920 so it draws at that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogView != null) {
            // The dialog gets 90% of the width (972 px) and at most the full height, then is drawn
            // 54 px in from the left, which centres it, and centred vertically over the screen.
            dialogView.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            dialogView.layout(0, 0, dialogView.getMeasuredWidth(), dialogView.getMeasuredHeight());
            canvas.translate(w / 20f, (h - dialogView.getMeasuredHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // Only the first word of the name goes into the file name, so "welcome (no next screen)"
        // overwrites screen-welcome.png.
        File out = new File("target/screen-" + name.split(" ")[0] + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("saved " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts print; empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
