/*
 * Lets the user pick a cover image for one album. The grid lists every entry of the folder named
 * by the bucket_path extra, and a tap stores the tapped position as the cover index of the album
 * at bucket_number. Album items are read from, and written back as JSON to, the "album"
 * preferences under key "load"; default_cover stores -1 instead. Both paths finish only when
 * bucket_number was supplied.
 */
package com.lorrelio.loco.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.adapter.CoverAdapter;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FieldIndex;
import com.lorrelio.loco.utils.AlbumJsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CoverActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private List<String> imagePaths;
	/**
	 * Static, so the value is shared across instances; -1 means the intent carried no
	 * bucket_number.
	 */
	private static int bucketNumber;
	
	@FieldIndex(index = R.id.gv_cover)
	private GridView gridView;
	
	private CoverAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cover);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setupUtils() {
		super.setupUtils();
		adapter = new CoverAdapter(getApplicationContext());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		loadImages();
	}
	
	private void loadImages(){
		imagePaths = new ArrayList<String>();
		
		Intent intent = getIntent();
		String path = intent.getStringExtra("bucket_path");
		bucketNumber = intent.getIntExtra("bucket_number", -1);
		
		File folder = new File(path);
		File[] files = folder.listFiles();
		
		// Every entry is added, subfolders included, in the order listFiles returns them, and the
		// grid position later saved as the index refers to this order.
		for (File file : files) {
			String pathString = file.getPath();
			imagePaths.add(pathString);
		}
		adapter.setItems(imagePaths);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<AlbumItem> items = AlbumJsonUtils.loadAlbumItems(getApplicationContext(), "load");
		
		// Example: with bucketNumber 2, a tap on position 5 sets item 2's index to 5, then the
		// whole list is serialized and saved.
		if (bucketNumber != -1 && items != null && items.size() != 0) {
			AlbumItem item = items.get(bucketNumber);
			item.setIndex(position);
			items.set(bucketNumber, item);
			String json = AlbumJsonUtils.toJson(items);
			SharedPreferences pref = getSharedPreferences("album", 0);
			// commit writes synchronously, so the new index is stored before the screen finishes.
			pref.edit().putString("load", json).commit();
			
			AppConfig.protectEnabled = false;
			finish();
		}
	}
	
	public void back(View view){
		AppConfig.protectEnabled = false;
		finish();
		overridePendingTransition(R.anim.activity_diaplay, R.anim.zoom_out);
	}
	
	public void default_cover(View view){
		List<AlbumItem> items = AlbumJsonUtils.loadAlbumItems(getApplicationContext(), "load");
		if (bucketNumber != -1) {
			AlbumItem item = items.get(bucketNumber);
			item.setIndex(-1);
			items.set(bucketNumber, item);
			String json = AlbumJsonUtils.toJson(items);
			SharedPreferences pref = getSharedPreferences("album", 0);
			pref.edit().putString("load", json).commit();
			
			AppConfig.protectEnabled = false;
			finish();
		}
	}
}
