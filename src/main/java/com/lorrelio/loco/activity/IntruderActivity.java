/*
 * Lists the files in the app's intruder directory, opens a tapped one in SingleIntruderActivity,
 * and can delete them all. The list is reloaded in every onStart, so coming back from the detail
 * screen shows the current contents. The adapter's delete callback goes to IntruderDeleteListener.
 */
package com.lorrelio.loco.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.adapter.IntruderAdapter;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FieldIndex;
import com.lorrelio.loco.utils.PrefsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IntruderActivity extends BaseActivity  implements  AdapterView.OnItemClickListener {


	/**
	 * intruder 文件列表
	 */
	List<File> intruderFiles;
	/**
	 * intruder list
	 */
	@FieldIndex(index = R.id.lv_intruder)
	private ListView intruderList;
	/**
	 * intruder adapter
	 */
	private IntruderAdapter intruderAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_intruder);
		super.onCreate(savedInstanceState);
		AppConfig.thumbnailsEnabled = false;
		SharedPreferences sp =  PrefsUtils.getPrefs(IntruderActivity.this.getApplicationContext(),AppConfig.haveIntruderKey);
		SharedPreferences.Editor editor = sp.edit();
		// Opening this screen stores false under showIntruderKey in the preferences PrefsUtils
		// returns for haveIntruderKey.
		editor.putBoolean(AppConfig.showIntruderKey, false).apply();
		setListeners();
	}


	private void setListeners() {
		intruderList.setOnItemClickListener(this);
		// intruderAdapter is only created in setupUtils, so that must have run first.
		intruderAdapter.setDeleteCallback(new IntruderDeleteListener(this));
	}




	@Override
	protected void setupUtils() {
		super.setupUtils();
		intruderAdapter = new IntruderAdapter(getApplicationContext());
		intruderList.setAdapter(intruderAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadIntruderFiles();
	}


	/**
	 * Loads the files of the intruder directory into the list.
	 */
	final void loadIntruderFiles() {
		try {
			intruderFiles = new ArrayList<File>();
			File intruderDir = new File(AppConfig.appDirectory,AppConfig.intruderDirName);
			// listFiles returns null when the directory is missing or unreadable; addAll then
			// throws the NullPointerException caught below, and the adapter keeps its previous
			// items. The order is whatever listFiles returns.
			Collections.addAll(intruderFiles, intruderDir.listFiles());
			intruderAdapter.setItems(intruderFiles);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppConfig.protectEnabled = false;
		Intent intent = new Intent(this, SingleIntruderActivity.class);
		// The detail screen gets the file path in the "name" extra.
		intent.putExtra("name",  intruderFiles.get(position).getPath());
		startActivity(intent);
		overridePendingTransition(R.anim.zoom_in,R.anim.activity_diaplay);
	}

	@Override
	protected void onPause() {
		super.onPause();

		AppConfig.thumbnailsEnabled = true;
	}

	public void back(View view) {
		AppConfig.protectEnabled = false;
		finish();
		overridePendingTransition(R.anim.activity_diaplay,R.anim.zoom_out);
	}

	public void delete_all(View view) {
		File file = new File(AppConfig.appDirectory, AppConfig.intruderDirName);
		// A missing directory gives null and nothing is deleted; the results of delete are not
		// checked, and the screen closes either way.
		File[] files = file.listFiles();
		if (files != null) {
			for (File intruderFile:files){
				if(intruderFile.exists()){
					intruderFile.delete();
				}
			}
		}
		AppConfig.protectEnabled = false;
		finish();
	}


}
