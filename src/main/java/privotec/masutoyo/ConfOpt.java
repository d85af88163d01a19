/*
 * Loads settings into the static fields of this class from a comma-separated tag file under
 * Aken.sd, then reads a one-line mode file. Every field starts with an initializer default, which
 * stands when the file, a tag or a value is absent. Each line is split on commas and its first
 * field is matched against every tag. A match can set a scalar, resize a group of arrays, set one
 * indexed element, replace a whole list, or store a numeric row in a map. Count lines (bankNum,
 * ranknameNum) must come before the indexed lines that fill the arrays they create, because
 * resizing discards any values already set.
 */
package privotec.masutoyo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * メタデータ読み込みクラス
 */
public class ConfOpt {
	// 金融機関数
	public static int bankNum;
	
	/**
	 * Changed only to "syukin", and only when the mode file's first line equals that word.
	 */
	static String mode = "kensin";
	static boolean partTime = true;
	/**
	 * Filled at the start of conf_opt, before either file is checked, so it is set even when both
	 * files are missing.
	 */
	static String today = "";
	/**
	 * Each map is keyed by the integer in a line's second field and holds the numbers from the
	 * fourth field on; a later line with the same key replaces the earlier row.
	 */
	public static HashMap<Integer, double[]> mapTanka = new HashMap<Integer, double[]>();
	public static HashMap<Integer, double[]> mapRateAry = new HashMap<Integer, double[]>();	
	// 下水用
	public static HashMap<Integer, double[]> mapGTanka = new HashMap<Integer, double[]>();
	public static HashMap<Integer, double[]> mapGRateAry = new HashMap<Integer, double[]>();	
	/**
	 * Replaced whole by an abc line, so the count of entries follows the line rather than these
	 * five defaults.
	 */
	static String[] abc = { "A", "B", "C", "D", "E" };
	static String[] area = { "0000番台",
		 "1000番台", "2000番台", "3000番台", "4000番台", "5000番台", "6000番台", "7000番台", "8000番台", "9000番台", "すべて" };
	static String[] tanto = { "山本一郎","山本花子" };
	static String[] yago = { "　", "米穀・食料品・プロパンガス" ,"見　本　商　店","代表者 見本 太郎", "見本市見本町"
		,"（000）00-0000"};
	
	/**
	 * rankname, kihon, each_round, each_round2 and the matching sewer arrays share one index per
	 * rank; a ranknameNum line resizes all of them together.
	 */
	static String[] rankname = { "13mm口径", "20mm口径", "25mm口径" };
	static String[] grankname = { "下水料金A", "下水料金B", "下水料金C", };
	/**
	 * kinyu, trnsDay, trnsDate and trnsDate_md share one index per institution, and a bankNum line
	 * resizes all four together.
	 */
	static String[] kinyu = { "集金", "郵便局", "大分県農協", };
	static String[] trnsDay = { "", "28", "28" };
	static String[] trnsDate = { "", "2010-10-28", "2010-10-28" };
	static String[] trnsDate_md = { "", "10.28", "10.28" };

	static double[] kihon = { 650, 850, 1050 };
	static double[] gkihon = { 1650, 2050, 0 };

	static int[] each_round = { 0, 0, 0 };
	static int[] each_round2 = { 0, 0, 0 };
	static int[] geach_round = { 0, 0, 0 };
	static int[] geach_round2 = { 0, 0, 0 };

	static String keisen = "keisen";
	static String thin = "thick";

	// 印刷用
	static String zen_han = "han"; // 全角半角ファクター
	static int lpwidth = 80; // ラインプリンタの幅

	// 初期値
	static double tax = 1.05; // 消費税率
	static int bill_trns_omit = 0;

	static int cstm_keta = 4;
	static int hold_trns_date = 0;
	static int next_mon_opt = 0;
	static int no_zan_koza = 2;
	static int pre_syohi_prn = 0;

