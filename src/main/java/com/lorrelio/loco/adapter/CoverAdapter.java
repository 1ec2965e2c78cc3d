/*
 * Shows image cells whose items are original file paths held as strings. Each cell loads the
 * thumbnail with the same file name from the app's thumbnail folder, and the original path is also
 * passed to the ImageLoader. The cover height is set only when a cell is inflated. Recycled cells
 * reuse the image view kept in a CoverViewHolder.
 */
package com.lorrelio.loco.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.ImageLoader;

import java.io.File;

public class CoverAdapter extends ImageBaseAdapter {

    public CoverAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Multiplying before dividing keeps the rounding to a single step: a 1920-pixel screen
        // height gives 3840 / 11 = 349. Only the height is set.
        int coverSize = AppConfig.screenHeight * 2 / 11;
        CoverViewHolder coverViewHolder = null;
        if (null == convertView) {
            coverViewHolder = new CoverViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cover,null);
            coverViewHolder.coverView = (ImageView) convertView.findViewById(R.id.iv_cover);
            ViewGroup.LayoutParams layoutParams = coverViewHolder.coverView.getLayoutParams();
            layoutParams.height = coverSize;

            convertView.setTag(coverViewHolder);
        } else {
            coverViewHolder = (CoverViewHolder) convertView.getTag();
        }

        String path = (String) items.get(position);
        File coverFolder = new File(AppConfig.appDirectory,AppConfig.thumbDirName);
        String thumbName = new File(path).getName();
        // The thumbnail path keeps the original's file name but points into the thumbnail folder.
        String thumbPath = new File(coverFolder,thumbName).getPath();

        // The tag is set to the original path before loading starts, and it matches the path given
        // to the loader.
        coverViewHolder.coverView.setTag(path);
        imageLoader.display(context,coverViewHolder.coverView,thumbPath,path,tagCheckedCallback,AppConfig.screenWidth / 4);

        return convertView;
    }
}
