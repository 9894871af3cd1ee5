/*
 * Main screen of the renamer. load shows a folder by building a new FileListAdapter. Taps either
 * enter a folder or toggle a file's selection, and back climbs to the parent. Either rename button
 * collects the selected files as FileRenameModel objects and starts RNOFileSortActivity with the
 * action number, the name pattern and the extension. Whatever that screen returns, the folder
 * shown is reloaded so the list matches the disk.
 */
package com.obvonor.tools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvonor.tools.common.DividerItemDecoration2;
import com.obvonor.tools.common.FileEntry;
import com.obvonor.tools.filebatch.R;
import com.obvonor.tools.filebrowser.FileListAdapter;
import com.obvonor.tools.model.FileRenameModel;

import java.io.File;
import java.util.ArrayList;

/**
 * The main screen: browse a folder, pick files, then rename them by a pattern (action 1) or one by
 * one (action 2) in RNOFileSortActivity.
 */
public class RNOFileBatchActivity extends RNOBaseActivity {

    /**
     * Request code for RNOFileSortActivity, checked in onActivityResult.
     */
    private static final int REQUEST_RENAME = 1;

    private RecyclerView listView = null;
    private EditText patternEdit = null;
    private EditText extEdit = null;
    private FileListAdapter adapter = null;
    /**
     * The folder shown now. It is reloaded after renaming.
     */
    private File currentDir = null;

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_file_batch);
        initToolbar();
        setTitle(R.string.app_name);
        listView = findView(R.id.rv_files);
        patternEdit = findView(R.id.et_name);
        extEdit = findView(R.id.et_ext);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new DividerItemDecoration2(ContextCompat.getDrawable(this, R.drawable.file_list_divider), 0));
        // Action 1 renames by pattern and action 2 renames one by one. The number travels as the
        // "action" extra.
        findView(R.id.btn_batch_rename).setOnClickListener(v -> startRename(1));
        findView(R.id.btn_rename_each).setOnClickListener(v -> startRename(2));
        // Browsing starts at the external storage root.
        load(Environment.getExternalStorageDirectory());
    }

    private void load(File dir) {
        currentDir = dir;
        // A new adapter on every load, so selections made in a folder are gone once another folder
        // is loaded.
        adapter = new FileListAdapter(dir, new String[]{".*"});
        adapter.setOnItemClickListener(this::onFileClick);
        listView.setAdapter(adapter);
    }

    private void onFileClick(AdapterView<?> parent, View view, int position, long id) {
        FileEntry entry = adapter.getItem(position);
        // A missing entry, for example a position that is no longer valid, is ignored.
        if (entry == null) {
            return;
        }
        if (entry.isDirectory()) {
            load(new File(entry.getPath()));
        } else {
            entry.setSelected(!entry.isSelected());
            // Only the toggled row is redrawn.
            adapter.notifyItemChanged(position);
        }
    }

    private void startRename(int action) {
        ArrayList<FileRenameModel> models = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            FileEntry entry = adapter.getItem(i);
            // Only selected files of the current adapter count. Folders are never renamed, even if
            // they are selected.
            if (entry.isSelected() && !entry.isDirectory()) {
                models.add(new FileRenameModel(new File(entry.getPath())));
            }
        }
        // With nothing selected, a message is shown and no screen starts.
        if (models.isEmpty()) {
            showInfoRes(R.string.txt_no_selection);
            return;
        }
        Intent intent = new Intent(this, RNOFileSortActivity.class);
        // FileRenameModel is Serializable, so the ArrayList travels as a Serializable extra.
        intent.putExtra("fileRenameModels", models);
        intent.putExtra("action", action);
        intent.putExtra("namePattern", patternEdit.getText().toString());
        intent.putExtra("ext", extEdit.getText().toString());
        startActivityForResult(intent, REQUEST_RENAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // renaming each file changes the folder too, and that ends with no result
        if (requestCode == REQUEST_RENAME) {
            load(currentDir);
        }
    }

    @Override
    public void onBackPressed() {
        // While the adapter reports a parent entry, back moves up one folder. At the top it leaves
        // the screen.
        FileEntry parent = adapter.getParentEntry();
        if (parent != null) {
            load(new File(parent.getPath()));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_file_batch, menu);
        return true;
    }
}
