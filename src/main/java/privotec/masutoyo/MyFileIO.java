/*
 * Whole-file byte reads and writes. Each stream is closed in finally, even when the read or write
 * throws.
 */
package privotec.masutoyo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * ファイルの読み書き (PC との送受信用)
 */
public class MyFileIO {

	// ファイルを作る 既にあれば置き換える
	public static void WriteFile(String path, byte[] data) throws IOException {
		FileOutputStream fos = new FileOutputStream(path);
		try {
			fos.write(data);
		} finally {
			fos.close();
		}
	}

	// ファイルの中身
	public static byte[] ReadFile(String path) throws IOException {
		// The array is sized from the file length at this moment. readFully must fill it exactly
		// and throws EOFException if fewer bytes arrive.
		byte[] data = new byte[(int) new File(path).length()];
		DataInputStream dis = new DataInputStream(new FileInputStream(path));
		try {
			dis.readFully(data);
		} finally {
			dis.close();
		}
		return data;
	}
}
