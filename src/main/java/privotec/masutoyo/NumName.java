/*
 * Loads num_name.utf from the data folder under Aken.sd into two parallel static arrays: each kept
 * non-empty line in full, and the text before its first colon. Each load reads the file twice,
 * first counting lines to size the arrays, then filling them, and replaces both arrays. The
 * getters return the arrays as they are, so until a load has run they return null.
 */
package privotec.masutoyo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class NumName {
	private static String [] cstm_num_ary;
	private static String [] num_name;
	public static void confNumNameAll(){
		//データの読み込みと配列再形成
		File file1 = new File(Aken.sd +"zlpg2/data/"+"num_name.utf");
		//件数を読み取り 配列の用意
		int tyoka =0;
		int cnt =0;
		try{
			BufferedReader br1 = new BufferedReader(new FileReader(file1));
			String str1=null;
			while((str1=br1.readLine())!=null){
				if(str1.equals("")){continue;}
				tyoka++;
			}
			br1.close();
		}catch(FileNotFoundException e){
			System.out.println("num_name.java 1 :"+ e);
		}catch(IOException e){
			System.out.println("num_name.java 2 :"+ e);
		}
		
		//ライセンス未確認のときは20件に制限
		if(!LicenceCheck.Ok && tyoka>20){tyoka =20;}
		
		cstm_num_ary = 	new String[tyoka];
		num_name = 	new String[tyoka];
		
		
		//番号の登録
		try{
			BufferedReader br2 = new BufferedReader(new FileReader(file1));
			String str2=null;

			 	while((str2=br2.readLine())!=null){
			 		if(str2.equals("")){continue;}
			 		// Needed because the limit can make tyoka smaller than the line count: 35
			 		// lines without a licence give arrays of 20, and only the first 20 lines are
			 		// stored.
			 		if(cnt>=tyoka){break;}
			 		String [] sa = str2.split(":");
			 		num_name[cnt] = str2;
			 		cstm_num_ary[cnt] = sa[0];
			 		cnt++;
				 	
			 	}
			br2.close();
		}catch(FileNotFoundException e){
			System.out.println("num_name.java 3 :"+ e);
			
		}catch(IOException e){
			System.out.println("num_name.java 4 :"+ e);
		}	
		
	}
	//key の先頭2文字と一致する行だけを読み込む
	public static void confNumName(String key){
		// key must have at least two characters. Only lines starting with the same two characters
		// are counted and stored, with no 20-line limit here; for example, key "A1234" keeps lines
		// beginning "A1".
		int cnt=0;//番号の数 最初にリストの数を調べる
		//key から領域を得る
		String sign =key.substring(0, 2);
		//データの読み込みと配列再形成
		File file1 = new File(Aken.sd +"zlpg2/data/"+"num_name.utf");
		//件数を読み取り 配列の用意
		int tyoka =0;
		try{
			BufferedReader br1 = new BufferedReader(new FileReader(file1));
		
			String str1=null;
			while((str1=br1.readLine())!=null){
				if(str1.equals("")){continue;}
				String mae2 = str1.substring(0,2);
				if(!mae2.equals(sign)) continue;
				tyoka++;
			}
			br1.close();
		}catch(FileNotFoundException e){
			System.out.println("num_name.java 1 :"+ e);
		}catch(IOException e){
			System.out.println("num_name.java 2 :"+ e);
		}
		cstm_num_ary = 	new String[tyoka];
		num_name = 	new String[tyoka];
		
		
		//番号の登録
		try{
			BufferedReader br2 = new BufferedReader(new FileReader(file1));
			String str2=null;
			
			 	while((str2=br2.readLine())!=null){
			 		if(str2.equals("")){continue;}
			 		String mae2 = str2.substring(0,2);
			 		if(!mae2.equals(sign)) continue;
			 		String [] sa = str2.split(":");
			 		num_name[cnt] = str2;
			 		cstm_num_ary[cnt] = sa[0];
			 	

			 	cnt++;
			 	
			 	}
			br2.close();
		}catch(FileNotFoundException e){
			System.out.println("num_name.java 3 :"+ e);
		}catch(IOException e){
			System.out.println("num_name.java 4 :"+ e);
		}	
		
	}
	
	public static String [] getCstmNumAry(){
		return cstm_num_ary;
	}
	public static String [] getNumName(){
		return num_name;
	}
}
