/*
 * Builds the gallery-generation screen, with a three-row path picker at the top, HTML and photo
 * option fields in the centre, and a button row at the bottom. The shared log panel also sits at
 * the bottom when it is not open in its own frame. Every widget is filled from Config when init
 * runs. All button events, including those of the path rows that are given this panel as listener,
 * go to actionPerformed, which matches the action command against Actions constants. Widget values
 * reach Config only through updateProperties, which the save and generate branches call before
 * Controller.saveProperties. init rebuilds the whole panel from Config, so it is re-run whenever
 * the "View gallery" button's enabled state must be recomputed.
 */
package com.caldatro.ramon.atacama.gui;

import com.caldatro.ramon.atacama.config.Config;
import com.caldatro.ramon.atacama.log.Logger;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * This class is used by the main frame to initialize the main panel where the user changes options and generates
 * the HTML and picture files. The following options are supported:
 * <p>
 * HTML OPTIONS
 * Generate HTML
 * Overwrite existing HTML files
 * Number of thumbnails per row in index
 * <p>
 * PHOTO AND THUMBNAIL OPTIONS
 * Generate photos and thumbnails
 * Overwrite existing photo files
 * Album thumbnail max height in pixels
 * Photo thumbnail max height in pixels
 * Photo max height in pixels
 * JPEG quality (between 0.0 - 1.0)
 *
 */
public class GenerateGalleryPanel extends Panel implements ActionListener {

    /**
     * Static and reassigned by every constructor call, so all instances share whatever singletons
     * were fetched last; they must be set before init runs, because init reads Config and calls
     * the controller.
     */
    private static Controller theController = null;
    private static Config theConfig = null;
    private static Logger theLogger = null;

    /**
     * Path labels are fields so actionPerformed can show a newly chosen path in place; the target
     * label is refreshed instead by rebuilding the panel through init.
     */
    private Label photosPathLabel = null;
    private Label albumDescriptorLabel = null;
    private Label targetPathLabel = null;

    /**
     * Kept as fields because updateProperties and the generate branch read the widgets' current
     * state after construction; each init call replaces them with fresh widgets holding the stored
     * Config values.
     */
    private Checkbox htmlGenerateBox = null;
    private Checkbox htmlOverwriteBox = null;
    private TextField photosPerRowField = null;

    private Checkbox photoGenerateBox = null;
    private Checkbox photoOverwriteBox = null;
    private TextField albumThumbField = null;
    private TextField photoThumbField = null;
    private TextField photoField = null;
    private TextField qualityField = null;

    /**
     * Constructor. Visual initialization is done in the init method.
     */
    public GenerateGalleryPanel() {
        theController = Controller.getInstance();
        theConfig = Config.getInstance();
        theLogger = Logger.getInstance();
        init();
    }

    /**
     * Initialize visual components of this panel.
     */
    public void init() {
        // Makes init repeatable: without removeAll, every call would leave the previous north,
        // center and south children in the container alongside the new ones.
        removeAll();
        setLayout(new BorderLayout());
        add(initPathsPanel(), "North");
        add(initOptionsPanel(), "Center");
        add(initButtonsAndLogPanel(), "South");
        // Asks the controller to repaint the main frame so that the rebuilt children become
        // visible after a re-init.
        theController.repaintMainFrame();
    }

