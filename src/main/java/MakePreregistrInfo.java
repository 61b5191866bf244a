/*
 * Builds the fixed-width ADVMST file from TB_CFS_PRP_INFO_MST and uploads it, with a
 * stored-procedure check deciding whether to do so. main loads the settings into the static
 * arrays, then runMakePreregistrMstBin calls SP_ADVREDUCE_CHK with the work date. Any result other
 * than 1 only stamps PRP_FLAG and the send time, then returns. On 1, the method writes every row
 * of the table as a record and uploads the file through setFtpData. When the upload result is not
 * negative, it stamps the flag, the send time and the change time.
 */
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class MakePreregistrInfo
{
	/**
	 * Driver, URL, user and password, in getOrclConn's order; each entry stays null until main
	 * loads it.
	 */
	private static String[] g_strDB = new String[4];
	/** The upload account, id then password, from config.properties. */
	private static String[] g_strFTP = new String[2];
	public static final Logger logger = Logger.getLogger(MakePreregistrInfo.class);
	
   public static void main(String[] args)
   {
      try 
      {
	      String propFile = "/gpta/source-app/cfs/relay_jar/config.properties";
	      Properties props = new Properties();
	      FileInputStream fis = new FileInputStream(propFile);
	      BufferedInputStream bis = new BufferedInputStream(fis);
	      props.load(bis);
	      
	      g_strDB[0] = props.getProperty("db_driver");
	      g_strDB[1] = props.getProperty("db_connect");
	      g_strDB[2] = props.getProperty("db_id");
	      g_strDB[3] = props.getProperty("db_pw");
	      g_strFTP[0] = props.getProperty("ftp_id");
	      g_strFTP[1] = props.getProperty("ftp_pw");

	      logger.info(String.format("=== DB접속정보 : %s, %s", g_strDB[1], g_strDB[2]));
      } 
      catch(Exception e) 
      {
    	  e.printStackTrace();
      }
	  		
		MakePreregistrInfo obj = new MakePreregistrInfo();
		
		try
        {
			// Three arguments are required: two numbers parsed as long, then the work date passed
			// to the procedure; a wrong count exits with status 0.
			if(args.length != 3)
			{
				System.err.println("총 3개의 args를 입력하지 않았습니다.");
				System.err.println("sFileDir, sFileName");
				System.exit(0);
			}
			
			double d = obj.runMakePreregistrMstBin(Long.parseLong(args[0]), Long.parseLong(args[1]), args[2]);
			logger.info("=== 파일 생성 소요시간 : " +d);
        }
        catch(Exception e)
        {
            e.printStackTrace();  	          
		}
	    System.exit(0);   	   	
   }
	
   private Connection	getOrclConn() throws Exception
	{
		Class.forName(g_strDB[0]);
	    return DriverManager.getConnection(g_strDB[1], g_strDB[2], g_strDB[3]);
	}
   
   private double runMakePreregistrMstBin(long nStart, long nEnd, String strWorkDate) throws Exception
   {
	   long start = System.currentTimeMillis();
	   Connection conn = null;
	   PreparedStatement ps = null;
	   ResultSet	 	rs = null;

		try {
			
			conn = getOrclConn();
			
			// The procedure takes the work date as input and returns a number through its second
			// parameter, which must be registered before execute so that getInt can read it.
			CallableStatement	cs = conn.prepareCall("call SP_ADVREDUCE_CHK(?,?)");
			cs.setString(1, strWorkDate);
			cs.registerOutParameter(2, Types.NUMERIC);
			
		    cs.execute();

		    int out_ret = cs.getInt(2);

		    System.out.println("======== " + out_ret);
		    cs.close();
		   
		    // Any value other than 1 sets PRP_FLAG and PRP_SENDTIME without writing or uploading
		    // the file and leaves PRP_CHG_TIME unchanged; end is taken before this update, so the
		    // update's time is not counted.
		    if(out_ret != 1)
		    {
		    	logger.debug("===== SP_ADVREDUCE_CHK 오류 : " + out_ret);
				long end = System.currentTimeMillis();
				
				String sql = "update TB_CFS_MST_FLAG  set PRP_FLAG = '1', PRP_SENDTIME = SYSDATE ";
				ps = conn.prepareStatement(sql);
				ps.executeUpdate();
				ps.close();

				return (end - start) / 1000.0;				
		    }
		    StringBuffer strSQL = new StringBuffer();
		    
			strSQL.append("	SELECT /*+ index_desc(A IDX_SRCH_PRP_MST) */");
			// SEQ comes from PRP_INFO_SEQ rather than a running count, so any gaps in that column
			// carry into the file. Car codes the function returns as '없음', '숫자오류2' or '숫자오류3'
			// become 0000000000.
			strSQL.append("	       LPAD(PRP_INFO_SEQ, 10, '0') AS SEQ, '00' AS REG, NVL(EXMP_CD,'01') AS DIV, LPAD(DECODE(FUN_CAR_CODE(NVL(CAR_NO,'0')),'없음','0', '숫자오류2', '0', '숫자오류3', '0', FUN_CAR_CODE(NVL(CAR_NO,'0'))), 10, '0') AS CARCODE");
			strSQL.append("	FROM TB_CFS_PRP_INFO_MST A");
			strSQL.append("	ORDER BY PRP_INFO_SEQ");
		
			logger.info(strSQL.toString());
			
			Statement	stmt	= conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			stmt.setFetchSize(10000);
			
			rs	= stmt.executeQuery(strSQL.toString());
			String str = "";
			int n = 0;
		
			File file = new File("/gpta/source-app/cfs/relay_jar/data/ADVMST");
			FileOutputStream fos = new FileOutputStream(file);

			while(rs.next())
			{			
				n++;

				if((n % 10000 == 0))				{					logger.info("===== : " + n);				}

				// The fields are joined with no separator; for example, seq 42 with DIV 01 and car
				// code 5678 gives 000000004200010000005678.
				str = String.format("%s%s%s%s", rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4));

				fos.write(str.getBytes());
			}

			fos.close();
						
			logger.info(strSQL.toString());
			
			// Only a negative upload result stops here, before the flags are set.
			if(this.setFtpData(file, "ADVMST") < 0) 
			{
				logger.debug("===== 업로드 대상 파일 없음(ADVMST)");
				long end = System.currentTimeMillis();
				return (end - start)/1000.0;
			}
			
			// With no WHERE clause, this stamps every row of TB_CFS_MST_FLAG; PRP_CHG_TIME is set
			// only on this path.
			String sql = "update TB_CFS_MST_FLAG  set PRP_FLAG = '1', PRP_SENDTIME = SYSDATE, PRP_CHG_TIME = SYSDATE ";
			ps = conn.prepareStatement(sql);
			ps.executeUpdate();
			conn.commit();
			
		} 
		finally				
		{			
			if(rs    != null) rs.close();

			if(ps    != null) ps.close();
			
			if(conn  != null) conn.close();
		}

		logger.info("===== make ok");
		long end = System.currentTimeMillis();

		// Elapsed seconds as a fraction, e.g. 1250 ms gives 1.25.
		return (end - start) / 1000.0;		
   }
   
	/**
	 * Returns the code that upload3 leaves under "return" in the map, or -1 if the upload throws.
	 */
	private int setFtpData(File file, String fileNm) 
	{
		FTPUtil sftp = new FTPUtil();
		
		logger.debug("======== 업로드 시작 : " + fileNm);
		sftp.init("203.0.113.10", g_strFTP[0], g_strFTP[1]);

		Map<String, String> map = new HashMap<String, String>();
		// Starting at 0 means an upload that raises nothing and writes no code counts as success,
		// since the caller stops only on a negative value.
		map.put("return", "0");
		
		try
		{
			sftp.upload3("/gpta/source-web/cfs/relay/data/", file, fileNm, fileNm, map);
		}
		catch(Exception e) { e.printStackTrace(); map.put("return", "-1"); }
		
		logger.debug("======== " + " : " + map.get("return"));

		int nReturn = Integer.parseInt(map.get("return")); 
		
		sftp.disconnect();
		
		logger.debug("======== 업로드 끝 : " + nReturn);

		return nReturn;
	}
}
