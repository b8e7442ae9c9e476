/*
 * Reads an angle from up to three text fields and converts it according to UnitFormat's angle
 * format. The constructor adds only the fields that the format in force at that moment uses, while
 * getValue reads the format again on every call. Blank degree, minute or second fields count as
 * zero in the two sexagesimal formats, and any NumberFormatException gives 0.0.
 */
package unnamed;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog-box coordinate input panel.
 */
public final class CoordinateInputPanel extends JPanel {

	private JTextField degreesField = new JTextField(6);
	private JTextField minutesField = new JTextField(3);
	private JTextField secondsField = new JTextField(3);

	/**
	 * Shows the fields that getValue reads for the angle format set now.
	 */
	public CoordinateInputPanel() {
		add(degreesField);
		// Formats 2 and 3 both need a minutes field, and only format 3 needs seconds.
		if (UnitFormat.getAngleFormat() >= 2) {
			add(minutesField);
		}
		if (UnitFormat.getAngleFormat() == 3) {
			add(secondsField);
		}
	}

	/**
	 * Format 0 returns the degrees field unchanged as radians, and format 1 converts degrees to
	 * radians (180 gives pi). Any other format gives 0.0. An empty field in formats 0 or 1 makes
	 * parseDouble throw, so the result becomes 0.0.
	 */
	public final double getValue() {
		double result = Double.NaN;
		try {
			switch (UnitFormat.getAngleFormat()) {
			case 0: // radians
				result = Double.parseDouble(degreesField.getText().trim());
				break;
			case 1: // degrees
				result = Math.PI
						* Double.parseDouble(degreesField.getText().trim())
						/ 180;
				break;
			case 2: // degrees and minutes
				String d = degreesField.getText().trim();
				// With degrees "12" and blank minutes, the string passed on is "12°0'".
				if (d.length() == 0) {
					d = "0";
				}
				String m = minutesField.getText().trim();
				if (m.length() == 0) {
					m = "0";
				}
				result = UnitFormat.parseAngle(d + "°" + m + "'");
				break;
			case 3: // degrees, minutes and seconds
				d = degreesField.getText().trim();
				if (d.length() == 0) {
					d = "0";
				}
				m = minutesField.getText().trim();
				if (m.length() == 0) {
					m = "0";
				}
				String s = secondsField.getText().trim();
				if (s.length() == 0) {
					s = "0";
				}
				result = UnitFormat.parseAngle(d + "°" + m + "'" + s + "\"");
				break;
			default:
				result = 0.0;
				break;
			}
		}

		catch (NumberFormatException ne) {
			result = 0.0;
		}

		return result;
	}
}
