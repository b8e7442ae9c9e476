/*
 * Tool for reshaping virtual runs on the regatta panel. updateHover picks the hovered run view,
 * paint shows that run's info, and onDrag moves the hovered handle, snapping it to a waypoint
 * within 10 scaled pixels. The hovered view chosen by updateHover is the state that paint and
 * onDrag read.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;

public final class AdjustVirtualRunTool extends AbstractTool
{
   private boolean snapped = false;
   public PointDragHandler hovered = null;

   public AdjustVirtualRunTool(final RegattaPanel panel, ItemList virtualRuns)
   {
      super(panel);
   }

   public final void paint(final Graphics2D graphics, final Dimension dim, final RegattaPanel panel)
   {
      if (hovered == null) {return;}

      // A hovered handle numbered 4 draws no run info.
      if (hovered.dragHandle == 4) {return;}

      VirtualRunTool.drawRunInfo(graphics, hovered.virtualRun);
   }
   
   public final void updateHover()
   {
      final ArrayList views = panel.virtualRunViews;
      hovered = null;

      for (int i = 0; i < views.size(); i++)
      {
         final PointDragHandler v = (PointDragHandler) views.get(i);

         // Views are tested in list order and the first hit wins, so overlapping runs resolve to
         // the earliest one; the hit tolerance is the mark size times the panel scale.
         if (v.hitTest(panel.projection, TrackRenderer.markSize * panel.scale))
         {
            hovered = v;
            
            break;
         }
      }

      panel.repaint();
   } // updateHover()

   public final String toString()
   {
      return Messages.getString("adjustVirtualRun");
   }

   public final void onPress()
   {
   }

   public final void onRelease()
   {
   }

   public final void onDrag(final double deltaX, final double deltaY)
{
      // With no hovered view a drag does nothing, not even the base class drag handling.
      if (hovered == null) {return;}

      super.onDrag(deltaX, deltaY);
      final ProjectedPoint mouse = panel.projection;
      final ArrayList waypointViews = panel.waypointViews;
      ProjectedPoint wp = null;

      // snap to a waypoint closer than 10 pixels
      for (int i = 0; i < waypointViews.size(); i++)
      {
         final PointDragger wpv = (PointDragger) waypointViews.get(i);
         final ProjectedPoint v = wpv.point;

         // The distance is divided by the scale before the comparison, so a waypoint 15 units away
         // at scale 2 gives 7.5 and snaps.
         if (Geometry.distance(mouse, v) / panel.scale < 10)
         {
            wp = v;
            snapped = true;

            break;
         }

         else if (snapped) 
         {
            wp = mouse;
         }

         snapped = false;
      }

      // dragTo receives the snapped waypoint, the mouse point when the loop leaves an earlier
      // snap, or null.
      hovered.dragTo(deltaX, deltaY, panel.projection, wp);
   }
} // class AdjustVirtualRunTool
