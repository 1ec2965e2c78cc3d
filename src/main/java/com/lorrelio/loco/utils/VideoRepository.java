/*
 * Groups the device's external videos by media-store bucket into AlbumFolder objects, each holding
 * FileEntry items with a path, date taken and thumbnail path. One shared instance keeps the
 * ContentResolver set by attachContext, which must be called before loadVideoFolders. Each load
 * first reads every video thumbnail into a map keyed by video id. It then walks the video table,
 * creates a folder the first time a bucket id appears and appends one entry per row. Finally it
 * flattens the map into a list.
 */
package com.lorrelio.loco.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lorrelio.loco.config.AlbumFolder;
import com.lorrelio.loco.config.FileEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 查询系统媒体库中的视频，按所在文件夹（bucket）分组
 */
public class VideoRepository {
    private static VideoRepository instance;
    private ContentResolver resolver;
    /**
     * Never cleared, so entries from earlier loads remain and a newer thumbnail overwrites an
     * older one for the same video.
     */
    private HashMap<Long,String> thumbnailPaths=new HashMap<>();
    private String TAG="MediaProvider";

    public static VideoRepository getInstance() {
        // Creates the instance on the first call and returns that same instance afterwards.
        return instance != null ? instance : (instance = new VideoRepository());
    }

    public void attachContext(Context context) {
        resolver = context.getContentResolver();
    }

    public List<AlbumFolder> loadVideoFolders() {
        loadThumbnails();
        HashMap<String, AlbumFolder> videoFoldersMap = new HashMap<String, AlbumFolder>();

        Cursor cursor = null;
        cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                null);
        // An empty or failed query skips the loop and yields an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks any of
            // these columns.
            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID);
            int displayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int dateIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN);
            do {
                String videoId = cursor.getString(idIndex);
                String bucketId = cursor.getString(bucketIdIndex);
                String path = cursor.getString(pathIndex);
                String date = cursor.getString(dateIndex);
                AlbumFolder folder = videoFoldersMap.get(bucketId);
                if (folder == null) {
                    //每查到一个bucket的分组
                    folder = new AlbumFolder();
                    videoFoldersMap.put(bucketId, folder);
                    // The folder's display name comes from the first row seen for that bucket.
                    folder.folderName = cursor.getString(displayNameIndex);
                    folder.files = new ArrayList<FileEntry>();
                }
                //获取此bucket的视频列表，每循环一次，加一个视频到列表
                FileEntry entry = new FileEntry();
                entry.path = path;
                entry.hidden = true;
                // Stays null when the video has no thumbnail row.
                entry.thumbPath = thumbnailPaths.get(Long.parseLong(videoId));
                // A missing date taken is treated as 0, so parseLong does not fail on null.
                if (date == null) {
                    date = "0";
                }
                entry.setModifiedTime(Long.parseLong(date));
                folder.files.add(entry);
                folder.fileCount++;

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // Folder order follows HashMap iteration and is therefore unspecified.
        return toList(videoFoldersMap);
    }

    /*
      * HashMap 转为 List
      */
    public List<AlbumFolder> toList(HashMap<String, AlbumFolder> folderHashMap) {
        List<AlbumFolder> list = new ArrayList<>();
        Iterator iter = folderHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            list.add((AlbumFolder) entry.getValue());
        }
        return list;
    }

 /* 加载视频缩略图路径，以视频id为键 */

    private void loadThumbnails() {
        String[] projection = new String[]{
                MediaStore.Video.Thumbnails._ID,
                MediaStore.Video.Thumbnails.VIDEO_ID,
                MediaStore.Video.Thumbnails.DATA
        };
        Cursor cursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        readThumbnails(cursor);
    }

    private void readThumbnails(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor
                    .getColumnIndex(MediaStore.Video.Thumbnails._ID);
            int videoIdIndex = cursor
                    .getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID);
            int dataIndex = cursor
                    .getColumnIndex(MediaStore.Video.Thumbnails.DATA);
            do {
                cursor.getInt(idIndex);
                // The id is read as an int and widened to long to match the map key that
                // loadVideoFolders looks up.
                long videoId = cursor.getInt(videoIdIndex);
                String path = cursor.getString(dataIndex);

                thumbnailPaths.put(videoId,path);
            } while (cursor.moveToNext());
        }
        // The cursor is closed here, so loadThumbnails does not close it itself.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

}
