/*
 * Draws the source track's label as black text over an orange rounded box painted with the
 * Styles.alphaMedium composite. The text is centred on the given x, with y as the baseline, and
 * the overlay reports a fixed z order of 5000.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public abstract class LabelOverlay implements TrackFilter
{

   public final int getZOrder()
   {
      return 5000;
   }

   public final void drawLabel(final Graphics2D graphics, final int x, final int y)
   {
      graphics.setFont(Styles.mediumFont);

      final Track2 track = (Track2) getSource();
      final String text = track.getLabel();

      final Rectangle2D bounds = graphics.getFontMetrics().getStringBounds(text, graphics);

      // width of text
      final int w = ((int) bounds.getWidth()) + 4;

      // height of text
      final int h = ((int) bounds.getHeight()) + 4;

      // x left for text
      final int labelX = x - (w / 2);

      graphics.setColor(Color.ORANGE);
      graphics.setComposite(Styles.alphaMedium);

      // The box is 4 pixels larger than the text in each direction and is shifted up from the
      // baseline so it surrounds the glyphs.
      graphics.fillRoundRect(labelX - 1, y - h + 3, w, h, 10, 10);
      graphics.setComposite(Styles.alphaOpaque);
      graphics.setColor(Color.BLACK);
      graphics.drawString(text, labelX, y);
   }

} // class LabelOverlay
