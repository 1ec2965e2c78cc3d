/*
 * Finishes one animated swap step of DragGridView's drag. onAnimationStart sets swapDisabled so
 * AutoScrollRunnable stops calling swapItems while cells move. onAnimationEnd acts only for the
 * animation matching lastAnimation: it reports the swap, shows the old cell, hides the new one,
 * refreshes the AlbumAdapter, moves dragPosition to position and re-enables swaps.
 */
package com.lorrelio.loco.views;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import com.lorrelio.loco.adapter.AlbumAdapter;

class DragAnimationListener implements Animation.AnimationListener {

    final DragGridView gridView;

    final int position;

    DragAnimationListener(DragGridView gridView, int position) {
        this.gridView = gridView;
        this.position = position;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Several cells may animate at once, and only the one whose string form equals
        // lastAnimation finishes the step, so the others end without effect.
        if (animation.toString().equalsIgnoreCase(gridView.lastAnimation)) {
            if (gridView.onChangeListener != null) {
                gridView.onChangeListener.onSwap(gridView.dragPosition, position);
                Log.e("DragView", "over animation");
            }
            Log.e("DragView", "animation end mDragPosition = " + gridView.dragPosition);
            // Either cell may have been scrolled off screen meanwhile.
            View oldCell = gridView.getChildAt(gridView.dragPosition - gridView.getFirstVisiblePosition());
            if (oldCell != null) {
                oldCell.setVisibility(View.VISIBLE);
            }
            View newCell = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
            if (newCell != null) {
                newCell.setVisibility(View.INVISIBLE);
            }
            ((AlbumAdapter) gridView.getAdapter()).notifyDataSetChanged();
            // This is updated after the visibility changes, because those still need the old
            // dragPosition to find the cell that held the dragged item.
            gridView.dragPosition = position;
            gridView.swapDisabled = false;
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        gridView.swapDisabled = true;
    }
}
