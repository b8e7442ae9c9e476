/*
 * Builds a settings window for how tracks are launched on the 2D map and how many trajectory
 * points are shown, and keeps each choice in two places: the MainFrame preferences and fields of
 * the MapTileController passed in. The constructor reads each stored preference, sets the widget
 * from it and copies it to the host at once, so the host matches the saved settings before the
 * user touches anything. Afterwards actionPerformed handles the three check boxes and the radio
 * buttons, and a slider listener handles the point count, each writing the preference first and
 * then the host field.
 */
package unnamed;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class LaunchOptionsFrame extends JFrame implements ActionListener
{
  /**
   * Parallel to LAUNCH_OPTION_VALUES: the radio button at index i shows the label for key i and
   * selects the option code at the same index, so both arrays must keep the same length and order.
   */
  private static final String[] LAUNCH_LABEL_KEYS =
  { "fullLaunch", //1
    "neighboorLaunch",//2
    "footprintLaunch",//3
    "noneLaunch",//4
    "full2neighboor",//12
    "full2footprint",//13
    "full2none",//14
  };
  private static final int[] LAUNCH_OPTION_VALUES =
  { 1, 2, 3, 4, 12, 13, 14,
  };

  private final MapTileController host;
  private JSlider pointsSlider;
  private JLabel pointsLabel;

  private JCheckBox colorSpeedBox;
  private JCheckBox focusedBox;
  private JCheckBox strokeBox;

  public LaunchOptionsFrame(MapTileController host)
  {
    this.host = host;
    Box split = Box.createVerticalBox();
    setContentPane(split);
    JPanel fillGroupPanel = new JPanel();
    fillGroupPanel.setLayout(new GridLayout(LAUNCH_LABEL_KEYS.length, 1));
    TitledBorder border = BorderFactory.createTitledBorder( //
        BorderFactory.createEtchedBorder(Color.BLUE, Color.BLACK), //
        Messages.getString("launchTrack"));
    border.setTitleColor(Color.BLUE);
    fillGroupPanel.setBorder(border);
    ButtonGroup buttonGroup = new ButtonGroup();
    for (int i = 0; i < LAUNCH_LABEL_KEYS.length; i++)
    {
      final JRadioButton button = new JRadioButton(Messages.getString( //
          LAUNCH_LABEL_KEYS[i]));
      // The index is stored as the button name and parsed back in actionPerformed to find the
      // option code.
      button.setName("" + i);
      button.addActionListener(this);
      // The stored preference is an index into these arrays, default 0; if it is outside 0 to 6 no
      // button is selected and the host keeps whatever trackLaunchOption it already had.
      boolean isLaunch = MainFrame.prefs.getInt("launch2DOption", 0) == i;
      button.setSelected(isLaunch);
      if (isLaunch)
      {
        // setSelected fires no action event, so the host is given the code here rather than
        // through actionPerformed.
        host.trackLaunchOption = LAUNCH_OPTION_VALUES[i];
      }
      buttonGroup.add(button);
      fillGroupPanel.add(button);
    }
    ///////////////////
    //points on screen
    JPanel pointsPanel = new JPanel();
    pointsPanel.setLayout(new FlowLayout());
    border = BorderFactory.createTitledBorder( //
        BorderFactory.createEtchedBorder(Color.BLUE, Color.BLACK), //
        Messages.getString("trajViewSettings"));
    border.setTitleColor(Color.BLUE);
    pointsPanel.setBorder(border);
    Box sliderBox = Box.createHorizontalBox();
    // Range 5 to 1000 points, starting at 200 until the stored value is applied below.
    pointsSlider = new JSlider(5, 1000, 200);
    pointsLabel = new JLabel();
    pointsSlider.addChangeListener(new ChangeListener()
    {
      public final void stateChanged(ChangeEvent e)
      {
        JSlider source = (JSlider) e.getSource();
        int value = source.getValue();
        // pointsSlider is the event source, so this stores the same value that host receives.
        MainFrame.prefs.putInt("numberOfPointsTrack", pointsSlider.getValue());
        host.setPointCount(value);
        pointsLabel.setText("" + value);
      }
    });
    // Set after the listener is attached, so a stored value that differs from 200 also runs the
    // listener and pushes the count to host. If it equals 200, setPointCount is not called from
    // here.
    pointsSlider.setValue(MainFrame.prefs.getInt("numberOfPointsTrack", 200));
    pointsLabel.setText("" + MainFrame.prefs.getInt("numberOfPointsTrack", 200));
    sliderBox.add(new JLabel(Messages.getString("numberOfPointsIn2D")));
    sliderBox.add(pointsSlider);
    sliderBox.add(pointsLabel);
    pointsPanel.add(sliderBox);

    ///////////////////
    JPanel launchOptionsPanel = new JPanel();
    launchOptionsPanel.setLayout(new GridLayout(3, 1));
    border = BorderFactory.createTitledBorder( //
        BorderFactory.createEtchedBorder(Color.BLUE, Color.BLACK), //
        Messages.getString("launchTrack2"));
    border.setTitleColor(Color.BLUE);
    launchOptionsPanel.setBorder(border);

    Box onOFBox = Box.createHorizontalBox();
    colorSpeedBox = new JCheckBox();
    // Defaults to true when nothing is stored; the host is set directly because setSelected does
    // not call the action listener.
    colorSpeedBox.setSelected(MainFrame.prefs.getBoolean("launchColorSpeed", true));
    host.launchColorScale = colorSpeedBox.isSelected();
    colorSpeedBox.addActionListener(this);
    JLabel colorSpeedLabel = new JLabel(Messages.getString("launchColorSpeed"));

    onOFBox.add(colorSpeedBox);
    onOFBox.add(colorSpeedLabel);
    launchOptionsPanel.add(onOFBox);

    ///////////////////
    onOFBox = Box.createHorizontalBox();
    focusedBox = new JCheckBox();
    focusedBox.setSelected(MainFrame.prefs.getBoolean("launchFocused", false));
    host.launchFocus = focusedBox.isSelected();
    focusedBox.addActionListener(this);
    JLabel focusedLabel = new JLabel(Messages.getString("launchFocused"));

    onOFBox.add(focusedBox);
    onOFBox.add(focusedLabel);
    launchOptionsPanel.add(onOFBox);

    ///////////////////
    onOFBox = Box.createHorizontalBox();
    strokeBox = new JCheckBox();
    // Stored as an int, 0 for off and 1 for on, and passed to the host in the same form.
    strokeBox.setSelected(MainFrame.prefs.getInt("launchStroke", 0) != 0);
    host.launchStroke = strokeBox.isSelected() ? 1 : 0;
    strokeBox.addActionListener(this);
    JLabel strokeLabel = new JLabel(Messages.getString("launchStroke"));

    onOFBox.add(strokeBox);
    onOFBox.add(strokeLabel);
    launchOptionsPanel.add(onOFBox);

    ///////////////////

    split.add(fillGroupPanel);
    split.add(launchOptionsPanel);
    split.add(pointsPanel);
    pack();
  }

  public final void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == colorSpeedBox)
    {
      MainFrame.prefs.putBoolean("launchColorSpeed", colorSpeedBox.isSelected());
      host.launchColorScale = colorSpeedBox.isSelected();
      return;
    }
    if (e.getSource() == focusedBox)
    {
      MainFrame.prefs.putBoolean("launchFocused", focusedBox.isSelected());
      host.launchFocus = focusedBox.isSelected();
      return;
    }
    if (e.getSource() == strokeBox)
    {
      MainFrame.prefs.putInt("launchStroke", strokeBox.isSelected() ? 1 : 0);
      host.launchStroke = strokeBox.isSelected() ? 1 : 0;
      return;
    }

    // Any source other than the three check boxes is taken to be a radio button, whose name holds
    // its array index.
    AbstractButton button = (AbstractButton) e.getSource();
    int index = Integer.parseInt(button.getName());

    MainFrame.prefs.putInt("launch2DOption", index);
    host.trackLaunchOption = LAUNCH_OPTION_VALUES[index];
  }
}
