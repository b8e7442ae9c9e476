package unnamed;

import javax.swing.JTextField;

public final class LatLon extends UnitFormat {
    public double xCoord, yCoord, zCoord;
    private CoordinateInputPanel firstSource = null;
    private CoordinateInputPanel secondSource = null;
    private JTextField valueField = null;
    private boolean pendingFieldRead = false;//marks that data needs to be reloaded if using panel

    public LatLon() {
        xCoord = 0;
        yCoord = 0;
        zCoord = 0;
    }//end of constructor;

    public LatLon(final double lon, final double lat, final double zCoord) {
        this.xCoord = lon;
        this.yCoord = lat;
        this.zCoord = zCoord;
    }//end of constructor LatLon(double,double,double)

    /**
     * gets data from the input fields if marked as pending.*/
    private void syncFromFields() {
        if (this.pendingFieldRead) {
            this.pendingFieldRead = false;
            this.xCoord = firstSource.getValue();
            this.yCoord = secondSource.getValue();
            try {
                this.zCoord = UnitFormat.parseNumber(valueField.getText());
            } catch (NumberFormatException nfe) {
                this.zCoord = 0;
            }
        }//end of if !yet fields are read
    }//end of method syncFromFields

    public final String toString() {
        this.syncFromFields();
        return this.simpleClassName() + " " +
            UnitFormat.formatAngle(this.xCoord) + " " +
            UnitFormat.formatAngle(this.yCoord) + " " +
            UnitFormat.formatRounded(this.zCoord);
    }//end of toString().

    public final LatLon createView() {
        this.syncFromFields();
        return new LatLon(this.xCoord, this.yCoord, this.zCoord);
    }//end of method createView()

}//End of class LatLon
