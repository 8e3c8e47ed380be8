package BrisaVia;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.event.PrintJobAdapter;
import javax.print.event.PrintJobEvent;
import javax.swing.JOptionPane;

/**
 * Builds a ticket as one raw command string and sends it to the printer named in the ini file.
 */
public class USB_Printer {

	DocPrintJob docPrintJob = null;
	static PrintRequestAttributeSet aset;
	/**
	 * Sent once, ahead of all other commands, in print_ticket.
	 */
	char[] initEP = { 0x1B, 0x40 };
	/**
	 * Appended after each ticket.
	 */
	char[] cutP = { 0x1d, 'V', 1 };
	/**
	 * Accumulates across the loop and is cleared at the end of print_USB_Printer.
	 */
	String commands = "";
	String str = "";
	private static Calendar cal;
	static SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

	public void print_USB_Printer(int tokenNO) {
		// Setup Paper size
		PageFormat format = new PageFormat();
		Paper paper = new Paper();

		double paperWidth = 3.00; // page width in inch
		double paperHeight = 3.69; // page height in inch
		double leftMargin = 0.12; // left margin in inch
		double rightMargin = 0.10; // right margin in inch
		double topMargin = 0.0; // top margin in inch
		double bottomMargin = 0.01; // bottom margin in inch

		// Set Paper Size
		paper.setSize(paperWidth * 200, paperHeight * 200);
		// Set margins of paper. Asign imageable area to page
		paper.setImageableArea(leftMargin * 200, topMargin * 200, (paperWidth
				- leftMargin - rightMargin) * 200, (paperHeight - topMargin
				- bottomMargin) * 200);

		format.setPaper(paper);

		// Set Paper size & margins
		aset = new HashPrintRequestAttributeSet();
		aset.add(OrientationRequested.PORTRAIT);
		aset.add(new Copies(1));

		String printerNameDesired = RegistrationForm.ini.get("Printer",
				"Default_Printer");

		// Get specified printer to print.
		PrintService[] service = PrinterJob.lookupPrintServices();
		// Reset so a job from an earlier call is never reused when the named printer is no longer
		// found.
		docPrintJob = null;

		int count = service.length;

		for (int i = 0; i < count; i++) {
			// The name match ignores case, and the first match wins. Setting i to count ends the
			// loop.
			if (service[i].getName().equalsIgnoreCase(printerNameDesired)) {
				docPrintJob = service[i].createPrintJob();
				i = count;
			}
		}

		// Get today's Date & Time
		int No_ticket = 0;
		cal = Calendar.getInstance();

		String token_taken_date = sdf.format(new Date());
		String token_taken_time = new SimpleDateFormat("HH:mm:ss").format(cal
				.getTime());
		String tickdata = null;

		byte[] bytes;

		do {
			// Font A, emphasized, double height
			bytes = new byte[] { 0x1B, 0x21, 0x1C };
			// Every command byte here is below 0x80. Converting to String and back with getBytes
			// keeps them unchanged as long as the default charset is ASCII-compatible.
			str = new String(bytes);

			commands += str;

			// Alignment CENTER
			bytes = new byte[] { 0x1B, 0x61, 0x31 };
			str = new String(bytes);

			commands += str;
			// Print Logo
			if (RegistrationForm.ini.get("PrintOption", "Logo")
					.equalsIgnoreCase("yes")) {
				bytes = new byte[] { 0x1c, 0x70, 0x01, 0x30, 0x0d, 0x0a };
				str = new String(bytes);
				commands += str;
			}
			// Print Client Name
			if (RegistrationForm.ini.get("PrintOption", "Client_Name")
					.equalsIgnoreCase("yes")) {
				String name = RegistrationForm.ini.get("Ticket", "Client_Name")
						.trim();
				commands += "             " + '\n';

				commands += name + '\n';
			}

			// Font A, Normal
			bytes = new byte[] { 0x1B, 0x21, 0x00 };
			str = new String(bytes);

			commands += str;

			// Print Client Address
			if (RegistrationForm.ini.get("PrintOption", "Address")
					.equalsIgnoreCase("yes")) {

				String place = RegistrationForm.ini.get("Ticket", "Address")
						.trim();
				commands += place + '\n';
			}

			// Print Client Phone No.
			if (RegistrationForm.ini.get("PrintOption", "Phone")
					.equalsIgnoreCase("yes")) {
				String phone = RegistrationForm.ini.get("Ticket", "Phone")
						.trim();
				commands += phone + '\n' + '\n';
			}
			// Alignment LEFT
			bytes = new byte[] { 0x1B, 0x61, 0x30 };
			str = new String(bytes);
			commands += str;

			// Print Patient Name
			str = "Patient Name: "
					+ RegistrationForm.txtpatient.getText() + "\r\n";
			commands += str;
			// Font A, emphasized, double height
			bytes = new byte[] { 0x1B, 0x21, 0x1C };
			str = new String(bytes);

			commands += str;
			// Alignment CENTER
			bytes = new byte[] { 0x1B, 0x61, 0x31 };
			str = new String(bytes);

			commands += str;

			// Print Ticket NO
			str = "Token NO : " + tokenNO + "\r\n\n";
			commands += str;

			// Font A, Normal
			bytes = new byte[] { 0x1B, 0x21, 0x00 };
			str = new String(bytes);

			commands += str;

			// Print Footer Line
			if (RegistrationForm.ini.get("PrintOption", "Footer_Text")
					.equalsIgnoreCase("yes")) {
				tickdata = RegistrationForm.ini.get("Ticket", "Footer_Text")
						.trim();
				str = tickdata + "\n\n";

				commands += str;
			}

			// Emphasized
			bytes = new byte[] { 0x1B, 0x21, 0x08 };
			str = new String(bytes);

			commands += str;

			// Left margin 0
			bytes = new byte[] { 0x1D, 0x4C, 0x00, 0x00 };
			str = new String(bytes);

			commands += str;
			// Date and time print only when both options are yes.
			if (RegistrationForm.ini.get("PrintOption", "Date")
					.equalsIgnoreCase("yes")
					&& RegistrationForm.ini.get("PrintOption", "Time")
							.equalsIgnoreCase("yes")) {
				str = "Date:" + token_taken_date + "    "
						+ "Time:" + token_taken_time + "\n\n\n\n";
				commands += str;
			}

			// To print more than one ticket
			No_ticket = No_ticket > 0 ? (No_ticket - 1) : No_ticket;

			// Cut Page
			str = new String(cutP);
			commands += str;
		} while (No_ticket > 0);

		// Print it on to printer
		print_ticket();

		// Clear Commands to avoid Duplicate printing
		str = "";
		// Without clearing, the next call would resend this ticket ahead of the new one.
		commands = "";

	}

