/*
 * Builds the ruled-line strings for printed forms from ConfOpt.keisen, ConfOpt.thin and the paper
 * width. top, mid, bottom and side change only in set_keisen, so it must be called again after
 * those settings change. "non" leaves all four empty, "frame" sets everything but mid, and
 * "keisen" also sets mid.
 */
package privotec.masutoyo;

/**
 * 請求書などの罫線
 * ConfOpt.keisen  keisen:すべて  non:なし  frame:外枠のみ
 * ConfOpt.thin    thick:太い罫線  thin:細い罫線
 */
public class Ksn {

	static String top = "";     // 上の線
	static String mid = "";     // 行の間の線
	static String bottom = "";  // 下の線
	static String side = "";    // 左右の縦線

	/**
	 * Order is top-left, top-right, bottom-left and bottom-right corner, then horizontal,
	 * vertical, left tee and right tee; set_keisen picks by these indices.
	 */
	static final String[] THICK = {"┏", "┓", "┗", "┛", "━", "┃", "┣", "┫"};
	static final String[] THIN = {"┌", "┐", "└", "┘", "─", "│", "├", "┤"};

	// 1行の桁数 (半角)
	static int cols() {
		// An lpwidth of 58 gives 32 columns; any other value gives 48.
		if (ConfOpt.lpwidth == 58) return 32;
		return 48;
	}

	static void set_keisen() {
		String[] c = ConfOpt.thin.equals("thin") ? THIN : THICK;

		top = "";
		mid = "";
		bottom = "";
		side = "";
		if (ConfOpt.keisen.equals("non")) return;

		StringBuilder yoko = new StringBuilder();
		// Each line character counts as two columns. For 32 columns the loop makes 32/2 - 2 = 14
		// horizontal pieces, and with two corners that is 16 characters, or 32 columns.
		for (int i = 0; i < cols() / 2 - 2; i++) {
			yoko.append(c[4]);
		}
		top = c[0] + yoko + c[1] + "\n";
		bottom = c[2] + yoko + c[3] + "\n";
		side = c[5];
		if (ConfOpt.keisen.equals("keisen")) {
			mid = c[6] + yoko + c[7] + "\n";
		}
	}
}
