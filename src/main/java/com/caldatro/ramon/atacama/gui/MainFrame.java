package com.caldatro.ramon.atacama.gui;

import com.caldatro.ramon.atacama.config.Config;
import com.caldatro.ramon.atacama.file.FileManager;
import com.caldatro.ramon.atacama.log.Logger;
import com.caldatro.ramon.atacama.system.AtacamaException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

/**
 * This class is responsible for the initial and main GUI component in the Atacama system. After initialization
 * this class will display either the gallery generation panel or one of editor panels (photo or album).
 *
 */
public class MainFrame
    extends Frame
    implements ActionListener, WindowListener {

    /**
     * Static, and assigned in the constructor before init uses them.
     */
    private static Controller theController = null;
    private static Config theConfig = null;
    private static Logger theLogger = null;
    private static FileManager theFileManager = null;

    private TextArea logArea = null;
    private Label statusValueLabel = null;
    private Panel currentPanel = null;

    private EditPhotoPanel editPhotoPanel = null;
    private EditAlbumPanel editAlbumPanel = null;
    private GenerateGalleryPanel generateGalleryPanel = null;

    /**
     * Constructor. Initializes the singletons used by this frame and then the GUI components through the init
     * method.
     */
    public MainFrame() {
        // Initialize main frame
        super("Atacama");

        // Initialize singletons used in this class
        theController = Controller.getInstance();
        // The controller is given this frame before init runs. init reaches the controller through
        // locateMaximized, and the gallery panel calls repaintMainFrame.
        theController.setMainFrame(this);
        this.addWindowListener(this);
        theConfig = Config.getInstance();
        theFileManager = FileManager.getInstance();
        theLogger = Logger.getInstance();

        // Initialize and set GUI log component
        logArea = new TextArea();
        // The logger is given the text area before any panel is built, so the GUI log component is
        // in place when the panels are created.
        theLogger.setGuiLogComponent(logArea);

        // Init rest of GUI elements
        init();
    }

    /**
     * Entry GUI system point.
     * @param args takes no arguments
     */
    public static void main(String[] args) {
        try {
            new MainFrame().setEnabled(false);
            new SplashWindow();
        } catch (RuntimeException runExc) {
            // Before the frame has set up the logger there is nothing to log to.
            if (theLogger == null) {
                throw runExc;
            }
            theLogger.logError(
                    "A runtime excpetion occured.",
                    runExc);
        }
    }


    /**
     * Initialize GUI components for this frame.
     */
    public void init() {

        // Set size to maximized
        theController.locateMaximized(this);

        // This frame's background shall be lightGray.
        this.setBackground(Color.lightGray);
        this.setLayout(new BorderLayout());

        // Menu bar, status and content panels initialized
        this.setMenuBar(initMenuBar());
        initStatusPanel();
        initGenerateGalleryPanel();

        // Show main window
        this.show();
    }

    private MenuBar initMenuBar() {

        // Menu handling
        Menu actionMenu = new Menu("Actions");
        actionMenu.setFont(new Font("Arial", Font.BOLD, 12));
        // A listener on a Menu receives the actions of its items. actionPerformed matches the item
        // labels exactly and case-sensitively, unlike the gallery panel's buttons.
        actionMenu.addActionListener(this);
        actionMenu.add(new MenuItem(Actions.MENU_EDIT_PHOTO_DESCRIPTORS, new MenuShortcut(
                KeyEvent.VK_1)));
        actionMenu.add(new MenuItem(Actions.MENU_EDIT_ALBUM_DESCRIPTOR, new MenuShortcut(
                KeyEvent.VK_2)));
        actionMenu.add(new MenuItem(Actions.MENU_GENERATE_GALLERY, new MenuShortcut(
                KeyEvent.VK_3)));
        actionMenu.addSeparator();
        actionMenu.add(new MenuItem(Actions.MENU_EXIT));

        Menu optionsMenu = new Menu("Options");
        optionsMenu.setFont(new Font("Arial", Font.BOLD, 12));
        optionsMenu.addActionListener(this);
        optionsMenu.add(new MenuItem(Actions.MENU_SAVE_OPTIONS));
        optionsMenu.add(new MenuItem(Actions.MENU_VIEW_LOG));

        Menu helpMenu = new Menu("Help");
        helpMenu.setFont(new Font("Arial", Font.BOLD, 12));
        helpMenu.addActionListener(this);
        helpMenu.add(new MenuItem(Actions.MENU_MANUAL));
        helpMenu.add(new MenuItem(Actions.MENU_VIEW_JAVADOC));
        helpMenu.add(new MenuItem(Actions.MENU_ABOUT));

        MenuBar menuBar = new MenuBar();
        menuBar.add(actionMenu);
        menuBar.add(optionsMenu);
        menuBar.add(helpMenu);

        return menuBar;
    }

    public void initStatusPanel() {

        // Status bar
        Panel statusPanel = new Panel();
        statusPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        Label statusLabel = new Label("Status:");
        statusLabel.setFont(new Font("Arial", Font.BOLD, 12));

        statusValueLabel = new Label(theController.getSizedString("Ready", 100));
        statusValueLabel.setFont(new Font("Arial", Font.PLAIN, 12));

        statusPanel.add(statusLabel);
        statusPanel.add(statusValueLabel);

        this.add(statusPanel, BorderLayout.SOUTH);
    }

    public TextArea getLogArea() {
        return logArea;
    }

    public void clearLog() {
        logArea.setText("");
    }

    /**
     *  Initialization of the EditPhotoPanel class responsible for listing photos and their corresponding
     *  text descriptors
     */
    private void initEditPhotoPanel() {
        setTitle("Atacama - Edit Photo Descriptors");
        theController.setStatus("Please wait while initializing photo descriptor window...");

        boolean needsInitializing = false;
        // Created and initialized only on the first visit. Later visits reuse the panel with its
        // current state, and its init runs after it has been added to the frame.
        if (editPhotoPanel == null) {
            editPhotoPanel = new EditPhotoPanel();
            needsInitializing = true;
        }
        // BorderLayout keeps one component per region. The previous content panel is removed
        // before another is placed in CENTER.
        if (currentPanel != null) {
            remove(currentPanel);
        }
        this.add(editPhotoPanel, BorderLayout.CENTER);

        if (needsInitializing) {
            editPhotoPanel.init();
        }
        currentPanel = editPhotoPanel;
        // Clears the wait message set at the top once the panel is in place.
        theController.setStatus("");
        this.show();
    }


    /**
     * Initialization of the EditAlbumPanel class responsible for editing the album text descriptor.
     */
    private void initEditAlbumPanel() {
        setTitle("Atacama - Edit Album Descriptor");

        // Unlike the photo panel, this panel is initialized before it is added, and only once.
        if (editAlbumPanel == null) {
            editAlbumPanel = new EditAlbumPanel();
            editAlbumPanel.init();
        }
        if (currentPanel != null) {
            remove(currentPanel);
        }
        this.add(editAlbumPanel, BorderLayout.CENTER);
        currentPanel = editAlbumPanel;
        this.show();
    }

    /**
     * Initialization of the GenerateGalleryPanel class responsible for the generation of photos and HTML files.
     */
    private void initGenerateGalleryPanel() {
        setTitle("Atacama - Generate Gallery");

        // The panel object is reused, but its init runs on every visit. All fields are re-read
        // from the configuration, so unsaved edits are replaced by the stored values.
        if (generateGalleryPanel == null) {
            generateGalleryPanel = new GenerateGalleryPanel();
        }
        if (currentPanel != null) {
            remove(currentPanel);
        }

        this.add(generateGalleryPanel, BorderLayout.CENTER);
        generateGalleryPanel.init();
        currentPanel = generateGalleryPanel;
        this.show();
    }


    /**
     * Initialize the user manual dialog.
     */
    public void initManualDialog() {

        File manualFile = new File(theConfig.getApplicationDir() +
                theConfig.getString("gui.file.text.manual"));
        String manual = null;
        try {
            manual = theFileManager.readTextFileToString(manualFile);
        } catch (AtacamaException atcExc) {
            new UserDialog(
                    "Failed to display user manual. See log for details.");
            return;
        }

        new UserDialog("User manual", manual,
                Constants.MANUAL_DIALOG_DIMENSION,
                true);
    }

    /**
     * Initialize the about Atacama dialog.
     */
    private void initAboutDialog() {

        File aboutFile = new File(theConfig.getApplicationDir() +
                theConfig.getString("gui.file.text.about"));
        String about = null;
        try {
            about = theFileManager.readTextFileToString(aboutFile);
        } catch (AtacamaException atcExc) {
            new UserDialog(
                    "Failed to display about dialog. See log for details.");
            return;
        }
        new UserDialog("About Atacama", about,
                Constants.ABOUT_DIALOG_DIMENSION,
                false);
    }


    public void setStatus(String status) {
        statusValueLabel.setText(status);
    }


    /**
     * Listener method used by the menu bar GUI element.
     *
     * @param event generated event
     */
    public void actionPerformed(ActionEvent event) {

        String itemText = event.getActionCommand();

        if (itemText.equals(Actions.MENU_GENERATE_GALLERY)) {
            initGenerateGalleryPanel();
        } else if (itemText.equals(Actions.MENU_EDIT_PHOTO_DESCRIPTORS)) {
            initEditPhotoPanel();
        } else if (itemText.equals(Actions.MENU_EDIT_ALBUM_DESCRIPTOR)) {
            initEditAlbumPanel();
        } else if (itemText.equals(Actions.MENU_SAVE_OPTIONS)) {
            // Try to update properties, fails silently if generate panel is not initialized
            if (generateGalleryPanel != null) {
                generateGalleryPanel.updateProperties();
            }
            theController.saveProperties();
        } else if (itemText.equals(Actions.MENU_VIEW_LOG)) {
            LogView.getInstance().openInFrame();
            // We need to repaint this frame and the log will disappeared from the main panel
            theController.repaintMainFrame();
            LogView.getInstance().openInFrame();
        } else if (itemText.equals(Actions.MENU_MANUAL)) {
            initManualDialog();
        } else if (itemText.equals(Actions.MENU_VIEW_JAVADOC)) {
            theController.openJavaDocInDefaultBrowser();
        } else if (itemText.equals(Actions.MENU_ABOUT)) {
            initAboutDialog();
        } else if (itemText.equals(Actions.MENU_EXIT)) {
            // Ends the whole JVM at once. Options not yet saved are not written.
            System.exit(0);
        }
    }

    public void windowClosing(WindowEvent event) {
        // Closing the main window ends the application, including a detached log frame.
        System.exit(0);
    }

     public void windowClosed(WindowEvent event) {
    }

    public void windowDeiconified(WindowEvent event) {
    }

    public void windowIconified(WindowEvent event) {
    }

    public void windowActivated(WindowEvent event) {
    }

    public void windowDeactivated(WindowEvent event) {
    }

    public void windowOpened(WindowEvent event) {
    }

}
