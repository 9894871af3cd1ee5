/*
 * Base activity that wraps alert dialogs, a loading dialog, icon toasts and snackbars behind short
 * show* calls. The resource-id variants resolve their strings and then hand off to a few core
 * methods. Every UI action passes through runOnUiSafe, which checks the isInactive flag that
 * onCreate clears and onDestroy sets again. The loading dialog is created in onCreate and
 * dismissed in onDestroy, and the Callback methods onBegin and onComplete show and hide it.
 * setTitle writes to a tv_title view if the layout has one, otherwise to the toolbar, otherwise to
 * the framework title.
 */
package com.garrolix.libs.android.common.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.garrolix.libs.android.common.CommonApplication;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.common.callback2.Callback;
import com.garrolix.libs.android.common.loading.LoadingDialog;
import com.garrolix.libs.android.common.resource.ResourceType;
import com.garrolix.libs.android.common.widgets.IconTextView;

import app.util.StringUtils;

public class BaseActivity extends AppCompatActivity implements Callback {

    protected boolean isInactive = true; // 为 true 时表示 Activity 尚未创建或已销毁
    /**
     * Looked up lazily by setTitle. If the layout has no R.id.tv_title it stays null, and each
     * setTitle call repeats the lookup.
     */
    protected TextView titleView = null;
    /**
     * Set only by initToolbar. setTitle falls back to it when there is no tv_title view.
     */
    protected Toolbar toolbar = null;
    /**
     * Created in onCreate before isInactive is cleared, so any action that runOnUiSafe lets
     * through already finds it non-null.
     */
    private LoadingDialog progressDialog = null;

    /**
     * Looks up a resource id by name at runtime. The enum constant's name is used as the resource
     * type, so ResourceType.id gives type "id". getIdentifier returns 0 when no such resource
     * exists.
     */
    public static int getResourceId(Context context, ResourceType resourceType, String name) {
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        int id = res.getIdentifier(name, resourceType.name(), pkg);
        return id;
    }

