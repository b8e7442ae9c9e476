// Stand-in for the map image servers the program fetches background maps from: the OpenStreetMap tile
// server http://tile.openstreetmap.org/<z>/<x>/<y>.png (OSM menu, "add OSM tile" tool) and the Google
// static map server http://maps.google.com/staticmap?center=..&size=<w>x<h>&.. (Google menu, "add Google
// map" tool). It is reached as the HTTP proxy (the program's proxy setting, or http.proxyHost and
// http.proxyPort), so it receives absolute-form requests for those host names. A tile is answered with a
// plain 256x256 PNG, a static map with a plain PNG of the size= parameter; each is coloured from its
// request so that neighbours differ. Every request is printed on stdout, and GET /status (asked of the
// server itself) lists the requests answered so far, one "host path?query" a line.
// Run: java stubs/TileServer.java <port>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class TileServer
{
	private static final Pattern TILE = Pattern.compile("/(\\d+)/(\\d+)/(\\d+)\\.png");
	private static final Pattern SIZE = Pattern.compile("(?:^|&)size=(\\d+)x(\\d+)");
	private static final List<String> requests = new ArrayList<>();

	public static void main(String[] args) throws IOException
	{
		System.setProperty("java.awt.headless", "true");
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.createContext("/", TileServer::handle);
		server.start();
		System.out.println("TileServer on port " + args[0]);
	}

	private static void handle(HttpExchange x) throws IOException
	{
		URI uri = x.getRequestURI();
		String host = uri.getHost();
		String path = uri.getRawPath();
		String query = uri.getRawQuery();
		int w = 0, h = 0;
		if ("tile.openstreetmap.org".equals(host) && TILE.matcher(path).matches())
			w = h = 256;
		else if ("maps.google.com".equals(host) && path.equals("/staticmap") && query != null)
		{
			// Only size= is read; center and the other parameters, from which Google's server
			// draws the map, change nothing but the colour.
			Matcher m = SIZE.matcher(query);
			if (m.find())
			{
				w = Integer.parseInt(m.group(1));
				h = Integer.parseInt(m.group(2));
			}
		}
		String request = host + " " + path + (query == null ? "" : "?" + query);
		if (w > 0 && h > 0 && w <= 4096 && h <= 4096)
		{
			synchronized (requests)
			{
				requests.add(request);
			}
			System.out.println(request);
			send(x, 200, "image/png", png(w, h, request.hashCode()));
		}
		else if (host == null && path.equals("/status"))
		{
			synchronized (requests)
			{
				send(x, 200, "text/plain; charset=UTF-8", (String.join("\n", requests) + "\n").getBytes(StandardCharsets.UTF_8));
			}
		}
		else
			send(x, 404, "text/plain; charset=UTF-8", ("Not found: " + request + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] png(int w, int h, int seed) throws IOException
	{
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x808080 | (seed & 0x7f7f7f)));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange x, int code, String type, byte[] bytes) throws IOException
	{
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, bytes.length);
		OutputStream out = x.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
