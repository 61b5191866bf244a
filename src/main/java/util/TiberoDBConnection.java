/*
 * Connects to a Tibero database over JDBC, runs one count query on TB_CFS_PRP_REQ and prints the
 * result. main calls connect, select and close in that order, and the three fields carry the
 * connection, statement and result set between those calls, so select needs connect to have run
 * first.
 */
package util;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class TiberoDBConnection {
	
	Connection con;
	PreparedStatement pstmt;
	ResultSet rs;
	
	private void connect() throws SQLException, ClassNotFoundException, IOException{
		// Loading the driver class registers it with DriverManager before getConnection looks up
		// the URL.
		Class.forName("com.tmax.tibero.jdbc.TbDriver");
		
		// The URL and account come from the relay's config.properties, as in the batch programs.
		Properties props = new Properties();
		try (FileInputStream fis = new FileInputStream("/gpta/source-app/cfs/relay_jar/config.properties")) {
			props.load(fis);
		}
		con = DriverManager.getConnection(props.getProperty("db_connect"), props.getProperty("db_id"), props.getProperty("db_pw"));
		if(con==null){
			System.out.println("Tibero DBConnection Fail");
			System.exit(-1);
		}
		else System.out.println("Tibero DBConnection Success");
	}
	
	private void select() throws SQLException{
		String sql = "SELECT count(*) as aa FROM TB_CFS_PRP_REQ";
		pstmt = con.prepareStatement(sql);
		
		rs = pstmt.executeQuery();
		
		// count(*) returns a single row, so this prints once.
		while(rs.next()){
			System.out.println("userinfo: "+rs.getString(1));
		}
	}
	
	private void close() throws Exception{
		// An exception here stops the remaining closes and is only printed, not rethrown.
		try{
			if(pstmt!=null) pstmt.close();
			if(rs!=null) rs.close();
			if(con!=null) con.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) throws Exception {
		TiberoDBConnection dbcon = new TiberoDBConnection();
		dbcon.connect();
		dbcon.select();
		dbcon.close();
	}
}
