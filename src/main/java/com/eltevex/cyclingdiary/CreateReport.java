/*
 * Renders one ride summary as an A4 PDF with iText and returns the path of the written file. The
 * constructor only fills a static report directory under external storage. The static creator
 * method takes its own directory argument and does not read that field. The page holds a title,
 * then a two-column table with labelled ride values on the left and the map bitmap on the right. A
 * footer table is drawn at an absolute position near the page bottom, and its link cell becomes
 * clickable through the nested cell event.
 */
package com.eltevex.cyclingdiary;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfAction;
import com.itextpdf.text.pdf.PdfAnnotation;
import com.itextpdf.text.pdf.PdfBorderArray;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CreateReport{
	
	/**
	 * Static, so each new instance overwrites the directory seen by every other instance.
	 */
	private static File dir;
	Context context;
	
	
	/**
	 * Makes a table cell clickable: when iText lays out the cell, it places a link annotation over
	 * the cell's exact rectangle on the page.
	 */
	static class LinkInCell implements PdfPCellEvent
	{
	    String url;

	    LinkInCell(String url)
	    {
	        this.url = url;
	    }

	    @Override
	    public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) 
	    {
	        // we want the link to refer to an external file or web page
	        PdfWriter writer = canvases[0].getPdfWriter();

	        // The action opens the stored URL. Inverted highlight gives click feedback, and the
	        // zero border array keeps the annotation from drawing a box around the cell.
	        PdfAction action = new PdfAction(this.url);
	        PdfAnnotation annot = PdfAnnotation.createLink(writer, position, PdfAnnotation.HIGHLIGHT_INVERT, action);
	        annot.setBorder(new PdfBorderArray(0,0,0));
	        writer.addAnnotation(annot);
	    }
	}

	
	public CreateReport(Context context) {
		this.context = context;
		// Report directory
	    String loc = Environment.getExternalStorageDirectory() 
	    		+ File.separator+ this.context.getResources().getString(R.string.printer_msg18) + " " + this.context.getResources().getString(R.string.printer_msg19);
	    // The path is the external storage root, a separator, then the two resource strings joined
	    // by one space.
	    dir = new File(loc);
	}
	
	// Create PDF file from collected data
	static String createPdfForDriving(Context context, String beginDate, String endDate, String trackLength, String drivingTime, Bitmap bitmap, File dir, 
			String beginTime, String endTime, String beginLat, String beginLon, String endLat, String endLon, String maxSpeed, String avgSpeed, String descendSum, String elevationSum){
		
		// Only the language code is used, and only "ru" changes anything: it selects a different
		// embedded font and encoding.
		String language = Locale.getDefault().getLanguage();
		

		//Create time stamp
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
		// The pattern holds only digits, dashes and one underscore, so the stamp fits in a file
		// name and sorts in time order.
		String currentTime = sdf.format(Calendar.getInstance().getTime());
		
		// The file name is the resource prefix, the stamp and ".pdf". The directory must already
		// exist, because FileOutputStream does not create parent folders. If it is missing, the
		// IOException handler below takes over.
		String file_path = dir.getPath()+File.separator + context.getResources().getString(R.string.printer_msg20)  + currentTime + ".pdf"; 
		
		try {
	    	    	
			Document document = new Document();

		   	// The writer must be bound before open so that page content goes through it. It is
		   	// also needed later for the footer's direct content.
		   	PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file_path));
		   	document.open();
		    
			document.setPageSize(PageSize.A4);
			document.addCreationDate();
			document.addAuthor(context.getString(R.string.app_author));
			document.addCreator(context.getString(R.string.app_name));
		
			// Font, Line Seperator and font styles
			@SuppressWarnings("deprecation")
			BaseColor colorAccent = new BaseColor(0, 153, 204, 255);

			//Check the language of system
			BaseFont urName;
			// Russian text gets an embedded TTF with the Cyrillic code page CP1251. Every other
			// language uses the embedded OTF.
			if(language.equals("ru")) {
				urName = BaseFont.createFont("res/font/open_sans_regular.ttf", "CP1251", BaseFont.EMBEDDED);
			} else if(language.equals("en")){
				urName = BaseFont.createFont("res/font/brandon_medium.otf", "UTF-8", BaseFont.EMBEDDED);
			} else {
				urName = BaseFont.createFont("res/font/brandon_medium.otf", "UTF-8", BaseFont.EMBEDDED);
			}

			// One shared separator is reused between fields: full width, left aligned, and black
			// with alpha 68 out of 255, which makes a faint rule.
			LineSeparator sl1 = new LineSeparator();
			sl1.setLineColor(new BaseColor(0, 0, 0, 68));
			sl1.setPercentage(100f);
			sl1.setAlignment(Element.ALIGN_LEFT);
			System.gc();

			//Title
		    Font font = new Font(urName, 24f, Font.NORMAL, BaseColor.BLACK);
		    Chunk chunk;
			Paragraph p1 = null;

		    
			// The title is the label, a colon and the begin date, set at 24 pt.
			chunk = new Chunk(context.getResources().getString(R.string.printer_msg22)+": "+beginDate, font);
			p1 = new Paragraph(chunk);
			p1.setAlignment(Element.ALIGN_LEFT);
			document.add(p1);
			// Spaces					
			p1 = new Paragraph(" ");
			// The two one-space paragraphs add blank lines below the title.
			document.add(p1);
			p1 = new Paragraph(" ");
			document.add(p1);

		  	// Table with 2 columns
		  	PdfPTable table = new PdfPTable(2);
		  	PdfPCell cell;
		  	// The whole left column is one cell holding six label/value pairs in order: begin
		  	// date, end date, begin time, end time, track length and driving time. Each label is
		  	// 10 pt in the accent colour, each value 13 pt black, and the separator follows each
		  	// pair between empty paragraphs.
		  	cell = new PdfPCell();
			


           	//Description of the driving
		   	Font descriptionDriving = new Font(urName, 10.0f, Font.NORMAL, colorAccent);
		   	chunk = new Chunk(context.getResources().getString(R.string.printer_msg24)+":", descriptionDriving);
		   	cell.addElement(new Paragraph(chunk));
		   	//Information field of driving (begin date)
		   	Font descriptionWay = new Font(urName, 13.0f, Font.NORMAL, BaseColor.BLACK);
		   	chunk= new Chunk(beginDate, descriptionWay);
		   	cell.addElement(new Paragraph(chunk));
		   	//Spaces
		   	cell.addElement(new Paragraph( ""));
            //Separator between field
          	cell.addElement(new Chunk(sl1));
		   	cell.addElement(new Paragraph( ""));  		

		   	//Description of the driving
		   	descriptionDriving = new Font(urName, 10.0f, Font.NORMAL, colorAccent);
		   	chunk = new Chunk(context.getResources().getString(R.string.printer_msg23)+":", descriptionDriving);
		   	cell.addElement(new Paragraph(chunk));
		   	//Information field of driving (end date)
		   	descriptionWay = new Font(urName, 13.0f, Font.NORMAL, BaseColor.BLACK);
		   	chunk= new Chunk(endDate, descriptionWay);
		   	cell.addElement(new Paragraph(chunk));
		   	//Spaces
		   	cell.addElement(new Paragraph( ""));
            //Separator between field
          	cell.addElement(new Chunk(sl1));
		   	cell.addElement(new Paragraph( ""));  		
		   	
		   	// Description speed driving
		   	descriptionDriving = new Font(urName, 10.0f, Font.NORMAL, colorAccent);
		   	chunk = new Chunk(context.getResources().getString(R.string.stringMsg034), descriptionDriving);
		   	cell.addElement(new Paragraph(chunk));
		   	// Information field of driving (begin time)
		   	descriptionWay = new Font(urName, 13.0f, Font.NORMAL, BaseColor.BLACK);
		   	chunk = new Chunk(beginTime, descriptionWay);
		   	cell.addElement(new Paragraph(chunk));
		   	// Spaces
		   	cell.addElement(new Paragraph(""));
		   	// Separator between field
		   	cell.addElement(new Chunk(sl1));
		   	cell.addElement(new Paragraph(""));
		   	
		   	// Description speed driving
		   	descriptionDriving = new Font(urName, 10.0f, Font.NORMAL, colorAccent);
		   	chunk = new Chunk(context.getResources().getString(R.string.stringMsg167), descriptionDriving);
		   	cell.addElement(new Paragraph(chunk));
		   	// Information field of driving (end time)
		   	descriptionWay = new Font(urName, 13.0f, Font.NORMAL, BaseColor.BLACK);
		   	chunk = new Chunk(endTime, descriptionWay);
		   	cell.addElement(new Paragraph(chunk));
		   	// Spaces
		   	cell.addElement(new Paragraph(""));
		   	// Separator between field
		   	cell.addElement(new Chunk(sl1));
		   	cell.addElement(new Paragraph(""));
		   	
            //Description of the time of driving
		   	descriptionDriving = new Font(urName, 10.0f, Font.NORMAL, colorAccent);
		   	chunk = new Chunk(context.getResources().getString(R.string.printer_msg16)+":", descriptionDriving);
		   	cell.addElement(new Paragraph(chunk));
		   	//Information field of driving (track length)
		   	descriptionWay = new Font(urName, 13.0f, Font.NORMAL, BaseColor.BLACK);
		   	chunk = new Chunk(trackLength, descriptionWay);
		   	cell.addElement(new Paragraph(chunk));
		   	//Spaces
		   	cell.addElement(new Paragraph( ""));
            //Separator between field
          	cell.addElement(new Chunk(sl1));
		   	cell.addElement(new Paragraph( ""));  		
				
		   	//Information field of driving (driving time)
		   	descriptionDriving = new Font(urName, 10.0f, Font.NORMAL, colorAccent);
		   	chunk = new Chunk(context.getResources().getString(R.string.stringMsg047)+":", descriptionDriving);
		   	cell.addElement(new Paragraph(chunk));
			descriptionWay = new Font(urName, 13.0f, Font.NORMAL,
					BaseColor.BLACK);
			chunk = new Chunk(drivingTime, descriptionWay);
			cell.addElement(new Paragraph(chunk));
			// Spaces
			cell.addElement(new Paragraph(""));
			// Separator between field
			cell.addElement(new Chunk(sl1));
			cell.addElement(new Paragraph(""));
		   	 
	   	 
		   	// Adding this cell first makes it column one, and setBorder(0) on the returned cell
		   	// removes its border.
		   	table.addCell(cell).setBorder(0);
				
		   	// Image of driving from Google map
			final ByteArrayOutputStream stream = new ByteArrayOutputStream();
		   	// PNG is lossless, so the quality argument of 100 has no effect here. The encoded
		   	// bytes become the iText image.
		   	bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		   	final byte[] byteArray = stream.toByteArray();

		   	Image image = Image.getInstance(byteArray);
		   	image.setAlignment(Image.TEXTWRAP);
		   	// The true flag scales the image to fit the cell, here the second column minus 20 pt
		   	// of padding on each side.
		   	cell = new PdfPCell(image, true);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		   	cell.setPaddingLeft(20f);
		   	cell.setPaddingRight(20f);
		   	cell.setPaddingTop(5f);
		   	table.addCell(cell).setBorder(0);
				
		   	// No column widths were given, so the two columns split the full text width equally.
		   	table.setWidthPercentage(100f);
		   	// Add first table
		   	document.add(table);
		   	

            // This table is not added to the document flow. It is written at an absolute position
            // further down.
            PdfPTable tableCreator = new PdfPTable(1);
            
		   	Paragraph paragraph = new Paragraph();
		   	Font font1 = new Font(urName, 12.0f, Font.NORMAL, BaseColor.BLACK);
		   	Chunk creatorChunk = new Chunk(context.getResources().getString(R.string.stringMsg087)+" "+beginDate, font1);
			paragraph.add(creatorChunk);
			paragraph.setAlignment(Element.ALIGN_LEFT);	
			
			cell = new PdfPCell(paragraph);
			tableCreator.addCell(cell).setBorder(0);
			
           	//Description of the project
			Font descriptionProject = new Font(urName, 12.0f, Font.NORMAL, colorAccent);
		   	descriptionProject.setStyle(Font.UNDERLINE);
		   	// The visible text is the store address, underlined in the accent colour. The cell
		   	// event on the next line makes the same address clickable.
		   	chunk = new Chunk("https://play.google.com/store/apps/details?id=com.eltevex.cyclingdiary", 
		   			descriptionProject);
		   	cell = new PdfPCell(new Phrase(chunk));
			cell.setCellEvent(new LinkInCell("https://play.google.com/store/apps/details?id=com.eltevex.cyclingdiary"));
		   	tableCreator.addCell(cell).setBorder(0);
		   	
		   	// Add creator and project description
            tableCreator.setWidthPercentage(100);
            tableCreator.setHorizontalAlignment(Element.ALIGN_LEFT);
            // writeSelectedRows needs an absolute width, so the total width is set to the space
            // between the left and right margins. The percentage width set above does not govern
            // absolute writing.
            tableCreator.setTotalWidth(document.right()-document.left());
            // Rows 0 to -1 mean all rows. The y argument is the table's top edge, so adding the
            // table's own height to document.bottom(bottomMargin) puts the table's bottom on that
            // line.
            tableCreator.writeSelectedRows(0, -1,  document.left(), tableCreator.getTotalHeight()+ document.bottom(document.bottomMargin()), writer.getDirectContent());
		    document.close();
			document.close();
			// On success the path is returned. Every handled failure falls through to the literal
			// "Error", so callers must compare against that string rather than null.
			return file_path;
		    
		} catch (IOException | DocumentException e) {
			Log.e("CreatePdf", "Error " + e.getLocalizedMessage());
		} catch (ActivityNotFoundException e) {
	    		// An ActivityNotFoundException from the try block is shown to the user as a short
	    		// toast instead of being logged.
	    		Toast.makeText(context, context.getResources().getString(R.string.printer_msg25), Toast.LENGTH_SHORT).show();
		}
		return "Error";
	}
}
