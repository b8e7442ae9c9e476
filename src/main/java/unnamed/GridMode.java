package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.net.MalformedURLException;

/**
 * Previews and fetches the OpenStreetMap tile under the cursor, at the tile zoom chosen in the
 * OSM menu, and adds it to the session as a map image.
 */
public final class GridMode extends AbstractTool
{
    private int zoom;
    private int tileX;
    private int tileY;
    private ProjectedPoint northWest;
    private ProjectedPoint northEast;
    private ProjectedPoint southEast;
    private ProjectedPoint southWest;

    public GridMode(RegattaPanel panel)
    {
        super(panel);
    }

    /**
     * The menu items "osmSize1" to "osmSize8" stand for tile zooms 11 to 18.
     */
    private static int getZoom()
    {
        // With no saved choice, "osmSize3" gives zoom 13. The choice saved by the OSM menu is read
        // again on every hover.
        String size = MainFrame.prefs.get("osmSizePref", "osmSize3");
        return 10 + Integer.parseInt(size.substring("osmSize".length()));
    }

    // Longitude of the west edge of tile column x.
    private static double tileLongitude(double x, int n)
    {
        // Example at zoom 13 (n = 8192): column 4096 gives 0 degrees and column 0 gives -180.
        return x / n * 360.0 - 180.0;
    }

    // Latitude of the north edge of tile row y, on the spherical Mercator grid.
    private static double tileLatitude(double y, int n)
    {
        // Rows grow southwards, so row y + 1 gives the south edge. Row n / 2 gives latitude 0.
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / n))));
    }

    /**
     * Finds the tile under the cursor and projects its corners for the preview box.
     */
    public final void updateHover()
    {
        GeoPoint2 cursor = panel.cursorPoint;
        zoom = getZoom();
        // Tiles per side: 2 to the power zoom, e.g. 8192 at zoom 13.
        int n = 1 << zoom;
        double lat = Math.toRadians(cursor.latitude);

        tileX = (int)Math.floor((cursor.longitude + 180.0) / 360.0 * n);
        // Inverse of tileLatitude: latitude 0 falls in row n / 2, and the row number grows towards
        // the south.
        tileY = (int)Math.floor((1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0 * n);

        double west = tileLongitude(tileX, n);
        double east = tileLongitude(tileX + 1, n);
        double north = tileLatitude(tileY, n);
        double south = tileLatitude(tileY + 1, n);

        // The corners are kept in model coordinates and turned into screen points at each paint,
        // so the box follows panning and zooming.
        northWest = panel.model.createTransformTo(new GeoPoint2(west, north, 0d));
        northEast = panel.model.createTransformTo(new GeoPoint2(east, north, 0d));
        southEast = panel.model.createTransformTo(new GeoPoint2(east, south, 0d));
        southWest = panel.model.createTransformTo(new GeoPoint2(west, south, 0d));
        panel.repaint();
    }

    /**
     * The tile is made as the OSM menu makes its tiles, in a thread of its own since the image is
     * loaded at once.
     */
    public final void onPress()
    {
        // Nothing is fetched before the first hover has found a tile.
        if (northWest == null)
            return;

        // Copied so that hovering during the fetch cannot change the tile that is loaded.
        final int z = zoom;
        final int x = tileX;
        final int y = tileY;

        (new Thread() {
            public final void run() {
                try
                {
                    panel.session.addItem(MapTileController.createOsmTile(z, x, y));
                }
                catch (MalformedURLException e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public final void onDrag(double dx, double dy)
    {
    }

    public final void paint(Graphics2D g, Dimension size, RegattaPanel view)
    {
        // The box is drawn only while the pointer is over the panel and a tile has been found.
        if (northWest == null || !panel.hovering)
            return;

        Polygon box = new Polygon();
        box.addPoint(panel.toScreenX(northWest.getX(), northWest.getY()), panel.toScreenY(northWest.getX(), northWest.getY()));
        box.addPoint(panel.toScreenX(northEast.getX(), northEast.getY()), panel.toScreenY(northEast.getX(), northEast.getY()));
        box.addPoint(panel.toScreenX(southEast.getX(), southEast.getY()), panel.toScreenY(southEast.getX(), southEast.getY()));
        box.addPoint(panel.toScreenX(southWest.getX(), southWest.getY()), panel.toScreenY(southWest.getX(), southWest.getY()));

        g.setColor(Color.ORANGE);
        g.setStroke(Styles.dashedStroke);
        g.drawPolygon(box);
        // Set back so that later drawing with g is not dashed.
        g.setStroke(Styles.thinStroke);
    }

    public final String toString()
    {
        return Messages.getString("addOsm");
    }
}
