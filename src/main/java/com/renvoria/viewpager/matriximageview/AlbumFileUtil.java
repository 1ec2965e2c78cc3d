package com.renvoria.viewpager.matriximageview;

import android.content.Context;

import com.lorrelio.loco.config.AppConfig;

import java.io.File;

public class AlbumFileUtil {
	// 删除文件
	public static boolean deleteFile(String path, Context context, boolean deleteThumb) {
		boolean isSuccess = false;
		File file = new File(path);
		if (file.exists()) {
			isSuccess = file.delete();
			// 删除缩略图
			File thumb = new File(AppConfig.appDirectory, AppConfig.thumbDirName);
			// The thumbnail has the same file name under the app's thumb directory.
			File thumbFile = new File(thumb, file.getName());
			// The result is the main file's; the thumbnail's does not replace it.
			if (thumbFile.exists() && deleteThumb) {
				thumbFile.delete();
			}
		}
		
		return isSuccess;
	}
}
