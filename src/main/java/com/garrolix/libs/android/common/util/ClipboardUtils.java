/*
 * Copies plain text to the system clipboard and reports success as a boolean.
 */
package com.garrolix.libs.android.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    public static boolean copyText(Context context, String text) {
        // Starts true and is cleared only when the clipboard call throws; any exception, including
        // a null service result, is printed and becomes false.
        boolean ok = true;
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", text));
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }
}
