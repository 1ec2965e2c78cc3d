/*
 * Declares the callbacks through which DragReorderGridView reports a drag: startDrag first, then
 * hovers and moves, then onItemRelease and endDrag.
 */
package com.lorrelio.loco.custom_3rd;

/**
 * Callbacks of DragReorderGridView. Positions are adapter positions.
 */
public interface DragReorderListener {
    /**
     * The finger is over the item at position while an item is dragged.
     */
    void onItemHover(int position);

    /**
     * The dragged item was dropped; position is where it now stands.
     */
    void onItemRelease(int position);

    /**
     * The dragged item moves from one position to another. The listener reorders the data; the
     * grid then treats to as the dragged item's position.
     */
    void moveItem(int from, int to);

    /**
     * A long press picked up the item at position.
     */
    void startDrag(int position);

    /**
     * Called last, right after onItemRelease, whether the drag ended by lifting, by cancel or by
     * the grid leaving its window.
     */
    void endDrag();
}
