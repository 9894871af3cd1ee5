/*
 * Shows alert dialogs and toasts by posting their creation to the main thread, so they can be
 * requested from any thread. init must run first: it builds the shared mainHandler from the
 * context's main looper, and every show and postDelayed call posts through it. The resource and
 * shorter overloads all end in showDialogFull, passing null for any button text or listener they
 * do not take.
 */
package com.garrolix.libs.android.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    /**
     * Null until init is called, then a handler bound to the main looper.
     */
    private static Handler mainHandler;

    /**
     * Resolves all four string resources on the calling thread before posting; the negative button
     * gets no listener, so clicking it only dismisses the dialog.
     */
    public static void showDialogRes(final Activity activity,
                                     final int titleResId,
                                     final int msgResId,
                                     int positiveTextResId,
                                     DialogInterface.OnClickListener positiveListener,
                                     int negativeTextResId) {

        showDialogFull(activity,
                activity.getString(titleResId),
                activity.getString(msgResId),
                activity.getString(positiveTextResId),
                positiveListener,
                activity.getString(negativeTextResId),
                null);
    }

    /**
     * Shows only a positive button; a null positiveText gives a dialog with no buttons at all.
     */
    public static void showDialog(final Activity activity,
                                  final CharSequence title,
                                  final CharSequence msg,
                                  String positiveText,
                                  DialogInterface.OnClickListener positiveListener) {

        showDialogWithNegative(activity, title, msg, positiveText, positiveListener, null);
    }

    public static void showDialogWithNegative(final Activity activity,
                                              final CharSequence title,
                                              final CharSequence msg,
                                              String positiveText,
                                              DialogInterface.OnClickListener positiveListener,
                                              String negativeText) {

        showDialogFull(activity, title, msg, positiveText, positiveListener, negativeText, null);
    }

    /**
     * A button appears only when its text is non-null. With at least one button, neither back
     * press nor an outside touch dismisses the dialog, so the user must pick a button; with no
     * buttons it stays cancelable.
     */
    public static void showDialogFull(final Activity activity,
                                      final CharSequence title,
                                      final CharSequence msg,
                                      final String positiveText,
                                      final DialogInterface.OnClickListener positiveListener,
                                      final String negativeText,
                                      final DialogInterface.OnClickListener negativeListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
                dlg.setTitle(title);
                dlg.setMessage(msg);
                if (positiveText != null)
                    dlg.setPositiveButton(positiveText, positiveListener);
                if (negativeText != null)
                    dlg.setNegativeButton(negativeText, negativeListener);
                Dialog dialog = dlg.create();
                if (positiveText != null || negativeText != null) {
                    dialog.setCancelable(false);// 触发物理返回键是否能使对话框消失
                    dialog.setCanceledOnTouchOutside(false);
                }
                dialog.show();
            }
        });
    }

    /**
     * Only the context's main looper is kept, so any context works; calling again replaces the
     * handler.
     */
    public static void init(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Runs the task on the main thread after delayMillis milliseconds.
     */
    public static void postDelayed(Runnable run, int delayMillis) {
        mainHandler.postDelayed(run, delayMillis);
    }

    /**
     * Shows a short toast from a string resource.
     */
    public static void showToastRes(final Activity activity, int textResId) {
        showToast(activity, activity.getString(textResId), Toast.LENGTH_SHORT);
    }

    public static void showToast(final Activity activity, final String text, final int duration) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, duration).show();
            }
        });
    }

}
