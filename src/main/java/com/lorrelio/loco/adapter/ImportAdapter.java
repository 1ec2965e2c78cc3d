/*
 * Feeds a grid of FileEntry cells for picking files to import, where each cell has a thumbnail, a
 * video icon and a toggle. The constructor keeps the selection list and the grid, and registers a
 * GridScrollListener that writes the visible range and fling state back into this adapter. getView
 * draws the entry at a position in items and loads its image through the shared ImageLoader with
 * the tag-checking callback. It also sets the toggle from whether importItems holds an entry with
 * the same path. Toggle clicks reach checkListener through CheckClickListener. removeItem and
 * setVisibleItemChecked change visible cells directly instead of through notifyDataSetChanged.
 */
package com.lorrelio.loco.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FileEntry;
import com.lorrelio.loco.utils.ImageLoader;

import java.io.File;
import java.util.List;

public class ImportAdapter
  extends ImageBaseAdapter
{
  private String TAG2 = "ImportAdapter";
  CheckChangeListener checkListener;
  public List<FileEntry> importItems;
  public boolean selectAll = false;
  
  public ImportAdapter(Context context, List<FileEntry> importItems, GridView gridView) {
		this.context = context;
    imageLoader = ImageLoader.getInstance();
    // The list passed here becomes importItems, the selection that getView matches against. The
    // grid's own entries come from items, set later through setItems or replaceItems.
    this.importItems = importItems;
    this.gridView = gridView;
    this.gridView.setOnScrollListener(new GridScrollListener(this));
  }
  
  /**
   * Gives the image and the toggle the same height; the width is left to the layout.
   */
  private void bindSize(ImportViewHolder holder, int size)
  {
    holder.image.getLayoutParams().height = size;
    holder.checkBox.getLayoutParams().height = size;
  }
  
	@Override
  public View getView(int i, View paramView, ViewGroup paramViewGroup) {
    final ImportViewHolder holder;
    if (paramView == null) {
      holder = new ImportViewHolder();
      // Inflating against the parent without attaching lets the grid's layout params apply to the
      // new cell.
      paramView = LayoutInflater.from(this.context).inflate(R.layout.item_import, paramViewGroup, false);
      holder.image = ((ImageView)paramView.findViewById(R.id.iv_import));
      holder.videoIcon = ((ImageView)paramView.findViewById(R.id.videoicon));
      holder.checkBox = ((ToggleButton)paramView.findViewById(R.id.toggle_button));
      // Cell height is AppConfig.screenWidth / 4 with integer division, so 401 gives 100.
      bindSize(holder, AppConfig.screenWidth / 4);
      paramView.setTag(holder);
    } else {
      holder = (ImportViewHolder)paramView.getTag();
    }
    FileEntry localFileEntry;
    String path;
    // A null list, or an index past its end, falls back to the camera_default path, which skips
    // image loading below.
    if ((this.items == null) || (this.items.size() <= i))
    {
       localFileEntry = null;
       path = "camera_default";
    }
    else
    {
      localFileEntry = (FileEntry)this.items.get(i);
      path = localFileEntry.path;
    }
    // Clears the bitmap of a reused cell so its old picture is not shown while the new one loads.
    holder.image.setImageBitmap(null);
    if ((path != null) && (!path.contains("camera_default")))
    {
      // TagCheckedImageCallback compares this path tag with its first argument before it shows a
      // bitmap.
      holder.image.setTag(path);
      String thumbPath = localFileEntry.thumbPath;
      // Without a stored thumbnail path, look for a cached thumbnail file by name
      if ((localFileEntry.thumbPath == null) && (AppConfig.thumbnailsEnabled))
      {
        // For a path ending in a.jpg, the candidate is a.jpg inside AppConfig.thumbDirName under
        // AppConfig.appDirectory. With thumbnails disabled, thumbPath stays null.
        File tdir = new File(AppConfig.appDirectory, AppConfig.thumbDirName);
        File file = new File(path);
        thumbPath = new File(tdir, file.getName()).getPath();
      }
      // Hidden entries use the thumbnail only if that file exists on disk; otherwise they load
      // from the entry's own path.
      if (localFileEntry.hidden)
      {

        holder.image.setTag(path);
        if ((thumbPath != null) && (new File(thumbPath).exists())) {
          this.imageLoader.display(this.context, holder.image, thumbPath, localFileEntry.path, this.tagCheckedCallback, AppConfig.screenWidth / 4);
        } else {
          this.imageLoader.loadImage(holder.image, localFileEntry.path, this.tagCheckedCallback, AppConfig.screenWidth / 4);
        }
      }
      else
      {
        // Other entries pass the stored thumbnail, or else the computed candidate, to display
        // without checking that the file exists. The candidate may be null when thumbnails are
        // off.
        path = localFileEntry.thumbPath != null ? localFileEntry.thumbPath : thumbPath;
        this.imageLoader.display(this.context, holder.image, path, localFileEntry.path, this.tagCheckedCallback, AppConfig.screenWidth / 4);
      }
    }
    // CheckClickListener reads this Integer tag as the position, and a new listener is attached on
    // every bind.
    holder.checkBox.setTag(Integer.valueOf(i));
    holder.checkBox.setOnClickListener(new CheckClickListener(this));
    if ((this.items.size() > 0) && (importItems != null))
    {
      // A cell shows checked only when its file is selected. The selection may hold another entry
      // for the same file (the browser rebuilds its entries after Select all), so paths are compared.
      boolean selected = false;
      for (FileEntry entry : importItems) {
        // An empty selection leaves the toggle unchecked, and the loop visits every entry rather
        // than stopping at the first match.
        selected |= entry.path.equals(localFileEntry.path);
      }
      holder.checkBox.setChecked(selected);
    }

    if (this.items.size() > 0) {
      // The video icon shows only for hidden entries; a missing entry hides it.
      if ((localFileEntry != null) && (localFileEntry.hidden))
      {

        holder.videoIcon.setVisibility(View.VISIBLE);
      }
      else
      {

        holder.videoIcon.setVisibility(View.GONE);
      }
    }
    return paramView;
  }
  
  /**
   * Removes the entry at position from items and repaints the visible cells by hand, without
   * calling notifyDataSetChanged. A position at or past the end leaves the list unchanged.
   */
  public void removeItem(int position, boolean delete) {
		// The visible range is read before the removal, so child indexes still match the cells on
		// screen.
		int first = gridView.getFirstVisiblePosition();
		int last = gridView.getLastVisiblePosition();
		// With delete set, every visible toggle is unchecked; importItems is not touched here.
		if (delete)
			for (int j = first; j <= last; j++) {
				View localView2 = gridView.getChildAt(j - first);

				if ((localView2.getTag() instanceof ImportViewHolder))
					((ImportViewHolder) localView2.getTag()).checkBox.setChecked(false);
			}
		// Removing a middle entry shifts later ones up. For example, with 10 items and position 3,
		// entry 4 moves to 3, and each visible cell from 3 up to the last visible one (at most
		// index 8) is rebound to its new entry.
		if (position < this.items.size() - 1) {
			this.items.remove(position);
			// Rebind the visible cells that moved up after the removal
			if ((position >= first) && (position <= last)) {
				int j = this.items.size();
				for (int k = position; (k >= first) && (k < j)
						&& (k <= last); k++) {
					View localView1 = gridView.getChildAt(k - first);
					if ((localView1.getTag() == null) || (!(localView1.getTag() instanceof ImportViewHolder)))
						continue;
					ImportViewHolder localViewHolder = (ImportViewHolder) localView1
							.getTag();
					FileEntry localFileEntry = (FileEntry) this.items
							.get(k);
					String str = localFileEntry.thumbPath;
					if (localFileEntry.hidden) {
						if (str != null) {
							// Rebinding uses plainImageCallback, which ignores the view tag, and
							// the tag is set only after the load starts.
							this.imageLoader.display(this.context,
									localViewHolder.image, str,
									localFileEntry.path, this.plainImageCallback, AppConfig.screenWidth / 4);

							localViewHolder.image.setTag(str);
						} else {
							this.imageLoader.loadImage(
									localViewHolder.image,
									localFileEntry.path,
									this.plainImageCallback, AppConfig.screenWidth / 4);

							localViewHolder.image.setTag(localFileEntry.path);
						}
					} else {
						if (localFileEntry.thumbPath != null)
							str = localFileEntry.thumbPath;
						this.imageLoader.display(this.context, localViewHolder.image,
								str, localFileEntry.path,
								this.plainImageCallback, AppConfig.screenWidth / 4);

						localViewHolder.image
								.setTag(localFileEntry.thumbPath != null ? localFileEntry.thumbPath
										: localFileEntry.path);
					}

					// Keeps the toggle's position tag in step with the shifted index, so later
					// clicks report the right entry.
					localViewHolder.checkBox.setTag(Integer.valueOf(k));
				}
			}
		} else if ((position >= 0) && (position == this.items.size() - 1))
			this.items.remove(position);
	}
  
  /**
   * Swaps the list without notifyDataSetChanged, unlike setItems.
   */
  public void replaceItems(List<FileEntry> items) {
    this.items = items;
  }
  
  /**
   * This listener receives the toggle clicks forwarded by CheckClickListener.
   */
  public void setCheckListener(CheckChangeListener cl) {
    checkListener = cl;
  }
  
  public void setSelectAll(boolean isAllSelected) {
    selectAll = isAllSelected;
  }
  
  /**
   * Sets the toggle of the cell at adapter position firstVisibleIndex when that cell is on screen.
   * Off-screen positions are ignored, and the selection list is unchanged.
   */
  public void setVisibleItemChecked(int firstVisibleIndex, boolean isChecked)
  {
    int first = this.gridView.getFirstVisiblePosition();
    int last = this.gridView.getLastVisiblePosition();
    
    if ((firstVisibleIndex >= first) && (firstVisibleIndex <= last))
    {
      View localView = this.gridView.getChildAt(firstVisibleIndex - first);
      if ((localView.getTag() instanceof ImportViewHolder)) {
        ImportViewHolder localViewHolder = (ImportViewHolder)localView.getTag();
        localViewHolder.checkBox.setChecked(isChecked);
      }
    }
  }
}
