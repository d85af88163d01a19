/*
 * Shows a screen for printing quick-reference charge tables. One pair of spinners picks a water
 * rate rank and a print range, a second pair does the same for sewer rates, and each print button
 * formats a text table and hands it to PrnCmd.print_txt. Rank names come from the shared
 * ConfOpt.rankname and ConfOpt.grankname arrays, and table cells come from CalcRate.calc_rate or
 * CalcRate2.calc_rate. When ConfOpt.partTime is set, each print disables its button and shows a
 * dialog whose OK closes Bt.output and re-enables that button. The options menu opens or closes
 * Bt.output and switches partTime to match.
 */
package privotec.masutoyo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;

/**
 * The whole layout is built in code, and the spinners and buttons are kept in fields so that
 * onClick can compare the clicked view against them.
 */
public class RateTblPrn extends Activity implements OnClickListener {
    Spinner spin1,spin2,gspin1,gspin2;

    ArrayAdapter<String> adapter01,adapter02,gadapter01,gadapter02;

    Button clsB,prtB,prtBG;
    final int FP = LayoutParams.FILL_PARENT;
    int WC = LayoutParams.WRAP_CONTENT;
    /**
     * BW and WH are only defaults; onCreate replaces them with sizes derived from Aken.wWidth.
     */
    int BW = 240;
    int WH = 80;
    float fsize=21,ksize=20;

    /**
     * These refer to the ConfOpt arrays themselves. A null entry marks a rank that is left out of
     * the spinner, and the array position is the rank number that is shown and printed.
     */
    String [] rankname = ConfOpt.rankname;
    String [] grankname = ConfOpt.grankname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        fsize = Aken.fsize;
        ksize = Aken.ksize;

        // The int cast truncates, so a width of 720 gives 720 * 0.166 = 119.52, stored as 119.
        WH = (int)(Aken.wWidth*0.166); // ボタンの高さは画面幅に対する比率で決める
        BW = Aken.wWidth/2;

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        setContentView(ll);

        spin1 = new Spinner(this);
        spin2 = new Spinner(this);
        gspin1 = new Spinner(this); // 下水道料金スピナー
        gspin2 = new Spinner(this);

