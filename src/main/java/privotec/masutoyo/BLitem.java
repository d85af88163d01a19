/*
 * Fills two static label tables for printed bills according to the printer width in
 * ConfOpt.lpwidth: billitem holds row captions at indices 1 to 18 and kozasumi holds the lines of
 * a direct-debit notice. Callers run set_bill_item once the width is known and then read the
 * tables through the getters, which return the shared arrays themselves, so a later call or a
 * write by any caller changes what every reader sees.
 */
package privotec.masutoyo;

public class BLitem {

    /**
     * Sized 19 so captions are addressed by 1-based index; slot 0 is never assigned here and stays
     * null.
     */
    public static String[] billitem = new String[19];
    public static String[] kozasumi = new String[6];

    public static void set_bill_item(){

        // Widths of 80 or more get spaced-out captions and exactly 58 gets compact ones; any other
        // width, such as 72, matches neither branch and leaves both arrays as they were, which
        // means null entries if no earlier call filled them.
        if ( ConfOpt.lpwidth >= 80 ) {
            billitem[ 1] = "新  メ  ー  タ ";
            billitem[ 2] = "新  メ  ー  タ ";
            billitem[ 3] = "旧  メ  ー  タ ";
            billitem[ 4] = "旧  メ  ー  タ ";
            billitem[ 5] = "今  回  指  針 ";
            billitem[ 6] = "前  回  指  針 ";
            billitem[ 7] = "使 用 水 量  ";
            billitem[ 8] = "前回の使用水量(参考)　";
            billitem[ 9] = "今 回 の 水 道 料 金　";
            billitem[10] = "前　回　繰　越　金　額";
            billitem[11] = "合　計　請　求　金　額";
            billitem[12] = "今  回  ご　入　金　額";
            billitem[13] = "差　引　残　高　　　　";
            billitem[14] = "今回の基本料金（水道）";
            billitem[15] = "今回の従量料金（水道）";
            billitem[16] = "今回の基本料金（下水）";
            billitem[17] = "今回の従量料金（下水）";
            billitem[18] = "今 回 の 下水道料金   ";
            kozasumi[0 ] = " 　　　口座振替済のお知らせ　　　 ";
            kozasumi[1 ] = " 　口 座 振 替 日　 ";
            kozasumi[2 ] = " 　領  収  金  額　 ";
            kozasumi[3 ] = " 上記のとおり水道料金を、ご指定の ";
            kozasumi[4 ] = " 口座から振替させていただきました ";
            kozasumi[5 ] = "";
        }

        if ( ConfOpt.lpwidth == 58 ) {
            billitem[ 1] = "新メーター ";
            billitem[ 2] = "新メーター ";
            billitem[ 3] = "旧メーター ";
            billitem[ 4] = "旧メーター ";
            billitem[ 5] = "今回指針 ";
            billitem[ 6] = "前回指針 ";
            billitem[ 7] = "消費量 ";
            billitem[ 8] = "前回水量(参考)　";
            billitem[ 9] = "今回の水道料金　";
            billitem[10] = "前月繰越金額　　";
            billitem[11] = "合計請求金額　　";
            billitem[12] = "ご　入　金　額　";
            billitem[13] = "差　引　残　高　";
            billitem[14] = "基本料金（水道）";
            billitem[15] = "従量料金（水道）";
            billitem[16] = "基本料金（下水）";
            billitem[17] = "従量料金（下水）";
            billitem[18] = "今回の下水道料金";
            kozasumi[0]  = "　　口座振替済のお知らせ　　";
            kozasumi[1]  = "　口座振替日　";
            kozasumi[2]  = "　領 収 金額　";
            kozasumi[3]  = "上記のとおり水道料金を、ご指";
            kozasumi[4]  = "定の口座から振替させていただ";
            kozasumi[5]  = "きました。　　　　　　　　　";
        }
    }

    public static String[] get_billItem(){
        return billitem;
    }

    public static String[] get_kozasumi(){
        return kozasumi;
    }
}
