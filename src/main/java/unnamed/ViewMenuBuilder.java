/*
 * Registers PainterPools by name and builds popup menus that list them. Picking an item asks the
 * MapTileController to show the named pool in the slot the menu was built for. itemsByName keeps
 * insertion order, and a pool with a repeated name replaces the map entry while both pools stay in
 * items.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Creates and keeps track of view menus.
 */
public final class ViewMenuBuilder {
	private String itemNames = "";
	private ArrayList items;
	private MapTileController controller;

	public HashMap itemsByName;

	public ViewMenuBuilder(MapTileController controller) {
		items = new ArrayList();
		this.controller = controller;
		itemsByName = new LinkedHashMap();
	}

	public final void addItem(PainterPool pool) {
		items.add(pool);
		this.itemsByName.put(pool.getName(), pool);
		itemNames += " " + pool.getName();
	}

	/**
	 * Each call builds a new menu whose listeners capture this slot, so each view position gets
	 * its own menu.
	 */
	public final JComponent createMenu(final int slot) {
		JPopupMenu jPopupMenu = new JPopupMenu();

		for (int s = 0; s < this.items.size(); s++) {
			final PainterPool view = (PainterPool) items.get(s);

			final JMenuItem item = new JMenuItem(view.getName());
			// The pool name is stored on the item so that the listener can read it back from the
			// event source.
			item.setName(view.getName());
			item.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					String name = ((AbstractButton) e.getSource()).getName();
					controller.selectProvider(slot, name);
				}
			});

			jPopupMenu.add(item);
		}

		return new PopupButton("Change View", jPopupMenu);
	}

	public static MapTileController getController(ViewMenuBuilder viewMenuBuilder) {
		return viewMenuBuilder.controller;
	}

}
