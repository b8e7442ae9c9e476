package unnamed;

/**
 * Generic bounding box for geometric operations.
 *
 * <p>Conceptually, the bounding box is an X interval and a Y 
 * interval, delimiting a rectangular area on an X/Y plane. 
 * All units refer to that plane, nothing in this class refers 
 * to latitudes or longitudes.</p>
 */
public final class BoundingBox
{
  public double minX, minY;
  public double maxX, maxY;

  /**
   * True once the first point has been added.
   */
  private boolean initialized;

  public BoundingBox()
  {
    reset();
  }

  /**
   * Resets the box to be uninitialised.
   */
  public final void reset()
  {
    // Zero values mean nothing while uninitialized. The first expandTo overwrites them rather than
    // including the origin.
    minX = minY = maxX = maxY = 0.0;
    initialized = false;
  }

  /**
   * Expands the box to encompass the given box.
   * @param other the other box. Must not be null.
   * @return always true.
   */
  public final boolean expandToBox(BoundingBox other)
  {
    // Adding both corners is enough because the other box is axis-aligned. An uninitialized box
    // adds nothing.
    if (!other.initialized)
      return true;
    expandTo(other.minX, other.minY);
    expandTo(other.maxX, other.maxY);
    return true;
  }

  /**
   * Expands the box to encompass the given point.
   * @param point the point to add. Must not be null.
   * @return true if this box was expanded.
   */
  public final boolean expandToPoint(ProjectedPoint point)
  {
    return expandTo(point.getX(), point.getY());
  }

  /**
   * Expands the box to encompass the given point.
   * @param x the x coordinate to add.
   * @param y the y coordinate to add.
   * @return true if this box was expanded.
   */
  private boolean expandTo(double x, double y)
  {
    if (!initialized)
    {
      minX = x;
      minY = y;
      maxX = x;
      maxY = y;
      initialized = true;
      // The first point always counts as an expansion.
      return true;
    }
    boolean expanded = false;
    if (x < minX)
    {
      minX = x;
      expanded = true;
    }
    if (x > maxX)
    {
      maxX = x;
      expanded = true;
    }
    if (y < minY)
    {
      minY = y;
      expanded = true;
    }
    if (y > maxY)
    {
      maxY = y;
      expanded = true;
    }
    return expanded;
  }

  /**
   * Returns the width of the box [maxX - minX].
   */
  public final double getWidth()
  {
    return maxX - minX;
  }

  /**
   * Returns the height of the box [maxY - minY].
   */
  public final double getHeight()
  {
    return maxY - minY;
  }

  public final String toString()
  {
    return "x0=" + minX + " x1=" + maxX + "      y0=" + minY + " y1=" + maxY;
  }
}
