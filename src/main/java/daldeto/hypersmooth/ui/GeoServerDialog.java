/*
 * Shows a modal, borderless dialog for editing the spatial SOAP server connection: the server URL,
 * whether SSL is used, and the keystore path and password. Field values are read from the
 * HSSettings singleton when the components are first built, and are written back only when OK is
 * pressed, which then dispatches global events through the shared Dispatcher and disposes the
 * dialog. changeStateButton gates the buttons: Test needs the required fields filled, and OK also
 * needs a successful checkConnectivity run. Defaults can be reloaded from a properties file, and
 * the keystore is picked with a file chooser.
 */
package daldeto.hypersmooth.ui;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.ui.UIToolkit;
import daldeto.hyperatlas.ui.components.HCFileNameFilter;
import daldeto.hypersmooth.config.HSResourceBundle;
import daldeto.hypersmooth.config.HSSettings;
import daldeto.hypersmooth.event.HSGlobalEvent;
import daldeto.hypersmooth.io.HypersmoothServiceImpl;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * The dialog is its own ActionListener for OK, Cancel, Test, Default values and both radio
 * buttons; actionPerformed tells them apart by comparing the event source with these fields.
 */
public class GeoServerDialog extends JDialog implements ActionListener {

    private JPanel                  jContentPane          = null;
    private JPanel                  titlePanel            = null;
    private JPanel                  buttonsPanel          = null;
    private JButton                 okButton              = null;
    private JButton                 cancelButton          = null;
    private JButton                 testButton            = null;
    private JButton                 defaultValuesButton   = null;
    private JPanel                  mainPanel             = null;
    private JLabel                  welcomeLabel          = null;
    private JLabel                  serverUrlLabel        = null;
    private JLabel                  isSSLLabel            = null;
    private JLabel                  keystorePathLabel     = null;
    private JLabel                  keystorePasswdLabel   = null;
    private JLabel                  dotsLabel1            = null;
    private JLabel                  dotsLabel2            = null;
    private JLabel                  dotsLabel3            = null;
    private JLabel                  dotsLabel4            = null;
    private JButton                 browseButton          = null;
    /**
     * Set only by checkConnectivity, to the result of the last test. Later edits do not reset it,
     * so after a passing test OK stays enabled as long as the required fields remain filled.
     */
    private boolean                 settingsTested        = false;

    private JTextField              serverUrlField        = null;
    /**
     * The two radios are not put in a ButtonGroup, so the radio handlers and restoreDefaultValues
     * keep exactly one selected by setting both.
     */
    private JRadioButton            isSSLRadio            = null;
    private JRadioButton            noSSLRadio            = null;
    private JTextField              keystorePathTextField = null;
    private JPasswordField          keystorePasswdTextField = null;
    private JLabel                  titleLabel            = null;
    /**
    * the jks file
    */
    private String jksFile;
    /**
     * One shared dispatcher, used by OK and Cancel to publish their events.
     */
    private Dispatcher eventDispatcher = Dispatcher.getInstance();
    public static int APPROVE_OPTION = 1;
    public static int CANCEL_OPTION = 0;
	private JPanel centerPanel = null;
	protected HSResourceBundle _msg;
	// LOG4J
	static Logger _log = HCLoggerFactory.getInstance().getLogger(GeoServerDialog.class.getName());

	public GeoServerDialog() {
        super();
        // initialize has already fixed the size, so centering works on the final dimensions.
        initialize();
        UIToolkit.centerComponent(this);
    }
    
    private void initialize() {
    	_msg = HSSettings.getInstance().getResourceBundle();
        this.setSize(507, 341);
        this.setModal(true);
        this.setResizable(false);
        // The dialog has no title bar and ignores the window close request, so it can only be left
        // through OK or Cancel, and both of them dispose it.
        this.setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
        this.setUndecorated(true);
        this.setContentPane(getJContentPane());
        
        // Enter presses OK, but only while changeStateButton has it enabled.
        getRootPane().setDefaultButton(getOkButton());
        // This must run after the content pane is built, because it reads the URL field, the
        // radios, both keystore fields, and the OK and Test buttons, all of which getJContentPane
        // creates.
        changeStateButton();
    	        
    }
    
    private JPanel getJContentPane() {
    	if (jContentPane == null) {
    		jContentPane = new JPanel();
    		jContentPane.setLayout(new BorderLayout());
    		// Like the other getX methods, this creates its component on the first call and
    		// returns the cached field afterwards.
    		jContentPane.add(getCenterPanel(),BorderLayout.CENTER);
    	}
    	return jContentPane;
    }
	
