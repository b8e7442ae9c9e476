package unnamed;

import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Hoover up the results of the SAX parser which is parsing a course description.
 */

public final class CourseXmlHandler extends DefaultHandler
{
  private RaceData race;
  private HashMap namedElements;
  private Stack elementStack;
  private GeoPoint2[] positions = new GeoPoint2[2];
  private int positionCount = 0;
  private double radius;
  private String currentName;
  private String buoyType;
  private String text;
  
  /**
   * Reset instance state in preparation for a new object.
   */
  
  private void reset()
  {
    positions[0] = null;
    positions[1] = null;
    positionCount = 0;
    currentName = "";
    buoyType = "";
    radius = 0.0;
  }
  
  /**
   * Create a new handler to hoover up the results of the parse
   * and assign them to the appropriate parts of the race data.
   * @param race the race data
   */
  
  public CourseXmlHandler(RaceData race)
  {
    this.race = race;
    namedElements = new HashMap();
    elementStack = new Stack();
    reset();
    // Time limits are cleared once per handler, so steps from this parse are not added to a
    // previous course's.
    this.race.timeLimits.reset();
  }
  
  public final void startDocument()
  {
  }
  
  public final void endDocument()
  {
  }

  public final void startElement(String uri, String localName,
    String qName, Attributes attrs)
  {
    elementStack.push(qName);
    text = "";

    // Doors, buoys, proximity points and escape zones
    
    if (qName.equalsIgnoreCase("door") ||
        qName.equalsIgnoreCase("buoy") ||
        qName.equalsIgnoreCase("proximityPoint") ||
        qName.equalsIgnoreCase("escapeZone"))
    {
      // Each door, buoy, proximity point or escape zone starts from cleared state so positions and
      // radius from the previous element never leak into it.
      reset();
      currentName = attrs.getValue("name");
      if (qName.equalsIgnoreCase("buoy"))
        buoyType = attrs.getValue("type");

      if (qName.equalsIgnoreCase("proximityPoint"))
        radius = Double.parseDouble(attrs.getValue("radius"));

      if (qName.equalsIgnoreCase("escapeZone"))
        radius = Double.parseDouble(
          attrs.getValue("radius"));
    }

    // Positions of the current element
    
    if (qName.equalsIgnoreCase("position"))
    {
      // Only two positions fit per element; a third position before the next reset would overflow
      // the array.
      positions[positionCount] = new GeoPoint2(
          Double.parseDouble(attrs.getValue("lon")),
          Double.parseDouble(attrs.getValue("lat")));
      ++positionCount;
    }

    // Steps of the course, referring to named elements
    
    if (qName.equalsIgnoreCase("step"))
    {
      currentName = attrs.getValue("name");
      // Steps look up elements by name, so a step must come after the element it names; an unknown
      // name yields a null step.
      Track2 step = (Track2)namedElements.get
        (currentName);

      race.timeLimits.addStep(step);
    }
  }
  
  public final void endElement(String uri, String localName, String qName)
  {
    elementStack.pop();

    // What's the wind?

    if (qName.equalsIgnoreCase("wind"))
    {
      race.timeLimits.setWind(Double.parseDouble(text));
      race.timeLimits.windSet = true;
      // The same wind value sets both the time limits and the rotation that buoys created later
      // are given.
      race.rotation.setAngle(Double.parseDouble(text));
    }
    
    // Is it scheduled?
    
    if (qName.equalsIgnoreCase("scheduled"))
      race.timeLimits.setTimeBounds(text.equals("yes"));
      
    // Time available for course
    
    if (qName.equalsIgnoreCase("startTime"))
      race.timeLimits.setStartTime(Long.parseLong(text));
      
    if (qName.equalsIgnoreCase("finishTime"))
      race.timeLimits.setFinishTime(Long.parseLong(text));

    // Add a door
    
    if (qName.equalsIgnoreCase("door"))
    {
      // A door uses both positions; if it had fewer than two, the missing ones are null.
      Door door = new Door(positions[0], positions[1]);
      door.setName(currentName);
      race.addItem(door);
      // A later element with the same name replaces the earlier one for steps that follow.
      namedElements.put(currentName, door);
    }

    // Add a proximity point
    
    if (qName.equalsIgnoreCase("proximityPoint"))
    {
      ProximityPoint prox = new ProximityPoint(positions[0], radius);
      prox.setName(currentName);
      race.addItem(prox);
      namedElements.put(currentName, prox);
    }

    // Escape zone
    
    if (qName.equalsIgnoreCase("escapeZone"))
    {
      EscapeZone escape = new EscapeZone(positions[0], radius);
      escape.setName(currentName);
      race.addItem(escape);
      namedElements.put(currentName, escape);
    }
    
    // Add a buoy
    
    if (qName.equalsIgnoreCase("buoy"))
    {
      BuoyMark buoy = null;
      // Buoy type is matched ignoring case; any other type leaves buoy null and setName then
      // throws.
      if (buoyType.equalsIgnoreCase("upwind"))
        buoy = new UpwindBuoy(positions[0], race.rotation);

      if (buoyType.equalsIgnoreCase("downwind"))
        buoy = new DownwindBuoy(positions[0], race.rotation);

      if (buoyType.equalsIgnoreCase("port"))
        buoy = new PortBuoy(positions[0], race.rotation);

      if (buoyType.equalsIgnoreCase("starboard"))
        buoy = new StarboardBuoy(positions[0], race.rotation);

      buoy.setName(currentName);
      race.addItem(buoy);
      namedElements.put(currentName, buoy);
    }
  }
  
  /**
   * Accumulate text from an element.
   */
   
  public final void characters(char[] ch, int start, int length)
  {
    // SAX may split one text node across several calls, so pieces are appended; text is reset at
    // every start tag, so it holds only the innermost element's text.
    text += new String(ch, start, length);

  }
}
