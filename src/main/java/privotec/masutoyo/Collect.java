/*
 * An Android screen that lets the user pick a customer from a spinner, load that customer's stored
 * record, recompute usage and charges from the displayed meter values, write the record back to a
 * comma-separated file, and send it to printing. onCreate builds the spinner and a grid of rows.
 * readB runs readData, which copies record fields into the views, and calc turns the views back
 * into numbers and rewrites them. Save and print buttons call calc and then saveCstmData. The
 * record arrays data, dataGen and cstmdata, the key cstm, mChng and the two flag strings are
 * shared across these calls, so a read must come before any calc or save.
 */
package privotec.masutoyo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * One onClick method handles every registered button by comparing the clicked view with each
 * button field.
 */
public class Collect extends Activity implements View.OnClickListener {
    /**
     * Read again in onCreate. saveCstmData parses characters 5-6 and 8-9 of it as integers, so it
     * must be at least ten characters long with digits in those places.
     */
    String today = ConfOpt.today;
    Spinner spinner;
    /**
     * Number of leading characters of the selected spinner entry that readData uses as the
     * customer key.
     */
    final int cstm_keta = ConfOpt.cstm_keta;
    Button readB, calcB, saveB, closeB, nyukinB, denpyoB, retryB;
    Button reissueB, nyukinE;
    Button billB, rctB, hikaeB;
    TextView kdayL, pdayL, meterNoL, syohiL, psyohiL, rateL, rank2L, rate2L, kikanL, zanL, sumL, nyukinL,
            zan2L, trnsL, rankL, mchngL, mcsyohi, mcsyohiL;
    Button meterE, pmeterE, syohiE, rateE, gesuiE, zanE, sumE, trnsE, zan2E;
    String rank, rank2;

    /**
     * FP is MATCH_PARENT and is passed to setWidth for the two comment checkboxes. WC is the row
     * height used by setLLParams.
     */
    final int FP = ViewGroup.LayoutParams.MATCH_PARENT;
    int WC = 62;

    /**
     * Starting widths. onCreate replaces all of them except WDB123, which stays 365.
     */
    int WD2 = 100;
    int WD = 155;
    int WDB = 110;
    int WDB2 = 220;
    int WDB123 = 365;

    /**
     * Replaced in onCreate by the sizes held in Aken.
     */
    float fsize = 20;
    float ksize = 19;
    float ksize2 = 17;

    /**
     * readflag is 1 only after readData succeeds and goes back to 0 on each spinner selection.
     * While it is 0, taps on nyukinE are ignored.
     */
    int readflag = 0;
    /**
     * Set to 1 by readData when field 26 is non-empty and field 32 is empty. calc then adds field
     * 31 to the usage, and setEmpty clears it.
     */
    int mChng = 0;

    /**
     * readData replaces data with the row returned by CstmData, so its length follows the stored
     * record. dataGen stays at 44 entries, so a first row longer than 44 fields makes the
     * arraycopy in readData throw.
     */
    String[] data = new String[44];
    String[] dataGen = new String[44];
    TextView dmy2, dmy3, dmy4, dmy5, dmy6, dmy7;
    CheckBox cb1, cb2, cbNodate;

    ArrayAdapter<String> adapter01;
    /**
     * Holds one or two rows. With two rows, row 1 is the row that gets edited, and row 0 is copied
     * unchanged into dataGen so it can be written back.
     */
    String[][] cstmdata;
    String cstm;
    /**
     * Loaded from fields 23 and 22 by readData. rctB and billB set them to "1" before saving, and
     * saveCstmData writes them back.
     */
    String rctFlag = "";
    String seikyuFlag = "";
    String koza = "";

    LinearLayout topLayout,
            inLL0, inLL1, inLL2, inLL3, inLL4, inLL4a, inLL5, inLL6, inLL7, inLL8, inLL9, inLL10, inLL11;

