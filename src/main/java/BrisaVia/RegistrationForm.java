/*
 * Runs a Swing patient registration screen that issues numbered tokens, stores each registration
 * in a Derby table and sends the token to a USB printer. The constructor loads settings from
 * tokenPrinter.ini in the user's home folder, reads a comma-separated doctor list, lays out the
 * form, starts Derby and then calls check_token_reset, so the counter starts from zero on a new
 * day. actionPerformed handles all four buttons by checking the event source. The token number,
 * the settings object and the date formatter are static and shared, so the counter persists across
 * clicks and is written back to the ini file after each successful insert.
 */
package BrisaVia;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.ini4j.Ini;

/**
 * Patient registration form class to get input details from user. This class
 * also has control over USB printer initialization for taking printout for
 * token.
 */

public class RegistrationForm extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	// To organise components in panel
	private JPanel infopnl, btnpnl, mainpnl;

	// Labels to hold patient information
	private JLabel Pname, Dname, gendr, mobno, addr, service, category, Amount,
			titleLbl;
	private static JComboBox<String> servicecombo;

	/**
	 * These fields are static, so every instance shares them, and constructing another form
	 * replaces the fields the earlier one uses.
	 */
	public static JTextField txtpatient, txtdoctor, txtaddress, txtmobile,
			txtamount;
	private ButtonGroup CategoryBtnGp;
	public static JComboBox<String> Doctors_Name;
	private JRadioButton br1, br2, br3, br4;

	// Declaring the generate token,Report,Clear and exit buttons
	private JButton tokenbtn, exitbtn, clrbtn, reportbtn;
	private GridBagConstraints c;

	// Declaring patient information
	private String gender, data;
	/**
	 * Holds the last token issued today. It is loaded from LastToken at startup, raised once per
	 * saved registration, and rolled back to the stored value when the insert fails.
	 */
	private static int tokenNO;
	private InputStream is;
	private OutputStream os;
	private SerialPort serialPort;
	private FileReader filereader;
	private Timestamp timestamp;
	private BufferedReader bufread;

	private File file;
	/**
	 * Holds the settings from tokenPrinter.ini; CheckIniFile creates it and the constructor then
	 * reloads it.
	 */
	public static Ini ini;

	// USB printer library
	public USB_Printer usbprinter;
	// For adding doctor list
	String[] doctors;
	static StringBuffer inputBuffer = null;
	/**
	 * Starts as dd-MM-yyyy, but check_token_reset replaces it with MM/dd/yyyy during construction,
	 * so later dates are formatted in that pattern.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
	static CommPortIdentifier portId;
	static Enumeration<?> portList;
	public static int tokenno, id;
	/**
	 * main builds the form only when this is true after a lock object has been constructed.
	 */
	public static boolean lockfound = false;

	/**
	 * Constructor to initialize the user interface{Derby engine connection}
	 * 
	 * @throws IOException
	 */

	public RegistrationForm() throws IOException {

		// Must run first so the settings file exists with default values before the next lines
		// read Client_Name and LastToken from it.
		CheckIniFile();
		file = new File(System.getProperty("user.home") + "/tokenPrinter.ini");
		ini = new Ini(file);
		c = new GridBagConstraints();
		GridBagLayout g = new GridBagLayout();

		// If the doctor file is missing, it is created empty, and the readLine below then returns
		// null.
		file = new File(System.getProperty("user.home") + "/Doctor_Name.ini");

		if (file.createNewFile())
			System.out.println("File is created!");
		else
			System.out.println("File already exists.");
		filereader = new FileReader(file);
		bufread = new BufferedReader(filereader);
		// Reads only the first line, so all doctor names must be on one line, separated by commas.
		data = bufread.readLine();
		bufread.close();
		try {
			// A line "A,B" gives {"A","B"}; an empty file gives null here, and the resulting
			// NullPointerException is caught to show the dialog, leaving doctors null.
			doctors = data.split(",");
		} catch (Exception e1) {
			JOptionPane.showMessageDialog(null,
					"Doctor name not added on Doctor_Name.ini file");
		}

		infopnl = new JPanel();
		infopnl.setLayout(g);

		String Client_Name = ini.get("Ticket", "Client_Name");

		// Title Label
		titleLbl = new JLabel(Client_Name);
		titleLbl.setFont(new Font("Bookman Old Style", Font.BOLD, 30));

		// One GridBagConstraints object is reused for every component, so anchor, insets and ipadx
		// carry over to later components unless they are set again.
		c.gridx = 10;
		c.gridy = 0;
		c.insets = new Insets(25, -75, 5, 75);
		c.anchor = GridBagConstraints.WEST;

		infopnl.add(titleLbl, c);

		// Patient name label
		Pname = new JLabel("PATIENT NAME");
		Pname.setFont(new Font("TimesNewRoman", Font.BOLD, 14));

		c.gridx = 1;
		c.gridy = 3;
		g.setConstraints(Pname, c);
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(40, 35, 20, 10);
		// add(component, c) records the constraints as they are at this call, so an anchor or
		// inset set after setConstraints still takes effect.
		infopnl.add(Pname, c);

		// Patient Name Text field
		txtpatient = new JTextField(20);
		c.gridx = 10;
		c.gridy = 3;
		g.setConstraints(txtpatient, c);
		c.anchor = GridBagConstraints.EAST;
		infopnl.add(txtpatient, c);
		txtpatient.setPreferredSize(new Dimension(150, 30));

		// Mobile Number label & textfield
		mobno = new JLabel("MOBILE NO");
		mobno.setFont(new Font("TimesNewRoman", Font.BOLD, 14));
		c.gridx = 1;
		c.gridy = 20;
		g.setConstraints(mobno, c);
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10, 35, 20, 10);
		infopnl.add(mobno, c);

		txtmobile = new JTextField(20);
		c.gridx = 10;
		c.gridy = 20;
		g.setConstraints(txtmobile, c);
		c.anchor = GridBagConstraints.EAST;
		infopnl.add(txtmobile, c);
		txtmobile.setPreferredSize(new Dimension(150, 30));

		// Gender label
		gendr = new JLabel("GENDER");
		gendr.setFont(new Font("TimesNewRoman", Font.BOLD, 14));
		c.gridx = 1;
		c.gridy = 25;
		g.setConstraints(gendr, c);
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10, 35, 20, 0);
		infopnl.add(gendr, c);

		// Radio Button
		ButtonGroup bg = new ButtonGroup();

		// MALE is selected at the start, and any gender other than MALE is treated as FEMALE when
		// a token is issued.
		br1 = new JRadioButton("MALE", true);
		br1.getModel().getActionCommand();
		br1.setAlignmentX(10);
		c.gridx = 10;
		c.gridy = 25;
		g.setConstraints(br1, c);
		infopnl.add(br1, c);
		bg.add(br1);
		br2 = new JRadioButton("FEMALE", false);
		c.gridx = 10;
		c.gridy = 25;
		g.setConstraints(br2, c);
		c.anchor = GridBagConstraints.EAST;
		infopnl.add(br2, c);
		bg.add(br2);

		addr = new JLabel("ADDRESS");
		addr.setFont(new Font("TimesNewRoman", Font.BOLD, 14));
		c.gridx = 1;
		c.gridy = 28;
		g.setConstraints(addr, c);
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10, 35, 80, 10);
		infopnl.add(addr, c);

		txtaddress = new JTextField(20);
		c.gridx = 10;
		c.gridy = 28;
		g.setConstraints(txtaddress, c);
		c.anchor = GridBagConstraints.EAST;
		infopnl.add(txtaddress, c);
		txtaddress.setPreferredSize(new Dimension(150, 30));

		Amount = new JLabel("AMOUNT");
		Amount.setFont(new Font("TimesNewRoman", Font.BOLD, 14));
		c.gridx = 1;
		c.gridy = 28;
		g.setConstraints(Amount, c);
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(40, 35, 20, 10);
		infopnl.add(Amount, c);

		txtamount = new JTextField(20);
		c.gridx = 10;
		c.gridy = 28;
		g.setConstraints(txtamount, c);
		c.anchor = GridBagConstraints.EAST;
		infopnl.add(txtamount, c);
		txtamount.setPreferredSize(new Dimension(150, 30));

		category = new JLabel("APPOINTMENT CATEGORY");
		category.setFont(new Font("TimesNewRoman", Font.BOLD, 14));
		c.gridx = 1;
		c.gridy = 35;
		g.setConstraints(category, c);
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10, 35, 70, 10);
		infopnl.add(category, c);

		CategoryBtnGp = new ButtonGroup();

		// First visit is the default appointment category.
		br3 = new JRadioButton("First visit", true);
		br3.getModel().getActionCommand();

		c.gridx = 10;
		c.gridy = 35;
		g.setConstraints(br3, c);
		c.insets = new Insets(10, 25, 70, 0);
		c.ipadx = 2;
		infopnl.add(br3, c);
		CategoryBtnGp.add(br3);

		br4 = new JRadioButton("Follow up visit", false);

		c.gridx = 10;
		c.gridy = 35;
		g.setConstraints(br4, c);
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(10, 0, 70, 0);
		infopnl.add(br4, c);
		CategoryBtnGp.add(br4);

		// Panel for Buttons
		btnpnl = new JPanel();
		btnpnl.setLayout(new FlowLayout());

		tokenbtn = new JButton("TOKEN   ");
		tokenbtn.setPreferredSize(new Dimension(100, 45));
		c.gridx = 10;
		c.gridy = 36;
		g.setConstraints(tokenbtn, c);
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10, 15, 20, 10);
		btnpnl.add(tokenbtn, c);

		// Clear Button,Report & Exit Button
		clrbtn = new JButton("CLEAR   ");
		clrbtn.setPreferredSize(new Dimension(100, 45));
		reportbtn = new JButton("REPORT   ");
		reportbtn.setPreferredSize(new Dimension(100, 45));
		exitbtn = new JButton("EXIT  ");
		exitbtn.setPreferredSize(new Dimension(100, 45));
		btnpnl.add(tokenbtn);
		btnpnl.add(clrbtn);
		btnpnl.add(reportbtn);
		btnpnl.add(exitbtn);
		// All four buttons share this panel as their listener; actionPerformed tells them apart by
		// comparing the event source.
		tokenbtn.addActionListener(this);
		clrbtn.addActionListener(this);
		reportbtn.addActionListener(this);
		exitbtn.addActionListener(this);

		// Main Panel
		mainpnl = new JPanel();
		mainpnl.setLayout(new BorderLayout());
		mainpnl.add(infopnl, BorderLayout.NORTH);
		mainpnl.add(btnpnl, BorderLayout.SOUTH);

		this.add(mainpnl);
		// The database engine starts before the connection is opened below; if the host cannot be
		// resolved, the program exits.
		derbyConn.start_derby_engin();
		// Reset the token counter when the saved token date is not today
		check_token_reset();
		try {
			derbyConn.open_Connection(true);
		} catch (UnknownHostException e1) {
			JOptionPane.showMessageDialog(null, "Database connection Issue");
			System.exit(0);
		}
		// The printer is created last, after the database is ready.
		usbprinter = new USB_Printer();

	}

	/**
	 * Main method of program starts from here and checks whether the lock is
	 * available or not.
	 * 
	 * @param args
	 * @throws IOException
	 */
	public static void main(String args[]) throws IOException {

		try {
			new lock();
			// Without the lock, the form is never built, and the program exits after the message.
			if (lockfound == true) {
				System.out.println("Lock found");
				RegistrationForm gr = new RegistrationForm();
				JFrame myframe = new JFrame();
				myframe.setTitle("Patient Registration");
				// Closing the window exits the program without calling close_Connection; only the
				// EXIT button closes the connection first.
				myframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				myframe.setContentPane(gr);
				myframe.setSize(750, 625);
				myframe.setVisible(true);
			} else {
				JOptionPane.showMessageDialog(null, "Lock Not Found");
				System.exit(0);
			}

		} catch (Exception e) {
			// Any exception thrown while building the form, including a bad LastToken value, is
			// only printed, so no window appears.
			e.printStackTrace();
		}

	}

	/**
	 * This method controls all buttons action
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Get time & date from system calendar
		String token_date = sdf.format(new java.util.Date());
		Calendar cal = Calendar.getInstance();
		String token_time = new SimpleDateFormat("HH:mm:ss").format(cal
				.getTime());

		if (e.getSource() == tokenbtn) {
			// All four text fields must be non-empty; a field that holds only spaces still passes.
			if (!txtpatient.getText().equals("")
					&& !txtmobile.getText().equals("")
					&& !txtaddress.getText().equals("")
					&& !txtamount.getText().equalsIgnoreCase("")) {
				if (br1.isSelected()) {
					gender = "MALE";
				} else {
					gender = "FEMALE";
				}

				// Reset to MM/dd/yyyy so that TOKEN_DATE uses the same pattern as LastTokenDate
				// and as the report dialog.
				sdf = new SimpleDateFormat("MM/dd/yyyy");
				token_date = sdf.format(new java.util.Date());
				cal = Calendar.getInstance();
				token_time = new SimpleDateFormat("HH:mm:ss").format(cal
						.getTime());
				// The test comes before the increment, so 9999 becomes 10000, and the next click
				// gives 0.
				if (tokenNO > 9999) {
					tokenNO = 0;
				} else {
					tokenNO++;
				}
				try {
					// Text typed by the user goes through escapeSql; the date and time come from
					// the system clock.
					derbyConn.stmt
							.executeUpdate("insert into patient_info(PATIENT_NAME,MOBILE_NO,ADDRESS,AMOUNT,TOKEN_DATE,TOKEN_TIME) values ('"
									+ escapeSql(txtpatient.getText())
									+ "','"
									+ escapeSql(txtmobile.getText())
									+ "', '"
									+ escapeSql(txtaddress.getText())
									+ "', '"
									+ escapeSql(txtamount.getText())
									+ "','"
									+ token_date
									+ "','"
									+ token_time + "')");
					System.out.println("Data inserted sucessfully");
					// LastToken is saved only after the insert succeeds, so a restart continues
					// from the last saved registration.
					ini.put("Ticket", "LastToken", String.valueOf(tokenNO));

					try {
						ini.store();
					} catch (IOException e1) {
						e1.printStackTrace();
					}

					// The printer is called only after the row has been saved and the counter
					// stored.
					usbprinter.print_USB_Printer(tokenNO);

				} catch (SQLException e1) {
					e1.printStackTrace();
					// Returns the counter to its last stored value, so the next attempt reuses the
					// number that failed.
					tokenNO = Integer.parseInt(ini.get("Ticket", "LastToken"));
					JOptionPane.showMessageDialog(null, "Data not saved");
				}

			} else {
				JOptionPane.showMessageDialog(null, "Enter the data");
				txtpatient.setFocusable(true);
			}

		}

		else if (e.getSource() == clrbtn) {
			// Empties every field and selects the first option in each radio group again.
			txtpatient.setFocusable(isFocusable());
			txtpatient.setText("");
			txtmobile.setText("");
			txtamount.setText("");
			txtaddress.setText("");
			br1.setSelected(isFocusable());
			br3.setSelected(isFocusable());

		}

		else if (e.getSource() == reportbtn) {
			Object[] options = { "Date wise" };
			Object reportType = JOptionPane.showInputDialog(null,
					"Select report type!", "Token report",
					JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
			// showInputDialog returns the chosen element from options, or null on cancel, so
			// comparing references is enough here.
			if (reportType == options[0]) {
				String d1, from, to;
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				d1 = JOptionPane.showInputDialog(
						"Enter the date:(mm/dd/yyyy-mm/dd/yyyy)",
						sdf.format(date) + "-" + sdf.format(date));
				// Cancel returns null, and the method returns without showing a report.
				if (d1 == null)
					return;
				// Input "A-B" gives from=A and to=B; a single date "A" gives from=to=A. The date
				// itself must not contain a dash.
				String[] parts = d1.split("-");
				from = parts[0];
				to = parts.length > 1 ? parts[1] : parts[0];
				ServiceReport report = new ServiceReport("Report Based On Date");
				report.show_report(from, to);
				report.show_report(
						"select ID,PATIENT_NAME,MOBILE_NO,ADDRESS,AMOUNT,TOKEN_DATE,TOKEN_TIME from patient_info where token_date BETWEEN '"
								+ escapeSql(from) + "'AND'" + escapeSql(to) + "'", false);

			}
		}

		else if (e.getSource() == exitbtn) {
			// The connection is closed before the program exits.
			derbyConn.close_Connection(true);
			System.exit(0);
		}

	}

	/**
	 * Check Ini file is available or not, if not available creates a new ini
	 * file with default values
	 */
	private void CheckIniFile() {

		try {

			file = new File(System.getProperty("user.home")
					+ "/tokenPrinter.ini");

			// createNewFile returns true only when the file did not exist, so the defaults are
			// written only on first run and existing settings are never overwritten.
			if (file.createNewFile()) {
				ini = new Ini(file);
				ini.put("Ticket", "Client_Name", "Sample Clinic");
				ini.put("Ticket", "Address", "Sample City - 000000");
				ini.put("Ticket", "Phone", "000-0000000");
				ini.put("Ticket", "Footer_Text", "Have a Nice Day");
				ini.put("Ticket", "LogoDir", "");
				ini.put("Ticket", "Printer_IP", "192.168.123.100");
				ini.put("Ticket", "LastToken", "0");
				ini.put("Ticket", "LastTokenDate", "03/07/2021");

				ini.put("Printer", "Default_Printer", "58130IVC");

				ini.put("PrintOption", "Client_Name", "yes");
				ini.put("PrintOption", "Address", "yes");
				ini.put("PrintOption", "Phone", "yes");
				ini.put("PrintOption", "Footer_Text", "yes");
				ini.put("PrintOption", "Service_Name", "yes");
				ini.put("PrintOption", "Logo", "no");
				ini.put("PrintOption", "Date", "yes");
				ini.put("PrintOption", "Time", "yes");
				ini.store();
			} else {
				// The existing file is loaded as it stands, and missing keys are not filled in.
				ini = new Ini(file);
				String printer = ini.get("Printer", "Default_Printer");
				System.out.println("Default_Printer:" + printer);
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Check Token generated Day same or not, if change Token reset to Zero
	 */
	void check_token_reset() {

		// Only this method writes LastTokenDate, so the daily reset happens when the form is
		// constructed, not when the date changes while it is running.
		Date date = new Date();
		sdf = new SimpleDateFormat("MM/dd/yyyy");
		String now = sdf.format(date);

		String LastTokenDate = ini.get("Ticket", "LastTokenDate");
		// A missing or non-numeric LastToken throws NumberFormatException, which stops
		// construction.
		tokenNO = Integer.parseInt(ini.get("Ticket", "LastToken"));

		// Both dates are MM/dd/yyyy strings, so plain string equality checks whether it is the
		// same day.
		if (now.equals(LastTokenDate)) {

			System.out.println("No Token Reset");
		} else {
			// The reset and today's date are stored at once, so a restart on the same day keeps
			// counting from the saved value.
			tokenNO = 0;
			ini.put("Ticket", "LastToken", String.valueOf(tokenNO));
			ini.put("Ticket", "LastTokenDate", now);

			try {
				ini.store();
				System.out.println("Token Date Reset");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

	}

	// Doubles single quotes so a value can sit inside an SQL string literal
	private static String escapeSql(String value) {
		// Turns a single quote into two, so "O'Neil" becomes "O''Neil" and stays inside the quoted
		// SQL string.
		return value.replace("'", "''");
	}

}