        // Aken.dell chooses between two sets of spinner item layouts; both branches fill the same
        // four adapters.
        if (Aken.dell) {
            adapter01 = new ArrayAdapter<String>(this,R.layout.my_simple_spinner_item);
            adapter01.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
            adapter02 = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item);
            adapter02.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
            gadapter01 = new ArrayAdapter<String>(this,R.layout.my_simple_spinner_item);
            gadapter01.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
            gadapter02 = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item);
            gadapter02.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
        }  else {
            adapter01 = new ArrayAdapter<String>(this,R.layout.mysimple_spinner_item);
            adapter01.setDropDownViewResource(R.layout.mysimple_spinner_dropdown_item);
            adapter02 = new ArrayAdapter<String>(this, R.layout.mysimple_spinner_item);
            adapter02.setDropDownViewResource(R.layout.mysimple_spinner_dropdown_item);
            gadapter01 = new ArrayAdapter<String>(this,R.layout.mysimple_spinner_item);
            gadapter01.setDropDownViewResource(R.layout.mysimple_spinner_dropdown_item);
            gadapter02 = new ArrayAdapter<String>(this, R.layout.mysimple_spinner_item);
            gadapter02.setDropDownViewResource(R.layout.mysimple_spinner_dropdown_item);
        }

        // The number before the colon is the array index, not the spinner position. Skipped null
        // entries can leave gaps, which onClick handles by parsing this number back out of the
        // text.
        for (int i=0;i<rankname.length;i++)
        {
            if( rankname[i] != null ) { // 未設定の料金ランクは飛ばす
                adapter01.add(String.format("%3d : %s", i, rankname[i]));
            }
        }

        // Items 1 to 9 stand for upper limits of 50 to 450 in steps of 50; for example, item 4
        // reads "  4 : 0－200".
        for( int i=1;i<10;i++) {
            adapter02.add(String.format("%3d : 0－%3d", i,i*50));
        }

        for (int i=0;i<grankname.length;i++)
        {
            if( grankname[i] != null ) { // 未設定の料金ランクは飛ばす
                gadapter01.add(String.format("%3d : %s", i, grankname[i]));
            }
        }
        for( int i=1;i<10;i++) {
            gadapter02.add(String.format("%3d : 0－%3d", i,i*50));
        }

        spin1.setAdapter(adapter01);
        spin1.setPrompt("水道料金種別");
        spin2.setAdapter(adapter02);
        spin2.setPrompt("印刷範囲");

        gspin1.setAdapter(gadapter01); // 下水料金
        gspin1.setPrompt("下水道料金種別");
        gspin2.setAdapter(gadapter02);
        gspin2.setPrompt("印刷範囲");

        clsB = new Button(this);
        prtB = new Button(this);
        prtBG =new Button(this);
        clsB.setText("　閉じる　");
        prtB.setText("水道料金早見表の印刷");
        prtBG.setText("下水道料金早見表の印刷");
        // パラメータ設定
        clsB.setTextSize(ksize);
        prtB.setTextSize(ksize);
        prtBG.setTextSize(ksize);
        // The close button is only as wide as its text, while the two print buttons span the full
        // width; all three share the height WH.
        setLLParams(clsB, WC, WH);
        setLLParams(prtB, FP, WH);
        setLLParams(prtBG, FP,WH);
        clsB.setOnClickListener(this);
        prtB.setOnClickListener(this);
        prtBG.setOnClickListener(this);

        // 間隔用の空行
        TextView txt = new TextView(this);
        TextView txt1 = new TextView(this);
        TextView txt2 = new TextView(this);
        TextView txt3 = new TextView(this);
        TextView txt4 = new TextView(this);
        TextView txt5 = new TextView(this);
        // Views stack top to bottom in the order they are added: the close button, then the water
        // spinners and print button, then the sewer spinners and print button, with an empty
        // TextView between each.
        ll.addView(clsB); // 閉じるボタン
        ll.addView(txt);
        ll.addView(spin1);
        ll.addView(txt1);
        ll.addView(spin2);
        ll.addView(txt2);

        ll.addView(prtB);
        ll.addView(txt3);
        ll.addView(gspin1);
        ll.addView(txt4);
        ll.addView(gspin2);
        ll.addView(txt5);
        ll.addView(prtBG);
    }

    @Override
    public void onClick(View v) {
        int idx,idx1,rnd;

        // finish does not return here, but v can match only one button, so the checks below are
        // skipped.
        if (v == clsB) {
            finish();
        }

        if (v == prtB) {

            // The first three characters hold the right-aligned number written with %3d, and
            // removing the spaces leaves only digits, so "  3 : name" yields 3. This works only
            // while rank numbers stay below 1000.
            String rankstr = (String)spin1.getSelectedItem();
            rankstr = rankstr.substring(0,3);
            rankstr = rankstr.replaceAll(" ","");
            idx = Integer.parseInt(rankstr);

            String rndstr = (String)spin2.getSelectedItem();
            rndstr = rndstr.substring(0,3);
            rndstr = rndstr.replaceAll(" ","");
            idx1 = Integer.parseInt(rndstr);

            // With partTime set, the button stays disabled until the dialog's OK handler
            // re-enables it.
            if(ConfOpt.partTime)
                prtB.setEnabled(false); // 2重クリック防止

            // Each range step is 50 and each table row covers 10, so range item 4 gives 4*50/10 =
            // 20, and mkrate_tbl prints rows 0 through 20, labelled 0 to 200.
            rnd = idx1*50/10;
            // The dialog below reads PrnCmd.result, so it is shown only after print_txt has
            // returned.
            PrnCmd.print_txt(this, mkrate_tbl(idx,rnd));
            System.out.println(mkrate_tbl(idx, rnd));

            if(ConfOpt.partTime) {
                showDialog4PrnPrt(this);
            }
        }

        // This branch follows the same steps as the water branch but uses the sewer spinners,
        // mkrate_tbl2 and showDialog4PrnPrt2, so that prtBG is the button re-enabled.
        if (v == prtBG) {

            String rankstr = (String)gspin1.getSelectedItem();
            rankstr = rankstr.substring(0,3);
            rankstr = rankstr.replaceAll(" ","");
            idx = Integer.parseInt(rankstr);

            String rndstr = (String)gspin2.getSelectedItem();
            rndstr = rndstr.substring(0,3);
            rndstr = rndstr.replaceAll(" ","");
            idx1 = Integer.parseInt(rndstr);

            if(ConfOpt.partTime)
                prtBG.setEnabled(false); // 2重クリック防止

            rnd = idx1*50/10;
            PrnCmd.print_txt(this, mkrate_tbl2(idx,rnd));
            System.out.println(mkrate_tbl2(idx, rnd));

            if(ConfOpt.partTime) {
                showDialog4PrnPrt2(this);
            }
        }
    }

    void setLLParams(View xx, int width,int height) {
        LayoutParams params = new LayoutParams(width, height);
        xx.setLayoutParams(params);
    }

    /**
     * Returns the table text for rank idx with num+1 rows. Row j starts with its label j*10 and
     * holds ten charges from CalcRate.calc_rate for the amounts j*10 through j*10+9, with the rank
     * passed as a decimal string. For num 20, the last row is labelled 200 and covers 200 to 209.
     */
    String mkrate_tbl(int idx, int num) {
        int j;
        StringBuilder sb = new StringBuilder();// Stringにして返す
        sb.append("\n");

        // If the licence check has not passed, the title carries a trial prefix; otherwise that
        // space is padded with blanks.
        if (!LicenceCheck.Ok) {
            sb.append(String.format("体験版  料金早見表(%s)\n\n", rankname[idx]));
        } else
            sb.append(String.format("        料金早見表(%s)\n\n", rankname[idx]));


        for (j = 0; j <= num; j++) {
            sb.append(String.format("%3d", j * 10));
            // The double counter runs ten times, from 0 up to 0.9 in steps of 0.1; multiplying it
            // by 10 gives the ones digit of the amount.
            for( double i1=0;i1<=0.9;i1+=0.1){
                // After five values the row breaks, and three spaces indent the second half to
                // line up under the values rather than the label, so each row prints as two lines
                // of five %8d columns.
                if( i1 == 0.5) // 5のとき改行
                    sb.append("\n   ");
                sb.append(String.format("%8d",CalcRate.calc_rate((j*10)+i1*10,Integer.toString(idx))));
            }// for i1
            sb.append("\n");
        }// for j

        sb.append("\n\n\n\n\n\n"); // 紙送り

        return sb.toString();
    }

    /**
     * Uses the same layout as mkrate_tbl, but takes its title from grankname and its prices from
     * CalcRate2.calc_rate, so idx must be a sewer rank index.
     */
    String mkrate_tbl2(int idx, int num) {
        int j;
        StringBuilder sb = new StringBuilder();// Stringにして返す
        sb.append("\n");

        if (!LicenceCheck.Ok) {
            sb.append(String.format("体験版  料金早見表(%s)\n\n", grankname[idx]));
        } else
            sb.append(String.format("        料金早見表(%s)\n\n", grankname[idx]));


        for (j = 0; j <= num; j++) {
            sb.append(String.format("%3d", j * 10));
            for( double i1=0;i1<=0.9;i1+=0.1){
                if( i1 == 0.5) // 5のとき改行
                    sb.append("\n   ");
                sb.append(String.format("%8d",CalcRate2.calc_rate((j*10)+i1*10,Integer.toString(idx)))); // 下水道料金
            }// for i1
            sb.append("\n");
        }// for j

        sb.append("\n\n\n\n\n\n"); // 紙送り

        return sb.toString();
    }

    /**
     * Shows either a print error or Aken.prnmsg, depending on PrnCmd.result. Its OK button sets
     * RESULT_OK on the given activity, closes Bt.output if it is open, and re-enables prtB, which
     * onClick disabled.
     */
    void showDialog4PrnPrt(final Activity activity) { // 印刷ダイアログ
        AlertDialog.Builder ad=new AlertDialog.Builder(activity);
        if(!PrnCmd.result )
            ad.setMessage("\n\n印刷エラー\n\n");
        else
            ad.setMessage(Aken.prnmsg);

        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                activity.setResult(RESULT_OK);
                // 切断
                if (Bt.output != null) {
                    // Bt.output is set to null whether or not close succeeds, so a failed close
                    // still leaves the field empty.
                    try {
                        Bt.output.close();
                        Bt.output = null;
                    } catch (IOException e) {
                        Bt.output = null;
                    }
                }
                Bt.output=null;
                prtB.setEnabled(true); // 2重クリック防止解除
            }

        });
        ad.create();
        ad.show();
    }
    /**
     * Works like showDialog4PrnPrt, except that it re-enables prtBG instead of prtB.
     */
    void showDialog4PrnPrt2(final Activity activity) { // 印刷ダイアログ
        AlertDialog.Builder ad=new AlertDialog.Builder(activity);
        if(!PrnCmd.result )
            ad.setMessage("\n\n印刷エラー\n\n");
        else
            ad.setMessage(Aken.prnmsg);

        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                activity.setResult(RESULT_OK);
                // 切断
                if (Bt.output != null) {
                    try {
                        Bt.output.close();
                        Bt.output = null;
                    } catch (IOException e) {
                        Bt.output = null;
                    }
                }
                Bt.output=null;
                prtBG.setEnabled(true); // 2重クリック防止解除
            }

        });
        ad.create();
        ad.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning false stops Android from showing the menu, so connect and disconnect are
        // offered only when Aken.canonBP100 is true.
        if (Aken.canonBP100 == false) { return false;} // 接続 切断 何も出さない
        // The item ids 0 and 1 are the cases handled in onOptionsItemSelected.
        menu.add(0, 0, 0, "接続");
        menu.add(0, 1, 0, "切断");

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0: // 接続のとき
                // After a successful connect, partTime is turned off, so later prints skip
                // disabling the button and the closing dialog, and the output stays open between
                // prints.
                if (Bt.createOutput(this)) {
                    Bt.showDialog(this, "\n\n　　Connected  \n\n");
                    ConfOpt.partTime = false; // すでに接続だから
                } else
                    Bt.showDialog(this, "\n\n　　 接続 失敗!!　　\n\n");
                return true;
            case 1: //切断のとき
                // Disconnect acts only when an output is open. It then reloads partTime from the
                // "Aken" preferences, defaulting to true, so closing after each print resumes.
                if (Bt.output != null) {
                    try {
                        Bt.output.close();
                        Bt.output = null;
                    } catch (IOException e) {
                        Bt.output = null;
                    }
                    Bt.showDialog(this, "\n\n　　切断しました　　\n\n");
                    SharedPreferences odb = this.getSharedPreferences("Aken", MODE_PRIVATE);
                    ConfOpt.partTime = odb.getBoolean("partTime", true); // 保存された設定に戻す
                }
                return true;
        }
        // Any other item id falls through and is reported as not handled.
        return false;
    }
}
