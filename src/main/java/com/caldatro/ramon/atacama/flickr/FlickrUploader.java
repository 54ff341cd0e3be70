/*
 * Signs a configured user into Flickr through the jickr library, then uploads local albums as
 * photosets and reorders the user's sets. initFlickr must run first, because it fills the static
 * config, logger and file manager fields and the flickrUser field that the other methods use.
 * uploadPhotoset sends each JPG of an album through uploadPhoto, collects the returned ids and
 * creates a set titled by createPhotosetTitle around the primary photo. orderSets turns a list of
 * set ids into PhotoSet objects and hands the whole order to Flickr in one call.
 */
package com.caldatro.ramon.atacama.flickr;

import com.caldatro.ramon.atacama.config.Config;
import com.caldatro.ramon.atacama.entity.Album;
import com.caldatro.ramon.atacama.entity.Photo;
import com.caldatro.ramon.atacama.file.FileManager;
import com.caldatro.ramon.atacama.gui.UserDialog;
import com.caldatro.ramon.atacama.log.Logger;
import com.caldatro.ramon.atacama.system.AtacamaException;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.jickr.Auth;
import org.jickr.Flickr;
import org.jickr.FlickrException;
import org.jickr.Permission;
import org.jickr.PhotoSet;
import org.jickr.User;

/** 
 * This class using the JICKR API to send photosets to Flickr.
 * */
public class FlickrUploader
{
	/**
	 * Static, so all instances share them; each initFlickr call assigns them again, and they are
	 * null before the first call.
	 */
	private static Config theConfig = null;
	private static Logger theLogger = null;	
	private static FileManager theFileManager = null;	
	/**
	 * getPhotosets calls methods on this user directly, so initFlickr must have run before it.
	 */
	private User flickrUser = null;
	
	/**
	 * Sign into Flickr.
	 * */
	public void initFlickr() throws AtacamaException
	{		
		theConfig = Config.getInstance();	
		theLogger = Logger.getInstance();
		theFileManager = FileManager.getInstance();
		
		theLogger.logTrace("Starting Flickr authentication.");
				
		try
		{
			// The API key and shared secret are set before the user lookup below.
			Flickr.setApiKey(theConfig.getString("flickr.apiKey"));
			Flickr.setSharedSecret(theConfig.getString("flickr.secret"));
			
			theLogger.logTrace("Looking for user with e-mail: " +
					theConfig.getString("flickr.email"));
			
			flickrUser = User.findByEmail(theConfig.getString("flickr.email"));
			
			theLogger.logTrace("Found user with profile: " + flickrUser.getProfileURL());
			
			// The same DELETE level is checked again once either sign-in path has finished.
			Permission perms = Permission.DELETE;
			
			Auth.setDefaultAuthUser(flickrUser);
			// An existing authorization at this level is reused; otherwise the user is sent
			// through the browser authorization flow.
			if (Auth.isAuthenticated(flickrUser, perms))
				Auth.setAuthContext(flickrUser);
			else
			{
				String url = Auth.getAuthURL(perms);
				theLogger.logTrace("If new machine, go to login URL in a browser: " + url);
				new UserDialog("It seems you need to authenticate Atacama with Flickr. "
						+ "When you press OK we'll send you to the URL below. Authorize it, then come back here."
						+ url);
				try
				{
					// rundll32 with url.dll hands the URL to the Windows default browser; if this
					// fails, the error is shown and logged and the flow still goes on.
					String[] browserCmd = { "rundll32", "url.dll,FileProtocolHandler", url };
					Runtime.getRuntime().exec(browserCmd);
				} //try
				catch (Exception e)
				{
					String errorMessage = "Failed to open default browser from the Atacama application. ";
					new UserDialog(errorMessage);
					theLogger.logError(errorMessage, e);
				}
				new UserDialog("Let's continue");
				// flickrUser is replaced by the user that Auth.authenticate returns after the
				// browser step.
				flickrUser = Auth.authenticate();
			}
			theLogger.logTrace("Logged in with permission level: " + Auth.getPermLevel(flickrUser));
			// A user who granted less than DELETE ends up here and gets an exception instead of a
			// half-working session.
			if (!Auth.isAuthenticated(flickrUser, perms))
			{
				throw new AtacamaException("Flickr did not grant Atacama the permission level " + perms);
			}
			
		} catch (FlickrException e)
		{
			// Without a signed-in user nothing else can run, so the failure goes to the caller.
			theLogger.logError("Failed while getting Flickr context or APIS.", e);
			throw new AtacamaException("Failed while getting Flickr context or APIS. " + e.toString(), e);
		}
		
	}
	
	/**
	 * Get a collection of all photo sets for this user. 
	 * */
	@SuppressWarnings("unchecked")
	public Collection getPhotosets() throws AtacamaException
	{				
		List sets = null;
		try {
			sets = flickrUser.getPhotoSets();
		} catch (FlickrException e) {
			theLogger.logError("Failed to get Flickr sets.", e);
			throw new AtacamaException("Failed to get Flickr sets. " + e.toString(), e);
		}

		return sets;
	}
	
