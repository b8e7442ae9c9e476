package unnamed;

/**
 * Source of the text that SendResultsDialog posts to the results servers.
 */
public interface ResultsProvider
{
	/**
	 * Whole text to post; login and pass are passed in so the text can carry them.
	 */
	String buildResults(String login, String pass);
}
