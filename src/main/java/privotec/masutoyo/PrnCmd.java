package privotec.masutoyo;

import android.app.Activity;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * プリンタのコマンドと印刷
 */
public class PrnCmd {

	static boolean result = false;  // 印刷できたか

	// 機種ごとのコマンド (ESC/POS 系)
	static String pName = "";   // 機種名
	static String init = "";    // 初期化
	static String kanji = "";   // 漢字モード
	static String dblOn = "";   // 縦倍角
	static String dblOff = "";  // 縦倍角の解除
	static String feed = "";    // 最後の紙送り

	static final String ESC = "\u001b";
	static final String FS = "\u001c";

	// フラグを初期化する
	static void setNon() {
		pName = "";
		init = "";
		kanji = "";
		dblOn = "";
		dblOff = "";
		feed = "";
	}

	// ESC/POS
	static void setBLM80() {
		pName = "BLM-80";
		init = ESC + "@";
		kanji = FS + "C\u0001" + FS + "&";  // シフトJIS の漢字モード
		dblOn = ESC + "!\u0010" + FS + "!\u0008";
		dblOff = ESC + "!\u0000" + FS + "!\u0000";
		feed = ESC + "d\u0005";
	}

	static void setSM1() {  // setBLM80 の後で
		pName = "SM1-21";
		feed = ESC + "d\u0003";
	}

	static void setSunmi() {  // setBLM80 の後で
		pName = "SunmiV1s";
		kanji = FS + "&";
		feed = ESC + "d\u0003";
	}

	static void setMPU465() {
		setBLM80();
		pName = "MPU-L465";
	}

	// スター (ラインモード)
	static void setSMT300() {
		pName = "SM-T300";
		init = ESC + "@";
		kanji = ESC + "$\u0001";  // シフトJIS の漢字モード
		dblOn = ESC + "h\u0001";
		dblOff = ESC + "h\u0000";
		feed = ESC + "a\u0005";
	}

	static void setSMS210() {  // setSMT300 の後で
		pName = "SM-S210";
		feed = ESC + "a\u0003";
	}

	static void setSML200() {
		setSMT300();
		pName = "SM-L200";
		feed = ESC + "a\u0003";
	}

	// 接続して text を送る 送れたら result = true
	private static void send(Activity activity, String text) throws IOException {
		result = false;
		if (!Bt.createOutput(activity)) return;
		byte[] data = (init + kanji + text + feed).getBytes("SJIS");
		Bt.output.write(new BP100Packet().TelegramPacket(data));
		Bt.output.flush();
		result = true;
	}

	static void testPrint(Activity activity) throws IOException {
		send(activity, "印刷テスト\n" + pName + "  " + ConfOpt.lpwidth + "mm\n"
				+ "水道検針 0123456789\n\n");
	}

	static void print_txt(Activity activity, String text) {
		try {
			send(activity, text);
		} catch (IOException e) {
			System.out.println("prncmd.java 1 :" + e);
		}
	}

