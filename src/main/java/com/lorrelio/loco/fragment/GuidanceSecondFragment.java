/*
 * Shows the second guidance page by inflating its layout without attaching it to the container.
 */
package com.lorrelio.loco.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrelio.loco.R;

public class GuidanceSecondFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_guidance_second,container,false);
	}
}
