package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Sends data packets to the remote data server script.
 */
public final class DataUploader
{
	/**
	 * Send packet to server script
	 *
	 * @param data String containing lines of data to send to server
	 * @param header header value written at the start of the packet
	 * @param userAlias alias written in the packet header; nothing is sent when null
	 */
	public static void sendPacket(String data, int header, String userAlias)
	{
		// A null alias means nothing is sent and no connection is opened.
		if (userAlias==null) return;

		URL target;
		URLConnection targetConnection;
		PrintWriter out;
		BufferedReader in;
		String response = "Results from sending your data to server :\n\n";
		// The header line is "header=<header>=<alias>=0=" followed by a newline. For example,
		// header 3 with alias "bob" gives "header=3=bob=0=".
		String head = "header=" + header + "=";
		head += userAlias + "=0=\n";

		String packetText = head + data;

		try
		{
			// Construct data
			target = new URL("http://data-server.example/remotedata/senddata.php");

			// Send data
			targetConnection = target.openConnection();
			targetConnection.setDoOutput(true);

			out = new PrintWriter(targetConnection.getOutputStream());
			// The whole packet goes as one form field, URL-encoded as ISO-8859-1.
			String packet = "packet=" + URLEncoder.encode(packetText, "ISO-8859-1");
			out.print(packet);
			out.close();

			// Get the response
			in = new BufferedReader(new InputStreamReader(targetConnection.getInputStream()));

			response += "________________\n" + "Message from server http://data-server.example/remotedata/senddata.php:\n";

			// ready() reports only what is already buffered, so lines still in transit may not be
			// read.
			while (in.ready())
			{
				response += in.readLine() + "\n";
			}

			response += "________________\n";
			in.close();
		}
		catch (IOException e)
		{
			response += "Error when connecting to http://data-server.example/remotedata/senddata.php\n";
		}
	}
}