	/**
	 * 請求書などの印刷
	 * type 0:請求書 1:領収書 5:控え 7:伝票   yobi は使わない (常に 0)
	 * com1 == 1 で共通のコメント、com2 == 1 で個別のコメントを印字する
	 */
	static void print_bill(Activity activity, String cstm, int type, int yobi, int com1, int com2) {
		String[][] cstmdata = CstmData.getCstmData(cstm);
		if (cstmdata.length == 0) {
			result = false;
			return;
		}
		String[] d = cstmdata[cstmdata.length - 1];  // 最新の行
		String[] item = BLitem.get_billItem();
		String name = CstmList.mapName.containsKey(cstm) ? CstmList.mapName.get(cstm) : "";
		String koza = CstmList.getKoza(cstm);
		boolean zan = !"1".equals(CstmList.mapNoZan.get(cstm));  // 残高を印字する
		int rank = Integer.parseInt(CstmList.getRank(cstm));
		int grank = Integer.parseInt(CstmList.getGRank(cstm));

		StringBuilder sb = new StringBuilder();
		for (String s : ConfOpt.yago) {
			sb.append(s).append("\n");
		}
		if (type == 0) sb.append("\n　　水道料金請求書\n\n");
		if (type == 1) sb.append("\n　　領　収　書\n\n");
		if (type == 5) sb.append("\n　　控　え\n\n");
		if (type == 7) sb.append("\n　　検針伝票\n\n");

		sb.append("検針日 ").append(num(d[0])).append("\n");
		sb.append(dbl(ConfOpt.name2by, num(cstm) + " " + name + " 様\n"));
		sb.append("メーター ").append(CstmList.getMeterNo(cstm)).append("\n");
		sb.append(ConfOpt.rankname[rank]).append(" ").append(ConfOpt.grankname[grank]).append("\n");
		if (ConfOpt.prntKikan == 1) {  // 使用期間
			sb.append("使用期間 ").append(num(d[14])).append("-")
					.append(num(d[0].substring(5).replace('.', '/')))
					.append(" (").append(num(d[15])).append("日)\n");
		}

		ArrayList<String> rows = new ArrayList<String>();
		if (d[32].equals("chng") || (!d[26].equals("") && d[32].equals(""))) {  // メーター交換
			rows.add(row(item[1] + "指針", num(d[1])));
			rows.add(row(item[2] + "取付", num(d[16])));
			rows.add(row(item[3] + "使用", num(d[31])));
			rows.add(row(item[4] + "交換", num(d[27])));
		} else {
			rows.add(row(item[5], num(d[1])));
			rows.add(row(item[6], num(d[16])));
		}
		rows.add(row(item[7], num(d[2])));
		if (cstmdata.length == 2) rows.add(row(item[8], num(cstmdata[0][2])));
		rows.add(row(item[9], yen(d[4])));
		if (!d[43].equals("0") || ConfOpt.print_other == 1) rows.add(row(item[18], yen(d[43])));
		int sum = Integer.parseInt(d[4]) + Integer.parseInt(d[43]);
		if (zan) {
			rows.add(row(item[10], yen(d[13])));
			sum += Integer.parseInt(d[13]);
		}
		rows.add(dbl(ConfOpt.sum2by, row(item[11], yen(Integer.toString(sum)))));
		if (type != 0) {
			rows.add(row(item[12], yen(d[18])));
			if (zan) rows.add(row(item[13], yen(d[21])));
		}

		sb.append(Ksn.top);
		for (int i = 0; i < rows.size(); i++) {
			if (i > 0) sb.append(Ksn.mid);
			sb.append(rows.get(i));
		}
		sb.append(Ksn.bottom);

		if (type == 1) sb.append("上記の金額を領収いたしました。\n");
		if (!koza.equals("0") && (type == 0 || type == 5)) {  // 口座振替のお知らせ
			String[] kz = BLitem.get_kozasumi();
			int k = Integer.parseInt(koza);
			sb.append("\n").append(kz[0]).append("\n");
			sb.append(kz[1]).append(ConfOpt.kinyu[k]).append(" ").append(num(ConfOpt.trnsDate_md[k])).append("\n");
			sb.append(kz[2]).append(yen(d[13])).append("\n");
			sb.append(kz[3]).append("\n").append(kz[4]).append("\n").append(kz[5]).append("\n");
		}
		if (com1 == 1) sb.append("\n").append(ConfComment.getCommonComment());
		if (com2 == 1 && !ConfComment.getComment(cstm).equals("")) {
			sb.append("\n").append(ConfComment.getComment(cstm)).append("\n");
		}
		sb.append("\n担当 ").append(ConfOpt.tnt).append("\n\n\n");

		if (type == 1) {  // 集金結果ファイルに追記する
			try {
				FileWriter fw = new FileWriter(Aken.sd + "zlpg2/syukin/" + ConfOpt.today, true);
				fw.write(cstm + "," + ConfOpt.today + "," + name + "," + d[18] + "\n");
				fw.close();
			} catch (IOException e) {
				System.out.println("prncmd.java 2 :" + e);
			}
		}

		print_txt(activity, sb.toString());
	}

	// 項目名と値の1行 (値は右寄せ)
	private static String row(String label, String value) {
		StringBuilder sb = new StringBuilder(Ksn.side).append(label);
		int w = Ksn.cols() - 2 * width(Ksn.side) - width(label) - width(value);
		for (int i = 0; i < w; i++) {
			sb.append(' ');
		}
		return sb.append(value).append(Ksn.side).append("\n").toString();
	}

	// 縦倍角にする
	private static String dbl(int on, String line) {
		if (on == 1) return dblOn + line + dblOff;
		return line;
	}

	// 印字幅 (半角1 全角2) はシフトJIS のバイト数
	private static int width(String s) {
		try {
			return s.getBytes("SJIS").length;
		} catch (IOException e) {
			return s.length();
		}
	}

	// 全角の数字にする (ConfOpt.zen_han が zen のとき)
	private static String num(String s) {
		if (!ConfOpt.zen_han.equals("zen")) return s;
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c >= '0' && c <= '9') c = (char) (c - '0' + '０');
			if (c == '.') c = '．';
			sb.append(c);
		}
		return sb.toString();
	}

	private static String yen(String s) {
		return num(s) + "円";
	}
}
