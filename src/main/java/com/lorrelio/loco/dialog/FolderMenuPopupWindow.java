package com.lorrelio.loco.dialog;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FileEntry;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.utils.FileTransferHelper;

import java.util.List;

/**
 * Activity that receives images shared from another app, queues them for import, starts the
 * transfer and finishes at once.
 */
public class FolderMenuPopupWindow extends BaseActivity implements View.OnClickListener {
    /**
     * Static so it holds across instances: true from the start of one import until
     * ImportResetHandler gets message 1, blocking a second concurrent import.
     */
    static boolean importing=false;
    private String logTag=FolderMenuPopupWindow.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setupUtils() {
        super.setupUtils();
        // A share arriving while an import is running only shows the waiting toast.
        if(!importing) {
            importing = true;
            List<String> paths = SharedImageExtractor.extractSharedImages(this);
            for (String path : paths) {
                FileEntry entry = new FileEntry();
                entry.path = path;
                AppConfig.intruderEntries.add(entry);
            }
            // ImportResetHandler clears the queued entries and this flag when it receives message
            // 1.
            new FileTransferHelper().startTransfer(this, false, getResources().getString(R.string.default_doc), true, true, new ImportResetHandler(), 1);
        }else{
            Toast.makeText(this,this.getResources().getString(R.string.importing_waiting),Toast.LENGTH_SHORT).show();
        }
        // Finishes in both branches, so the activity never stays on screen.
        this.finish();
    }
    


    @Override
    public void onClick(View view) {

    }

    /**
     * Any touch closes the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.finish();
        return true;
    }

}
