/*
 * Holds the fixed texts shown on menu entries, buttons and choices, grouped by a prefix for each
 * view. Within AlbumScrollPane, the EAP row labels become the captions of the per-row buttons.
 */
package com.caldatro.ramon.atacama.gui;

/**
 * Constant strings representing the possible actions taken via buttons in the
 * different views.
 * <p>
 */

public class Actions {
    
    // for change photo directory file chooser
    public static final String COMMON_BUTTON_CHANGE_PHOTO_DIR = "   Change photo directory   ";
    
    // main menu
    public static final String MENU_EDIT_PHOTO_DESCRIPTORS = "Edit photo descriptors...";
    public static final String MENU_EDIT_ALBUM_DESCRIPTOR = "Edit album descriptor...";
    public static final String MENU_GENERATE_GALLERY = "Generate gallery...";
    public static final String MENU_SAVE_OPTIONS = "Save current options";
    public static final String MENU_VIEW_LOG = "View/detach log";
    public static final String MENU_EXIT = "Exit";
    public static final String MENU_MANUAL = "User's guide";
    public static final String MENU_ABOUT = "About Atacama";
    public static final String MENU_VIEW_JAVADOC = "JavaDOC";
    
    // edit photo descriptor view
    public static final String EDP_CHOICE_CHANGE_DESCRIPTOR = "Change photo descriptor";
    public static final String EDP_BUTTON_VALIDATE_DESCRIPTORS = "Validate descriptors";
    public static final String EPD_BUTTON_GENERATE_DESCRIPTORS = "Generate/update descriptors";
    public static final String EDP_BUTTON_REFRESH = "Refresh view";
    public static final String EDP_BUTTON_SAVE_PHOTO_DESCRIPTOR = "Save photo descriptor";
    public static final String EDP_BUTTON_VIEW_PHOTO = "View photo";

    // user decision view
    public static final String UD_BUTTON_OK = "OK";
    public static final String UD_BUTTON_CANCEL = "CANCEL";
    
    // edit album descriptor view
    public static final String EAP_BUTTON_CHANGE_ALBUM_FILE = "Change album descriptor";
    public static final String EAP_BUTTON_SAVE_ALBUM_DESCRIPTOR_AS = "Save descriptor as...";
    public static final String EAP_BUTTON_SAVE_ALBUM_DESCRIPTOR = "Save descriptor";
    public static final String EAP_BUTTON_ADD_NEW_ALBUM = "Add empty album";
    public static final String EAP_BUTTON_ADD_FROM_PHOTOS = "Add from photos";
    /**
     * AlbumScrollPane.addAlbumRowInfo uses these six strings as captions for each row's buttons.
     * Its actionPerformed finds the pressed row by looking up the event source in its button
     * vectors, not by this text, so editing these strings changes only what the pane shows.
     */
    public static final String EAP_BUTTON_MOVE_UP = "Move up";
    public static final String EAP_BUTTON_REMOVE = "Remove";
    public static final String EAP_BUTTON_MOVE_DOWN = "Move down";
    /**
     * In the pane, To top moves the pressed row to index 0, and To bottom moves it to the last
     * index, computed as size minus one.
     */
    public static final String EAP_BUTTON_TO_TOP = "To top";
    /**
     * In the pane, Insert new adds an empty row at the pressed row's own index, pushing that row
     * down. For example, pressing it on row 2 puts a blank row at index 2, and the old row becomes
     * index 3.
     */
    public static final String EAP_BUTTON_INSERT_NEW = "Insert new";
    public static final String EAP_BUTTON_TO_BOTTOM = "To bottom";

    // generate gallery view
    public static final String GG_BUTTON_COMPARE_FLICKR = "Compare with Flickr";
    public static final String GG_BUTTON_SYNC_FLICKR = "Sync with Flickr";
    public static final String GG_BUTTON_CHANGE_ALBUM_DESCRIPTOR = "Change albums descriptor";
    public static final String GG_BUTTON_CHANGE_TARGET_PATH = "Change gallery target path ";
    public static final String GG_BUTTON_SAVE_OPTIONS = "Save options";
    public static final String GG_BUTTON_GENERATE = "Generate gallery";
    public static final String GG_BUTTON_VIEW_GALLERY = "View gallery";

    // user splash window
    public static final String SPLASH_READ_MANUAL = "Read the manual";
    public static final String SPLASH_START = "Start using Atacama";

}
