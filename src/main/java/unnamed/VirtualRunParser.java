/*
 * Turns each virtualRun element into a VirtualRun added to the given RaceData. startElement reads
 * start and finish coordinates from lon and lat attributes and resets the per-run values when a
 * virtualRun opens. endElement stores the text of scheduled, startTime, finishTime, width and
 * name, and when a virtualRun closes it adds a run if width is non-zero and both points are set.
 */
package unnamed;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class VirtualRunParser extends DefaultHandler {

	private GeoPoint2 finishPoint;
	private RaceData raceData;
	private Stack elementStack;

	private String routeName;

	private double width;

	private GeoPoint2 startPoint;

	private VirtualRun currentRun;

	private boolean scheduled = false;

	private long startTime = -1;

	private long finishTime = -1;

	private String text;

	public VirtualRunParser(RaceData data) {
		this.raceData = data;
		elementStack = new Stack();
		resetDefaults();
	}

	private void resetDefaults() {
		routeName = "VirtualRun";
		startPoint = null;
		finishPoint = null;
		width = 0;
		scheduled = false;
		startTime = -1;
		finishTime = -1;
	}

	public final void startElement(String namespaceURI, String sName,
			String qName, Attributes attrs) {

		elementStack.push(qName);
		// Cleared at every opening tag, so text holds only what came after the latest start tag.
		text = "";

		// Each virtualRun starts from default values, scheduled and the times included.
		if (qName.equalsIgnoreCase("virtualRun")) {
			resetDefaults();
		}

		if (qName.equalsIgnoreCase("start")) {
			// A missing lon or lat attribute passes null to parseDouble, which throws a
			// NullPointerException and ends the parse.
			startPoint = new GeoPoint2(Double.parseDouble(attrs
					.getValue("lon")), Double.parseDouble(attrs.getValue("lat")));

		}

		if (qName.equalsIgnoreCase("finish")) {
			finishPoint = new GeoPoint2(Double.parseDouble(attrs
					.getValue("lon")), Double.parseDouble(attrs.getValue("lat")));

		}

	}

	public final void endElement(String namespaceURI, String sName, String qName) {
		elementStack.pop();

		if (qName.equalsIgnoreCase("scheduled")) {
			// Only the exact text "yes" sets scheduled, so surrounding whitespace gives false.
			scheduled = "yes".equals(text);
		}
		if (qName.equalsIgnoreCase("startTime")) {
			// parseLong rejects empty or padded text with a NumberFormatException that escapes the
			// handler.
			startTime = Long.parseLong(text);
		}
		if (qName.equalsIgnoreCase("finishTime")) {
			this.finishTime = Long.parseLong(text);
		}

		if (qName.equalsIgnoreCase("width")) {
			width = Double.parseDouble(text);
		}
		// A name element sets the route name whatever its parent element is.
		if (qName.equalsIgnoreCase("name")) {
			routeName = text;
		}

		if (qName.equalsIgnoreCase("virtualRun")) {
			// A run that lacks a point or has zero width is dropped without notice.
			if (width == 0 || startPoint == null || finishPoint == null) {
				return;
			}
			currentRun = new VirtualRun(startPoint, finishPoint, width,
					routeName);
			currentRun.scheduled = scheduled;
			currentRun.setStartTime(startTime);
			currentRun.setFinishTime(finishTime);
			raceData.addItem(currentRun);
		}

	}

	/**
	 * SAX may split one text node over several calls, so the chunks are appended.
	 */
	public final void characters(char[] buf, int offset, int len) {
		text += new String(buf, offset, len);
	}

	public final void startDocument() {
	}

	public final void endDocument() {
	}

}
