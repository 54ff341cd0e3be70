package com.caldatro.ramon.atacama.flickr;

import com.caldatro.ramon.atacama.descriptor.DescriptorReader;
import com.caldatro.ramon.atacama.entity.Album;
import com.caldatro.ramon.atacama.log.Logger;
import com.caldatro.ramon.atacama.system.AtacamaException;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jickr.FlickrException;
import org.jickr.PhotoSet;

/**
 * Keeps the Flickr photosets current with the user's local photo collection.
 * */
public class Synchronizer
{
	private static Logger theLogger = null;			
	/**
	 * Created in sync. compareAlbums, isSameAlbum and orderSets use it, so sync must run first.
	 */
	private static FlickrUploader flickrUploader = null;
	
	public Synchronizer()
	{
		theLogger = Logger.getInstance();
	}
		
	/**
	 * Begin uploading photos.
	 * */
	public void sync(boolean aCheckForMissingAlbumsOnly) throws AtacamaException
	{
		theLogger.logTrace("Starting Flickr synchronization");
		
		DescriptorReader descReader = new DescriptorReader();
		Vector localAlbums = null;
			
		localAlbums = descReader.readGallery();
		
		//List all Flickr Photoset objects belonging to the user.
		flickrUploader = new FlickrUploader();
		// Must come before getPhotosets, which reads the signed-in user.
		flickrUploader.initFlickr();
		
		Collection flickrPhotosets = flickrUploader.getPhotosets();

		Vector missingAlbums = compareAlbums(localAlbums, flickrPhotosets);
				
		if (missingAlbums.size() > 0)
		{		
			theLogger.logTrace("The following albums do not exist in Flickr:");
			
			Album album;
			
			for (int i = 0; i < missingAlbums.size(); i++)
			{
				album = (Album)missingAlbums.elementAt(i);
				theLogger.logTrace("Album " + i + ": " + album.getAlbumName());			
			}
			
			// With the flag set, missing albums are only listed. Nothing is uploaded or reordered.
			if (aCheckForMissingAlbumsOnly)
			{			
				return;
			}
			
			//upload each missing album as a photoset
			for (int i = 0; i < missingAlbums.size(); i++)
			{
				album = (Album)missingAlbums.elementAt(i);
				theLogger.logTrace("Starting to upload album " + album.getAlbumName());			
				
				flickrUploader.uploadPhotoset(album);
			}
			
			// Runs after all uploads so that the freshly fetched list includes the new sets.
			orderSets();	
		}
		else
		{
			theLogger.logTrace("There are no new albums to upload to Flickr.");
		}
	}
	
	/** 
	 * The matching title has to match exactly so that one album found 
	 * in one catalog is not confused with another.
	 * @param someAlbums a vector of Album objects
	 * @param someSets a collection of PhotoSet objects.
	 * @return a Vector of Album objects that were missing from the photosets collection.
	 * */
	public Vector compareAlbums(Vector someAlbums, Collection someSets)
	{
		Vector missingAlbums = new Vector();
		
		//loop through albums
		for (int i = 0; i < someAlbums.size(); i++)
		{		
			boolean matchFound = false;			
			// A new iterator for each album, so every album is checked against every set.
			Iterator it = someSets.iterator();
			while (it.hasNext())
			{						
				//check if set is the same as the current album
				if (isSameAlbum((Album)someAlbums.elementAt(i), (PhotoSet)it.next()))
				{
					matchFound = true;
					break;
				}
			}
			
			if (!matchFound)
			{
				missingAlbums.add(someAlbums.elementAt(i));
			}
		}
		
		return missingAlbums;
	}
	
	
	/**
	 * Compare two objects using name matching.
	 * */
	public boolean isSameAlbum(Album anAlbum, PhotoSet aPhotoSet)
	{
		if (null == anAlbum || null == aPhotoSet)
		{
			return false;
		}
		
		String albumTitle;
		String setTitle;
		
		try 
		{
			// Exact, case-sensitive equality. Any change to the title format makes every existing
			// album look missing.
			albumTitle = flickrUploader.createPhotosetTitle(anAlbum);
			setTitle = aPhotoSet.getTitle();
			return albumTitle.equals(setTitle);
		} 
		catch (FlickrException e) 
		{
			theLogger.logError("Failed to get PhotoSet title sets.", e);
		}

		// A failed title lookup counts as no match, so that album will be uploaded again.
		return false;
	}

	/** Sort the user's Flickr sets by the date in their titles 
	 * and apply that order on Flickr.
	 * */
	@SuppressWarnings("unchecked")
	private void orderSets() throws AtacamaException
	{
		Collection flickrPhotosets = flickrUploader.getPhotosets();
		List orderedSets = new Vector();
		
		Iterator itPhotoset = flickrPhotosets.iterator();
		while (itPhotoset.hasNext())
		{
			orderedSets.add(new ComparableSet((PhotoSet)itPhotoset.next()));
		}
		// Dated titles newest first, undated ones after.
		Collections.sort(orderedSets);
		
		// Sized from the same collection that was wrapped, so every slot is filled.
		String[] sortedIds = new String[flickrPhotosets.size()];
		
		itPhotoset = orderedSets.iterator();
		int count = 0;
		
		theLogger.logTrace("Sets in sorted order:");
		while (itPhotoset.hasNext())
		{
			ComparableSet set = (ComparableSet)itPhotoset.next();
			sortedIds[count++] = set.getId();
			theLogger.logTrace(set.getTitle());
		}
		
		flickrUploader.orderSets(sortedIds);
	}
	

}//Synchronizer
