// Stand-in for the live race server: race-server.example (RemoteDataSync's race.php, getdata.php, tracks.php
// and track.php), data-server.example (DataUploader's senddata.php) and tracking.example (TrackFileLoader's
// maps folder). It is reached as the HTTP proxy (the program's proxy setting, or http.proxyHost/http.proxyPort),
// so it receives absolute-form requests for those host names; they are told apart by path only. Races are kept
// in memory; a race exists once a boat track or a packet names it. Text is ISO-8859-1.
//   POST /remotedata/senddata.php, body packet=<header=TYPE=RACE=0=\n + data> (DataUploader): stored as the
//        race's next packet, the header rewritten to header=REF=RACE=TYPE= as TrackFileLoader reads it.
//   POST /remotedata/addtrack.php?id=RACE&name=BOAT, body: a boat's track lines (0#display name, 1#r#g#b,
//        2#lon#lat#0#epoch ms[#elevation], 3#dlon#dlat#0#dt ms[#elevation], lon/lat deltas in 1e-7 degrees),
//        appended to the boat's track; without name it only makes the race.
//   GET race.php?id=RACE: OK when the race exists. getdata.php?id=RACE&last=N: the packets after reference N.
//        tracks.php?id=RACE: the boat names, one a line. track.php?id=RACE&name=BOAT&last=N: header=COUNT, then
//        the boat's lines from line N on. maps/FILE: the file from the maps folder (second argument).
// Run: java stubs/RaceServer.java <port> [maps folder]
// Feed a boat: curl --data-binary @boat.txt 'http://localhost:<port>/remotedata/addtrack.php?id=R1&name=boat1'
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RaceServer
{
	private static final Map<String, List<String>> packets = new HashMap<>();
	private static final Map<String, Map<String, List<String>>> boats = new HashMap<>();
	private static File mapsFolder;

	public static void main(String[] args) throws IOException
	{
		mapsFolder = new File(args.length > 1 ? args[1] : ".");
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.createContext("/", RaceServer::handle);
		server.start();
		System.out.println("RaceServer on port " + args[0]);
	}

	private static void handle(HttpExchange x) throws IOException
	{
		String path = x.getRequestURI().getPath();
		String script = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> q = fields(x.getRequestURI().getRawQuery());
		String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String id = q.get("id");
		StringBuilder answer = new StringBuilder();
		int code = 200;
		synchronized (packets)
		{
			if (path.contains("/maps/"))
			{
				File f = new File(mapsFolder, script);
				if (f.isFile())
				{
					send(x, 200, Files.readAllBytes(f.toPath()));
					return;
				}
				code = 404;
				answer.append("No map " + script);
			}
			else if (script.equals("senddata.php"))
			{
				String packet = fields(body).get("packet");
				String[] head = packet == null ? new String[0] : packet.split("\n", 2)[0].split("=");
				if (head.length < 3 || !head[0].equals("header"))
				{
					code = 400;
					answer.append("No packet");
				}
				else
				{
					List<String> race = race(head[2]);
					String data = packet.indexOf('\n') < 0 ? "" : packet.substring(packet.indexOf('\n') + 1);
					race.add("header=" + (race.size() + 1) + "=" + head[2] + "=" + head[1] + "=\n" + data);
					answer.append("Packet " + race.size() + " of type " + head[1] + " stored for race " + head[2]);
				}
			}
			else if (id == null)
			{
				code = 400;
				answer.append("No race id");
			}
			else if (script.equals("addtrack.php"))
			{
				race(id);
				if (q.get("name") != null)
				{
					List<String> lines = boats.get(id).computeIfAbsent(q.get("name"), k -> new ArrayList<>());
					for (String line : body.split("\r?\n"))
						if (line.trim().length() > 0)
							lines.add(line.trim());
					answer.append(lines.size() + " lines for " + q.get("name") + " in race " + id);
				}
				else
					answer.append("Race " + id);
			}
			else if (!packets.containsKey(id))
			{
				if (!script.equals("race.php"))
					code = 404;
				answer.append("No race " + id);
			}
			else if (script.equals("race.php"))
				answer.append("OK");
			else if (script.equals("getdata.php"))
			{
				int last = Integer.parseInt(q.getOrDefault("last", "-1"));
				List<String> race = packets.get(id);
				for (int i = Math.max(last, 0); i < race.size(); i++)
					answer.append(race.get(i));
			}
			else if (script.equals("tracks.php"))
			{
				for (String name : boats.get(id).keySet())
					answer.append(name).append('\n');
			}
			else if (script.equals("track.php") && boats.get(id).containsKey(q.get("name")))
			{
				List<String> lines = boats.get(id).get(q.get("name"));
				answer.append("header=" + lines.size() + "\n");
				for (int i = Math.max(Integer.parseInt(q.getOrDefault("last", "-1")), 0); i < lines.size(); i++)
					answer.append(lines.get(i)).append('\n');
			}
			else
			{
				code = 404;
				answer.append("Not found: " + x.getRequestURI());
			}
		}
		send(x, code, answer.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	private static List<String> race(String id)
	{
		boats.computeIfAbsent(id, k -> new LinkedHashMap<>());
		return packets.computeIfAbsent(id, k -> new ArrayList<>());
	}

	private static Map<String, String> fields(String form)
	{
		Map<String, String> m = new HashMap<>();
		if (form != null && form.length() > 0)
			for (String pair : form.split("&"))
			{
				int i = pair.indexOf('=');
				if (i > 0)
					m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.ISO_8859_1),
							URLDecoder.decode(pair.substring(i + 1), StandardCharsets.ISO_8859_1));
			}
		return m;
	}

	private static void send(HttpExchange x, int code, byte[] bytes) throws IOException
	{
		x.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
		x.sendResponseHeaders(code, bytes.length);
		OutputStream out = x.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
