/*
 * Receives a swap's positions, and DragAnimationListener calls it with dragPosition and the
 * target.
 */
package com.lorrelio.loco.views;

public interface ItemSwapListener {
	public void onSwap(int from, int to);
}
