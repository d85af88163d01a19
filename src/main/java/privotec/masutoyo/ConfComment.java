/*
 * Loads print comments from a tab-separated file under Aken.sd: lines keyed common are joined into
 * one newline-terminated block, other keys map to a single text that getComment looks up,
 * returning an empty string when absent.
 */
package privotec.masutoyo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

public class ConfComment {

	static HashMap<String, String> map = new HashMap<String, String>();
	static String common_comment = "" ;

	public static void conf_comment() {

		// Cleared first so each call reloads rather than appends.
		common_comment = "" ;
		map.clear();

		File file = new File(Aken.sd + "zlpg2/data/comment.utf");
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {

			String line = "";
			while ((line = reader.readLine()) != null) {
				if(line.equals("")) continue ;
				// A line without a tab throws at text[1], ending the read while keeping earlier
				// lines.
				String[] text = line.split("\t") ;

				if(text[0].equals("common")) {
					common_comment += text[1]+"\n";

				} else {
					// A repeated key keeps its last text.
					map.put(text[0],text[1]);
				}
			}
		} catch (Exception e) {
			System.out.println("confcomment.java :"+e);
		}
	}

	public static String getCommonComment(){
		return common_comment ;
	}

	public static String getComment(String code){
		if(map.containsKey(code)){
			return map.get(code) ;
		} else return "" ;
	}
}
