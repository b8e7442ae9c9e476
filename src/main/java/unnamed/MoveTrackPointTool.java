/*
 * Tool for dragging a single track point. updateHover clears the previous highlight, then searches
 * the boat views for the first painter with a point near the mouse world position and remembers
 * that painter and index. onDrag writes the drag values into that point, sets its sample type to 1
 * and refreshes the painter's marker.
 */
package unnamed;

import java.util.Iterator;

public final class MoveTrackPointTool extends AbstractTool
{
   private TrackPainter hoveredPainter = null;
   private int hoverIndex = -1;

   public MoveTrackPointTool(final RegattaPanel panel)
   {
      super(panel);
   }

   public final void updateHover()
   {
      if (hoveredPainter != null)
      {
         hoveredPainter.selectedIndex = -1;
         panel.repaint();
      }

      final Iterator it = panel.boatViews.values().iterator();

      while (it.hasNext())
      {
         final TrackPainter v = (TrackPainter) it.next();
         // onDrag checks both hoverIndex and hoveredPainter because, when there are no boat views,
         // this loop leaves hoverIndex unchanged while hoveredPainter is cleared below.
         hoverIndex = v.nearestIndex(panel.worldX, panel.worldY, panel.scale);

         if (hoverIndex != -1)
         {
            v.selectedIndex = hoverIndex;
            hoveredPainter = v;
            panel.repaint();

            return;
         } // if
      } // while

      hoveredPainter = null;
   } // updateHover()

   public final void onDrag(double distanceX, double distanceY)
   {
      if ( (hoverIndex != -1) && (hoveredPainter != null))
      { 
         super.onDrag(distanceX, distanceY);
         hoveredPainter.getPoint(hoverIndex).set(distanceX, distanceY);
         hoveredPainter.getSample(hoverIndex).type = 1;
         hoveredPainter.updateMarker();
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
