package unnamed;

import java.awt.Color;

/**
 * Table cell that shows formatted text but sorts on its numeric value.
 */
public final class CellData implements Comparable
{
	public String text;
	public double value;
	public Color textColor = Color.BLACK;
	public boolean highlighted = false;

	public CellData(String text, double value)
	{
		this.text = text;
		this.value = value;
	}

	public final String getText()
	{
		return text;
	}

	public final boolean isHighlighted()
	{
		return highlighted;
	}

	public final int compareTo(Object o)
	{
		// Sorting uses only the value, so cells with equal values and different text compare
		// equal; NaN sorts after every number.
		return Double.compare(value, ((CellData) o).value);
	}

	public final String toString()
	{
		return text;
	}
}
