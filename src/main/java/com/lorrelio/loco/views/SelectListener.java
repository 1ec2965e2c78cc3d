/*
 * Callbacks from SelectGridView: the start cell, each newly entered cell with its start, and
 * selecting turning on or off.
 */
package com.lorrelio.loco.views;

public interface SelectListener {

    public void onSelectStart(int startPosistion);

    public void onSelectChanged(int startPosition, int currentPositon);

    public void onSelectingChanged(boolean selecting);
}
