/*
 * Appends points to one Track from a line-based text format. Each non-empty line is either a
 * header=value setting or a set of '#'-separated fields led by a record type: 0 sets the name, 1
 * the RGB color, 2 an absolute point and 3 a point given as differences from the previous one.
 * Absolute records reset the running fixed-point coordinates and time that difference records add
 * to. This state is kept across read calls, so a later read continues the same track. After
 * reading, the newly added range is recalculated and touch is called on the track.
 */
package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Date;

/**
 * Reads a track from a line based text file.
 */
public final class TrackFileReader 
{
   private boolean started = false;
	
	public Track track;
	/**
	 * Holds the time of the last point read, and stays -1 until a point is read.
	 */
	public long lastTimestamp = -1;
	public String name;
	public int headerValue;

	// running fixed point values, kept between delta lines and between reads
	private long longitude;
	private long latitude;
	private long elev;
	private long runningTime;

	public TrackFileReader(String name) 
	{
		this.name = name;
		
		MainFrame.getMaxNoDataDuration();
		
		track = new Track();
		
		headerValue = -1;
	} // TrackFileReader(String)
	
	
	public final String getName()
	{
		return track.name;
		
	}
	
	/**
	 * Reads data from a Track file.
	 *
	 * @param reader Track file to read
	 *
	 */
	public final boolean read(BufferedReader reader)
	{
		 boolean firstPointFound=false;
		 
		if (reader == null) {return firstPointFound;}

		// origSize marks where this read's points begin, so only the appended part is recalculated
		// below.
		final int origSize = track.getPointCount();

		String line;

		String[] cols;
	
		try
		{
			// A failing line is reported and skipped; an IOException from readLine ends the loop,
			// and the finishing steps still run.
			while ( (line = reader.readLine()) != null)
			{
				try
				{
					if (line.length() == 0) {continue;}
					
					if (line.indexOf("header") >= 0)
					{
						// The text after the first = is parsed as an integer; a bad value throws,
						// and that line is skipped.
						headerValue = Integer.parseInt(line.split("=")[1]);
						
						continue;
					}
					
					// Record types not handled below fall to the default case and are ignored.
					cols = line.split("#");
					
					switch (Integer.parseInt(cols[0])) 
					{

						case 0: 
							track.setName(cols[1]);
							break;
						case 1:
							track.setColor(new Color(Integer.parseInt(cols[1]), Integer.parseInt(cols[2]), Integer.parseInt(cols[3])));
							break;	
						case 2:
							// In a type 2 line, fields 1 to 3 are the point values and field 4 is
							// the time in milliseconds; an optional field 5 sets the elevation,
							// which is 0 otherwise.
							lastTimestamp = Long.parseLong(cols[4]);
							TrackPoint timepoint = new TrackPoint(Double.parseDouble(cols[1]),
							Double.parseDouble(cols[2]), Double.parseDouble(cols[3]),
							new Date(lastTimestamp));
							
								if (cols.length >= 6)
								{
								timepoint.elevation = Double.parseDouble(cols[5]);
								}
								else
								{
								timepoint.elevation = 0.0;								
								}
							
							// The values are kept scaled by 1E7 as integers so that later delta
							// lines add whole steps; 1.5 is stored as 15000000.
							longitude = (int) (Double.parseDouble(cols[1]) * 1E7);
							latitude = (int) (Double.parseDouble(cols[2]) * 1E7);
							elev = (long) (Double.parseDouble(cols[3]) * 1E7);
							runningTime = lastTimestamp;
							
							track.addPointOptionally(timepoint, false);

							if (!started) 
							{
								started = true;
								firstPointFound=true;
							}
							
							break;

						case 3:
							
							// The type 3 time field is added to the running time, so an absolute
							// line at 10000 followed by a delta of 1000 gives 11000.
							runningTime = Long.parseLong(cols[4])+runningTime;
							lastTimestamp = runningTime;
							
							// Deltas use the same 1E7 units, so a delta of 5000000 moves the value
							// by 0.5.
							longitude += Integer.parseInt(cols[1]);
							latitude += Integer.parseInt(cols[2]);
							elev += Long.parseLong(cols[3]);

							timepoint = new TrackPoint(
							longitude / 1E7,
							latitude / 1E7,
							elev / 1E7,
							new Date(runningTime));
							
							if (cols.length >= 6)
							{
							timepoint.elevation = Double.parseDouble(cols[5]);
							}
							
							else
							{
							timepoint.elevation = 0.0;								
							}
							
							track.addPointOptionally(timepoint, false);

							if (!started) 
							{
								started = true;
								firstPointFound=true;
							}
							
							break;
								
						default:
							break;
					}	
				}
				catch (Exception e) {System.out.println("TreatLine");}	
				
			}
		}
		catch (NumberFormatException nfe)
		{
			nfe.printStackTrace();                
		}
		catch (IOException ioex)
		{
			ioex.printStackTrace();		
		}
		
		
		   // started is an instance field, so firstPointFound is true only for the read that
		   // produced the reader's very first point, while this block runs after every later read
		   // too.
		   if (started) 
		   {
			   track.recalculateFrom(origSize);
			   track.speedStats.refresh();
			   

			   int lastIndex = track.size() - 1;

			   // The range update is skipped when this read appended nothing.
			   if (lastIndex >= origSize)
			   {
				   track.updateRange(origSize, lastIndex);
				   
			   }

			   track.touch();
		   }

		return firstPointFound;		
    }
		
	}
