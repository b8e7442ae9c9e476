/*
 * Holds a Swiss grid point (east, north, altitude) that can be edited through three text fields.
 * Field text is read back lazily: while dirty is set, toString and createView first parse the
 * fields into the doubles. createView then turns the grid values into a LatLon in radians using a
 * polynomial approximation. The static block fills two constants from fixed parameters.
 */
package unnamed;

import javax.swing.JTextField;

public final class CoordinatePoint extends UnitFormat {
   public double easting;
   public double northing;
   public double altitude;

   public JTextField eastField = null;
   public JTextField northField = null;
   public JTextField altField = null;
   /**
    * Set this only once all three text fields are assigned, because parseFields reads them
    * whenever it is true. It is cleared before parsing, so each edit is parsed once.
    */
   public boolean dirty = false;
   public static final double ECCENTRICITY = Math.sqrt(0.0066743722306109);
   public static final double nFactor;
   public static final double authalicLat;

   static {
      // the results of the other calls here are discarded
      Math.sqrt(0.9933256277693892);
      Math.sin(0.8194740677064943);
      Math.sin(0.8194740677064943);
      nFactor = Math.sqrt(1.0 + 0.006719218797967452 * Math.pow(Math.cos(0.8194740677064943), 4.0D));
      authalicLat = Math.asin(Math.sin(0.8194740677064943) / nFactor);
      Math.log(Math.tan(0.7853981633974483 + authalicLat / 2.0D));
      Math.log(Math.tan(1.1951351972506954));
      Math.log((1.0 + ECCENTRICITY * Math.sin(0.8194740677064943)) / (1.0D - ECCENTRICITY * Math.sin(0.8194740677064943)));
   }


   /**
    * Starts at the lower-left corner of the zone that checkZone tests, so a new point lies inside
    * the zone.
    */
   public CoordinatePoint() {
      this.easting = 484000.0D;
      this.northing = 74000.0D;
      this.altitude = 0.0D;
   }

   /**
    * Only reports: the values are kept even when they fall outside the inclusive bounds.
    */
   private void checkZone() {
      if (this.easting < 484000.0D || this.easting > 834000.0D || this.northing < 74000.0D || this.northing > 296000.0D) {
         System.err.println("out of Swiss zone (484000 <= east <= 834000, 74000 <= nord <= 296000)");
      }

   }

   private void parseFields() {
      double parsed;
      if (this.dirty) {
         this.dirty = false;

         try {
            // Each field fails on its own. Unparsable text sets just that value to 0. For easting
            // or northing, 0 lies outside the zone, so checkZone prints its warning.
            parsed = UnitFormat.parseDistance(this.eastField.getText());
            this.easting = parsed;
         } catch (NumberFormatException e) {
            this.easting = 0.0D;
         }

         try {
            parsed = UnitFormat.parseDistance(this.northField.getText());
            this.northing = parsed;
         } catch (NumberFormatException e) {
            this.northing = 0.0D;
         }

         try {
            parsed = UnitFormat.parseNumber(this.altField.getText());
            this.altitude = parsed;
         } catch (NumberFormatException e) {
            this.altitude = 0.0D;
         }

         this.checkZone();
      }

   }

   public final String toString() {
      this.parseFields();
      return this.simpleClassName() + " " + UnitFormat.formatDistance(this.easting) + " " + UnitFormat.formatDistance(this.northing) + " " + UnitFormat.formatRounded(this.altitude);
   }

   public final LatLon createView() {
      this.parseFields();
      // approximate Swiss grid to longitude/latitude conversion, result in radians
      double reductedE = (this.easting - 600000.0D) / 1000000.0D;
      double reductedE2 = reductedE * reductedE;
      double reductedE3 = reductedE2 * reductedE;
      double reductedN = (this.northing - 200000.0D) / 1000000.0D;
      double reductedN2 = reductedN * reductedN;
      double reductedN3 = reductedN2 * reductedN;
      // At easting 600000 and northing 200000 both reduced values are 0. Latitude becomes
      // 16.9023892·100π/6480 ≈ 0.8194 rad and longitude 2.6779094·100π/6480 ≈ 0.1298 rad.
      double latitude = 16.9023892D + 3.238272D * reductedN - 0.270978D * reductedE2 - 0.002528D * reductedN2 - 0.0447D * reductedE2 * reductedN - 0.014D * reductedN3;
      double longitude = 2.6779094D + 4.728982D * reductedE + 0.791484D * reductedE * reductedN + 0.1306D * reductedE * reductedN2 - 0.0436D * reductedE3;
      latitude = latitude * 100.0D * Math.PI / 6480.0D;
      longitude = longitude * 100.0D * Math.PI / 6480.0D;
      return new LatLon(longitude, latitude, this.altitude);
   }
}