	private JPanel getTitlePanel() {
		if(titlePanel == null) {
			titleLabel = new JLabel();
			// The top banner holds a single icon loaded from a classpath resource and has no text.
			titleLabel.setIcon(new ImageIcon(getClass().getResource("/icons/HyperSmooth/HyperSmooth.png")));			titlePanel = new JPanel();			titlePanel.add(titleLabel, null);
		}
		return titlePanel;
	}
	
	private JPanel getButtonsPanel() {
		if(buttonsPanel == null) {
			// Buttons appear left to right as OK, Test, Default values, Cancel.
			buttonsPanel = new JPanel();			buttonsPanel.add(getOkButton(), null);
			buttonsPanel.add(getTestButton(), null);
			buttonsPanel.add(getDefaultValuesButton(), null);
			buttonsPanel.add(getCancelButton(), null);		}
		return buttonsPanel;
	}
	
	private JButton getOkButton() {
		if(okButton == null) {
			okButton = new JButton();
			okButton.setText(_msg.getString("dialog.button.ok"));
			// OK starts disabled; changeStateButton alone decides when it becomes usable.
			okButton.setEnabled(false);
			okButton.addActionListener(this);		}
		return okButton;
	}
	
	private JButton getCancelButton() {
		if(cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(_msg.getString("dialog.button.cancel"));
			cancelButton.addActionListener(this);		}
		return cancelButton;
	}
	
	private JPanel getMainPanel() {
		HSSettings.getInstance().getResourceBundle();
		if(mainPanel == null) {
			// Grid layout: row 0 holds the welcome text across three columns. Rows 1 and 3 to 5
			// each pair a label in column 0 with its input in column 2, namely the URL, the SSL
			// radios, the keystore path and the password. Column 3 holds the browse button beside
			// the path.
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;			gridBagConstraints1.gridy = 1;			gridBagConstraints1.weightx = 0.0D;
			gridBagConstraints1.gridwidth = 1;
			gridBagConstraints1.gridx = 2;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.gridy = 3;
			gridBagConstraints2.weightx = 0.0D;
			gridBagConstraints2.gridwidth = 1;
			gridBagConstraints2.insets = new java.awt.Insets(5,0,0,0);
			gridBagConstraints2.gridx = 2;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridy = 4;
			gridBagConstraints5.weightx = 0.0D;
			gridBagConstraints5.gridwidth = 1;
			gridBagConstraints5.gridx = 2;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.gridy = 5;
			gridBagConstraints6.weightx = 0.0D;
			gridBagConstraints6.gridwidth = 1;
			gridBagConstraints6.gridx = 2;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints9.gridy = 4;
			gridBagConstraints9.weightx = 0.0D;
			gridBagConstraints9.gridwidth = 1;
			gridBagConstraints9.gridx = 3;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();			gridBagConstraints12.gridx = 0;			gridBagConstraints12.insets = new java.awt.Insets(5,0,0,0);			gridBagConstraints12.anchor = GridBagConstraints.WEST;			gridBagConstraints12.gridy = 3;			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.gridx = 0;
			gridBagConstraints15.insets = new java.awt.Insets(5,0,0,0);
			gridBagConstraints15.anchor = GridBagConstraints.WEST;
			gridBagConstraints15.gridy = 4;
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.gridx = 0;
			gridBagConstraints17.insets = new java.awt.Insets(5,0,0,0);
			gridBagConstraints17.anchor = GridBagConstraints.WEST;
			gridBagConstraints17.gridy = 5;
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.gridx = 0;			gridBagConstraints19.anchor = GridBagConstraints.WEST;			gridBagConstraints19.insets = new java.awt.Insets(5,0,0,0);			gridBagConstraints19.gridy = 2;			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();			gridBagConstraints21.gridx = 0;			gridBagConstraints21.anchor = GridBagConstraints.WEST;			gridBagConstraints21.gridy = 1;
			GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
			gridBagConstraints24.gridx = 0;
			gridBagConstraints24.gridwidth = 3;
			gridBagConstraints24.anchor = GridBagConstraints.WEST;
			gridBagConstraints24.gridy = 0;
			welcomeLabel = new JLabel();			welcomeLabel.setText(_msg.getString("dialog.serversettings.welcome"));			serverUrlLabel = new JLabel();
			serverUrlLabel.setText(_msg.getString("dialog.serversettings.serverurl"));
			isSSLLabel = new JLabel();
			isSSLLabel.setText(_msg.getString("dialog.serversettings.isSSLActivated"));
			keystorePathLabel = new JLabel();
			keystorePathLabel.setText(_msg.getString("dialog.serversettings.ssl.keystorepath"));
			keystorePasswdLabel = new JLabel();
			keystorePasswdLabel.setText(_msg.getString("dialog.serversettings.ssl.keystorepassword"));
			mainPanel = new JPanel();			mainPanel.setLayout(new GridBagLayout());			mainPanel.add(welcomeLabel, gridBagConstraints24);
			mainPanel.add(serverUrlLabel, gridBagConstraints21);
			mainPanel.add(isSSLLabel, gridBagConstraints12);
			mainPanel.add(keystorePathLabel, gridBagConstraints15);
			mainPanel.add(keystorePasswdLabel, gridBagConstraints17);
			mainPanel.add(getServerUrlField(), gridBagConstraints1);
			// The radio panel has to be added before the browse button and the password field,
			// because getBrowseButton and getKeystorePasswdTextField read noSSLRadio.
			mainPanel.add(getIsSSLButtonGroup(), gridBagConstraints2);
			mainPanel.add(getKeystorePathTextField(), gridBagConstraints5);
			mainPanel.add(getBrowseButton(), gridBagConstraints9);			mainPanel.add(getKeystorePasswdTextField(), gridBagConstraints6);		}
		return mainPanel;
	}
	
