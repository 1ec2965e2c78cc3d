/*
 * Feeds a grid of album cells, each built from an AlbumItem in the inherited items list. getView
 * inflates or reuses a cell with its AlbumViewHolder, and bindItem lists the album's folder on
 * disk, picks a cover from it and hands the thumbnail loading to the ImageLoader. A menu tap
 * reaches the registered AlbumSelectListener through AlbumClickListener. A folder that is
 * importing gets a rotation that AlbumAnimationListener keeps restarting. moveItem reorders the
 * list and writes the whole order to shared preferences as JSON.
 */
package com.lorrelio.loco.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelio.loco.LocoApplication;
import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FileEntry;
import com.lorrelio.loco.utils.AlbumJsonUtils;
import com.lorrelio.loco.utils.ImageLoader;
import com.lorrelio.loco.utils.LoginUtils;

import java.io.File;
import java.util.ArrayList;

public class AlbumAdapter extends ImageBaseAdapter {
    private String albumTag = "albumAdapter";
    /**
     * Half the screen width, read once when the adapter is created. With a 1080-pixel width,
     * thumbnails are requested 540 pixels wide.
     */
    private int thumbWidth = AppConfig.screenWidth / 2;
    /**
     * Every bindItem call overwrites this from the sign-in state, so it only holds the value for
     * the last bound cell.
     */
    private boolean v2Enabled = false;

    /**
     * Sets the inherited context and image loader that getView and bindItem rely on.
     */
    public AlbumAdapter(Context context)
    {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The size follows the screen width. setCoverSizes applies it only to newly inflated
        // cells, not to recycled ones.
        int coverSize = AppConfig.screenWidth / 2;
        AlbumViewHolder albumViewHolder = null;
        // A new cell has its holder filled and sized once. A recycled cell reuses the holder from
        // its tag, so bindItem must set every piece of per-item state again.
        if (null == convertView) {
            albumViewHolder = new AlbumViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album, null);
            findAlbumViews(albumViewHolder,convertView);

            setCoverSizes(albumViewHolder, coverSize);
            convertView.setTag(albumViewHolder);
        } else {
            albumViewHolder = (AlbumViewHolder) convertView.getTag();
        }

