/*
 * Runs a SQL query through derbyConn's shared statement, copies every row into vectors that back a
 * JTable, and shows it in this frame with a header panel and PDF, Print, Cancel and Exit buttons.
 * The header text comes from serName or from repFrom and repTo, so the one- or two-argument
 * show_report overloads must run before show_report(sql, flag). PDF and Print both rebuild a
 * landscape A4 PDF at one fixed path from the JTable's current rows. PDF then opens the file in
 * the desktop viewer, and Print streams it to PrintPdf.
 */
package BrisaVia;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableColumn;

import org.ini4j.Ini;

public class ServiceReport extends JFrame implements ActionListener {

	/**
	 * Both vectors are static and are replaced on each show_report(sql, flag) call; the JTable is
	 * built directly on them.
	 */
	private static Vector columnNames = null;
	private static Vector data = null;
	/**
	 * Every PDF goes to this single path under the user's Downloads folder, so each export
	 * overwrites the last one.
	 */
	private static String pdfinfo = System.getProperty("user.home")
			+ "/Downloads/Token_report.pdf";
	private String repFrom = null;
	private String repTo = null;
	private String serName = null;

	private static int verticalPolicy;
	private static int horizontalPolicy;

	private static JButton btn;
	private static ResultSet rs;
	private JTable reptable;
	private static ResultSetMetaData md;

	private static JLabel lblrep, lblfrom, lblto;
	private static JPanel pnlrep;
	private static JPanel pnlcmd;
	private static JPanel pnlinfo;

