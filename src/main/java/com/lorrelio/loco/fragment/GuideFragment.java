/*
 * Inflates the guide's first page and gives its next button a GuideClickListener that holds this
 * fragment.
 */
package com.lorrelio.loco.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrelio.loco.R;

/**
 * The guide's first page; its button turns to the second page (GuideClickListener).
 */
public class GuideFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's host adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_guide, container, false);
		view.findViewById(R.id.btn_guide_next).setOnClickListener(new GuideClickListener(this));
		return view;
	}
}
