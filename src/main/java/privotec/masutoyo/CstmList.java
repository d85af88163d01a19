/*
 * Loads the customer list file into six static maps, all keyed by the first field of each
 * comma-separated line, and answers lookups with a default when a customer number is absent.
 * conf_cstm_list must run before the getters, because the getters only read the maps. Each reload
 * clears every map first, so customers dropped from the file disappear. A read or parse failure is
 * only printed, which leaves the maps holding whatever lines were stored before it.
 */
package privotec.masutoyo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

/**
 * 顧客一覧 cstm_list.utf の読み込み
 * 1行 番号,氏名,メーター番号,料金ランク,下水ランク,口座,残高非表示
 */
public class CstmList {

	public static HashMap<String, String> mapName = new HashMap<String, String>();
	public static HashMap<String, String> mapMeterNo = new HashMap<String, String>();
	public static HashMap<String, String> mapRank = new HashMap<String, String>();
	public static HashMap<String, String> mapGRank = new HashMap<String, String>();
	public static HashMap<String, String> mapKoza = new HashMap<String, String>();   // "0" は集金
	public static HashMap<String, String> mapNoZan = new HashMap<String, String>();  // "1" は残高を印字しない

	public static void conf_cstm_list() {

		mapName.clear();
		mapMeterNo.clear();
		mapRank.clear();
		mapGRank.clear();
		mapKoza.clear();
		mapNoZan.clear();

		File file = new File(Aken.sd + "zlpg2/data/cstm_list.utf");
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {

			String line = "";
			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped. A line with fewer than seven fields raises an index
				// error that is caught below and ends the loop, so no later lines are loaded.
				if (line.equals("")) continue;
				String[] text = line.split(",");

				// A repeated customer number overwrites the earlier entry in every map.
				mapName.put(text[0], text[1]);
				mapMeterNo.put(text[0], text[2]);
				mapRank.put(text[0], text[3]);
				mapGRank.put(text[0], text[4]);
				mapKoza.put(text[0], text[5]);
				mapNoZan.put(text[0], text[6]);
			}
		} catch (Exception e) {
			System.out.println("cstmlist.java :" + e);
		}
	}

	public static String getKoza(String code) {
		return get(mapKoza, code, "0");
	}

	public static String getRank(String code) {
		return get(mapRank, code, "0");
	}

	public static String getGRank(String code) {
		return get(mapGRank, code, "0");
	}

	public static String getMeterNo(String code) {
		return get(mapMeterNo, code, "");
	}

	/**
	 * Returns the stored value when the key is present, otherwise the caller's default: "0" for
	 * rank, sewer rank and account, "" for meter number.
	 */
	private static String get(HashMap<String, String> map, String code, String none) {
		if (map.containsKey(code)) {
			return map.get(code);
		} else return none;
	}
}