	private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18f,
			Font.BOLD);
	private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 14f,
			Font.BOLD);

	/**
	 * Only sets the title, scroll policies, size and layout; the panels are added later by
	 * show_report. DISPOSE_ON_CLOSE closes this window without ending the program.
	 */
	public ServiceReport(String repStr) {
		super(repStr);
		verticalPolicy = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;
		horizontalPolicy = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED;

		setSize(850, 750);
		setLayout(new BorderLayout());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * serReport picks the header: true shows the service name, false shows the From/To range.
	 */
	public void show_report(String sqlStr, boolean serReport) {
		columnNames = new Vector();
		data = new Vector();
		try {
			// Opens a fresh connection and statement on each call; an UnknownHostException is only
			// printed, and the query is still attempted.
			derbyConn.open_Connection(true);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		try {
			// display table data in JTable
			rs = derbyConn.stmt.executeQuery(sqlStr);
			// isBeforeFirst is true only when at least one row exists, so an empty result shows
			// the dialog and builds no frame.
			if (rs.isBeforeFirst()) {
				md = rs.getMetaData();
				int columns = md.getColumnCount();
				// store columnNames in vector
				for (int i = 1; i <= columns; i++) {
					// JDBC column indexes start at 1, so the loop runs from 1 to columns
					// inclusive.
					columnNames.addElement(md.getColumnName(i));
				}
				// store data in vector
				while (rs.next()) {
					Vector row = new Vector(columns);
					for (int k = 1; k <= columns; k++) {
						row.addElement(rs.getObject(k));
					}
					data.addElement(row);
				}
				// create JTable
				reptable = new JTable(data, columnNames);
				// limit every column to a maximum width
				for (int j = 0; j < reptable.getColumnCount(); j++) {
					TableColumn col = reptable.getColumnModel().getColumn(j);
					col.setMaxWidth(250);
				}
				// create information panel
				pnlinfo = new JPanel();
				if (serReport == true) {
					lblrep = new JLabel("Report : " + serName);
					pnlinfo.add(lblrep);
				} else {
					lblrep = new JLabel("Report :");
					lblfrom = new JLabel("From : " + repFrom);
					lblto = new JLabel("To : " + repTo);
					pnlinfo.add(lblrep);
					pnlinfo.add(lblfrom);
					pnlinfo.add(lblto);
				}
				JScrollPane scrollPane = new JScrollPane(reptable,
						verticalPolicy, horizontalPolicy);
				// create report panel
				pnlrep = new JPanel();
				pnlrep.setLayout(new BorderLayout());
				pnlrep.add(scrollPane);
				// create command panel
				pnlcmd = new JPanel();
				Border cmdbrd = BorderFactory
						.createEtchedBorder(EtchedBorder.LOWERED);
				pnlcmd.setBorder(cmdbrd);
				// All four buttons share this frame as listener, and actionPerformed matches on
				// the button text, so a caption change needs the same change there.
				pnlcmd.add(btn = new JButton("PDF"));
				btn.addActionListener(this);
				pnlcmd.add(btn = new JButton("Print"));
				btn.addActionListener(this);
				pnlcmd.add(btn = new JButton("Cancel"));
				btn.addActionListener(this);
				pnlcmd.add(btn = new JButton("Exit")); 
				btn.addActionListener(this);
				// add panel to JFrame
				add(pnlinfo, BorderLayout.NORTH);
				add(pnlrep, BorderLayout.CENTER);
				add(pnlcmd, BorderLayout.SOUTH);
				// The frame becomes visible only in the non-empty branch.
				setVisible(true);
			} else {
				JOptionPane.showMessageDialog(null, "Record Not Found");
			}
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the date range that the labels and the PDF title show; call it before
	 * show_report(sql, false).
	 */
	public void show_report(String repfrom, String repto) {
		repFrom = repfrom;
		repTo = repto;
	}

	public void show_report(String Service_Name) {
		serName = Service_Name;
	}

	/**
	 * A JButton's action command defaults to its label, which is what these string comparisons
	 * test.
	 */
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		if (cmd.equals("PDF")) {
			// createPDF returns the path even when it fails. On failure the file has been deleted,
			// so exists() is false and only a message is printed.
			String pdfloc = createPDF();
			try {
				File pdfFile = new File(pdfloc);
				if (pdfFile.exists()) {

					if (Desktop.isDesktopSupported()) {
						Desktop.getDesktop().open(pdfFile);
					} else {
						System.out.println("Awt Desktop is not supported!");
					}

				} else {
					System.out.println("File is not exists!");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}else if (cmd.equals("Print")) {
			try {
				String retPDF = createPDF();
				printReport(retPDF);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}else if (cmd.equals("Cancel")) {
			// Cancel disposes only this window, while Exit ends the whole JVM.
			dispose();
			
		} else if (cmd.equals("Exit")) {
			System.exit(0);
		}
	}

	private void printReport(String filename) throws FileNotFoundException {
		// A missing file throws FileNotFoundException here, before PrintPdf is created, and the
		// caller catches it.
		FileInputStream fis = new FileInputStream (filename);
		try {
		PrintPdf printPDFFile = new PrintPdf(fis, "Report PDF");
		printPDFFile.print();
		}
		catch (Exception e) {
		e.printStackTrace();
		}
	}
	/**
	 * Writes the PDF and returns fileloc whatever the outcome. Any exception, including a missing
	 * ini file or a null cell, is printed and the partial file is deleted.
	 */
	private String createPDF() {
		String fileloc = pdfinfo;
		Date date = new Date();
		SimpleDateFormat sdfD = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdfT = new SimpleDateFormat("hh:mm:ss a");
		Document document = new Document();
		// rotate() swaps A4's width and height, which gives a landscape page.
		document.setPageSize(PageSize.A4.rotate());
		try {
			PdfWriter.getInstance(document, new FileOutputStream(fileloc));
			document.open();

			Ini ini;
			ini = new Ini(new File(System.getProperty("user.home")
					+ "/tokenPrinter.ini"));
			String name;
			name = ini.get("Ticket", "Client_Name");
			// preface2 is reused. Each addEmptyLine call appends one more empty child, so it holds
			// 1, 2, 3 and then 4 empty lines at its successive adds, and the gap widens each time.
			Paragraph preface2 = new Paragraph(" ");
			addEmptyLine(preface2, 1);
			document.add(preface2);
			// Client Name
			Paragraph preface0 = new Paragraph();
			addEmptyLine(preface0, 1);
			Paragraph pharagraph0 = new Paragraph(name, catFont);
			pharagraph0.setAlignment(Element.ALIGN_CENTER);
			preface0.add(pharagraph0);
			document.add(preface0);
			addEmptyLine(preface2, 1);
			document.add(preface2);
			// create paragraph
			Paragraph preface = new Paragraph();
			addEmptyLine(preface, 1);
			// add paragraph to the document
			Paragraph pharagraph = new Paragraph("Token Report From: "
					+ repFrom + " to " + repTo, redFont);
			pharagraph.setAlignment(Element.ALIGN_CENTER);
			preface.add(pharagraph);
			addEmptyLine(preface, 1);
			document.add(preface);
			addEmptyLine(preface2, 1);
			document.add(preface2);

			Paragraph preface1 = new Paragraph();
			addEmptyLine(preface1, 1);
			// add paragraph to the document
			Paragraph pharagraph1 = new Paragraph("Report Date: "
					+ sdfD.format(date) + "  " + "Time: " + sdfT.format(date));
			preface1.add(pharagraph1);
			addEmptyLine(preface1, 1);
			document.add(preface1);

			addEmptyLine(preface2, 1);
			document.add(preface2);
			// now write the PDF body part
			PdfPTable table = new PdfPTable(7);
			table.setWidthPercentage(100f);
			// add colum header

			PdfPCell c1 = new PdfPCell(new Phrase("S.NO"));
			c1.setFixedHeight(25f);
			c1.setBackgroundColor(BaseColor.GRAY);
			c1.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(c1);
			c1 = new PdfPCell(new Phrase("P.NAME"));
			c1.setFixedHeight(25f);
			c1.setBackgroundColor(BaseColor.GRAY);
			c1.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(c1);
			c1 = new PdfPCell(new Phrase("MOB_NO"));
			c1.setFixedHeight(25f);
			c1.setBackgroundColor(BaseColor.GRAY);
			c1.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(c1);
			c1 = new PdfPCell(new Phrase("ADDRESS"));
			c1.setFixedHeight(25f);
			c1.setBackgroundColor(BaseColor.GRAY);
			c1.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(c1);
			c1 = new PdfPCell(new Phrase("AMOUNT"));
			c1.setFixedHeight(25f);
			c1.setBackgroundColor(BaseColor.GRAY);
			c1.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(c1);
			c1 = new PdfPCell(new Phrase("TK_DATE"));
			c1.setFixedHeight(25f);
			c1.setBackgroundColor(BaseColor.GRAY);
			c1.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(c1);
			c1 = new PdfPCell(new Phrase("TK_TIME"));
			c1.setFixedHeight(25f);
			c1.setBackgroundColor(BaseColor.GRAY);
			c1.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(c1);

			// Table Data
			for (int i = 0; i < reptable.getRowCount(); i++) {
				for (int j = 0; j < reptable.getColumnCount(); j++) {
					// A null cell value throws on toString, which sends control to the catch
					// below.
					table.addCell(reptable.getValueAt(i, j).toString());
				}
			}

			document.add(table);
			// close() finishes and flushes the file; the catch below deletes the file if it was
			// not reached.
			document.close();
			System.out.println("Document created");
		} catch (Exception e) {
			e.printStackTrace();
			new File(fileloc).delete();
		}
		return fileloc;
	}

	/**
	 * Appends number empty paragraphs; zero or a negative number adds nothing.
	 */
	private void addEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(""));
		}
	}

}
