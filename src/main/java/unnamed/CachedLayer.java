package unnamed;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * CachedLayer is superclass for rendered layers which show user-loaded data (tracks) that
 * is refreshed only when model changes (e.g. run added or removed)
 */

public abstract class CachedLayer extends TrackOverlayPanel {
    public boolean needsRedraw = true;
    public boolean bufferInvalid = true;
    private BufferedImage buffer;
    private Graphics2D bufferGraphics;

    public CachedLayer(PainterPool pool, RaceData data, PlaybackClock clock) {
        super(pool, data, clock);
    }

    /**
     *Repaints the cached track base when needed, then draws the content of each visible run.
     */
    public void paintContent(Graphics2D g2d) {
        if (active)// no drawing if map is not yet usable
        {
            super.paintContent(g2d);

            // The buffer is repainted only when a callback has set needsRedraw; otherwise the last
            // buffer is reused as is.
            if (this.needsRedraw) {
                if (this.bufferInvalid) {
                    // The image takes the current width and height and is recreated only after
                    // bufferInvalid is set, e.g. by invalidateBuffer.
                    this.buffer = (BufferedImage) this.createImage(this.width, this.height);
                    this.bufferGraphics = this.buffer.createGraphics();
                    this.bufferInvalid = false;
                }
                paintTrackBase(this.bufferGraphics);

                //draw tracks into the buffer
                for (int i = 0; i < Math.min(runs.size(), runVisibility.size()); i++) {
                    // Only indexes present in both lists are reached, so a run with no visibility
                    // entry is skipped instead of throwing.
                    if (((Boolean) runVisibility.get(i)).booleanValue() == true) {
                        Track t = (Track) runs.get(i);
                        bufferGraphics.setColor(t.color);
                        paintRun(this.bufferGraphics, t);
                    }//end if test that track need to be displayed
                }//end loop drawing a track
                this.needsRedraw = false;
            }//end if(needsRedraw)
            //draw each track content
            for (int i = 0; i < Math.min(runs.size(), runVisibility.size()); i++) {
                if (((Boolean) runVisibility.get(i)).booleanValue() == true) {
                    Track t = (Track) runs.get(i);
                    g2d.setColor(t.color);
                    // Items go straight onto g2d on every paint, not into the buffer.
                    drawItem(g2d, t);
                }//end if test that track need to be displayed
            }//end loop drawing a track
        }// end of case map is usable
    }//end of paintContent(Graphics2D g2d)

    public abstract void drawItem(final Graphics2D g2d, Track t);

    /* Callbacks */ 

    public void onOpacityChanged() {
        this.needsRedraw = true;
        this.repaint();
    }
    
    /**
     * Invalidates the cached image so it is recreated on next paint.
     */
    public final void invalidateBuffer() {
        this.needsRedraw = true;
        this.bufferInvalid = true;
        this.repaint();
    }

    /**
     * The flag is set before delegating, so a paint triggered by the superclass handler already
     * redraws the buffer.
     */
    public final void onItemsAdded(TripleIntEvent e) {
        this.needsRedraw = true;
        super.onItemsAdded(e);
    }

    public final void onModelChanged() {
        this.needsRedraw = true;
        super.onModelChanged();
    }//end of onModelChanged()
}//end of CachedLayer class