    private Panel initButtonsAndLogPanel() {

        // No action command is set, so AWT reports the button label as the command; the same
        // Actions constant therefore serves as both the label and the key that actionPerformed
        // matches.
        Button saveButton = new Button(Actions.GG_BUTTON_SAVE_OPTIONS);
        // All five buttons share this listener. actionPerformed dispatches on the label text.
        saveButton.addActionListener(this);
        saveButton.setFont(new Font("Arial", Font.BOLD, 12));

        Button generateButton = new Button(Actions.GG_BUTTON_GENERATE);
        generateButton.addActionListener(this);
        generateButton.setFont(new Font("Arial", Font.BOLD, 12));

        Button viewButton = new Button(Actions.GG_BUTTON_VIEW_GALLERY);
        viewButton.addActionListener(this);
        viewButton.setFont(new Font("Arial", Font.BOLD, 12));

        Button compareButton = new Button(Actions.GG_BUTTON_COMPARE_FLICKR);
        compareButton.addActionListener(this);
        compareButton.setFont(new Font("Arial", Font.BOLD, 12));

        Button syncButton = new Button(Actions.GG_BUTTON_SYNC_FLICKR);
        syncButton.addActionListener(this);
        syncButton.setFont(new Font("Arial", Font.BOLD, 12));

        // Check if gallery is already generated, if not, disable "View gallery" button
        File galleryIndex = new File(theConfig.getString("common.dir.target.gallery") + theConfig.getString("html.album.index"));
        // The index path is the two Config strings joined with no separator added, e.g. "/out/" +
        // "index.html" gives "/out/index.html"; the button stays enabled only if that exact file
        // exists at the moment init runs.
        if (!galleryIndex.exists()) {
            viewButton.setEnabled(false);
        }

        Panel buttonPanel = new Panel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(saveButton);
        buttonPanel.add(generateButton);
        buttonPanel.add(viewButton);
        buttonPanel.add(compareButton);
        buttonPanel.add(syncButton);
        Panel containerPanel = new Panel(new BorderLayout());
        containerPanel.add(buttonPanel, BorderLayout.CENTER);

        // If log is not in its own frame, add log panel to container
        if (!LogView.logFrameIsOpen()) {
            // LogView hands out one shared Panel, and an AWT component has only one parent, so it
            // is embedded here only while no separate log frame holds it; adding it detaches it
            // from any earlier container.
            containerPanel.add(LogView.getInstance().getPanel(), "South");
        }

        return containerPanel;
    }


    /**
     * Each row is handed this panel together with a distinct Actions constant, and that constant
     * is how actionPerformed tells the three path buttons apart.
     */
    private Panel initPathsPanel() {
        photosPathLabel = new Label(theConfig.getString("common.dir.source.photos"));
        FileSelectionPanel photosPanel = new FileSelectionPanel("Photos directory:  ", photosPathLabel,
                Actions.COMMON_BUTTON_CHANGE_PHOTO_DIR, this);

        albumDescriptorLabel = new Label(theConfig.getString("descriptor.file.text.album"));
        FileSelectionPanel albumPanel = new FileSelectionPanel("Album descriptor:", albumDescriptorLabel,
                Actions.GG_BUTTON_CHANGE_ALBUM_DESCRIPTOR, this);

        targetPathLabel = new Label(theConfig.getString("common.dir.target.gallery"));
        FileSelectionPanel targetPanel = new FileSelectionPanel("Target directory:   ", targetPathLabel,
                Actions.GG_BUTTON_CHANGE_TARGET_PATH, this);

        Panel pathsPanel = new Panel();
        // GridLayout(3, 1) gives the three path rows equal height in a single column.
        pathsPanel.setLayout(new GridLayout(3, 1));
        pathsPanel.add(photosPanel);
        pathsPanel.add(albumPanel);
        pathsPanel.add(targetPanel);

        return pathsPanel;
    }

