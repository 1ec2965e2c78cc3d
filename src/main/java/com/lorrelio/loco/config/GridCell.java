/*
 * Grid position as a column and row, plus a float scale; all three default to 0 until set.
 */
package com.lorrelio.loco.config;

public class GridCell {

    private int column;
    private int row;
    private float scale;

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
