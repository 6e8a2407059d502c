/*
 * Writes each GeoJSON feature of an export into a PDF through iText, one feature per page. getFile
 * creates the directory and file and opens a stream. createPDFContent binds a PdfWriter with a
 * page-numbering event to that stream, opens the Document and calls writeRecordsToPDF.
 * writeRecordsToPDF adds each feature's name as a heading, followed by its remaining properties as
 * label and value paragraphs. Errors during writing travel back as RuntimeException, so getFile
 * logs them and returns null instead of the file.
 */
package com.pellelio.appsutils.fileexport;

import android.content.Context;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfException;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.pellelio.appsutils.filetypes.geojson.Feature;
import com.pellelio.appsutils.utilities.UtilsFunctions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ToPDF {
	PdfTemplate t;
	Image total;
	Font font;
	
	
	/**
	 * Function create PDF from layer file
	 * @param	exportObject		export data
	 * @param	context				Android context
	 * @return	File				PDF file
	 * */
	public static File getFile(ExportObject exportObject, Context context) {
		// Called before the try, so an exception from creating the directory reaches the caller
		// rather than turning into a null result.
		File path = UtilsFunctions.createDirIfNotExists(context, exportObject.getExportDirectory());
		FileOutputStream fos = null;
		File pdfFile = null;
		
		try {

			pdfFile = UtilsFunctions.createFile(context, exportObject.getFileName(), "pdf", path);
			// From here createPDFContent owns the stream: its finally block closes it on both the
			// success and the failure path.
			fos = new FileOutputStream(pdfFile);
			
			//Create document 
			createPDFContent(exportObject, fos);
			// Reached only when createPDFContent returns normally; the Document it returns is not
			// needed here.
			return pdfFile; 
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * Function create content of document PDF
	 * @param	exportObject		export data
	 * @param	fos					FileOutputStream object
	 * @return	Document
	 * */
	private static Document createPDFContent(ExportObject exportObject, FileOutputStream fos) {
		Document document = new Document();

		try {
			
	        // getInstance ties the writer to both the document and the stream, so everything added
	        // after open() is written into fos.
	        PdfWriter writer = PdfWriter.getInstance(document, fos);
	        // The page event gets the export file name and is attached before open(), so it is
	        // already in place for the first page.
	        writer.setPageEvent(new PDFPageNumeration(exportObject.getFileName()));
	        
			document.open();	
			writeRecordsToPDF(exportObject, document);
			// Closing the document flushes the PDF; an exception inside writeRecordsToPDF
			// propagates, so close is skipped and getFile returns null.
			document.close();
			
		}
		catch (PdfException e) {
			e.printStackTrace();
		}
		catch (DocumentException e) {
			e.printStackTrace();
		}
		catch (RuntimeException e) {
			// Runtime exceptions, including the wrapper thrown by writeRecordsToPDF, are rethrown
			// rather than logged so that getFile sees the failure and returns null.
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (fos != null) { fos.close(); }
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return document;
	}
	
	
	/**
	 * Function write attribute for each feature in document
	 * @param	exportObject		export data
	 * @param	document			PDF document
	 * @return	void
	 * */
	private static void writeRecordsToPDF(ExportObject exportObject, Document document) {
		
		try {
			// 11 pt black is for property values, 14 pt blue for property labels and 18 pt bold
			// blue for the heading of each feature.
			Font smallFont = FontFactory.getFont(FontFactory.HELVETICA, 11, BaseColor.BLACK);			
			Font keyFont = FontFactory.getFont(FontFactory.HELVETICA, 14, BaseColor.BLUE);
			Font boldKeyFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 18, BaseColor.BLUE);
			
			List<Feature> features = exportObject.getExportData().getFeatures();
			for (int i=0; i < features.size(); i++) {
				Feature f = features.get(i);
				Map<String, Object> properties = f.getProperties();
				
				// write creator name - this application
				document.addCreator("Mapit GIS");
				// The heading casts the "name" property to String; a non-String value throws
				// ClassCastException, which the catch below wraps.
				document.add(new Paragraph((String) f.getProperties().get("name"), boldKeyFont));
				
				Set<Entry<String, Object>> set = properties.entrySet();
				Iterator<Entry<String, Object>> i1 = set.iterator();
			    while(i1.hasNext()) {
			    	Map.Entry me = i1.next();
			    	
			    	// Keys are compared case-insensitively, so "X" or "UTMZONE" are skipped as
			    	// well; name is not excluded and therefore appears again as an ordinary
			    	// property.
			    	if ( ((String)me.getKey()).equalsIgnoreCase("x") == false &&
			    		 ((String)me.getKey()).equalsIgnoreCase("y") == false &&
			    		 ((String)me.getKey()).equalsIgnoreCase("projectedCoordinates") == false &&
			    		 ((String)me.getKey()).equalsIgnoreCase("csName") == false &&
			    		 ((String)me.getKey()).equalsIgnoreCase("utmZone") == false)
			    	{
			    		Paragraph propertyLabel = new Paragraph(me.getKey() + ":", keyFont);
			    		propertyLabel.add(Chunk.NEWLINE);
			    		// Concatenating with "" turns any value into text; a null value prints as
			    		// "null".
			    		propertyLabel.add(new Phrase("" + me.getValue(), smallFont));
			    		
			    		document.add(propertyLabel);
			    		// The extra empty line separates consecutive property blocks.
			    		document.add(Chunk.NEWLINE);
			    	}
			      
			    }
			    // The page break after every feature makes each later feature start on its own
			    // page.
			    document.newPage();
			}	
		}
		catch (Exception e) {
			e.printStackTrace();
			// Wrapping the exception is what lets it pass through createPDFContent, which rethrows
			// only runtime exceptions.
			throw new RuntimeException(e);
		}
	}
}
