/*
 * Builds folder cells from the AlbumItems in the inherited items list. It uses the same file
 * filtering and cover choice as AlbumAdapter, but with smaller square covers. getView inflates or
 * reuses a cell with its AlbumFolderViewHolder and calls bindFolder. bindFolder lists the folder,
 * picks a cover by the stored index and asks the ImageLoader for its thumbnail, which goes into a
 * separate blurred view when the album has a password. A folder named "add" is shown as a
 * create-new-folder entry without a count.
 */
package com.lorrelio.loco.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FileEntry;
import com.lorrelio.loco.utils.ImageLoader;
import com.lorrelio.loco.utils.LoginUtils;

import java.io.File;
import java.util.ArrayList;

public class AlbumFolderAdapter extends ImageBaseAdapter {

    /**
     * Sets the inherited context and image loader used by bindFolder.
     */
    public AlbumFolderAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Covers are square, AppConfig.screenHeight / 8 per side. The size is only applied when a
        // cell is inflated.
        int coverSize = AppConfig.screenHeight / 8;
        AlbumFolderViewHolder albumFolderViewHolder = null;
        if (null == convertView) {
            albumFolderViewHolder = new AlbumFolderViewHolder();
            // Inflating against the parent without attaching to it keeps the root layout's params
            // suited to this list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_folder_album,parent,false);
            findFolderViews(albumFolderViewHolder,convertView);

            setFolderSizes(albumFolderViewHolder,coverSize);

            convertView.setTag(albumFolderViewHolder);
        } else {
            albumFolderViewHolder = (AlbumFolderViewHolder) convertView.getTag();
        }