    /**
     * Any part whose text is empty is left off the dialog. The negative button receives the
     * "neutral" text and listener that showConfirmFull passes in. The dialog cannot be cancelled
     * with back or an outside touch, so it closes only through a button.
     */
    private void showAlertDialog(String title, String msg,
                                 String positiveButtonText,
                                 DialogInterface.OnClickListener listener,
                                 String negativeButtonText,
                                 DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!StringUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!StringUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        if (!StringUtils.isEmpty(positiveButtonText)) {
            builder.setPositiveButton(positiveButtonText, listener);
        }
        if (!StringUtils.isEmpty(negativeButtonText)) {
            builder.setNegativeButton(negativeButtonText, negativeListener);
        }
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The toolbar's up arrow ends here. Subclasses that override navigateBack or onBackPressed
     * therefore change what the arrow does too.
     */
    private void onNavClick(View v) {
        navigateBack();
    }

    /**
     * Reached only through runOnUiSafe, so onCreate has already created progressDialog.
     */
    private void showProgressDialog(String text) {
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    private void showToastView(String icon, String msg, int duration) {
        // duration is handed to setDuration and must be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast toast = new Toast(getApplicationContext());
        // The view is inflated with no parent, so the root's XML layout params are lost. The next
        // lines set them again as a square of the configured dimension on both sides.
        View view = LayoutInflater.from(this).inflate(R.layout.lib_common_toast, null);

        int toastSize = getResources().getDimensionPixelSize(R.dimen.lib_common_toast_size);
        view.setLayoutParams(new ViewGroup.LayoutParams(toastSize, toastSize));

        IconTextView iconTextView = view.findViewById(R.id.itv_icon);
        TextView contentTextView = view.findViewById(R.id.tv_tips);

        iconTextView.setText(icon);
        contentTextView.setText(msg);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * The snackbar attaches to the first available of: the given view, the window's content view,
     * or the decor view.
     */
    private void showSnackbarView(View attachView, String msg, int duration, String actionText, View.OnClickListener listener) {
        if (attachView == null) {
            attachView = findView(android.R.id.content);
        }

        Snackbar snackbar = Snackbar.make(attachView != null ? attachView : getWindow().getDecorView(),
                msg,
                duration);

        View snackbarView = snackbar.getView();

        // The snackbar's text view is found by its resource name because the id belongs to the
        // Material library. It is then allowed up to five lines of text.
        TextView textView = snackbarView.findViewById(getResourceId(this, ResourceType.id, "snackbar_text"));
        textView.setMaxLines(5);
        textView.setTextColor(getResources().getColor(R.color.lib_common_toolbar_text));
        snackbarView.setBackgroundResource(R.color.colorPrimary);
        // An action button is added only when actionText is non-empty, so a null or "" actionText
        // gives a plain message.
        if (StringUtils.isNotEmpty(actionText)) {
            snackbar.setAction(actionText, listener);
        }
        snackbar.show();
    }


    /**
     * Single-button alert with no listener. Passing a null neutral text through showConfirm leaves
     * out the second button.
     */
    public void showAlertRes(int titleRid, int contentRid, int actionRid) {
        showAlert(getString(titleRid), getString(contentRid), getString(actionRid), null);
    }

    public void showAlertResListener(int titleRid, int contentRid, int actionRid, DialogInterface.OnClickListener listener) {
        showConfirm(getString(titleRid), getString(contentRid), getString(actionRid), listener, null);
    }

    /**
     * The neutral text becomes a button with no listener, so pressing it only closes the dialog.
     */
    public void showConfirmRes(int titleRid, int contentRid, int actionRid,
                               DialogInterface.OnClickListener listener,
                               int neutralRid) {
        showConfirmFull(getString(titleRid),
                getString(contentRid),
                getString(actionRid),
                listener,
                getString(neutralRid),
                null);
    }

    public void showConfirmResFull(int titleRid, int contentRid, int actionRid,
                                   DialogInterface.OnClickListener listener,
                                   int neutralRid,
                                   DialogInterface.OnClickListener neutralListener) {
        showConfirmFull(getString(titleRid),
                getString(contentRid),
                getString(actionRid),
                listener,
                getString(neutralRid),
                neutralListener);
    }

    public void showAlert(final String title, final String content,
                          final String action,
                          final DialogInterface.OnClickListener listener) {
        showConfirm(title, content, action, listener, null);
    }

    public void showConfirm(final String title, final String content,
                            final String action,
                            final DialogInterface.OnClickListener listener,
                            final String neutralAction) {
        showConfirmFull(title, content, action, listener, neutralAction, null);
    }

    /**
     * Every alert and confirm variant ends here. The dialog is built on the UI thread and is
     * dropped silently if the activity is not active.
     */
    public void showConfirmFull(final String title, final String content, final String action,
                                final DialogInterface.OnClickListener listener,
                                final String neutralAction,
                                final DialogInterface.OnClickListener neutralListener) {
        runOnUiSafe(() -> {
            showAlertDialog(title, content, action, listener, neutralAction, neutralListener);
        });
    }

    /**
     * Unchecked cast where the caller picks T. If the Application is not of that type, a
     * ClassCastException is thrown where the result is assigned.
     */
    public <T extends CommonApplication> T getCommonApp() {
        return (T) getApplication();
    }

    public CommonApplication getApp() {
        return getCommonApp();
    }

    /**
     * Generic wrapper so callers can skip the cast. It returns null when the id is not in the
     * current layout.
     */
    public <T extends View> T findView(@IdRes int idRes) {
        return findViewById(idRes);
    }

    /**
     * Must be called after setContentView, with a layout that contains R.id.toolbar. The toolbar
     * title is cleared so that setTitle decides what is shown.
     */
    protected void initToolbar() {
        toolbar = findView(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener((v) -> {
            onNavClick(v);
        });
    }

    /**
     * WebViewActivity overrides onBackPressed to step back through page history first, and this
     * path follows that override.
     */
    protected void navigateBack() {
        onBackPressed();
    }

    /**
     * The action runs only while isInactive is false, between onCreate and onDestroy; other calls
     * are silently dropped. On the UI thread runOnUiThread runs the action at once, and from other
     * threads it is posted.
     */
    public void runOnUiSafe(Runnable runnable) {
        if (!isInactive) {
            runOnUiThread(runnable);
        }
    }


    /**
     * Uses the same default loading message as onBegin.
     */
    public void showProgress() {
        showProgressRes(R.string.lib_common_jzz);
    }

    /**
     * After onDestroy the action is dropped, but onDestroy has already dismissed the dialog
     * itself.
     */
    public void dismissProgress() {
        runOnUiSafe(() -> {
            progressDialog.dismiss();
        });
    }

    public void showProgressRes(int messageRid) {
        showProgressText(getString(messageRid));
    }

    public void showProgressText(final String text) {//显示提示信息
        runOnUiSafe(() -> {
            showProgressDialog(text);
        });
    }

    /**
     * The info, error, success and warning families differ only in the icon string given to
     * showIconToast. Without an explicit duration they use Toast.LENGTH_LONG.
     */
    public void showInfoRes(int messageRid) {
        showInfoResTime(messageRid, Toast.LENGTH_LONG);
    }

    public void showInfoResTime(int messageRid, int duration) {
        showInfoTime(getString(messageRid), duration);
    }

    public void showInfo(String info) {
        showInfoTime(info, Toast.LENGTH_LONG);
    }

    public void showInfoTime(String info, int duration) {
        showInfoMsg(info, duration);
    }


    /**
     * Every icon toast goes through here on the UI thread, so callers may use it from background
     * threads.
     */
    public void showIconToast(final String icon, final String msg, final int duration) {
        runOnUiSafe(() -> {
            showToastView(icon, msg, duration);
        });
    }

    public void showErrorRes(int messageRid) {
        showErrorResTime(messageRid, Toast.LENGTH_LONG);
    }

    public void showErrorResTime(int messageRid, int duration) {
        showErrorTime(getString(messageRid), duration);
    }

    public void showError(String error) {
        showErrorTime(error, Toast.LENGTH_LONG);
    }

    public void showErrorTime(String error, int duration) {
        // The icon is a string resource, which IconTextView draws as a glyph.
        showIconToast(getString(R.string.ion_ios_close_circle_outline), error, duration);
    }

    public void showInfoResMsg(int messageRid) {
        showInfoResMsgTime(messageRid, Toast.LENGTH_LONG);
    }

    public void showInfoResMsgTime(int messageRid, int duration) {
        showInfoMsg(getString(messageRid), duration);
    }

    /**
     * Goes through the CharSequence overload so the tv_title or toolbar fallback also applies to
     * resource titles.
     */
    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        if (this.titleView == null) {
            this.titleView = findView(R.id.tv_title);
        }
        if (this.titleView != null) {
            this.titleView.setText(title);
        } else if (toolbar != null) {
            toolbar.setTitle(title);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public void onComplete() {
        runOnUiSafe(() -> {
            progressDialog.dismiss();
        });
    }

    @Override
    public void onBegin() {
        showProgressRes(R.string.lib_common_jzz);
    }

    public void showInfoMsg(String info, int duration) {
        showIconToast(getString(R.string.ion_ios_information_circle_outline), info, duration);
    }

    public void showSnackbar(View attachView, String msg, int duration, String actionText, View.OnClickListener listener) {
        runOnUiSafe(() -> {
            showSnackbarView(attachView, msg, duration, actionText, listener);
        });
    }

    public void showSnackbarRes(View attachView, int messageRid, int actionRid, View.OnClickListener listener) {
        showSnackbarText(attachView, getString(messageRid), getString(actionRid), listener);
    }

    public void showSnackbarText(View attachView, String msg, String actionText, View.OnClickListener listener) {
        showSnackbar(attachView, msg, Snackbar.LENGTH_INDEFINITE, actionText, listener);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the dialog must exist before isInactive is cleared, since
        // showProgressDialog assumes it is non-null.
        progressDialog = new LoadingDialog(this);
        isInactive = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The flag is set first so that runOnUiSafe actions still queued after this point are
        // dropped instead of touching a torn-down activity.
        isInactive = true;
        progressDialog.dismiss();
        super.onDestroy();
    }

    public void showSuccessRes(int messageRid) {
        showSuccessResTime(messageRid, Toast.LENGTH_LONG);
    }

    public void showSuccessResTime(int messageRid, int duration) {
        showSuccessTime(getString(messageRid), duration);
    }

    /**
     * Success and warning toasts use the same layout as info and error, with a different icon
     * string.
     */
    public void showSuccessTime(String info, int duration) {
        showIconToast(getString(R.string.ion_ios_checkmark_circle_outline), info, duration);
    }

    public void showWarningRes(int messageRid) {
        showWarningResTime(messageRid, Toast.LENGTH_LONG);
    }

    public void showWarningResTime(int messageRid, int duration) {
        showWarningTime(getString(messageRid), duration);
    }

    public void showWarningTime(String info, int duration) {
        showIconToast(getString(R.string.ion_ios_warning), info, duration);
    }
}
