import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FileMove {

	public static void main(String[] args) {
		makeDir();
		makeDirSub();
		copyData();

	}

	/**
	 * Moves files day by day from the source tree to the per-year tree, covering 2007-01-01 through
	 * 2015-12-31: the loop stops once the day just handled equals the end date.
	 */
	public static void copyData() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf_4 = new SimpleDateFormat("yyyy");

		Calendar cal = Calendar.getInstance();

		// Only the date fields are set, so the time of day stays at the current time.
		cal.set(2015, Calendar.DECEMBER, 31);
		String endDate = dateFormat.format(cal.getTime());
		cal.set(2007, Calendar.JANUARY, 1);
		String startDate = dateFormat.format(cal.getTime());

		int i = 0;

		String pathOrg = "E:\\혼잡_센터_이미지 백업\\DOTR";
		String path = "E:\\혼잡_센터_이미지 백업\\New";

		while (true) {

			// startDate holds the day processed in the previous pass. The loop exits after that
			// day matches endDate, so the last day moved is 2015-12-31.
			if (startDate.equals(endDate)) {
				break;
			} else if (i == 0) {
				System.out.println(dateFormat.format(cal.getTime()));
			}
			startDate = dateFormat.format(cal.getTime());

			// Both folders 01 and 03 use the same layout: the source is
			// <root>\<yyyyMMdd>\<kind>\IMAGE and the target is <root>\<yyyy>\<kind>\<yyyyMMdd>.
			// For example, 20070101 goes to New\2007\01\20070101.
			copyFile(String.format("%s\\\\%s\\\\01\\\\IMAGE", pathOrg, startDate),
					String.format("%s\\\\%s\\\\01\\\\%s", path, sdf_4.format(cal.getTime()), startDate));
			copyFile(String.format("%s\\\\%s\\\\03\\\\IMAGE", pathOrg, startDate),
					String.format("%s\\\\%s\\\\03\\\\%s", path, sdf_4.format(cal.getTime()), startDate));
			cal.add(Calendar.DATE, 1);
			i++;
		}
	}

	/**
	 * Moves only regular files from pathOrg into path, and does not descend into subfolders. A
	 * missing source folder is skipped silently.
	 */
	public static void copyFile(String pathOrg, String path) {
		// 원본 디렉토리 File 객체 생성
		File original_dir = new File(pathOrg);
		// 이동 디렉토리 File 객체 생성
		File move_dir = new File(path);

		if (!original_dir.exists()) { // 원본 디렉토리 존재 여부 확인
			return;
		}

		// 원본 디렉토리 내부 정보 얻기
		File[] fileNames = original_dir.listFiles();

		System.out.println("--------------파일 읽기-----------------");

		// listFiles returns null when the path exists but is not a readable directory, and this
		// loop then throws.
		for (int i = 0; i < fileNames.length; i++) {

			if (!fileNames[i].isFile()) {
				continue;
			}
			if (!fileNames[i].exists()) {
				continue;
			}
			File MoveFile = null;

			// 이동할 디렉토리 경로
			original_dir.exists();
			MoveFile = new File(move_dir, fileNames[i].getName());
			// renameTo reports failure only through its boolean result, which is ignored here. The
			// target folder must already exist, which makeDir and makeDirSub set up beforehand.
			fileNames[i].renameTo(MoveFile); // 이동시키기
			System.out.println(fileNames[i].getName());
		}
	}

	/**
	 * Creates the per-day target folders that copyFile moves into, using the same date range and
	 * end rule as copyData. makeDir must run first, because mkdir does not create missing parent
	 * folders.
	 */
	public static void makeDirSub() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf_4 = new SimpleDateFormat("yyyy");
		Calendar cal = Calendar.getInstance();

		cal.set(2015, Calendar.DECEMBER, 31);
		String endDate = dateFormat.format(cal.getTime());
		cal.set(2007, Calendar.JANUARY, 1);
		String startDate = dateFormat.format(cal.getTime());

		int i = 0;
		String path = "E:\\혼잡_센터_이미지 백업\\New";
		File Folder = null;

		while (true) {

			if (startDate.equals(endDate)) {
				break;
			} else if (i == 0) {
				System.out.println(dateFormat.format(cal.getTime()));
			}
			startDate = dateFormat.format(cal.getTime());

			Folder = new File(String.format("%s\\\\%s\\\\01\\\\%s", path, sdf_4.format(cal.getTime()), startDate));

			// 해당 디렉토리가 없을경우 디렉토리를 생성합니다.
			if (!Folder.exists()) {
				try {
					Folder.mkdir(); // 폴더 생성합니다.
					System.out.println("폴더가 생성되었습니다.");
				} catch (Exception e) {
					e.getStackTrace();
				}
			} else {
				System.out.println("이미 폴더가 생성되어 있습니다.");
			}

			Folder = new File(String.format("%s\\\\%s\\\\03\\\\%s", path, sdf_4.format(cal.getTime()), startDate));

			// 해당 디렉토리가 없을경우 디렉토리를 생성합니다.
			if (!Folder.exists()) {
				try {
					Folder.mkdir(); // 폴더 생성합니다.
					System.out.println("폴더가 생성되었습니다.");
				} catch (Exception e) {
					e.getStackTrace();
				}
			} else {
				System.out.println("이미 폴더가 생성되어 있습니다.");
			}
			cal.add(Calendar.DATE, 1);
			i++;
		}
	}

	/**
	 * Creates the year folders and their 01 and 03 subfolders for each year from 2007 through
	 * 2015. It must run before makeDirSub, because each mkdir call creates only one level.
	 */
	public static void makeDir() {
		SimpleDateFormat sdf_4 = new SimpleDateFormat("yyyy");
		Date dtStart = getDate(2007, 1, 1, 0, 0, 0);
		Date dtEnd = getDate(2015, 12, 31, 23, 59, 59);

		long lStartYear = Long.parseLong(sdf_4.format(dtStart));
		long lEndYear = Long.parseLong(sdf_4.format(dtEnd));

		File Folder = null;

		for (long index = lStartYear; index <= lEndYear; index++) {

			String path = "E:\\혼잡_센터_이미지 백업\\New";
			Folder = new File(String.format("%s\\\\%d", path, index));

			// 해당 디렉토리가 없을경우 디렉토리를 생성합니다.
			if (!Folder.exists()) {
				try {
					Folder.mkdir(); // 폴더 생성합니다.
					System.out.println("폴더가 생성되었습니다.");
				} catch (Exception e) {
					e.getStackTrace();
				}
			} else {
				System.out.println("이미 폴더가 생성되어 있습니다.");
			}

			
			Folder = new File(String.format("%s\\\\%d\\\\01", path, index));

			// 해당 디렉토리가 없을경우 디렉토리를 생성합니다.
			if (!Folder.exists()) {
				try {
					Folder.mkdir(); // 폴더 생성합니다.
					System.out.println("폴더가 생성되었습니다.");
				} catch (Exception e) {
					e.getStackTrace();
				}
			} else {
				System.out.println("이미 폴더가 생성되어 있습니다.");
			}
	
			
			Folder = new File(String.format("%s\\\\%d\\\\03", path, index));

			// 해당 디렉토리가 없을경우 디렉토리를 생성합니다.
			if (!Folder.exists()) {
				try {
					Folder.mkdir(); // 폴더 생성합니다.
					System.out.println("폴더가 생성되었습니다.");
				} catch (Exception e) {
					e.getStackTrace();
				}
			} else {
				System.out.println("이미 폴더가 생성되어 있습니다.");
			}

		}

	}

	public static Date getDate(int year, int month, int date, int hour, int minute, int second) {
		Calendar cal = Calendar.getInstance();
		// Takes a month from 1 to 12 and converts it to Calendar's zero-based month.
		cal.set(year, month - 1, date, hour, minute, second);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
}
