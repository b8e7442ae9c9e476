/*
 * Arranges five view panels in one of eleven split-pane layouts, numbered 0 to 10. The constructor
 * fills every slot with a placeholder and builds the requested layout, and setView swaps one slot
 * and rebuilds the last layout. Each applyLayout call drops the old children, creates fresh split
 * panes and nests them. It marks as active exactly the views it shows. The split-pane fields are
 * replaced on every rebuild, so any reference taken earlier goes stale.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public final class ViewLayoutPanel extends JPanel
{
	/** component views */
    public FpsPanel[] views;	
    public JSplitPane rootSplit;
    public JSplitPane topSplit;
    public JSplitPane bottomSplit;
    public JSplitPane lowerSplit;
    public JSplitPane rightSplit; 
    public JSplitPane rightLowerSplit;
    public JSplitPane leftSplit;
    public JSplitPane leftRightSplit;
    /** last active layout */
	private int layoutIndex = 0; 
    
    /**
     * The parameter shadows the field, which stays 0 until applyLayout stores the index it was
     * given.
     */
    public ViewLayoutPanel(int layoutIndex)
    {
        super();
        
        setLayout(new BorderLayout());
		views = new FpsPanel[5];
        
        for(int i=0;i<views.length;i++)
        {
        	// Placeholders keep every slot non-null, because every layout sets the active flag on
        	// all five views.
        	views[i] = new SimpleViewPanel(null, "view "+(i+1));
        }
    
        applyLayout(layoutIndex);
    }
    
    /**
     * index must be 0 to 4. The current layout is rebuilt around the new panel.
     */
    public void setView(int index, FpsPanel view)
    {
       	views[index] = view;
       	applyLayout(layoutIndex);
       	repaint();
    }
    
    public FpsPanel getView(int index)
    {
        return views[index];
    }

    /**
     * Builds new panes on each call. A weight of 0.68 gives the first side 68% of any extra space.
     * Weights of 0.333 outside and 0.5 inside share extra space about evenly among three children.
     */
    private void createSplitPanes()
    {
		// create split-panes
		rootSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
		topSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
		bottomSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
		lowerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
		rootSplit.setResizeWeight(0.5);
		topSplit.setResizeWeight(0.68);
		bottomSplit.setResizeWeight(0.68);
		lowerSplit.setResizeWeight(0.5);
		rightSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
		rightLowerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
		// These nested pairs are wired here, so layouts 4, 5, 7, 8 and 10 only fill their leaves.
		rightSplit.setBottomComponent(rightLowerSplit);
		rightSplit.setResizeWeight(0.333);
		rightLowerSplit.setResizeWeight(0.5);
		leftSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
		leftRightSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
		leftSplit.setRightComponent(leftRightSplit);
		leftSplit.setResizeWeight(0.333);
		leftRightSplit.setResizeWeight(0.5);
    }
    
    public void applyLayout(int layoutIndex)
    {
    	this.removeAll();
    	createSplitPanes();
    		
    	// An index outside 0 to 10 leaves the panel empty and the active flags unchanged, but it
    	// is still stored as the current layout.
    	switch(layoutIndex)
    	{
			case 0 : 
				this.add(views[0]); 
				views[0].active = true;
				views[1].active = false;
				views[2].active = false;
				views[3].active = false;
				views[4].active = false;
				break;
			
			// Layouts 1 and 2 both show two views. rootSplit stacks them, while topSplit is
			// horizontal, where top means left, so layout 2 puts them side by side.
			case 1 : 
			    rootSplit.setTopComponent(views[0]); 
			    rootSplit.setBottomComponent(views[1]); 
				this.add(rootSplit); 
				views[0].active = true;
				views[1].active = true;
				views[2].active = false;
				views[3].active = false;
				views[4].active = false;
				break;
			
			case 2 : 
			    topSplit.setTopComponent(views[0]); 
			    topSplit.setBottomComponent(views[1]); 
				this.add(topSplit); 
				views[0].active = true;
				views[1].active = true;
				views[2].active = false;
				views[3].active = false;
				views[4].active = false;
				break;
			
			case 3 : 
			    rootSplit.setTopComponent(views[0]); 
			    topSplit.setLeftComponent(views[1]); 
			    topSplit.setRightComponent(views[2]); 
			    rootSplit.setBottomComponent(topSplit); 
				this.add(rootSplit); 
				views[0].active = true;
				views[1].active = true;
				views[2].active = true;
				views[3].active = false;
				views[4].active = false;
				break;
			
			// Three views stacked in one column. Layout 5 puts them in one row instead.
			case 4 :
			    rightSplit.setTopComponent(views[0]); 
			    rightLowerSplit.setTopComponent(views[1]); 
			    rightLowerSplit.setBottomComponent(views[2]); 
				this.add(rightSplit); 
				views[0].active = true;
				views[1].active = true;
				views[2].active = true;
				views[3].active = false;
				views[4].active = false;
				break;
			
			case 5 :
			    leftSplit.setLeftComponent(views[0]); 
			    leftRightSplit.setLeftComponent(views[1]); 
			    leftRightSplit.setRightComponent(views[2]); 
				this.add(leftSplit); 
				views[0].active = true;
				views[1].active = true;
				views[2].active = true;
				views[3].active = false;
				views[4].active = false;
				break;
			
			// A two-by-two grid, with views 0 and 1 in the upper row.
			case 6 :
			    topSplit.setLeftComponent(views[0]); 
			    topSplit.setRightComponent(views[1]); 
			    bottomSplit.setLeftComponent(views[2]); 
			    bottomSplit.setRightComponent(views[3]); 
			    rootSplit.setTopComponent(topSplit); 
			    rootSplit.setBottomComponent(bottomSplit); 
				this.add(rootSplit); 
				views[0].active = true;
				views[1].active = true;
				views[2].active = true;
				views[3].active = true;
				views[4].active = false;
				break;
			
			// View 0 sits above a row of three. Layout 8 instead puts view 0 left of a column of
			// three.
			case 7 :
			    rootSplit.setTopComponent(views[0]); 
			    leftSplit.setLeftComponent(views[1]); 
			    leftRightSplit.setLeftComponent(views[2]); 
			    leftRightSplit.setRightComponent(views[3]); 
			    rootSplit.setBottomComponent(leftSplit); 
				this.add(rootSplit); 
				views[0].active = true;
				views[1].active = true;
				views[2].active = true;
				views[3].active = true;
				views[4].active = false;
				break;
			
			case 8 :
			    topSplit.setLeftComponent(views[0]); 
			    topSplit.setRightComponent(rightSplit); 
			    rightSplit.setTopComponent(views[1]); 
			    rightLowerSplit.setTopComponent(views[2]); 
			    rightLowerSplit.setBottomComponent(views[3]); 
				this.add(topSplit); 
				views[0].active = true;
				views[1].active = true;
				views[2].active = true;
				views[3].active = true;
				views[4].active = false;
				break;
			
			// All five views: view 0 on top and the other four in a two-by-two grid beneath it.
			case 9 : 
			    topSplit.setLeftComponent(views[1]); 
			    topSplit.setRightComponent(views[2]); 
			    bottomSplit.setLeftComponent(views[3]); 
			    bottomSplit.setRightComponent(views[4]); 
			    lowerSplit.setTopComponent(topSplit); 
			    lowerSplit.setBottomComponent(bottomSplit); 
			    rootSplit.setTopComponent(views[0]); 
			    rootSplit.setBottomComponent(lowerSplit); 
				this.add(rootSplit); 
				views[0].active = true;
				views[1].active = true;
				views[2].active = true;
				views[3].active = true;
				views[4].active = true;
				break;
			
			// Two columns: views 0 and 1 on the left, and views 2 to 4 on the right.
			case 10 : 
			    rootSplit.setTopComponent(views[0]); 
			    rootSplit.setBottomComponent(views[1]); 
			    rightSplit.setTopComponent(views[2]); 
			    rightLowerSplit.setTopComponent(views[3]); 
			    rightLowerSplit.setBottomComponent(views[4]); 
				topSplit.setLeftComponent(rootSplit); 
				topSplit.setRightComponent(rightSplit); 
				this.add(topSplit); 
				views[0].active = true;
				views[1].active = true;
				views[2].active = true;
				views[3].active = true;
				views[4].active = true;
				break;
		}
		// Stored so that setView rebuilds the same arrangement.
		this.layoutIndex = layoutIndex;
		rootSplit.validate();
		topSplit.validate();
		bottomSplit.validate();
		lowerSplit.validate();
		validate();
		repaint();
    }
    
    /**
     * Only rootSplit changes. The next applyLayout creates a new rootSplit at weight 0.5, which
     * drops this value.
     */
    public void setSplitWeight(double weight)
    {
        rootSplit.setResizeWeight(weight);
    }
}
