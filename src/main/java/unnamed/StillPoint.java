package unnamed;

/**
 * Projected point whose update hooks do nothing.
 */
public final class StillPoint extends ProjectedPoint {
    public StillPoint() {
    }

    public StillPoint(ProjectedPoint point) {
        super(point);
    }

    /**
     * Both hooks do nothing, so the coordinates never follow or change a source.
     */
    public final void recalculate() {
    }

    public final void pushToSource() {
    }
}
