/*
 * Runs the whole HTML generation end to end: reads the gallery's albums through DescriptorReader
 * and hands them to a new HtmlGenerator, checking only that no exception escapes.
 */
package com.caldatro.ramon.atacama.html;

import com.caldatro.ramon.atacama.descriptor.DescriptorReader;
import com.caldatro.ramon.atacama.system.AtacamaException;
import com.caldatro.ramon.atacama.system.Tester;

import java.util.Vector;

public class HtmlTester extends Tester
{
    public void testGenerate() throws AtacamaException
    {
        DescriptorReader aReader= new DescriptorReader();
        Vector aGallery= aReader.readGallery();
        HtmlGenerator aGenerator= new HtmlGenerator();
        aGenerator.generate(aGallery);
    }
}
