/*
 * A point with float x and y, plus the Euclidean distance to another point given as raw
 * coordinates.
 */
package com.talvotix.pazzle.utils;

public class Coordinate {
  private float x;
  private float y;

  public Coordinate(final float x, final float y) {
    this.x = x;
    this.y = y;
  }

  public float getX() {
    return x;
  }

  /**
   * From (0, 0) to (3, 4) gives sqrt(9 + 16) = 5.
   */
  public float distanceTo(final float toX, final float toY) {
    final float xDist = toX - x;
    final float yDist = toY - y;
    return (float) Math.sqrt(xDist * xDist + yDist * yDist);
  }

  public float getY() {
    return y;
  }
}
