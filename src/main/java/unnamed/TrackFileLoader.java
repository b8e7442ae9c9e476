/*
 * Reads a remote update stream line by line: header lines set the owner's last read reference and
 * pick a mode, and each later line is parsed as map, steps or virtual run data according to that
 * mode.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.URL;

public final class TrackFileLoader {

	private ViewToggle mapReader;
	private RaceData model;
	private TrackSelector stepsReader;
	private RunXmlReader virtualRunReader;
	public static String mapsPath = "maps/";
	private RemoteDataSync owner;

	public TrackFileLoader(RemoteDataSync owner, RaceData model) {
		this.owner = owner;
		this.model = model;
		this.stepsReader = new TrackSelector(model);
		this.virtualRunReader = new RunXmlReader(model);
		this.mapReader = new ViewToggle(new TrackAdder(model), model);
	}

	/*
	 * A header line holds '=' separated values: the second one is the last
	 * read reference, the fourth one the mode for the lines that follow
	 * (9 reloads the tracks).
	 */

	public final boolean load(BufferedReader fin) {
		if (fin == null) {
			return false;
		}
		// Lines before any header, while mode is -1, are skipped.
		int mode = -1;
		int maxRef = -1;
		try {
			String inputLine;
			while ((inputLine = fin.readLine()) != null) {
				if (inputLine.length() == 0) {
					continue;
				}
				if (inputLine.indexOf("header") >= 0) {
					String row[] = inputLine.split("=");
					// A header whose '='-separated fields are header, 42, x and 2 sets lastRead to
					// 42 and mode to 2.
					maxRef = Integer.parseInt(row[1]);
					this.owner.lastRead = maxRef;
					mode = Integer.parseInt(row[3]);
					if (mode == 9) {
						System.out.println("reload tracks");
						this.owner.reload();
					}
					continue;
				}
				// Each data line resets its series before parsing, so a series holds only what the
				// latest line gave; mode 9 and unknown modes skip their lines.
				switch (mode) {
					case 1:
						this.model.getSeries("map").reset();
						this.mapReader.load(new URL("http://tracking.example/remotedata/" + mapsPath), inputLine);
						continue;
					case 2:
						this.model.getSeries("steps").reset();
						this.model.timeLimits.reset();
						this.stepsReader.parseLine(inputLine);
						continue;
					case 3:
						this.model.getSeries("virtualRun").reset();
						this.virtualRunReader.parseString(inputLine);
						continue;
					default:
						continue;
				}
			}
			if (maxRef >= 0) {
				this.owner.lastRead = maxRef;
			}
			return true;
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return false;
	}

}