        bindItem(albumViewHolder,position);
        return convertView;
    }

    public void setSelectListener(AlbumSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * AlbumClickListener calls this on a menu tap, so setSelectListener must have been called
     * before any tap.
     */
    AlbumSelectListener selectListener;

    /**
     * The index to counts in the list after the removal. With [A, B, C], moveItem(0, 2) removes A
     * to leave [B, C], then inserts it at 2 to give [B, C, A]. Both positions must be valid list
     * indexes.
     */
    public void moveItem(int from, int to) {
        if (from == to)
            return;

        //move the album to its new position
        AlbumItem album = (AlbumItem) items.remove(from);
        items.add(to, album);

        //save the new order
        String thumbnails = AlbumJsonUtils.toJson(items);
        SharedPreferences preferences = context.getSharedPreferences("album", Context.MODE_PRIVATE);
        preferences.edit().putString("load", thumbnails).apply();

        // Rebinds every cell at its new position, which also gives each menu listener its new
        // position.
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every visible part of the cell from the item at this position, because the holder
     * may have shown another album before.
     */
    private void bindItem(AlbumViewHolder albumViewHolder,int position)
    {
        AlbumItem item = (AlbumItem) items.get(position);
        String folderPath = item.getPath();
        int dorpIndex = item.getIndex();
        String password = item.getPassword();
        File folderFolder = new File(folderPath);
        // listFiles returns null when the path is not a readable directory, which leaves the entry
        // list empty. File does not define the order of its result, so the stored index refers to
        // whatever order it returns.
        File[] files = folderFolder.listFiles();
        ArrayList<FileEntry> imageEntries = new ArrayList<FileEntry>();

        v2Enabled = LoginUtils.isSignedIn(context);
        if (files != null && files.length > 0) {
            for (File file : files) {
                String path = file.getPath();
                FileEntry entry = new FileEntry();
                String filename = file.getName();

                // Files ending in _m are flagged hidden, but they are still listed and counted.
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

        // an index of -1 shows the folder icon; -2 or an index past the end uses the last entry
        if (imageEntries != null && imageEntries.size() > 0 && dorpIndex != -1) {
            File thumbFolder = new File(AppConfig.appDirectory,AppConfig.thumbDirName);
            // With five entries, an index of 7 or -2 picks entry 4, and an index of 2 picks entry
            // 2.
            if (dorpIndex >= imageEntries.size() || dorpIndex == -2) {
                originalPath = imageEntries.get(imageEntries.size() - 1).getPath();
            } else {
                originalPath = imageEntries.get(dorpIndex).getPath();
            }
            // The thumbnail is looked up in the app's thumbnail folder under the same file name as
            // the original.
            thumb = new File(thumbFolder,new File(originalPath).getName());
            // All three cover views are tagged with the same original path that is passed to the
            // loader below.
            albumViewHolder.coverView.setTag(originalPath);
            albumViewHolder.cover1View.setTag(originalPath);
            albumViewHolder.cover2View.setTag(originalPath);
            albumViewHolder.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            albumViewHolder.coverView.setAlpha(1f);
            albumViewHolder.nameView.setTextColor(Color.WHITE);
            albumViewHolder.countView.setTextColor(Color.WHITE);
            // The white text and gradient are set again here because a recycled cell may last have
            // shown an icon cover with black text.
            albumViewHolder.container.setBackgroundResource(R.drawable.gradient);
        } else {
            albumViewHolder.nameView.setTextColor(Color.BLACK);
            albumViewHolder.countView.setTextColor(Color.BLACK);
            // An empty drawable clears the gradient that a recycled cell may still carry.
            albumViewHolder.container.setBackgroundDrawable(new BitmapDrawable());
            // Folder names are compared with localized string resources. A name that matches none
            // of them keeps the private photos icon.
            int resCoverImg = R.drawable.private_photos_icon;
            if (folderFolder.getName().equals(context.getResources().getString(R.string.default_doc))) {
                resCoverImg = R.drawable.private_photos_icon;
            } else if (folderFolder.getName().equals(context.getResources().getString(R.string.default_doc_2))) {
                resCoverImg = R.drawable.personal_ids_icon;
            } else if (folderFolder.getName().equals(context.getResources().getString(R.string.default_doc_3))) {
                resCoverImg = R.drawable.documents_icon;
            } else if (folderFolder.getName().equals(context.getResources().getString(R.string.default_doc_4))) {
                resCoverImg = R.drawable.passports_icon;
            } else if (folderFolder.getName().equals(context.getResources().getString(R.string.default_doc_5))) {
                resCoverImg = R.drawable.video_icon;
            } else if (folderFolder.getName().equals(context.getResources().getString(R.string.default_doc_adv))){
                resCoverImg = R.drawable.gift;
            }
            albumViewHolder.coverView.setImageResource(resCoverImg);
            albumViewHolder.coverView.setAlpha(0.5f);
            albumViewHolder.coverView.setBackgroundColor(context.getResources().getColor(R.color.gary));
            albumViewHolder.coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        //set name and number of each of the items
        albumViewHolder.nameView.setText(folderFolder.getName());
        // A folder named AppConfig.importingFolder swaps its count for a spinning progress view.
        if (folderFolder.getName().equals(AppConfig.importingFolder)) {
            albumViewHolder.countView.setVisibility(View.GONE);
            albumViewHolder.progressView.setVisibility(View.VISIBLE);
            // A new rotation starts on every bind of this folder. AlbumAnimationListener restarts
            // it for as long as the progress view stays visible.
            startRotation(albumViewHolder);
        } else {
            albumViewHolder.countView.setVisibility(View.VISIBLE);
            albumViewHolder.progressView.setVisibility(View.GONE);
        }

        if (imageEntries != null) {
            // Counts the filtered entries: hidden _m files are included, and v2- files are
            // included only when signed in.
            albumViewHolder.countView.setText(String.format("%d", imageEntries.size()));
        } else {
            albumViewHolder.countView.setText("0");
        }

        // A non-empty password shows the lock background and loads the main cover blurred. A null
        // or empty password counts as none.
        if (password != null && !"".equals(password)) {
            albumViewHolder.lockBackground.setVisibility(View.VISIBLE);
            if (thumb != null) {
                imageLoader.displayBlurred(context,albumViewHolder.coverView,thumb.getPath(),originalPath,tagCheckedCallback,true,thumbWidth);
                imageLoader.display(context,albumViewHolder.cover1View,thumb.getPath(),originalPath,tagCheckedCallback,thumbWidth);
                imageLoader.display(context,albumViewHolder.cover2View,thumb.getPath(),originalPath,tagCheckedCallback,thumbWidth);
            } else {
                // Without a cover file, the two side covers are cleared and backed in gray, so a
                // recycled cell shows nothing of its previous album.
                albumViewHolder.cover1View.setImageBitmap(null);
                albumViewHolder.cover2View.setImageBitmap(null);
                albumViewHolder.cover1View.setBackgroundColor(context.getResources().getColor(R.color.gary));
                albumViewHolder.cover2View.setBackgroundColor(context.getResources().getColor(R.color.gary));
            }
        } else {
            albumViewHolder.lockBackground.setVisibility(View.GONE);
            if (thumb != null) {
                imageLoader.display(context,albumViewHolder.coverView,thumb.getPath(),originalPath,tagCheckedCallback,thumbWidth);
                imageLoader.display(context,albumViewHolder.cover1View,thumb.getPath(),originalPath,tagCheckedCallback,thumbWidth);
                imageLoader.display(context,albumViewHolder.cover2View,thumb.getPath(),originalPath,tagCheckedCallback,thumbWidth);
            } else {
                albumViewHolder.cover1View.setImageBitmap(null);
                albumViewHolder.cover2View.setImageBitmap(null);

                albumViewHolder.cover1View.setBackgroundColor(context.getResources().getColor(R.color.gary));
                albumViewHolder.cover2View.setBackgroundColor(context.getResources().getColor(R.color.gary));

            }
        }

        // This runs after the importing check so that the default_doc_adv folder's hidden count
        // wins. INVISIBLE keeps the space the views take up.
        if (folderFolder.getName().equals(context.getResources().getString(R.string.default_doc_adv))) {
            albumViewHolder.menuButton.setVisibility(View.INVISIBLE);
            albumViewHolder.countView.setVisibility(View.INVISIBLE);
        } else {
            albumViewHolder.menuButton.setVisibility(View.VISIBLE);
            // The pending folder keeps its count hidden behind the spinner.
            if (!folderFolder.getName().equals(AppConfig.importingFolder)) {
                albumViewHolder.countView.setVisibility(View.VISIBLE);
            }
        }

        // A new listener on each bind captures the current position, so a recycled cell never
        // reports the position it had before.
        albumViewHolder.menuButton.setOnClickListener(new AlbumClickListener(this,position));
    }

    /**
     * The listener is attached after the animation starts, which works because it only acts when
     * the animation ends.
     */
    private void startRotation(AlbumViewHolder albumViewHolder) {
        Animation rotate = AnimationUtils.loadAnimation(context,R.anim.rotate);
        albumViewHolder.progressView.startAnimation(rotate);
        rotate.setAnimationListener(new AlbumAnimationListener(this,albumViewHolder));
    }

    private void setCoverSizes(AlbumViewHolder albumViewHolder,int coverSize) {
        albumViewHolder.coverView.getLayoutParams().height = coverSize;
        // The side covers are narrower than the main one. A 540-pixel cover gives them 520 and 530
        // pixels.
        albumViewHolder.cover1View.getLayoutParams().width = coverSize - 20;
        albumViewHolder.cover2View.getLayoutParams().width = coverSize - 10;
        albumViewHolder.lockBackground.getLayoutParams().height = coverSize;
    }

    private void findAlbumViews(AlbumViewHolder albumViewHolder,View viewGroup) {
        albumViewHolder.coverView = (ImageView) viewGroup.findViewById(R.id.iv_album_item_cover);
        albumViewHolder.cover1View = (ImageView) viewGroup.findViewById(R.id.iv_album_item_cover_1);
        albumViewHolder.cover2View = (ImageView) viewGroup.findViewById(R.id.iv_album_item_cover_2);
        albumViewHolder.menuButton = (ImageView) viewGroup.findViewById(R.id.btn_folder_menu);
        albumViewHolder.nameView = (TextView) viewGroup.findViewById(R.id.tv_bucket_name);
        // Typefaces are set once for each inflated cell, not on every bind.
        albumViewHolder.nameView.setTypeface(LocoApplication.avenirNextRegular);
        albumViewHolder.countView = (TextView) viewGroup.findViewById(R.id.tv_bucket_num);
        albumViewHolder.countView.setTypeface(LocoApplication.avenirNextRegular);
        albumViewHolder.progressView = (ImageView) viewGroup.findViewById(R.id.iv_progress_bar);
        albumViewHolder.lockBackground = (ImageView) viewGroup.findViewById(R.id.ll_album_item_lock_bg);
        albumViewHolder.container = (LinearLayout) viewGroup.findViewById(R.id.linearLayout);
    }
}
