/*
 * Shows the project's tracks in a list beside a column of action buttons and a panel of
 * playback-time labels, and carries out each editing action on the selected tracks. The list model
 * is filled from the project's shared item list through onItemsAdded and onItemsRemoved. Selected
 * Track objects are either edited in place or replaced by new tracks added to the window's data.
 * Time-based actions take the clock's current time or selected range and convert it into each
 * track's own time before looking up point indices. Listeners registered at the end of the
 * constructor let the clock and project refresh the labels and repaint the list.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class TrackListPanel extends JPanel implements MarkListener, MouseListener, ActionListener, ChangeListener, PanelListener
{
  private ItemList project;
  private JList tracksList;
  private ArrayList tracks;
  private DefaultListModel listModel;
  private JLabel currentTimeLabel, selectionStartLabel, selectionFinishLabel;
  private PlaybackClock clock;
  private MainFrame window;
  private FilterDialog filterDialog;
  
  /**
   * Each name is used three times: as the button's Swing name, which actionPerformed compares
   * against; as the message key for the button's label; and, with "TTT" appended, as the key for
   * its tooltip. The action grid has one row per entry.
   */
  public static final String actionNames[] = 
	{
		"name", "addComments", "color",
		"deleteTracks",	"split", "removePreviousPoint",
		"removeNextPoint", "removeBefore", "removeAfter",        
		"keepTimeSelection", "eraseTimeSelection", "eraseTimeSelectionAndShift",
		"timeShifting", "merge", "differentialMerge", "filter", "dataTable"                                          
	};

	public TrackListPanel(MainFrame window, ItemList project, PlaybackClock clock)
	{
	  super();
    this.window = window;
    this.project = project;	  
    this.clock = clock;
	  // The list model mirrors this shared list by index, so onItemsAdded and onItemsRemoved assume both
	  // stay in the same order.
	  tracks = project.items;
	  listModel = new DefaultListModel();
	  // locationToIndex returns the nearest cell even when the pointer is below the last row.
	  // Because of that, the detailed tooltip is shown only when the cell's bounds actually
	  // contain the pointer; otherwise the general list tooltip is returned.
	  tracksList =  new JList(listModel) {
		  public final String getToolTipText(MouseEvent e) {
			  int index;
		  	Track item=null;
			  if ((index = locationToIndex(e.getPoint())) != -1) 
			  	item=(Track)getModel().getElementAt(index);
		  	
			  if ( (index != -1) && getCellBounds(index,index).contains(e.getPoint()) ) {
			  	// Inactivity is stored in milliseconds and shown in seconds, so a
			  	// maxNoDataDuration of 2500 displays as 2.5 sec. The comments and firmware
			  	// sections appear only when their strings are non-empty.
			  	return "<html>"+Messages.getString("size")+"<b> : "+item.size()+"</b> "+Messages.getString("points")+
					"<br>"+Messages.getString("totalDistance")+" : <b>"+DistanceFormat.format(item.totalDistance)+"</b>"+
					"<br>"+Messages.getString("totalDuration")+" : <b>"+TimeFormat.formatDuration(item.totalDuration)+"</b>"+
					"<br>Start : <b>"+item.getStart().toString()+"</b>"+
					"<br>Finish : <b>"+item.getEnd().toString()+"</b>"+
					(item.comments.length()==0?"":"<hr><b>Comments : </b><br>"+item.comments)+
					"</b><hr>"+Messages.getString("inactivityDuration")+" : <b>"+(item.maxNoDataDuration/1000.0)+" sec</b>"+
															"</b><hr>"+Messages.getString("numberOfGps") + " : <b>" + item.nGPS + "</b>"+
					(item.description.length()==0?"":"<hr><b>Firmware : </b><br>"+item.description)+
					"</html>";					
			  }
			  return Messages.getString("listTTT");
		  }
	  };
	   
	  // The filter dialog is created with no owner frame and is given the track list, which it
	  // reuses each time it is opened.
	  filterDialog = new FilterDialog(null, tracksList);
	  
	  tracksList.setCellRenderer(new ItemCellRenderer());
	  tracksList.setVisibleRowCount(10);
    tracksList.addMouseListener(this);
        
    JScrollPane scrollPane = new JScrollPane(tracksList);
    setLayout(new BorderLayout());
    
    Border border;
    border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),Messages.getString("tracksList"));
    ((TitledBorder)border).setTitleColor(Color.BLUE);
    
    JPanel centerPanel = new JPanel();
    centerPanel.setLayout(new BorderLayout());
    centerPanel.setBorder(border);
    centerPanel.add(scrollPane, BorderLayout.CENTER);
      
    add(centerPanel, BorderLayout.CENTER); 

    JPanel actionPanel = new JPanel(); 
    actionPanel.setLayout(new GridLayout(actionNames.length,1));
    border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(Color.BLUE, Color.BLACK),Messages.getString("action"));
    ((TitledBorder)border).setTitleColor(Color.BLUE);
    actionPanel.setBorder(border);
	
    for(int i=0,l=actionNames.length; i<l;i++) {
      JButton b = new JButton(Messages.getString(actionNames[i]));
      b.setName(actionNames[i]);
	  b.setToolTipText(Messages.getString(actionNames[i]+"TTT"));
      actionPanel.add(b);
      b.addActionListener(this);
    }
    
    add(actionPanel, BorderLayout.EAST);
    
    JPanel infoPanel = new JPanel();
    border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),Messages.getString("panelInfosTimeTracks"));
    ((TitledBorder)border).setTitleColor(Color.BLUE);
    infoPanel.setBorder(border);
    infoPanel.setLayout(new BorderLayout());
    
    JPanel mainPanel = new JPanel();
    currentTimeLabel = new JLabel();
    mainPanel.setLayout(new GridLayout(1,2));
    currentTimeLabel.setForeground(Color.RED);
    mainPanel.add(new JLabel(Messages.getString("currentTime")));
    mainPanel.add(currentTimeLabel);
    infoPanel.add(mainPanel, BorderLayout.NORTH);
    
    JPanel intervalPanel = new JPanel();
    intervalPanel.setLayout(new GridLayout(2,2));
    selectionStartLabel = new JLabel();
    selectionFinishLabel = new JLabel();
    selectionStartLabel.setForeground(Color.GREEN);
    selectionFinishLabel.setForeground(Color.GREEN);
    intervalPanel.add(new JLabel(Messages.getString("selectionStart")));
    intervalPanel.add(selectionStartLabel);
    intervalPanel.add(new JLabel(Messages.getString("selectionFinish")));
    intervalPanel.add(selectionFinishLabel);
    infoPanel.add(mainPanel, BorderLayout.NORTH);
    infoPanel.add(intervalPanel, BorderLayout.SOUTH);
    add(infoPanel, BorderLayout.SOUTH);
    
    // Registration comes last, after every label and the list exist, because the stateChanged and
    // timeline callbacks write to those fields.
    this.clock.addDataListener(this);
    this.clock.addChangeListener(this);
    this.project.addMarkListener(this);
    this.project.addChangeListener(this);
	}
	
	/**
	 * Appends tracks firstIndex through lastIndex inclusive from the project list; a single
	 * resulting entry becomes selected automatically.
	 */
	public final void onItemsAdded(TripleIntEvent e)
	{
	  for(int i=e.firstIndex; i<=e.lastIndex; i++)
	    listModel.addElement(tracks.get(i));
	  if(listModel.size()==1)
	    tracksList.setSelectedIndex(0);
	}
	
	/**
	 * Removes entries firstIndex through lastIndex: each remove shifts the later entries down,
	 * so every pass removes at firstIndex.
	 */
	public final void onItemsRemoved(TripleIntEvent e)
	{
	  for(int i=e.firstIndex; i<=e.lastIndex; i++)
	    listModel.remove(e.firstIndex);	  
	  // When a removal leaves exactly one entry, that entry is selected, just as after an
	  // addition.
	  if(listModel.size()==1)
	    tracksList.setSelectedIndex(0);
	}
	
	/**
	 * The remaining project and mouse callbacks do nothing; only additions and removals change the
	 * list model.
	 */
	public final void onItemsChanged(TripleIntEvent e) {}
	
	public final void onItemsReloaded(TripleIntEvent e) {}
	
	public final void onAllChanged(TripleIntEvent e) {}
	
	public final void onReset(AppEvent e) {}
		
	public final void mouseClicked(MouseEvent e) {}
    
  public final void mousePressed(MouseEvent e) {}
  
  public final void mouseReleased(MouseEvent e) {}
  
  public final void mouseEntered(MouseEvent e) {}
  
  public final void mouseExited(MouseEvent e) {}

  /**
   * The button's name chooses the action. The selection is read once, before any dialog opens, and
   * every action works on that snapshot. An empty list returns without any message. A refused
   * checkSelection or a cancelled dialog ends the whole method.
   */
  public final void actionPerformed(ActionEvent e)
  {    
    if(listModel.size()==0) return;
	
    Object selidx[] = tracksList.getSelectedValues();
    String s = ((AbstractButton)e.getSource()).getName();
    
    // Requires exactly one track. A cancelled dialog (null) or an empty answer leaves the name
    // unchanged.
    if(s.equals("name")) {
      if(!checkSelection(selidx,0)) return;
      String res = JOptionPane.showInputDialog(this, Messages.getString("newName"), ((Track)selidx[0]).name);
      if(res!=null && res.length()>0)
      	((Track)selidx[0]).setName(res);
    }
  
    if(s.equals("addComments")) {
      if(!checkSelection(selidx,0)) return;
      // Unlike the name, an empty answer is stored and clears the comments; only cancelling keeps
      // the old text.
      String res = JOptionPane.showInputDialog(this, Messages.getString("enterComment"), ((Track)selidx[0]).comments);
      if(res!=null)
      	((Track)selidx[0]).comments=res;
    }
    
    if(s.equals("color")) {
      if(!checkSelection(selidx,1)) return;
      // The chooser starts from the first selected track's colour, and the chosen colour is then
      // applied to every selected track.
      Color res = JColorChooser.showDialog(this, Messages.getString("newColor"), ((Track)selidx[0]).color);

      if(res == null) return;
      for(int i=0; i<selidx.length; i++)
        ((Track)selidx[i]).setColor(res);
      
    }
    
    if(s.equals("filter")) {
      if(!checkSelection(selidx,1)) return;
      filterDialog.setVisible(true);
    }
    
    
    if(s.equals("deleteTracks")) {
      if(!checkSelection(selidx,1)) return;
      // The count is placed in the message, and an "s" is added for more than one track, so three
      // selected tracks read "... 3 tracks".
      int res = JOptionPane.showConfirmDialog(this, Messages.getString("confirmDeleteTrack") + selidx.length + " " + Messages.getString("track") + (selidx.length>1?"s":""), "title", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
      if(res != JOptionPane.YES_OPTION) return;
      for(int i=0; i<selidx.length; i++) {
        Track t = (Track)selidx[i];
        project.removeItem(t);
      }  
    }
	
    // checkSelection with 0 allows exactly one track, so this loop runs once. The current playback
    // time is converted into the track's own time before indexAt finds the point to remove.
    if(s.equals("removePreviousPoint")) {
      if(!checkSelection(selidx,0)) return;
      
      for(int i=0; i<selidx.length; i++) {
        Track aTrack = (Track)selidx[i];        
        int p = aTrack.indexAt(clock.toTrackDate(aTrack,clock.getCurrentTime()));
        aTrack.removeAt(p);
      }          
    }
    
    if(s.equals("removeNextPoint")) {
      if(!checkSelection(selidx,0)) return;
      
      for(int i=0; i<selidx.length; i++) {
        Track aTrack = (Track)selidx[i];          
        int p = aTrack.indexAt(clock.toTrackDate(aTrack,clock.getCurrentTime()));
        // The index is capped at the last point. With 10 points and p equal to 9, p stays 9 and
        // the last point is removed.
        p=Math.min(p+1,aTrack.getPointCount()-1);
        aTrack.removeAt(p);
      }          
    }
    
    if(s.equals("removeBefore")) {
      if(!checkSelection(selidx,1)) return;
      
      for(int i=0; i<selidx.length; i++) {
        Track aTrack = (Track)selidx[i];
        int p = aTrack.indexAt(clock.toTrackDate(aTrack,clock.getCurrentTime()));
        // Each selected track is cut at the point matching the current playback time, converted
        // separately for every track.
        aTrack.removeLeading(p);
      }
    }
    
    if(s.equals("removeAfter")) {
      if(!checkSelection(selidx,1)) return;
      
      for(int i=0; i<selidx.length; i++) {
        Track aTrack = (Track)selidx[i];
        int p = aTrack.indexAt(clock.toTrackDate(aTrack,clock.getCurrentTime()));
        aTrack.removeTrailing(p);
      }
    }
    
    // Needs a time range on the clock. Both range bounds are converted into each track's time, and
    // the points between the two resulting indices are removed.
    if(s.equals("eraseTimeSelection")) {
      if(!clock.isRangeSet()) return;
      if(!checkSelection(selidx,1)) return;
      
      for(int i=0; i<selidx.length; i++) {
        Track aTrack = (Track)selidx[i];
        int start= aTrack.indexAt(clock.toTrackTime(aTrack,clock.getRangeMin()).getTime());
        int end = aTrack.indexAt(clock.toTrackTime(aTrack,clock.getRangeMax()).getTime());    
        aTrack.removeRange(start,end);        
      }
    }   

    if(s.equals("eraseTimeSelectionAndShift")) {
      if(!clock.isRangeSet()) return;
      if(!checkSelection(selidx,1)) return;
      
      for(int i=0; i<selidx.length; i++) {
        Track aTrack = (Track)selidx[i];
        int start= aTrack.indexAt(clock.toTrackTime(aTrack,clock.getRangeMin()).getTime());
        int end = aTrack.indexAt(clock.toTrackTime(aTrack,clock.getRangeMax()).getTime());    
		// The shift is negative and equals the range's length. For a range from 10:00 to 10:05 it
		// is -300000 ms, so the points after the gap move five minutes earlier and close it.
		long timeShift = clock.getRangeMin() - clock.getRangeMax();
        aTrack.removeRange(start,end);        
		// After removeRange, index start holds the first point that followed the erased range, so
		// shifting runs from start to the end of the track.
		for(int b=start; b<aTrack.getPointCount(); b++)
			aTrack.getPoint(b).time.setTime(aTrack.getPoint(b).time.getTime()+timeShift);			
		// The points on either side of the join, indices start-1 to start+1 where they exist, get
		// type 2 and zero speed.
		for(int b=start-1; b<=start+1; b++) {
			if(b>=0 && b<aTrack.getPointCount()) {
				aTrack.getPoint(b).type=2;
				aTrack.getPoint(b).speed=0;
			}
		}
		aTrack.touch();
      }
    }   
    
    if(s.equals("keepTimeSelection")) {
      if(!clock.isRangeSet()) return;
      if(!checkSelection(selidx,1)) return;
      
      for(int i=0; i<selidx.length; i++) {
        Track p = (Track)selidx[i];
        int start=p.indexAt(clock.toTrackTime(p,clock.getRangeMin()).getTime());
        int end = p.indexAt(clock.toTrackTime(p,clock.getRangeMax()).getTime());
        // The tail is removed first, because that leaves the lower index start valid; removing the
        // head first would shift every later index, including end. The head is cut only if the
        // tail cut did not set tooFewPoints.
        p.removeRange(end+1,p.getPointCount()-1);
        if(!p.tooFewPoints)
          p.removeRange(0,start);        
      }
    }   
    
    if(s.equals("split")) {
      if(!checkSelection(selidx,1)) return;
      
      for(int i=0; i<selidx.length; i++) {
        Track aTrack = (Track)selidx[i];          
        int p =  aTrack.indexAt(clock.toTrackDate(aTrack,clock.getCurrentTime()));
        // The cut must leave at least 3 points before it and 4 after it. With 10 points, p may be
        // 3 to 6; for p = 6 the first half gets points 0 to 5 and the second half gets points 6 to
        // 9.
        if( (p<3) || (p>(aTrack.getPointCount()-4)))
          continue;
          
        Track aTrack1 = new Track();
        Track aTrack2 = new Track();
        
        for(int k=0; k<p; k++)
          aTrack1.addPoint(aTrack.getPoint(k));
        
        for(int k=p; k<aTrack.getPointCount(); k++)
          aTrack2.addPoint(aTrack.getPoint(k));
        
        aTrack1.recalculate();
        aTrack2.recalculate();
        aTrack1.setName(aTrack.name+"_begin");
        aTrack2.setName(aTrack.name+"_end");
        // Both halves go into the window's data with _begin and _end appended to the old name, and
        // the original track is removed from the project.
        window.data.addItem(aTrack1);  
        window.data.addItem(aTrack2);  
        project.removeItem(aTrack);
      }
    }
    
    if(s.equals("dataTable")) {
      if(!checkSelection(selidx,1)) return;
      
      for(int i=0; i<selidx.length; i++) {
        Track aTrack = (Track)selidx[i];
        // One points-table frame is opened for each selected track.
        new TrackPointsFrame(clock, aTrack);
      }
    }
    

    if(s.equals("timeShifting")) {
      if(!checkSelection(selidx,1)) return;
      long newStartMillis = clock.getCurrentTime().getTime();
      
      for(int i=0; i<selidx.length; i++) {
        Track aTrack = (Track)selidx[i];
        
        // delta moves each track so that it starts at the current playback time. For a track
        // starting at 09:00 with the clock at 09:30, every point moves 30 minutes later, and the
        // first and last points are marked type 2.
        long delta = newStartMillis - aTrack.getStartMillis();
        
        for(int a=0; a<aTrack.getPointCount(); a++)
          aTrack.getPoint(a).time.setTime(aTrack.getPoint(a).time.getTime()+delta);
        aTrack.getPoint(0).type=2;
        aTrack.getPoint(aTrack.getPointCount()-1).type=2;
        aTrack.touch();   

      }
    }
    
    if(s.equals("differentialMerge")) {
	  String fusionName="fusion(";
	   
      if(!checkSelection(selidx,2)) return;
      String fw = "";
      
      Track tracksBuffer[] = new Track[selidx.length];
      int index[] = new int[selidx.length];      
      
      long start = -1;
      long end = -1;      
      
      for(int i=0; i<selidx.length; i++) {
        tracksBuffer[i] = (Track)selidx[i];
        
        // fw takes the first non-empty description. It becomes "several firmwares" as soon as a
        // later track's description differs from it.
        if(fw.length()==0)
          fw = tracksBuffer[i].description;
        else
          if(!fw.equals(tracksBuffer[i].description))
            fw = "several firmwares";
		
		fusionName+=(i>0?",":"")+tracksBuffer[i].name;
		
        if(i==0) {
          start = tracksBuffer[i].getStartMillis();
          end = tracksBuffer[i].getEnd().getTime();
          continue;
        }        
        
        // The merge covers only the time every track shares, from the latest start to the earliest
        // end. Tracks spanning 10:00-11:00 and 10:10-10:50 give 10:10-10:50. The name lists the
        // tracks, as in fusion(A,B).
        start = Math.max(tracksBuffer[i].getStartMillis(),start);
        end = Math.min(tracksBuffer[i].getEnd().getTime(),end);
        
      }
      
      fusionName+=")";
      
      Track result = new Track();
      result.nGPS = tracksBuffer.length;
      result.description = fw; 
      
      long nextTimeStampTarget = start;
      for(int i=0; i<selidx.length; i++)
        index[i] = tracksBuffer[i].indexAt(start);
      
      while(nextTimeStampTarget < end) {
        long bestD=nextTimeStampTarget;
		int earliest=-1;
        for(int i=0; i<selidx.length; i++) { 
          long d = 0;	
          
          TrackPoint pt = tracksBuffer[i].getPoint(index[i]);
          d = pt.time.getTime();

          // Track 0 always seeds the comparison, so bestD ends as the earliest time among all
          // current points, and earliest is the track holding it. That track's cursor is the only
          // one advanced each round.
          if( (d<bestD) || (i==0) ) {
            bestD=d;
			earliest = i;
          } 
         
        }
        
        // a point is only added when the time stamp has moved
        if(bestD != nextTimeStampTarget) {
          double lat=0, lon=0, elev=0, precision=0, squarePrecision=0;
		  int quality=0;
		  double val[] = new double[selidx.length];
          for(int i=0; i<selidx.length; i++) { 
            // Each track is sampled at time bestD: getPointAt gives the position, and the point
            // found by indexAt gives the value and quality.
            GeoPoint2 tp = tracksBuffer[i].getPointAt(bestD);
		    TrackPoint tp2 = tracksBuffer[i].getPoint(tracksBuffer[i].indexAt(bestD));
		  
		    val[i]=tp2.value;
		    if(i==0)
		  	  quality = tp2.quality;
		    else
		  	  quality = Math.min(quality,tp2.quality);
            lon+= tp.longitude;
            lat+= tp.latitude;
            elev+= tp.elevation;
		    precision+= tp2.value;
            squarePrecision+= (tp2.value * tp2.value);
          }
        
          lat/=selidx.length;
          lon/=selidx.length;
          elev/=selidx.length;
          precision/=selidx.length;
          squarePrecision/=selidx.length;
		  // The deviation is the population standard deviation of the tracks' values, computed as
		  // the square root of the mean square minus the squared mean. For values 2 and 4 the mean
		  // is 3, the mean square is 10, and the deviation is sqrt(10 - 9) = 1.
		  double deviation = Math.sqrt(squarePrecision - (precision*precision));
        
          TrackPoint pt = new TrackPoint(lon, lat, elev, new Date(bestD));
		  pt.setSourceCount(selidx.length);
		  for(int a=0; a<selidx.length; a++)
			  pt.setSourceValue(a, val[a]);
		  pt.value = precision;
          // The Doppler speed and sequence come from the earliest track's current point, while
          // quality is the lowest among all tracks.
          pt.dopplerSpeed = tracksBuffer[earliest].getPoint(index[earliest]).dopplerSpeed;
		  pt.quality = quality;
		  pt.setDeviation(deviation);
          pt.sequence = tracksBuffer[earliest].getPoint(index[earliest]).sequence;
          result.addPoint(pt);     
        }
        index[earliest]++;
              
        nextTimeStampTarget = bestD;
      }
      
      // Fewer than three merged points counts as an empty result: the user is told, and no track
      // is added.
      if(result.getPointCount()<3) {
          MainFrame.showInfo(Messages.getString("emptyAction")); 
          return;
      }
      
      result.recalculate();
      result.setName(fusionName);
      window.data.addItem(result);      
    }
    
    
    if(s.equals("merge")) {
      if(!checkSelection(selidx,2)) return;
      
      Track tracksBuffer[] = new Track[selidx.length];
      int index[] = new int[selidx.length];      
      
	    long start = -1;
	    long end = -1;      
      	
	    String productName = "merge(";
      for(int i=0; i<selidx.length; i++) {
        tracksBuffer[i] = (Track)selidx[i];
		productName+=(i>0?",":"")+tracksBuffer[i].name;
        if(i==0) {
          start = tracksBuffer[i].getStartMillis();
          end = tracksBuffer[i].getEnd().getTime();
          continue;
        }        
        // Unlike the differential merge, this one spans the union of the tracks, from the earliest
        // start to the latest end, and every cursor starts at the first point.
        start = Math.min(tracksBuffer[i].getStartMillis(),start);
        end = Math.max(tracksBuffer[i].getEnd().getTime(),end);        
      }
	  productName+=")";
     
      Track result = new Track();
      result.nGPS = tracksBuffer.length;
      
      long nextTimeStampTarget = start;
      for(int i=0; i<selidx.length; i++)      
        index[i] = 0;
      
      while(nextTimeStampTarget < end)
      {
        long bestD=nextTimeStampTarget;
        
        boolean noneYet = true;
        for(int i=0; i<selidx.length; i++)
        { 
          if(index[i] >= tracksBuffer[i].getPointCount() )
            continue;
            
          // Tracks already used up are skipped; noneYet lets the first remaining track seed the
          // minimum.
          long d = tracksBuffer[i].getPoint(index[i]).time.getTime();
            
          if( (d<bestD) || noneYet ) {
            bestD=d;
            noneYet = false;
          } 
        }
        int count=0;
        double lat=0, lon=0, elev=0;
        double valueSum=0, dopplerSpeed=0;
        int quality=100;
        long sequence=0;
        // stays 1 while every merged point has type 0
        int allTypeZero=1;
        // Every track whose current point has exactly time bestD contributes to one averaged point
        // and advances its cursor. If A has points at 0 s and 2 s and B at 0 s and 1 s, the output
        // is 0 s from both tracks, then 1 s from B alone, then 2 s from A alone.
        for(int i=0; i<selidx.length; i++) { 
          if(index[i] >= tracksBuffer[i].getPointCount() )
            continue;
            
          if(tracksBuffer[i].getPoint(index[i]).time.getTime() == bestD) {
            // Across the contributing points, the Doppler speed takes the maximum and quality the
            // minimum, starting from 100. The sequence comes from the last contributing track.
            sequence = tracksBuffer[i].getPoint(index[i]).sequence;
            allTypeZero=(allTypeZero!=0 && tracksBuffer[i].getPoint(index[i]).type==0?1:0);
            valueSum += tracksBuffer[i].getPoint(index[i]).value;
            dopplerSpeed = Math.max(dopplerSpeed, tracksBuffer[i].getPoint(index[i]).dopplerSpeed);
            quality = Math.min(quality, tracksBuffer[i].getPoint(index[i]).quality);
            lon+= tracksBuffer[i].getPoint(index[i]).longitude;
            lat+= tracksBuffer[i].getPoint(index[i]).latitude;
            elev+= tracksBuffer[i].getPoint(index[i]).elevation;
            index[i]++;
            count++;
          }
        }
        
        lat/=count;
        lon/=count;
        elev/=count;
        TrackPoint pt=new TrackPoint(lon, lat, elev, new Date(bestD));
        pt.value = valueSum/count;
        pt.quality=quality;
        pt.dopplerSpeed = dopplerSpeed;
        pt.sequence = sequence;
        pt.type=allTypeZero!=0?0:2;
        
        result.addPoint(pt);    

        nextTimeStampTarget = bestD;
      }
      
      if(result.getPointCount()<3) {
          MainFrame.showInfo(Messages.getString("emptyAction"));
          return;
      }
      
     	result.recalculate();
      result.setName(productName);
      window.data.addItem(result);      
    }
	
  }
  
	/**
	 * required 0 means exactly one track, 1 at least one, 2 at least two; any other value only
	 * refuses an empty selection.
	 */
	private boolean checkSelection(Object selidx[], int required)
	{
	  if(selidx.length == 0) {
	    MainFrame.showInfo(Messages.getString("noSelectedTrack"));
	    return false;
	  }
	  
	  switch(required) {
	    case 0:
	      if(selidx.length!=1) {
	        MainFrame.showInfo(Messages.getString("oneTrackOnly"));
	        return false;
	      }
	      break;
	    case 1:
	      if(selidx.length<1) {
	         MainFrame.showInfo(Messages.getString("youShouldSelect")+ " " + Messages.getString("atLeast") + " " + 1 + " " + Messages.getString("tracksForThisOperation"));
	         return false;
	      }
	      break;
	    case 2:
	      if(selidx.length<2) {
	        MainFrame.showInfo(Messages.getString("youShouldSelect")+ " " + Messages.getString("atLeast") + " " + 2 + " " + Messages.getString("tracksForThisOperation"));
	        return false;
	      }
	      break;
	    default: 
	  }
	  
	  return true;
	}

	/**
	 * Borders given to this panel are ignored; the titled borders are set on the inner panels
	 * instead.
	 */
	public final void setBorder(Border b) {}
	
	public final void stateChanged(ChangeEvent e)
	{
	  // The event source chooses the update: the clock refreshes the current-time label, and the
	  // project repaints the list so cells show each track's current state.
	  if(e.getSource()==clock)
	    currentTimeLabel.setText(clock.getCurrentText());
	  
	  if(e.getSource()==project) 
	    tracksList.repaint();
	  
	}
	
	public final void onTimelineChanged(PlaybackClock e)
	{
	  // Both range labels are refreshed from the clock's texts whenever its timeline changes.
	  selectionStartLabel.setText(e.getRangeStartText());
	  selectionFinishLabel.setText(e.getRangeEndText());	  
	  Component[] c = getComponents();
	  for(int i=0; i<c.length; i++)
	    if(c[i] instanceof JButton)
	      if(c[i].getName().equals("eraseTimeSelection") || c[i].getName().equals("keepTimeSelection") )
	      c[i].setEnabled(e.isRangeSet());
	}
	
}
