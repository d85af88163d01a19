/*
 * Produces and compares dates kept as yyyy.MM.dd strings.
 */
package privotec.masutoyo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日付の処理 (日付は yyyy.MM.dd)
 */
public class MyDate {

	// 今日の日付
	public static String getToday() {
		return new SimpleDateFormat("yyyy.MM.dd", Locale.JAPAN).format(new Date());
	}

	// sdate から today までの日数
	public static int date_diff(String today, String sdate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.JAPAN);
		// Both strings parse to UTC midnight, so the difference is an exact multiple of a day.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));  // 夏時間でずれないように
		try {
			long diff = sdf.parse(today).getTime() - sdf.parse(sdate).getTime();
			// Integer division by 86,400,000 ms gives whole days. If sdate is one day before
			// today, the result is 1; a later sdate gives a negative count. A parse failure
			// returns 0, the same as a same-day result.
			return (int) (diff / (24L * 60 * 60 * 1000));
		} catch (Exception e) {
			System.out.println("mydate.java 1 :" + e);
			return 0;
		}
	}
}
