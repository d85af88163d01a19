/*
 * Small helpers for number formatting, digit-only checks and finding a writable external card.
 */
package privotec.masutoyo;

import java.io.File;
import java.util.Locale;

/**
 * こまごまとした処理
 */
public class MySub {

	// 小数点以下1桁の文字列にする 例 29.0
	public static String formatDouble(double d) {
		// Locale.US keeps a dot as the decimal separator whatever the device locale; 29 becomes
		// "29.0".
		return String.format(Locale.US, "%.1f", d);
	}

	// 数字だけの文字列か (顧客ファイルの名前)
	public static boolean isNum(String s) {
		// The + requires at least one digit, so "" is false.
		return s.matches("[0-9]+");
	}

	// 外部SDカードのマウント先 なければ ""
	public static String getMount_sd() {
		String env = System.getenv("SECONDARY_STORAGE");
		if (env != null) {
			// SECONDARY_STORAGE may hold several colon-separated paths; the first writable one is
			// returned.
			for (String path : env.split(":")) {
				if (new File(path).canWrite()) return path;
			}
		}
		return "";
	}
}
