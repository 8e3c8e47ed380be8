/*
 * Sends a PDF stream to the default print service as one job named jobName, closing the stream
 * whatever the outcome.
 */
package BrisaVia;

import java.io.IOException;
import java.io.InputStream;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;

/**
 * Prints a PDF file on the default printer as a job with the given name.
 */
public class PrintPdf {

	private InputStream pdfStream;
	private String jobName;

	public PrintPdf(InputStream pdfStream, String jobName) {
		this.pdfStream = pdfStream;
		this.jobName = jobName;
	}

	public void print() throws PrintException, IOException {
		try {
			PrintService service = PrintServiceLookup.lookupDefaultPrintService();
			// Without a default service no job can be made; the finally block still closes the
			// stream.
			if (service == null)
				throw new PrintException("Printer Not Found");
			DocPrintJob job = service.createPrintJob();
			PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
			aset.add(new JobName(jobName, null));
			// AUTOSENSE lets the print service detect the data format from the bytes.
			job.print(new SimpleDoc(pdfStream, DocFlavor.INPUT_STREAM.AUTOSENSE,
					null), aset);
		} finally {
			// The stream is closed here, so a PrintPdf can send its document only once.
			pdfStream.close();
		}
	}
}
