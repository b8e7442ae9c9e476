package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Editor of the speed to colour scale used by the 2D views. Built hidden at start; the settings
 * menu shows it. Each row is a segment: its top speed in knots and its colour; the last row is the
 * colour beyond the last segment. Every change of the scale is passed to the mark listeners as an
 * onAllChanged event whose source is this object.
 * <p/>
 * The .colors file holds the scale name on the first line, then one line "upValue;r;g;b" per
 * segment and a last line "over;r;g;b". Bad lines are skipped and missing values keep the current
 * ones.
 */
public final class ColorSettings extends JFrame implements FileLoader, FileExporter2, ChangeListener, ActionListener
{
	private ColorScale2 scale;
	private ArrayList listeners = new ArrayList();
	private JSpinner[] upValueSpinners;
	private JButton[] colorButtons;
	private JButton loadButton;
	private JButton saveButton;
	private JButton resetButton;
	private JLabel overLabel;
	// set while the editor writes back the scale values, so its own spinner events are ignored
	private boolean updating = false;

	public ColorSettings()
	{
		scale = new ColorScale2();
		setTitle(Messages.getString("colorsToSpeed"));
		int count = scale.getSegmentCount();
		upValueSpinners = new JSpinner[count];
		// There is one more colour button than spinners; the last colour is for speeds above the
		// last segment.
		colorButtons = new JButton[count + 1];

		JPanel rows = new JPanel();
		// The rows are the header, one row per segment and the "over" row.
		rows.setLayout(new GridLayout(count + 2, 2, 4, 2));
		rows.add(new JLabel(Messages.getString("speed") + " (" + Messages.getString("knots") + ")"));
		rows.add(new JLabel(Messages.getString("color")));
		for (int i = 0; i <= count; i++)
		{
			if (i < count)
			{
				final int segment = i;
				// The spinner allows 1..maxValue.
				final JSpinner spinner = new JSpinner(new SpinnerNumberModel(scale.getUpValue(i), 1, scale.maxValue, 1));
				spinner.addChangeListener(new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
						if (updating)
							return;
						int value = ((Integer) spinner.getValue()).intValue();
						// A value the scale refuses is put back to the scale's value.
						if (!scale.adjustBoundary(segment, value))
							refreshFields();
					}
				});
				upValueSpinners[i] = spinner;
				rows.add(spinner);
			}
			else
			{
				overLabel = new JLabel();
				rows.add(overLabel);
			}
			JButton colorButton = new JButton(" ");
			colorButton.setToolTipText(Messages.getString("colorTTT"));
			colorButton.setOpaque(true);
			// The button's name is its colour index, read back in actionPerformed.
			colorButton.setName("" + i);
			colorButton.addActionListener(this);
			colorButtons[i] = colorButton;
			rows.add(colorButton);
		}

		loadButton = new JButton(Messages.getString("loadColors"));
		saveButton = new JButton(Messages.getString("saveColors"));
		resetButton = new JButton(Messages.getString("resetColors"));
		loadButton.addActionListener(this);
		saveButton.addActionListener(this);
		resetButton.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(loadButton);
		buttons.add(saveButton);
		buttons.add(resetButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(rows, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		// Registered last: the first event fills the fields.
		scale.addChangeListener(this);
		pack();
	}

	public final ColorScale2 getColorScale()
	{
		return scale;
	}

	public final void addListener(MarkListener l)
	{
		listeners.add(l);
	}

	public final void stateChanged(ChangeEvent e)
	{
		// Each scale change reaches every mark listener as a whole-list change whose source is
		// this editor.
		refreshFields();
		for (int i = 0; i < listeners.size(); i++)
		{
			((MarkListener) listeners.get(i)).onAllChanged(new TripleIntEvent(this, 4, 0, 0));
		}
	}

	private void refreshFields()
	{
		// updating stays true while setValue fires the spinner listeners, so writing the values
		// back does not feed them into the scale again.
		updating = true;
		int count = scale.getSegmentCount();
		for (int i = 0; i < count; i++)
		{
			upValueSpinners[i].setValue(Integer.valueOf(scale.getUpValue(i)));
		}
		// Shows the last segment's top speed, such as "> 30" when the last top is 30.
		overLabel.setText("> " + scale.getUpValue(count - 1));
		for (int i = 0; i <= count; i++)
		{
			colorButtons[i].setBackground(scale.getColor(i));
		}
		updating = false;
	}

	public final void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == loadButton)
		{
			FileDialogs.chooseFiles(this, 10, false, true);
			return;
		}
		if (source == saveButton)
		{
			FileExporter.saveInBackground(this, 10, true);
			return;
		}
		if (source == resetButton)
		{
			scale.reset();
			return;
		}
		// Any other source is a colour button, and its name is the colour index 0..count.
		int i = Integer.parseInt(((JButton) source).getName());
		Color c = JColorChooser.showDialog(this, Messages.getString("newColor"), scale.getColor(i));
		// A cancelled chooser returns null and leaves the colour unchanged.
		if (c != null)
			scale.setColor(i, c);
	}

	public final void load(File f)
	{
		try
		{
			// Same charset as save, whatever the platform default is.
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "ISO-8859-1"));
			load(in);
			in.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public final void load(BufferedReader in) throws IOException
	{
		String name = in.readLine();
		// An empty file changes nothing.
		if (name == null)
			return;
		int count = scale.getSegmentCount();
		int[] upValues = new int[count];
		// Starts from the current top speeds, so segments missing from the file keep their values.
		for (int i = 0; i < count; i++)
			upValues[i] = scale.getUpValue(i);
		ArrayList colors = new ArrayList();
		int read = 0;
		String line;
		while ((line = in.readLine()) != null)
		{
			// Fields may be split by semicolons, commas or whitespace, as in "12, 0 128 255".
			String[] t = line.trim().split("[;,\\s]+");
			if (t.length < 4)
				continue;
			try
			{
				// A component outside 0..255 makes Color throw, so the line is skipped.
				Color c = new Color(Integer.parseInt(t[1]), Integer.parseInt(t[2]), Integer.parseInt(t[3]));
				if (t[0].equalsIgnoreCase("over"))
				{
					scale.setColor(count, c);
				}
				else if (read < count)
				{
					// Segment lines are taken in file order, not sorted; any beyond the segment
					// count are ignored.
					int up = Integer.parseInt(t[0]);
					upValues[read] = up;
					colors.add(c);
					read++;
				}
			}
			catch (Exception e)
			{
				// a bad line is skipped
			}
		}
		// The name and colours are applied even when setUpValues refuses the top speeds.
		scale.setName(name.trim());
		for (int i = 0; i < colors.size(); i++)
			scale.setColor(i, (Color) colors.get(i));
		setUpValues(upValues);
	}

	/**
	 * The scale needs increasing top speeds at every step, so raised values are set from the last
	 * segment down, then lowered ones from the first up. Values that do not increase are not used.
	 */
	private void setUpValues(int[] upValues)
	{
		// The first top speed must be at least 1 and each next one higher, such as 5, 10, 20;
		// otherwise no top speed changes.
		if (upValues[0] < 1)
			return;
		for (int i = 1; i < upValues.length; i++)
			if (upValues[i] <= upValues[i - 1])
				return;
		// Going from 5, 10, 20 to 15, 25, 30 sets 30, then 25, then 15, so every step stays
		// increasing.
		for (int i = upValues.length - 1; i >= 0; i--)
			if (upValues[i] > scale.getUpValue(i))
				scale.setUpValue(i, upValues[i]);
		for (int i = 0; i < upValues.length; i++)
			if (upValues[i] < scale.getUpValue(i))
				scale.setUpValue(i, upValues[i]);
	}

	public final void save(File f)
	{
		PrintWriter out = null;
		try
		{
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1")));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}
		int count = scale.getSegmentCount();
		// The name is written as it is; load trims it.
		out.print(scale.name + "\n");
		for (int i = 0; i <= count; i++)
		{
			Color c = scale.getColor(i);
			// The last line has "over" where a top speed would be, which load recognises.
			out.print((i < count ? "" + scale.getUpValue(i) : "over") + ";" + c.getRed() + ";" + c.getGreen() + ";" + c.getBlue() + "\n");
		}
		out.close();
	}
}
