/*
 * Modal progress dialog built in code rather than from a layout file. A vertical LinearLayout with
 * a translucent background holds a spinner above a one-line message that starts with a default
 * string resource. setMessage replaces that text. Both setTitle overrides have empty bodies, so a
 * title passed in is never shown.
 */
package com.garrolix.libs.android.common.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.common.util.DisplayUtils;

public class LoadingDialog extends Dialog
{
    private ProgressBar progressBar = null;
    private TextView messageView = null;

    public LoadingDialog(Context context)
    {
        super(context, R.style.LibCommonTransparentDialog);
        initViews();
    }

    private void initViews()
    {
        // This one dimension serves as both the minimum box size and the fixed width of the
        // message.
        int size = getContext().getResources().getDimensionPixelOffset(R.dimen.lib_common_dialog_loading_size);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setMinimumWidth(size);
        linearLayout.setMinimumHeight(size);
        // At density 2, dp5 is 10px, giving 20px side padding and 10px top and bottom padding.
        int dp5 = DisplayUtils.dpToPx(getContext(), 5f);
        linearLayout.setPadding(dp5 * 2, dp5, dp5 * 2, dp5);
        linearLayout.setBackgroundColor(getContext().getResources().getColor(R.color.lib_common_dialog_translucent));
        progressBar = new ProgressBar(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp5, dp5, dp5, dp5);
        progressBar.setLayoutParams(params);
        messageView = new TextView(getContext());
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.setMargins(dp5, dp5, dp5, dp5);
        messageView.setLayoutParams(params2);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.WHITE);
        // A single line ellipsized at the end stops long messages from growing the box past its
        // fixed width.
        messageView.setLines(1);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        int textSize = getContext().getResources().getDimensionPixelSize(R.dimen.lib_common_dialog_loading_text);
        // getDimensionPixelSize already returns pixels, so the unit is PX; the default SP unit
        // would scale the size a second time.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        messageView.setText(R.string.lib_common_jzz);
        linearLayout.addView(progressBar);
        linearLayout.addView(messageView);
        setContentView(linearLayout);
        // Neither the back key nor a touch outside dismisses the dialog, so whoever shows it must
        // call dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void setTitle(int titleId)
    {
    }

    @Override
    public void setTitle(CharSequence title)
    {
    }

    public void setMessage(CharSequence message)
    {
        messageView.setText(message);
    }
}
