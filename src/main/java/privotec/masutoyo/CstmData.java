/*
 * Reads a comma-separated file from the data folder under Aken.sd into rows of fields, one String
 * array per non-empty line, in file order.
 */
package privotec.masutoyo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class CstmData {

    /**
     * Read errors are only logged: a missing file yields a zero-length array and a failure
     * mid-file returns the rows read so far. Rows can differ in length because split drops
     * trailing empty fields, e.g. A,B,, gives two.
     */
    public static String[][] getCstmData(String filename){

        ArrayList<String[]> list = new ArrayList<String[]>();

        File file = new File(Aken.sd + "zlpg2/data/" + filename);
        try{
            BufferedReader reader =
                    new BufferedReader(new FileReader(file));
            String line = "";
            while ((line = reader.readLine()) != null) {
                if(line.equals("")) continue ;
                String[] text = line.split(",") ;
                list.add(text) ;
            }
            reader.close();
        } catch (FileNotFoundException e){
            System.out.println("cstmdata.java 1 :"+e);
        } catch (IOException e) {
            System.out.println("cstmdata.java 2 :"+e);
        } catch (Exception e){
            System.out.println("cstmdata.java 3 :"+e);
        }

        // Sized from the final list count, so the result holds exactly the rows read.
        String[][] cstmlist = new String[list.size()][]; //配列の作成

        for(int i = 0;i < list.size();i++){
            cstmlist[i] = list.get(i) ;	//値の取得
        }

        return cstmlist;
    }

}
