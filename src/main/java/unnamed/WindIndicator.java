/*
 * Draws an arrow icon rotated by angle and scaled to size pixels square, and animates it toward
 * the wind source's angle each time the source changes. stateChanged stops any running animation,
 * starts a new one from where the last one stood, and picks the shorter way around the circle.
 * setAngle stores an angle and repaints canvas, not this panel.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WindIndicator
extends JPanel
implements ChangeListener
{
	public SliderModel windSource;
	private ImageIcon arrowIcon;
	private double angle = 0;
	private double targetAngle = 0;
	private double currentAngle = 0;
	private AnimationThread animation = null;

	public int size;

	public JComponent canvas;

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g;
		g2.setColor(Color.BLUE);
		g2.setBackground(new Color(250,250,250));

		g2.drawString("Wind...",0,0);

		AffineTransform at = new AffineTransform();
		double xscale = (double)size/arrowIcon.getImage().getWidth(null);
		double yscale = (double)size/arrowIcon.getImage().getHeight(null);

		// The rotation turns about the point (size/2, size/2) and the scale fits the icon to size;
		// for example, size 64 and a 128-pixel-wide icon give xscale 0.5.
		at.rotate(angle,size/2,size/2);
		at.scale(xscale,yscale);
		g2.drawImage(arrowIcon.getImage(),at,this);
	}

	public WindIndicator(JComponent canvas, SliderModel source, ImageIcon icon, int mysize)
	{
		this.canvas = canvas;
		this.arrowIcon = icon;
		size = mysize;
		windSource = source;
		source.addListener(this);
	}

	public WindIndicator(JComponent canvas, SliderModel source, ImageIcon icon)
	{
		this(canvas, source, icon, -1);
	}

	public final void setAngle(double angle)
	{
		this.angle=angle;
		canvas.repaint();

	}

	public void stateChanged(ChangeEvent e)
	{

		if (animation!=null)
		{
			// The new animation starts from the value the running one had reached, so the arrow
			// does not jump back before turning.
			currentAngle = animation.currentValue;
			animation.requestStop();
		}
		else
		{
			currentAngle = targetAngle;
		}

		// the committed angle: value may already hold a step of the animation being stopped
		targetAngle = windSource.angle;
		// take the shortest way around the circle
		if (targetAngle-currentAngle>Math.PI)targetAngle-=2*Math.PI;
		// Example: current 0.1 and target 6.2 differ by 6.1, more than pi, so the target becomes
		// about -0.083 and the arrow turns 0.18 rad backwards instead of 6.1 forwards.
		if (currentAngle-targetAngle>Math.PI)currentAngle-=2*Math.PI;

		animation = new AnimationThread(this, currentAngle, targetAngle, windSource);
		animation.start();
	}
}
