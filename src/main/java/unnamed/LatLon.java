package unnamed;

import javax.swing.JTextField;

public final class LatLon extends UnitFormat {
    public double longitude, latitude, altitude;
    private CoordinateInputPanel longitudeInput = null;
    private CoordinateInputPanel latitudeInput = null;
    private JTextField altitudeField = null;
    private boolean pendingFieldRead = false;//marks that data needs to be reloaded if using panel

    public LatLon() {
        longitude = 0;
        latitude = 0;
        altitude = 0;
    }//end of constructor;

    public LatLon(final double lon, final double lat, final double zCoord) {
        this.longitude = lon;
        this.latitude = lat;
        this.altitude = zCoord;
    }//end of constructor LatLon(double,double,double)

    /**
     * gets data from the input fields if marked as pending.*/
    private void syncFromFields() {
        // The flag is cleared before reading, so a read that fails part way is not retried on the
        // next call.
        if (this.pendingFieldRead) {
            this.pendingFieldRead = false;
            this.longitude = longitudeInput.getValue();
            this.latitude = latitudeInput.getValue();
            try {
                this.altitude = UnitFormat.parseNumber(altitudeField.getText());
            } catch (NumberFormatException nfe) {
                // Unparsable altitude text becomes 0 instead of throwing; longitude and latitude
                // keep what was read.
                this.altitude = 0;
            }
        }//end of if !yet fields are read
    }//end of method syncFromFields

    public final String toString() {
        this.syncFromFields();
        return this.simpleClassName() + " " +
            UnitFormat.formatAngle(this.longitude) + " " +
            UnitFormat.formatAngle(this.latitude) + " " +
            UnitFormat.formatRounded(this.altitude);
    }//end of toString().

    /**
     * The returned LatLon holds the synced values but no input panels, so it never reads fields.
     */
    public final LatLon createView() {
        this.syncFromFields();
        return new LatLon(this.longitude, this.latitude, this.altitude);
    }//end of method createView()

}//End of class LatLon
