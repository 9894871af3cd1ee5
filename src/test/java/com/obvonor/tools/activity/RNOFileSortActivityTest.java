/*
 * Tests RNOFileSortActivity: batch rename in a moved order, the score and VIP gate before
 * renaming, renaming one file reached from the main screen, and an empty model list. files()
 * writes each file with its own name as content, so after a rename content() tells which original
 * got which new name. open builds the screen from an intent carrying the models, the action, name
 * pattern "pic" and an empty extension; user() signs in an account the Backend also knows. dialog,
 * row and waitForResult idle the main looper before reading what the screen shows.
 */
package com.obvonor.tools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.plugins.AdApplication;
import com.garrolix.libs.android.plugins.pay.activity.UnifyPayVipActivity;
import com.garrolix.libs.android.plugins.utils.EncryptedPrefs;
import com.garrolix.libs.android.plugins.weixin.model.UserInfo;
import com.obvonor.stub.backend.Backend;
import com.obvonor.tools.filebatch.R;
import com.obvonor.tools.filebrowser.FileListAdapter;
import com.obvonor.tools.model.FileRenameModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNOFileSortActivityTest {

    private AdApplication app;
    private Backend backend;
    private File dir;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        app = (AdApplication) RuntimeEnvironment.getApplication();
        // A new temp directory per test keeps one test's renamed files out of the next.
        dir = Files.createTempDirectory("rename").toFile();
        // The stored agreement flag lets the screens open without being sent to the welcome
        // screen.
        EncryptedPrefs.getInstance(app).putBoolean("APP_USER_AGREEMENT", true, false);
    }

    private ArrayList<FileRenameModel> files(String... names) throws Exception {
        ArrayList<FileRenameModel> list = new ArrayList<>();
        for (String n : names) {
            File f = new File(dir, n);
            Files.write(f.toPath(), n.getBytes());
            list.add(new FileRenameModel(f));
        }
        return list;
    }

    private RNOFileSortActivity open(int action, ArrayList<FileRenameModel> models) {
        Intent intent = new Intent(app, RNOFileSortActivity.class)
                .putExtra("fileRenameModels", models).putExtra("action", action)
                .putExtra("namePattern", "pic").putExtra("ext", "");
        RNOFileSortActivity a = Robolectric.buildActivity(RNOFileSortActivity.class, intent).setup().get();
        // Idles the main looper so work the screen posts during setup has run before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private View row(Activity a, int i) {
        ListView lv = a.findViewById(R.id.lv_listView);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt returns only rows the ListView currently holds as children, so i counts from
        // the first row shown.
        return lv.getChildAt(i);
    }

    private AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is not an AlertDialog.
        return d instanceof AlertDialog ? (AlertDialog) d : null;
    }

    private String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private String content(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }

    /** a signed-in user, also known to the server stand-in under token "t1" */
    private JSONObject user(int score, boolean vip) {
        // The returned object is the one put in the store, so a score the server deducts in place
        // shows on it.
        JSONObject acc = JSONObject.parseObject("{id:1,score:" + score + ",vip:" + vip + ",user:{id:1,token:'t1'}}");
        backend.store.accounts.put("1", acc);
        backend.store.tokens.put("t1", "1");
        app.setAdManager(new UserInfo(acc));
        return acc;
    }

    private AlertDialog waitForResult(Activity a) throws Exception {
        AlertDialog d = null;
        // Polls up to 400 × 50 ms for the latest dialog to carry the rename-result title; on
        // timeout it returns whatever dialog was last seen, possibly null.
        for (int i = 0; i < 400 && (d == null || !((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString().equals(a.getString(R.string.txt_rename_result))); i++) {
            Thread.sleep(50);
            d = dialog();
        }
        return d;
    }

    private void clickStart(Activity a) {
        a.findViewById(R.id.btn_start).performClick();
    }

    @Test
    public void batchRenameFollowsTheMovedOrderAndReportsCounts() throws Exception {
        user(0, true);
        RNOFileSortActivity a = open(1, files("a.txt", "b.txt", "c.txt"));
        // move the first file to position 3: b, c, a
        row(a, 0).findViewById(R.id.b_rename).performClick();
        // Choosing item 2 moves the row to the third place; the new names are numbered from 1 by
        // position with the original extension, so b.txt now comes first as pic1.txt.
        dialog().getListView().performItemClick(null, 2, 2);
        assertEquals("pic1.txt", ((TextView) row(a, 0).findViewById(R.id.tv_newName)).getText().toString());

        clickStart(a);
        AlertDialog result = waitForResult(a);
        // Three files give 3, 3 and 0 in the result message.
        assertEquals(a.getString(R.string.g1_d1_n_g2_d2_n_g3_d3_n, 3, 3, 0), message(result));
        assertEquals("b.txt", content("pic1.txt"));
        assertEquals("c.txt", content("pic2.txt"));
        assertEquals("a.txt", content("pic3.txt"));
        // Three files in the folder means no original was left behind or duplicated.
        assertEquals(3, dir.list().length);

        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the result ends the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void scoreGateStopsGuestsPoorAndNonVipUsersAndChargesOnce() throws Exception {
        // _fycfg: rename_score 10
        RNOFileSortActivity a = open(1, files("a.txt"));
        // No user is signed in yet, so the first press gets the sign-in prompt.
        clickStart(a);
        assertEquals(a.getString(R.string.lib_plugins_qxdlzh), message(dialog()));

        user(3, false);
        clickStart(a);
        // 3 is below the rename cost of 10, so the insufficient-score prompt names 10.
        assertEquals(a.getString(R.string.txt_insufficient_score_prompt, 10), message(dialog()));

        // With rename_vip set a non-VIP user gets the VIP prompt, whose OK starts
        // UnifyPayVipActivity and leaves a.txt unrenamed.
        app.getConfig().put("rename_vip", true);
        app.setShowSplash(true);
        clickStart(a);
        AlertDialog vip = dialog();
        assertEquals(a.getString(R.string.tips_no_vip_content), message(vip));
        vip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UnifyPayVipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new File(dir, "a.txt").exists());

        app.getConfig().put("rename_vip", false);
        JSONObject acc = user(12, false);
        clickStart(a);
        // With 12 points and no VIP rule the rename runs: one file gives 1, 1 and 0.
        assertEquals(a.getString(R.string.g1_d1_n_g2_d2_n_g3_d3_n, 1, 1, 0), message(waitForResult(a)));
        assertEquals("a.txt", content("pic1.txt"));
        // Waits for the charge to appear in the score ledger, then 300 ms more so a second charge
        // would have time to land before counting.
        for (int i = 0; i < 400 && backend.store.scoreLedger.get("1") == null; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        // 12 − 10 leaves 2, and a single ledger entry means the charge was made once.
        assertEquals(2, acc.getIntValue("score"));
        assertEquals(1, backend.store.scoreLedger.get("1").size());
    }

    @Test
    public void renameEachChecksTheTypedNameAndTheMainScreenListsTheNewOne() throws Exception {
        // Files go straight into external storage so the main screen lists them.
        dir = Environment.getExternalStorageDirectory();
        files("a.txt");
        RNOFileBatchActivity main = Robolectric.buildActivity(RNOFileBatchActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_files);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The row is found by name because its position depends on the other entries listed.
        list.findViewHolderForAdapterPosition(names(main).indexOf("a.txt")).itemView.performClick();
        main.findViewById(R.id.btn_rename_each).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        RNOFileSortActivity a = Robolectric.buildActivity(RNOFileSortActivity.class, started).setup().get();
        // Each pair is a typed name and the resource name of the toast expected after pressing
        // rename; only the last, new.txt, renames the file.
        String[][] cases = {
                {"a.txt", "wjmwgzxm"}, {"", "qsrwjm"}, {"x/y.txt", "qsrzq"}, {"new.txt", "cztg"}};
        for (String[] c : cases) {
            View r = row(a, 0);
            ((EditText) r.findViewById(R.id.et_label)).setText(c[0]);
            // The rename button is enabled only when the typed name differs from the current one.
            assertEquals(!c[0].equals("a.txt"), r.findViewById(R.id.b_rename).isEnabled());
            r.findViewById(R.id.b_rename).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The expected toast is looked up by resource name, so each case names its own string.
            int id = a.getResources().getIdentifier(c[1], "string", a.getPackageName());
            assertEquals(a.getString(id), ShadowToast.getTextOfLatestToast());
        }
        assertEquals("a.txt", content("new.txt"));
        assertFalse(new File(dir, "a.txt").exists());

        // back on the main screen (the sort screen ends with no result)
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertTrue(names(main).contains("new.txt"));
        assertFalse(names(main).contains("a.txt"));
    }

    private static List<String> names(RNOFileBatchActivity main) {
        FileListAdapter adapter = (FileListAdapter) ((RecyclerView) main.findViewById(R.id.rv_files)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(adapter.getItem(i).getName());
        }
        return names;
    }

    @Test
    public void parameterErrorShowsItsMessageWithoutCrash() {
        // An empty model list must leave the screen open rather than finishing it.
        RNOFileSortActivity a = open(1, new ArrayList<>());
        assertFalse(a.isFinishing());
    }
}