	private JTextField getKeystorePathTextField() {
		if(keystorePathTextField == null) {			
			keystorePathTextField = new JTextField();
			try {
				// If reading or setting the configured path throws, a warning naming that path is
				// shown and the field is left empty.
				keystorePathTextField.setText(HSSettings.getInstance().getSpatialSSLKeystorePath()); 
			} catch (Exception e){
				Object[] args = new Object[1];
				args[0] = HSSettings.getInstance().getSpatialSSLKeystorePath();
				JOptionPane.showMessageDialog(this, _msg.format("dialog.serversettings.message.incorrect.file",args),_msg.getString("dialog.serversettings.title"), JOptionPane.WARNING_MESSAGE);
			}
			// The field is read-only; the path changes only through the browse chooser or
			// restoreDefaultValues, and both unlock it around setText.
			keystorePathTextField.setEditable(false);
		}
		return keystorePathTextField;
	}

	private JTextField getKeystorePasswdTextField() {
		if(keystorePasswdTextField == null) {			
			keystorePasswdTextField = new JPasswordField(); 
			keystorePasswdTextField.setText(HSSettings.getInstance().getSpatialSSLKeystorePasswd());
			// Each key release re-checks the buttons, because an empty password makes the SSL
			// settings incomplete.
			keystorePasswdTextField.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent evt) {
					changeStateButton();
				}
			});
		}
		// This runs on every call, not just the first: when no SSL is selected, the password
		// cannot be typed in.
		if (noSSLRadio.isSelected()){
			keystorePasswdTextField.setEditable(false);
		}
		return keystorePasswdTextField;
	}

	private JButton getBrowseButton() {
		if (browseButton == null){
			browseButton = new JButton();
			browseButton.setText(_msg.getString("dialog.serversettings.browse"));
			browseButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					browseButtonActionPerformed(evt);
				}
			});
		}
		// Like the password field, browsing is disabled while no SSL is selected; the radio
		// handlers toggle it later.
		if (noSSLRadio.isSelected()){
			browseButton.setEnabled(false);
		}
		return browseButton;
	}

	private JPanel getIsSSLButtonGroup() {
		// Unlike the other getters, this builds new radios on every call and replaces both fields.
		// It is reached only from the first run of getMainPanel.
		JPanel radioPanel = new JPanel(new GridLayout(0, 1));
		isSSLRadio = new JRadioButton(_msg.getString("dialog.serversettings.radio.ssl"));
		isSSLRadio.setMnemonic(KeyEvent.VK_Y); 
	    isSSLRadio.setActionCommand("YesSSL"); 
	    // Both radios start from the same isSSLactivated value, so exactly one of them begins
	    // selected.
	    isSSLRadio.setSelected(HSSettings.getInstance().isSSLactivated());
	    
	    noSSLRadio = new JRadioButton(_msg.getString("dialog.serversettings.radio.nossl"));
	    noSSLRadio.setMnemonic(KeyEvent.VK_N); 
	    noSSLRadio.setActionCommand("NoSSL");
	    noSSLRadio.setSelected(!HSSettings.getInstance().isSSLactivated());

	    // The anonymous listener handles selection and control state. The dialog is also
	    // registered as a listener, but actionPerformed matches no radio source, so it does
	    // nothing for them.
	    isSSLRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				withSSLButtonActionPerformed(evt);
				changeStateButton();
			}
		});
	    isSSLRadio.addActionListener(this);
	    noSSLRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				noSSLButtonActionPerformed(evt);
				changeStateButton();
			}
		});
	    noSSLRadio.addActionListener(this);
	    
	    radioPanel.add(isSSLRadio);
	    radioPanel.add(noSSLRadio);

   		return radioPanel;
	}
	
	/**
	 * Clears the SSL radio by hand, since no ButtonGroup does it, and locks browsing and the
	 * password. restoreDefaultValues calls it with a null event, which is safe because evt is
	 * never read.
	 */
	private void noSSLButtonActionPerformed(java.awt.event.ActionEvent evt) {
	    	noSSLRadio.setSelected(true);
	    	isSSLRadio.setSelected(false);
	    	browseButton.setEnabled(false);
	    	keystorePasswdTextField.setEditable(false);
	    }
	/**
	 * The mirror of noSSLButtonActionPerformed: it selects SSL and unlocks browsing and password
	 * entry. It is also called with null from restoreDefaultValues.
	 */
	private void withSSLButtonActionPerformed(java.awt.event.ActionEvent evt) {
		isSSLRadio.setSelected(true);
		noSSLRadio.setSelected(false);
		browseButton.setEnabled(true);
		keystorePasswdTextField.setEditable(true);
    }

	private JTextField getServerUrlField() {
		if(serverUrlField == null) {
			serverUrlField = new JTextField();
			// The URL is read from settings only once, when the field is first built.
			String soapServerUrl = HSSettings.getInstance().getSpatialSoapserverUrl();
			serverUrlField.setText(soapServerUrl);
			serverUrlField.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent evt) {
					changeStateButton();
				}
			});
		}
		return serverUrlField;
	}

	public void actionPerformed(ActionEvent event) {
    // Only this branch writes the dialog's values to HSSettings. Cancel discards edits, although a
    // Test run has already stored the server-alive flag.
    if ( event.getSource() == okButton ){
    	HSSettings.getInstance().setSpatialSoapserverUrl(serverUrlField.getText());
    	HSSettings.getInstance().setSpatialSSLKeystorePasswd(keystorePasswdTextField.getText());
    	HSSettings.getInstance().setSpatialSSLKeystorePath(keystorePathTextField.getText());
    	HSSettings.getInstance().setSSLactivated(isSSLRadio.isSelected());
    	// OK sends event 30011 and then 30012; Cancel sends only 30012.
    	eventDispatcher.dispatchEvent(new HSGlobalEvent(30011));
    	eventDispatcher.dispatchEvent(new HSGlobalEvent(30012));
    	this.dispose();
    } else if(event.getSource() == testButton){
    	checkConnectivity();
    } else if(event.getSource() == defaultValuesButton){
    	restoreDefaultValues();
    } else if(event.getSource() == cancelButton){
    	eventDispatcher.dispatchEvent(new HSGlobalEvent(30012));
    	this.dispose();
    }
    
}

	/**
	 * Test is enabled once the required fields are filled, and OK also needs settingsTested. With
	 * no SSL only the URL is required; with SSL the URL, the keystore path and a non-empty
	 * password are all needed. For example, SSL with a URL and path but an empty password disables
	 * both buttons, and adding one password character enables Test, plus OK if a test already
	 * passed.
	 */
	private void changeStateButton() {
		if (!serverUrlField.getText().equals("") && noSSLRadio.isSelected()) {
			if (settingsTested){
				okButton.setEnabled(true);
			} else {
				okButton.setEnabled(false);
			}
			testButton.setEnabled(true);
		} else if (!serverUrlField.getText().equals("") && !noSSLRadio.isSelected()
				&& !keystorePathTextField.getText().equals("") && keystorePasswdTextField.getPassword().length != 0) {
			if (settingsTested){
				okButton.setEnabled(true);
			} else {
				okButton.setEnabled(false);
			}
			testButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
			testButton.setEnabled(false);
		}
	}
	/**
	 * Re-registers OK as the default button every time the dialog is shown or hidden.
	 */
	public void setVisible(boolean b){
		getRootPane().setDefaultButton(okButton);
		super.setVisible(b);
	}
	private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {
		File f;
		// Only .jks files are offered, because the accept-all filter is removed, but directories
		// can also be selected.
		JFileChooser saveImageDialog = new JFileChooser();
		saveImageDialog.setDialogType(JFileChooser.SAVE_DIALOG);
		saveImageDialog.setDialogTitle(HCResourceBundle.getInstance().getString("dialog.serversettings.title"));
		saveImageDialog.setAcceptAllFileFilterUsed(false);
		saveImageDialog.addChoosableFileFilter(new HCFileNameFilter("jks", "jks"));
		saveImageDialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		int action = saveImageDialog.showOpenDialog(this);
		// If the chooser is cancelled, the path field and the button state are left unchanged.
		if (action == JFileChooser.APPROVE_OPTION) {
			try {
				// The canonical path resolves relative parts and links; if that throws
				// IOException, the error is logged and the field is not changed.
				jksFile = saveImageDialog.getSelectedFile().getCanonicalPath();
				
				f = new File(jksFile);
				// A chosen file that does not exist is reported in an error box and not stored.
				if (!f.exists()) {
					JOptionPane.showMessageDialog(this, "Create project error",
							_msg.getString("message.createProject.mifmid"), JOptionPane.ERROR_MESSAGE);
				} else {
					keystorePathTextField.setEditable(true);
					keystorePathTextField.setText(jksFile);
			        keystorePathTextField.setEditable(false);
					// A new path can complete the SSL requirements, so the buttons are
					// re-evaluated.
					changeStateButton();
					_log.debug("want to parse this mif mid file "+jksFile);
					
					
				} 
			} catch (IOException ioe) {
				_log.error(ioe);
			}
		}
	}
	/**
	 * Reloads the four fields from the properties file in the working directory. It does not write
	 * HSSettings or touch settingsTested, so a successful earlier test still counts.
	 */
	private void restoreDefaultValues() {
		FileInputStream in;
	Properties propertiesHS = new Properties(); 
	Object[] args = new Object[1];
	// The message argument is the keystore path currently in settings, read before loading, so
	// every warning below names that path rather than the properties file.
	args[0] = HSSettings.getInstance().getSpatialSSLKeystorePath();

		try {
			in = new FileInputStream("HyperSmooth.property");
		 	// The properties are read from the file name opened just above, relative to the
		 	// working directory.
		 	propertiesHS.load(in); 
		 	in.close();
		 	// The URL is taken from the SoapServerURL key.
		 	serverUrlField.setText(propertiesHS.getProperty("SoapServerURL"));
			// Any value other than "true" (ignoring case) selects no SSL. The browse and password
			// enablement follows the choice, as when the radio is clicked.
			if(propertiesHS.getProperty("SSLActivated").equalsIgnoreCase("true")){
				withSSLButtonActionPerformed(null);
			} else {
				noSSLButtonActionPerformed(null);
			}
			// The path field is unlocked only long enough to set the SSLKeyStore value, then
			// locked again.
			keystorePathTextField.setEditable(true);
			try {
			keystorePathTextField.setText(propertiesHS.getProperty("SSLKeyStore"));
			} catch(Exception e){
				
				JOptionPane.showMessageDialog(this, _msg.format("dialog.serversettings.message.incorrect.file",args),_msg.getString("dialog.serversettings.title"), JOptionPane.WARNING_MESSAGE);
			}
			keystorePathTextField.setEditable(false);
		    // The password comes from SSLKeyStorePasswd; the field's editability was already set
		    // by the radio handler above.
		    keystorePasswdTextField.setText(propertiesHS.getProperty("SSLKeyStorePasswd"));
		} catch (FileNotFoundException fnfe){
			
			// A missing properties file gives the incorrect-file warning; other read failures give
			// the io variant below. In both cases the fields keep whatever was set before the
			// failure.
			JOptionPane.showMessageDialog(this, _msg.format("dialog.serversettings.message.incorrect.file",args),_msg.getString("dialog.serversettings.title"), JOptionPane.WARNING_MESSAGE);
		} catch(IOException ioe) {
			
			JOptionPane.showMessageDialog(this, _msg.format("dialog.serversettings.message.incorrect.file.io",args),_msg.getString("dialog.serversettings.title"), JOptionPane.WARNING_MESSAGE);
		}
		// This runs on success and on failure alike, so the buttons always match the fields as
		// they now are.
		changeStateButton();
	}

	/**
	 * Tests the server using the unsaved field values, shows the result with the host name, and
	 * stores it both in HSSettings and in settingsTested.
	 */
	private void checkConnectivity() {
		try {
			// The field values are passed as typed, so a connection can be tested before anything
			// is saved.
			boolean isServerAlive = HypersmoothServiceImpl.getInstance().isServerAlive(serverUrlField.getText(),isSSLRadio.isSelected(), keystorePathTextField.getText(), keystorePasswdTextField.getText());
			Object[] args = new Object[1];
			String urlServer = serverUrlField.getText();
			// strip the protocol and the port to keep only the host name
			if (urlServer.contains("http://")) urlServer = urlServer.substring(7);
			else if (urlServer.contains("https://")) urlServer = urlServer.substring(8);
			// A URL with no colon after the protocol has no port to strip.
			int delimiter = urlServer.indexOf(":");
			if (delimiter != -1)
				urlServer = urlServer.substring(0, delimiter);
			args[0] = urlServer;
			if (isServerAlive) {
				JOptionPane.showMessageDialog(this, _msg.format("dialog.serversettings.message.server.ok",args),_msg.getString("dialog.serversettings.title"), JOptionPane.WARNING_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(this, _msg.format("dialog.serversettings.message.server.nok",args),_msg.getString("dialog.serversettings.title"), JOptionPane.ERROR_MESSAGE);
			}
			// The server-alive flag is stored globally at once, even if the dialog is later
			// cancelled.
			HSSettings.getInstance().setServerAlive(isServerAlive);
			// A failed test clears the flag, so OK is disabled again by the next line.
			settingsTested = isServerAlive;
			changeStateButton();

		} catch (Exception e) {
			// Any exception, whether from the service call or from parsing the URL, shows the
			// syntax error message and leaves settingsTested and the buttons unchanged.
			JOptionPane.showMessageDialog(this, _msg.getString("dialog.serversettings.message.server.syntax"),_msg.getString("dialog.serversettings.title"), JOptionPane.ERROR_MESSAGE);
		}
		
	}

	/**
	 * This method initializes centerPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getCenterPanel() {
		// The banner goes at the top, the buttons at the bottom and the form in the centre, inside
		// a raised bevel border, which stands in for the frame the undecorated dialog lacks.
		if (centerPanel == null) {
			centerPanel = new JPanel();
			centerPanel.setLayout(new BorderLayout());
			centerPanel.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
			centerPanel.add(getTitlePanel(),BorderLayout.NORTH);
			centerPanel.add(getButtonsPanel(),BorderLayout.SOUTH);
			centerPanel.add(getMainPanel(),BorderLayout.CENTER);
		}
		return centerPanel;
	}

	/**
	 * This method initializes defaultValuesButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	public JButton getDefaultValuesButton() {
		// Like OK and Test, this button routes through actionPerformed, which then calls
		// restoreDefaultValues.
		if (defaultValuesButton == null) {
			defaultValuesButton = new JButton();
			defaultValuesButton.setText(_msg.getString("dialog.button.defaultvalues"));
			defaultValuesButton.addActionListener(this);		
		}
		return defaultValuesButton;
	}

	/**
	 * @param defaultValuesButton the defaultValuesButton to set
	 */
	public void setDefaultValuesButton(JButton defaultValuesButton) {
		// This only stores the reference. It does not add the button to the panel or attach a
		// listener, and actionPerformed compares event sources against this field.
		this.defaultValuesButton = defaultValuesButton;
	}

	/**
	 * This method initializes testButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getTestButton() {
		// Test starts disabled until changeStateButton finds the required fields filled.
		if (testButton == null) {
			testButton = new JButton();
			testButton.setText(_msg.getString("dialog.button.test"));
			testButton.setEnabled(false);
			testButton.addActionListener(this);		}
		return testButton;
	}

	/**
	 * @param testButton the testButton to set
	 */
	public void setTestButton(JButton testButton) {
		// This only stores the reference. changeStateButton and actionPerformed then act on the
		// stored button, not on the one shown in buttonsPanel, unless they are the same instance.
		this.testButton = testButton;
	}

}
