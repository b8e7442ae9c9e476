/*
 * Single callback for components that can rebuild their displayed state.
 */
package unnamed;

public interface Refreshable {
	public void refresh();
}
