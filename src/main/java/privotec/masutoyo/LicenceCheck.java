/*
 * Creates the working folders under Aken.sd and decides whether the app runs as the licensed
 * version. It does this by comparing the first line of key4suido.txt with the hex SHA-256 digest
 * of Aken.uuID. check resets Ok to false first, so a missing file, an empty file or any exception
 * leaves it false.
 */
package privotec.masutoyo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.MessageDigest;

/**
 * ライセンスの確認と zlpg2 フォルダの作成
 */
public class LicenceCheck {

	// 正式版なら true (check() だけが設定する)
	static boolean Ok = false;

	// zlpg2 と、その下の読み書きするフォルダを作る
	static void createZlpg2() {
		String[] dirs = {"data", "tenken", "syukin", "script/cstmzed"};
		for (String dir : dirs) {
			// mkdirs also creates zlpg2 itself and intermediate folders such as script. Folders
			// that already exist are left as they are.
			new File(Aken.sd + "zlpg2/" + dir).mkdirs();
		}
	}

	// key4suido.txt のキーが この端末の ID (Aken.uuID) に発行されたものか
	static void check() {
		Ok = false;
		try {
			BufferedReader reader = new BufferedReader(
					new FileReader(Aken.sd + "zlpg2/script/key4suido.txt"));
			String key = reader.readLine();
			reader.close();
			if (key == null) return;

			byte[] digest = MessageDigest.getInstance("SHA-256").digest(Aken.uuID.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The byte formats as an unsigned two-digit value, so 32 digest bytes give 64
				// lowercase hex characters.
				sb.append(String.format("%02x", b));
			}
			// trim drops surrounding whitespace, and equalsIgnoreCase also accepts keys written in
			// upper-case hex.
			Ok = key.trim().equalsIgnoreCase(sb.toString());
		} catch (Exception e) {
			System.out.println("licencecheck.java :" + e);
		}
	}
}
