/*
 * Lets the user pick photos and videos from device media folders and hand them to a transfer into
 * a chosen album. loadMedia starts ImportLoadTask on a new thread; buckets, videoBuckets,
 * mediaItems and cameraRollCount are not filled by this class's own methods, so they stay unset
 * until that work sets them. A title tap builds a dropdown folder list from those lists. Picking a
 * folder rebuilds mediaItems, sorts it and refreshes the grid through the handler and
 * ImportFolderSwitchTask. Tap and drag selection adds or removes entries in the shared
 * AppConfig.intruderEntries list, which updateButtons and the Done handler read.
 */
package com.lorrelio.loco.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrelio.loco.R;
import com.lorrelio.loco.adapter.AlbumFolderAdapter;
import com.lorrelio.loco.adapter.FolderListAdapter;
import com.lorrelio.loco.adapter.ImportAdapter;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AlbumFolder;
import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FieldIndex;
import com.lorrelio.loco.config.FileEntry;
import com.lorrelio.loco.utils.AlbumCreator;
import com.lorrelio.loco.utils.AlbumListUtils;
import com.lorrelio.loco.utils.FileTimeComparator;
import com.lorrelio.loco.utils.FileTransferHelper;
import com.lorrelio.loco.utils.PopupWindowFactory;
import com.lorrelio.loco.utils.ScreenScaler;
import com.lorrelio.loco.utils.UnselectedFileCleaner;
import com.lorrelio.loco.utils.ValueDescComparator;
import com.lorrelio.loco.views.FontTextView;
import com.lorrelio.loco.views.SelectGridView;
import com.lorrelio.loco.views.SelectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImportActivity extends BaseActivity implements View.OnClickListener,View.OnLayoutChangeListener,AdapterView.OnItemClickListener, SelectListener{

    /**
     * Inflated once in onCreate; it receives the layout listener below API 21 and anchors the
     * new-folder popup at the bottom of the screen.
     */
    private View rootView;
    private static int selectedIndex=-1;
    EditText newFolderName;
    private List<AlbumFolder> folders;
    LinearLayout folderListLayout;
    private PopupWindow folderPopup;
    private PopupWindow newFolderPopup;
    private FolderListAdapter folderAdapter;

    private AlbumFolderAdapter newFolderAdapter;
    @FieldIndex(index = R.id.title_import)
    private RelativeLayout titleLayout;
    @FieldIndex(index = R.id.title_camera_roll)
    private TextView cameraRollTitle;
    @FieldIndex(index = R.id.ll_import_title)
    private LinearLayout importTitleLayout;
    @FieldIndex(index = R.id.iv_drop_down)
    ImageView dropDownIcon;
    @FieldIndex(index = R.id.gv_import)
    SelectGridView gridView;
    @FieldIndex(index = R.id.back)
    private ImageView backButton;
    @FieldIndex(index = R.id.cancel_all)
    private FontTextView cancelAllButton;
    @FieldIndex(index = R.id.done)
    private FontTextView doneButton;
    @FieldIndex(index = R.id.ll_done)
    private LinearLayout doneLayout;
    @FieldIndex(index = R.id.tv_import_number)
    private FontTextView numberText;
    @FieldIndex(index = R.id.shadow)
    FrameLayout shadowView;
    private String logTag = "ImportActivity";
    ImportAdapter gridAdapter;
    /**
     * Image folders; their files are merged with videoBuckets by matching folderName, both in the
     * dropdown counts and when a folder is picked.
     */
    List<AlbumFolder> buckets;
    private boolean fromProtectActivity;
    List<AlbumFolder> videoBuckets;
    /**
     * Items shown in the grid; positions reported by the grid are used directly as indexes into
     * this list. onItemClick clears and refills it in place rather than replacing it.
     */
    List<FileEntry> mediaItems;
    ImportScreenHandler handler;
    /**
     * Count shown for the first dropdown entry.
     */
    int cameraRollCount;
    /**
     * Rebuilt from scratch by loadAlbums each time the folder-choice popup opens.
     */
    List<AlbumItem> albumItems = new ArrayList<AlbumItem>();

    /**
     * Thumbnails are turned off globally while this screen is open, and onDestroy turns them back
     * on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfig.thumbnailsEnabled = false;
        rootView = getLayoutInflater().inflate(R.layout.activity_import, null);
        setContentView(rootView);
        // The content view is set before super.onCreate, and setListeners uses the annotated view
        // fields and gridAdapter right after it; gridAdapter is only created in setupUtils, so
        // setupUtils must have run by the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        // The layout listener is registered only below API 21, so the keyboard sizing in
        // onLayoutChange runs only there.
        if (Build.VERSION.SDK_INT < 21) {
            rootView.addOnLayoutChangeListener(this);
        }
        setListeners();
        // Decides in the Done handler whether a missing target folder means the default folder or
        // the folder-choice popup.
        fromProtectActivity = getIntent().getBooleanExtra("isProtectActivity", false);
    }

    private void setListeners() {
        gridView.setChangeSelectListener(this);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        doneLayout.setOnClickListener(this);
        cancelAllButton.setOnClickListener(this);
        importTitleLayout.setOnClickListener(this);
        gridAdapter.setCheckListener(new ImportToggleListener(this));
    }

    /**
     * Shows the selection count and the cancel/done buttons only while something is selected.
     */
   final void updateButtons() {
       numberText.setText(String.format("%d", AppConfig.intruderEntries.size()));
       numberText.setVisibility(AppConfig.intruderEntries.size() > 0 ? View.VISIBLE : View.INVISIBLE);
       cancelAllButton.setVisibility(AppConfig.intruderEntries.size() > 0 ? View.VISIBLE : View.INVISIBLE);
       doneButton.setVisibility(AppConfig.intruderEntries.size() > 0 ? View.VISIBLE : View.INVISIBLE);
       // Back uses GONE rather than INVISIBLE, so it gives up its space while anything is
       // selected; with 3 entries the count reads 3 and back is removed, while with 0 the count,
       // cancel and done are hidden and back returns.
       backButton.setVisibility(AppConfig.intruderEntries.size() > 0 ? View.GONE : View.VISIBLE);
       doneLayout.setVisibility(AppConfig.intruderEntries.size() > 0 ? View.VISIBLE : View.INVISIBLE);
   }

    @Override
    protected void setupUtils() {
        // The handler is built first and the adapter is bound to the shared selection list before
        // loadMedia, so both exist when the background load starts.
        super.setupUtils();
        handler = new ImportScreenHandler(this);
        setupFolderPopup();
        gridAdapter = new ImportAdapter(this, AppConfig.intruderEntries,gridView);
        gridView.setAdapter(gridAdapter);
        loadMedia();
    }

    private void loadMedia() {
        // A plain thread with no reference kept, so the load cannot be cancelled from here.
        new Thread(new ImportLoadTask(this)).start();
   }

    /**
     * Built once; taps in its list go to this activity's onItemClick, and its dismissal goes to
     * ImportPopupDismissListener.
     */
    private void setupFolderPopup() {
        View view = getLayoutInflater().inflate(R.layout.folder_list, null);
        ListView lv_folder = (ListView)view.findViewById(R.id.lv_folder);
        folderAdapter = new FolderListAdapter(this);
        lv_folder.setAdapter(folderAdapter);
        lv_folder.setOnItemClickListener(this);
        folderPopup = PopupWindowFactory.createPopupWindow(this,view);
        folderPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        folderPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        folderPopup.setOnDismissListener(new ImportPopupDismissListener(this));
    }
    /**
     * Called on every Done tap that needs a folder choice, so each call replaces newFolderName,
     * folderListLayout, newFolderAdapter and newFolderPopup. The OK icon and the new-folder row
     * route to onClick; album taps go to ImportItemClickListener with the title and new-folder
     * row.
     */
    private void setupNewFolderPopup(){
        View view = getLayoutInflater().inflate(R.layout.folder_list_loco, null);
        ListView lv_folder = (ListView)view.findViewById(R.id.lv_folder);
        folderListLayout = (LinearLayout)view.findViewById(R.id.ll_folder_list);
        final FontTextView blueTitle = (FontTextView)view.findViewById(R.id.blue_title);
        newFolderName = (EditText)view.findViewById(R.id.edit_new_folder);
        ImageView addNewFolder = (ImageView)view.findViewById(R.id.new_folder_ok);
        addNewFolder.setOnClickListener(this);
        final LinearLayout newFolderLayout = (LinearLayout)view.findViewById(R.id.ll_new_folder);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)blueTitle.getLayoutParams();
        layoutParams.topMargin = new ScreenScaler().scale(48.0F,1);
        layoutParams.bottomMargin = new ScreenScaler().scale(44.0F,1);
        ViewGroup.LayoutParams params =   lv_folder.getLayoutParams();
        // The list gets a third of the screen height, e.g. 1920 gives 640; the margins are 10 raw
        // pixels and are not scaled.
        params.height = AppConfig.screenHeight/3;
        ((ViewGroup.MarginLayoutParams)params).setMargins(10,10,10,10);
        lv_folder.setLayoutParams(params);
        RelativeLayout relativeLayout =  (RelativeLayout)view.findViewById(R.id.ll_import_new_folder);
        relativeLayout.setOnClickListener(this);
        newFolderAdapter = new AlbumFolderAdapter(this);
        lv_folder.setAdapter(newFolderAdapter);
        lv_folder.setOnItemClickListener(new ImportItemClickListener(this,blueTitle,newFolderLayout));
        newFolderPopup = PopupWindowFactory.createPopupWindow(this, view);
        newFolderPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        newFolderPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        newFolderPopup.setOnDismissListener(new ImportFilterDismissListener(this,blueTitle,newFolderLayout));

    }


    /**
     * 返回的操作
     */
    @Override
    public void onBackPressed() {
        // The shared selection survives the back press only while AppConfig.dialogShown is true.
        super.onBackPressed();
         if(!AppConfig.dialogShown){
             AppConfig.intruderEntries.clear();
         }
    }

    @Override
    public void onClick(View v) {
        // Every click clears AppConfig.protectEnabled before the switch runs.
        AppConfig.protectEnabled = false;
        switch (v.getId()) {
            case R.id.back:
                if(!AppConfig.dialogShown){
                    AppConfig.intruderEntries.clear();
                    AppConfig.dialogShown  = false;
                }
                finish();
                overridePendingTransition(R.anim.activity_disappear,R.anim.zoom_out);
                break;
            case R.id.new_folder_ok:
                String inputString = newFolderName.getText().toString();
                // Only when AlbumCreator.createAlbum returns true is the import started and the
                // popup dismissed; otherwise the popup stays open with the typed name.
                if(AlbumCreator.createAlbum(inputString, this)){
                    importBucket(inputString);
                    newFolderPopup.dismiss();
                }
                break;
            case R.id.cancel_all:
                if(!AppConfig.dialogShown){
                    AppConfig.intruderEntries.clear();
                    AppConfig.dialogShown = false;
                }
                gridAdapter.notifyDataSetChanged();
                updateButtons();
                gridAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_import_title:
                // The list is rebuilt on every title tap, and its order defines the positions
                // onItemClick later reads.
                folders = new ArrayList<AlbumFolder>();
                AlbumFolder folder = new AlbumFolder();
                folder.folderName = getString(R.string.camera_rool);
                folder.fileCount = cameraRollCount;
                folders.add(folder);
                final String CAMERA = "Camera";
                if(buckets!=null&&buckets.size()>0){
                    folders.addAll(buckets);
                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                    Collections.sort(folders,new ValueDescComparator());
                    // Merging runs only with more than three entries, counting the camera roll;
                    // camera roll plus two buckets gives 3 and skips it.
                    if(folders!=null&&folders.size()>3){
                           AlbumFolder addCameraFolder = new AlbumFolder();
                           addCameraFolder.files = new ArrayList<>();
                          // merge the video counts into each folder and collect all "Camera" folders into one
                          for(int i = 0;i<folders.size();i++){
                              AlbumFolder listed = folders.get(i);
                              String name = listed.folderName;
                                  if(videoBuckets!=null&&videoBuckets.size()>0){
                                         for(AlbumFolder videoBucket:videoBuckets){
                                             if(videoBucket.folderName.equals(name)){
                                                 int count = listed.files.size();
                                                 int videoCount = videoBucket.fileCount;
                                                  // The count becomes the folder's image files plus
                                                  // the matching video folder's fileCount, e.g. 12
                                                  // images and fileCount 3 give 15.
                                                  listed.fileCount = videoCount+count;
                                             }
                                         }
                                   }
                               if(name.equals(CAMERA)){
                                   addCameraFolder.folderName = name;
                                   addCameraFolder.fileCount = addCameraFolder.fileCount+listed.fileCount;
                                   if(listed.files!=null)
                                        addCameraFolder.files.addAll(listed.files);
                                   // Removing at i and stepping i back stops the loop from
                                   // skipping the entry that shifts into slot i.
                                   folders.remove(i);
                                   i--;
                              }
                          }
                           // The merged folder is inserted only if it collected any files.
                           if(addCameraFolder.files.size()!=0){
                               folders.add(1, addCameraFolder);
                           }
                    }
                }
                AlbumFolder videoFolder = new AlbumFolder();
                videoFolder.folderName = getString(R.string.all_video);
                int videoCount = 0;
                if(videoBuckets!=null&&videoBuckets.size()>0){
                    for(AlbumFolder videoBucket:videoBuckets){
                        // Summed from files.size() rather than fileCount; buckets holding 4 and 6
                        // files give 10.
                        videoCount+=videoBucket.files.size();
                    }
                }
                videoFolder.fileCount = videoCount;
                Log.e(logTag,"videobucket.count = "+videoFolder.fileCount+"   count = "+videoCount);
                // Inserted at 1 after the merge, so [roll, A, Camera, B] ends as [roll, all
                // videos, merged Camera, A, B]; onItemClick treats positions 0 and 1 as these two
                // fixed entries.
                folders.add(1, videoFolder);
                folderAdapter.setAlbums(folders);
                folderPopup.showAsDropDown(titleLayout,0,0);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_180);
                // Fill-after keeps the arrow turned after the animation ends, while the popup is
                // open.
                animation.setFillAfter(true);
                dropDownIcon.startAnimation(animation);
                break;
            case R.id.ll_done:
            case R.id.done:
                // Only when the "bucketname" extra is absent does the choice fall to
                // fromProtectActivity.
                String dirName = getIntent().getStringExtra("bucketname");
                if(AppConfig.intruderEntries.size()>0){
                    if(dirName==null){
                        if(fromProtectActivity){
                            // Imports straight into the default_doc folder, with moveOrigin false.
                            importBucket(getResources().getString(R.string.default_doc),false);
                        }else {
                            // The popup is rebuilt and its album list loaded before it is shown
                            // over the shadow.
                            setupNewFolderPopup();
                            loadAlbums();
                            shadowView.setVisibility(View.VISIBLE);
                            newFolderPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                        }
                    }else {
                        importBucket(dirName);
                    }
                }else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_bitmap_not_null), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    void importBucket(String dirName) {
     // The one-argument form always passes moveOrigin false.
     importBucket(dirName,false);
    }

    private void importBucket(String dirName, boolean moveOrigin) {

        // The transfer gets this.handler and the protect flag; the screen then sets
        // BrowserActivity.progressDialogPending and finishes without waiting for the transfer.
        new FileTransferHelper().startTransfer(this, fromProtectActivity, dirName, moveOrigin, true, this.handler, 1);
        BrowserActivity.progressDialogPending = true;
        finish();
    }

    private void loadAlbums() {
        if(!albumItems.isEmpty()){
           albumItems.clear();
       }
       AlbumItem item = new AlbumItem();
       // Index 0 is always a placeholder item with path "add"; the loaded albums follow in the
       // order AlbumListUtils returns them.
       item.setPath("add");
       albumItems.add(item);
       // Thumbnails are turned back on before the albums load, although this screen turned them
       // off in onCreate.
       AppConfig.thumbnailsEnabled = true;
       List<AlbumItem> items = AlbumListUtils.loadAlbums(this,"album","load");
       for(int i=0;i<items.size();i++){
           albumItems.add(items.get(i));
       }
        Log.e("Import",albumItems.size()+"");
       newFolderAdapter.setItems(albumItems);
    }




    @Override
    protected void onPause() {

        super.onPause();

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // The position indexes folders as built by the last title tap: 0 is the camera roll, 1 is
        // all videos, later ones are folders.
        folderPopup.dismiss();
        // The lists stay null until the background load has filled them; the tap then picks nothing.
        if (mediaItems == null || buckets == null || videoBuckets == null) {
            return;
        }
        mediaItems.clear();
        if(position == 0){
                // The camera roll is every image bucket followed by every video.
                for(int  i=0;i<buckets.size();i++){
                    AlbumFolder folder = buckets.get(i);
                    mediaItems.addAll(folder.files);
                }
                if(videoBuckets.size()>0){
                    for(AlbumFolder videoBucket:videoBuckets){
                        for(FileEntry entry:videoBucket.files){
                            mediaItems.add(entry);
                        }
                    }
                }
        }else if(position == 1 ){
            if(videoBuckets.size()>0){
                for(AlbumFolder videoBucket:videoBuckets){
                    for(FileEntry entry:videoBucket.files){
                        mediaItems.add(entry);
                    }
                }
            }
        }else {
            Log.e(logTag,"bucket name = "+folders.get(position).folderName);
            // For the merged Camera entry these are the combined files of all folders named
            // "Camera".
            mediaItems.addAll(folders.get(position).files);
        }

        // After the branch, the files of any video bucket whose name equals the picked entry's
        // name are appended.
        String bucketName = folders.get(position).folderName;
        if(videoBuckets.size()>0){
            for(AlbumFolder videoBucket:videoBuckets){
                if(videoBucket.folderName.equals(bucketName)){
                    mediaItems.addAll(videoBucket.files);
                 }
            }
        }
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // Sorted with FileTimeComparator before the grid is told to refresh.
        Collections.sort(mediaItems,new FileTimeComparator());
        Message message = Message.obtain();
        // The handler gets what 2, then ImportFolderSwitchTask runs on a new thread, and the title
        // shows the picked name.
        message.what = 2;
        handler.sendMessage(message);
        Thread thread = new Thread(new ImportFolderSwitchTask(this));
        thread.start();
        cameraRollTitle.setText(bucketName);
    }
    /**
     * Set at the start of each drag by onSelectStart; true when the first touched item was already
     * selected, so the whole drag removes instead of adds.
     */
    boolean deselecting = false;
    @Override
    public void onSelectChanged(int fromPosition, int toPosition) {
        // Covers the inclusive range in either drag direction, e.g. 7 to 4 visits 4, 5, 6 and 7.
        // The contains checks keep each entry only once in the shared list and recheck only the
        // cells whose state changes.
        if (fromPosition == toPosition) {
            if (deselecting){
                if (AppConfig.intruderEntries.contains(mediaItems.get(fromPosition))) {
                    AppConfig.intruderEntries.remove(mediaItems.get(fromPosition));
                    gridAdapter.setVisibleItemChecked(fromPosition,false);
                }
            }else {
                if (!AppConfig.intruderEntries.contains(mediaItems.get(fromPosition))) {
                    AppConfig.intruderEntries.add(mediaItems.get(fromPosition));
                    gridAdapter.setVisibleItemChecked(fromPosition,true);

                }
            }
        } else {
            if (fromPosition > toPosition) {
                if (deselecting){
                    for (int i = toPosition; i <= fromPosition; i++) {
                        if (AppConfig.intruderEntries.contains(mediaItems.get(i))) {
                            AppConfig.intruderEntries.remove(mediaItems.get(i));
                            gridAdapter.setVisibleItemChecked(i,false);


                        }
                    }
                }else {
                    for (int i = toPosition; i <= fromPosition; i++) {
                        if (!AppConfig.intruderEntries.contains(mediaItems.get(i))) {
                            AppConfig.intruderEntries.add(mediaItems.get(i));
                            gridAdapter.setVisibleItemChecked(i, true);
                        }
                    }
                }
            } else {
               if (deselecting){
                   for (int i = fromPosition; i <= toPosition; i++) {
                       if (AppConfig.intruderEntries.contains(mediaItems.get(i))) {
                           AppConfig.intruderEntries.remove(mediaItems.get(i));
                           gridAdapter.setVisibleItemChecked(i,false);


                       }
                   }
               }else {
                   for (int i = fromPosition; i <= toPosition; i++) {
                       if (!AppConfig.intruderEntries.contains(mediaItems.get(i))) {
                           AppConfig.intruderEntries.add(mediaItems.get(i));
                           gridAdapter.setVisibleItemChecked(i,true);
                       }
                   }
               }
            }
        }
        // The buttons and count are refreshed after every selection change.
        updateButtons();
    }
    @Override
    public void onSelectingChanged(boolean enabled) {
        gridAdapter.setSelectAll(enabled);
    }

    @Override
    public void onSelectStart(int position) {
        // Requires mediaItems to be set and position to lie within it.
        deselecting = AppConfig.intruderEntries.contains(mediaItems.get(position));
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        Log.e(logTag,"oldb = "+oldBottom+" b =  "+bottom+" oldt =   "+oldTop+" t =  "+top);
        // Runs only after the folder-choice popup has been built at least once.
        if(folderListLayout!=null){

            // A zero bottom or a growing bottom shows the list again at 3/8 of the screen height,
            // e.g. 1920 gives 720.
            if(oldBottom == 0 ||bottom == 0||(oldBottom-bottom<0)   ) {
                ViewGroup.LayoutParams params = folderListLayout.getLayoutParams();
                folderListLayout.setVisibility(View.VISIBLE);
                params.height = AppConfig.screenHeight*3/ 8;
            }else if (oldBottom-bottom>0){
                folderListLayout.setVisibility(View.INVISIBLE);
                ViewGroup.LayoutParams params = folderListLayout.getLayoutParams();
                // A shrinking bottom is read as the keyboard height: oldBottom 1920 and bottom
                // 1200 give 720, and the hidden list keeps that height.
                int keyBoardHeight = oldBottom-bottom;

                params.height = keyBoardHeight;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Thumbnails are re-enabled, and mediaItems goes to UnselectedFileCleaner together with
        // -1.
        AppConfig.thumbnailsEnabled = true;
        UnselectedFileCleaner.releaseUnselectedBitmaps(this,mediaItems,-1);


    }


}
