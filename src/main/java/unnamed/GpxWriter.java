/*
 * Writes a GPX 1.0 document. The constructor takes the item lists of RaceData's "track" and
 * "waypoint" series, and save writes the prolog and the gpx root, then each waypoint and then each
 * track through its own writeGpx, and finally closes the root. Each group is skipped when its flag
 * is false. Failures are reported through MainFrame.showInfo.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Writes a race data container to a GPX file.
 */
public final class GpxWriter implements FileExporter2 {
	private ArrayList tracks;
	private ArrayList waypoints;
	private boolean writeTracks;
	private boolean writeWaypoints;

	public GpxWriter(RaceData data, boolean writeTracks,
			boolean writeWaypoints) {
		this.writeTracks = writeTracks;
		this.writeWaypoints = writeWaypoints;
		tracks = data.getSeries("track").items;
		waypoints = data.getSeries("waypoint").items;
	}

	public final void save(File f) {
		PrintWriter out = null;
		try {
			// This charset has to match the encoding declared in the XML prolog written below.
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(f), "ISO-8859-1")));
		} catch (IOException e) {
			e.printStackTrace();
			MainFrame
					.showInfo("probl\u00e8me d'acc\u00e8s au fichier pour la sauvegarde");
			return;
		}

		out.print("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>\n");
		out
				.print("<gpx version=\"1.0\" creator=\""
						+ Messages.getString("softwareName") + " "
						+ Messages.getString("softwareVersion")
						+ "\" xmlns=\"http://www.topografix.com/GPX/1/0\" xmlns:gpsarPro=\"http://www.tracktool.example/xml\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"  xsi:schemaLocation=\"http://www.topografix.com/GPX/1/0 http://www.topografix.com/GPX/1/0/gpx.xsd\">\n");

		// Waypoints are always written before tracks.
		if (writeWaypoints) {
			for (int i = 0; i < waypoints.size(); i++) {
				Waypoint w = (Waypoint) waypoints.get(i);
				w.writeGpx(out);
			}
		}

		if (writeTracks) {
			for (int i = 0; i < tracks.size(); i++) {
				Track t = (Track) tracks.get(i);
				t.writeGpx(out);
			}
		}

		out.print("</gpx>\n");
		out.flush();
		out.close();
		// PrintWriter swallows IOExceptions raised during writes, so checkError after close is how
		// a failed write surfaces here.
		if (out.checkError())
			MainFrame
					.showInfo("probl\u00e8me d'acc\u00e8s au fichier pour la sauvegarde");
	}
}
