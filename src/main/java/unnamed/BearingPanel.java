/*
 * Shows a slider model's angle as a caption, a value label and a unit symbol. The panel listens to
 * the model and rewrites the value on each change, so the value stays blank until the first change
 * event.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class BearingPanel extends JPanel implements ChangeListener {

	private SliderModel bearingModel;

	private int unitMode;	

	private JLabel valueLabel;

	private static final String[] UNIT_SYMBOLS = { "°", "rad" };


	public BearingPanel(SliderModel model, int mode) {

		
		bearingModel = model;
		unitMode = mode;
		setLayout(new BorderLayout());
		add(new JLabel("Direction :"), BorderLayout.WEST);
		valueLabel = new JLabel("", JLabel.RIGHT);
		valueLabel.setPreferredSize(new Dimension(60, 15));
		add(valueLabel, BorderLayout.CENTER);
		// The mode indexes UNIT_SYMBOLS, so only 0 (degrees) and 1 (radians) are valid.
		add(new JLabel(UNIT_SYMBOLS[unitMode], JLabel.LEFT), BorderLayout.EAST);

		
		for (Component c : this.getComponents()) {
			((JLabel) c).setOpaque(false);

		}
		
		
		bearingModel.addChangeListener(this);

	}

	public void stateChanged(ChangeEvent evt) {
		double raw = bearingModel.value;
		String bearing = "";
		if (unitMode == 0) {
			// Converts radians to whole degrees, truncated: a value of π gives 180 and 1.0 gives
			// 57.
			bearing = "" + (int) (raw / (2 * Math.PI) * 360);
		}
		if (unitMode == 1) {

			bearing = "" + raw;
			// Keeps at most five characters of the text, so 3.14159 shows as 3.141.
			bearing = bearing.substring(0, Math.min(5, bearing.length()));
		}
		if (valueLabel != null) {
			valueLabel.setText(bearing);
		}
	}
}
