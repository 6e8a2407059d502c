/*
 * Draws a footer on each PDF page as an iText page event: a three-column table with the title, the
 * current page number plus a slash, and a template that stays empty until the document closes.
 * onOpenDocument must run first to create the template, onEndPage places it on every page, and
 * onCloseDocument writes the final count into it, so all pages show one total.
 */
package com.pellelio.appsutils.fileexport;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

class PDFPageNumeration extends PdfPageEventHelper {

	/**
	 * A 30x12 point canvas referenced by every page footer, so text drawn into it at close shows
	 * on all pages.
	 */
	PdfTemplate total;
	private Font normal;
	private Font normalSmall;
	private String title;
	/**
	 * If font creation throws, the exception is only printed and the remaining fields stay null.
	 */
	public PDFPageNumeration(String titleNew) {
		try {

			normal = FontFactory.getFont(FontFactory.TIMES_ROMAN, 11,
					BaseColor.BLACK);
			normalSmall = FontFactory.getFont(FontFactory.TIMES_ROMAN, 9,
					BaseColor.BLACK);
			title = titleNew;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onOpenDocument(PdfWriter writer, Document document) {
		total = writer.getDirectContent().createTemplate(30, 12);
	}

	public void onEndPage(PdfWriter writer, Document document) {
		PdfPTable table = new PdfPTable(3);
		try {
			
			// Relative widths 24:24:2 give the title and page-number columns about 48% each and
			// the total template about 4%.
			table.setWidths(new int[] { 24, 24, 2 });


			table.getDefaultCell().setFixedHeight(10);
			
			
			
			table.getDefaultCell().setBorder(Rectangle.TOP);
			PdfPCell cell = new PdfPCell();
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setBorderWidthTop(1);			
			cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
			cell.setPhrase(new Phrase(title,normalSmall));
			table.addCell(cell);
			
			PdfPCell cellPagenumber = new PdfPCell();
			cellPagenumber.setBorder(Rectangle.NO_BORDER);
			cellPagenumber.setBorderWidthTop(1);			
			cellPagenumber.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
			cellPagenumber.setPhrase(new Phrase(String.format("%d /", writer.getPageNumber()),normal));
			table.addCell(cellPagenumber);
			
			// total page count is filled into this template when the document is closed
			PdfPCell cellTotal = new PdfPCell(Image.getInstance(total));
			cellTotal.setBorder(Rectangle.NO_BORDER);
			cellTotal.setBorderWidthTop(1);
			table.addCell(cellTotal);

			// Absolute positioning with writeSelectedRows needs an explicit total width, here the
			// text area between the margins.
			table.setTotalWidth(document.getPageSize().getWidth()
					- document.leftMargin() - document.rightMargin());
			// All rows are written with their top edge 5 points below the bottom margin line, so
			// the footer sits in the margin under the content.
			table.writeSelectedRows(0, -1, document.leftMargin(),
					document.bottomMargin() - 5,
					writer.getDirectContent());
		} catch (DocumentException de) {
			throw new ExceptionConverter(de);
		} 
	}

	public void onCloseDocument(PdfWriter writer, Document document) {
		// At close the writer's page number is already past the last page, hence the minus one: a
		// 5-page document gives 6 here and writes 5.
		ColumnText.showTextAligned(total, Element.ALIGN_LEFT,
				new Phrase(String.valueOf(writer.getPageNumber() - 1),normal), 2, 2, 0);
	}

	
}