    private Panel initOptionsPanel() {

        // HTML options

        Panel htmlHeaderPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
        Label htmlHeaderLabel = new Label("HTML OPTIONS");
        htmlHeaderLabel.setFont(new Font("Arial", Font.BOLD, 12));
        htmlHeaderPanel.add(htmlHeaderLabel);

        Panel htmlOptionsPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
        // The trailing spaces in this label and in the padded labels below widen them, so the
        // second control in each FlowLayout row lines up roughly, since FlowLayout has no columns.
        htmlGenerateBox = new Checkbox("Generate HTML                                         ",
                theConfig.getBool("html.generate"));
        htmlOverwriteBox = new Checkbox("Overwrite existing HTML files",
                theConfig.getBool("html.overwrite"));
        htmlOptionsPanel.add(htmlGenerateBox);
        htmlOptionsPanel.add(htmlOverwriteBox);

        Panel photosPerRowPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
        photosPerRowPanel.add(new Label(
                "Number of thumbnails per row in index "));
        // The column count is only a width hint; it does not limit how many characters can be
        // typed.
        photosPerRowField = new TextField(2);
        photosPerRowField.setText(theConfig.getString("html.design.noframes.photos.per.row"));
        photosPerRowPanel.add(photosPerRowField);

        // Picture options

        Panel photoHeaderPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
        Label photoHeaderLabel = new Label("PHOTO AND THUMBNAIL OPTIONS");
        photoHeaderLabel.setFont(new Font("Arial", Font.BOLD, 12));
        photoHeaderPanel.add(photoHeaderLabel);

        Panel photoOptionsPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
        photoGenerateBox = new Checkbox("Generate photos and thumbnails         ",
                theConfig.getBool("photo.generate"));
        photoOverwriteBox = new Checkbox("Overwrite existing photo files",
                theConfig.getBool("photo.overwrite"));
        photoOptionsPanel.add(photoGenerateBox);
        photoOptionsPanel.add(photoOverwriteBox);

        Panel albumThumbPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
        albumThumbPanel.add(new Label(
                "Album thumbnail max height (pixels)     "));
        albumThumbField = new TextField(5);
        albumThumbField.setText(theConfig.getString("photo.thumb.album.height"));
        albumThumbPanel.add(albumThumbField);

        Panel photoThumbPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
        photoThumbPanel.add(new Label(
                "Photo thumbnail max height (pixels)      "));
        photoThumbField = new TextField(5);
        photoThumbField.setText(theConfig.getString("photo.thumb.height"));
        photoThumbPanel.add(photoThumbField);

        Panel photoHeightPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
        photoHeightPanel.add(new Label(
                "Photo max height (pixels)                         "));
        photoField = new TextField(5);
        photoField.setText(theConfig.getString("photo.height"));
        photoHeightPanel.add(photoField);

        Panel qualityPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
        qualityPanel.add(new Label(
                "JPEG quality (between 0.0 - 1.0)             "));
        qualityField = new TextField(5);
        qualityField.setText(theConfig.getString("photo.jpeg.quality"));
        qualityPanel.add(qualityField);
        
        // Pack all in main options panel

        Panel optionsPanel = new Panel(new GridLayout(10, 1));
        optionsPanel.add(htmlHeaderPanel);
        optionsPanel.add(htmlOptionsPanel);
        optionsPanel.add(photosPerRowPanel);
        optionsPanel.add(new Label(" "));
        optionsPanel.add(photoHeaderPanel);
        optionsPanel.add(photoOptionsPanel);
        optionsPanel.add(albumThumbPanel);
        optionsPanel.add(photoThumbPanel);
        optionsPanel.add(photoHeightPanel);
        optionsPanel.add(qualityPanel);

        return optionsPanel;
    }

    /**
     * Configuration properties are updated. The changes are not written to file until the properties are saved.
     */
    public void updateProperties() {
        // Checkbox states become the strings "true" or "false"; text-field contents, including an
        // empty field, are copied exactly as typed, with no parsing here.
        theConfig.setProperty("html.generate", Boolean.toString(htmlGenerateBox.getState()));
        theConfig.setProperty("html.overwrite", Boolean.toString(htmlOverwriteBox.getState()));
        theConfig.setProperty("html.design.noframes.photos.per.row", photosPerRowField.getText());
        theConfig.setProperty("photo.generate", Boolean.toString(photoGenerateBox.getState()));
        theConfig.setProperty("photo.overwrite", Boolean.toString(photoOverwriteBox.getState()));
        theConfig.setProperty("photo.thumb.album.height", albumThumbField.getText());
        theConfig.setProperty("photo.thumb.height", photoThumbField.getText());
        theConfig.setProperty("photo.height", photoField.getText());
        theConfig.setProperty("photo.jpeg.quality", qualityField.getText());
    }


