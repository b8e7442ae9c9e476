/*
 * A change source that can also supply a text description of itself.
 */
package unnamed;

public interface Described extends ChangeSource {
   String getDescription();
}
