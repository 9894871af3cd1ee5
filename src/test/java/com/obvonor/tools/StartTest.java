/*
 * Tests the start with a new Backend and PublicWeb for each test: the agreement dialog, the main
 * screen's file list, the version gate's update prompt and download, browsing and selecting files
 * for a batch rename, the rating prompt and the return to welcome. launchAndAgree and AppHost act
 * for the user and the system. Files in storage, the agreement flag and the server config are set
 * before the screen that reads them is built. Waits poll the main looper against wall-clock
 * limits, since config and downloads finish on other threads.
 */
package com.obvonor.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obvonor.stub.backend.Backend;
import com.obvonor.stub.host.PublicWeb;
import com.obvonor.tools.activity.RNOFileBatchActivity;
import com.obvonor.tools.activity.RNOFileSortActivity;
import com.obvonor.tools.activity.RNOWelcomeActivity;
import com.obvonor.tools.filebatch.R;
import com.obvonor.tools.model.FileRenameModel;
import com.garrolix.libs.android.plugins.utils.EncryptedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

/** The start: welcome, agreement, config, version gate, splash, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The per-test Backend, whose store config and files the version test changes before the start
     * reads them.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        PublicWeb.start();
    }

    private RNOWelcomeActivity launchAndAgree() {
        // setup() runs through resume, by which point the agreement dialog is the latest dialog.
        RNOWelcomeActivity welcome = Robolectric.buildActivity(RNOWelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.accb_agree)).setChecked(true);
        dialog.findViewById(R.id.tv_agree).performClick();
        // Agreeing makes the welcome screen request permissions; granting them lets the start go
        // on.
        AppHost.grantRequestedPermissions(welcome);
        return welcome;
    }

    @Test
    public void agreeingLeadsToTheMainScreenListingStorage() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "Photos").mkdirs();
        new File(storage, "a.txt").createNewFile();

        RNOWelcomeActivity welcome = launchAndAgree();
        // Allows 40 s for the steps after agreeing to reach the main screen.
        Intent next = AppHost.awaitStarted(welcome, 40000);
        assertNotNull("the start never reached the main screen", next);
        assertEquals(RNOFileBatchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertTrue(((RNOApp) RuntimeEnvironment.getApplication()).isAccepted());

        Activity main = AppHost.launch(next);
        RecyclerView list = main.findViewById(R.id.rv_files);
        // Three rows: the ".." row that the browse test sees at position 0, plus Photos and a.txt.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void decliningTheAgreementClosesTheApp() {
        RNOWelcomeActivity welcome = Robolectric.buildActivity(RNOWelcomeActivity.class).setup().get();
        // Tapping disagree finishes the welcome screen and leaves the agreement unaccepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree).performClick();
        assertTrue(welcome.isFinishing());
        assertTrue(!((RNOApp) RuntimeEnvironment.getApplication()).isAccepted());
    }

    @Test
    public void aMinimumVersionAboveTheAppsShowsTheUpdatePrompt() throws Exception {
        // Recognisable bytes, so the saved file can be compared byte for byte with what the server
        // served.
        byte[] apk = "PK-update-9.0.0".getBytes("UTF-8");
        backend.store.files.put("/files/update.apk", apk);
        // Both versions at 9.0.0 put the minimum above the app's own, the case the update prompt
        // is for.
        backend.store.config.put("min_version", "9.0.0");
        backend.store.config.put("current_version", "9.0.0");
        RNOWelcomeActivity welcome = launchAndAgree();
        AlertDialog prompt = null;
        // Polls up to 400 rounds of 50 ms (about 20 s) for a showing AlertDialog, since the config
        // arrives asynchronously after agreeing.
        for (int i = 0; i < 400 && prompt == null; i++) {
            ShadowLooper.idleMainLooper();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof AlertDialog && latest.isShowing()) {
                prompt = (AlertDialog) latest;
            }
            Thread.sleep(50);
        }
        assertNotNull("no update prompt", prompt);
        assertEquals("有新版本，请更新", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // While the prompt is up the start must not go on: no next screen within 500 ms.
        assertNull(AppHost.awaitStarted(welcome, 500));

        // OK downloads the server's apk_url and opens it
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Under the Downloads public folder, which TestRNOApp places inside external storage.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "garrolix/apks");
        // The welcome screen finishes once the download is opened, so its finishing ends the wait,
        // at most 200 × 50 ms.
        for (int i = 0; i < 200 && !welcome.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        File[] saved = dir.listFiles();
        // Exactly one file, holding the served bytes.
        assertEquals(1, saved.length);
        assertArrayEquals(apk, java.nio.file.Files.readAllBytes(saved[0].toPath()));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void theMainScreenBrowsesSelectsAndStartsTheRename() throws Exception {
        // The stored agreement flag lets the main screen open directly instead of sending the user
        // back to welcome.
        EncryptedPrefs.getInstance(RuntimeEnvironment.getApplication()).putBoolean("APP_USER_AGREEMENT", true);
        File dir = new File(Environment.getExternalStorageDirectory(), "Docs");
        dir.mkdirs();
        // b.txt is created first yet listed after a.txt, so the list is sorted by name, not
        // creation.
        new File(dir, "b.txt").createNewFile();
        new File(dir, "a.txt").createNewFile();
        RNOFileBatchActivity main = Robolectric.buildActivity(RNOFileBatchActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_files);
        int before = list.getAdapter().getItemCount();
        click(list, 1); // "..", then "Docs"
        assertEquals(3, list.getAdapter().getItemCount()); // "..", a.txt, b.txt
        // Selects b.txt, then a.txt.
        click(list, 2);
        click(list, 1);
        ((TextView) main.findViewById(R.id.et_name)).setText("doc_");
        ((TextView) main.findViewById(R.id.et_ext)).setText(".md");
        main.findViewById(R.id.btn_batch_rename).performClick();

        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(RNOFileSortActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("action", 0));
        assertEquals("doc_", intent.getStringExtra("namePattern"));
        assertEquals(".md", intent.getStringExtra("ext"));
        @SuppressWarnings("unchecked")
        ArrayList<FileRenameModel> models = (ArrayList<FileRenameModel>) intent.getSerializableExtra("fileRenameModels");
        // The models come in list order, not tap order: a.txt is first though b.txt was tapped
        // first.
        assertEquals(2, models.size());
        assertEquals("a.txt", models.get(0).getFileName());

        main.onBackPressed();
        // Back leaves Docs, so the list has the root's row count again.
        assertEquals(before, list.getAdapter().getItemCount());
    }

    private static void click(RecyclerView list, int position) {
        // A measure and layout pass is needed before findViewHolderForAdapterPosition finds a
        // holder; without it the lookup returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theRatingPromptStaysAwayOnceTheUserWentToRate() {
        RNOApp app = (RNOApp) RuntimeEnvironment.getApplication();
        // Ads enabled, agreement accepted and a use count of 8 make the sort screen show the
        // rating prompt on start.
        app.setAdsEnabled(true);
        EncryptedPrefs prefs = EncryptedPrefs.getInstance(app);
        prefs.putBoolean("APP_USER_AGREEMENT", true, false);
        prefs.putInt("KEY_USE_COUNT", 8, false);
        ActivityController<RNOFileSortActivity> sort = Robolectric.buildActivity(RNOFileSortActivity.class).setup();
        ShadowLooper.idleMainLooper();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.zchpgn), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // the positive button is "yes", which opens the store
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        prefs.putInt("KEY_USE_COUNT", 16, false);
        // Resuming with a higher use count would show the prompt a second time unless going to
        // rate was remembered; exactly one shown dialog carries its message.
        sort.pause().resume();
        ShadowLooper.idleMainLooper();
        String rate = app.getString(R.string.zchpgn);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(android.R.id.message) instanceof TextView
                && rate.contentEquals(((TextView) d.findViewById(android.R.id.message)).getText())).count());
    }

    @Test
    public void anUnacceptedUserIsSentBackToTheWelcomeScreen() {
        // No agreement is stored in this test, so the main screen sends the user to the welcome
        // screen and finishes.
        RNOFileBatchActivity main = Robolectric.buildActivity(RNOFileBatchActivity.class).setup().get();
        assertEquals(RNOWelcomeActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
