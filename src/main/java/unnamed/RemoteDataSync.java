package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Live race client: follows one race of the remote data server. Every few seconds while awake it
 * reads the race data packets (maps, course, virtual run; see TrackFileLoader), the list of boats,
 * and the new points of each boat (see TrackFileReader). A boat's track joins the race data with
 * its first point. Listeners are told after each round.
 * <p/>
 * Requests, all under the base URL, answered in ISO-8859-1 text:
 * <ul>
 * <li>race.php?id=ID : first line "OK" when the race exists;</li>
 * <li>getdata.php?id=ID&last=N : the race data packets after reference N;</li>
 * <li>tracks.php?id=ID : one boat key per line;</li>
 * <li>track.php?id=ID&name=KEY&last=N : the points of a boat after position N.</li>
 * </ul>
 */
public final class RemoteDataSync implements Runnable
{
	/**
	 * The race followed, used as the alias of uploads; null when no race is selected.
	 */
	public static String currentIdShared = null;

	private static final long pollDelay = 5000;

	private String baseUrl;
	private RaceData data;
	private TrackFileLoader dataLoader;
	private String raceId = null;
	private ArrayList listeners = new ArrayList();
	// guards poller and awake, apart from the lock held during a round
	private final Object state = new Object();
	private Thread poller = null;
	private boolean awake = false;

	/**
	 * Highest race data reference read so far; -1 before the first read.
	 */
	public int lastRead = -1;

	/**
	 * One TrackFileReader per remote boat.
	 */
	public ArrayList readers = new ArrayList();

	/**
	 * The time zone of the displays.
	 */
	public TimeZoneModel timeZone = TimeZoneModel.shared;

	public RemoteDataSync(RaceData data, PlaybackClock clock)
	{
		this(data, clock, "http://race-server.example/remotedata/");
	}

	/**
	 * The clock is the data's replay, to which RaceData.addItem hands the remote tracks.
	 */
	public RemoteDataSync(RaceData data, PlaybackClock clock, String baseUrl)
	{
		this.data = data;
		this.baseUrl = baseUrl;
		this.dataLoader = new TrackFileLoader(this, data);
	}

	/**
	 * Asks the server for the race. When it exists, it becomes the race followed, from scratch.
	 */
	public final boolean selectId(String id)
	{
		BufferedReader in = request("race.php", "id=" + encode(id));
		try
		{
			// No answer, or a first line other than OK, counts as an unknown race.
			String line = in == null ? null : in.readLine();
			if (line == null || !line.trim().equals("OK"))
				return false;
		}
		catch (IOException e)
		{
			return false;
		}
		// Same lock as poll, so the switch never happens in the middle of a round.
		synchronized (this)
		{
			reload();
			raceId = id;
			currentIdShared = id;
			// Back to -1 so the next round reads every race data packet again.
			lastRead = -1;
		}
		return true;
	}

	/**
	 * Starts following the selected race, or goes on after sleep().
	 */
	public final void wake()
	{
		synchronized (state)
		{
			awake = true;
			// A poller still waiting out its delay just goes on; only a finished one is replaced.
			if (poller == null)
			{
				poller = new Thread(this);
				// A daemon, so polling never keeps the program running.
				poller.setDaemon(true);
				poller.start();
			}
		}
	}

	/**
	 * Stops polling after the current round.
	 */
	public final void sleep()
	{
		synchronized (state)
		{
			awake = false;
		}
	}

	public final void run()
	{
		while (true)
		{
			synchronized (state)
			{
				if (!awake)
				{
					// Cleared under the same lock that wake tests, so a wake after this starts a
					// new poller.
					poller = null;
					return;
				}
			}
			poll();
			try
			{
				// The delay counts from the end of a round, so rounds start five seconds plus the
				// round's own time apart.
				Thread.sleep(pollDelay);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	/**
	 * One round: race data, boat list, then the new points of every boat.
	 */
	public final synchronized void poll()
	{
		if (raceId == null)
			return;
		String id = encode(raceId);
		dataLoader.load(request("getdata.php", "id=" + id + "&last=" + lastRead));

		BufferedReader boats = request("tracks.php", "id=" + id);
		if (boats != null)
		{
			try
			{
				String key;
				while ((key = boats.readLine()) != null)
				{
					key = key.trim();
					// Blank lines and boats already known are skipped, so a repeated key gives one
					// reader.
					if (key.length() == 0 || findReader(key) != null)
						continue;
					readers.add(new TrackFileReader(key));
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		for (int i = 0; i < readers.size(); i++)
		{
			TrackFileReader reader = (TrackFileReader) readers.get(i);
			boolean first = reader.read(request("track.php", "id=" + id + "&name=" + encode(reader.name) + "&last=" + reader.headerValue));
			// The reader reports its first point, which is when the track joins the race data.
			if (first)
				data.addItem(reader.track);
		}
		// Listeners are told after every round, even one that brought nothing new.
		fireChanged();
	}

	private TrackFileReader findReader(String key)
	{
		for (int i = 0; i < readers.size(); i++)
		{
			TrackFileReader reader = (TrackFileReader) readers.get(i);
			if (reader.name.equals(key))
				return reader;
		}
		return null;
	}

	/**
	 * Removes every remote boat from the race data and forgets them, so the next round reads
	 * their tracks again from the start.
	 */
	public final synchronized void reload()
	{
		for (int i = 0; i < readers.size(); i++)
		{
			Track track = ((TrackFileReader) readers.get(i)).track;
			data.removeItem(track);
			data.removeFromReplay(track);
		}
		readers.clear();
		fireChanged();
	}

	public final void addListener(ChangeListener l)
	{
		listeners.add(l);
	}

	/**
	 * Listeners (the remote data table) are called on the event thread.
	 */
	private void fireChanged()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				for (int i = 0; i < listeners.size(); i++)
					((ChangeListener) listeners.get(i)).stateChanged(new ChangeEvent(RemoteDataSync.this));
			}
		});
	}

	/**
	 * GET of a server script. The whole answer is read at once; null when the server cannot be
	 * reached or answers with an error.
	 */
	private BufferedReader request(String script, String query)
	{
		try
		{
			URL url = new URL(baseUrl + script + "?" + query);
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "ISO-8859-1"));
			StringBuffer text = new StringBuffer();
			String line;
			while ((line = in.readLine()) != null)
				text.append(line).append('\n');
			in.close();
			// The connection is already closed; callers read the copy held in memory.
			return new BufferedReader(new StringReader(text.toString()));
		}
		catch (IOException e)
		{
			System.out.println("remote data: " + e);
			// Callers take null as no answer: an unknown race in selectId, a skipped boat list in
			// poll.
			return null;
		}
	}

	private static String encode(String s)
	{
		try
		{
			// The same charset as the answers.
			return URLEncoder.encode(s, "ISO-8859-1");
		}
		catch (IOException e)
		{
			return s;
		}
	}
}
