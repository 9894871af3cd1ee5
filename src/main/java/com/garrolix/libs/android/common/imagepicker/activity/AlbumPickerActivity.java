/*
 * Image picker screen. onCreate builds a three-column grid and asks for storage permission if
 * needed. Once permission is granted, FileSourceImpl is asked either to scan a folder tree or to
 * query media files, using extensions passed in the intent. Results come back through
 * onListLoaded, which fills the shared files list on the UI thread. Taps change the selected list,
 * and OK converts that list into the common FileItem model for finishWithSelectedFiles.
 */
package com.garrolix.libs.android.common.imagepicker.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolix.libs.android.common.callback.ListCallback;
import com.garrolix.libs.android.common.filepicker.model.FileFolder;
import com.garrolix.libs.android.common.filepicker.model.FileItem;
import com.garrolix.libs.android.common.filepicker.presenter.FileSourceImpl;
import com.garrolix.libs.android.common.image.ImageLoader;
import com.obvonor.tools.filebatch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the images found by FileSourceImpl (MediaStore, or a folder scan when
 * DEEP_SEARCH_ROOT_PATH is given). A tap toggles an image, up to getMaxFiles() (no limit when
 * it is 0 or less); OK returns the selection, cancel or back returns nothing.
 */
public class AlbumPickerActivity extends BaseFilePickActivity implements ListCallback {

    /**
     * Looked up in onCreate from R.id.ll_ad. It is protected so subclasses can reach it.
     */
    protected ViewGroup adContainer = null;

    /**
     * Items shown in the grid. They are replaced wholesale each time a list is loaded.
     */
    private final List<FileItem> files = new ArrayList<>();
    /**
     * Chosen items in tap order. That order is the order returned by OK.
     */
    private final List<FileItem> selected = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new FilesAdapter();
    /**
     * Created in onCreate with this activity as its ListCallback.
     */
    private FileSourceImpl fileSource = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs first so the layout from getContentLayoutId exists before findView
        // is called.
        super.onCreate(savedInstanceState);
        initToolbar();
        setTitle(R.string.lib_common_qxz);

        adContainer = findView(R.id.ll_ad);
        RecyclerView recyclerView = findView(R.id.rv_files);
        // Three columns of tiles.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        findView(R.id.btn_ok).setOnClickListener(v -> onOkClick());
        findView(R.id.btn_cancel).setOnClickListener(v -> finishCancelled());

        fileSource = new FileSourceImpl(getCommonApp(), this);
        // With permission already held, loading starts at once. Otherwise
        // onStoragePermissionGranted runs after the user grants it.
        if (fileSource.hasPermission()) {
            onStoragePermissionGranted();
        } else {
            requestStoragePermission();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.lib_common_activity_album_picker;
    }

    @Override
    protected void onStoragePermissionGranted() {
        // Extensions are read from the intent key "KEY_EXTENTIONS", spelled as shown. Callers must
        // use the same spelling.
        String[] extensions = getIntent().getStringArrayExtra("KEY_EXTENTIONS");
        String rootPath = getIntent().getStringExtra("DEEP_SEARCH_ROOT_PATH");
        if (rootPath != null) {
            // The exclude paths pass through toUniquePaths before the scan.
            fileSource.scanFolder(extensions, rootPath, toUniquePaths(getIntent().getStringArrayExtra("DEEP_SEARCH_EXCLUDE_PATHS")));
        } else {
            fileSource.loadMediaFiles(extensions);
        }
    }

    /**
     * Only the first folder in the result is shown, so the source must return at least one folder.
     */
    @Override
    public void onListLoaded(List<FileFolder> result) {
        // The callback may arrive off the UI thread, so the list and the adapter are changed only
        // inside runOnUiSafe.
        runOnUiSafe(() -> {
            files.clear();
            files.addAll(result.get(0).getFiles());
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onBackPressed() {
        // Back always ends the screen as cancelled and drops any selection.
        finishCancelled();
    }

    private void onItemClick(FileItem item) {
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (getMaxFiles() <= 0 || selected.size() < getMaxFiles()) {
            selected.add(item);
        }
        // A full refresh, because only the adapter knows which checkboxes show the change.
        adapter.notifyDataSetChanged();
    }

    private void onOkClick() {
        // OK with nothing chosen ends exactly like cancel.
        if (selected.isEmpty()) {
            finishCancelled();
            return;
        }
        // Copies each picker item into the common model type, field by field. The size becomes the
        // length, and the date modified becomes the last-modified value.
        com.garrolix.libs.android.common.model.FileItem[] items = new com.garrolix.libs.android.common.model.FileItem[selected.size()];
        for (int i = 0; i < items.length; i++) {
            FileItem f = selected.get(i);
            items[i] = new com.garrolix.libs.android.common.model.FileItem();
            items[i].setUri(f.getUri());
            items[i].setName(f.getName());
            items[i].setMimeType(f.getMimeType());
            items[i].setLength(f.getSize());
            items[i].setLastModified(f.getDateModified());
        }
        finishWithSelectedFiles(items);
    }

    /**
     * Binds files to tiles and reads selected to tick each checkbox.
     */
    private class FilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.lib_common_activity_album_picker_item, parent, false);
            // An empty anonymous holder. Child views are looked up again on every bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FileItem item = files.get(position);
            ImageView imageView = holder.itemView.findViewById(R.id.iv_image);
            if (item.isHasThumbnail()) {
                // Prefers the thumbnail URI when there is one, otherwise the file's own URI,
                // loaded at 200×200.
                ImageLoader.displayUri(AlbumPickerActivity.this, item.getThumbnailUri() != null ? item.getThumbnailUri() : item.getUri(),
                        imageView, new ImageLoader.ImageSize(200, 200));
            } else {
                imageView.setImageResource(item.getIconResource());
            }
            ((CheckBox) holder.itemView.findViewById(R.id.cb_check)).setChecked(selected.contains(item));
            // Re-set on every bind so that a recycled view reports the item it now shows.
            holder.itemView.setOnClickListener(v -> onItemClick(item));
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }
}
