/*
 * Builds a printable collection summary from a comma-separated file under the Aken.sd directory.
 * Lines are read once into two TreeMaps keyed by the first field, one keeping the raw line and one
 * the padded name. They are then printed in key order, with the amount column summed into a
 * closing total. A missing or unreadable file yields "\nerror" instead of a report.
 */
package privotec.masutoyo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.TreeMap;

/**
 * 集金結果の集計
 */
public class SyukeiCol {
    /**
     * 集金結果の集計
     *
     * @param fileNm 集金結果を記録したファイル名
     * @return 集金結果のリスト
     */
    public static String syukei (String fileNm) {
        int lpwidth;
        String today;
        
        lpwidth = ConfOpt.lpwidth;
        today = ConfOpt.today;
        
        TreeMap<String, String> colAry =
                new TreeMap<String, String>();
        TreeMap<String, String> nameAry =
                new TreeMap<String, String>();
        String colLn1, colLn;
        String[] fields;
        StringBuilder numNameSB;
        StringBuilder colLst = new StringBuilder();
        String printFormat1, printFormat2, printFormat3;
        String printLine, header1;
        int nameLen;
        int padLen;
        int kingakuSum = 0;

        //ヘッダ部作成
        if (lpwidth == 58) {
            // Width 58 uses a narrower name column and amount field; any other ConfOpt.lpwidth
            // gets the wider layout below.
            nameLen = 6;
            header1 =
                    String.format("   集金結果の集計  %s\n", today);
            printFormat1 = "No.   日付                金 額\n";
            printFormat2 = "%s %-6s%s%7s\n";
            printFormat3 = "%36s\n\n\n\n";
            printLine = "------------------------------------";
        }
        else {
            nameLen = 7;
            header1 =
                    String.format("         集金結果の集計  %s\n", today);
            printFormat1 = "No.   日付                    金 額\n";
            printFormat2 = "%s %-6s%s%12s\n";
            printFormat3 = "%39s\n\n\n\n";
            printLine = "----------------------------------------";
        }
        
        colLst.append(header1);
        colLst.append(printFormat1);
        colLst.append(printLine);
        colLst.append("\n");
        
        //集金結果読み取り
        File col1 = new File(Aken.sd + fileNm);
        try (BufferedReader br1 = new BufferedReader(new FileReader(col1))) {
            while ((colLn1 = br1.readLine()) != null) {
              fields = colLn1.split(",");

              // Keys compare as strings, so a later line with the same first field replaces the
              // earlier one in both maps. Each line needs four comma-separated fields or the
              // indexing throws.
              colAry.put(fields[0] , colLn1);

              //名前
              numNameSB = new StringBuilder(fields[2]); 

              // Half-width and full-width spaces are both removed before the length cap, so only
              // visible characters count.
              numNameSB =
                    new StringBuilder(numNameSB.toString().replaceAll(" ", ""));
              numNameSB =
                    new StringBuilder(numNameSB.toString().replaceAll("　", ""));

              if (numNameSB.length() > nameLen) {
                  numNameSB = new StringBuilder(numNameSB.
                          substring(0, nameLen));
              }

              padLen =
                      nameLen - numNameSB.length();

              // padLen is never negative after truncation and the loop runs padLen+1 times, so
              // with nameLen 6 a four-character name gets three full-width spaces, seven
              // characters in all.
              if (padLen >= 0) {
                  for (int iii = 0; iii <= padLen; iii++) {
                      numNameSB.append("　");
                  }
              }

              nameAry.put(fields[0], numNameSB.toString());

            }
          }
        catch (FileNotFoundException e1) {
            // The partly built header is discarded and the failure is printed to standard output.
            System.out.println("syukeicol.java 1 :" + e1);
            return "\nerror";
        } catch (IOException e) {
                System.out.println("syukeicol.java 2 :" + e);
                return "\nerror";
        }
        //金額の集計
        // 集金結果の表示
        for (String kyokyuNo : colAry.keySet()) {
          colLn = colAry.get(kyokyuNo);
          fields = colLn.split(",");

          // The date loses its first five characters; the amount prints as read, but the total
          // strips half-width spaces before parsing, so a non-numeric amount throws
          // NumberFormatException.
          colLst.append(String.format(printFormat2,
                                fields[0],
                                fields[1].substring(5),
                                nameAry.get(kyokyuNo),
                                fields[3]));
          // 合計
          kingakuSum = kingakuSum +
                  Integer.parseInt(fields[3].replaceAll(" ", ""));
      }

      colLst.append(printLine);
      colLst.append("\n");
      colLst.append(String.format(printFormat3, kingakuSum));
      colLst.append("\n\n\n\n");

      return colLst.toString();
    }
}