	/***************************************************************************
	 * To give printing command to printer
	 ***************************************************************************/

	public void print_ticket() {
		if (docPrintJob == null) {
			JOptionPane.showMessageDialog(null, "Printer Not Found");
			return;
		}
		// initEP goes first so it precedes every ticket's commands.
		String printText = new String(initEP) + commands;

		DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
		// Text such as the patient name is encoded with the platform default charset.
		InputStream printStream = new ByteArrayInputStream(printText.getBytes());

		Doc doc = new SimpleDoc(printStream, flavor, null);

		PrintJobWatcher watcher;
		try {
			// The listener is registered before print so that no job event is missed.
			watcher = new PrintJobWatcher(docPrintJob);
			docPrintJob.print(doc, aset);
			// Blocks until the job completes, fails, is canceled or reports no more events. Only
			// then is the stream closed.
			watcher.waitForDone();
		} catch (PrintException e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(null, "Printer Error");
		}

		try {
			printStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets the caller wait for the end of a print job before releasing its input.
	 */
	class PrintJobWatcher {
		// true iff it is safe to close the print job's input stream
		boolean done = false;

		PrintJobWatcher(DocPrintJob job) {
			// Add a listener to the printjob
			job.addPrintJobListener(new PrintJobAdapter() {
				public void printJobCanceled(PrintJobEvent pje) {
					allDone();
				}

				public void printJobCompleted(PrintJobEvent pje) {
					allDone();
				}

				public void printJobFailed(PrintJobEvent pje) {
					allDone();
				}

				public void printJobNoMoreEvents(PrintJobEvent pje) {
					allDone();
				}

				void allDone() {
					synchronized (PrintJobWatcher.this) {
						done = true;
						// Set and notify under the watcher's lock, the same lock waitForDone
						// holds.
						PrintJobWatcher.this.notify();
					}
				}
			});
		}

		public synchronized void waitForDone() {
			try {
				// The loop keeps waiting on any wakeup that comes before done is set.
				while (!done) {
					wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
