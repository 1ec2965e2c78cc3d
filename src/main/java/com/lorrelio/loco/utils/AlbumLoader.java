/*
 * Builds the image album list from MediaStore. loadThumbnails first fills a map from image id to
 * thumbnail path. loadImageFolders then walks every external image, newest first, and groups them
 * into AlbumFolder objects by BUCKET_ID, filling each FileEntry with the path, thumbnail and
 * DATE_TAKEN. getAlbums keeps that list until a refresh is asked for. setContext must run first,
 * because both queries use its resolver.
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
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 查询系统媒体库中的图片，按所在文件夹（bucket）分组；图片版的 VideoRepository
 */
public class AlbumLoader {
    /**
     * setContext must be called before loading, or resolver is null.
     */
    private ContentResolver resolver;
    /**
     * Thumbnail paths keyed by image id.
     */
    private HashMap<Long, String> thumbnailPaths = new HashMap<>();
    /**
     * The folders of the last load; getAlbums(false) hands them back without querying again.
     */
    private List<AlbumFolder> albums;

    /**
     * Only the content resolver is kept, not the context itself.
     */
    public void setContext(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Image folders, the folder holding the newest photo first, each folder's files newest first.
     */
    public List<AlbumFolder> getAlbums(boolean refresh) {
        // The first call loads even with refresh false; later calls reuse the list, so new photos
        // appear only after a call with true.
        if (refresh || albums == null) {
            albums = loadImageFolders();
        }
        return albums;
    }

    private List<AlbumFolder> loadImageFolders() {
        // Thumbnails are loaded first, so each entry below can look its thumbnail up by image id.
        loadThumbnails();
        // Keyed by bucket id; insertion order follows the query, which is newest first.
        LinkedHashMap<String, AlbumFolder> imageFoldersMap = new LinkedHashMap<String, AlbumFolder>();
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN
        };
        // There is no selection, so every external image is returned; DATE_TAKEN DESC makes the
        // first row of each bucket its newest photo, which fixes the folder's place in the map.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // A null or empty cursor yields an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            // getColumnIndexOrThrow throws IllegalArgumentException when a projected column is
            // absent.
            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int displayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int dateIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
            do {
                String imageId = cursor.getString(idIndex);
                String bucketId = cursor.getString(bucketIdIndex);
                String path = cursor.getString(pathIndex);
                String date = cursor.getString(dateIndex);
                // The first row of a bucket creates its folder, and only that row's display name
                // is used.
                AlbumFolder folder = imageFoldersMap.get(bucketId);
                if (folder == null) {
                    folder = new AlbumFolder();
                    imageFoldersMap.put(bucketId, folder);
                    folder.folderName = cursor.getString(displayNameIndex);
                    folder.files = new ArrayList<FileEntry>();
                }
                FileEntry entry = new FileEntry();
                entry.path = path;
                // An image with no thumbnail row gets a null thumbPath.
                entry.thumbPath = thumbnailPaths.get(Long.parseLong(imageId));
                // A missing DATE_TAKEN is treated as time 0.
                if (date == null) {
                    date = "0";
                }
                // DATE_TAKEN holds milliseconds since the epoch.
                entry.setModifiedTime(Long.parseLong(date));
                folder.files.add(entry);
                // fileCount is kept equal to files.size(); ValueDescComparator sorts folders on
                // it.
                folder.fileCount++;
            } while (cursor.moveToNext());
        }
        // The cursor is closed on every path, including an empty result.
        if (cursor != null) {
            cursor.close();
        }
        // Copying the values keeps insertion order, so the folders come ordered by their newest
        // photo.
        return new ArrayList<AlbumFolder>(imageFoldersMap.values());
    }

    /* 加载图片缩略图路径，以图片id为键 */
    private void loadThumbnails() {
        String[] projection = new String[]{
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA
        };
        // There is no sort order: if two rows share an IMAGE_ID, the later put wins.
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int imageIdIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                // The map is never cleared, so entries from earlier loads stay, and a later row
                // with the same id overwrites one.
                thumbnailPaths.put(cursor.getLong(imageIdIndex), cursor.getString(dataIndex));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }
}
