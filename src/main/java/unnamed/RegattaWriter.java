/*
 * Writes the race as a regatta XML document: time limits, wind angle, each item of the steps
 * series through its own writeXml, and optionally a list of step names. write emits it on one line
 * into a given writer, save writes it to a file with newlines; both close the writer.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

public final class RegattaWriter implements FileExporter2 {

	private RaceData model;
	private ArrayList steps;
	private ContestSet timeLimits;
	private boolean withStepsList;

	public RegattaWriter(RaceData model, boolean withStepsList) {
		this.model = model;
		// The steps list is taken once, here, and each item in it must be a Track2.
		this.steps = model.getSeries("steps").items;
		this.timeLimits = model.timeLimits;
		this.withStepsList = withStepsList;
	}

	public final void write(PrintWriter out) {
		writeXml(out, false);
	}

	private void writeXml(PrintWriter out, boolean newlines) {
		String n;
		if (newlines) {
			n = "\n";
		} else {
			n = "";
		}
		out.print("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>" + n);
		out.print("<regatta" + " version=\"1.0\" creator=\"" + Messages.getString("softwareName") + " "
				+ Messages.getString("softwareVersion") + "\"" + " >" + n + n);
		out.print("<timeLimits>" + n);
		out.print("<scheduled>" + (this.timeLimits.timeBounds ? "yes" : "no") + "</scheduled>" + n);
		out.print("<startTime>" + this.timeLimits.startTime + "</startTime>" + n);
		out.print("<finishTime>" + this.timeLimits.finishTime + "</finishTime>" + n);
		out.print("</timeLimits>" + n);
		out.print("<wind>" + this.model.rotation.angle + "</wind>" + n);

		for (int i = 0; i < this.steps.size(); ++i) {
			Track2 m = (Track2) (this.steps.get(i));
			m.writeXml(out);
			out.print(n);
		}

		ArrayList stepList;
		// The step list is written only when requested and timeLimits holds items; each name is
		// escaped for XML.
		if (this.withStepsList && (stepList = this.timeLimits.items).size() > 0) {
			out.print(n);
			out.print("  <stepsList>" + n);
			for (int i = 0; i < stepList.size(); ++i) {
				out.print("    <step name=\"" + Formats.xmlText(this.timeLimits.getStep(i).mark.getLabel()) + "\" />" + n);
			}
			out.print("  </stepsList>" + n);
		}

		out.println("</regatta>");
		out.flush();
		// Closes the writer it was given, including one passed to write.
		out.close();
	}

	public final void save(File file) {
		PrintWriter out = null;
		// The stream uses ISO-8859-1, matching the encoding declared in the header.
		try {
			// If the file cannot be opened or written, the error is reported to the user.
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1")));
		} catch (IOException ex) {
			ex.printStackTrace();
			MainFrame.showInfo("problème d'accès au fichier pour la sauvegarde");
			return;
		}
		writeXml(out, true);
		// PrintWriter hides write errors, so checkError is how a failed write reaches the user.
		if (out.checkError())
			MainFrame.showInfo("problème d'accès au fichier pour la sauvegarde");
	}

}
