package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Date;

import javax.swing.JLabel;

/**
 * Panel base with a frame counter. Must be extended to
 * draw something into the work zone.
 */
public abstract class FpsPanel extends BasePanel {
    private PainterPool pool;
    
    private Date lastFrame;
    public boolean active;
    
    private int frameCounter = 0, fpsAccumulator = 0;
    public JLabel fpsLabel;
    
    public FpsPanel(PainterPool pool) {
        super();
        this.pool = pool;
        
        lastFrame = new Date();
        this.active = true;
        setBackground(new Color(250,250,250));
        fpsLabel = new JLabel("fps          ");
        addToZoneAt(fpsLabel, 3, 0);
    }
    
    public final void register() {
        pool.recycle(this);
    }
    
    public void relayout() {
        
    }

    /**
     * Called when the shown items or their visible flags change (ModelBackedBooleanTable).
     */
    public void onModelChanged() {
        repaint();
    }
    
    public void paintContent(Graphics2D g) {
        Date current = new Date();
        // Instant rate from the gap since the last paint; two paints in the same millisecond
        // count as 1 ms apart.
        int fps = (int)(1000.0/Math.max(1, current.getTime()-lastFrame.getTime()));
        lastFrame = current;
        fpsAccumulator += fps;
        // The label shows the mean of 5 frames; 60, 50, 40, 50 and 50 fps show fps=50.
        if (++frameCounter == 5) {
            fpsLabel.setText("fps="+(fpsAccumulator/5));
            frameCounter = 0; fpsAccumulator = 0;
        }    
    }
    
}
