package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps one contest per track, sorts the contests and follows the leader.
 * ContestList keeps a memory of which contest belongs to which track.
 */
public final class ContestList extends ModelEventSource implements 
    ChangeListener, MarkListener, Comparator {
    
    public TrackSegmentIndex bestContest = null;

    private long endTime;
    private boolean hasAny = false;
    public long startTime;
    private ItemList trackList;
    private ArrayList trackItems;
    public PlaybackClock timeline;
    private HashMap contestByTrack;
    public RaceData project;
    public ContestSet contestSet;
    public ArrayList contests;
    public boolean ready;
    private ArrayList listeners;
    /** the track of the first contest in sorted order */
    public Track leader = null;

    public ContestList(RaceData data, PlaybackClock clock) {
        this.project = data;
        contests = new ArrayList();
        trackList = project.getSeries("track");
        trackItems = trackList.items;
        contestSet = project.timeLimits;
        this.timeline = clock;
        contestByTrack = new HashMap(); listeners = new ArrayList();
        trackList.addMarkListener(this);
        trackList.addChangeListener(this);
        contestSet.addMarkListener(this);
        contestSet.addChangeListener(this);
        clock.addChangeListener(this);
        // build empty and wait until we get some values before resort and so on
        rebuildOrder();
        // ready stays false until set from outside; until then stateChanged ignores events and
        // updateLeader clears the leader.
        ready = false;
    }
    
    public final void addTableModel(RankingTableModel model) {
       listeners.add(model);
    }

    private void notifyListeners() {
       for (int i=0;i<listeners.size();i++) 
          ((RankingTableModel) listeners.get(i)).refresh();
    }

    
    public final void refreshAll() {
        // Iterates a copy because splitInto may change the contests list.
        ArrayList copy = (ArrayList)contests.clone();
        for (int i=0; i<copy.size(); i++)
            ((TrackSegmentIndex)copy.get(i)).splitInto(project);
    }
    
    /**
     * sortBase holds 0..n-1 and is copied into sortedOrder before each sort, so sortedOrder lists
     * contest indices in compareTo order.
     */
    private Integer[] sortBase;
    private int sortedCount = -1;
    public Integer[] sortedOrder;
    private void rebuildOrder() {
        sortBase = new Integer[contests.size()];
        for (int i=0; i<sortBase.length; i++) sortBase[i] = new Integer(i);
        sortedOrder = new Integer[contests.size()];
        // unsorted until the next resort, but every row has a contest
        System.arraycopy(sortBase,0,sortedOrder,0,sortBase.length);
        sortedCount = contests.size();
    }

    private void resort() {
        refreshContests();
        // Both arrays are rebuilt only when the contest count has changed.
        if (sortedCount != contests.size()) rebuildOrder();
        System.arraycopy(sortBase,0,sortedOrder,0,sortBase.length);
        Arrays.sort(sortedOrder,this);
    }

    /**
     * Brings every contest to the clock's time, so they are sorted on current values.
     */
    private void refreshContests() {
        for (int i=0; i<contests.size(); i++)
            ((TrackSegmentIndex)contests.get(i)).update();
    }

    /**
     * The tracks or the steps changed: every contest looks for its crossings again, then the
     * totals, the order and the leader follow, and the listeners are told.
     */
    private void onContestsChanged() {
        for (int i=0; i<contests.size(); i++)
            ((TrackSegmentIndex)contests.get(i)).computeCrossings();
        updateTotals();
        resort();
        updateLeader();
        notifyChanged();
    }

    public final int compare(Object a, Object b) {
        int s = ((Integer)a).intValue();
        int e = ((Integer)b).intValue();
        // Compares the contests at the two indices, so sorting reorders indices and leaves
        // contests untouched.
        return ((TrackSegmentIndex)contests.get(s)).compareTo(contests.get(e));
    }

    public final TrackSegmentIndex getLeaderContest() {
        if (leader == null) return null;
        return (TrackSegmentIndex)contestByTrack.get(leader);
    }

    public final void stateChanged(ChangeEvent ev) {
        if (!ready) return;
        resort();
        if (ev.getSource() == contestSet) {
          updateTotals();
          onContestsChanged();
        }
        if (ev.getSource() == trackList) {
          onContestsChanged();
        }
        if (ev.getSource() == timeline)
           updateLeader();
    }
    
    public final boolean hasSteps() {
       if (contestSet.items.size()>0) return true;
       else return false;      
    }

    public final void onItemsAdded(TripleIntEvent ev) {
        if (ev.getSource() == trackList) 
            addContestRange(trackItems,ev.firstIndex,ev.lastIndex);
        onContestsChanged();
    }
    
    public final void onItemsRemoved(TripleIntEvent ev) {
        /* remove the contests of the removed tracks */
        if (ev.getSource() == trackList) {
            leader = null;
            for (int i=ev.firstIndex; i<=ev.lastIndex; i++) {
                // Always reads and removes at firstIndex: each removal shifts the next one down,
                // so the loop clears firstIndex..lastIndex inclusive.
                Track t = (Track)trackItems.get(ev.firstIndex);
                contests.remove(ev.firstIndex);
                contestByTrack.remove(t);                            
            }
        }
        resort();
        updateTotals();
        updateLeader();
    }
    
    public final void onItemsChanged(TripleIntEvent ev) {
        updateTotals();
        onContestsChanged();
    }
    
    public final void onItemsReloaded(TripleIntEvent ev) { }
    
    public final void onAllChanged(TripleIntEvent ev) {
        if (ev.getSource() == trackList) 
            addAllContests(trackItems);
        onContestsChanged();
    }
    
    public final void onReset(AppEvent fr) {        
    }
        
    private void addAllContests(ArrayList tracks) {
        addContestRange(tracks, 0, tracks.size()-1);
    }
        
    private void addContestRange(ArrayList tracks, int start, int end) {
        for (int i=start; i<=end; i++) 
            addContest((Track)tracks.get(i),i);
        updateTotals();       
    }

    private void addContest(Track t, int index) {
        TrackSegmentIndex ct = new TrackSegmentIndex(t, this);
        t.setProperty("TrackContest",ct);
        contestByTrack.put(t, ct);
        contests.add(index, ct);
    }
    
    private void updateLeader() {
        try {
            if (leader != null) leader.enabled = false;
            if (hasSteps() && ready && trackItems.size() > 0) {
                // sortedOrder holds indices into contests, used here to pick a track from
                // trackItems, which relies on both lists sharing the same order.
                leader = (Track)trackItems.get(sortedOrder[0]);
                if (leader != null) leader.enabled = true;
            } else leader = null;
        } catch (Exception e) {
            System.out.println("null pointer in treattime trying to get leader");
            leader = null;
        }
        notifyListeners();
    }

    /**
     * Goes through all contests with at least one crossing and keeps the
     * earliest start time, the earliest end time and the contest with it.
     */
    public final void updateTotals() {
        // When no contest has a crossing, startTime, endTime and bestContest keep their previous
        // values.
        hasAny = false;
        for (int i=0; i<contests.size(); i++) {
            TrackSegmentIndex ct = (TrackSegmentIndex)contests.get(i);
            if (ct.crossingCount() >= 1) {
                // !hasAny lets the first contest with a crossing seed the minima whatever the old
                // values were.
                if (ct.startTime < startTime || !hasAny) {
                    startTime = ct.startTime;
                }
                if (ct.endTime < endTime || !hasAny) {
                    endTime = ct.endTime;
                    bestContest = ct;
                }
                hasAny = true; // found at least one valid start!
            }
        }
    }

    /**
     * Throws NullPointerException until updateTotals has found a contest with a crossing.
     */
    public final long getLeaderTime() { return bestContest.getDuration(); }

    }
