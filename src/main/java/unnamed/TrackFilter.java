/*
 * Marker type: a drawable that also declares itself a track filter.
 */
package unnamed;

public interface TrackFilter extends Drawable
{
}
