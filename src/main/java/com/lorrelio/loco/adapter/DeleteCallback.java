package com.lorrelio.loco.adapter;

/**
 * Receives the position bound to the tapped delete button.
 */
public abstract interface DeleteCallback
{
  public abstract void onDelete(int paramInt);
}
