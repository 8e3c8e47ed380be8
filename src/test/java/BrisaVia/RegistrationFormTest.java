/*
 * Drives the registration window against a fresh Derby database and ini file under user.home, and
 * reads printer output from a file. One form and one statement, built once in
 * startBehindTheDongle, are shared by every test, so rows, token numbers and ini settings carry
 * over between tests; tests that change settings restore them in finally blocks. click answers
 * dialogs from a second thread, and printed polls the file for the expected text.
 */
package BrisaVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.derby.tools.ij;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

/**
 * Drives the registration window behind the dongle check, as the program's
 * main does once the lock is found. Needs a display and stubs/printer.sh.
 */
public class RegistrationFormTest {

	/**
	 * Emptied before each test and polled by printed for what the printer received.
	 */
	private static final Path PRINTER = Paths.get("/tmp/58130IVC.prn");
	/**
	 * Same month/day/year form as LastTokenDate, for comparing with what check_token_reset writes.
	 */
	private static final String TODAY = new SimpleDateFormat("MM/dd/yyyy")
			.format(new Date());
	private static String home = System.getProperty("user.home");
	private static RegistrationForm form;
	private static Statement db;

	@BeforeClass
	public static void startBehindTheDongle() throws Exception {
		if (new File(home).exists()) {
			// Reverse order puts each path before its parent, as home/a/b sorts ahead of home/a,
			// so every directory is already empty when delete reaches it.
			try (Stream<Path> files = Files.walk(Paths.get(home))) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile)
						.forEach(File::delete);
			}
		}
		Files.createDirectories(Paths.get(home, "Downloads"));
		Files.write(Paths.get(home, "Doctor_Name.ini"), "Dr Rao".getBytes());
		// create=true makes a new database here, since the walk above removed any old one.
		Connection con = DriverManager.getConnection("jdbc:derby:" + home
				+ "/POSTokenPrinterDB;create=true");
		// runScript returns the count of failed statements, so 0 means the schema script ran
		// without errors.
		assertEquals(0, ij.runScript(con, RegistrationFormTest.class
				.getResourceAsStream("/patient_info.sql"), "UTF-8",
				System.out, "UTF-8"));
		db = con.createStatement();
		form = new RegistrationForm();
	}

	@Before
	public void emptyPrinter() throws Exception {
		Files.write(PRINTER, new byte[0]);
	}

	@Test
	public void tokenSavesThePatientAndPrintsTheTicket() throws Exception {
		fill("Asha O'Neil");
		button(form, "TOKEN").doClick();

		ResultSet rs = db.executeQuery("select PATIENT_NAME, MOBILE_NO, ADDRESS,"
				+ " AMOUNT from patient_info where TOKEN_DATE = CURRENT_DATE"
				+ " and PATIENT_NAME = 'Asha O''Neil'");
		assertTrue(rs.next());
		assertEquals("Asha O'Neil|9876543210|12 Main St|150", rs.getString(1)
				+ "|" + rs.getString(2) + "|" + rs.getString(3) + "|"
				+ rs.getString(4));
		assertFalse(rs.next());
		// The number comes from the form's in-memory ini; the last assert reads tokenPrinter.ini
		// from disk to show it was also written out.
		String lastToken = RegistrationForm.ini.get("Ticket", "LastToken");
		String ticket = printed("Token NO : " + lastToken + "\r\n");
		assertTrue(ticket.contains("Sample Clinic"));
		assertTrue(ticket.contains("Patient Name: Asha O'Neil"));
		assertEquals(lastToken, new org.ini4j.Ini(new File(home,
				"tokenPrinter.ini")).get("Ticket", "LastToken"));
	}

	@Test
	public void tokenInTheAfternoonSavesTheHourOfTheDay() throws Exception {
		TimeZone here = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(
				Calendar.HOUR_OF_DAY);
		// The offset puts local time in the 15:00 hour: at 09:xx UTC it is (15 - 9) * 3600000 ms,
		// six hours ahead, giving 15:xx; at 20:xx UTC it is five hours behind.
		TimeZone.setDefault(new SimpleTimeZone((15 - utcHour) * 3600000, "PM"));
		try {
			fill("Noor");
			button(form, "TOKEN").doClick();
		} finally {
			// Restored even when the click fails, since later tests share the JVM default.
			TimeZone.setDefault(here);
		}
		ResultSet rs = db.executeQuery("select TOKEN_TIME from patient_info"
				+ " where PATIENT_NAME = 'Noor'");
		assertTrue(rs.next());
		String time = rs.getString(1);
		// An hour of 15 or more shows TOKEN_TIME is saved on a 24-hour clock; the stored time is
		// the failure message.
		assertTrue(time, Integer.parseInt(time.split(":")[0]) >= 15);
	}

	@Test
	public void tokenForAPrinterThatIsNotThereSaysSo() throws Exception {
		// The finally block puts back the printer name the other tests print to.
		RegistrationForm.ini.put("Printer", "Default_Printer", "NoSuchPrinter");
		try {
			fill("Uma");
			assertEquals(List.of("Printer Not Found"), click(button(form, "TOKEN")));
		} finally {
			RegistrationForm.ini.put("Printer", "Default_Printer", "58130IVC");
		}
	}

	@Test
	public void tokenWithAnEmptyFieldSavesNothing() throws Exception {
		int before = rows();
		fill("Ravi");
		RegistrationForm.txtaddress.setText("");
		assertEquals(List.of("Enter the data"), click(button(form, "TOKEN")));
		assertEquals(before, rows());
	}

	@Test
	public void twoTokensInARowOnANewDayAreSavedAndNumberedFromOne()
			throws Exception {
		// A last token dated in the past makes check_token_reset move LastTokenDate to today, so
		// the next two tokens print as 1 and 2.
		RegistrationForm.ini.put("Ticket", "LastToken", "7");
		RegistrationForm.ini.put("Ticket", "LastTokenDate", "03/07/2021");
		form.check_token_reset();
		assertEquals(TODAY, RegistrationForm.ini.get("Ticket", "LastTokenDate"));

		int before = rows();
		fill("Meena");
		button(form, "TOKEN").doClick();
		button(form, "TOKEN").doClick();
		assertEquals(before + 2, rows());
		String tickets = printed("Token NO : 2\r\n");
		assertTrue(tickets.contains("Token NO : 1\r\n"));
	}

	@Test
	public void tokenGoesOnFromLastTokenOnTheSameDay() throws Exception {
		// With today's date already stored the count is kept, so the next token after 5 prints as
		// 6.
		RegistrationForm.ini.put("Ticket", "LastToken", "5");
		RegistrationForm.ini.put("Ticket", "LastTokenDate", TODAY);
		form.check_token_reset();

		fill("Kiran");
		button(form, "TOKEN").doClick();
		printed("Token NO : 6\r\n");
	}

	@Test
	public void clearEmptiesTheFormAndResetsTheChoices() throws Exception {
		fill("Asha");
		button(form, "FEMALE").doClick();
		button(form, "Follow up visit").doClick();
		button(form, "CLEAR").doClick();

		for (JTextField field : new JTextField[] { RegistrationForm.txtpatient,
				RegistrationForm.txtmobile, RegistrationForm.txtaddress,
				RegistrationForm.txtamount }) {
			assertEquals("", field.getText());
		}
		assertTrue(button(form, "MALE").isSelected());
		assertTrue(button(form, "First visit").isSelected());
	}

	@Test
	public void reportListsThePatientsOfTheDates() throws Exception {
		ServiceReport report = openReport();
		JTable table = find(report, JTable.class, null);
		// The range used by openReport covers every saved row, so the table shows them all, with
		// the row openReport just inserted last.
		assertEquals(rows(), table.getRowCount());
		assertEquals("Lata", table.getValueAt(table.getRowCount() - 1, 1));
		report.dispose();

		// A range in January 2000 matches none of the rows, all dated today, so a third dialog
		// reports no record.
		assertEquals(List.of("Select report type!",
				"Enter the date:(mm/dd/yyyy-mm/dd/yyyy)", "Record Not Found"),
				click(button(form, "REPORT"), "01/01/2000-01/31/2000"));
	}

	@Test
	public void reportPdfHoldsTheClientAndThePatients() throws Exception {
		ServiceReport report = openReport();
		File pdf = new File(home, "Downloads/Token_report.pdf");
		pdf.delete();
		button(report, "PDF").doClick();
		report.dispose();

		String text = PdfTextExtractor.getTextFromPage(
				new PdfReader(pdf.getPath()), 1);
		assertTrue(text.contains("Sample Clinic"));
		assertTrue(text.contains("Lata"));
		assertTrue(text.contains("9000000001"));
	}

	@Test
	public void reportPrintSendsThePdfToTheDefaultPrinter() throws Exception {
		ServiceReport report = openReport();
		button(report, "Print").doClick();
		report.dispose();
		// Waits for the PDF end marker, then checks the output opens with the PDF header.
		assertTrue(printed("%%EOF").startsWith("%PDF"));
	}

	/**
	 * Adds one row dated today, answers the date prompt with a range from 2000 to 2099, then
	 * returns the showing ServiceReport frame.
	 */
	private static ServiceReport openReport() throws Exception {
		db.executeUpdate("insert into patient_info(PATIENT_NAME,MOBILE_NO,"
				+ "ADDRESS,AMOUNT,TOKEN_DATE,TOKEN_TIME) values ('Lata',"
				+ "'9000000001','Hill Rd','200',CURRENT_DATE,'9:5:1')");
		assertEquals(List.of("Select report type!",
				"Enter the date:(mm/dd/yyyy-mm/dd/yyyy)"),
				click(button(form, "REPORT"), "12/01/2000-01/01/2099"));
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof ServiceReport && frame.isShowing())
				return (ServiceReport) frame;
		}
		throw new AssertionError("no report window");
	}

	private static void fill(String name) {
		RegistrationForm.txtpatient.setText(name);
		RegistrationForm.txtmobile.setText("9876543210");
		RegistrationForm.txtaddress.setText("12 Main St");
		RegistrationForm.txtamount.setText("150");
	}

	private static int rows() throws Exception {
		ResultSet rs = db.executeQuery("select count(*) from patient_info");
		rs.next();
		return rs.getInt(1);
	}

	// Waits until the printer stand-in has received the text, and returns
	// all it received in this test.
	private static String printed(String text) throws Exception {
		// Polls up to 300 times at 100 ms, about 30 seconds; ISO-8859-1 maps every byte to one
		// char, so binary PDF bytes read without decode errors.
		String out = "";
		for (int i = 0; i < 300 && !out.contains(text); i++) {
			Thread.sleep(100);
			out = new String(Files.readAllBytes(PRINTER),
					StandardCharsets.ISO_8859_1);
		}
		assertTrue("printer got: " + out, out.contains(text));
		return out;
	}

	// Clicks the button as a user would, types the answers into the input
	// dialogs that it opens, presses OK on each, and returns their messages.
	private static List<String> click(AbstractButton button, String... answers)
			throws Exception {
		// doClick runs on its own thread because a modal dialog blocks its caller until closed,
		// and this loop is what closes them.
		Thread clicker = new Thread(button::doClick);
		clicker.start();
		List<String> messages = new ArrayList<>();
		int answered = 0;
		while (clicker.isAlive()) {
			JOptionPane pane = null;
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing())
					pane = find(window, JOptionPane.class, null);
			}
			// Skipping a message already seen keeps a dialog that is still closing from being
			// answered twice.
			if (pane != null && !messages.contains(pane.getMessage())) {
				messages.add(String.valueOf(pane.getMessage()));
				JTextField input = find(pane, JTextField.class, null);
				// Only dialogs with a visible text field take an answer, used in the order given.
				if (input != null && input.isShowing())
					input.setText(answers[answered++]);
				AbstractButton ok = button(pane, "OK");
				SwingUtilities.invokeAndWait(ok::doClick);
			}
			clicker.join(100);
		}
		return messages;
	}

	private static AbstractButton button(Container container, String text) {
		return find(container, AbstractButton.class, text);
	}

	private static <T extends Component> T find(Container container,
			Class<T> type, String text) {
		// Depth-first search returning the first match; text, when given, is compared trimmed
		// against a button's label, so it suits only button types.
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)
					&& (text == null || text.equals(((AbstractButton) child)
							.getText().trim())))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
