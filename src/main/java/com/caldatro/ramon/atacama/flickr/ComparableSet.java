package com.caldatro.ramon.atacama.flickr;

import com.caldatro.ramon.atacama.log.Logger;

import org.jickr.FlickrException;
import org.jickr.PhotoSet;

/** Compares two sets according to theirs titles. Use for sorting. */
public class ComparableSet implements Comparable
{
	private String id = null;
	private String title = null;
	/**
	 * Static, and reassigned by every constructor.
	 */
	private static Logger theLogger = null;		
	
	public ComparableSet(PhotoSet aPhotoSet)
	{
		theLogger = Logger.getInstance();
		id = aPhotoSet.getID();
		
		try {
			title = aPhotoSet.getTitle();
		} catch (FlickrException e) 
		{
			// title is left empty when the lookup fails, so the set sorts with the undated ones.
			title = "";
			theLogger.logError("Failed to get PhotoSet title sets.", e);
		}
	}

	/** 
	 * This method compares the month and year of the set title.
	 * It's the odd one...parameter contains the bigger obj, 
	 * "this" is the smaller, so newer sets sort first.
	 * Sets without a dated title sort after those with one.
	 * @param aCompareTo a ComparableSet to compare the current object to.
	 * @return a negative number if "this" obj is younger than aCompareTo,
	 * 0 if they have the same title,
	 * and a positive number if "this" obj is older than aCompareTo. */
	public int compareTo(Object aCompareTo) 
	{
		ComparableSet compareTo = (ComparableSet)aCompareTo;
		String compareToTitle = getComparableTitle(compareTo.getTitle());
		String thisTitle = getComparableTitle(getTitle());

		// Titles with a " - " part sort before those without one.
		if (compareToTitle == null && thisTitle != null)
		{
			return -1;
		}
		else if (compareToTitle != null && thisTitle == null)
		{
			return 1;
		}
		else if (compareToTitle == null && thisTitle == null)
		{
			// Two undated titles fall back to plain ascending title order.
			return getTitle().compareTo(compareTo.getTitle());
		}
		
		String compareToYear = getYear(compareToTitle);
		String thisYear = getYear(thisTitle);
		
		//The comparable title will always end with: 
		//<Month> <Year>
		

		if (compareToYear.compareTo(thisYear) != 0)
		{
			// Argument first, so years sort descending. Example: this "2008" against "2009" is
			// positive, and the 2009 set comes first. Four-digit years compare like numbers.
			return compareToYear.compareTo(thisYear);
		}
		else
		{
			//same years					
			//check if they're the same month
			Integer compareToMonth = getMonth(compareToTitle);
			// Months also sort descending. An unknown month (13) sorts before December of the same
			// year.
			Integer thisMonth = getMonth(thisTitle);
			
			if (compareToMonth.compareTo(thisMonth) != 0)
			{
				return compareToMonth.compareTo(thisMonth);
			}
			else
			{	
				//hey its the same month
				//try this
				return thisTitle.compareTo(compareToTitle);
			}
		}	
	}
	
	/** Strips off the set description from a set title. 
	 * This assumes that set titles and descriptions
	 * have a dash separating them. Example: <ByTitle> - <Description>.
	 */
	private String getComparableTitle(String aTitle)
	{
		// Example: "Guatemala January 2008 - Lake" gives "Guatemala January 2008". Only the first
		// " - " counts. This parsing matches FlickrUploader.createPhotosetTitle.
		if (aTitle.indexOf(" - ") == -1)
		{
			return null;
		}
		else
		{
			return aTitle.substring(0, aTitle.indexOf(" - "));
		}
	}
	
	/** Get the year of a set. */
	private String getYear(String aTitle)
	{
		// Text after the last space, e.g. "2008".
		return aTitle.substring(aTitle.lastIndexOf(" ")+1, aTitle.length());
	}
	
	/** Get the numerical month of a set. */
	private Integer getMonth(String aTitle)
	{
		// Drops the year, then takes the last remaining word: "Guatemala January 2008" gives
		// "january". A title without a space gives no month. startsWith also maps "mayan" to 5.
		String monthTxt = aTitle.substring(
				0,
				Math.max(0, aTitle.lastIndexOf(" ")));
		monthTxt = monthTxt.substring(monthTxt.lastIndexOf(" ")+1, monthTxt.length()).toLowerCase();
		
		if (monthTxt.startsWith("january"))
		{
			return new Integer(1);
		}

		else if (monthTxt.startsWith("february"))
		{
			return new Integer(2);
		}

		else if (monthTxt.startsWith("march"))
		{
			return new Integer(3);
		}
		else if (monthTxt.startsWith("april"))
		{
			return new Integer(4);
		}
		else if (monthTxt.startsWith("may"))
		{
			return new Integer(5);
		}
		else if (monthTxt.startsWith("june"))
		{
			return new Integer(6);
		}
		else if (monthTxt.startsWith("july"))
		{
			return new Integer(7);
		}
		else if (monthTxt.startsWith("august"))
		{
			return new Integer(8);
		}
		else if (monthTxt.startsWith("september"))
		{
			return new Integer(9);
		}
		else if (monthTxt.startsWith("october"))
		{
			return new Integer(10);
		}					
		else if (monthTxt.startsWith("november"))
		{
			return new Integer(11);
		}
		else if (monthTxt.startsWith("december"))
		{
			return new Integer(12);
		}			
		else
		{
			return new Integer(13);
		}
	}

	public String getId() 	{ 		return id;	}
	public String getTitle() 	{ 		return title;	}
}
