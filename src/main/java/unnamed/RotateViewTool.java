/*
 * Tool that pans the view by mouse drags. It turns the screen mouse movement through the panel's
 * current rotation and scale into a viewport offset. While the button is pressed or dragging,
 * paint draws a translucent red crosshair through the panel centre.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

public final class RotateViewTool extends AbstractTool
{
   private boolean crosshairVisible = false;

   public RotateViewTool(final RegattaPanel panel)
{
      super(panel);
   }

   public final void updateHover() { }

   public final void onDrag(final double distanceX, final double distanceY)
{
      this.crosshairVisible = true;

      // The drag arguments are not used; the movement comes from the panel's current and previous
      // mouse positions.
      final int deltaX = panel.mouseX - panel.prevMouseX;
      final int deltaY = panel.mouseY - panel.prevMouseY;

      // With no rotation (cos 1, sin 0) and scale 2, a 3 pixel move to the right gives rotatedX 6,
      // which is passed to the viewport as -6.
      final double rotatedX = (deltaX * panel.cosRotation + deltaY * panel.sinRotation) * panel.scale;
      final double rotatedY = (-deltaX * panel.sinRotation + deltaY * panel.cosRotation) * panel.scale;
      panel.viewport.set(-rotatedX, rotatedY);
      panel.repaint();
   }

   public final void onPress()
   {
      this.crosshairVisible = true;
      panel.repaint();
   }

    public final void onRelease()
{
      this.crosshairVisible = false;
      panel.repaint();
   }

    public final void paint(final Graphics2D graphics, final Dimension dim, final RegattaPanel panel)
{
      super.paint(graphics, dim, panel);

      if (this.crosshairVisible)
      {
         graphics.setColor(new Color(200, 0, 0, 120));

         graphics.drawLine(0, (int) (dim.getHeight() / 2), (int) (dim.getWidth()), (int) (dim.getHeight() / 2));
         graphics.drawLine((int) (dim.getWidth() / 2), 0, (int) (dim.getWidth() / 2), (int) (dim.getHeight()));
      } // if
   }

   public final String toString()
   {
      return Messages.getString("landscapeNoHtml");
   }
} // class RotateViewTool
