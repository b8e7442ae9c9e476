/*
 * Gives a view a name and builds its FpsPanel from a PainterPool.
 */
package unnamed;

public interface ItemViewFactory {

		public String getName();
		public FpsPanel createComponent(PainterPool pool);

}
