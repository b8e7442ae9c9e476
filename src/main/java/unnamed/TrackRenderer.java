/*
 * Paints a course held by a PointDragHandler: the start (anchorPoint) and finish (pointD) as
 * 12-pixel circles with text labels, a rounded title box at their midpoint, a start-finish line,
 * side lines B–E and C–F, and cross lines B–C and E–F. Colours depend on two things: whether the
 * markerRenderer shows and contains both start and finish, and which dragHandle the course has.
 * paint writes the first result back into course.inZone, so that state is shared with the drag
 * handler. The constructor fills a bounding box from the start and finish points, and getZOrder
 * returns a fixed 500.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public final class TrackRenderer implements Drawable
{

    private PointDragHandler course;
    static public int markSize = 12;
    private BoundingBox bounds;

    public TrackRenderer(PointDragHandler course, MapTileController host, RegattaPanel panel)
    {

        this.course = course;
        this.bounds = new BoundingBox();
        // The box is grown to cover only the start and finish points.
        this.bounds.expandToPoint(this.course.anchorPoint);
        this.bounds.expandToPoint(this.course.pointD);


    }

    public final void paint(Graphics2D g, Dimension size, RegattaPanel panel, MarkerRenderer markerRenderer)
    {

        double w = size.getWidth();
        double h = size.getHeight();
        ProjectedPoint start = this.course.anchorPoint;
        ProjectedPoint finish = this.course.pointD;
        // a regatta is just moving if is both start and finish inside the visible markers range
        boolean moving = markerRenderer.isVisible() && markerRenderer.contains(start) &&
                markerRenderer.contains(finish);
        // Written on every paint, so inZone reflects the last frame drawn.
        this.course.inZone = moving;


        g.setColor(
                moving
                        ? Color.GREEN
                        : Color.ORANGE);
        // half of the 12 pixel mark
        double d = 6.0;
        // The top-left corner is moved back by d so the 12-pixel circle is centred on the
        // projected point.
        g.drawOval((int) (panel.toScreenX(start.getX(), start.getY()) - d),
                (int) (panel.toScreenY(start.getX(), start.getY()) - d),
                12,
                12);
        g.drawOval((int) (panel.toScreenX(finish.getX(), finish.getY()) - d),
                (int) (panel.toScreenY(finish.getX(), finish.getY()) - d),
                12,
                12);

        // Labels are drawn with their baseline at the circle's top-left corner, so the text sits
        // just above and left of each mark.
        g.drawString("start", (int) (panel.toScreenX(start.getX(), start.getY()) - d), (int) (panel.toScreenY(start.getX(), start.getY()) - d));
        g.drawString("finish", (int) (panel.toScreenX(finish.getX(), finish.getY()) - d), (int) (panel.toScreenY(finish.getX(), finish.getY()) - d));

        final String title = this.course.virtualRun.name;
        // draw the title in a box centered between start and finish
        Rectangle2D r = g.getFontMetrics().getStringBounds(title, g);
        // Text bounds plus 4 pixels of padding; for example, 40×12 text gives a 44×16 box with sx
        // at the midpoint minus 22 and the baseline sy at the midpoint plus 8.
        int rw = (int) r.getWidth() + 4;
        int rh = (int) r.getHeight() + 4;
        int sx = panel.toScreenX((start.getX() + finish.getX()) / 2.0, (start.getY() + finish.getY()) / 2.0) - rw / 2;
        int sy = panel.toScreenY((start.getX() + finish.getX()) / 2.0, (start.getY() + finish.getY()) / 2.0) + rh / 2;
        g.setColor(Color.ORANGE);
        g.setComposite(Styles.alphaMedium);
        g.setStroke(Styles.thickStroke);
        // The box top is sy - rh + 3, so the rectangle spans the text baseline; it is filled
        // half-transparent, then the composite is reset to opaque before the black text.
        g.fillRoundRect(sx - 1, sy - rh + 3, rw, rh, 10, 10);
        g.setComposite(Styles.alphaOpaque);
        g.setColor(Color.BLACK);

        g.drawString(title, sx, sy);

        // drag handle: 0 start, 1 finish, 2 side lines, 3 whole course
        if (this.course.dragHandle == 0 || moving || this.course.dragHandle == 3)
        {
            g.setColor(Color.GREEN);
            g.setComposite(Styles.alphaHalf);
            g.fillOval((int) (panel.toScreenX(start.getX(), start.getY()) - d),
                    (int) (panel.toScreenY(start.getX(), start.getY()) - d),
                    12,
                    12);

            g.setComposite(Styles.alphaOpaque);
            g.setColor(Color.ORANGE);
        }
        // Same rule for the finish, with handle 1 in place of 0.
        if (this.course.dragHandle == 1 || moving || this.course.dragHandle == 3)
        {
            g.setColor(Color.GREEN);
            g.setComposite(Styles.alphaHalf);
            g.fillOval((int) (panel.toScreenX(finish.getX(), finish.getY()) - d),
                    (int) (panel.toScreenY(finish.getX(), finish.getY()) - d),
                    12,
                    12);

            g.setComposite(Styles.alphaOpaque);
            g.setColor(Color.ORANGE);
        }
        g.setStroke(
                Styles.thinStroke);

        // Apart from handle 3, the start-finish line keeps the current colour: orange if either
        // fill block ran, black from the title otherwise.
        if (this.course.dragHandle == 3)
        {
            g.setColor(Color.GREEN);
        }
        g.draw(new Line2D.Double(panel.toScreenX(start.getX(), start.getY()), panel.toScreenY(start.getX(), start.getY()), panel.toScreenX(finish.getX(), finish.getY()),
                panel.toScreenY(finish.getX(), finish.getY())));
        // Side lines are green and thick while handle 2 is active or the course is moving;
        // otherwise they are black on the thin stroke set just above.
        if (this.course.dragHandle != 2 && !moving)
        {
            g.setColor(Color.BLACK);
        } else
        {
            g.setColor(Color.GREEN);
            g.setStroke(Styles.thickStroke);
        }
        ProjectedPoint x = this.course.pointB;
        ProjectedPoint y = this.course.pointE;
        g.draw(new Line2D.Double(panel.toScreenX(x.getX(), x.getY()), panel.toScreenY(x.getX(), x.getY()), panel.toScreenX(y.getX(), y.getY()), panel.toScreenY(y.getX(), y.getY())));
        x = this.course.pointC;
        y = this.course.pointF;
        g.draw(new Line2D.Double(panel.toScreenX(x.getX(), x.getY()), panel.toScreenY(x.getX(), x.getY()), panel.toScreenX(y.getX(), y.getY()), panel.toScreenY(y.getX(), y.getY())));
        // The cross lines B–C and E–F are always black and thick, whatever the state.
        g.setColor(Color.BLACK);
        g.setStroke(Styles.thickStroke);
        x = this.course.pointB;
        y = this.course.pointC;
        g.draw(new Line2D.Double(panel.toScreenX(x.getX(), x.getY()), panel.toScreenY(x.getX(), x.getY()), panel.toScreenX(y.getX(), y.getY()), panel.toScreenY(y.getX(), y.getY())));
        x = this.course.pointE;
        y = this.course.pointF;
        g.draw(new Line2D.Double(panel.toScreenX(x.getX(), x.getY()), panel.toScreenY(x.getX(), x.getY()), panel.toScreenX(y.getX(), y.getY()), panel.toScreenY(y.getX(), y.getY())));
    }

    public final Object getSource()
    {
        // Identifies this drawable by the course's run object, whose name is also the drawn title.
        return this.course.virtualRun;
    }

    public final BoundingBox getBounds()
    {
        return null;
    }

    public final int getZOrder()
    {
        return 500;
    }
}
