/*
 * Receives the position of a row whose delete button was clicked.
 */
package com.lorrelio.loco.adapter;

public interface DeleteCallback
{
  public void onDelete(int position);
}
