/*
 * Lists FileRenameModel items in two modes chosen by renameMode. In rename mode each row shows an
 * editable label and its button renames the file on disk through renameItem. Otherwise each row
 * previews the name buildNewName makes from namePattern, extension, the 1-based position and the
 * digit count of the item total, and its button opens a dialog that moves the item to another
 * position. numberLabels holds the dialog's choices and is rebuilt by setItems and
 * notifyDataSetChanged. The setters for pattern, extension and mode do not refresh the list, and
 * the context is cast to Activity for toasts and ads, so it must be one.
 */
package com.obvonor.tools.filebrowser;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obvonor.tools.filebatch.R;
import com.obvonor.tools.model.FileRenameModel;
import com.garrolix.libs.android.common.util.DialogUtils;
import com.garrolix.libs.android.plugins.ad.AdManager;

import app.util.FileUtils;
import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileRenameAdapter extends BaseAdapter implements View.OnClickListener
{
    private List<FileRenameModel> items = new ArrayList<>();
    private Context context = null;
    /**
     * Holds the choices "1" to "n" for the move dialog, kept at the same length as items.
     */
    private String[] numberLabels = null;
    private String namePattern = null;
    private String extension = null;
    /**
     * Counts rename clicks over the adapter's whole life and is never reset.
     */
    private int clickCount = 0;
    private boolean renameMode = false;

    public FileRenameAdapter(Context context)
    {
        this.context = context;
    }

    private void updateNumbers()
    {
        // For 3 items this gives {"1", "2", "3"}; an empty list gives an empty array.
        numberLabels = new String[getCount()];
        for(int i = 1 ; i <= getCount() ; i++)
        {
            numberLabels[i-1] = "" + i;
        }
    }

    private void showMoveDialog(final int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.wzxyyd);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Removing and then inserting at which leaves the item at index which. With 5
                // items, moving position 1 with which 3 shrinks the list to 4, then inserts at 3,
                // so the item is shown as number 4.
                FileRenameModel moved = items.remove(position);
                items.add(which, moved);
                // Also rebuilds numberLabels through the override below.
                notifyDataSetChanged();
            }
        };

        builder.setItems(numberLabels, listener);

        builder.show();
    }

    private void renameItem(int position)
    {
        FileRenameModel item = getItem(position);
        String oldName = item.getFileName();
        String newName = item.getLabel();

        // Show an interstitial ad every fifth click and when the click count reaches the item count
        clickCount += 1;
        // The count rises before the name is validated, so rejected attempts count too; with 7
        // items, ads show on clicks 5, 7, 10 and so on.
        if(clickCount % 5 == 0 || clickCount == items.size())
        {
            AdManager.getInstance().showInterstitialAd((Activity) context);
        }


        // The order of checks matters: an unchanged name is reported before the empty and validity
        // checks run.
        if(oldName.equals(newName))
        {
            DialogUtils.showToastRes((Activity) context, R.string.wjmwgzxm);
        }
        else if(StringUtils.isEmpty(newName))
        {
            DialogUtils.showToastRes((Activity) context, R.string.qsrwjm);
        }
        else if(FileUtils.isValidFileName(newName))
        {
            File oldFile = item.getFile();
            // The new file stays in the old file's parent directory; newName is used as entered,
            // extension included.
            File newFile = new File(oldFile.getParentFile().getAbsolutePath() + File.separator + newName);

            if(oldFile.renameTo(newFile))
            {
                // The model takes the new File only when renameTo succeeds, so a failed rename
                // leaves it pointing at the old file.
                item.setFile(newFile);
                DialogUtils.showToastRes((Activity) context, R.string.cztg);
            }
            else
            {
                DialogUtils.showToastRes((Activity) context, R.string.czsb);
            }
            // Refreshes after success or failure so the row redraws with the model's current
            // state.
            notifyDataSetChanged();
        }
        else
        {
            DialogUtils.showToastRes((Activity) context, R.string.qsrzq);
        }
    }

    @Override
    public FileRenameModel getItem(int i)
    {
        // Unlike a bounds-checked lookup, an out-of-range index throws here.
        return items.get(i);
    }

    public void setExtension(String extension)
    {
        this.extension = extension;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public long getItemId(int i)
    {
        // Ids equal positions, so they change when the move dialog reorders items.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        final FileRenameModel item;
        final TextView oldNameView;
        final TextView newNameView;
        final Button renameButton;
        final EditText editText;
        TextWatcher textWatcher;

        if(view == null)
        {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_file_rename_item, viewGroup, false);
        }
        item = getItem(i);

        oldNameView = view.findViewById(R.id.tv_oldName);
        newNameView = view.findViewById(R.id.tv_newName);
        renameButton = view.findViewById(R.id.b_rename);
        editText = view.findViewById(R.id.et_label);

        // A recycled view still carries the watcher from its previous binding; removing it keeps
        // edits from writing into another item's label.
        Object tag = editText.getTag();
        if(tag != null && tag instanceof TextWatcher)
        {
            editText.removeTextChangedListener((TextWatcher) tag);
        }

        oldNameView.setText(item.getFileName());
        editText.setText(item.getLabel());

        if(renameMode)
        {
            newNameView.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
        }
        else
        {
            newNameView.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
        }

        // The watcher is added after setText, so filling the field does not fire it. Each edit
        // stores the trimmed text as the label and enables the button once it differs from the name.
        textWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                item.setLabel(editText.getText().toString().trim());
                renameButton.setEnabled(!item.getFileName().equals(item.getLabel()));
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        };
        editText.addTextChangedListener(textWatcher);
        editText.setTag(textWatcher);

        // The position stored here is what onClick reads to know which item was pressed.
        renameButton.setTag(i);
        renameButton.setOnClickListener(this);

        if(renameMode)
        {
            renameButton.setText(R.string.zq);
            newNameView.setText(item.getLabel());
        }
        else
        {
            renameButton.setText("" + (i + 1));
            // The last argument is the digit count of the total, e.g. 120 items give 3.
            newNameView.setText(item.buildNewName(namePattern, extension, i + 1, ("" + getCount()).length()));
        }

        // The button is enabled only while the label differs from the current file name, in either
        // mode.
        if(item.getFileName().equals(item.getLabel()))
        {
            renameButton.setEnabled(false);
        }
        else
        {
            renameButton.setEnabled(true);
        }

        return view;
    }

    public void setItems(List<FileRenameModel> items)
    {
        // The given list is kept as the adapter's own and is not copied; no redraw is triggered
        // here.
        this.items = items;
        updateNumbers();
    }

    public void setNamePattern(String namePattern)
    {
        this.namePattern = namePattern;
    }

    public void setRenameMode(boolean renameMode)
    {
        this.renameMode = renameMode;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        // updateNumbers depends only on the item count, so running it after the parent call still
        // leaves the labels in step with the list.
        updateNumbers();
    }

    @Override
    public void onClick(View view)
    {
        Object tag = view.getTag();
        // A view without a position tag is ignored.
        if(tag == null)
        {
            return;
        }

        // The tag is the position set in getView, and the mode decides whether a click renames or
        // moves.
        final int position = (Integer) tag;
        if(renameMode)
        {
            renameItem(position);
        }
        else
        {
            showMoveDialog(position);
        }
    }
}