	/**
	 * The file sets ground and ground2 through the capitalised tags Ground and Ground2.
	 */
	static int round = 2;
	static int round2 = 0;
	static int ground = 2;
	static int ground2 = 0;
	static int nyukin_plan_month_opt = 0;
	static int holiday = 1;

	static int print_point = 0;
	static int calc_point = 0;
	static int print_other = 1;
	static String oitm1 = "その他";
	static String oitms_1 = "その他";
	static String oitm_prn1 = "そ　の　他　　　　　　";
	static String oitm_prn1a = "そ　の　他　　　";

	static String oitm2 = "器具代金";
	static String oitms_2 = "器具代";
	static String oitm_prn2 = "器　具　代　金　　　　";
	static String oitm_prn2a = "器　具　代　金　";

	static String oitm3 = "分割払";
	static String oitms_3 = "分割払";
	static String oitm_prn3 = "分　割　払　　　　　　";
	static String oitm_prn3a = "分　割　払　　　";

	static String oitm4 = "リース料";
	static String oitms_4 = "リース";
	static String oitm_prn4 = "リ　ー　ス　料　　　　";
	static String oitm_prn4a = "リ　ー　ス　料　";

	static String tnt = "";

	public static int com1 = 0;
	public static int com2 = 0;

	public static int name2by = 1;
	public static int sum2by = 1;

	public static int prntKikan = 0;

	static int genryo_tyosei = 0;
	static int tyosei_prn = 0;
	static double tyosei_gaku = 0.0;
	static double tyosei_yokoku = 0.0;
	/**
	 * Resized by ranknameNum along with the per-rank arrays, and filled by tyosei_each lines.
	 */
	static int[] tyosei_each = { 0, 0, 0 };

	static boolean kihonJuryo = false;

	//初期読込

