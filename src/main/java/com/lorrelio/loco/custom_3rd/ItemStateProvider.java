/*
 * Lets an adapter exclude positions from DragReorderGridView's drag; without it, every position
 * takes part.
 */
package com.lorrelio.loco.custom_3rd;

/**
 * Implemented by an adapter to tell DragReorderGridView which positions take part in a drag.
 */
public interface ItemStateProvider {
    /**
     * A disabled item can neither be dragged nor have another item moved onto its place.
     */
    boolean isItemEnabled(int position);

    boolean isItemSelectable(int position);
}
