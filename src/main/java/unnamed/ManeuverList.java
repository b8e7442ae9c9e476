/*
 * A list of maneuvers that also keeps each table model built on it, so refreshAll makes every one
 * redraw.
 */
package unnamed;

import java.util.ArrayList;

public final class ManeuverList extends ArrayList {
	
	private ArrayList tables = new ArrayList();
	
	public final void refreshAll() {
		for (int j = 0; j < tables.size(); j++) {
			((ManeuverTableModel)tables.get(j)).refresh();
		}

	}
	
	public final void addTable(ManeuverTableModel table) {
		tables.add(table);
	}
}
