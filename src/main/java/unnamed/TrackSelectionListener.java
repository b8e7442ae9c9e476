/*
 * A marker interface that adds nothing to TimeRange; implementers only inherit its members.
 */
package unnamed;

public interface TrackSelectionListener 
extends TimeRange 
{}
