/*
 * A grid position given by row and column. Gson reads and writes it under the keys "col" and
 * "row", and two cells are equal when both match.
 */
package com.talvotix.pazzle.utils;

import com.google.gson.annotations.SerializedName;

public class Cell {

  @SerializedName("col")
  private int col;
  @SerializedName("row")
  private int row;

  /**
   * The constructor takes the row first and the column second.
   */
  public Cell(final int row, final int col) {
    this.col = col;
    this.row = row;
  }

  public int getCol() {
    return col;
  }

  public int getRow() {
    return row;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof Cell)) {
      return false;
    }

    final Cell cell2 = (Cell) obj;
    return this.col == cell2.col && this.row == cell2.row;
  }

  @Override
  public int hashCode() {
    // For example, (row 2, col 1) gives 31 + 2 = 33, the same as (row 33, col 0). Such collisions
    // only affect how well hashing spreads cells.
    return 31 * col + row;
  }
}
