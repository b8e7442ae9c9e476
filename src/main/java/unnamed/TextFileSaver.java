package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Classe mettant en place la sauvegarde d'un fichier texte.
 */
public final class TextFileSaver implements FileExporter2
{
	private String text;

	/**
	 * constructeur.
	 *
	 * @param text
	 */
	public TextFileSaver(String text)
	{
		this.text = text;
	}

	public final void save(File file)
	{
		PrintWriter w = null;
		try
		{
			// ISO-8859-1 is used, so characters outside Latin-1 cannot be written as they are.
			w = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1")));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			MainFrame.showInfo("problème d'accès au fichier pour la sauvegarde");
		}

		// When the file cannot be opened the user is told and nothing is written.
		if (w == null)
			return;

		w.print(this.text);

		w.close();
		if (w.checkError())
			MainFrame.showInfo("problème d'accès au fichier pour la sauvegarde");
	}
}
