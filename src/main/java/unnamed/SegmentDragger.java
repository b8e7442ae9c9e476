package unnamed;

import java.awt.geom.Line2D;

/**
 * Drag proxy for a segment.
 *
 * <p>The segment can be dragged as a whole, or by one of the two endpoints.</p>
 */
public final class SegmentDragger extends Shape
{
  private Door segmentData;
  public ProjectedPoint startPoint;
  public ProjectedPoint endPoint;

  // 0: start point, 1: end point, 3: whole segment, 4: nothing hit
  public int hitPart = 4;

  public SegmentDragger(PositionSource projection, Door segment)
  {
    super(projection, segment);
    segmentData = segment;
    startPoint = project(segmentData.firstEndpoint);
    endPoint = project(segmentData.secondEndpoint);
  }

  /**
   * Priority order is start point, then end point, then the segment body, so a click near an
   * endpoint grabs that endpoint. Records the result in hitPart.
   */
  public final boolean matchPoint(ProjectedPoint point, double tolerance)
  {
    double startDist = distance(startPoint, point);
    startDist = distance(startPoint, point);
    if (startDist < tolerance)
    {
      hitPart = 0;
    }
    else if (distance(endPoint, point) < tolerance)
    {
      hitPart = 1;
    }
    else if (Line2D.ptSegDist(startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY(), point.getX(), point.getY()) < tolerance)
    {
      hitPart = 3;
    }
    else
    {
      hitPart = 4;
    }

    return (hitPart != 4);
  }

  public final void apply(double dx, double dy, ProjectedPoint pointer, ProjectedPoint snap)
  {
    // an endpoint snaps to the last argument when given, else it is moved by dx/dy
    switch (hitPart)
    {
      case 0:
      {
        if (snap != null)
          startPoint.set(snap);
        else
          startPoint.set(dx, dy);

        break;
      }
      case 1:
      {
        if (snap != null)
          endPoint.set(snap);
        else
          endPoint.set(dx, dy);
        break;
      }
      // The whole segment always moves by dx/dy; the pointer and snap arguments are ignored here. In
      // the nothing-hit state, no case applies and nothing moves.
      case 3:
      {
        startPoint.set(dx, dy);
        endPoint.set(dx, dy);
        break;
      }
    }
  }
}
