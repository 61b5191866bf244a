/*
 * Exports the plate rows with REDU_CD '00' and MODI_YN 'N' into one fixed-width file, uploads it,
 * and then stamps a send flag and time if the upload result is not negative. main loads the DB and
 * upload credentials from a properties file into static arrays, then calls runMakeScarMstBin. That
 * method streams the query result into the file, passes the file to setFtpData, and only
 * afterwards runs the flag update and commit. The elapsed seconds are logged at the end.
 */
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class MakeScarInfo {

	/**
	 * JDBC settings in this order: driver class, connection URL, user, password. getOrclConn reads
	 * them.
	 */
	private static String[] g_strDB = new String[4];
	/** The upload account, id then password, from config.properties. */
	private static String[] g_strFTP = new String[2];

	public static final Logger logger = Logger.getLogger(MakeScarInfo.class);

	public static void main(String[] args) {

		// Load config - DB Setting
		try {
			String sRealPath = "/gpta/source-app/cfs/relay_jar";  
			String propFile = sRealPath + "/config.properties";
			Properties props = new Properties();
			FileInputStream fis = new FileInputStream(propFile);
			// If loading fails, the catch below only prints the error, and main goes on with
			// whichever fields were already set.
			props.load(new BufferedInputStream(fis));
			g_strDB[0] = props.getProperty("db_driver");
			g_strDB[1] = props.getProperty("db_connect");
			g_strDB[2] = props.getProperty("db_id");
			g_strDB[3] = props.getProperty("db_pw");
			g_strFTP[0] = props.getProperty("scar_ftp_id");
			g_strFTP[1] = props.getProperty("scar_ftp_pw");

			logger.info(String.format("=== DB접속정보 : %s, %s", g_strDB[1], g_strDB[2]));
		} catch(Exception e) {
			e.printStackTrace();
		}

		MakeScarInfo obj = new MakeScarInfo();

		try {
			// Exactly two arguments are required. If either does not parse as a long, the catch
			// below prints the NumberFormatException and the program still exits with status 0.
			if (args.length != 2) {
				System.err.println("총 2개의 args를 입력하지 않았습니다.");
				System.err.println("sFileDir, sFileName");
				System.exit(0);
			}

			double d = obj.runMakeScarMstBin(Long.parseLong(args[0]), Long.parseLong(args[1]));

			logger.info("=== 파일 생성 소요시간 : " + d);
		} catch(Exception e) {
			e.printStackTrace();
		}

		System.exit(0);
	}

	private Connection getOrclConn() throws Exception{
		// Loads the driver class named in the config, then opens a new connection on each call;
		// the caller closes it.
		Class.forName(g_strDB[0]);
		return DriverManager.getConnection(g_strDB[1], g_strDB[2], g_strDB[3]);
	}

	private double runMakeScarMstBin(long nStart, long nEnd) throws Exception{
		long start = System.currentTimeMillis();

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try{
			conn = getOrclConn();

			StringBuffer strSQL = new StringBuffer();

			// Each row becomes four text fields: a zero-padded 10-digit sequence, the literal
			// '00', '01' (the WHERE keeps only REDU_CD '00'), and a 10-character zero-padded car
			// code in which the three listed text results of FUN_CAR_CODE become '0'.
			strSQL.append("		SELECT LPAD(SCAR_SEQ, 10, '0') AS SEQ, '00' AS REG, DECODE(REDU_CD, '00', '01', '02') AS DIV, LPAD(DECODE(FUN_CAR_CODE(NVL(CAR_NO,'0')),'없음','0', '숫자오류2', '0', '숫자오류3', '0', FUN_CAR_CODE(NVL(CAR_NO,'0'))), 10, '0') AS CARCODE");
			strSQL.append("		FROM TB_CFS_SCAR_PL_MST A");
			strSQL.append("		WHERE REDU_CD IN ('00')");
			strSQL.append("		AND MODI_YN = 'N'");
			strSQL.append("		ORDER BY SCAR_SEQ");

			logger.info(strSQL.toString());

			Statement stmt = conn.createStatement(
		               ResultSet.TYPE_FORWARD_ONLY,
		               ResultSet.CONCUR_READ_ONLY);

			// A forward-only, read-only cursor with a 10000-row fetch hint lets the driver bring
			// rows in large batches while the loop below streams them.
			stmt.setFetchSize(10000);
			rs = stmt.executeQuery(strSQL.toString());

			String str = "";
			int n = 0;

		    File file = new File("/gpta/source-app/cfs/relay_jar/data/REDCARNO");
		    // Opening the stream truncates any earlier file at this path.
		    FileOutputStream fos = new FileOutputStream(file);

			while(rs.next()) {				// DB 데이터 마냥
				n++;

				if(n % 10000 == 0) {
					logger.info("===== : " + n);
				}

				// Fields are joined with no separator or newline, so each record is 10+2+2+10 = 24
				// characters; e.g. sequence 123 with code 9921173078 gives
				// 000000012300019921173078.
				str = String.format("%s%s%s%s",
						rs.getString(1),
						rs.getString(2),
						rs.getString(3),
						rs.getString(4));

				// 스트링을 바이트 배열로 변경하기
		        byte[] by = str.getBytes();
		        // FileOutputStream 을 이용해서 내보얻기
		        fos.write(by);
			}

			// The file is closed before upload so that all bytes are written when setFtpData reads
			// it.
			fos.close();

			logger.info(strSQL.toString());
			int nReturn = setFtpData(file, "REDCARNO");

			// A negative result skips the flag update and commit; the finally block still closes
			// the resources.
			if(nReturn < 0){
				logger.debug("===== 업로드 대상 파일 없음(REDCARNO)");

				long end = System.currentTimeMillis();
				// Elapsed time in seconds, e.g. 2500 ms gives 2.5.
				return (end - start) / 1000.0;
			}

			// There is no WHERE clause, so every row of TB_CFS_MST_FLAG is stamped.
			String sql = "update TB_CFS_MST_FLAG  set RED_FLAG = '1', RED_SENDTIME = SYSDATE ";
			ps = conn.prepareStatement(sql);
			ps.executeUpdate();
			conn.commit();

		} finally {

			if(rs != null) rs.close();
			if(ps != null) ps.close();
			if(conn != null) conn.close();
		}

		logger.info("===== make ok");

		long end = System.currentTimeMillis();
		return (end - start) / 1000.0;
	}


	/**
	 * Uploads the file under fileNm and turns the status that upload3 leaves in map under "return"
	 * into an int. The session is disconnected only after the status is read. The caller treats a
	 * negative value as failure.
	 */
	private int setFtpData(File file, String fileNm){

		FTPUtil sftp = new FTPUtil();

		logger.debug("======== 업로드 시작 : " + fileNm);

		sftp.init("203.0.113.10", g_strFTP[0], g_strFTP[1]);

		Map<String, String> map = new HashMap<>();
		// Pre-set to "0"; upload3 sets 1 or -1, and -1 is also set if it throws.
		map.put("return", "0");

		try {
			sftp.upload3("/gpta/source-web/cfs/relay/data/", file, fileNm, fileNm, map);
		} catch (Exception e) {
			e.printStackTrace();
			map.put("return", "-1");
		}

		logger.debug("======== " + " : " + map.get("return"));
		int nReturn = Integer.parseInt(map.get("return"));

		sftp.disconnect();

		logger.debug("======== 업로드 끝 : " + nReturn);

		return nReturn;
	}

}