        bindFolder(albumFolderViewHolder,position);
        return convertView;
    }

    private void bindFolder(AlbumFolderViewHolder albumFolderViewHolder,int position)
    {
        AlbumItem item = (AlbumItem) items.get(position);
        String folderPath = item.getPath();
        int dropIndex = item.getIndex();
        String password = item.getPassword();

        // Logs the path, the stored index and the position on every bind.
        Log.e("albumFolderAdapter",folderPath + "  " + dropIndex + "  " + position);
        File folderFolder = new File(folderPath);
        // A null result for a missing or unreadable folder leaves no entries and makes the count
        // show 0.
        File[] files = folderFolder.listFiles();
        ArrayList<FileEntry> imageEntries = new ArrayList<FileEntry>();

        boolean v2Enabled = LoginUtils.isSignedIn(context);
        if (files != null && files.length > 0) {
            for (File file : files) {
                String path = file.getPath();
                FileEntry entry = new FileEntry();
                String filename = file.getName();

                if (filename.endsWith("_m")) {
                    entry.hidden = true;
                }

                // "v2-" files are only listed when v2Enabled is set
                if (filename.startsWith("v2-")) {
                    if (v2Enabled) {
                        entry.setPath(path);
                        imageEntries.add(entry);
                    }
                } else {
                    entry.setPath(path);
                    imageEntries.add(entry);
                }
            }
        }
        //set cover image
        File thumb = null;
        String originalPath = null;
        String folderName = folderFolder.getName();

        if (imageEntries != null && imageEntries.size() > 0 && dropIndex != -1) {
            File thumbFolder = new File(AppConfig.appDirectory,AppConfig.thumbDirName);
            // Follows the same rule as AlbumAdapter. With four entries, index 4 or -2 picks entry
            // 3, and index 1 picks entry 1. An index of -1, or no entries at all, falls through to
            // the icon branch.
            if (dropIndex >= imageEntries.size() || dropIndex == -2) {
                originalPath = imageEntries.get(imageEntries.size() - 1).getPath();
            } else {
                originalPath = imageEntries.get(dropIndex).getPath();
            }
            // The thumbnail is taken from the thumbnail folder under the original's file name.
            thumb = new File(thumbFolder,new File(originalPath).getName());
            albumFolderViewHolder.coverView.setTag(originalPath);
            albumFolderViewHolder.blurView.setTag(originalPath);
        } else {
            // "add" gets the private photos icon, and the other names are matched against the
            // localized default folder names.
            if (folderName.equals("add")) {
                albumFolderViewHolder.coverView.setImageResource(R.drawable.private_photos_icon);
            } else if (folderName.equals(context.getResources().getString(R.string.default_doc_2))) {
                albumFolderViewHolder.coverView.setImageResource(R.drawable.personal_ids_icon);
            } else if (folderName.equals(context.getResources().getString(R.string.default_doc_3))) {
                albumFolderViewHolder.coverView.setImageResource(R.drawable.documents_icon);
            } else if (folderName.equals(context.getResources().getString(R.string.default_doc_4))) {
                albumFolderViewHolder.coverView.setImageResource(R.drawable.passports_icon);
            } else  if (folderName.equals(context.getResources().getString(R.string.default_doc_5))) {
                albumFolderViewHolder.coverView.setImageResource(R.drawable.video_icon);
            }
            // Icon covers get a gray backing and are centered without cropping.
            albumFolderViewHolder.coverView.setBackgroundColor(context.getResources().getColor(R.color.gary));
            albumFolderViewHolder.coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        albumFolderViewHolder.nameView.setText(folderName);
        // The add entry's name is replaced with the create-new-folder text, and its count is
        // hidden.
        if (folderName.equals("add")) {
            albumFolderViewHolder.countView.setVisibility(View.GONE);
            albumFolderViewHolder.nameView.setText(context.getString(R.string.create_new_folder));
        } else if (files != null){
            albumFolderViewHolder.countView.setVisibility(View.VISIBLE);
            // This count is every file in the folder, including v2- and _m files, rather than the
            // size of the filtered entry list.
            albumFolderViewHolder.countView.setText(String.format("%d", files.length));
        } else {
            albumFolderViewHolder.countView.setVisibility(View.VISIBLE);
            albumFolderViewHolder.countView.setText("0");
        }

        if (thumb != null) {
            // With a password, only the blur view receives the thumbnail and the lock is shown.
            // Without one, the thumbnail goes into the cover view.
            if (password != null && !"".equals(password)) {
                albumFolderViewHolder.lockContainer.setVisibility(View.VISIBLE);
                albumFolderViewHolder.blurView.setVisibility(View.VISIBLE);
                // The thumbnail width is a quarter of AppConfig.screenWidth.
                imageLoader.displayBlurred(context,albumFolderViewHolder.blurView,thumb.getPath(),originalPath,tagCheckedCallback,true,AppConfig.screenWidth / 4);
            } else {
                albumFolderViewHolder.lockContainer.setVisibility(View.GONE);
                albumFolderViewHolder.blurView.setVisibility(View.GONE);
                // A 1080-pixel screen width requests a 270-pixel thumbnail.
                imageLoader.display(context,albumFolderViewHolder.coverView,thumb.getPath(),originalPath,tagCheckedCallback,AppConfig.screenWidth / 4);
            }
        } else {
            // A recycled cell may still show the lock of the folder it showed before.
            albumFolderViewHolder.lockContainer.setVisibility(View.GONE);
            albumFolderViewHolder.blurView.setVisibility(View.GONE);
        }
    }

    /**
     * All three views get the same square side. A 1920-pixel screen height gives 240 pixels.
     */
    private void setFolderSizes(AlbumFolderViewHolder albumFolderViewHolder,int coverSize) {
        ViewGroup.LayoutParams layoutParams = albumFolderViewHolder.coverView.getLayoutParams();
        layoutParams.height = coverSize;
        layoutParams.width = coverSize;

        layoutParams = albumFolderViewHolder.blurView.getLayoutParams();
        layoutParams.height = coverSize;
        layoutParams.width = coverSize;

        layoutParams = albumFolderViewHolder.lockContainer.getLayoutParams();
        layoutParams.height = coverSize;
        layoutParams.width = coverSize;
    }

    /**
     * The views are looked up once for each inflated cell and kept in the holder.
     */
    private void findFolderViews(AlbumFolderViewHolder albumFolderViewHolder,View convertView) {
        albumFolderViewHolder.coverView = (ImageView) convertView.findViewById(R.id.iv_album_item_cover);
        albumFolderViewHolder.blurView = (ImageView) convertView.findViewById(R.id.iv_album_item_blur);
        albumFolderViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_bucket_name);
        albumFolderViewHolder.countView = (TextView) convertView.findViewById(R.id.tv_bucket_num);
        albumFolderViewHolder.lockContainer = (LinearLayout) convertView.findViewById(R.id.ll_album_item_lock_bg);
    }
}
