/*
 * Lists AlbumFolder entries as rows that show a name and a file count. setAlbums keeps the list by
 * reference. getCount reports 0 until a list is set, so getView, which reads the list directly, is
 * only asked for positions below its size.
 */
package com.lorrelio.loco.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AlbumFolder;

import java.util.List;

public class FolderListAdapter extends BaseAdapter {

    private Context context;
    private List<AlbumFolder> albums;

    public FolderListAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public int getCount() {
        return albums != null && albums.size() > 0 ? albums.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list or the position is at or past its end.
        return albums != null && position < albums.size() ? albums.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, or 0 when the position is out of range.
        return albums != null && position < albums.size() ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_folder,parent,false);
            holder = new TextHolder();
            holder.firstText = (TextView) convertView.findViewById(R.id.folder_bucket_name);
            holder.secondText = (TextView) convertView.findViewById(R.id.folder_number);
            convertView.setTag(holder);
        } else {
            holder = (TextHolder) convertView.getTag();
        }

        // There is no range check here, because positions come from getCount.
        AlbumFolder folder = albums.get(position);
        String name = folder.folderName;
        int number = folder.fileCount;

        holder.firstText.setText(name);
        // The count is formatted using the default locale.
        holder.secondText.setText(String.format("%d",number));

        return convertView;
    }

    /**
     * Only the reference is replaced, so the caller must call notifyDataSetChanged before a
     * displayed list shows the change.
     */
    public void setAlbums(List<AlbumFolder> albums) {
        this.albums = albums;
    }
}
