/*
 * Map tool that previews and places a static map image around the pointer. Each hover rebuilds
 * four geographic edge points from the cursor and the host's span, projects them through the panel
 * model and repaints; paint then draws the dashed box they define. A press builds a static-map
 * request for the same center and span and, on a separate thread, wraps it in a MapOverlay
 * anchored by a west and an east point and adds it to the panel's session.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.net.MalformedURLException;
import java.net.URL;

public final class GoogleMapLayer extends AbstractTool {

    /**
     * Edge points of the preview box; they stay null until the first hover, which paint checks
     * before drawing.
     */
    private GeoPoint2 westPoint;
    private GeoPoint2 eastPoint;
    private GeoPoint2 northPoint;
    private GeoPoint2 southPoint;
    /**
     * Projected forms of the edge points, read by paint to place the box on screen.
     */
    private ProjectedPoint westScreen;
    private ProjectedPoint eastScreen;
    private ProjectedPoint northScreen;
    private ProjectedPoint southScreen;
    /**
     * Supplies the span and map type used by both the preview and the request.
     */
    private MapTileController host;

    public GoogleMapLayer(RegattaPanel p) {
        super(p);
        this.westPoint = null;
        this.eastPoint = null;
        this.northPoint = null;
        this.southPoint = null;
        this.host = p.host;
    }

    public final void onRelease() {
    }

    public final String toString() {
        return Messages.getString("addGoogleMap");
    }

    /**
     * The preview box spans 0.9 of the span on each side in longitude and 0.65 of that in
     * latitude; for example, a span of 0.02 gives ±0.018 longitude and ±0.0117 latitude.
     */
    public final void updateHover() {
        GeoPoint2 centerMap = this.panel.cursorPoint;
        double span = this.host.getGoogleScale();
        
        this.westPoint = new GeoPoint2(centerMap.longitude - span * 0.9, centerMap.latitude, 0d);
        this.eastPoint = new GeoPoint2(centerMap.longitude + span * 0.9, centerMap.latitude, 0d);
        this.northPoint = new GeoPoint2(centerMap.longitude, centerMap.latitude + span * 0.9 * 0.65, 0d);
        this.southPoint = new GeoPoint2(centerMap.longitude, centerMap.latitude - span * 0.9 * 0.65, 0d);

        // The projection is redone on every hover so the box follows the cursor, leaving paint
        // only the conversion to screen.
        this.westScreen = this.panel.model.createTransformTo(this.westPoint);
        this.eastScreen = this.panel.model.createTransformTo(this.eastPoint);
        this.northScreen = this.panel.model.createTransformTo(this.northPoint);
        this.southScreen = this.panel.model.createTransformTo(this.southPoint);
        this.panel.repaint();
    }

    public final void onPress() {
        int entropy = 12;

        // The map is centered on the pointer as it stands at the moment of the press.
        GeoPoint2 s = this.panel.cursorPoint;

        double coverage = Math.max(entropy / 1000.0, 0.01);
        double span = this.host.getGoogleScale();

        double cLatitude = s.latitude;
        double cLongitude = s.longitude;
        // Both coordinates go through the shared coordinate format; any comma it produces is
        // turned into a dot so the request holds plain decimal numbers.
        final String lonText = Formats.coordinateFormat.format(cLongitude);
        final String latText = Formats.coordinateFormat.format(cLatitude);
        final int size = 512;
        
        try {
            // The request asks for a square 512 by 512 image covering the host's span in both
            // directions, with the host's current map type.
            final URL url = new URL(
    				"http://maps.google.com/staticmap?center=" 
    				+ latText.replace(',', '.') + "," + lonText.replace(',', '.')
    				+ "&span=" + span + "," + span + "&size=" + size + "x" + size
    				+ "&maptype=" + host.getGoogleMapType()
    				+ "&key=MAPS_API_KEY"); 

            // The image's geographic placement is given by its west and east points at 0.9 of the
            // span, matching the preview box width.
            final GeoPoint2 west = new GeoPoint2(cLongitude - span* 0.9, cLatitude, 0d);
            final GeoPoint2 east = new GeoPoint2(cLongitude + span* 0.9, cLatitude, 0d);

            (new Thread() {
                // Building and adding the overlay runs on its own thread, so onPress returns
                // without waiting for it.
                public final void run() {
                    MapOverlay image = new MapOverlay(url, 0d, 256d, 512d, 256d, west, east, 50);
                    image.label = url.toString();
                    panel.session.addItem(image);
                }
            }).start();
            
        } catch (MalformedURLException e) {
			// A malformed request is only printed and nothing is added.
			e.printStackTrace();
		}
    }

    public final void paint(Graphics2D g, Dimension size, RegattaPanel view) {

        // Nothing to draw before the first hover has set the edge points.
        if (this.westPoint == null) {
            return;
        }

        // The box shows only while the pointer hovers over the panel.
        if (!this.panel.hovering) {
            return;
        }

        // line
        g.setColor(Color.ORANGE);
        g.setStroke(Styles.dashedStroke);
        g.setComposite(Styles.alphaFaint);
        // Top edge, from the west x to the east x at the north y.
        g.drawLine(this.panel.toScreenX(this.westScreen.getX(), this.westScreen.getY()),
                this.panel.toScreenY(this.northScreen.getX(), this.northScreen.getY()),
                this.panel.toScreenX(this.eastScreen.getX(), this.eastScreen.getY()),
                this.panel.toScreenY(this.northScreen.getX(), this.northScreen.getY()));

        // Bottom edge at the south y.
        g.drawLine(this.panel.toScreenX(this.westScreen.getX(), this.westScreen.getY()),
                this.panel.toScreenY(this.southScreen.getX(), this.southScreen.getY()),
                this.panel.toScreenX(this.eastScreen.getX(), this.eastScreen.getY()),
                this.panel.toScreenY(this.southScreen.getX(), this.southScreen.getY()));

        // Left edge at the west x, from the north y to the south y.
        g.drawLine(this.panel.toScreenX(this.westScreen.getX(), this.westScreen.getY()),
                this.panel.toScreenY(this.northScreen.getX(), this.northScreen.getY()),
                this.panel.toScreenX(this.westScreen.getX(), this.westScreen.getY()),
                this.panel.toScreenY(this.southScreen.getX(), this.southScreen.getY()));

        // Right edge at the east x.
        g.drawLine(this.panel.toScreenX(this.eastScreen.getX(), this.westScreen.getY()),
                this.panel.toScreenY(this.northScreen.getX(), this.northScreen.getY()),
                this.panel.toScreenX(this.eastScreen.getX(), this.eastScreen.getY()),
                this.panel.toScreenY(this.southScreen.getX(), this.southScreen.getY()));

        g.setStroke(Styles.thinStroke);
    }

}
