/*
 * Converts between file bytes and a text form "name?base64", where the name is the part before the
 * first '?'.
 */
package privotec.masutoyo;

import android.util.Base64;

import java.io.File;

//エンコード
public class ProtocolEncoder {
	//ファイル名とデータを抽出
	public static String GetFileNameFromStreamText(String streamText)
	{
		String[] arr = streamText.split("\\?");
		return arr[0];
	}
	public static	byte[] GetDataFromStreamText(String streamText)
	{	String[] res = streamText.split("\\?");
				
				return Base64.decode(res[1], Base64.DEFAULT);
		
	}
	//バイナリデータをBase64エンコードしたテキストデータに
	public static String ToBase64EncodedData(String path,byte[] aByteData)
		{
			File fInfo = new File(path);
			String fName;
			// Any path containing "tenken" gets "tnkn" before its name, so "/d/tenken/a.csv" gives
			// "tnkna.csv". The newlines that Base64.DEFAULT inserts are removed below.
			if(path.contains("tenken")){
				fName ="tnkn"+fInfo.getName();
			}else{
				fName =  fInfo.getName();
				
			}
			String fBinaryData =Base64.encodeToString(aByteData,Base64.DEFAULT);
		
			return fName + "?"+fBinaryData.replaceAll("\n", "");
		}
}
