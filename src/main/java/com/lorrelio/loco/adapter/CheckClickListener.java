/*
 * Forwards a click on a grid cell's toggle to the adapter's checkListener. It passes the position
 * stored in the toggle's Integer tag and the toggle's new checked state. Clicks are ignored when
 * items or the listener is unset, or when the position is past the end of items.
 */
package com.lorrelio.loco.adapter;

import android.view.View;
import android.widget.ToggleButton;

class CheckClickListener
  implements View.OnClickListener
{
	final ImportAdapter owner;

	CheckClickListener(ImportAdapter adapter) {
		owner = adapter;
  }
  
  public void onClick(View view) {
    if ((view instanceof ToggleButton)) {
      ToggleButton toggleButton = (ToggleButton)view;
      int position = ((Integer)toggleButton.getTag()).intValue();
      if ((this.owner.items != null) && (this.owner.checkListener != null) && (position < this.owner.items.size())) {
        this.owner.checkListener.onCheckChanged(toggleButton, position, toggleButton.isChecked());
      }
    }
  }
}
