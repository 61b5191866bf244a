/*
 * Batch job that loads database settings from a properties file and then runs one task chosen by
 * the first command-line argument. Task "0" fetches the day's RFID car CSV over SFTP, replaces
 * every row of RFID_INFO with its lines in one transaction, and moves the local file into a data
 * folder. Task "1" fetches two daily prefix CSVs and only moves them into that folder. Task "2"
 * writes every row of exempt_cars_info to a local CSV. The static g_strDB array is filled once in
 * main and read by getOrclConn, so main must load it before any task runs.
 */
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class BasicInfoDB2File {
	
	/**
	 * Labels printed at startup for the run codes; index i is the text shown for argument "i".
	 */
	private static String[] strParam = {"RF_ID Insert", "발생사 Insert", "면제PL", "사전등록결제", "미납내역PL_inser", "경차PL_insert" };
	/**
	 * Connection settings in fixed slots: 0 driver class, 1 JDBC URL, 2 user, 3 password.
	 */
	private static String[] g_strDB = new String[4];
	private final Logger logger = Logger.getLogger(BasicInfoDB2File.class);
	
	public static void main(String[] args)
	{
		try
		{
			String propFile = "/gpta/source-app/cfs/relay_jar/config.properties";
			Properties props = new Properties();
			
			// If the file can't be read, the exception is only printed and the slots stay null, so
			// the chosen task then fails when getOrclConn loads the driver.
			FileInputStream fis = new FileInputStream(propFile);
			props.load(new BufferedInputStream(fis));
			g_strDB[0] = props.getProperty("db_driver");
			g_strDB[1] = props.getProperty("db_connect");
			g_strDB[2] = props.getProperty("db_id");
			g_strDB[3] = props.getProperty("db_pw");
			// The password slot is printed as a fixed mask so it never reaches the console.
			System.out.println(String.format("=== DB접속정보 : %s, %s, %s",  g_strDB[1], g_strDB[2],  "****"));
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		for(int i=0; i<strParam.length; i++)
		{
			System.out.println(String.format("=== 실행 구분 : [%d] - %s", i, strParam[i]));
		}
		
		// At least one argument is required; it is read outside the try below, so a missing
		// argument is not caught there.
		String runGubun = args[0];
		System.out.println("=== 실행 구분 : " + runGubun);
		try
		{
			BasicInfoDB2File obj = new BasicInfoDB2File();
			// Only "0", "1" and "2" start a task; any other value, including 3 to 5 from the label
			// list, prints the invalid-parameter message.
			if(runGubun.equals("0"))
			{
				obj.runInsertTbRfid();
			} else if(runGubun.equals("1"))
			{
				obj.runInsertTbUssue();
			} else if(runGubun.equals("2"))
			{
				obj.runMakeExemptCsv();
			} else
			{
				System.out.println("=== 잘못된 파라미터 입력 ");
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// The process ends with status 0 whether or not the task threw, since exceptions above are
		// only printed.
		System.exit(0);
	}
	
	/**
	 * Downloads one file from the fixed remote data folder into the local relay folder and returns
	 * the status download2 leaves in the map: 1 when the copy finished, -1 when the file was
	 * missing or copying failed.
	 */
	private int getFtpData(String fileNm)
	{
		FTPUtil sftp = new FTPUtil();
		logger.debug("======== 다운로드 시작 : " +fileNm);
		sftp.init("203.0.113.10", "SFTP_USER", "SFTP_PASSWORD");

		Map<String, String> map = new HashMap<String, String>();
		map.put("return", "0");
		// The map starts at "0" so a status is present even before download2 writes its own.
		sftp.download2("/gpta/source-web/cfs/relay/data/", fileNm, "/gpta/source-app/cfs/relay_jar/"+fileNm, map); 
		logger.debug("========  : " +  map.get("return"));
		
		int nReturn = Integer.parseInt(map.get("return"));
		// The remote copy is removed only after a successful download, so a failed run leaves the
		// file there for the next attempt.
		if( nReturn > 0)
		{
			sftp.fileDelete("/gpta/source-web/cfs/relay/data/" + fileNm);
		}

		sftp.disconnect();
		logger.debug("======== 다운로드 끝 : " +  nReturn );
		
		return nReturn;
	}

	/**
	 * Loads the driver class named in slot 0, then opens a new connection from slots 1 to 3; each
	 * call gives the caller a connection it must close.
	 */
	private Connection getOrclConn() throws Exception {
		Class.forName(g_strDB[0]);
		return  DriverManager.getConnection(g_strDB[1], g_strDB[2], g_strDB[3]);
	}
		
	/**
	 * Returns elapsed seconds. It fetches RFID_CARS_INFO_yyyyMMdd.CSV for today, wipes RFID_INFO,
	 * inserts one row per data line and commits once, then moves the CSV into the data subfolder.
	 * When the download reports -1 it returns at once without touching the table.
	 */
	public double runInsertTbRfid() throws Exception
	{
		long start = System.currentTimeMillis();
		
		Date time = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		//파일 다운로드
		String strFile =  String.format("/gpta/source-app/cfs/relay_jar/RFID_CARS_INFO_%s.CSV", sdf.format(time));
		// The local path above and the requested file name use the same formatted date, so the
		// reader below opens exactly what was downloaded.
		if( getFtpData(String.format("RFID_CARS_INFO_%s.CSV", sdf.format(time))) < 0)
		{
			logger.debug("===== 다운로드 대상 파일 없음");
			long end = System.currentTimeMillis();
			return ( end - start ) / 1000.0;
		}
		
		String sql = "";
		BufferedReader br = null;
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			logger.debug("======== runInsertTbRfid start");
			conn = getOrclConn();
            // Autocommit is off, and the delete and every row are committed together at the end. A
            // failure partway through is rolled back, so the table keeps its old rows.
            conn.setAutoCommit(false);
            logger.debug("======== runInsertTbRfid 1");
            
            // The delete runs inside the same uncommitted transaction as the inserts, so readers
            // never see an empty table unless the commit goes through.
            ps = conn.prepareStatement("delete from RFID_INFO");
            ps.execute();
            
            logger.debug("======== runInsertTbRfid 2");
            
            int n = 0;
            
            sql="Insert into RFID_INFO (RFID_TAG, CAR_NO, CAR_TYPE_KBN, DAMAGE_NO, WEEK_WRONG_NO, CAR_NO_HEX) ";
            sql += " values (?, ?, ?, ?,?, ?)  ";
            
            logger.debug("======== runInsertTbRfid 3");
            logger.debug("======== runInsertTbRfid " + sdf.format(time));
            
            String str1 ="";
            String str2 ="";
            String str3 ="";
            String str4 ="";
            String str5 ="";
            String str6 ="";
            
            logger.debug("======== runInsertTbRfid 4");
            
			// The file is read as UTF-8 one line at a time; n counts every line read, header
			// included.
			br = Files.newBufferedReader(Paths.get(strFile), Charset.forName("UTF-8"));
			String line = "";
			
			ps = conn.prepareStatement(sql);
			
			while ((line = br.readLine()) != null) {
				logger.debug("===== " + n);
				// 첫 줄(헤더)은 건너뜀
				if(++n == 1)
				{
						continue;
				}

				// The -1 limit keeps trailing empty fields, so a line like "a,b,c,1,2," still
				// yields index 4; a line with fewer than five fields throws and the whole load is
				// rolled back.
				String[] array = line.split(",", -1);

				str1 = array[0].replaceAll("\"", "");
				str2 = array[1].replaceAll("\"", "");
				str3 = array[2].replaceAll("\"", "");
				str4 = array[3].replaceAll("\"", "");
				str5 = array[4].replaceAll("\"", "");
				
				// Column 6 is not in the CSV; it is computed from the car number in column 2.
				str6 = PLUploader.runCarNo2Code(str2);
				
				ps.setString(1, str1);
				ps.setString(2, str2);
				ps.setString(3, str3);
				// Fields 4 and 5 must be integers, and field 5 is trimmed first; a non-numeric
				// value throws NumberFormatException and rolls back everything.
				ps.setInt(4, Integer.parseInt(str4));
				ps.setInt(5, Integer.parseInt(str5.trim()) );
				ps.setString(6, str6);
                
				ps.addBatch();
                ps.clearParameters();
                
				if( n % 100 == 0)
				{
					 	
	                ps.executeBatch();
	                ps.clearBatch();
	                logger.debug("===== batch ok");
                } else if( n % 10 == 0)
                {
                	logger.debug("===== : " + n);

                }
			
			}
			// Sends the rows left over since the last multiple of 100, for example 50 rows when
			// the file has 250 lines.
			ps.executeBatch();
            ps.clearBatch();
            
            conn.commit();
            
            
            //파일 백업
            File file = new File(strFile);
            // The CSV is moved only after the commit, so a failed load leaves it in place where
            // the next run of the same day can read it again.
            File file2 = new File(String.format("/gpta/source-app/cfs/relay_jar/data/RFID_CARS_INFO_%s.CSV", sdf.format(time)));
            if(file.exists()) {
                file.renameTo(file2);
            }
            
		} catch (Exception e) {
			// Undoes the delete and all executed batches, then rethrows so main prints the error.
			if(conn != null) conn.rollback();
			throw e;
		} finally {
			try {
				if(ps != null) ps.close();
				if(conn != null)  conn.close();
			} catch(SQLException e) {
				e.printStackTrace();
			}
		}
		logger.debug("===== insert ok");
		long end = System.currentTimeMillis();
		logger.debug("======== runInsertTbRfid end");
		
		return ( end - start ) / 1000.0;
	}
	
	/**
	 * Returns elapsed seconds. It downloads the day's T_PREFIX_INFO_A and T_PREFIX_INFO_B files
	 * and moves whichever arrived into the data subfolder; no database work happens here.
	 */
	public double runInsertTbUssue()
	{	
		long start = System.currentTimeMillis();
		
		Date time = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		
		//파일 다운로드
		String strPathSrc = "/gpta/source-app/cfs/relay_jar/";
		String strFile[] = new String[2];
		strFile[0] = String.format("T_PREFIX_INFO_A_%s.CSV", sdf.format(time));
		strFile[1] = String.format("T_PREFIX_INFO_B_%s.CSV", sdf.format(time));
		
		int nReturn[] = new int[2];
		
		nReturn[0] = getFtpData(strFile[0]);
		nReturn[1] = getFtpData(strFile[1]);	
		
		// The run stops early only when both downloads report -1; if one file arrived, the loop
		// still tries both and skips the one that doesn't exist.
		if( nReturn[0] < 0 && nReturn[1] < 0 )
		{
			logger.debug("===== 다운로드 대상 파일 없음");
			long end = System.currentTimeMillis();
			return ( end - start ) / 1000.0;
		}
		
		Connection conn = null;
		PreparedStatement ps = null;
		
		
		try {
			logger.debug("======== runInsertTbUssue start");

			String strPathDest = "/gpta/source-app/cfs/relay_jar/data/";
			
			// Exceptions in this block are printed rather than thrown, so this method always
			// returns a time to the caller.
			for(int i=0; i<2; i++)
			{
				//백업
				File file = new File(strPathSrc + strFile[i]);
				File file2 = new File(strPathDest + strFile[i]);
				if(file.exists()) {
				    file.renameTo(file2);
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(ps != null) ps.close();
				if(conn != null)  conn.close();
			} catch(SQLException e) {
				e.printStackTrace();
			}
		}
		logger.debug("===== insert ok");
		long end = System.currentTimeMillis();
		logger.debug("======== runInsertTbUssue end");
		
		return ( end - start ) / 1000.0;
	}
	
	/**
	 * Returns elapsed seconds after writing all rows of exempt_cars_info, 27 columns each, to a
	 * CSV in the working directory; date columns are formatted as YYYYMMDDHH24MISS text in the
	 * query.
	 */
	private double runMakeExemptCsv() throws Exception
	{	
		long start = System.currentTimeMillis();
		String sql = "";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			conn = getOrclConn();

			// 면제 차량 정보 27개 컬럼 조회
			sql="select to_char(ENFORCE_DATE, 'YYYYMMDDHH24MISS'), CAR_NO, CARS_TYPE_ID, FILE_KIND_ID, DATA_SEQNO, YEAR, MONTH, DAY, DOCUMENT_NO, CAR_TYPE_NAME, OWNER";
			sql += " , to_char(END_DATE, 'YYYYMMDDHH24MISS'), to_char(DOCUMENT_DATE, 'YYYYMMDDHH24MISS'), POSITION_BODY, to_char(ACCEPT_DATE, 'YYYYMMDDHH24MISS')";
			sql += " , REPLACE_KBN, REPLACE_CAR_NO, END_KBN, REMARKS, TRANS_FILE_CREATE_YN, to_char(CREATE_DATE, 'YYYYMMDDHH24MISS')";
			sql += ", CREATER, to_char(UPDATE_DATE, 'YYYYMMDDHH24MISS'), UPDATER, EXEMPT_KBN, COMPANY_KBN, USE_REMARK";
			sql += " from exempt_cars_info";
			
			ps = conn.prepareStatement(sql);
			rs = ps.executeQuery();
			rs.setFetchSize(10000);
			
			Statement stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			stmt.setFetchSize(10000);
			rs = stmt.executeQuery(sql);
			String str = "";
			
			int n = 0;
			File file = new File("./vo co9n\t.csv");
			FileOutputStream fos = new FileOutputStream(file);
			while( rs.next())
			{
				
				n++;
				// Each of the 27 columns is written in query order, joined with commas and ended
				// with CRLF; a NULL column comes out as the text "null" because %s formats a null
				// String that way.
				str = String.format("%s,%s,%s,%s,%s,", rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5) ); 
				str += String.format("%s,%s,%s,%s,%s,", rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10) ); 
				str += String.format("%s,%s,%s,%s,%s,", rs.getString(11), rs.getString(12), rs.getString(13), rs.getString(14), rs.getString(15) ); 
				str += String.format("%s,%s,%s,%s,%s,", rs.getString(16), rs.getString(17), rs.getString(18), rs.getString(19), rs.getString(20) ); 
				str += String.format("%s,%s,%s,%s,%s,", rs.getString(21), rs.getString(22), rs.getString(23), rs.getString(24), rs.getString(25) );
				str += String.format("%s,%s\r\n", rs.getString(26), rs.getString(27) );

				// getBytes uses the platform default charset, so the bytes of non-ASCII values
				// depend on the JVM's settings.
				fos.write(str.getBytes());
				if( n % 100 == 0)
				{
					// Prints every 100th row as a progress sample.
					System.out.println("===== : " + str);
				}
			}
			
			fos.close();
            
		} finally {
			if(rs != null) rs.close();
			if(ps != null) ps.close();
			if(conn != null) conn.close();
		}
		System.out.println("===== insert ok");
		long end = System.currentTimeMillis();
		return ( end - start ) / 1000.0;
	}
}
