/*
 * A change source that also lets listeners register for mark events.
 */
package unnamed;

public interface DataListener extends ChangeSource
{
    public void addMarkListener(MarkListener listener);
}
