/*
 * Paints one cell row. A highlighted cell gets the owner's selected or normal colour as its
 * background and the bold font; any other cell gets a white background and the plain font. The
 * text is always drawn in the cell's own text colour.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

public final class ColoredCellPanel extends JPanel
{
    private final CellData cell;
    private final boolean selected;
	private final CellStyle owner;

    public ColoredCellPanel(CellStyle owner, CellData cell, boolean selected)
    {
        super();
		this.owner = owner;
		this.cell = cell;
        this.selected = selected;
    }

    @Override
	public void paintComponent(Graphics g)
    {
        FontMetrics fontMetrics = g.getFontMetrics(this.owner.font);

        g.setColor(this.cell.isHighlighted() ? (this.selected ? this.owner.selectedColor : this.owner.normalColor) : Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor((this.cell).textColor);
        g.setFont(this.cell.isHighlighted() ? this.owner.boldFont : this.owner.font);
        // The baseline sits at the ascent taken from the plain font's metrics, so the text hangs
        // from the top edge; when the bold font is used, the plain ascent is still the one
        // applied.
        g.drawString(this.cell.getText(), 0, fontMetrics.getAscent());
    }

    @Override
	public Dimension getPreferredSize()
    {
        Graphics g = getGraphics();
        if (g != null)
            g.dispose();
        return new Dimension(100, 15);
    }
}
