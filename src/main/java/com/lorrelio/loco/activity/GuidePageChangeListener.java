/*
 * Keeps the guide's page dots in step with the pager. On each selection it sets the dot at the old
 * currentPage to the default image and the new one to current, then shows that page's description.
 */
package com.lorrelio.loco.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.lorrelio.loco.R;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	
	final GuideActivity activity;
	
	GuidePageChangeListener(GuideActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		((ImageView) activity.bottomPointLayout
				.getChildAt(activity.currentPage))
				.setImageResource(R.drawable.guidance_page_default);
		((ImageView) activity.bottomPointLayout
				.getChildAt(position))
				.setImageResource(R.drawable.guidance_page_current);

		activity.showDescription(position);
		// Updated last because the dot reset above reads the previous page from this field.
		activity.currentPage = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
