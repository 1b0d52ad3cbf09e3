/*
 * Shows a modal licence dialog that the user must answer before going on. The constructor stores
 * uiType, then initialize sets a fixed 600×600 size, picks the title by uiType and installs a
 * content pane built by a chain of lazy getters. The buttons go at the bottom, and above them sit
 * a bordered, scrolling editor pane showing an HTML licence file chosen by uiType and a checkbox.
 * Accept records the checkbox under the "Always accept" property of Starter and saves it before
 * closing; Decline exits with status 0; a licence page that cannot be loaded shows an error and
 * exits with -1.
 */
package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.DaldeTo;
import daldeto.hyperatlas.Starter;
import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.misc.HCLoggerFactory;

import java.awt.BorderLayout;
import java.awt.SystemColor;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class HCLicenceDialog  extends JDialog {

  private static final long serialVersionUID = 6177928856396218423L;
  private JPanel jContentPane = null;
  private JPanel buttonPanel = null;
  private JButton acceptButton = null;
  private JButton declineButton = null;
  private JPanel centerPanel = null;
  private JCheckBox showCheckBox = null;
  private JPanel licencePanel = null;
  private JPanel marginerPanel = null;
  private JScrollPane licenceScrollPane = null;
  private JEditorPane licenceEditorPane = null;

  /**
   * Overwritten by the constructor and compared against "espon", "EP" and "EEA"; any other value
   * gets the generic title and licence.html.
   */
  private String uiType = "standard";
  Logger _log = HCLoggerFactory.getInstance().getLogger(HCLicenceDialog.class.getName());

  /**
   * Creates the licence dialog for the given UI type
   */
  public HCLicenceDialog(String uiType) {

    this.uiType = uiType;
    // initialize runs first so the dialog already has its size and content when it is passed to
    // DaldeTo.centerComponent.
    initialize();
    DaldeTo.centerComponent(this);
  }

  /**
   * This method initializes this
   */
  private void initialize() {
    this.setSize(600, 600);
    this.setResizable(false);
    // Closing the window does nothing, so the only ways out are the two buttons or the exit on a
    // missing licence page.
    this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

    // These literal-first comparisons accept a null uiType and give it the generic title, whereas
    // getLicenceEditorPane calls uiType.equals and throws NullPointerException for null.
    if ("espon".equals(uiType)) {
      this.setTitle(HCResourceBundle.getInstance().getString("espon.dialog.licence.title"));
    }
    else if ("EP".equals(uiType)) {
      this.setTitle(HCResourceBundle.getInstance().getString("ep.dialog.licence.title"));
    }
    else if ("EEA".equals(uiType)) {
      this.setTitle(HCResourceBundle.getInstance().getString("eea.dialog.licence.title"));
    } else
    this.setTitle(HCResourceBundle.getInstance().getString("dialog.licence.title"));
    // Because the dialog is modal, showing it blocks the caller until Accept disposes it or
    // Decline ends the process.
    this.setModal(true);
    this.setContentPane(getJContentPane());
  }

  /**
   * This method initializes jContentPane
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJContentPane() {
    // Each getter builds its component on the first call and returns the same instance afterwards;
    // this one starts the whole chain and creates the buttons before the centre panel.
    if (jContentPane == null) {
      jContentPane = new JPanel();
      jContentPane.setLayout(new BorderLayout());
      jContentPane.add(getButtonPanel(), java.awt.BorderLayout.SOUTH);
      jContentPane.add(getCenterPanel(), java.awt.BorderLayout.CENTER);
    }
    return jContentPane;
  }

  /**
   * This method initializes buttonPanel
   *
   * @return javax.swing.JPanel
   */
  private JPanel getButtonPanel() {
    if (buttonPanel == null) {
      buttonPanel = new JPanel();
      buttonPanel.add(getAcceptButton(), null);
      buttonPanel.add(getDeclineButton(), null);
    }
    return buttonPanel;
  }

  /**
   * This method initializes acceptButton
   *
   * @return javax.swing.JButton
   */
  private JButton getAcceptButton() {
    if (acceptButton == null) {
      acceptButton = new JButton();
      acceptButton.setText(HCResourceBundle.getInstance().getString("dialog.licence.accept"));
      acceptButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // showCheckBox is read only at click time, when getCenterPanel has already created it;
          // the value is stored as the string "true" or "false".
          Starter.HCProperty.put("Always accept", new Boolean(showCheckBox.isSelected()).toString());
          Starter.saveProperty();

          dispose();
        }
      });
    }
    return acceptButton;
  }

  /**
   * This method initializes declineButton
   *
   * @return javax.swing.JButton
   */
  private JButton getDeclineButton() {
    if (declineButton == null) {
      declineButton = new JButton();
      declineButton.setText(HCResourceBundle.getInstance().getString("dialog.licence.decline"));
      declineButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // Disposing and then calling System.exit(0) ends the JVM, so no code after the modal
          // dialog runs.
          dispose();
          System.exit(0);
        }
      });
    }
    return declineButton;
  }

  /**
   * This method initializes centerPanel
   *
   * @return javax.swing.JPanel
   */
  private JPanel getCenterPanel() {
    if (centerPanel == null) {
      centerPanel = new JPanel();
      centerPanel.setLayout(new BorderLayout());
      centerPanel.add(getShowCheckBox(), java.awt.BorderLayout.SOUTH);
      centerPanel.add(getLicencePanel(), java.awt.BorderLayout.CENTER);
    }
    return centerPanel;
  }

  /**
   * This method initializes showCheckBox
   *
   * @return javax.swing.JCheckBox
   */
  private JCheckBox getShowCheckBox() {
    if (showCheckBox == null) {
      showCheckBox = new JCheckBox();
      showCheckBox.setBorder(new EmptyBorder(5,5,5,0));
      showCheckBox.setText(HCResourceBundle.getInstance().getString("dialog.licence.showCheckBox"));
    }
    return showCheckBox;
  }

  /**
   * This method initializes licencePanel
   *
   * @return javax.swing.JPanel
   */
  private JPanel getLicencePanel() {
    if (licencePanel == null) {
      licencePanel = new JPanel();
      licencePanel.setLayout(new BorderLayout());
      // The outer 5-pixel empty border keeps the one-pixel dark line away from the dialog edge,
      // and the marginer panel adds another 5 pixels inside the line.
      licencePanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(5,5,5,5), javax.swing.BorderFactory.createLineBorder(SystemColor.controlDkShadow, 1)));
      licencePanel.add(getMarginerPanel(), java.awt.BorderLayout.CENTER);
    }
    return licencePanel;
  }

  /**
   * This method initializes marginerPanel
   *
   * @return javax.swing.JPanel
   */
  private JPanel getMarginerPanel() {
    if (marginerPanel == null) {
      marginerPanel = new JPanel();
      marginerPanel.setLayout(new BorderLayout());
      marginerPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5,5,5,5));
      marginerPanel.add(getLicenceScrollPane(), java.awt.BorderLayout.CENTER);
    }
    return marginerPanel;
  }

  /**
   * This method initializes licenceScrollPane
   *
   * @return javax.swing.JScrollPane
   */
  private JScrollPane getLicenceScrollPane() {
    if (licenceScrollPane == null) {
      licenceScrollPane = new JScrollPane();
      licenceScrollPane.setViewportView(getLicenceEditorPane());
    }
    return licenceScrollPane;
  }

  /**
   * This method initializes licenceEditorPane
   *
   * @return javax.swing.JEditorPane
   */
  private JEditorPane getLicenceEditorPane() {
    if (licenceEditorPane == null) {
      licenceEditorPane = new JEditorPane();

      // Resource names have no leading slash, so they resolve relative to this class's package. A
      // missing file makes getResource return null, which setPage rejects with an exception, so
      // each catch covers both missing and unreadable pages: it logs the URL, shows an error box
      // and exits with -1.
      if (uiType.equals("espon")) {
        try {
          licenceEditorPane.setPage(HCLicenceDialog.class.getResource("licenceEspon.html"));
        }
        catch (Exception e) {

          _log.debug(HCLicenceDialog.class.getResource("licenceEspon.html"));
          e.printStackTrace();

          JOptionPane.showMessageDialog(this,
                                        HCResourceBundle.getInstance().getString("espon.message.licence.missing"),
                                        HCResourceBundle.getInstance().getString("espon.title.message.licence.missing"),
                                        JOptionPane.ERROR_MESSAGE);

          System.exit( -1);
        }
      }

      else if (uiType.equals("EP")) {
        // This branch has its own file, licenceEP.html, and its own message keys.
        try {
          licenceEditorPane.setPage(HCLicenceDialog.class.getResource("licenceEP.html"));
        }
        catch (Exception e) {
          _log.debug(HCLicenceDialog.class.getResource("licenceEP.html"));
          e.printStackTrace();

          JOptionPane.showMessageDialog(this,
                                        HCResourceBundle.getInstance().getString("ep.message.licence.missing"),
                                        HCResourceBundle.getInstance().getString("ep.title.message.licence.missing"),
                                        JOptionPane.ERROR_MESSAGE);

          System.exit( -1);
        }
      }

      else if (uiType.equals("EEA")) {
          // This branch loads the same licence.html with the same message keys as the generic
          // branch below.
          try {
              licenceEditorPane.setPage(HCLicenceDialog.class.getResource("licence.html"));
            }
            catch (Exception e) {
              _log.debug(HCLicenceDialog.class.getResource("licence.html"));
              e.printStackTrace();

              JOptionPane.showMessageDialog(this,
                                            HCResourceBundle.getInstance().getString("message.licence.missing"),
                                            HCResourceBundle.getInstance().getString("title.message.licence.missing"),
                                            JOptionPane.ERROR_MESSAGE);

              System.exit( -1);
            }
      }

      else {
        try {
          licenceEditorPane.setPage(HCLicenceDialog.class.getResource("licence.html"));
        }
        catch (Exception e) {
          _log.debug(HCLicenceDialog.class.getResource("licence.html"));
          e.printStackTrace();

          JOptionPane.showMessageDialog(this,
                                        HCResourceBundle.getInstance().getString("message.licence.missing"),
                                        HCResourceBundle.getInstance().getString("title.message.licence.missing"),
                                        JOptionPane.ERROR_MESSAGE);

          System.exit( -1);
        }
      }

    }
    return licenceEditorPane;
  }

}
