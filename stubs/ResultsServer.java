// Stand-in for the servers the speed results are sent to (SendResultsDialog): the results server at the
// address the user gives (by default http://results-server.example/results.php and
// http://results-server2.example/results.php) and the results log http://results-log.example/log/log.php.
// It is reached as the HTTP proxy (the program's proxy setting, or http.proxyHost/http.proxyPort), so it
// receives absolute-form requests for those host names. It keeps every POST in memory (host, path and the
// decoded form fields of the query and the body) and answers with what it stored; GET /status lists all
// stored posts. Run: java stubs/ResultsServer.java <port>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ResultsServer
{
	private static final List<String> posts = new ArrayList<>();

	public static void main(String[] args) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.createContext("/", ResultsServer::handle);
		server.start();
		System.out.println("ResultsServer on port " + args[0]);
	}

	private static void handle(HttpExchange x) throws IOException
	{
		URI uri = x.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : x.getRequestHeaders().getFirst("Host");
		int code = 200;
		String answer;
		synchronized (posts)
		{
			if (x.getRequestMethod().equals("GET") && uri.getPath().equals("/status"))
				answer = String.join("----\n", posts);
			else if (x.getRequestMethod().equals("POST"))
			{
				String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
				String entry = "POST http://" + host + uri.getRawPath() + "\n" + fields(uri.getRawQuery()) + fields(body);
				posts.add(entry);
				int lines = entry.split("\n").length - 1;
				answer = "Stored post #" + posts.size() + " for " + host + uri.getPath() + ": " + lines + " lines";
			}
			else
			{
				code = 404;
				answer = "Not found: " + x.getRequestMethod() + " " + uri;
			}
		}
		byte[] bytes = (answer + "\n").getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		x.sendResponseHeaders(code, bytes.length);
		OutputStream out = x.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** One "name=value" line per form field (ISO-8859-1 URL encoding, as the program sends); a bare value as "body=". */
	private static String fields(String form)
	{
		if (form == null || form.isEmpty())
			return "";
		String s = "";
		for (String pair : form.split("&"))
		{
			int eq = pair.indexOf('=');
			String name = eq < 0 ? "body" : URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1);
			String value = URLDecoder.decode(eq < 0 ? pair : pair.substring(eq + 1), StandardCharsets.ISO_8859_1);
			s += name + "=" + value + "\n";
		}
		return s;
	}
}
