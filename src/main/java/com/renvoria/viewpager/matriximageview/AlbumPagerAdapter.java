/*
 * Pages through a list of file entries. Each page is inflated per position, shows its file through
 * the pager's image loader, and shows a video icon only for paths ending in "_m", with the path
 * set as the tag on both the page and the icon. deleteItem removes a file from disk and from the
 * list and returns the new position text.
 */
package com.renvoria.viewpager.matriximageview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.FileEntry;

import java.util.List;

public class AlbumPagerAdapter extends PagerAdapter {
    final AlbumViewPager pager;
    // 视频图标点击监听器
	View.OnClickListener clickListener = new VideoIconClickListener(this);
	// 显示文件列表
	private List<FileEntry> items;

	public AlbumPagerAdapter(AlbumViewPager pager, List files) {
		this.pager = pager;
		// items is the caller's list itself, so deleteItem's removals also show there.
		this.items = files;
	}
	
	// 返回文件长度
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View layout = View.inflate(pager.getContext(), R.layout.item_album_pager, null);
		container.addView(layout);
		
		ImageView imgView = (ImageView) layout.findViewById(R.id.image);
		// 图片路径哈
		String path = items.get(position).path;

		ImageButton videoIcon = (ImageButton)layout.findViewById(R.id.videoicon_);
        //判断是否显示 视频播放按钮
		if (path.endsWith("_m")) {
			videoIcon.setVisibility(View.VISIBLE);
		} else {
			videoIcon.setVisibility(View.GONE);
		}

        //监听器
        videoIcon.setOnClickListener(clickListener);
		
		videoIcon.setTag(path);
		layout.setTag(path);
		//显示图片
		pager.imageLoader.display(path, imgView, pager.displayOptions);
		return layout;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager recreate every page after notifyDataSetChanged, so pages
		// after a deletion show their new files.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

    /**
     * 删除对应位置图片
     */
	public String deleteItem(int index, boolean deleteThumb) { // 返回删除后的位置 如 "1/3"
		if (items.size() > 0) {
            // 获取照片 path
			String filepath = items.get(index).getPath(); // 这是获取文件路径;
			if (filepath != null) {

				AlbumFileUtil.deleteFile(filepath, pager.getContext(), deleteThumb);
				items.remove(items.get(index));
				notifyDataSetChanged();
				// E.g. current item 0 with 3 entries left gives "1/3"; removing the last entry
				// gives "0/0".
				return (items.size() > 0) ? (pager.getCurrentItem() + 1) + "/" + items.size() : "0/0";
			}
		}

		return null;
	}
}
