package util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TiberoDBConnection {
	
	Connection con;
	PreparedStatement pstmt;
	ResultSet rs;
	
	String IP = "192.168.0.40";
	String PORT = "8629";
	String DB_NAME = "gtpadevdb";
	String userid = "dbuser_cfs";
	String pwd = "<password>";

	private void connect() throws SQLException, ClassNotFoundException{
		Class.forName("com.tmax.tibero.jdbc.TbDriver");
		
		con = DriverManager.getConnection("jdbc:tibero:thin:@" + IP + ":" + PORT + ":" + DB_NAME, userid, pwd);
		// DriverManager.getConnection throws on failure instead of returning null, so this exit
		// branch is not reached by a failed login.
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
		
		// count(*) always returns exactly one row, so this prints once.
		while(rs.next()){
			System.out.println("userinfo: "+rs.getString(1));
		}
	}
	
	private void close() throws Exception{
		try{
			// The statement is closed before its result set; every close is wrapped, so one
			// failure skips the closes after it without throwing.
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