    /**
     * Listener method used by the user-initiated events.
     *
     * @param e generated event
     */
    public void actionPerformed(ActionEvent e) {

        // The branches below use equalsIgnoreCase, so only a case-insensitive match selects a
        // branch; only the first matching branch runs, and an unmatched command does nothing.
        String buttonText = e.getActionCommand();

        // Only RuntimeException is caught, and it is logged rather than rethrown, so a failing
        // controller call does not propagate out of the event handler.
        try {
            if (buttonText.equalsIgnoreCase(Actions.COMMON_BUTTON_CHANGE_PHOTO_DIR)) {
                // The current Config value is passed to the chooser as its starting location.
                File givenFile = new File(theConfig.getString("common.dir.source.photos"));
                File selectedFile = theController.selectDirectory("Select photos path", givenFile);
                // A null result is treated as "nothing selected": a dialog is shown, and Config
                // and the label stay unchanged.
                if (selectedFile != null) {
                    // This changes Config in memory only; it is written to disk when Save or
                    // Generate later calls saveProperties.
                    theConfig.setProperty("common.dir.source.photos", selectedFile.getPath());
                    photosPathLabel.setText(selectedFile.getPath());
                } else {
                    new UserDialog(
                            "No photo directory was selected.");
                }
            } else if (buttonText.equalsIgnoreCase(Actions.GG_BUTTON_CHANGE_ALBUM_DESCRIPTOR)) {
                File givenFile = new File(theConfig.getString("descriptor.file.text.album"));
                File selectedFile = theController.selectFile("Select album file", givenFile, false);
                if (selectedFile != null) {
                    theConfig.setProperty("descriptor.file.text.album", selectedFile.getPath());
                    albumDescriptorLabel.setText(selectedFile.getPath());
                } else {
                    new UserDialog(
                            "No album descriptor file was selected.");
                }

            } else if (buttonText.equalsIgnoreCase(Actions.GG_BUTTON_CHANGE_TARGET_PATH)) {
                File givenFile = new File(theConfig.getString("common.dir.target.gallery"));
                File selectedFile = theController.selectDirectory("Select target directory", givenFile);
                if (selectedFile != null) {
                    // Because init rebuilds every widget from Config, option edits that have not
                    // yet gone through updateProperties are replaced by the stored values.
                    theConfig.setProperty("common.dir.target.gallery", selectedFile.getPath());
                    // We need to re-initiatize the panel to disable the "View gallery" button
                    // until the gallery is generated
                    init();
                } else {
                    new UserDialog(
                            "No gallery target directory was selected.");
                }

            } else if (buttonText.equalsIgnoreCase(Actions.GG_BUTTON_SAVE_OPTIONS)) {
                // updateProperties must run first so that the saved file holds the widgets'
                // current values; in the reverse order, the previously stored values would be
                // written.
                updateProperties();
                theController.saveProperties();

            } else if (buttonText.equalsIgnoreCase(Actions.GG_BUTTON_GENERATE)) {
                // The options are stored and saved before generating, and the generate flags
                // passed below are read from the checkboxes directly. If generateGallery throws a
                // RuntimeException, the "Finished" status and the re-init are skipped and the
                // error is logged by the catch below.
                updateProperties();
                theController.saveProperties();
                theController.setStatus("Generating gallery...");
                theController.generateGallery(htmlGenerateBox.getState(), photoGenerateBox.getState());
                theController.setStatus("Finished generating gallery");
                // We need to re-initiatize the panel to activate the "View gallery" button
                init();

            } else if (buttonText.equalsIgnoreCase(Actions.GG_BUTTON_VIEW_GALLERY)) {
                // This button is enabled only if the gallery index existed the last time init ran.
                theController.openGalleryInDefaultBrowser();

            } else if (buttonText.equalsIgnoreCase(Actions.GG_BUTTON_COMPARE_FLICKR)) {
                theController.compareFlickr();

            } else if (buttonText.equalsIgnoreCase(Actions.GG_BUTTON_SYNC_FLICKR)) {
                theController.syncFlickr();
            }

        } catch (RuntimeException runExc) {
            theLogger.logError(
                    "Runtime excpetion",
                    runExc);
        }
    }
}
