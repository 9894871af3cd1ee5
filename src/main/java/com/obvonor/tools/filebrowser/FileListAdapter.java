/*
 * Builds a fixed list of FileEntry rows for one directory in the constructor and shows it in a
 * RecyclerView. The list holds a ".." entry pointing at the parent when that parent exists, then
 * the children accepted by FileExtensionFilter, sorted with FileNameComparator. Binding sets the
 * label, picks a folder icon, a generic file icon or an ImageLoader thumbnail for image files, and
 * colours the row background from the entry's selected flag. The click listener is handed to each
 * holder when it is created, so it should be set before rows are laid out.
 */
package com.obvonor.tools.filebrowser;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvonor.tools.filebatch.R;
import com.obvonor.tools.adapter.FileItemHolder;
import com.obvonor.tools.common.FileEntry;
import com.obvonor.tools.filter.FileExtensionFilter;
import com.obvonor.tools.sort.FileNameComparator;
import com.garrolix.libs.android.common.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists one directory for a RecyclerView: an optional ".." entry first, then the filtered children
 * sorted by name.
 */
public class FileListAdapter extends RecyclerView.Adapter
{
    /**
     * Filled only by the constructor; no method replaces or reorders it afterwards.
     */
    private List<FileEntry> items = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener = null;

    /**
     * Without an existing parent, as for a root directory, no ".." entry is added and the list
     * starts with the children.
     */
    public FileListAdapter(File dir, String[] extensions)
    {
        File parentFile = dir.getParentFile();
        if(parentFile != null && parentFile.exists())
        {
            FileEntry fileEntry = new FileEntry();
            fileEntry.setName("..");
            fileEntry.setPath(parentFile.getAbsolutePath());
            fileEntry.setDirectory(true);
            items.add(fileEntry);
        }

        // listFiles gives null when dir is not a readable directory, so the list may end up
        // holding only the ".." entry or nothing.
        File[] files = dir.listFiles(new FileExtensionFilter(extensions));
        if(files != null)
        {
            Arrays.sort(files, new FileNameComparator());
            for(File file : files)
            {
                FileEntry fileEntry = new FileEntry();
                fileEntry.setName(file.getName());
                fileEntry.setPath(file.getAbsolutePath());
                fileEntry.setDirectory(file.isDirectory());
                items.add(fileEntry);
            }
        }
    }

    private void loadThumbnail(FileEntry item, ImageView thumbnailView)
    {
        // Lower-casing first makes the suffix test case-insensitive, e.g. "/sd/Photo.JPG" matches
        // ".jpg" and gets a loaded thumbnail.
        String filePath = item.getPath().toLowerCase();
        if(!filePath.endsWith(".jpg")
                && !filePath.endsWith(".png")
                && !filePath.endsWith(".bmp")
                && !filePath.endsWith(".gif"))
        {
            thumbnailView.setImageResource(R.drawable.ic_filetype_file);
        }
        else
        {
            Resources resources = thumbnailView.getResources();
            // The same pixel size is used for width and height, so the thumbnail is requested as a
            // square.
            int px144 = resources.getDimensionPixelSize(R.dimen.x144);

            ImageLoader.ImageSize imageSize = new ImageLoader.ImageSize(px144, px144);
            ImageLoader.displayFile(item.getPath(), thumbnailView, imageSize);
        }
    }

    public FileEntry getItem(int i)
    {
        // Out-of-range positions such as -1 or getItemCount() return null instead of throwing.
        if(items != null && i >= 0 && i < items.size())
        {
            return items.get(i);
        }
        return null;
    }

    public FileEntry getParentEntry()
    {
        // The constructor only ever places the ".." entry at index 0, so only the first entry is
        // checked, by name (ignoring case) and by directory flag.
        if(items != null && items.size() > 0 && items.get(0).isDirectory() && "..".equalsIgnoreCase(items.get(0).getName()))
        {
            return items.get(0);
        }
        return null;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        this.itemClickListener = listener;
        // Rebinds the visible rows after the listener changes.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only ever creates FileItemHolder instances.
        FileItemHolder fileItemHolder = (FileItemHolder) holder;
        FileEntry fileEntry = items.get(position);
        fileItemHolder.getLabelView().setText(fileEntry.getName());

        if(fileEntry.isDirectory())
        {
            fileItemHolder.getThumbnail().setImageResource(R.drawable.ic_filetype_folder);
        }
        else
        {
            loadThumbnail(fileEntry, fileItemHolder.getThumbnail());
        }

        boolean isSelected = fileEntry.isSelected();
        // The selected flag is read again on every bind, so a change shows after the row is
        // rebound.
        fileItemHolder.getItemView().setBackgroundResource(isSelected ? R.color.colorPrimaryDark : R.drawable.background);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_file_item, parent, false);
        FileItemHolder fileItemHolder = new FileItemHolder(itemView);
        // The holder receives the listener held at creation time.
        fileItemHolder.setClickListener(itemClickListener);
        return fileItemHolder;
    }
}
