/*
 * Renders each list entry, which must be a Track, as a new panel. The panel fills its background
 * with the list's selection or normal color and draws the track name in the track's own color in
 * an 18 point serif font.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public final class ItemCellRenderer implements ListCellRenderer {
   public static final Font FONT = new Font("Serif",
   Font.PLAIN, 18);
   
   static
   {
      new Font("Serif", Font.PLAIN, 14);
   }

   /**
    * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList,
    *      java.lang.Object, int, boolean, boolean)
    */
   public final Component getListCellRendererComponent(final JList list,
                                                 final Object value,
                                                 final int index,
                                                 final boolean isSelected,
                                                 final boolean cellHasFocus)
   {
      // A value that is not a Track fails this cast with a ClassCastException.
      final Track item = (Track) value;
      // A new panel is made on every call, so no component state is shared between cells.
      return new JPanel()
      {
         public final void paintComponent(final Graphics g)
         {
         
            final FontMetrics m = g.getFontMetrics(FONT);
           
            g.setColor(isSelected ? list.getSelectionBackground() : list.getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
           
            g.setColor(item.color);
            g.setFont(FONT);
            // The baseline sits at the font ascent, so the top of the text meets the panel's top
            // edge.
            g.drawString(item.name, 0, m.getAscent());
            
         } // paintComponent(Graphics g)

         /**
          * @see java.awt.Component#getPreferredSize()
          */
         public final Dimension getPreferredSize()
         {
            // The preferred height is one line of FONT, and the width is fixed at 100.
            final FontMetrics m = this.getGraphics().getFontMetrics(FONT);

            return new Dimension(100, m.getHeight());
         } // getPreferredSize()
          } ;
   } // getListCellRendererComponent(...)

} // class ItemCellRenderer