	public static void conf_opt() {
		// Runs first, so today is refreshed even when the function returns early.
		today = MyDate.getToday();	

		String flnm; // 項目metaデータ
		int i = 0;
		// メタデータ(コンフィグ)ファイル読込
		// タグと内容のcsvファイルを読みこみ、所定のString,intにセットする
		String buf;
		File hndl;
		// 見つからなければなにもしない
		flnm = Aken.sd + "zlpg2" + "/script/" + "cstmzed" + "/" + "android";
		hndl = new File(flnm);
		// Returning here also skips the mode file further down.
		if (!hndl.exists())
			return;
		// try-with-resources closes the reader even when a bad line throws out of the loop.
		try (BufferedReader brhndl = new BufferedReader(new FileReader(hndl))) {
			i = 0;
			for (;;) {
				buf = brhndl.readLine();
				if (buf == null)
					break;
				// split drops trailing empty fields and trims nothing, so "oitm1," yields one
				// field, and " 3" fails Integer.parseInt.
				String[] divBuf = buf.split(",");
				// The new arrays hold null in every slot until kinyu, trnsDay and similar lines
				// fill them. A negative count throws at the first allocation, so nothing is
				// replaced.
				if (divBuf[0].equals("bankNum")) { 
					try {
						int bankNum = Integer.parseInt(divBuf[1]);
						kinyu = new String[bankNum];
						trnsDay = new String[bankNum];
						trnsDate = new String[bankNum];
						trnsDate_md = new String[bankNum];
						// The qualified name is needed because the local bankNum hides the static
						// field.
						ConfOpt.bankNum = bankNum;
					} catch (Exception e) {
						System.out.println("confopt.java bankNum :" + e); 
					}
				} 
				// All nine arrays are reallocated with zeros or nulls, discarding any rank values
				// read from earlier lines.
				if (divBuf[0].equals("ranknameNum")) { 
					try {
						int ranknameNum = Integer.parseInt(divBuf[1]);
						rankname = new String[ranknameNum];
						each_round = new int[ranknameNum];
						each_round2 = new int[ranknameNum];
						kihon = new double[ranknameNum];
						grankname = new String[ranknameNum]; // 下水用
						geach_round = new int[ranknameNum];
						geach_round2 = new int[ranknameNum];
						gkihon = new double[ranknameNum];
						tyosei_each = new int[ranknameNum];
					} catch (Exception e) {
						System.out.println("confopt.java ranknameNum :" + e); 
					}
				} 
				// A bare "oitm1" line leaves divBuf with one element, so divBuf[1] throws and the
				// catch restores the default label.
				if (divBuf[0].equals("oitm1")) {
					try { oitm1 = divBuf[1]; } 
					catch (Exception e) { oitm1 = "その他"; }
				}
				if (divBuf[0].equals("oitms_1")) { 
					try {
						oitms_1 = divBuf[1];
					} catch (Exception e) {
						oitms_1 = "その他";					
					}
				} 
				if (divBuf[0].equals("oitm_prn1")) { 
					try {
						oitm_prn1 = divBuf[1];
					} catch (Exception e) {
						oitm_prn1 = "そ　の　他　　　　　　";					
					}
				} 
				if (divBuf[0].equals("oitm_prn1a")) { 
					try {
						oitm_prn1a = divBuf[1];
					} catch (Exception e) {
						oitm_prn1a = "そ　の　他　　　";					
					}
				} 
				

				// 以下同様。２
				if (divBuf[0].equals("oitm2")) {
					// For items two to four the fallback on a missing value is full-width blank
					// text, not the initial label.
					try { oitm2 = divBuf[1]; } 
					catch (Exception e) { oitm2 = "　　　"; }
				}
				if (divBuf[0].equals("oitms_2")) { 
					try {
						oitms_2 = divBuf[1];
					} catch (Exception e) {
						oitms_2 = "　　　";					
					}
				} 
				
				if (divBuf[0].equals("oitm_prn2")) { 
					try {
						oitm_prn2 = divBuf[1];
					} catch (Exception e) {
						oitm_prn2 = "　　　　　　　　　　　";					
					}
				}
				if (divBuf[0].equals("oitm_prn2a")) { 
					try {
						oitm_prn2a = divBuf[1];
					} catch (Exception e) {
						oitm_prn2a = "　　　　　　　　";					
					}
				}

				// 以下同様。３
				if (divBuf[0].equals("oitm3")) { 
					try {
						oitm3 = divBuf[1];
					} catch (Exception e) {
						oitm3 = "　　　";					
					}
				} 
				
				if (divBuf[0].equals("oitms_3")) { 
					try {
						oitms_3 = divBuf[1];
					} catch (Exception e) {
						oitms_3 = "　　　";					
					}
				} 
				if (divBuf[0].equals("oitm_prn3")) { 
					try {
						oitm_prn3 = divBuf[1];
					} catch (Exception e) {
						oitm_prn3 = "　　　　　　　　　　　";					
					}
				} 
				if (divBuf[0].equals("oitm_prn3a")) { 
					try {
						oitm_prn3a = divBuf[1];
					} catch (Exception e) {
						oitm_prn3a = "　　　　　　　　";					
					}
				} 
				
				// 以下同様。４
				if (divBuf[0].equals("oitm4")) { 
					try {
						oitm4 = divBuf[1];
					} catch (Exception e) {
						oitm4 = "　　　";					
					}
				} 
				
				if (divBuf[0].equals("oitms_4")) { 
					try {
						oitms_4 = divBuf[1];
					} catch (Exception e) {
						oitms_4 = "　　　";					
					}
				} 
				if (divBuf[0].equals("oitm_prn4")) { 
					try {
						oitm_prn4 = divBuf[1];
					} catch (Exception e) {
						oitm_prn4 = "　　　　　　　　　　　";					
					}
				} 
				if (divBuf[0].equals("oitm_prn4a")) { 
					try {
						oitm_prn4a = divBuf[1];
					} catch (Exception e) {
						oitm_prn4a = "　　　　　　　　";					
					}
				} 				

				// Parse failures here are logged and the old value is kept, and reading goes on
				// with the next line.
				if (divBuf[0].equals("tax")) { 
					try {
						tax = Double.parseDouble(divBuf[1]);
					} catch (Exception e) {
						System.out.println("confopt.java tax :" + e); 
					}
				}
				if (divBuf[0].equals("bill_trns_omit")) { 
					try {
						bill_trns_omit = Integer.parseInt(divBuf[1]);
					} catch (Exception e) {
						System.out.println("confopt.java bill_trns_omit :" + e); 
					}
				}
				if (divBuf[0].equals("cstm_keta")) { 
					// This and the following integer tags have no local try, so a bad number
					// throws to the outer catch and every remaining line is ignored.
					cstm_keta = Integer.parseInt(divBuf[1]);
				}
				if (divBuf[0].equals("hold_trns_date")) { 
					hold_trns_date = Integer.parseInt(divBuf[1]);
				}
				if (divBuf[0].equals("next_mon_opt")) {
					next_mon_opt = Integer.parseInt(divBuf[1]); 
				}
				if (divBuf[0].equals("no_zan_koza")) { 
					no_zan_koza = Integer.parseInt(divBuf[1]);
				}
				if (divBuf[0].equals("pre_syohi_prn")) { 
					pre_syohi_prn = Integer.parseInt(divBuf[1]);
				}
				if (divBuf[0].equals("print_other")) { 
					print_other = Integer.parseInt(divBuf[1]);
				}
				
				if (divBuf[0].equals("round")) { 
					round = Integer.parseInt(divBuf[1]);
				}
				if (divBuf[0].equals("round2")) { 
					round2 = Integer.parseInt(divBuf[1]);
				}
				if (divBuf[0].equals("Ground")) { 
					ground = Integer.parseInt(divBuf[1]);
				}
				if (divBuf[0].equals("Ground2")) { 
					ground2 = Integer.parseInt(divBuf[1]);
				}
				if (divBuf[0].equals("nyukin_plan_month_opt")) { 
					nyukin_plan_month_opt = Integer.parseInt(divBuf[1]);
				}
				if (divBuf[0].equals("holiday")) { 
					holiday = Integer.parseInt(divBuf[1]);
				}
				if (divBuf[0].equals("print_point")) { 
					print_point = Integer.parseInt(divBuf[1]);
				}
				if (divBuf[0].equals("calc_point")) { 
					calc_point = Integer.parseInt(divBuf[1]);
				}
				// The index comes from the second field and the text from the third. With
				// bankNum,2 the valid indexes are 0 and 1, so kinyu,2,X throws, is logged, and
				// only that line is skipped.
				if (divBuf[0].equals("kinyu")) { 
					try {
						int idx = Integer.parseInt(divBuf[1]);
						kinyu[idx] = divBuf[2];
					} catch (Exception e) {
						System.out.println("confopt.java kinyu :" + e); 
					}
				}
				if (divBuf[0].equals("trnsDay")) { 
					try {
						int idx = Integer.parseInt(divBuf[1]);
						trnsDay[idx] = divBuf[2];
					} catch (Exception e) {
						System.out.println("confopt.java trnsDay :" + e); 
					}
				}
				if (divBuf[0].equals("trnsDate")) { 
					try {
						int idx = Integer.parseInt(divBuf[1]);
						trnsDate[idx] = divBuf[2];
					} catch (Exception e) {
						System.out.println("confopt.java trnsDate :" + e); 
					}
				}
				if (divBuf[0].equals("trnsDate_md")) { 
					try {
						int idx = Integer.parseInt(divBuf[1]);
						trnsDate_md[idx] = divBuf[2];
					} catch (Exception e) {
						System.out.println("confopt.java trnsDate_md :" + e); 
					}
				}
				if (divBuf[0].equals("rankname")) { 
					try {
						int idx = Integer.parseInt(divBuf[1]);
						rankname[idx] = divBuf[2];
					} catch (Exception e) {
						System.out.println("confopt.java rankname :" + e); 
					}
				}
				if (divBuf[0].equals("Grankname")) { 
					try {
						int idx = Integer.parseInt(divBuf[1]);
						grankname[idx] = divBuf[2];
					} catch (Exception e) {
						System.out.println("confopt.java grankname :" + e); 
					}
				}
				if (divBuf[0].equals("each_round")) { 
					try {
						int idx = Integer.parseInt(divBuf[1]);
						each_round[idx] = Integer.parseInt(divBuf[2]);
					} catch (Exception e) {
						System.out.println("confopt.java each_round :" + e); 
					}
				}
				if (divBuf[0].equals("each_round2")) { 
					try {
						int idx = Integer.parseInt(divBuf[1]);
						each_round2[idx] = Integer.parseInt(divBuf[2]);
					} catch (Exception e) {
						System.out.println("confopt.java each_round2 :" + e); 
					}
				}
				if (divBuf[0].equals("Geach_round")) { 
					try {
						int idx = Integer.parseInt(divBuf[1]);
						geach_round[idx] = Integer.parseInt(divBuf[2]);
					} catch (Exception e) {
						System.out.println("confopt.java Geach_round :" + e); 
					}
				}
				if (divBuf[0].equals("Geach_round2")) { 
					try {
						int idx = Integer.parseInt(divBuf[1]);
						geach_round2[idx] = Integer.parseInt(divBuf[2]);
					} catch (Exception e) {
						System.out.println("confopt.java each_round2 :" + e); 
					}
				}
				// With no guard here, an index beyond the rank count or a bad fee ends the whole
				// read through the outer catch.
				if (divBuf[0].equals("kihon")) { 
					int idx = Integer.parseInt(divBuf[1]);
					double fee = Double.parseDouble(divBuf[2]);
					kihon[idx] = fee;
				}
				if (divBuf[0].equals("Gkihon")) { 
					int idx = Integer.parseInt(divBuf[1]);
					double fee = Double.parseDouble(divBuf[2]);
					gkihon[idx] = fee;
				}
				// "abc,A,B" gives {"A","B"}; a bare "abc" gives an empty array.
				if (divBuf[0].equals("abc")) {
					abc = new String[divBuf.length - 1];
					for (int scan = 1; scan < divBuf.length; scan++) {
						abc[scan - 1] = divBuf[scan];
					}
				}
				// The second field is a count followed by that many names. "area,2,X,Y" gives {X,
				// Y, "ALL: すべて"}, so the last slot is always the catch-all entry.
				if (divBuf[0].equals("area")) {
					try {
						int areaNum = Integer.parseInt(divBuf[1]);
						area = new String[areaNum + 1];
						for (int scan = 0; scan < areaNum; scan++) {
							area[scan] = divBuf[scan + 2];
						}
						area[areaNum] = "ALL: すべて";
					} catch (Exception e) {
						System.out.println("confopt.java area :" + e); 
					}
				}
				// 担当者
				if (divBuf[0].equals("tanto")) {
					try {
						tanto = new String[divBuf.length - 1];
						for (int scan = 1; scan < divBuf.length; scan++) {
							tanto[scan - 1] = divBuf[scan];
						}
					} catch (Exception e) {
						System.out.println("confopt.java tanto :" + e); 
					}
				}
				// 屋号
				if (divBuf[0].equals("yago")) {
					try {
						yago = new String[divBuf.length - 1];
						for (int scan = 1; scan < divBuf.length; scan++) {
							yago[scan - 1] = divBuf[scan];
						}
					} catch (Exception e) {
						System.out.println("confopt.java yago :" + e); 
					}
				}
				// The second field is the map key and the third is the column count, followed by
				// that many numbers. "rate_ary,1,3,a,b,c" maps key 1 to three doubles. Too few
				// values throw before put, so the map is left unchanged.
				if (divBuf[0].equals("rate_ary")) {
					try {
						int ary = Integer.parseInt(divBuf[1]);
						int cols = Integer.parseInt(divBuf[2]);
						
						double[] nary = new double[cols];
						for (int scan = 0; scan < cols; scan++) { 
							nary[scan] = Double.parseDouble(divBuf[scan + 3]);
						}
						mapRateAry.put(ary, nary);
					} catch (Exception e) {
						System.out.println("confopt.java rate_ary :" + e); 
					}
				}
				// 下水
				if (divBuf[0].equals("Grate_ary")) {
					try {
						int ary = Integer.parseInt(divBuf[1]);
						int cols = Integer.parseInt(divBuf[2]);
						
						double[] nary = new double[cols];
						for (int scan = 0; scan < cols; scan++) { 
							nary[scan] = Double.parseDouble(divBuf[scan + 3]);
						}
						mapGRateAry.put(ary, nary);
					} catch (Exception e) {
						System.out.println("confopt.java Grate_ary :" + e); 
					}
				}
				// Same layout as rate_ary, stored in mapTanka.
				if (divBuf[0].equals("tanka")) {
					try {
						int ary = Integer.parseInt(divBuf[1]);
						int cols = Integer.parseInt(divBuf[2]);
						
						double[] nary = new double[cols];
						for (int scan = 0; scan < cols; scan++) { 
							nary[scan] = Double.parseDouble(divBuf[scan + 3]);
						}
						mapTanka.put(ary, nary);
					} catch (Exception e) {
						System.out.println("confopt.java tanka :" + e); 
					}
				}
				// 下水
				if (divBuf[0].equals("Gtanka")) {
					try {
						int ary = Integer.parseInt(divBuf[1]);
						int cols = Integer.parseInt(divBuf[2]);
						
						double[] nary = new double[cols];
						for (int scan = 0; scan < cols; scan++) { 
							nary[scan] = Double.parseDouble(divBuf[scan + 3]);
						}
						mapGTanka.put(ary, nary);
					} catch (Exception e) {
						System.out.println("confopt.java Gtanka :" + e); 
					}
				}

				// 原料調整
				if (divBuf[0].equals("genryo_tyosei")) {
					genryo_tyosei = Integer.parseInt(divBuf[1]);
				}
				if (divBuf[0].equals("tyosei_prn")) {
					tyosei_prn = Integer.parseInt(divBuf[1]);
				}
				if (divBuf[0].equals("tyosei_gaku")) {
					tyosei_gaku = Double.parseDouble(divBuf[1]);
				}
				if (divBuf[0].equals("tyosei_yokoku")) {
					tyosei_yokoku = Double.parseDouble(divBuf[1]);
				}
				// Unguarded, so an index beyond the size set by ranknameNum stops the read.
				if (divBuf[0].equals("tyosei_each")) {
					int idx = Integer.parseInt(divBuf[1]);
					tyosei_each[idx] = Integer.parseInt(divBuf[2]);
				}

				// Counts the lines handled, and the error messages below print it to show where
				// reading stopped.
				i++;
			}
		} catch (FileNotFoundException e) {
			System.out.println("confopt.java 1 :" + i + ":" + e); 
		} catch (IOException e) {
			System.out.println("confopt.java 2 :" + i + ":" + e); 
		} catch (Exception e) {
			// 個数不足エラーがでる。
			System.out.println("confopt.java 3 :" + i + ":" + e); 
		}

		// モードファイル読込
		flnm = Aken.sd + "zlpg2" + "/data/" + "mode.utf";
		hndl = new File(flnm);
		if (!hndl.exists())
			return;
		try {
			BufferedReader brhndl = new BufferedReader(new FileReader(hndl));
			buf = brhndl.readLine();
			brhndl.close();
			// An empty mode file makes readLine return null, so equals throws, the generic catch
			// logs it, and mode keeps its value.
			if (buf.equals("syukin")) {
				mode = "syukin";
			}
		} catch (FileNotFoundException e) {
			System.out.println("confopt.java 7 :" + e); 
		} catch (IOException e) {
			System.out.println("confopt.java 8 :" + e); 
		} catch (Exception e) {
			System.out.println("confopt.java 9 :" + e); 
		}
	}
}
