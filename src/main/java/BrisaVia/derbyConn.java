/*
 * Holds one shared Derby JDBC connection and statement as static state. start_derby_engin loads
 * the client driver and starts a network server on localhost. open_Connection then connects to an
 * existing database in the user's home directory and makes the statement other classes use through
 * stmt. close_Connection closes both, but only while conflag is set.
 */
package BrisaVia;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JOptionPane;

import org.apache.derby.drda.NetworkServerControl;

public class derbyConn {
	/**
	 * Set to open_Connection's argument once the statement exists; close_Connection acts only
	 * while it is true and then sets it to its own argument.
	 */
	public static boolean conflag = false;
	public static Connection con = null;
	public static Statement stmt = null;
	public static ResultSet rs = null;
	public static String usrdir = System.getProperty("user.home");
	private static final int derbyport = 1527;

	public static void start_derby_engin() {
		try {
			loadDriver();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			NetworkServerControl serverControl;
			serverControl = new NetworkServerControl(InetAddress
					.getByName("localhost"), derbyport);
			// Server log output goes to System.out with autoflush on.
			serverControl.start(new PrintWriter(System.out, true));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	public static void open_Connection(boolean open) throws UnknownHostException {
		// create=false makes the connection fail unless the database already exists.
		con = get_Connection("jdbc:derby://localhost:"+derbyport+"/" + usrdir
				+ "/POSTokenPrinterDB;create=false");
		try {
			stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_UPDATABLE);
			conflag = open;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null,
					"Error on create SQL statement", "DB Error",
					JOptionPane.WARNING_MESSAGE);
		}

	}

	/**
	 * On failure it shows a dialog and exits with status 1, so it never returns to the caller
	 * after an error.
	 */
	private static Connection get_Connection(String conStr) {
		try {
			con = DriverManager.getConnection(conStr);
		} catch (SQLException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Database connection Issue");
			System.exit(1);
		}
		return con;
	}

	public static void close_Connection(boolean close) {
		if(true==conflag){
			try {
				if(stmt != null)
					stmt.close();
				if(con != null)
					con.close();
				conflag = close;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	public static void loadDriver() throws Exception {

		// Loading the class registers the Derby client driver with DriverManager.
		Class.forName("org.apache.derby.jdbc.ClientDriver").newInstance();

	}

}
