package unnamed;

import java.util.Iterator;

public final class MoveTrackPointTool extends AbstractTool
{
   /**
    * The painter whose point is highlighted, and the index of that point. The index is -1 when
    * nothing is hovered.
    */
   private TrackPainter hoveredPoint = null;
   private int hoverIndex = -1;

   public MoveTrackPointTool(final RegattaPanel panel)
   {
      super(panel);
   }

   /**
    * Clears the previous highlight, then highlights the nearest point of the first boat view
    * within range.
    */
   public final void updateHover()
   {
      if (hoveredPoint != null)
      {
         hoveredPoint.selectedIndex = -1;
         panel.repaint();
      }

      final Iterator it = panel.boatViews.values().iterator();

      while (it.hasNext())
      {
         final TrackPainter v = (TrackPainter) it.next();
         hoverIndex = v.nearestIndex(panel.worldX, panel.worldY, panel.scale);

         if (hoverIndex != -1)
         {
            v.selectedIndex = hoverIndex;
            hoveredPoint = v;
            panel.repaint();

            return;
         } // if
      } // while

      // No point was in range, so drag does nothing until the next hover.
      hoveredPoint = null;
   } // updateHover()

   public final void onDrag(double distanceX, double distanceY)
   {
      if ( (hoverIndex != -1) && (hoveredPoint != null))
      { 
         super.onDrag(distanceX, distanceY);
         // Moves the hovered point and marks its sample dirty (1) so the marker is redrawn.
         hoveredPoint.getPoint(hoverIndex).set(distanceX, distanceY);
         hoveredPoint.getSample(hoverIndex).type = 1;
         hoveredPoint.updateMarker();
      } // if

      else
      {
         return;
      } // else
   } // drag(double distanceX, double distanceY)

   public final void onPress()
   {
   }

   public final void onRelease()
   {
   }

   public final String toString()
   {
      return Messages.getString("moveTRKPTNoHtml");
   }
} // final class MoveTrackPointTool
