/*
 * Builds a static HTML photo gallery from a list of albums. It loads XHTML templates as DOM
 * documents, fills marked elements and writes the results through the shared FileManager. generate
 * is the entry point: it ensures the albums target directory exists and copies static resources.
 * It then writes one album index for the whole gallery and, for each album, a no-frames photo
 * index, a frames page, a frames photo index and one page per photo. Template elements are found
 * by tag name plus id attribute, cloned for each repeated entry, and the prototype rows are
 * removed before writing. Configuration, logging and file access come from singletons held in
 * static fields that the constructor fills, so an instance must be created before any method runs.
 */
package com.caldatro.ramon.atacama.html;

import com.caldatro.ramon.atacama.config.Config;
import com.caldatro.ramon.atacama.entity.Album;
import com.caldatro.ramon.atacama.entity.Photo;
import com.caldatro.ramon.atacama.file.FileManager;
import com.caldatro.ramon.atacama.log.Logger;
import com.caldatro.ramon.atacama.system.AtacamaException;

import java.io.File;
import java.math.BigInteger;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HtmlGenerator
{
    /**
     * Static, so each construction of any instance re-points these shared fields at the current
     * singletons; every method reads them instead of instance state.
     */
    private static Config theConfig = null;
    private static Logger theLogger = null;
    private static FileManager theFileManager = null;

    public HtmlGenerator()
    {
        theConfig = Config.getInstance();
        theLogger = Logger.getInstance();
        theFileManager = FileManager.getInstance();
    }

    /**
     * Each element of the Vector is cast to Album, so other element types fail with
     * ClassCastException. Resources are copied first so the stylesheet and placeholder images the
     * pages reference exist; the index and each album's pages are skipped separately by the
     * overwrite settings.
     */
    public void generate(Vector theAlbums) throws AtacamaException
    {
        // The gallery target directory and the albums subdirectory are joined without adding a
        // separator, as are the other configured paths in this class.
        File aHtmlDir= new File(theConfig.getString("common.dir.target.gallery")
                + theConfig.getString("common.dir.target.albums"));
        if (!aHtmlDir.exists())
        {
            aHtmlDir.mkdirs();
        }
        // copy HTML resources
        copyResources();
        // create index page
        generateAlbumIndex(theAlbums);
        // create album pages
        generateAlbums(theAlbums);
    }

    /**
     * An existing album HTML directory is left untouched unless html.overwrite is true, and a
     * missing one is created. Albums with a null or empty photo list are skipped only after that
     * step, so their directory can already exist.
     */
    private void generateAlbums(Vector theAlbums) throws AtacamaException
    {
        for (int i= 0; i < theAlbums.size(); i++)
        {
            Album anAlbum= (Album)theAlbums.elementAt(i);
            File anAlbumDir= new File(getAlbumHtmlDir(anAlbum,false));
            if (anAlbumDir.exists())
            {
                if (!theConfig.getBool("html.overwrite"))
                {
                    theLogger.logWarning("HTML for album '" + anAlbum.getAlbumName() + "' exists and was not overwritten.");
                    continue;
                }
            }
            else
            {
                anAlbumDir.mkdirs();
            }
            if (anAlbum.getPhotos() == null || anAlbum.getPhotos().size() == 0)
            {
                theLogger.logWarning("Album '" + anAlbum.getAlbumName()
                        + "' does not contain photos. HTML and will not be created.");
                continue;
            }
            theLogger.logTrace("Generating HTML for album '" + anAlbum.getAlbumName() + "'.");

            // generate and write index page without frames
            File anIndex= new File(getAlbumHtmlDir(anAlbum,false)
                    + theConfig.getString("html.url.noframes.prefix")
                    + theConfig.getString("html.resource.template.photo.index"));
            // Both photo indexes use the template's file name, told apart only by the configured
            // prefix; prefix P and template name T give the file PT.
            generatePhotoIndex(anAlbum,anIndex,false);

            // generate and write frames page
            File aFramesPage=
                    new File(getAlbumHtmlDir(anAlbum,false) + theConfig.getString("html.resource.template.frames.page"));
            // The frames page keeps the template's own file name, and its index frame loads the
            // frames-prefixed index written next.
            generateFramesPage(anAlbum,aFramesPage);

            // generate and write index page with frames
            anIndex= new File(getAlbumHtmlDir(anAlbum,false)
                    + theConfig.getString("html.url.frames.prefix")
                    + theConfig.getString("html.resource.template.photo.index"));
            generatePhotoIndex(anAlbum,anIndex,true);

            // generate and write photo pages
            generatePhotoPages(anAlbum,getAlbumHtmlDir(anAlbum,false));
        }
    }

    /**
     * One template document is loaded once, changed in place for every photo and written after
     * each change. Each pass must therefore reset every photo-specific value: image src and alt,
     * comment text, and both links. The next and previous link elements stay referenced after
     * removal from the tree, so a later pass can re-attach them. For photos A, B, C: page A has
     * only a next link, B has both, and C has only a previous link.
     */
    private void generatePhotoPages(Album theAlbum, String theAlbumHtmlDir) throws AtacamaException
    {
        String aPage_s= theConfig.getString("html.resource.template.frames.photo.page");
        Document aDocument= readHtmlTemplate(aPage_s);

        // set link to stylesheet.
        setCssLink(aDocument,false);

        // back to galleries link
        Element aBackLink= getElementById(aDocument,"a","backToGallery",aPage_s);
        aBackLink.setAttribute("href",getBackToGalleriesLink(theAlbum));
        aBackLink.setAttribute("target","_top"); // replaces the whole frames page

        // next link
        Element aNextLink= getElementById(aDocument,"a","next",aPage_s);

        // previous link
        Element aPreviousLink= getElementById(aDocument,"a","previous",aPage_s);

        // album description
        NodeList aMetaName= aDocument.getElementsByTagName("meta");
        // The first meta element receives the album comment as its content.
        Element aMetaElm= (Element)aMetaName.item(0);
        aMetaElm.setAttribute("content",theAlbum.getComment());

        for (int i= 0; i < theAlbum.getPhotos().size(); i++)
        {
            Photo aPhoto= (Photo)theAlbum.getPhotos().elementAt(i);
            // image source: large photo
            // reference to large image is '../photodir/targetdir/imagefile'
            Element anImage= getElementById(aDocument,"img","photoImage",aPage_s);
            String aSrc=
                    "../" + theConfig.getString("photo.dir.photos")
                            + theConfig.getString("photo.dir.target.photo.large")
                            + aPhoto.getPhotoName();
            // Backslashes from configured paths become forward slashes so the src is a URL path.
            aSrc= aSrc.replace('\\','/');
            anImage.setAttribute("src",aSrc);
            // image alt: comment
            anImage.setAttribute("alt",aPhoto.getComment());

            // set image description
            Element aPhotoComment= getElementById(aDocument,"p","photoComment",aPage_s);
            // Drops the template's placeholder text, a single text node after normalize in
            // readHtmlTemplate, before adding the photo comment.
            aPhotoComment.removeChild(aPhotoComment.getFirstChild());
            aPhotoComment.appendChild(aDocument.createTextNode(aPhoto.getComment()));

            // next link
            if (i < theAlbum.getPhotos().size() - 1)
            {
                // set link to next document
                aNextLink.setAttribute("href",
                        getPhotoHtmlName((Photo)theAlbum.getPhotos().elementAt(i + 1)));
                // append element after the back link
                aBackLink.getParentNode().appendChild(aNextLink);
            }
            else
            {
                // remove link
                aNextLink.getParentNode().removeChild(aNextLink);
            }

            // previous link
            if (i > 0)
            {
                // set link to previous document
                aPreviousLink.setAttribute("href",
                        getPhotoHtmlName((Photo)theAlbum.getPhotos().elementAt(i - 1)));
                // insert element before back link
                aBackLink.getParentNode().insertBefore(aPreviousLink,aBackLink);
                // A space text node separates the previous link from the back link.
                aBackLink.getParentNode().insertBefore(aDocument.createTextNode(" "),aBackLink);
            }
            else
            {
                // remove link
                aPreviousLink.getParentNode().removeChild(aPreviousLink);
            }
            // write photo page
            File aPhotoHtml= new File(theAlbumHtmlDir + getPhotoHtmlName(aPhoto));
            // Written inside the loop because the same document is reused for the next photo.
            theFileManager.writeXmlFile(aDocument,aPhotoHtml);
        }
    }

    /**
     * Fills the frames template with the title and an optional meta description, then points the
     * frame with id photoIndexFrame at the frames photo index.
     */
    private void generateFramesPage(Album theAlbum, File theHtmlFile) throws AtacamaException
    {
        String aTemplate_s= theConfig.getString("html.resource.template.frames.page");
        Document aDocument= readHtmlTemplate(aTemplate_s);

        // set html title
        setHtmlTitle(theAlbum.getAlbumName(),aDocument);

        // album description
        NodeList aMetaName= aDocument.getElementsByTagName("meta");
        Element aMetaElm= (Element)aMetaName.item(0);
        if (aMetaElm != null)
        {
            aMetaElm.setAttribute("content",theAlbum.getComment());
        }

        // set default page to photo index with frames
        Element aPhotoFrame= getElementById(aDocument,"frame","photoIndexFrame",aTemplate_s);
        aPhotoFrame.setAttribute("src",
                theConfig.getString("html.url.frames.prefix")
                        + theConfig.getString("html.resource.template.photo.index"));
        // write frames page html file
        theFileManager.writeXmlFile(aDocument,theHtmlFile);
    }

    /**
     * Cuts the name at its last dot and appends .html, so "IMG_07.jpg" becomes "IMG_07.html" and
     * "a.b.png" becomes "a.b.html". The name must contain a dot; otherwise lastIndexOf returns -1
     * and substring throws StringIndexOutOfBoundsException.
     */
    private String getPhotoHtmlName(Photo thePhoto)
    {
        String aName_s= thePhoto.getPhotoName().substring(0,thePhoto.getPhotoName().lastIndexOf("."));
        aName_s= aName_s + ".html";
        return aName_s;
    }

    /**
     * Builds one thumbnail table from a prototype row with id thumbRow and its first cell. The
     * cell is edited in place for each photo and then deep-cloned into the current last row; after
     * the loop the prototype row is removed. With frames, every photo gets its own row and the
     * links open in the frame named photo. Without frames, the row width comes from
     * html.design.noframes.photos.per.row.
     */
    private void generatePhotoIndex(Album theAlbum, File theIndexFile, boolean theWithFrames) throws AtacamaException
    {
        // photo page template
        String aTemplate_s= theConfig.getString("html.resource.template.photo.index");
        Document aDocument= readHtmlTemplate(aTemplate_s);

        // set html title
        setHtmlTitle(theAlbum.getAlbumName(),aDocument);

        // set link to stylesheet.
        setCssLink(aDocument,false);

        // back to galleries link
        Element aBackLink= getElementById(aDocument,"a","backToGallery",aTemplate_s);
        aBackLink.setAttribute("href",getBackToGalleriesLink(theAlbum));
        aBackLink.setAttribute("target","_top");

        // remove id from link
        aBackLink.removeAttribute("id");

        // album name and country, date, description
        Element aAlbumName= getElementById(aDocument,"h1","albumName",aTemplate_s);
        // The heading's placeholder text is replaced by getFullAlbumName.
        aAlbumName.removeChild(aAlbumName.getFirstChild());
        aAlbumName.appendChild(aDocument.createTextNode(getFullAlbumName(theAlbum)));

        // default thumb row
        Element aRef_row= getElementById(aDocument,"tr","thumbRow",aTemplate_s);
        if (aRef_row == null)
        {
            theLogger.logError("Failed to find default thumb rows in html template for noframes photo index.");
        }
        // default thumb cell: table data
        Element aRef_cell= (Element)aRef_row.getElementsByTagName("td").item(0);
        // Removing the id first means the rows shallow-cloned from this prototype carry no id.
        aRef_row.removeAttribute("id");
        // parent: table body
        Element aTableBody= (Element)aRef_row.getParentNode();

        // get reference photo page
        Element aPhotoPage= getElementById(aDocument,"div","photoIndexPage",aTemplate_s);

        int aPhotosPerRow= 1;
        if (theWithFrames)
        {
            aPhotosPerRow= 1;
            // page style for frames
            aPhotoPage.setAttribute("style",theConfig.getString("html.design.frames.page.style"));
        }
        else
        {
            aPhotosPerRow= theConfig.getInt("html.design.noframes.photos.per.row");
            // page style without frames
            aPhotoPage.setAttribute("style",theConfig.getString("html.design.noframes.page.style"));
        }
        for (int i= 0; i < theAlbum.getPhotos().size(); i++)
        {
            Photo aPhoto= (Photo)theAlbum.getPhotos().elementAt(i);

            // A new row starts whenever the index is a multiple of photos per row. With 3 per row,
            // indices 0, 3 and 6 open rows, so 7 photos fill rows of 3, 3 and 1. BigInteger.mod
            // throws ArithmeticException when the configured value is zero or negative.
            if (new BigInteger(new Integer(i).toString())
                    .mod(new BigInteger(new Integer(aPhotosPerRow).toString())).intValue() == 0)
            {
                // insert new row onto table body
                Element aRow= (Element)aRef_row.cloneNode(false);
                aRef_row.getParentNode().appendChild(aRow);
            }

            String aSrc_s= "";
            // JPG files show their own thumbnail from the photos thumb directory. Other media
            // types show the shared placeholder image, reached by climbing three directories to
            // the resource directory.
            if (theFileManager.isFileType(new File(aPhoto.getPhotoName()),"JPG"))
            {
                // the media file is JPG
                aSrc_s=
                        "../" + theConfig.getString("photo.dir.photos")
                                + theConfig.getString("photo.dir.target.photo.thumb")
                                + aPhoto.getPhotoName();
            }
            else
            {
                // other file type
                aSrc_s=
                        "../../../" + theConfig.getString("html.resource.dir.target")
                                + theConfig.getString("html.resource.image.photo.thumb");
            }
            // set photo thumb source
            aSrc_s= aSrc_s.replace('\\','/');

            String anHref_s= "";
            // Non-JPG media links straight to the file in the large photo directory. JPG photos
            // link to their photo page: directly in the frames index, and in the no-frames index
            // through the frames-prefixed page with the photo page name as query string. For
            // example, prefix "f" and IMG.jpg give "f.html?IMG.html".
            if (!theFileManager.isFileType(new File(aPhoto.getPhotoName()),"JPG"))
            {
                anHref_s=
                        anHref_s + "../" + theConfig.getString("photo.dir.photos")
                                + theConfig.getString("photo.dir.target.photo.large")
                                + aPhoto.getPhotoName();
            }
            else
            {
                if (theWithFrames == false)
                {
                    anHref_s=
                            anHref_s + theConfig.getString("html.url.frames.prefix") + ".html?"
                                    + getPhotoHtmlName(aPhoto);
                }
                else
                {
                    anHref_s= anHref_s + getPhotoHtmlName(aPhoto);
                }
            }
            // set photo link href
            anHref_s= anHref_s.replace('\\','/');

            // set photo link
            Element anAnchor= (Element)aRef_cell.getElementsByTagName("a").item(0);
            // set photo link
            anAnchor.setAttribute("href",anHref_s);
            // Each call loads a fresh template, so the target set here never appears in the
            // no-frames index.
            if (theWithFrames == true)
            {
                anAnchor.setAttribute("target","photo");
            }
            // photo thumb image
            Element anImage= (Element)anAnchor.getElementsByTagName("img").item(0);
            // set photo thumb
            anImage.setAttribute("src",aSrc_s);
            // set photo alt tag
            if (theConfig.getBool("html.photo.comment.in.thumb.alt") == true)
            {
                // See getTruncComment for how long comments are shortened.
                String aComment= getTruncComment(aPhoto);
                anImage.setAttribute("alt",aComment);
            }
            else
            {
                anImage.setAttribute("alt","Image");
            }
            Element aParagraph= (Element)aRef_cell.getElementsByTagName("p").item(0);
            aParagraph.removeChild(aParagraph.getFirstChild());
            aParagraph.appendChild(aDocument.createTextNode(getTruncComment(aPhoto)));

            // The last tr under the table body is the row appended most recently in this loop, or
            // the prototype row before any append.
            NodeList aRows= aTableBody.getElementsByTagName("tr");
            Element aCurrentRow= (Element)aRows.item(aRows.getLength() - 1);
            // append thumb cell to the last row
            aCurrentRow.appendChild((Element)aRef_cell.cloneNode(true));
        }
        // append back to galleries to thumb table
        aRef_row.getParentNode().getParentNode().getParentNode().appendChild(
                aBackLink.getParentNode().cloneNode(true));
        // remove template thumb row
        aRef_row.getParentNode().removeChild(aRef_row);
        // write thumb page html file
        theFileManager.writeXmlFile(aDocument,theIndexFile);
    }

    /**
     * Comments longer than html.thumb.comment.max.length are cut to that length, then back to the
     * last space if there is one, and get "..." appended. Comments of at most that length are
     * returned unchanged. With limit 10, "Sunset over the sea" becomes "Sunset ove" and then
     * "Sunset...". A long word without spaces keeps its first 10 characters plus "...", so a
     * result can exceed the limit by three characters.
     */
    private String getTruncComment(Photo thePhoto)
    {
        String aComment= thePhoto.getComment();
        int aMaxLength= theConfig.getInt("html.thumb.comment.max.length");
        if (aComment.length() > aMaxLength)
        {
            aComment= aComment.substring(0,aMaxLength);
            // cut at space - basic word boundary support
            int aSpace= aComment.lastIndexOf(" ");
            if (aSpace >= 0)
            {
                aComment= aComment.substring(0,aSpace);
            }
            aComment= aComment + "...";
        }
        return aComment;
    }

    private void copyResources() throws AtacamaException
    {
        theLogger.logTrace("Copying static HTML resources.");
        File aSourceDir=
                new File(theConfig.getApplicationDir() + theConfig.getString("html.resource.dir.source"));
        File aTargetDir=
                new File(theConfig.getString("common.dir.target.gallery")
                        + theConfig.getString("html.resource.dir.target"));
        // An existing resource directory is kept as is unless html.resource.overwrite is true.
        if (aTargetDir.exists() && !theConfig.getBool("html.resource.overwrite"))
        {
            theLogger.logWarning("HTML resources directory exists. Files were not copied.");
        }
        else
        {
            theFileManager.copyDirectory(aSourceDir,aTargetDir);
        }
    }

    private Document readHtmlTemplate(String theTemplateFile_s) throws AtacamaException
    {
        // Templates are read from the templates directory under the application directory, not
        // from the gallery target.
        String aTemplateDir_s=
                theConfig.getApplicationDir()
                        + theConfig.getString("html.resource.dir.source.templates");
        Document aDocument= theFileManager.readXmlFile(new File(aTemplateDir_s,theTemplateFile_s));
        // normalize merges adjacent text nodes and drops empty ones, so the getFirstChild
        // replacements elsewhere remove the whole placeholder text.
        aDocument.getDocumentElement().normalize();
        return aDocument;
    }

    /**
     * Builds the gallery's album index from two prototype divs: groupRow for headings and albumRow
     * for entries. Each album row is deep-cloned and inserted before the albumRow prototype, so
     * rows keep the input order; both prototypes are removed before writing. The whole file is
     * skipped when it exists and html.overwrite is false.
     */
    private void generateAlbumIndex(Vector theAlbums) throws AtacamaException
    {
        theLogger.logTrace("Generating album index.");
        File anIndexFile= new File(theConfig.getString("common.dir.target.gallery")
                + theConfig.getString("html.album.index"));
        if (anIndexFile.exists() && !theConfig.getBool("html.overwrite"))
        {
            theLogger.logWarning("Album index file exists and was not regenerated.");
            return;
        }
        // gallery thumbnail page template
        String aTemplate_s= theConfig.getString("html.resource.template.album.index");
        Document aDocument= readHtmlTemplate(aTemplate_s);

        // link to stylesheet.
        setCssLink(aDocument,true);

        // default thumb rows
        Element aRef_row= getElementById(aDocument,"div","groupRow",aTemplate_s);
        Element aRef_row2= getElementById(aDocument,"div","albumRow",aTemplate_s);
        if (aRef_row2 == null || aRef_row == null)
        {
            theLogger.logError("Failed to find default album rows in html template for album index.");
        }

        // remove ids
        aRef_row2.removeAttribute("id");
        aRef_row.removeAttribute("id");

        // table/group header
        String aLastYear_s= "";
        String aLastCountry_s= "";
        String aLastMonth_s= "";

        for (int i= 0; i < theAlbums.size(); i++)
        {
            Album anAlbum= (Album)theAlbums.elementAt(i);
            // Albums without photos get no entry, matching generateAlbums, which writes no pages
            // for them.
            if (anAlbum.getPhotos() == null || anAlbum.getPhotos().size() == 0)
            {
                continue;
            }
            Element aRow= null;
            String aTmp_s= null;
            // album photo thumb
            // source
            String aSrc_s= "";
            if (theFileManager.isFileType(new File(anAlbum.getPrimaryPhoto().getPhotoFilePath()),
                    "JPG"))
            {
                // use thumb from photo
                aSrc_s=
                        theConfig.getAlbumPhotosDir(anAlbum,true)
                                + theConfig.getString("photo.image.album.thumb");
            }
            else
            {
                // photograph is not JPG, use predefined image
                aSrc_s=
                        theConfig.getString("html.resource.dir.target")
                                + theConfig.getString("html.resource.image.album.thumb");
            }
            // set album photo thumb source
            aSrc_s= aSrc_s.replace('\\','/');

            // href
            String anAlbumHtmlPage_s= getAlbumHtmlDir(anAlbum,true);

            // Links to the no-frames photo index that generateAlbums writes for this album.
            String anHref_s=
                    anAlbumHtmlPage_s + theConfig.getString("html.url.noframes.prefix")
                            + theConfig.getString("html.resource.template.photo.index");
            // set album link href
            anHref_s= anHref_s.replace('\\','/');

            // A NullPointerException while filling the row, for example from a prototype lacking
            // an expected anchor, image or paragraph, goes to logError. If that returns, the loop
            // moves on without updating the last year, country and month.
            try
            {
                // create album row
                aRow= (Element)aRef_row2.cloneNode(true);
                // set thumb link: href, name
                Element aLink= (Element)aRow.getElementsByTagName("a").item(0);
                aLink.setAttribute("href",anHref_s);
                // Uses the same token as getBackToGalleriesLink, so the fragment of each album
                // page's back link jumps to this entry.
                aLink.setAttribute("name",createNameToken(anAlbum.getAlbumName()).replace("'",""));
                // set photo thumb
                Element anImage= (Element)aLink.getElementsByTagName("img").item(0);
                anImage.setAttribute("src",aSrc_s);
                // set alt tag for album thumb
                if (theConfig.getBool("html.photo.comment.in.thumb.alt"))
                {
                    anImage.setAttribute("alt",anAlbum.getComment());
                }
                else
                {
                    anImage.setAttribute("alt","Image");
                }
                // set album caption
                Node aLink2= aRow.getElementsByTagName("a").item(1);
                aLink2.removeChild(aLink2.getFirstChild());
                aLink2.appendChild(aDocument.createTextNode(anAlbum.getAlbumName()));
                ((Element)aLink2).setAttribute("href",anHref_s);
                // remove private link if not required
                if ("false".equals(anAlbum.getPrivateOnly()))
                {
                    aLink2= aRow.getElementsByTagName("a").item(2);
                    aLink2.getParentNode().removeChild(aLink2);
                }
                // set album description
                Node aParagraph= aRow.getElementsByTagName("p").item(0);
                aParagraph.removeChild(aParagraph.getFirstChild());
                aParagraph.appendChild(aDocument.createTextNode(anAlbum.getComment()));
                // A heading is added whenever country, year or month differs from the previous
                // album that got a row, so grouping follows the input order. Albums C1/M/Y,
                // C1/M/Y, C2/M/Y produce two headings, while countries C1, C2, C1 produce three.
                if (!anAlbum.getCountry().equals(aLastCountry_s)
                        || !anAlbum.getYear().equals(aLastYear_s)
                        || !anAlbum.getMonth().equals(aLastMonth_s))
                {
                    // append new group heading
                    Element aRow2= (Element)aRef_row.cloneNode(true);
                    aTmp_s=
                            anAlbum.getCountry() + " / " + anAlbum.getMonth() + " "
                                    + anAlbum.getYear();
                    Node aHeading= aRow2.getElementsByTagName("h2").item(0);
                    aHeading.removeChild(aHeading.getFirstChild());
                    aHeading.appendChild(aDocument.createTextNode(aTmp_s));
                    // insert row before album row
                    aRef_row2.getParentNode().insertBefore(aRow2,aRef_row2);
                }
                // insert row before template album row
                aRef_row2.getParentNode().insertBefore(aRow,aRef_row2);

                aLastYear_s= anAlbum.getYear();
                aLastCountry_s= anAlbum.getCountry();
                aLastMonth_s= anAlbum.getMonth();
            }
            catch (NullPointerException e)
            {
                // hm, this is most probably an error in the album index template
                // we have to catch the error
                theLogger.logError("Failed to generate album index. Most probably an error in the album index template (missing html element or attribute). " + e.toString());
            }
        }

        // The prototypes are removed only here because every insertion used aRef_row2 as its
        // anchor and every clone copied from them.
        aRef_row2.getParentNode().removeChild(aRef_row2);
        aRef_row.getParentNode().removeChild(aRef_row);
        theFileManager.writeXmlFile(aDocument,anIndexFile);
    }

    /**
     * get element by id from html document
     * 
     * @param theDocument document
     * @param theElementName_s html element name
     * @param theElementId_s element id attribute
     * @param theTemplate_s template name
     * @return element
     * @throws AtacamaException
     */
    private Element getElementById(Document theDocument, String theElementName_s, String theElementId_s, String theTemplate_s)
        throws AtacamaException
    {
        // Scans every element with the tag name and returns the first whose id attribute matches;
        // matching ids on other tags are ignored. When nothing matches, the failure goes to
        // logError, and if that returns, the method yields null.
        NodeList aNodeList= theDocument.getElementsByTagName(theElementName_s);
        if (aNodeList == null || aNodeList.getLength() == 0)
        {
            theLogger.logError("Expected to find elment with name '" + theElementName_s
                    + "' in template " + theTemplate_s + "'");
        }
        for (int i= 0; i < aNodeList.getLength(); i++)
        {
            Element anElement= (Element)aNodeList.item(i);
            if (anElement.getAttribute("id") != null
                    && anElement.getAttribute("id").equals(theElementId_s))
            {
                return anElement;
            }
        }
        theLogger.logError("Expected to find element with id '" + theElementId_s + "' in template "
                + theTemplate_s + "'");
        return null;
    }

    private void setHtmlTitle(String theTitle_s, Document theDocument)
    {
        // Replaces the text of the first title element, the placeholder text being its first
        // child.
        Element aTitle= (Element)theDocument.getElementsByTagName("title").item(0);
        aTitle.removeChild(aTitle.getFirstChild());
        aTitle.appendChild(theDocument.createTextNode(theTitle_s));
    }

    /**
     * Pages other than the album index climb three directories with "../../../" to reach the
     * stylesheet; the album index uses the configured URL unchanged.
     */
    private void setCssLink(Document theDocument, boolean theAlbumIndex)
    {
        Element aLink= (Element)theDocument.getElementsByTagName("link").item(0);
        String aPrefix_s= "";
        if (!theAlbumIndex)
        {
            aPrefix_s= aPrefix_s + "../../../";
        }
        aLink.setAttribute("href",aPrefix_s + theConfig.getString("html.resource.css.url"));
    }

    /**
     * directory where html files for the given album are located
     * 
     * @param theAlbum album
     * @param theAlbumIndex flag passed on to the album directory lookup
     * @return album html directory
     */
    private String getAlbumHtmlDir(Album theAlbum, boolean theAlbumIndex)
    {
        // html page
        String anAlbumHtmlDir_s=
                theConfig.getAlbumDir(theAlbum,theAlbumIndex)
                        + theConfig.getString("html.dir.target.html");
        // Appends the HTML subdirectory to Config.getAlbumDir; the flag is passed through, with
        // true when building the index link and false when creating files.
        return anAlbumHtmlDir_s;
    }

    private String getFullAlbumName(Album theAlbum)
    {
        String aFullAlbumName_s= theAlbum.getAlbumName();
        // Album name N, country C, month M and year Y give "N - C M Y", used as the photo index
        // heading.
        aFullAlbumName_s=
                aFullAlbumName_s + " - " + theAlbum.getCountry() + " " + theAlbum.getMonth()
                        + " " + theAlbum.getYear();
        return aFullAlbumName_s;
    }

    private String getBackToGalleriesLink(Album theAlbum)
    {
        // Climbs three directories to the album index and adds the album's name token as fragment;
        // with index name I, "My Trip, Day-1" gives "../../../I#MyTripDay1".
        String aBackLink_s= "../../../" + theConfig.getString("html.album.index");
        String aNameToken_s= createNameToken(theAlbum.getAlbumName());
        aNameToken_s= aNameToken_s.replace("'","");
        aBackLink_s= aBackLink_s + "#" + aNameToken_s;
        return aBackLink_s;
    }

    private String createNameToken(String theName_s)
    {
        // replaceAll takes regular expressions, but space, comma and hyphen are literal there.
        // Apostrophes are stripped by the callers, and every other character passes through.
        String aNameToken_s= theName_s.replaceAll(" ","");
        aNameToken_s= aNameToken_s.replaceAll(",","");
        aNameToken_s= aNameToken_s.replaceAll("-","");
        return aNameToken_s;
    }
}
