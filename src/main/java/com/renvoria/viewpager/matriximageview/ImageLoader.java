/*
 * Static helpers fetch an image URL over HTTP. downloadToFile copies the body into a file and
 * returns true on success. loadBitmap decodes the body into a Bitmap downscaled for the target
 * ImageView's size. Exceptions are printed and turned into false or null, and the finally blocks
 * close the streams either way.
 */
package com.renvoria.viewpager.matriximageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {
	/**
	 * 由 网络路径 下载图片文件
     */
	public static boolean downloadToFile(String path, File dest) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			URL url = new URL(path);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			in = connection.getInputStream();
			out = new FileOutputStream(dest);
			
			// Copies in 512-byte chunks until read returns -1 at end of stream.
			byte[] buf = new byte[512];
			int len = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		
		// Reached only after an exception, since the try block returns true on success.
		return false;
	}
	
	public static Bitmap loadBitmap(String path, ImageView imageView) {
		InputStream in = null;
		FileOutputStream out = null;
        Bitmap bitmap = null;
		try {
			URL url = new URL(path);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			in = new BufferedInputStream(connection.getInputStream());
			// reset() below rewinds to this mark for the second decode. The limit takes the whole
			// stream, since available() can be less than the bounds pass reads.
			in.mark(Integer.MAX_VALUE);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; // 查询图片分辨显示大小
			// With inJustDecodeBounds set, this pass only fills outWidth and outHeight and
			// allocates no pixels.
			BitmapFactory.decodeStream(in, null, options);
            //获取预览 view 大小
			ViewSize viewSize = BitmapUtils.getViewSize(imageView);
			// inSampleSize sets the downscale factor for the second decode; e.g. 2 decodes at half
			// width and half height.
			options.inSampleSize = BitmapUtils.computeInSampleSize(options, viewSize.width, viewSize.height);
			options.inJustDecodeBounds = false; // 重新解析图片

			in.reset();

			bitmap = BitmapFactory.decodeStream(in, null, options);
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			// The finally block below still runs and closes the stream.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}
}
