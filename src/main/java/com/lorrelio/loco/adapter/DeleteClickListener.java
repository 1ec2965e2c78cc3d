/*
 * Calls the adapter's DeleteCallback with the row position that was captured when the row was
 * bound.
 */
package com.lorrelio.loco.adapter;

import android.view.View;

class DeleteClickListener
  implements View.OnClickListener
{
	final IntruderAdapter owner;
  final int position;
  
  DeleteClickListener(IntruderAdapter adapter, int position)
  {
    owner = adapter;
    this.position = position;
  }
  
  public void onClick(View view) {
    owner.deleteCallback.onDelete(position);
  }
}
