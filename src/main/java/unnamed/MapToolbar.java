/*
 * Builds the map window's toolbar. Colour-grouped mode buttons, a logo, a panel-count chooser and
 * a wind indicator sit on the left, and a tracks button on the right. Each mode button carries a
 * component name. actionPerformed maps that name to a tool number on the map controller.
 * applyViewMode, called back as a mode listener, maps the controller's selected tool back through
 * buttonNames to highlight one button. The tracks button bypasses the modes and opens the track
 * window.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public final class MapToolbar extends JToolBar implements ActionListener, ModeListener {
   /**
    * Indexed by mode number: buttonNames[i] is the name of the button that selects mode i.
    * applyViewMode relies on this to highlight the active button.
    */
   private String[] buttonNames;
   /**
    * The controller whose selected tool is set by clicks and read again when highlighting.
    */
   private MapTileController host;
   /**
    * Holds only the buttons made by createButton, so applyViewMode never restyles the tracks
    * button.
    */
   private java.util.ArrayList buttons;
   /**
    * Style 0 is plain. The 9-point font is for mode buttons and the 14-point font for the tracks
    * button.
    */
   private static final Font smallFont = new Font((String)null, 0, 9);
   private static final Font largeFont = new Font((String)null, 0, 14);
   private MainFrame mainWindow;
   /**
    * Shared by every instance: loadClass fills it the first time an icon is needed, and later
    * resource lookups reuse it.
    */
   public static Class iconResourcesClass;


   public MapToolbar(MainFrame mainFrame, MapTileController mapTileController, ViewLayoutPanel viewLayoutPanel) {
      this.mainWindow = mainFrame;
      this.host = mapTileController;
      this.buttons = new java.util.ArrayList();
      this.setMargin(new Insets(0, 0, 0, 0));
      // BorderLayout puts the mode tools West and the tracks panel East; both are added at the end
      // of the constructor.
      this.setLayout(new BorderLayout());
      JPanel mainToolPanel = new JPanel();
      FlowLayout fl1 = new FlowLayout();
      // Gaps of 5 pixels between the grouped panels and none above or below keep the toolbar low.
      fl1.setHgap(5);
      fl1.setVgap(0);
      mainToolPanel.setLayout(fl1);
      JPanel mapToolsPanel = new JPanel();
      JPanel positionPanel = new JPanel();
      JPanel measurePanel = new JPanel();
      JPanel editPanel = new JPanel();
      JPanel geolocPanel = new JPanel();
      mapToolsPanel.setLayout(new GridLayout(2, 2));
      positionPanel.setLayout(new GridLayout(2, 1));
      measurePanel.setLayout(new GridLayout(2, 2));
      mapToolsPanel.setLayout(new GridLayout(2, 2));
      geolocPanel.setLayout(new GridLayout(2, 4));
      // GridLayout keeps the row count and derives the columns from the number of children. The
      // four edit buttons therefore form 2 by 2 and the eight mark buttons fill 2 by 4.
      editPanel.setLayout(new GridLayout(2, 1));
      // One colour per button group; selectZone gets a different colour from the other edit
      // buttons.
      Color buttonColor0 = new Color(255, 225, 225);
      Color buttonColor1 = new Color(225, 255, 210);
      Color buttonColor2 = new Color(225, 250, 255);
      Color buttonColor3 = new Color(225, 225, 255);
      Color buttonColor4 = new Color(250, 240, 220);
      Color buttonColor5 = new Color(255, 245, 225);
      // The size must cover the highest mode number in use. Index 24 is the highest here, and a
      // larger mode number would throw in applyViewMode.
      this.buttonNames = new String[25];
      // These indexes must match the numbers passed to setSelectedTool in actionPerformed, or
      // the wrong button gets highlighted.
      this.buttonNames[0] = "defaultModeButton";
      this.buttonNames[3] = "landscapeButton";
      this.buttonNames[2] = "moveMapButton";
      this.buttonNames[1] = "moveMapMarksButton";
      this.buttonNames[4] = "moveTRKPTButton";
      this.buttonNames[17] = "moveWPButton";
      this.buttonNames[18] = "createWPButton";
      this.buttonNames[8] = "showDataButton";
      this.buttonNames[9] = "centerOnClick";
      this.buttonNames[5] = "measureDistance";
      this.buttonNames[21] = "bearing";
      this.buttonNames[6] = "measureAngle";
      this.buttonNames[7] = "selectZone";
      this.buttonNames[10] = "addLineMark";
      this.buttonNames[11] = "addProximityMark";
      this.buttonNames[22] = "addEscapeZone";
      this.buttonNames[13] = "addDownwindBuoyMark";
      this.buttonNames[12] = "addUpwindBuoyMark";
      this.buttonNames[14] = "addPortBuoyMark";
      this.buttonNames[15] = "addStarboardBuoyMark";
      this.buttonNames[16] = "adjustMarks";
      this.buttonNames[19] = "addVirtualRun";
      this.buttonNames[20] = "adjustVirtualRun";
      this.buttonNames[23] = "addGoogle";
      this.buttonNames[24] = "addOsm";
      // A grid fills row by row in the order of the add calls, so reordering these moves buttons
      // on screen.
      mapToolsPanel.add(this.createButton("defaultModeButton", buttonColor0));
      mapToolsPanel.add(this.createButton("centerOnClick", buttonColor0));
      mapToolsPanel.add(this.createButton("landscapeButton", buttonColor0));
      mapToolsPanel.add(this.createButton("showDataButton", buttonColor0));
      positionPanel.add(this.createButton("moveMapButton", buttonColor3));
      positionPanel.add(this.createButton("moveMapMarksButton", buttonColor3));
      measurePanel.add(this.createButton("measureDistance", buttonColor4));
      measurePanel.add(this.createButton("measureAngle", buttonColor4));
      measurePanel.add(this.createButton("bearing", buttonColor4));
      editPanel.add(this.createButton("moveTRKPTButton", buttonColor2));
      editPanel.add(this.createButton("moveWPButton", buttonColor2));
      editPanel.add(this.createButton("selectZone", buttonColor1));
      editPanel.add(this.createButton("createWPButton", buttonColor2));
      geolocPanel.add(this.createButton("addUpwindBuoyMark", buttonColor5));
      geolocPanel.add(this.createButton("addPortBuoyMark", buttonColor5));
      geolocPanel.add(this.createButton("addProximityMark", buttonColor5));
      geolocPanel.add(this.createButton("addLineMark", buttonColor5));
      geolocPanel.add(this.createButton("addDownwindBuoyMark", buttonColor5));
      geolocPanel.add(this.createButton("addStarboardBuoyMark", buttonColor5));
      geolocPanel.add(this.createButton("addEscapeZone", buttonColor5));
      geolocPanel.add(this.createButton("adjustMarks", new Color(245, 235, 215)));
      // Registers this toolbar so applyViewMode is called when the selected mode changes.
      mapTileController.addModeListener(this);
      JPanel mapPanelConfiguration = new JPanel();
      // The titled border's text comes from Messages under numberOfPanels.
      mapPanelConfiguration.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Messages.getString("numberOfPanels")));
      FlowLayout fl2 = new FlowLayout();
      fl2.setHgap(0);
      fl2.setVgap(0);
      mapPanelConfiguration.setLayout(fl2);
      mapPanelConfiguration.add(new PanelCountChooser(mapTileController, mainFrame.panelConfiguration));
      // If the icon class cannot be found, loadClass throws an Error here and the toolbar is not
      // built.
      JLabel gpsarLabel = new JLabel(new ImageIcon((iconResourcesClass == null
              ? (iconResourcesClass = loadClass("com.beldetec.resources.icons.IconResources"))
              : iconResourcesClass).getResource("logoGpsarPro1petit.jpg")));
      mainToolPanel.add(gpsarLabel);
      // A click anywhere on the logo constructs an AboutDialog and does nothing else.
      gpsarLabel.addMouseListener(new MouseAdapter() {
         public final void mouseClicked(MouseEvent event) {
            new AboutDialog();
         }
      });
      mainToolPanel.add(mapPanelConfiguration);
      mainToolPanel.add(mapToolsPanel);
      mainToolPanel.add(measurePanel);
      mainToolPanel.add(positionPanel);
      mainToolPanel.add(editPanel);
      mainToolPanel.add(geolocPanel);
      // A blank label that acts as horizontal spacing before the wind indicator.
      mainToolPanel.add(new JLabel("     "));
      // The wind indicator receives this toolbar, the rotation from the controller's data, and an
      // image loaded through the same cached icon class.
      WindIndicator windToolbar = new WindIndicator(this, mapTileController.getData().rotation,
              new ImageIcon((iconResourcesClass == null
                      ? (iconResourcesClass = loadClass("com.beldetec.resources.icons.IconResources"))
                      : iconResourcesClass).getResource("manche4.jpg")));
      windToolbar.setPreferredSize(new Dimension(40, 40));
      // size is set to the same 40 pixels as the preferred size.
      windToolbar.size = 40;
      mainToolPanel.add(windToolbar);
      // actionPerformed recognises this button by its name. It is not made by createButton, so it
      // keeps the default look and is not in buttons.
      JButton tracksButton;
      (tracksButton = new JButton(Messages.getString("tracksButton"))).setName("tracksButton");
      tracksButton.setToolTipText(Messages.getString("tracksButtonTTT"));
      tracksButton.addActionListener(this);
      tracksButton.setFont(largeFont);
      JPanel rightPanel = new JPanel();
      FlowLayout fl3 = new FlowLayout();
      fl3.setHgap(12);
      fl3.setVgap(12);
      // FlowLayout gaps of 12 pixels surround the tracks button on every side.
      rightPanel.setLayout(fl3);
      rightPanel.add(tracksButton);
      this.add(rightPanel, "East");
      this.add(mainToolPanel, "West");
   }


   /**
    * Creates a small etched mode button and tracks it in buttons so applyViewMode can restyle
    * it. Its label comes from Messages under buttonName, and its tooltip under buttonName + "TTT".
    */
   private JButton createButton(String buttonName, Color buttonColor) {
      // The name is both the key for the label and tooltip text and the identity that
      // actionPerformed and applyViewMode compare.
      JButton button;
      (button = new JButton()).setName(buttonName);
      button.setFont(smallFont);
      Messages.register(button, buttonName);
      button.setToolTipText(Messages.getString(buttonName + "TTT"));
      button.addActionListener(this);
      // Listed in creation order, which is the order applyViewMode walks.
      this.buttons.add(button);
      button.setBackground(buttonColor);
      // Opaque, so the background colour is painted behind the text.
      button.setOpaque(true);
      button.setBorder(BorderFactory.createEtchedBorder());
      return button;
   }


   /**
    * Works out the clicked button from its component name. The tracks button works in every state.
    * Every mode button is refused with an info message until the race data is positioned.
    */
   public final void actionPerformed(ActionEvent event) {
      // The source is cast to AbstractButton, so this listener must only be added to buttons.
      if (((AbstractButton)event.getSource()).getName().equals("tracksButton")) {
         this.mainWindow.showTrackWindow();
      } else if (!this.host.getData().hasExtent()) {
         MainFrame.showInfo(Messages.getString("unpositionned"));
      } else {
         // These are separate ifs, not else-ifs; names are unique, so at most one matches.
         // Example: a click on bearing selects tool 21. applyViewMode then finds buttonNames[21]
         // equal to bearing and gives that button the blue border.
         if (((AbstractButton)event.getSource()).getName().equals("defaultModeButton")) {
            this.host.setSelectedTool(0);
         }

         if (((AbstractButton)event.getSource()).getName().equals("landscapeButton")) {
            this.host.setSelectedTool(3);
         }

         if (((AbstractButton)event.getSource()).getName().equals("moveMapButton")) {
            this.host.setSelectedTool(2);
         }

         if (((AbstractButton)event.getSource()).getName().equals("moveMapMarksButton")) {
            this.host.setSelectedTool(1);
         }

         if (((AbstractButton)event.getSource()).getName().equals("moveTRKPTButton")) {
            this.host.setSelectedTool(4);
         }

         if (((AbstractButton)event.getSource()).getName().equals("moveWPButton")) {
            this.host.setSelectedTool(17);
         }

         if (((AbstractButton)event.getSource()).getName().equals("createWPButton")) {
            this.host.setSelectedTool(18);
         }

         if (((AbstractButton)event.getSource()).getName().equals("showDataButton")) {
            this.host.setSelectedTool(8);
         }

         if (((AbstractButton)event.getSource()).getName().equals("centerOnClick")) {
            this.host.setSelectedTool(9);
         }

         if (((AbstractButton)event.getSource()).getName().equals("bearing")) {
            this.host.setSelectedTool(21);
         }

         if (((AbstractButton)event.getSource()).getName().equals("measureDistance")) {
            this.host.setSelectedTool(5);
         }

         if (((AbstractButton)event.getSource()).getName().equals("measureAngle")) {
            this.host.setSelectedTool(6);
         }

         if (((AbstractButton)event.getSource()).getName().equals("selectZone")) {
            this.host.setSelectedTool(7);
         }

         if (((AbstractButton)event.getSource()).getName().equals("addLineMark")) {
            this.host.setSelectedTool(10);
         }

         if (((AbstractButton)event.getSource()).getName().equals("addProximityMark")) {
            this.host.setSelectedTool(11);
         }

         if (((AbstractButton)event.getSource()).getName().equals("addEscapeZone")) {
            this.host.setSelectedTool(22);
         }

         if (((AbstractButton)event.getSource()).getName().equals("addUpwindBuoyMark")) {
            this.host.setSelectedTool(12);
         }

         if (((AbstractButton)event.getSource()).getName().equals("addDownwindBuoyMark")) {
            this.host.setSelectedTool(13);
         }

         if (((AbstractButton)event.getSource()).getName().equals("addPortBuoyMark")) {
            this.host.setSelectedTool(14);
         }

         if (((AbstractButton)event.getSource()).getName().equals("addStarboardBuoyMark")) {
            this.host.setSelectedTool(15);
         }

         if (((AbstractButton)event.getSource()).getName().equals("adjustMarks")) {
            this.host.setSelectedTool(16);
         }

      }
   }


   /**
    * Gives the button of the selected mode a 2 px blue border and resets all the others. A
    * negative selection leaves every button etched. The controller argument is ignored in favour
    * of the stored host.
    */
   public final void applyViewMode(MapTileController mapTileController) {
      for(int index = 0; index < this.buttons.size(); ++index) {
         JButton button;
         String buttonName = (button = (JButton)this.buttons.get(index)).getName();
         int i;
         // The selected tool is read again for each button. Every index from 0 to 24 holds a name,
         // so any selection in that range compares without a null.
         if ((i = this.host.getSelectedTool()) >= 0 && this.buttonNames[i].equals(buttonName)) {
            button.setBorder(BorderFactory.createLineBorder(Color.BLUE, 2));
         } else {
            button.setBorder(BorderFactory.createEtchedBorder());
         }
      }
   }


   /**
    * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the original as
    * cause. Callers need no try block, and the failure propagates as an Error.
    */
   private static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
   }
}
