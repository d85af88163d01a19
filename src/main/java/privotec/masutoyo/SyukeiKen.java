/*
 * Builds a printable meter-reading summary for one area or, when area starts with "AL", for every
 * customer. Customer numbers and names come from NumName as two arrays read by the same index.
 * Each customer's record from CstmData is formatted into eleven parallel string lists, one per
 * printed row, while running totals accumulate. The lists are then laid out side by side in groups
 * of four, three or two customers for ConfOpt.lpwidth 110, 80 or 58, followed by a block of grand
 * totals. An empty string is returned when no customer passes the filter.
 */
package privotec.masutoyo;

import java.util.ArrayList;
import java.util.List;

/**
 * 検針結果の集計と表示
 */
public class SyukeiKen {

    /**
     * 検針結果の集計と表示
     *
     * @param area 検針地区 (先頭の2文字が地区, ALL はすべて)
     * @param kenshinFlg 1:区分(24)が"1"の顧客のみ, それ以外:全顧客
     * @return 検針結果
     */
    public static String syukei (String area, int kenshinFlg) {
        int lpwidth;
        String today;

        lpwidth = ConfOpt.lpwidth;
        // Only the first two characters are checked; any other area is passed whole to
        // NumName.confNumName, and one of these two calls must run before the getters below read
        // NumName's arrays.
        if (area.startsWith("AL")) {
            NumName.confNumNameAll();
        } else {
            NumName.confNumName(area);
        }

        today = ConfOpt.today;
        // kshNoAry and numNameAry are read with the same index iii, so they must have the same
        // length and order.
        String[] kshNoAry = NumName.getCstmNumAry();
        String[] numNameAry = NumName.getNumName();
        int custLen = ConfOpt.cstm_keta;

        String[][] cstmData;
        String [] kenshinData;


        String cstmNo,prtKenshinDate,prtNo;
        StringBuilder kensinLst = new StringBuilder();

        int nameLen;
        // Width 58 allows five name characters and every other width six; each name is then padded
        // to one more than this.
        if (lpwidth == 58) {
            nameLen = 5;
        }
        else {
            nameLen = 6;
        }

        // 行の文字列みたいなの
        List<String> aryNo = new ArrayList<String>();
        List<String> aryName = new ArrayList<String>();
        List<String> aryKenshinDate = new ArrayList<String>();
        List<String> aryShishin = new ArrayList<String>();
        List<String> aryShiyouryou = new ArrayList<String>();
        List<String> aryGesuiryou = new ArrayList<String>();
        List<String> arySuidoryou = new ArrayList<String>();
        List<String> aryZenkakinzan = new ArrayList<String>();
        List<String> aryGoukei = new ArrayList<String>();
        List<String> aryNyuukin = new ArrayList<String>();
        List<String> arySashihiki = new ArrayList<String>();


        double shiyouryou = 0.0;
        int gesuiryou = 0;
        int suidoryou = 0;
       int zenkinzan = 0;
        int cstmGoukei = 0;
        int goukei = 0;
        int nyuukin = 0;
        int sashihiki = 0;
        int shuryouNo = 0;

        StringBuilder numNameSB;
        int padLen;
        for (int iii = 0; iii < kshNoAry.length; iii++) {
            cstmData = CstmData.getCstmData(kshNoAry[iii]);
            
            // 2件ある場合は2件目を使う
            if (cstmData.length == 2) {
                // With exactly two records the second is used; any other count, including more
                // than two, uses the first, and an empty array throws.
                kenshinData = cstmData[1];
            }
            else {
                kenshinData = cstmData[0];
            }

            // kenshinFlg が1なら区分(24)が1の顧客のみ処理する
            if (kenshinFlg == 1 && !kenshinData[24].equals("1")) {
                // With kenshinFlg 1, customers whose field 24 is not "1" are left out entirely; in
                // every mode only "1" customers count toward the grand totals below.
                continue;
            }

            //no
            cstmNo = numNameAry[iii].substring(0, custLen);
            
            //name
            numNameSB = new StringBuilder(numNameAry[iii].substring(custLen+3));
            // Each numNameAry entry holds the customer number in its first custLen characters and
            // the name from index custLen+3 on. Only half-width spaces are removed here, so
            // full-width spaces inside a name still count toward nameLen.
            numNameSB = new StringBuilder(numNameSB.toString().replaceAll(" ", ""));


            if (numNameSB.length() > nameLen) {
                numNameSB =
                        new StringBuilder(numNameSB.substring(0, nameLen));
            }

            padLen =
                    nameLen - numNameSB.length();

            // padLen is never negative after truncation, and the loop runs padLen+1 times, so each
            // name ends nameLen+1 characters long; with nameLen 6, a four-character name gets
            // three full-width spaces. The layouts print names with a bare %s and rely on this
            // fixed length to keep columns aligned.
            if (padLen >= 0) {
                for (int i = 0; i <= padLen; i++) {
                    numNameSB.append("　");
                }
            }
            
            // Takes characters 5 through 9 of field 0 and turns its dots into slashes, so field 0
            // must be at least ten characters long.
            prtKenshinDate = kenshinData[0].substring(5,10);
            prtKenshinDate = prtKenshinDate.replaceAll("\\.", "/");
            
            //合計
            cstmGoukei = 0;
            // The customer total is field 13 plus field 4 plus field 43, the same three fields
            // stored below as previous balance, water charge and sewer charge.
            cstmGoukei += Integer.parseInt(kenshinData[13]);
            cstmGoukei += Integer.parseInt(kenshinData[4]);
            cstmGoukei += Integer.parseInt(kenshinData[43]);

            // 表示
            if (kenshinData[24].equals("1")) {
                prtNo = String.format("  %s", cstmNo);
            }
            else {
                prtNo = String.format("* %s", cstmNo);
            }
            // prtNo starts with "* " when field 24 is not "1", which can only happen when
            // kenshinFlg is not 1; otherwise two spaces keep the width the same.
            aryNo.add(prtNo);

            aryName.add(numNameSB.toString());//名前
            aryKenshinDate.add(prtKenshinDate);//日付
            aryGoukei.add(Integer.toString(cstmGoukei));//合計
            aryZenkakinzan.add(kenshinData[13]);//前月残
            aryShishin.add(kenshinData[1]); //検針時 指針 1
            aryShiyouryou.add(kenshinData[2]);//使用量 2
            arySuidoryou.add(kenshinData[4]);//水道料
            aryGesuiryou.add(kenshinData[43]);//下水料
            aryNyuukin.add(kenshinData[18]);//入金額
            arySashihiki.add(kenshinData[21]);//差引残高（現在残高）

            

            // 区分(24)が1の顧客のみ合計に加算
            if (kenshinData[24].equals("1")) {
                // Usage is summed as a double while the money fields are summed as ints; the
                // listed usage string itself is kept exactly as read.
                shiyouryou += Double.parseDouble(kenshinData[2]);
                suidoryou += Integer.parseInt(kenshinData[4]);
                gesuiryou += Integer.parseInt(kenshinData[43]);
                zenkinzan += Integer.parseInt(kenshinData[13]);
                goukei += cstmGoukei;
                nyuukin += Integer.parseInt(kenshinData[18]);
                sashihiki += Integer.parseInt(kenshinData[21]);//差引残高（現在残高）
            }
            // shuryouNo counts listed customers, so it is also the length of each list before the
            // padding below.
            shuryouNo++;
            
        }

        // When nothing was listed, the empty string is returned without even the title.
        if (shuryouNo == 0) {
            return "";
        }

        // Appends five blank entries, as iii runs from shuryouNo to shuryouNo+4, so each list
        // holds shuryouNo+5 items. The layouts start groups at indices up to shuryouNo and read at
        // most three past the start, so a last partial group reads blanks instead of going out of
        // range.
        for (int iii = shuryouNo; iii <= shuryouNo+4; iii++) {
            aryNo.add("");
            aryName.add("");
            aryKenshinDate.add("");
            aryShishin.add("");
            aryShiyouryou.add("");
            aryGesuiryou.add("");
            arySuidoryou.add("");
            aryZenkakinzan.add("");
            aryGoukei.add("");
            aryNyuukin.add("");
            arySashihiki.add("");
        }

        kensinLst.append(String.format("   検針結果の集計  %s\n\n",today));
        
        // Four customers per group. With 5 customers, groups start at 0 and 4; the second prints
        // customer 4 beside three blanks, and the next start, 8, exceeds 5. With 8 customers the
        // start at 8 lands on a blank and is skipped.
        if (lpwidth == 110) {
            for (int iii = 0; iii <= shuryouNo; iii = iii+4) {
                // A blank number at the group start means the group would hold only padding, so
                // nothing is printed for it.
                if (aryNo.get(iii).equals("")) {
                    continue;
                }

                kensinLst.append(String.format("No.%11s%14s%14s%14s\n",
                            aryNo.get(iii),
                            aryNo.get(iii+1),
                            aryNo.get(iii+2),
                            aryNo.get(iii+3)
                        ));

                kensinLst.append(String.format("氏  名  %s%s%s%s\n",
                            aryName.get(iii),
                            aryName.get(iii+1),
                            aryName.get(iii+2),
                            aryName.get(iii+3)
                        ));
                kensinLst.append(String.format("検針日%14s%14s%14s%14s\n",
                        aryKenshinDate.get(iii),
                        aryKenshinDate.get(iii+1),
                        aryKenshinDate.get(iii+2),
                        aryKenshinDate.get(iii+3)
                    ));
                kensinLst.append(String.format("指  針%14s%14s%14s%14s\n",
                        aryShishin.get(iii),
                        aryShishin.get(iii+1),
                        aryShishin.get(iii+2),
                        aryShishin.get(iii+3)
                    ));

                kensinLst.append(String.format("使用量%14s%14s%14s%14s\n",
                        aryShiyouryou.get(iii),
                        aryShiyouryou.get(iii+1),
                        aryShiyouryou.get(iii+2),
                        aryShiyouryou.get(iii+3)
                    ));
            
                kensinLst.append(String.format("水道料%14s%14s%14s%14s\n",
                        arySuidoryou.get(iii),
                        arySuidoryou.get(iii+1),
                        arySuidoryou.get(iii+2),
                        arySuidoryou.get(iii+3)
                    ));

                kensinLst.append(String.format("下水料%14s%14s%14s%14s\n",
                            aryGesuiryou.get(iii),
                            aryGesuiryou.get(iii+1),
                            aryGesuiryou.get(iii+2),
                            aryGesuiryou.get(iii+3)
                        ));

                kensinLst.append(String.format("前月残%14s%14s%14s%14s\n",
                            aryZenkakinzan.get(iii),
                            aryZenkakinzan.get(iii+1),
                            aryZenkakinzan.get(iii+2),
                            aryZenkakinzan.get(iii+3)
                        ));

                kensinLst.append(String.format("合  計%14s%14s%14s%14s\n",
                            aryGoukei.get(iii),
                            aryGoukei.get(iii+1),
                            aryGoukei.get(iii+2),
                            aryGoukei.get(iii+3)
                        ));

                kensinLst.append(String.format("入金額%14s%14s%14s%14s\n",
                        aryNyuukin.get(iii),
                        aryNyuukin.get(iii+1),
                        aryNyuukin.get(iii+2),
                        aryNyuukin.get(iii+3)
                    ));

                kensinLst.append(String.format("差引残%14s%14s%14s%14s\n",
                        arySashihiki.get(iii),
                        arySashihiki.get(iii+1),
                        arySashihiki.get(iii+2),
                        arySashihiki.get(iii+3)
                    ));

                kensinLst.append("\n");
            }
        }

        // Three customers per group, following the same start and skip rules as the four-column
        // layout.
        if (lpwidth == 80) {
            for (int iii = 0; iii <= shuryouNo; iii = iii+3) {
                if (aryNo.get(iii).equals("")) {
                    continue;
                }

                kensinLst.append(String.format("No.%11s%14s%14s\n",
                            aryNo.get(iii),
                            aryNo.get(iii+1),
                            aryNo.get(iii+2)
                        ));

                kensinLst.append(String.format("氏  名  %s%s%s\n",
                            aryName.get(iii),
                            aryName.get(iii+1),
                            aryName.get(iii+2)
                        ));
                kensinLst.append(String.format("検針日%14s%14s%14s\n",
                        aryKenshinDate.get(iii),
                        aryKenshinDate.get(iii+1),
                        aryKenshinDate.get(iii+2)
                    ));
            
                kensinLst.append(String.format("指  針%14s%14s%14s\n",
                        aryShishin.get(iii),
                        aryShishin.get(iii+1),
                        aryShishin.get(iii+2)
                    ));

                kensinLst.append(String.format("使用量%14s%14s%14s\n",
                        aryShiyouryou.get(iii),
                        aryShiyouryou.get(iii+1),
                        aryShiyouryou.get(iii+2)
                    ));
            
                kensinLst.append(String.format("水道料%14s%14s%14s\n",
                        arySuidoryou.get(iii),
                        arySuidoryou.get(iii+1),
                        arySuidoryou.get(iii+2)
                    ));

                kensinLst.append(String.format("下水料%14s%14s%14s\n",
                            aryGesuiryou.get(iii),
                            aryGesuiryou.get(iii+1),
                            aryGesuiryou.get(iii+2)
                        ));

                kensinLst.append(String.format("前月残%14s%14s%14s\n",
                            aryZenkakinzan.get(iii),
                            aryZenkakinzan.get(iii+1),
                            aryZenkakinzan.get(iii+2)
                        ));

                kensinLst.append(String.format("合  計%14s%14s%14s\n",
                            aryGoukei.get(iii),
                            aryGoukei.get(iii+1),
                            aryGoukei.get(iii+2)
                        ));

                kensinLst.append(String.format("入金額%14s%14s%14s\n",
                        aryNyuukin.get(iii),
                        aryNyuukin.get(iii+1),
                        aryNyuukin.get(iii+2)
                    ));

                kensinLst.append(String.format("差引残%14s%14s%14s\n",
                        arySashihiki.get(iii),
                        arySashihiki.get(iii+1),
                        arySashihiki.get(iii+2)
                    ));

                kensinLst.append("\n");
            }
        }

        // Two customers per group with narrower 12-character columns. An lpwidth other than 110,
        // 80 or 58 matches none of these branches, leaving only the title and the grand totals.
        if (lpwidth == 58) {
            for (int iii = 0; iii <= shuryouNo; iii = iii+2) {
                if (aryNo.get(iii).equals("")) {
                    continue;
                }
                kensinLst.append(String.format("No.%9s%12s\n", aryNo.get(iii), aryNo.get(iii+1)));
                kensinLst.append(String.format("氏  名  %s%s\n", aryName.get(iii), aryName.get(iii+1)));
                kensinLst.append(String.format("検針日%12s%12s\n", aryKenshinDate.get(iii), aryKenshinDate.get(iii+1)));
                kensinLst.append(String.format("指  針%12s%12s\n", aryShishin.get(iii), aryShishin.get(iii+1)));
                kensinLst.append(String.format("使用量%12s%12s\n", aryShiyouryou.get(iii), aryShiyouryou.get(iii+1)));
                kensinLst.append(String.format("水道料%12s%12s\n", arySuidoryou.get(iii), arySuidoryou.get(iii+1)));
                kensinLst.append(String.format("下水料%12s%12s\n", aryGesuiryou.get(iii), aryGesuiryou.get(iii+1)));
                kensinLst.append(String.format("前月残%12s%12s\n", aryZenkakinzan.get(iii), aryZenkakinzan.get(iii+1)));
                kensinLst.append(String.format("合  計%12s%12s\n", aryGoukei.get(iii), aryGoukei.get(iii+1)));
                kensinLst.append(String.format("入金額%12s%12s\n", aryNyuukin.get(iii), aryNyuukin.get(iii+1)));
                kensinLst.append(String.format("差引残%12s%12s\n", arySashihiki.get(iii), arySashihiki.get(iii+1)));
                kensinLst.append("\n");
            }
        }

        // The grand totals include only customers whose field 24 is "1", so they can differ from
        // the sum of the columns above when starred customers are listed.
        kensinLst.append(String.format("合計 使用量 %7s\n",
                MySub.formatDouble(shiyouryou)));
        kensinLst.append(String.format("合計 水道料 %7d\n",suidoryou));
        kensinLst.append(String.format("合計 下水料 %7d\n",gesuiryou));
        kensinLst.append(String.format("合計 前月残%8d\n",zenkinzan));
        kensinLst.append(String.format("合計 合  計%8d\n",goukei));
        kensinLst.append(String.format("合計 入金額%8d\n",nyuukin));
        kensinLst.append(String.format("合計 差引残%8d\n",sashihiki));

        kensinLst.append("\n\n\n\n\n\n");
    
        return kensinLst.toString();
    }
}
