package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

public final class RunXmlWriter implements FileExporter2
{
    private ArrayList runs; // ArrayList<VirtualRun>

	public RunXmlWriter(RaceData data)
	{
		this.runs = data.getSeries("virtualRun").items;
	}

	/**
	 * If the file cannot be opened, a message is shown and nothing is written. Otherwise the
	 * writer is closed once the XML is written, and a failed write shows the message too.
	 */
	public void save(File f)
	{
		// the file is written as ISO-8859-1
		PrintWriter buffPW = null;
		try
		{
			 // The encoding here must match the one declared in the XML header.
			 buffPW = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1")));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			MainFrame.showInfo("problème d'accès au fichier pour la sauvegarde");
			return;
		}
		writeXml(buffPW, true);
		if (buffPW.checkError())
			MainFrame.showInfo("problème d'accès au fichier pour la sauvegarde");
	}

	public void write(PrintWriter out)
	{
		writeXml(out, false);
	}
	
	/**
	 * newLines only affects separators at document level; each run is always written without line
	 * breaks.
	 */
	private void writeXml(PrintWriter print, boolean newLines)
	{
		
		String newLine;
		if(newLines)
		{
		    newLine = "\n";
		}
		else
		{
		    newLine = "";
		}
		
		print.print("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>"+newLine);
		print.print("<virtualRuns version=\"1.0\" creator=\""+Messages.getString("softwareName")+ " "+Messages.getString("softwareVersion")+"\" >" + newLine);
		
		VirtualRun run;
		for(int i=0;i<runs.size();i++)
		{
			run = (VirtualRun)runs.get(i);
			run.writeXml(print, false);
			print.print(newLine);
		}
		
		print.println("</virtualRuns>");
		
		print.flush();
		// Closes the writer that was passed in, so write(out) also closes the caller's stream.
		print.close();
	}
}