    /**
     * 0/1 copies of the comment checkboxes. Each print button refreshes them before calling
     * print_bill.
     */
    int com1 = 0, com2 = 0;

    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);

        // Sizes are fractions of Aken.wWidth, truncated by the int cast. For a width of 480: WC
        // 61, WD2 99, WD 155, WDB 109, WDB2 219.
        WC = (int) (Aken.wWidth * 0.129);

        WD2 = (int) (Aken.wWidth * 0.208);
        WD = (int) (Aken.wWidth * 0.323);

        WDB = (int) (Aken.wWidth * 0.229);

        WDB2 = (int) (Aken.wWidth * 0.458);

        fsize = Aken.fsize;
        ksize = Aken.ksize;
        ksize2 = Aken.ksize2;

        // Stays "0" when the activity was started with no extras. That value lists every customer.
        String unken = "0";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            unken = extras.getString("unken");
        }

        today = ConfOpt.today;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ScrollView scroll = new ScrollView(this);

        spinner = new Spinner(this);
        // Aken.dell picks which pair of spinner item layouts to use.
        if (Aken.dell)
            adapter01 = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item);
        else
            adapter01 = new ArrayAdapter<String>(this, R.layout.mysimple_spinner_item);

        if (Aken.dell)
            adapter01.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
        else
            adapter01.setDropDownViewResource(R.layout.mysimple_spinner_dropdown_item);

        String[] numName = NumName.getNumName();
        int unkenCount = 0;
        // With unken "0", all names are listed. Otherwise a name is listed only when field 24 of
        // its current row is empty or "0".
        if (unken.equals("0"))
            for (String u : numName) {
                adapter01.add(u);
            }
        else {
            String[] unkenNum = NumName.getCstmNumAry();
            // Indexes unkenNum with numName's length, so both arrays must line up one to one and
            // be the same length.
            for (int i = 0; i < numName.length; i++) {
                String[][] d = CstmData.getCstmData(unkenNum[i]);
                String[] data;
                // Picks the row the same way readData does: the second row when the record has
                // two.
                if (d.length == 2)
                    data = d[1];
                else
                    data = d[0];
                if (data[24].equals("") || data[24].equals("0")) {
                    unkenCount++;
                    adapter01.add(numName[i]);
                }
            }
            // When no customer qualifies, a single fixed message entry is added so the spinner is
            // not empty. The entry is still selectable.
            if (unkenCount == 0)
                adapter01.add("この地区は検針済です");
        }
        spinner.setAdapter(adapter01);
        // Each selection clears the fields and drops readflag, leaving only read and calc enabled.
        // A new readData is therefore needed before saving or printing. The buttons used here are
        // created further down in onCreate. This works because Spinner reports selections during
        // layout, after onCreate has returned.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                readflag = 0;
                setEmpty();
                readB.setEnabled(true);
                calcB.setEnabled(true);
                saveB.setEnabled(false);
                nyukinB.setEnabled(false);
                billB.setEnabled(false);
                denpyoB.setEnabled(false);
                rctB.setEnabled(false);
                hikaeB.setEnabled(false);
                retryB.setEnabled(false);
                reissueB.setEnabled(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                setEmpty();
                readB.setEnabled(true);
                calcB.setEnabled(true);
                saveB.setEnabled(false);
                nyukinB.setEnabled(false);
                billB.setEnabled(false);
                denpyoB.setEnabled(false);
                rctB.setEnabled(false);
                hikaeB.setEnabled(false);
                retryB.setEnabled(false);
                reissueB.setEnabled(false);
            }
        });

        // The spinner sits in topLayout above the ScrollView, so it stays fixed while the rows
        // scroll.
        topLayout = new LinearLayout(this);
        topLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        scroll.addView(layout);

        setLLParamsFP(spinner);

        topLayout.addView(spinner);
        topLayout.addView(scroll);

        setContentView(topLayout);

        meterE = new Button(this);
        readB = new Button(this);

        pmeterE = new Button(this);
        calcB = new Button(this);

        syohiE = new Button(this);

        saveB = new Button(this);

        rateE = new Button(this);
        nyukinB = new Button(this);

        gesuiE = new Button(this);
        billB = new Button(this);

        denpyoB = new Button(this);
        rctB = new Button(this);

        hikaeB = new Button(this);
        zanE = new Button(this);

        sumE = new Button(this);
        retryB = new Button(this);

        nyukinE = new Button(this);

        trnsE = new Button(this);
        zan2E = new Button(this);

        closeB = new Button(this);
        reissueB = new Button(this);

        meterNoL = new TextView(this);
        kdayL = new TextView(this);
        pdayL = new TextView(this);
        rankL = new TextView(this);
        rank2L = new TextView(this);
        syohiL = new TextView(this);
        psyohiL = new TextView(this);
        rateL = new TextView(this);
        rate2L = new TextView(this);
        kikanL = new TextView(this);
        zanL = new TextView(this);
        sumL = new TextView(this);
        nyukinL = new TextView(this);
        trnsL = new TextView(this);
        zan2L = new TextView(this);
        dmy2 = new TextView(this);
        dmy3 = new TextView(this);
        dmy4 = new TextView(this);
        dmy5 = new TextView(this);
        dmy6 = new TextView(this);
        dmy7 = new TextView(this);
        mchngL = new TextView(this);
        mcsyohiL = new TextView(this);
        mcsyohi = new TextView(this);

        cb1 = new CheckBox(this);
        cb2 = new CheckBox(this);
        cbNodate = new CheckBox(this);

        meterNoL.setText("");
        syohiL.setText("使用量");
        rateL.setText("水道料");
        rate2L.setText("下水料");
        zanL.setText("前月残");
        sumL.setText("合　計");
        nyukinL.setText("入金額");
        trnsL.setText("振　替");
        zan2L.setText("差引残");

        readB.setText("読込");
        calcB.setText("計算");
        saveB.setText("保存");
        nyukinB.setText("入金");
        billB.setText("請求");
        denpyoB.setText("伝票");
        rctB.setText("領収");
        hikaeB.setText("控え");
        retryB.setText("Retry");
        closeB.setText("閉る");
        cb1.setText(" 共通のコメント");
        cb2.setText(" 個別のコメント");
        reissueB.setText("再発");
        cbNodate.setText("空日");

        readB.setWidth(WDB);
        calcB.setWidth(WDB);
        saveB.setWidth(WDB);
        nyukinB.setWidth(WDB);
        billB.setWidth(WDB);
        denpyoB.setWidth(WDB);
        rctB.setWidth(WDB);
        hikaeB.setWidth(WDB);
        retryB.setWidth(WDB);
        closeB.setWidth(WDB);
        reissueB.setWidth(WDB);
        cbNodate.setWidth(WDB);

        meterE.setWidth(WD);
        pmeterE.setWidth(WD);
        syohiE.setWidth(WD);
        rateE.setWidth(WD);
        gesuiE.setWidth(WD);
        zanE.setWidth(WD);
        sumE.setWidth(WD);
        nyukinE.setWidth(WD);
        trnsE.setWidth(WD);
        zan2E.setWidth(WD);

        rankL.setWidth(WDB2);
        rank2L.setWidth(WDB2);
        psyohiL.setWidth(WDB);
        kikanL.setWidth(WDB);
        mchngL.setWidth(WDB);
        mcsyohiL.setWidth(WDB);
        mcsyohi.setWidth(WDB);
        dmy2.setWidth(WDB);
        dmy3.setWidth(WDB);
        dmy4.setWidth(WDB);
        dmy5.setWidth(WDB);
        dmy6.setWidth(WDB);

        dmy7.setWidth(WDB123);

        meterNoL.setWidth(WDB123);
        kdayL.setWidth(WD2);
        pdayL.setWidth(WD2);
        syohiL.setWidth(WD2);
        rateL.setWidth(WD2);
        rate2L.setWidth(WD2);
        zanL.setWidth(WD2);
        sumL.setWidth(WD2);
        nyukinL.setWidth(WD2);
        trnsL.setWidth(WD2);
        zan2L.setWidth(WD2);

        cb1.setWidth(FP);
        cb2.setWidth(FP);

        readB.setTextSize(ksize);
        calcB.setTextSize(ksize);
        saveB.setTextSize(ksize);
        nyukinB.setTextSize(ksize);
        billB.setTextSize(ksize);
        denpyoB.setTextSize(ksize);
        rctB.setTextSize(ksize);
        hikaeB.setTextSize(ksize);
        retryB.setTextSize(ksize);
        closeB.setTextSize(ksize2);
        cb1.setTextSize(ksize);
        cb2.setTextSize(ksize);
        reissueB.setTextSize(ksize);
        cbNodate.setTextSize(ksize);

        meterNoL.setTextSize(fsize);
        kdayL.setTextSize(fsize);
        pdayL.setTextSize(fsize);
        psyohiL.setTextSize(fsize);
        rankL.setTextSize(ksize);
        rank2L.setTextSize(ksize);
        syohiL.setTextSize(ksize);
        rateL.setTextSize(ksize);
        rate2L.setTextSize(ksize);
        kikanL.setTextSize(ksize);
        mchngL.setTextSize(ksize);
        mcsyohiL.setTextSize(ksize);
        mcsyohi.setTextSize(fsize);
        zanL.setTextSize(ksize);
        sumL.setTextSize(ksize);
        nyukinL.setTextSize(ksize);
        trnsL.setTextSize(ksize);
        zan2L.setTextSize(ksize);

        meterE.setTextSize(fsize);
        pmeterE.setTextSize(fsize);
        syohiE.setTextSize(fsize);
        rateE.setTextSize(fsize);
        gesuiE.setTextSize(fsize);
        zanE.setTextSize(fsize);
        sumE.setTextSize(fsize);
        nyukinE.setTextSize(fsize);
        trnsE.setTextSize(fsize);
        zan2E.setTextSize(fsize);

        meterNoL.setGravity(Gravity.LEFT);
        kdayL.setGravity(Gravity.RIGHT);
        meterE.setGravity(Gravity.RIGHT);
        rankL.setGravity(Gravity.LEFT);
        rank2L.setGravity(Gravity.LEFT);
        pdayL.setGravity(Gravity.RIGHT);
        pmeterE.setGravity(Gravity.RIGHT);
        syohiL.setGravity(Gravity.RIGHT);
        psyohiL.setGravity(Gravity.CENTER);
        syohiE.setGravity(Gravity.RIGHT);
        rateL.setGravity(Gravity.RIGHT);
        rate2L.setGravity(Gravity.RIGHT);
        rateE.setGravity(Gravity.RIGHT);
        gesuiE.setGravity(Gravity.RIGHT);
        kikanL.setGravity(Gravity.CENTER);
        mchngL.setGravity(Gravity.CENTER);
        mcsyohiL.setGravity(Gravity.CENTER);
        mcsyohi.setGravity(Gravity.CENTER);
        zanL.setGravity(Gravity.RIGHT);
        zanE.setGravity(Gravity.RIGHT);
        sumL.setGravity(Gravity.RIGHT);
        sumE.setGravity(Gravity.RIGHT);
        nyukinL.setGravity(Gravity.RIGHT);
        nyukinE.setGravity(Gravity.RIGHT);
        trnsL.setGravity(Gravity.RIGHT);
        trnsE.setGravity(Gravity.RIGHT);
        zan2L.setGravity(Gravity.RIGHT);
        zan2E.setGravity(Gravity.RIGHT);

        // meterNoL gets an explicit width of WD2 + WD + WDB, so it spans the first three columns
        // of the rows below. The other controls use WRAP_CONTENT, so the setWidth values set
        // earlier decide their width.
        setLLParams(meterNoL, WD2 + WD + WDB, WC);
        setLLParams(meterE);
        setLLParams(readB);
        setLLParams(pmeterE);
        setLLParams(calcB);
        setLLParams(syohiE);
        setLLParams(saveB);
        setLLParams(rateE);
        setLLParams(nyukinB);
        setLLParams(gesuiE);
        setLLParams(billB);
        setLLParams(denpyoB);
        setLLParams(rctB);
        setLLParams(hikaeB);
        setLLParams(zanE);
        setLLParams(sumE);
        setLLParams(retryB);
        setLLParams(nyukinE);
        setLLParams(trnsE);
        setLLParams(zan2E);
        setLLParams(closeB);
        setLLParams(reissueB);
        setLLParams(cbNodate);

        // nyukinE is the only value button given a listener. The other value buttons only display
        // text.
        closeB.setOnClickListener(this);
        readB.setOnClickListener(this);
        calcB.setOnClickListener(this);
        nyukinB.setOnClickListener(this);
        billB.setOnClickListener(this);
        denpyoB.setOnClickListener(this);
        rctB.setOnClickListener(this);
        hikaeB.setOnClickListener(this);

        saveB.setOnClickListener(this);

        retryB.setOnClickListener(this);
        reissueB.setOnClickListener(this);

        nyukinE.setOnClickListener(this);

        // Same starting state as after a spinner selection.
        readB.setEnabled(true);
        calcB.setEnabled(true);
        saveB.setEnabled(false);
        nyukinB.setEnabled(false);
        billB.setEnabled(false);
        denpyoB.setEnabled(false);
        rctB.setEnabled(false);
        hikaeB.setEnabled(false);
        retryB.setEnabled(false);
        reissueB.setEnabled(false);

        inLL0 = new LinearLayout(this);
        inLL1 = new LinearLayout(this);
        inLL2 = new LinearLayout(this);
        inLL3 = new LinearLayout(this);
        inLL4 = new LinearLayout(this);
        inLL4a = new LinearLayout(this);
        inLL5 = new LinearLayout(this);
        inLL6 = new LinearLayout(this);
        inLL7 = new LinearLayout(this);
        inLL8 = new LinearLayout(this);
        inLL9 = new LinearLayout(this);
        inLL10 = new LinearLayout(this);
        inLL11 = new LinearLayout(this);

        // Each inLL is a horizontal LinearLayout, the default orientation, holding one row. Rows
        // are added to the scrolling layout in top-to-bottom order.
        inLL0.addView(meterNoL);
        inLL0.addView(readB);

        inLL1.addView(kdayL);
        inLL1.addView(meterE);
        inLL1.addView(rankL);

        inLL2.addView(pdayL);
        inLL2.addView(pmeterE);
        inLL2.addView(kikanL);
        inLL2.addView(calcB);

        inLL3.addView(syohiL);
        inLL3.addView(syohiE);
        inLL3.addView(psyohiL);

        inLL4.addView(rateL);
        inLL4.addView(rateE);
        inLL4.addView(denpyoB);
        inLL4.addView(billB);

        inLL4a.addView(rate2L);
        inLL4a.addView(gesuiE);
        inLL4a.addView(rank2L);

        inLL5.addView(zanL);
        inLL5.addView(zanE);
        inLL5.addView(saveB);
        inLL5.addView(nyukinB);

        inLL6.addView(sumL);
        inLL6.addView(sumE);
        inLL6.addView(mchngL);

        inLL7.addView(nyukinL);
        inLL7.addView(nyukinE);
        inLL7.addView(reissueB);
        inLL7.addView(rctB);

        inLL8.addView(trnsL);
        inLL8.addView(trnsE);
        inLL8.addView(mcsyohi);

        inLL9.addView(zan2L);
        inLL9.addView(zan2E);
        inLL9.addView(closeB);
        inLL9.addView(hikaeB);

        layout.addView(inLL0);
        layout.addView(inLL1);
        layout.addView(inLL2);
        layout.addView(inLL3);
        layout.addView(inLL4);
        layout.addView(inLL4a);
        layout.addView(inLL5);
        layout.addView(inLL6);
        layout.addView(inLL7);
        layout.addView(inLL8);
        layout.addView(inLL9);

        layout.addView(cb1);
        layout.addView(cb2);

        // The checkboxes start from the ConfOpt settings. The print handlers later read the
        // checkbox state, not ConfOpt.
        if (ConfOpt.com1 == 1) {
            cb1.setChecked(true);
        }
        if (ConfOpt.com2 == 1) {
            cb2.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeB) {
            finish();
        }
        // Does nothing until a record is loaded. The button is disabled before its current text
        // goes to GetNumDL.dl, and no code in this class enables it again.
        if (v == nyukinE) {
            if (readflag == 0)
                return;
            nyukinE.setEnabled(false);
            String s = (String) nyukinE.getText();
            GetNumDL.dl(this, nyukinE, s);
        }

        if (v == calcB) {
            calc();
        }
        // An empty or "0" payment is filled from zan2E before recalculating. Example: zan 1000,
        // rate1 2500, rate2 800 and trns 0 show 4300 in zan2E, which becomes the payment, so calc
        // then gives zan2 0. Before any calc, zan2E still holds field 21 as loaded.
        if (v == nyukinB) {
            String s = (String) nyukinE.getText();
            if (s.equals("0") || s.equals(""))
                nyukinE.setText((String) zan2E.getText());
            calc();
        }
        // A failed read shows a fixed message through Bt. readflag and the buttons keep their
        // earlier state.
        if (v == readB) {
            if (!readData()) {
                Bt.showDialog(this, "\n\nデータが異常です\n\n");
            }
        }

        // Recalculates first so the file receives the values derived from the current fields.
        if (v == saveB) {
            calc();
            saveCstmData();
        }

        // Only re-enables the four print buttons. Nothing is recalculated or saved until one of
        // them is pressed.
        if (v == reissueB) {
            billB.setEnabled(true);
            denpyoB.setEnabled(true);
            rctB.setEnabled(true);
            hikaeB.setEnabled(true);
        }

        // seikyuFlag is set before saving, so the flag is stored even if printing later fails. A
        // failed save returns before anything is printed.
        if (v == billB) {
            calc();
            seikyuFlag = "1";
            if (!saveCstmData()) return;

            if (cb1.isChecked())
                com1 = 1;
            else
                com1 = 0;
            if (cb2.isChecked())
                com2 = 1;
            else
                com2 = 0;

            // In part-time mode the button stays disabled until the OK handler of the dialog below
            // enables it again.
            if (ConfOpt.partTime)
                billB.setEnabled(false);
            // The second int argument selects the mode per button: 0 here, 7 for denpyoB, 1 for
            // rctB and 5 for hikaeB. The third int is always 0.
            PrnCmd.print_bill(this, cstm, 0, 0, com1, com2);

            if (ConfOpt.partTime)
                showDialog4PrnBill(this);
        }

        // Same sequence as billB, but neither flag is changed.
        if (v == denpyoB) {
            calc();
            if (!saveCstmData()) return;

            if (cb1.isChecked())
                com1 = 1;
            else
                com1 = 0;
            if (cb2.isChecked())
                com2 = 1;
            else
                com2 = 0;

            if (ConfOpt.partTime)
                denpyoB.setEnabled(false);
            PrnCmd.print_bill(this, cstm, 7, 0, com1, com2);

            if (ConfOpt.partTime)
                showDialog4PrnBill(this);
        }

        if (v == rctB) {
            calc();
            // Rejects a payment of exactly "0". After a calc that ran to the end, an empty payment
            // field has already become "0", so it is rejected too.
            if (nyukinE.getText().equals("0")) {
                Bt.showDialog(this, "入金がありません");
                return;
            }
            // The receipt flag is set only once the payment check has passed.
            rctFlag = "1";
            if (!saveCstmData()) return;

            if (cb1.isChecked())
                com1 = 1;
            else
                com1 = 0;
            if (cb2.isChecked())
                com2 = 1;
            else
                com2 = 0;

            if (ConfOpt.partTime)
                rctB.setEnabled(false);
            PrnCmd.print_bill(this, cstm, 1, 0, com1, com2);

            if (ConfOpt.partTime)
                showDialog4PrnRct(this);
        }
        // Always passes 0 for both comment flags, whatever the checkboxes show, and changes
        // neither flag.
        if (v == hikaeB) {
            calc();
            if (!saveCstmData()) return;

            if (ConfOpt.partTime)
                hikaeB.setEnabled(false);
            PrnCmd.print_bill(this, cstm, 5, 0, 0, 0);

            if (ConfOpt.partTime)
                showDialog4PrnHikae(this);
        }
    }

    /**
     * Returns false when the record is too short or field 14 is empty. The selected entry must be
     * at least cstm_keta characters long, or substring throws.
     */
    private boolean readData() {

        String spn = spinner.getSelectedItem().toString();
        cstm = spn.substring(0, cstm_keta);
        cstmdata = CstmData.getCstmData(cstm);
        if (cstmdata.length == 2)
            data = cstmdata[1];
        else
            data = cstmdata[0];

        // Records with fewer than 30 fields are rejected before any field is read.
        if (data.length < 30)
            return false;

        if (cstmdata.length == 2)
            System.arraycopy(cstmdata[0], 0, dataGen, 0, cstmdata[0].length);

        // Field 0 goes to kdate, field 14 to pdate, field 16 to pm, and field 15 is shown in
        // kikanL.
        String kdate = data[0];
        String pdate = data[14];
        String pm = data[16];

        seikyuFlag = data[22];
        rctFlag = data[23];

        String grankName, rankName;
        // Meter-change case: field 31 is shown in mcsyohi and added to the usage in calc, and
        // field 30 replaces field 16 as pm.
        if (!data[26].equals("") && data[32].equals("")) {
            mChng = 1;
            mchngL.setText("M交換");
            mcsyohiL.setText("旧消費");
            mcsyohi.setText(data[31]);
            pm = data[30];
        } else {
            mChng = 0;
        }
        koza = CstmList.getKoza(cstm);

        rank = CstmList.getRank(cstm);
        rank2 = CstmList.getGRank(cstm);

        // The rank strings are parsed as ints and used as array indexes. A non-numeric rank throws
        // NumberFormatException, and an out-of-range rank throws ArrayIndexOutOfBoundsException.
        rankName = "  " + ConfOpt.rankname[Integer.parseInt(rank)];
        grankName = "  " + ConfOpt.grankname[Integer.parseInt(rank2)];

        String kikan = data[15];

        meterNoL.setText(CstmList.getMeterNo(cstm));

        // Drops the first five characters of kdate, so kdate needs at least five. kdayL is already
        // set if the next check then fails.
        String kdayS = kdate.substring(5);
        kdayL.setText(kdayS);
        String pdayS = "";
        if (pdate.length() == 0) {
            return false;
        }
        // Takes characters 0-1 and 3-4 of pdate, strips the spaces and pads to two digits. For
        // example, " 7/ 9" becomes "07.09". This is the same "%2d/%2d" layout that saveCstmData
        // writes to field 17.
        String p1 = pdate.substring(0, 2);
        String p2 = pdate.substring(3, 5);
        p1 = p1.replaceAll(" ", "");
        p2 = p2.replaceAll(" ", "");
        pdayS = String.format("%02d.%02d", Integer.parseInt(p1), Integer.parseInt(p2));

        pdayL.setText(pdayS);

        meterE.setText(data[1]);
        pmeterE.setText(pm);
        syohiE.setText(data[2]);
        rateE.setText(data[4]);
        gesuiE.setText(data[43]);
        zanE.setText(data[13]);
        // The total is recomputed from fields 13, 4 and 43 rather than read from the record. All
        // three must be integer strings.
        int i1 = Integer.parseInt(data[13]);
        int i2 = Integer.parseInt(data[4]);
        int i4 = Integer.parseInt(data[43]);
        int sum = i1 + i2 + i4;

        sumE.setText(Integer.toString(sum));
        nyukinE.setText(data[18]);
        trnsE.setText(data[20]);
        zan2E.setText(data[21]);

        rankL.setText(rankName);
        rank2L.setText(grankName);

        // For one-row records psyohiL keeps the empty text from setEmpty.
        if (cstmdata.length == 2)
            psyohiL.setText(cstmdata[0][2]);

        kikanL.setText(kikan + "日");

        // Save and print stay disabled until calc runs. Reissue is enabled so stored values can be
        // printed without recalculating.
        readflag = 1;

        readB.setEnabled(true);
        calcB.setEnabled(true);
        saveB.setEnabled(false);
        nyukinB.setEnabled(true);
        billB.setEnabled(false);
        rctB.setEnabled(false);
        hikaeB.setEnabled(false);
        retryB.setEnabled(false);
        reissueB.setEnabled(true);

        return true;
    }

    /**
     * Works only from the displayed text, not from data. It returns silently when the meter field
     * is empty, leaving the buttons unchanged.
     */
    public void calc() {
        if (meterE.getText().equals(""))
            return;
        // pmeterE must also hold a number. An empty value throws NumberFormatException.
        double meter = Double.parseDouble((String) meterE.getText());
        double pmeter = Double.parseDouble((String) pmeterE.getText());

        double amari = 0;
        // Example: meter 1234.5 minus pmeter 1200.0, plus field 31 of 3.2 in the meter-change
        // case, gives 37.7.
        double syohi = meter - pmeter;
        if (mChng == 1) {
            amari = Double.parseDouble(data[31]);
            syohi += amari;
        }
        // Rounds away floating-point error to one decimal, half up. For example, 1234.5 - 1200.2
        // evaluates to 34.29999… and becomes 34.3.
        BigDecimal bd = new BigDecimal(syohi);
        bd = bd.setScale(1, RoundingMode.HALF_UP);
        syohi = Double.parseDouble(bd.toString());

        int rate1, rate2, zan, zan2, nyukin, trns, sum;

        // A rate is computed from syohi and the rank only when its field is empty. A value loaded
        // from field 4 or 43 is kept as it is, so the field must be cleared to force
        // recalculation.
        String rates = (String) rateE.getText();
        if (rates.equals(""))
            rate1 = CalcRate.calc_rate(syohi, rank);
        else
            rate1 = Integer.parseInt(rates);

        rates = (String) gesuiE.getText();
        if (rates.equals(""))
            rate2 = CalcRate2.calc_rate(syohi, rank2);
        else
            rate2 = Integer.parseInt(rates);

        // An empty payment or transfer counts as 0. zanE has no such default and must hold an
        // integer.
        rates = (String) nyukinE.getText();
        if (rates.equals(""))
            rates = "0";
        nyukin = Integer.parseInt(rates);

        rates = (String) trnsE.getText();
        if (rates.equals(""))
            rates = "0";
        trns = Integer.parseInt(rates);

        rates = (String) zanE.getText();
        zan = Integer.parseInt(rates);
        // Example: zan 1000 + rate1 2500 + rate2 800 gives sum 4300. With trns 300 and nyukin
        // 4000, zan2 is 0.
        sum = zan + rate1 + rate2;
        zan2 = sum - trns - nyukin;

        // trnsE and pmeterE are not rewritten. The meter text is re-formatted through
        // MySub.formatDouble.
        meterE.setText(MySub.formatDouble(meter));
        syohiE.setText(MySub.formatDouble(syohi));
        rateE.setText(Integer.toString(rate1));
        gesuiE.setText(Integer.toString(rate2));
        nyukinE.setText(Integer.toString(nyukin));
        sumE.setText(Integer.toString(sum));
        zan2E.setText(Integer.toString(zan2));

        // After a calculation, reading is blocked so a new read cannot overwrite edited values.
        // Saving and printing become available.
        readB.setEnabled(false);
        calcB.setEnabled(true);
        saveB.setEnabled(true);
        billB.setEnabled(true);
        denpyoB.setEnabled(true);
        rctB.setEnabled(true);
        hikaeB.setEnabled(true);
        retryB.setEnabled(false);
        nyukinB.setEnabled(true);

    }

    /**
     * Copies the payment, balance and both flags from the screen into data, then rewrites the
     * customer's file. Returns false on any exception so callers skip printing.
     */
    private boolean saveCstmData() {
        readB.setEnabled(false);
        saveB.setEnabled(false);

        data[18] = nyukinE.getText().toString();
        // A non-zero payment stamps field 17 with the month and day parsed from today, written as
        // "%2d/%2d". For example, 4 and 7 give " 4/ 7". A "0" payment leaves field 17 unchanged.
        if (!data[18].equals("0"))
            data[17] = String.format("%2d/%2d",
                    Integer.parseInt(today.substring(5, 7)),
                    Integer.parseInt(today.substring(8, 10)));
        data[21] = zan2E.getText().toString();
        data[22] = seikyuFlag;
        data[23] = rctFlag;

        PrintWriter pw;
        try {
            // FileWriter without append truncates the file, so it ends up holding only the one or
            // two lines written below.
            pw = new PrintWriter(new BufferedWriter(new FileWriter(Aken.sd + "zlpg2/data/" + cstm)));
            // Two-row records write the untouched first row first, so the file keeps the same
            // two-line layout it was read with.
            if (cstmdata.length == 2) {
                pw.print(dataGen[0]);
                for (int i = 1; i < dataGen.length; i++) {
                    pw.print("," + dataGen[i]);
                }
                pw.println();
            }
            // Fields are joined with plain commas and no quoting, so a value containing a comma
            // would split into extra fields.
            pw.print(data[0]);
            for (int i = 1; i < data.length; i++) {
                pw.print("," + data[i]);
            }
            pw.println();
            pw.close();
        } catch (Exception e) {
            System.out.println("collect.java 1 :" + e);
            Bt.showDialog(this, "\n\nデータを保存できません\n\n");
            return false;
        }
        return true;
    }

    /**
     * Shows the print error text or Aken.prnmsg, depending on PrnCmd.result. OK sets RESULT_OK,
     * closes Bt.output if it is set, sets it to null on every path, and re-enables billB.
     */
    private void showDialog4PrnBill(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!PrnCmd.result)
            builder.setMessage("\n\n印刷エラー\n\n");
        else
            builder.setMessage(Aken.prnmsg);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.setResult(Activity.RESULT_OK);

                if (Bt.output != null) {
                    try {
                        Bt.output.close();
                        Bt.output = null;
                    } catch (IOException e) {
                        Bt.output = null;
                    }
                }
                Bt.output = null;
                billB.setEnabled(true);
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Same dialog as for the bill, but OK re-enables rctB.
     */
    private void showDialog4PrnRct(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!PrnCmd.result)
            builder.setMessage("\n\n印刷エラー\n\n");
        else
            builder.setMessage(Aken.prnmsg);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.setResult(Activity.RESULT_OK);

                if (Bt.output != null) {
                    try {
                        Bt.output.close();
                        Bt.output = null;
                    } catch (IOException e) {
                        Bt.output = null;
                    }
                }
                Bt.output = null;
                rctB.setEnabled(true);
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Same dialog as for the bill, but OK re-enables hikaeB.
     */
    private void showDialog4PrnHikae(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!PrnCmd.result)
            builder.setMessage("\n\n印刷エラー\n\n");
        else
            builder.setMessage(Aken.prnmsg);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.setResult(Activity.RESULT_OK);

                if (Bt.output != null) {
                    try {
                        Bt.output.close();
                        Bt.output = null;
                    } catch (IOException e) {
                        Bt.output = null;
                    }
                }
                Bt.output = null;
                hikaeB.setEnabled(true);
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Clears the displayed values and the meter-change state. rank2L, data, cstm, the flags and
     * readflag are left as they are, and callers set the buttons.
     */
    private void setEmpty() {
        meterNoL.setText("");
        kdayL.setText("");
        pdayL.setText("");

        meterE.setText("");
        pmeterE.setText("");
        syohiE.setText("");

        rateE.setText("");
        gesuiE.setText("");
        zanE.setText("");
        sumE.setText("");

        nyukinE.setText("");
        trnsE.setText("");
        zan2E.setText("");

        rankL.setText("");
        psyohiL.setText("");
        kikanL.setText("");

        mchngL.setText("");
        mcsyohiL.setText("");
        mcsyohi.setText("");

        mChng = 0;
    }

    /**
     * Natural width with the fixed row height WC, so each row's controls line up at one height.
     */
    void setLLParams(View v) {
        v.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WC));
    }

    private void setLLParams(View v, int w, int h) {
        v.setLayoutParams(new LinearLayout.LayoutParams(
                w, h));
    }

    /**
     * Used for the spinner so it fills the screen width above the scrolling rows.
     */
    private void setLLParamsFP(View v) {
        v.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

}
