package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * Loads and saves .maps files: calibrated background images of the "map" series. A .maps file
 * holds one plain text line per map:
 * <pre>image;x1;y1;x2;y2;lon1;lat1;lon2;lat2;n</pre>
 * where image is the image file name, relative to the .maps file (or a full URL), (x1,y1) and
 * (x2,y2) are the image pixels placed at the geographic points (lon1,lat1) and (lon2,lat2), and n
 * is the map's alpha. Empty lines and lines starting with '#' are skipped, and so are lines
 * that do not parse.
 */
public final class ViewToggle implements FileLoader, FileExporter2
{
	private TrackAdder adder;
	private RaceData model;

	public ViewToggle(TrackAdder adder, RaceData model)
	{
		this.adder = adder;
		this.model = model;
	}

	/**
	 * Loads a local .maps file; its images are looked up next to it.
	 */
	public final void load(File mapsFile)
	{
		try
		{
			read(mapsFile.toURI().toURL());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Loads the .maps file fileName found in the folder dir (a remote or local URL ending in '/').
	 */
	public final void load(URL dir, String fileName)
	{
		try
		{
			read(new URL(dir, fileName));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private void read(URL mapsUrl) throws IOException
	{
		// Read as ISO-8859-1, the charset that save writes, so file names with non-ASCII
		// characters survive a round trip.
		BufferedReader in = new BufferedReader(new InputStreamReader(mapsUrl.openStream(), "ISO-8859-1"));
		String line;
		while ((line = in.readLine()) != null)
		{
			line = line.trim();
			if (line.length() == 0 || line.charAt(0) == '#')
				continue;
			String[] t = line.split(";");
			// Fields after the tenth are ignored.
			if (t.length < 10)
				continue;
			try
			{
				// Resolved against the .maps file, so a plain name is looked up next to it and a
				// full URL is used as it is.
				URL image = new URL(mapsUrl, t[0]);
				// Double.parseDouble ignores surrounding spaces but Integer.parseInt does not,
				// hence the trim on the alpha.
				MapOverlay map = new MapOverlay(image,
						Double.parseDouble(t[1]), Double.parseDouble(t[2]),
						Double.parseDouble(t[3]), Double.parseDouble(t[4]),
						new GeoPoint2(Double.parseDouble(t[5]), Double.parseDouble(t[6]), 0d),
						new GeoPoint2(Double.parseDouble(t[7]), Double.parseDouble(t[8]), 0d),
						Integer.parseInt(t[9].trim()));
				adder.addItem(map);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		in.close();
	}

	/**
	 * Makes a new map from an image file: its left and right middle pixels are placed at the west
	 * and east ends of the middle latitude of the loaded tracks. The user then moves it into place
	 * with the map tools. A null file (cancelled chooser) does nothing.
	 */
	public final void loadMap(File image)
	{
		if (image == null)
			return;
		try
		{
			URL url = image.toURI().toURL();
			ImageIcon icon = new ImageIcon(url);
			double w = icon.getIconWidth();
			double h = icon.getIconHeight();
			// With minY 43.0 and maxY 43.2, both pixels sit at 43.1, and the image is stretched
			// from minX to maxX.
			double midY = (model.minY + model.maxY) / 2;
			MapOverlay map = new MapOverlay(url, 0d, h / 2, w, h / 2,
					new GeoPoint2(model.minX, midY, 0d),
					new GeoPoint2(model.maxX, midY, 0d),
					50);
			adder.addItem(map);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes every map of the "map" series. Images in the folder of the .maps file are written by
	 * name, others by their full URL.
	 */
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
			// Nothing is written when the file cannot be opened.
			return;
		}
		// Stays empty when the folder URL cannot be made, and then every image is written by its
		// full URL.
		String dir = "";
		try
		{
			dir = f.getAbsoluteFile().getParentFile().toURI().toURL().toString();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		ArrayList maps = model.getSeries("map").items;
		for (int i = 0; i < maps.size(); i++)
		{
			MapOverlay map = (MapOverlay) maps.get(i);
			String image = map.url.toString();
			// Only images directly in the folder become relative; an image in a subfolder still
			// has a '/' after the prefix and keeps its full URL.
			if (image.startsWith(dir) && image.indexOf('/', dir.length()) < 0)
				image = image.substring(dir.length());
			// Same field order that read expects, so a saved file loads back.
			out.print(image + ";" + map.startX + ";" + map.startY + ";" + map.endX + ";" + map.endY
					+ ";" + map.startPoint.longitude + ";" + map.startPoint.latitude
					+ ";" + map.endPoint.longitude + ";" + map.endPoint.latitude
					+ ";" + map.alpha + "\n");
		}
		out.close();
	}
}
