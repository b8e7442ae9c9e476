package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;

import javax.swing.JOptionPane;

/**
 * A tool for drawing a "virtual run". The run is created from two
 * points, its end point can then be dragged, and the user is asked
 * for a name when the run is finished.
 */

public final class VirtualRunTool extends DragTool
{
  /**
   * Dragger we are editing.
   */

  private ProjectedPoint dragger = null;

  /**
   * Run we are editing.
   */
  
  private VirtualRun currentRun = null;

  /**
   * Construct the tool.
   */ 
  
  public VirtualRunTool(final RegattaPanel panel)
  {
    super(panel);
  }
  
  /**
   * Draw the name, length and width of a run.
   */
   
  public static void drawRunInfo(Graphics2D g, VirtualRun run)
  {
    // Nothing is drawn when no run is being edited, which is the case between runs.
    if (run == null)
      return;
    
    g.setFont(new Font("arial", Font.PLAIN, 18));
    
    g.drawString("Name=" + run.name, 10, 50);
    g.drawString("Length=" + Formats.numberFormat.format(run.distance), 
        10, 70);
    g.drawString("Width=" + Formats.numberFormat.format(run.width),
        10, 90);
  }

  public final void paint(Graphics2D g, Dimension size, RegattaPanel chart)
  {
    super.paint(g, size, chart);

    // Draw info for current run
    
    drawRunInfo(g, currentRun);
  }

  public final void onRelease()
  {
    super.onRelease();
    if (currentRun == null)
      return;
    
    // Get name for run
    
    String name;
    // A null result means the dialog was dismissed; both that and an empty entry keep the existing
    // name.
    if ((name = JOptionPane.showInputDialog(null, 
        Messages.getString("newName"),
        currentRun.name)) != null)
    {
      if (name.length() > 0)
        currentRun.name = name;
    }
    
    panel.repaint();
    // Marking the run complete happens on every release, whether or not a new name was given.
    currentRun.setComplete(true);
    // Cleared only after the name dialog and completion flag, so the next setEndpoints call starts
    // a fresh run; a release before that finds no current run and returns early.
    currentRun = null;
  }

  public final String toString()
  {
    return Messages.getString("addVirtualRun");
  }

  public final String getLabel()
  {
    return Messages.getString("addDoorClick1");
  }

  public final String getActiveLabel()
  {
    return Messages.getString("addDoorClick2");
  }

  public final void setEndpoints
   (double lon1, double lat1, double lon2, double lat2)
  {
    currentRun = new VirtualRun(panel.model.moveBy(lon1, lat1, 0.0),
                             panel.model.moveBy(lon2, lat2, 0.0));
    currentRun.setComplete(false);
    // The dragger is tied to the run's end point, so later addPoint calls move only that end.
    dragger = panel.model.createTransformTo(currentRun.endpoint);
    panel.session.addItem(currentRun);
  }

  public final void addPoint(double x, double y)
  {
    dragger.set(x, y);
  }
}
