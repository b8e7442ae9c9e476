/*
 * Drag tool that places a circular escape zone. The first call creates the zone and adds it to the
 * session, and each later call resizes it.
 */
package unnamed;

public final class EscapeZoneTool extends DragTool
{
    private EscapeZone zone;
    
    public EscapeZoneTool(RegattaPanel panel)
    {
        super(panel);
    }
    
    public String toString()
    {
        return Messages.getString("addEscapeZoneNoHtml"); //$NON-NLS-1$
    }
    
    public String getLabel()
    {
        return Messages.getString("addEscapeZoneClick1");
    }

    public String getActiveLabel()
    {
        return Messages.getString("addEscapeZoneClick2");
    }
    
    /**
     * The zone joins the session here, before its radius is final, so later addPoint calls change
     * an item already in the session.
     */
    public void setEndpoints(double ax, double ay, double bx, double by)
    {
        GeoPoint2 center = panel.model.moveBy(ax, ay, 0.0);
        double radius = Geometry.computeRadius(ax, ay, bx, by);
        zone = new EscapeZone(center, radius);
        
        panel.session.addItem(zone);
    }

    /**
     * setEndpoints must run first, or zone is null. The arguments are not used: the radius is
     * measured from the panel's press point to its current world point.
     */
    public void addPoint(double ax, double ay)
    {
        zone.setRadius(Geometry.computeRadius(panel.pressWorldX, 
              panel.pressWorldY, panel.worldX, panel.worldY));
    }
}