	/**
	 * Uploads all photos in an album to a new Flickr set.
	 * */
	public void uploadPhotoset (Album anAlbum) throws AtacamaException
	{
		Vector photos = anAlbum.getPhotos();
		Photo primaryPhoto = anAlbum.getPrimaryPhoto();
		String primaryPhotoId = null;
		String[] photoIds = new String[photos.size()];
		
		// Photos are walked from last to first, but each id is stored at the photo's own index, so
		// photoIds keeps the album's order.
		for (int i = photos.size()-1; i >= 0; i--)
		{
			Photo photo = (Photo)photos.elementAt(i);	
			String photoId = null;
			
			// Only files ending in JPG, in any case, are uploaded: "a.jpg" matches, while "a.png"
			// leaves its slot null.
			if (theFileManager.isFileType(new File (photo.getPhotoName()), "JPG"))
			{
				// uploadPhoto returns null for a missing file or a failed upload, so a failed
				// primary photo leaves primaryPhotoId null.
				photoId = uploadPhoto(photo, anAlbum);
				photoIds[i] = photoId;
				if (photo.equals(primaryPhoto))
				{
					primaryPhotoId = photoId;
				}
			}
		}
	
		//only create the set if its primary photo was uploaded; an empty album has none
		if (primaryPhotoId != null)
		{
			org.jickr.Photo primaryPhotoObj = null;
			primaryPhotoObj = new org.jickr.Photo(primaryPhotoId);
			
			try 
			{
				PhotoSet newSet = PhotoSet.create(createPhotosetTitle(anAlbum), anAlbum.getComment(), primaryPhotoObj);
				Vector photosList = new Vector();
				for (int i = 0; i < photoIds.length; i++)
				{
					// slots of photos that were not uploaded stay null and are left out
					if (photoIds[i] != null)
					{
						photosList.add(new org.jickr.Photo(photoIds[i]));
					}
				}
				newSet.setPhotos(primaryPhotoObj, photosList);
			} catch (FlickrException e) 
			{
				// A failed set is logged and the method returns without throwing, so Synchronizer
				// goes on with the next album.
				theLogger.logError("Failed to create Flickr set. " + createPhotosetTitle(anAlbum), e);
				return;
			}
			
			theLogger.logTrace("Created Flickr set: " + createPhotosetTitle(anAlbum));
		}
		else
		{
			theLogger.logError("Failed to create Flickr set, as no primary photo was uploaded: "
					+ createPhotosetTitle(anAlbum));
		}
		
	}//upload photoset
			
	/** 
	 * Title should begin with <Country> <Month> <Year> e.g. Guatemala January 2008.
	 * Title always ends with <Album Name>
	 * */
	public String createPhotosetTitle(Album anAlbum)
	{
		// Country Guatemala, month January, year 2008 and album Lakes give "Guatemala January 2008
		// - Lakes"; Synchronizer matches sets against this exact string, and ComparableSet splits
		// it at " - ".
		return anAlbum.getCountry() + " " + anAlbum.getMonth() + " " 
			+ anAlbum.getYear() + " - " + anAlbum.getAlbumName();
	}
	
	/**
	 * Returns the new Flickr photo id, or null when the file is absent or the upload throws; the
	 * trace line runs after a failed upload too.
	 */
	public String uploadPhoto(Photo aPhoto, Album anAlbum) throws AtacamaException
	{			
		File fileToSend = new File (aPhoto.getPhotoFilePath());
		
		if (!fileToSend.exists())
		{
			theLogger.logError("Failed to find file to upload: " + aPhoto.getPhotoFilePath());
			return null;
		}

		// The tags are comma separated, with the album name wrapped in double quotes.
		String tags = anAlbum.getCountry() + "," + anAlbum.getMonth() + "," 
		 	+ "\"" + anAlbum.getAlbumName() + "\"";
		String photoId = null;
		try 
		{
			// The photo is public only when the album is not marked private-only.
			Boolean bool = new Boolean (anAlbum.getPrivateOnly());
			boolean isPublic = !bool.booleanValue();
			org.jickr.Photo photo = org.jickr.Photo.create(fileToSend, aPhoto.getPhotoName(), aPhoto.getComment(), tags, 
					isPublic, true, true);
			photoId = photo.getID();

		} 
		catch (FlickrException e) 
		{
			theLogger.logError("Failed to upload photo." + aPhoto.getPhotoFilePath(), e);	
		}
		
		theLogger.logTrace("Uploaded photo; Id: " + photoId + "; File: " + aPhoto.getPhotoFilePath());

		return photoId;
	}
	
	public void orderSets (String[] aSortedPhotosetIds) throws AtacamaException
	{
		try 
		{
			// The array order is the order sent to Flickr; if any id lookup fails, the error is
			// logged and no new order is sent.
			PhotoSet[] sortedPhotosetObjs = new PhotoSet[aSortedPhotosetIds.length];
			
			for (int i = 0; i < aSortedPhotosetIds.length; i++)
			{
				sortedPhotosetObjs[i] = PhotoSet.findByID(aSortedPhotosetIds[i]);
			}

			PhotoSet.orderSets(Arrays.asList(sortedPhotosetObjs));
		} catch (FlickrException e) 
		{
			theLogger.logError("Failed to sort photosets.", e);
		}
	}
	
}
