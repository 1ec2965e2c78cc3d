/*
 * Copies one file into a directory on a worker thread and reports success to a handler. The run
 * method streams the source into a file of the same name under the destination directory. When the
 * copy finishes it posts a message whose what is 1001. On an I/O failure it logs the error and
 * returns before posting, so the handler only hears about copies that completed.
 */
package com.lorrelio.loco.utils;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

final class CopyFileTask implements Runnable {

    private final String sourcePath;
    private final String destDir;
    private final Handler handler;

    CopyFileTask(String sourcePath, String destDir, Handler handler) {
        this.sourcePath = sourcePath;
        this.destDir = destDir;
        this.handler = handler;
    }

    @Override
    public void run() {
        File source = new File(sourcePath);
        File destDir = new File(this.destDir);
        File target = new File(destDir, source.getName());//目标文件的File对象

        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            // FileOutputStream truncates an existing file of the same name in the destination, so
            // that file is overwritten.
            out = new FileOutputStream(target);
            // Reads in 50 KB chunks until read returns -1, and writes only len bytes of each
            // chunk, so a short final chunk adds no stale bytes.
            byte[] bytes = new byte[1024 * 50];// 50k
            int len = 0;
            while (-1 != (len = in.read(bytes))) {
                out.write(bytes, 0, len);
            }
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy sends nothing, so the source is not deleted.
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        //notify the UI thread that the copy has finished
        Message msg = Message.obtain();
        msg.what = 1001;
        handler.sendMessage(msg);
    }
}
