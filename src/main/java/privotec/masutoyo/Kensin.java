/*
 * Runs a meter-reading screen for one customer at a time, picked from a spinner of customer
 * entries. The read step loads the customer's stored record through CstmData into the shared data
 * and dataGen arrays and fills the display; a read is needed before the meter, rate and payment
 * buttons respond. calc derives usage and charges from the entered meter value, and saveCstmData
 * rewrites the customer file as the original row plus a new reading row, so the next read sees two
 * rows. The print buttons recalculate and save, then call PrnCmd.print_bill with a type code, and
 * retry rewrites the file with the original row alone.
 */
package privotec.masutoyo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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

public class Kensin extends Activity implements View.OnClickListener {

    /**
     * These Buttons serve as value displays; only meterE, rateE, gesuiE and nyukinE get click
     * listeners, which open numeric entry through GetNumDL or GetNumDLdot.
     */
    Button	meterE, pmeterE, syohiE, rateE, gesuiE, 
	        sumE, nyukinE, trnsE, zan2E;
    Button	zanE;
    Button	readB, calcB, saveB, nyukinB, billB, denpyoB, rctB, hikaeB, retryB, closeB;
    TextView meterNoL, kdayL, pdayL, rankL, rank2L, psyohiL,
             syohiL, rateL, rate2L, zanL, sumL, nyukinL, trnsL, zan2L;
    TextView kikanL, mchngL,mcsyohiL, mcsyohi;
    TextView dmy2, dmy3, dmy4, dmy5, dmy6, dmy7;
    LinearLayout inLL0, inLL1, inLL2, inLL3, inLL4, inLL4a, inLL5, inLL6, inLL7, inLL8, inLL9
	            , inLL10, inLL11;

	LinearLayout topLayout;
    ArrayAdapter<String> adapter01;
    CheckBox cb1, cb2;

    /**
     * Set false by readData and true once saveCstmData has written the tenken file, so that file
     * is written at most once per read.
     */
    boolean hoantnkn = false;
    /**
     * pbomb, rbomb and which come from record fields 6, 8 and 7, may be replaced by
     * onActivityResult, and are written back to the same fields on save.
     */
    String  pbomb = "";
    String  rbomb = "";
    String  which = "";
    String  cstm, rank, rank2;
    String  today = ConfOpt.today;

    /**
     * Number of leading characters of a spinner entry that readData keeps as the customer number,
     * which also names the data and tenken files.
     */
    final int cstm_keta = ConfOpt.cstm_keta;
    final int FP = LinearLayout.LayoutParams.MATCH_PARENT;
    /**
     * Defaults only; onCreate recomputes all of these except WDB123 from Aken.wWidth. WC is also
     * the row height used by setLLParams.
     */
    int	WC  	 = 62;
    int	WD2 	 = 100;
    int	WD    	 = 155;
    int WDB  	 = 110;
    int WDB2  	 = 220;
    int WDB123 	 = 365;
    float fsize  = 20.0F;
    float ksize  = 19.0F;
    float ksize2 = 17.0F;

    /**
     * 0 after a spinner selection and 1 once readData starts; the meter, rate, sewer and payment
     * buttons return early while it is 0.
     */
    int readflag = 0;
    /**
     * 1 when the record's field 32 is "chng"; calc then adds the old meter's consumption from
     * data[31]. setEmpty resets it to 0.
     */
    int mChng = 0;
    Spinner  spinner;

    /**
     * data ends up as a reference to the row being edited; dataGen holds a copy of the record's
     * first row and is rewritten as the first file line by saveCstmData and retry.
     */
    String[] data = new String[44];
    String[] dataGen 	= new String[44];
    String[][] cstmdata;
    /**
     * The two flags are cleared by readData and set to "1" by billB and rctB before saving,
     * landing in fields 22 and 23. koza "0" means no transfer account; any other value indexes
     * ConfOpt.trnsDate_md and locks the payment button.
     */
    String  rctFlag = "", seikyuFlag = "", koza = "";
    /**
     * Snapshots of the two checkbox states taken just before printing.
     */
    int com1  = 0;
    int com2  = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Widths scale with screen width; for a wWidth of 480, WC = (int) 61.92 = 61, WD = (int)
		// 155.04 = 155, WDB = (int) 109.92 = 109 and WDB2 = (int) 219.84 = 219.
		WC = (int) (Aken.wWidth * 0.129);
		WD2 = (int) (Aken.wWidth * 0.208);
		WD = (int) (Aken.wWidth * 0.323);
		WDB = (int) (Aken.wWidth * 0.229);
		WDB2 = (int) (Aken.wWidth * 0.458);
		fsize = Aken.fsize;
		ksize = Aken.ksize;
		ksize2 = Aken.ksize2;

		// With no extras unken stays "0" and every customer is listed; any other value lists only
		// customers whose record is not yet marked as read.
		String unken = "0";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
		    unken = bundle.getString("unken");

		}
		today = ConfOpt.today;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ScrollView sv = new ScrollView(this);
		spinner = new Spinner(this);
		if (Aken.dell) {
	 	   adapter01 = new ArrayAdapter<String>(this,  R.layout.my_simple_spinner_item );
	 	   adapter01.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
        }else{
	 	   adapter01 = new ArrayAdapter<String>(this,  R.layout.mysimple_spinner_item );
	 	   adapter01.setDropDownViewResource(R.layout.mysimple_spinner_dropdown_item);
        }
		String[] numName = NumName.getNumName();
		if (unken.equals("0")){
		    for (String s : numName) {
				adapter01.add(s);
		    }
		}else {
		    // cstmNumAry is indexed in step with numName, so entry i of each refers to the same
		    // customer.
		    String[] cstmNumAry = NumName.getCstmNumAry();
		    int unkenCount = 0;
		    for (int i = 0; i < numName.length; i++) {
				// This local shadows the field. A two-row record means a reading has been saved,
				// so its second row is the current one.
				String[][] cstmdata = CstmData.getCstmData(cstmNumAry[i]);
				String[] sdata;
				if (cstmdata.length == 2) {
				    sdata = cstmdata[1];
				}else{
				    sdata = cstmdata[0];
				}
				// saveCstmData sets field 24 to "1", so an empty or "0" value marks a customer
				// still to be read.
				if (sdata[24].equals("") || sdata[24].equals("0")) {
				    unkenCount++;
				    adapter01.add(numName[i]);
				}
		    }
		    // Placeholder entry when every customer is read; the read handler compares against
		    // this exact text and stops.
		    if (unkenCount == 0) {
				adapter01.add("この地区は検針済です");
		    }
		}

		spinner.setAdapter(adapter01);
		// Each new selection clears the screen and returns the buttons to the read-ready state;
		// readflag 0 keeps the value buttons inert until the new customer is read.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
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
		    }
		    // Same reset as a selection, except that readflag keeps its value.
		    @Override
		    public void onNothingSelected(AdapterView<?> adapterview) {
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
		    }
		});

		topLayout = new LinearLayout(this);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		sv.addView(ll);

		setLLParamsFP(spinner);
		topLayout.addView(spinner);
		topLayout.addView(sv);

		// The content view is set before the child views exist; they join ll, which already sits
		// inside the attached ScrollView.
		setContentView(topLayout);

		meterE 		= new Button(this);
		readB		= new Button(this);
		pmeterE 	= new Button(this);
		calcB		= new Button(this);
		syohiE  	= new Button(this);
		saveB		= new Button(this);
		rateE		= new Button(this);
		nyukinB		= new Button(this);
		gesuiE  	= new Button(this);
		billB		= new Button(this);
		denpyoB		= new Button(this);
		rctB		= new Button(this);
		hikaeB		= new Button(this);
		zanE		= new Button(this);
		sumE		= new Button(this);
		retryB		= new Button(this);
		nyukinE		= new Button(this);
		trnsE		= new Button(this);
		zan2E		= new Button(this);
		closeB		= new Button(this);

		meterNoL	= new TextView(this);
		kdayL	 	= new TextView(this);
		pdayL	 	= new TextView(this);
		rankL	  	= new TextView(this);
		rank2L	  	= new TextView(this);
		syohiL	 	= new TextView(this);
		psyohiL	 	= new TextView(this);
		rateL	 	= new TextView(this);
		rate2L	 	= new TextView(this);
		kikanL	 	= new TextView(this);
		zanL	 	= new TextView(this);
		sumL	 	= new TextView(this);
		nyukinL	 	= new TextView(this);
		trnsL	 	= new TextView(this);
		zan2L	 	= new TextView(this);
		dmy2	 	= new TextView(this);
		dmy3	 	= new TextView(this);
		dmy4	 	= new TextView(this);
		dmy5	 	= new TextView(this);
		dmy6	 	= new TextView(this);
		dmy7	 	= new TextView(this);
		mchngL	 	= new TextView(this);
		mcsyohiL	= new TextView(this);
		mcsyohi	 	= new TextView(this);

		cb1			= new CheckBox(this);
		cb2			= new CheckBox(this);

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
		closeB.setText("閉じる");

		cb1.setText(" 共通のコメント");
		cb2.setText(" 個別のコメント");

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
		kdayL.setGravity( Gravity.RIGHT);
		meterE.setGravity(Gravity.RIGHT);
		rankL.setGravity(Gravity.LEFT);
		rank2L.setGravity(Gravity.LEFT);
		pdayL.setGravity( Gravity.RIGHT);
		pmeterE.setGravity(Gravity.RIGHT);
		syohiL.setGravity( Gravity.RIGHT);
		psyohiL.setGravity(Gravity.CENTER);
		syohiE.setGravity(Gravity.RIGHT);
		rateL.setGravity( Gravity.RIGHT);
		rate2L.setGravity( Gravity.RIGHT);
		rateE.setGravity(Gravity.RIGHT);
		gesuiE.setGravity(Gravity.RIGHT);
		kikanL.setGravity(Gravity.CENTER);
		mchngL.setGravity(Gravity.CENTER);
		mcsyohiL.setGravity(Gravity.CENTER);
		mcsyohi.setGravity(Gravity.CENTER);
		zanL.setGravity(Gravity.RIGHT);
		zanE.setGravity(Gravity.RIGHT);
		sumL.setGravity( Gravity.RIGHT);
		sumE.setGravity(Gravity.RIGHT);
		nyukinL.setGravity(Gravity.RIGHT);
		nyukinE.setGravity(Gravity.RIGHT);
		trnsL.setGravity( Gravity.RIGHT);
		trnsE.setGravity(Gravity.RIGHT);
		zan2L.setGravity( Gravity.RIGHT);
		zan2E.setGravity(Gravity.RIGHT);

		// The meter number label spans the three columns beneath it (WD2 + WD + WDB) at row height
		// WC.
		setLLParams(meterNoL,WD2+WD+WDB,WC);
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


		// Every active button routes to onClick; pmeterE, syohiE, zanE, sumE, trnsE and zan2E stay
		// display-only.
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

		meterE.setOnClickListener(this);
		rateE.setOnClickListener(this);
		gesuiE.setOnClickListener(this);
		nyukinE.setOnClickListener(this);

		// Starting state: only read and calculate are available until a customer is loaded.
		readB.setEnabled(true);
		calcB.setEnabled(true);
		saveB.setEnabled(false);
		nyukinB.setEnabled(false);
		billB.setEnabled(false);
		denpyoB.setEnabled(false);
		rctB.setEnabled(false);
		hikaeB.setEnabled(false);
		retryB.setEnabled(false);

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

		// Each inLL row pairs a caption with its value and then action buttons; the rows stack in
		// ll in this order.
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
		inLL7.addView(retryB);
		inLL7.addView(rctB);

		inLL8.addView(trnsL);
		inLL8.addView(trnsE);
		inLL8.addView(mcsyohi);

		inLL9.addView(zan2L);
		inLL9.addView(zan2E);
		inLL9.addView(closeB);
		inLL9.addView(hikaeB);

		ll.addView(inLL0);
		ll.addView(inLL1);
		ll.addView(inLL2);
		ll.addView(inLL3);
		ll.addView(inLL4);
		ll.addView(inLL4a);
		ll.addView(inLL5);
		ll.addView(inLL6);
		ll.addView(inLL7);
		ll.addView(inLL8);
		ll.addView(inLL9);
		ll.addView(cb1);
		ll.addView(cb2);

		// Checkbox defaults come from ConfOpt; their state is read again at print time.
		if (ConfOpt.com1 == 1) { cb1.setChecked(true); }
		if (ConfOpt.com2 == 1) { cb2.setChecked(true); }

    }

    /**
     * Each branch is a separate if tested against the clicked view. The flow is read, then meter
     * entry, then calc, then save or one of the print buttons.
     */
    @Override
    public void onClick(View v) {

		if(v == closeB) finish();
		if(v == nyukinE){
		    if(readflag == 0){
				return;
		    }
		    // The button is disabled while the numeric entry runs; GetNumDL.dl receives the button
		    // itself and its current text.
		    nyukinE.setEnabled(false);
		    String  text = (String) nyukinE.getText();
		    GetNumDL.dl(this, nyukinE, text);
		}

		if(v == calcB){
	    	calc();
		}
		// An empty or "0" payment is prefilled with the remaining balance before recalculating,
		// e.g. zan2E "3500" from sum 3500 with transfer 0 becomes nyukinE "3500", and calc then
		// gives zan2 = 3500 - 0 - 3500 = 0.
		if(v == nyukinB){
			String nyukin =(String)nyukinE.getText();
			if (nyukin.equals("0") || nyukin.equals("")){
				nyukin = (String)zan2E.getText();
				nyukinE.setText(nyukin);
			}
	    	calc();
		}

		if(v == meterE){
	    	if (readflag == 0){
				return;
		    }
		    // Derived fields are cleared so calc recomputes rate and sewer charges for the new
		    // meter value instead of reusing the earlier ones.
		    meterE.setEnabled(false);
		    syohiE.setText("");
		    rateE.setText("");
		    gesuiE.setText("");
		    sumE.setText("");
		    zan2E.setText("");

		    String  text = (String) meterE.getText();

		    GetNumDLdot.dl(this, meterE, text,"no");

			// Save and print are switched off again so a changed meter must pass through calc
			// before anything is written.
			readB.setEnabled(true);
		    calcB.setEnabled(true);
		    saveB.setEnabled(false);
		    nyukinB.setEnabled(false);
		    billB.setEnabled(false);
		    denpyoB.setEnabled(false);
		    rctB.setEnabled(false);
		    hikaeB.setEnabled(false);
		    retryB.setEnabled(false);
		}

		if(v == rateE){
		    if(readflag == 0){
				return;
		    }
		    rateE.setEnabled(false);
		    String  text = (String) rateE.getText();
		    GetNumDL.dl(this, rateE, text);
		}

		if(v == gesuiE){
		    if(readflag == 0){
				return;
		    }
		    gesuiE.setEnabled(false);
		    String  text = (String) gesuiE.getText();
		    GetNumDL.dl(this, gesuiE, text);
		}

		if(v == readB){
	    	
	    	// The placeholder entry is rejected before readData trims the text to cstm_keta
	    	// characters.
	    	cstm = spinner.getSelectedItem().toString();
	    	if (cstm.equals("この地区は検針済です")) return;

		    boolean ok = readData();
		    if (!ok) {
		    	Bt.showDialog(this, "\n\nデータが異常です\n\n");
		    	return;
		    }
		    // An already-read record is still loaded; the dialog only notifies.
		    if (data[24].equals("1")) {
		    	Bt.showDialog(this, "\n\n検針済です\n\n");
		    }
		}

		if(v == saveB){
		    // Recalculating first makes the saved row match the values currently entered.
		    calc();
		    saveCstmData();
		}
		if(v == retryB){
			// A confirmation dialog guards retry, which discards the saved reading; "No" does
			// nothing.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("ReTry");
			builder.setMessage("\n\n\n検針をやり直しますか？\n\n\n");
	        builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	retry();
	            }
	        });
	        builder.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        });
	        builder.setCancelable(true);
	        AlertDialog alert = builder.create();
	        alert.show();
		}

		// Each print button calcs, saves (stopping if the save fails), copies the checkbox states
		// and calls print_bill with a type code: 7 here, 0 for billB, 1 for rctB and 5 for hikaeB.
		// Under ConfOpt.partTime a button is disabled and a result dialog whose OK re-enables it
		// is shown.
		if(v == denpyoB){
			calc();
		    if (!saveCstmData()) return;
		    if (cb1.isChecked()) {
			    com1 = 1;
		    }else {
		    	com1 = 0;
			}
		    if (cb2.isChecked()) {
			    com2 = 1;
		    }else {
		    	com2 = 0;
			}
		    if (ConfOpt.partTime) billB.setEnabled(false);
	    	PrnCmd.print_bill(this, cstm, 7, 0, com1, com2);//伝票
			if (ConfOpt.partTime) showDialog4PrnBill(this);
		}

		if(v == billB){
	    	calc();
	    	// Set before saving so the saved row records field 22 as "1".
	    	seikyuFlag = "1";
		    if (!saveCstmData()) return;
		    if (cb1.isChecked()) {
				com1 = 1;
		    }else {
		    	com1 = 0;
			}
		    if (cb2.isChecked()) {
				com2 = 1;
		    }else {
		    	com2 = 0;
			}
		    if (ConfOpt.partTime) billB.setEnabled(false);
		    PrnCmd.print_bill(this, cstm, 0, 0, com1, com2);//請求書
			if (ConfOpt.partTime) showDialog4PrnBill(this);
		}

		if(v == rctB){
		    calc();
		    // calc writes "0" for an empty payment, so this catches both empty and zero payments
		    // before anything is saved.
		    if(nyukinE.getText().equals("0")){
		    	Bt.showDialog(this,  "入金がありません");
		    	return;
		    }
		    rctFlag = "1";
		    if (!saveCstmData()) return;
		    if (cb1.isChecked()) {
			    com1 = 1;
		    }else {
		    	com1 = 0;
			}
		    if (cb2.isChecked()) {
			    com2 = 1;
		    }else {
		    	com2 = 0;
			}
		    if (ConfOpt.partTime) rctB.setEnabled(false);
		    PrnCmd.print_bill(this, cstm, 1, 0, com1, com2);//領収書
			if (ConfOpt.partTime) showDialog4PrnRct(this);
		}

		if(v == hikaeB){
		    calc();
		    if (!saveCstmData()) return;
			if (ConfOpt.partTime) hikaeB.setEnabled(false);
		    // The copy is printed with both comment options off, whatever the checkboxes show.
		    PrnCmd.print_bill(this, cstm, 5, 0, 0, 0);//控え
			if (ConfOpt.partTime) showDialog4PrnHikae(this);
		}
    }

    /**
     * Writes back only the original first row, so the next readData sees a one-row record and
     * loads that row. A write failure is printed and the reload still runs.
     */
    private void retry() {
        try {
            PrintWriter c = new PrintWriter(new BufferedWriter(new FileWriter(Aken.sd + "zlpg2/data/" + cstm)));
            c.print(dataGen[0]);
            for (int j = 1; j < dataGen.length; j++) {
                c.print("," + dataGen[j]);
            }
            c.println();
            c.close();
        } catch (Exception e2) {
            System.out.println("kensin.java 1 :" + e2);
        }
	    readB.setEnabled(true);
	    calcB.setEnabled(true);
	    saveB.setEnabled(false);
	    nyukinB.setEnabled(true);
	    billB.setEnabled(true);
	    denpyoB.setEnabled(true);
	    rctB.setEnabled(true);
	    hikaeB.setEnabled(true);
        setEmpty();
	    // readData resets the button states set just above, so the final state comes from readData
	    // plus the koza check.
	    boolean ok = readData();
	    if (!ok) {
	    	Bt.showDialog(this, "\n\nデータが異常です\n\n");
	    	return;
	    }
	    if (!koza.equals("0")) nyukinB.setEnabled(false);
	    if(data[24].equals("1") ) Bt.showDialog(this, "\n\n検針済です\n\n");
    }

    /**
     * Loads the selected customer's record into the shared fields and display and returns false
     * when the chosen row has fewer than 30 fields. Buttons are reset and readflag is set before
     * the length check, so both hold even on failure.
     */
    private boolean readData() {
		cstm = spinner.getSelectedItem().toString();
		cstm = cstm.substring(0,cstm_keta);
		cstmdata=CstmData.getCstmData(cstm);
		hoantnkn = false;
		readflag = 1;
		seikyuFlag = "";
		rctFlag = "";
	    readB.setEnabled(true);
	    calcB.setEnabled(true);
		saveB.setEnabled(false);
	    nyukinB.setEnabled(false);
	    billB.setEnabled(false);
	    denpyoB.setEnabled(false);
		rctB.setEnabled(false);
	    hikaeB.setEnabled(false);
		retryB.setEnabled(false);
	    // A two-row record has a saved reading in row 1, which becomes the working row and makes
	    // retry available.
	    if (cstmdata.length == 2) {
			data = cstmdata[1];
			retryB.setEnabled(true);
		}else{
		    data = cstmdata[0];
			retryB.setEnabled(false);
		}
		if (data.length < 30)  return false;

		// dataGen receives the first row in both cases, since for a one-row record data is that
		// row.
		if (cstmdata.length == 2) {
		    System.arraycopy(cstmdata[0], 0, dataGen, 0, cstmdata[0].length);
		}else {
		    System.arraycopy(data, 0, dataGen, 0, data.length);
		}

		pbomb = data[6];
		which = data[7];
		rbomb = data[8];

		String sdate = data[0];
		String pm = data[1];
		// For a meter change, the start date and previous reading come from fields 27 and 30
		// instead of 0 and 1, and field 31 is shown as the old meter's consumption.
		if (data[32].equals("chng")) {
		    mChng = 1;
		    mchngL.setText("M交換");
		    mcsyohiL.setText("旧消費");
		    mcsyohi.setText(data[31]);
		    sdate = data[27];
		    pm = data[30];
		}

		koza  = CstmList.getKoza(cstm);
		rank  = CstmList.getRank(cstm);
		rank2 = CstmList.getGRank(cstm);

		// rank and rank2 must be numeric strings within the name arrays; Integer.parseInt throws
		// otherwise.
		String rankName = "  " + ConfOpt.rankname[Integer.parseInt(rank)];
		String grankName = "  " + ConfOpt.grankname[Integer.parseInt(rank2)];
		// Elapsed days between the previous reading date and today, shown with the day suffix and
		// stripped of it again on save.
		String kikan = Integer.toString(MyDate.date_diff(today, sdate));

		meterNoL.setText(CstmList.getMeterNo(cstm));
		// substring(5) keeps the part after the first five characters, matching the month and day
		// positions 5-7 and 8-10 that saveCstmData reads from today.
		kdayL.setText(today.substring(5));
		pdayL.setText(sdate.substring(5));
		pmeterE.setText(pm);
		meterE.setText("");
		syohiE.setText("");
		rateE.setText("");
		gesuiE.setText("");

		zanE.setText(data[21]);

		sumE.setText("");
		nyukinE.setText("");
		// Transfer starts at "0" and has no listener, so calc treats it as 0 unless it is changed
		// elsewhere.
		trnsE.setText("0");
		zan2E.setText("");

	    rankL.setText(rankName);
	    rank2L.setText(grankName);

	    psyohiL.setText(data[2]);
	    kikanL.setText(kikan + "日");

		// Transfer-account customers get the payment button relabelled and locked.
		if (!koza.equals("0")) {
		    nyukinB.setText("振替");
		    nyukinB.setEnabled(false);
		}else{
		    nyukinB.setText("入金");
		}

	    return true;
	}

    /**
     * Returns without changes while the meter is empty. Otherwise it fills in usage, charges,
     * total and balance, then enables save and print.
     */
    public void calc(){
		double d_meter = 0;
		double d_syohi = 0;
		int i_rate = 0;
		int i_rate2 = 0;
		int i_sum = 0;
		int i_zan = 0;
		int i_nyukin = 0;
		int i_trns = 0;
		int i_zan2 = 0;

		if(meterE.getText().equals("")){
		    return;
		}

		String tmp;

		d_meter = Double.parseDouble((String)meterE.getText());
		d_syohi = d_meter - Double.parseDouble((String)pmeterE.getText());

		if (mChng == 1) {
		    d_syohi = d_syohi + Double.parseDouble(data[31]);
		}
		// Usage is rounded half-up to one decimal to remove floating error, e.g. 1234.6 - 1200.3 =
		// 34.29999999999995 becomes 34.3; in a meter change, data[31] is added before rounding.
		BigDecimal b = new BigDecimal(d_syohi);
		b = b.setScale(1, RoundingMode.HALF_UP);
		d_syohi = Double.parseDouble(b.toString());

		// An empty field is computed from usage and rank, and a filled one is taken as entered.
		// Because calc writes these fields, later calcs reuse the values until a meter click
		// clears them.
		tmp = (String)rateE.getText();
		if( tmp.equals("") ){
	    	i_rate = CalcRate.calc_rate(d_syohi,rank);
		}else{
		    i_rate = Integer.parseInt(tmp);
		}

		tmp = (String)gesuiE.getText();
		if( tmp.equals("") ){
	    	i_rate2 = CalcRate2.calc_rate(d_syohi,rank2);
		}else{
		    i_rate2 = Integer.parseInt(tmp);
		}

		tmp = (String)nyukinE.getText();
		if( tmp.equals("") ){
		    tmp = "0";
		}
		i_nyukin = Integer.parseInt(tmp);

		tmp = (String)trnsE.getText();
		if( tmp.equals("") ){
		    tmp = "0";
		}
		i_trns = Integer.parseInt(tmp);

		// zanE holds data[21] from readData and must parse as an integer.
		tmp = (String)zanE.getText();
		i_zan = Integer.parseInt(tmp);
		// Example: balance 1000 + water 3000 + sewer 2000 gives sum 6000; with payment 5000 and
		// transfer 0 the new balance is 1000.
		i_sum = i_zan + i_rate + i_rate2;
		i_zan2 = i_sum - i_trns - i_nyukin;

		meterE.setText(MySub.formatDouble(d_meter));
		syohiE.setText(MySub.formatDouble(d_syohi));
		rateE.setText(Integer.toString(i_rate));
		gesuiE.setText(Integer.toString(i_rate2));
		nyukinE.setText(Integer.toString(i_nyukin));
		sumE.setText(Integer.toString(i_sum));
		zan2E.setText(Integer.toString(i_zan2));
		readB.setEnabled(false);
		calcB.setEnabled(true);
		saveB.setEnabled(true);
		billB.setEnabled(true);
		denpyoB.setEnabled(true);
		rctB.setEnabled(true);
		hikaeB.setEnabled(true);
		retryB.setEnabled(false);

		// Payment entry opens after a calculation only for customers without a transfer account.
		tmp = (String)meterE.getText();
		if( tmp.equals("") ){
		    return;
		}else{
		    denpyoB.setEnabled(true);
		    if (!koza.equals("0")) {
		    	nyukinB.setEnabled(false);
		    }else{
		    	nyukinB.setEnabled(true);
		    }
		}
    }

    /**
     * Builds a 44-field reading row and writes the file as dataGen followed by this row, so the
     * next readData uses it. Returns false only when the data file cannot be written.
     */
    boolean saveCstmData(){

		String[] d = new String[44];

		// Button states change before the write and stay changed even if it fails.
		readB.setEnabled(false);
		saveB.setEnabled(false);
		billB.setEnabled(true);
		retryB.setEnabled(true);

		d[0] = today;
		d[1] = meterE.getText().toString();
		d[2] = syohiE.getText().toString();
		d[4] = rateE.getText().toString();

		// Field 5 gets today's date only when pbomb is non-empty.
		if(!pbomb.equals("")){
		    d[5] = today;
		}

		d[6] = pbomb;
		d[7] = which;
		d[8] = rbomb;

		d[10] = d[1];
		d[11] = data[11];

		d[13] = zanE.getText().toString();

		// Previous date with dots turned into slashes, and the period without its day suffix.
		d[14] = pdayL.getText().toString().replaceAll("\\.","/");
		d[15] = kikanL.getText().toString().replace("日","");
		d[16] = pmeterE.getText().toString();

		d[18] = nyukinE.getText().toString();
		// A non-zero payment records today's month and day as "%2d/%2d", e.g. month 5, day 3 gives
		// " 5/ 3".
		if (!d[18].equals("0")) {
		    d[17] = String.format("%2d/%2d", Integer.parseInt(today.substring(5,7)), Integer.parseInt(today.substring(8,10)));
		}
		d[20] = "0";
		// Field 24 "1" marks the customer as read, which removes it from the unread list built in
		// onCreate.
		d[21] = zan2E.getText().toString();

		d[22] = seikyuFlag;
		d[23] = rctFlag;
		d[24] = "1";

		// Meter-change fields 26-31 carry over from the loaded row so later reads still see the
		// old meter's data.
		if (data[32].equals("chng")) {
		    d[26] = data[26];
		    d[27] = data[27];
		    d[28] = data[28];
		    d[29] = data[29];
		    d[30] = data[30];
		    d[31] = data[31];
		}

		d[36] = "0";
		d[37] = "0";
		d[38] = "0";
		d[39] = "0";
		d[40] = "0";
		d[41] = "0";
		d[42] = "0";
		d[43] = gesuiE.getText().toString();

		// Transfer customers store the scheduled transfer date for their koza index, with dots
		// turned into slashes.
		if (!koza.equals("0")) {
		    d[19] = ConfOpt.trnsDate_md[Integer.parseInt(koza)].replaceAll("\\.","/");
		}else{
		   d[19] = "";
		}

		try {
		    PrintWriter c=new PrintWriter(new BufferedWriter(new FileWriter(Aken.sd + "zlpg2/data/"+cstm)));

		    c.print(dataGen[0]);
		    for(int j = 1;j < dataGen.length;j++){
				c.print("," + dataGen[j]);
		    }
		    c.println();
		    c.print(d[0]);
		    for(int j = 1;j < d.length;j++){
				// Unset slots are written as empty strings so the row keeps 44 comma-separated
				// fields.
				if (d[j] == null) d[j] = "";
				c.print("," + d[j]);
		    }

		    c.println();
		    c.close();

		} catch (Exception e) {   System.out.println("kensin.java 2 :" + e);
			Bt.showDialog(this, "\n\nデータを保存できません\n\n");
			return false;
		}

		// Writes a tenken file of today followed by ten "0" fields; a failure here is printed but
		// does not fail the save.
		if (!hoantnkn) {        // 10項目データが作成されていないため
		    String[] s_arry = {"date","0","0","0","0","0","0","0","0","0","0"};
		    try {
		    	StringBuilder sb = new StringBuilder(ConfOpt.today);
			    for (int j=1;j<11;j++){
			    	sb.append(",");
			    	sb.append(s_arry[j]);
			    }
			    sb.append("\n");
			    FileWriter fw = new FileWriter(Aken.sd + "zlpg2/tenken/"+cstm);
			    fw.write(sb.toString());
			    fw.close();
			    hoantnkn = true;
			}catch(Exception e){
				System.out.println("kensin.java 3 :" + e);
			}
		}
		return true;
    }

    /**
     * Request code 13 returning OK replaces pbomb, rbomb and which, which the next save writes to
     * fields 6-8.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(requestCode == 13 && resultCode == RESULT_OK) {
		    Bundle extras = intent.getExtras();
		    if(extras != null){
				pbomb= extras.getString("pbomb");
				rbomb= extras.getString("rbomb");
				which= extras.getString("which");
		    }
		}
    }

    /**
     * The message depends on PrnCmd.result. OK closes and clears Bt.output and re-enables billB;
     * the receipt and copy variants below differ only in the button they re-enable.
     */
    void showDialog4PrnBill(final Activity parent) {
        AlertDialog.Builder ad = new AlertDialog.Builder(parent);
        if (!PrnCmd.result)  ad.setMessage("\n\n印刷エラー\n\n");
        else				 ad.setMessage(Aken.prnmsg);
        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                parent.setResult(RESULT_OK);
                if(Bt.output != null)
                    try {
                        Bt.output.close();
                        Bt.output = null;
                    } catch(IOException e2) {
                        Bt.output=null;
                    }
                Bt.output=null;
        		billB.setEnabled(true);
            }
        });
        ad.create();
        ad.show();
    }

    void showDialog4PrnRct(final Activity parent) {
        AlertDialog.Builder ad = new AlertDialog.Builder(parent);
        if (!PrnCmd.result)  ad.setMessage("\n\n印刷エラー\n\n");
        else				 ad.setMessage(Aken.prnmsg);
        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                parent.setResult(RESULT_OK);
                if(Bt.output != null)
                    try {
                        Bt.output.close();
                        Bt.output=null;
                    } catch(IOException e2) {
                        Bt.output=null;
                    }
                Bt.output=null;
            	rctB.setEnabled(true);
            }
        });
        ad.create();
        ad.show();
    }

    void showDialog4PrnHikae(final Activity parent) {
        AlertDialog.Builder ad = new AlertDialog.Builder(parent);
        if (!PrnCmd.result)  ad.setMessage("\n\n印刷エラー\n\n");
        else				 ad.setMessage(Aken.prnmsg);
        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                parent.setResult(RESULT_OK);
                if(Bt.output != null)
                    try {
                        Bt.output.close();
                        Bt.output = null;
                    } catch(IOException e2) {
                        Bt.output = null;
                    }
                Bt.output = null;
                hikaeB.setEnabled(true);
            }
        });
        ad.create();
        ad.show();
    }

    /**
     * Clears displayed values and the meter-change state but leaves readflag, the loaded arrays,
     * rank2L, the comment checkboxes and the button states untouched.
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
     * Standard cell: content width, fixed row height WC.
     */
    private void setLLParams(View v){
	        v.setLayoutParams(new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.WRAP_CONTENT, WC));
    }
    private void setLLParams(View v,int wid,int ht){
		v.setLayoutParams(new LinearLayout.LayoutParams( wid, ht));
    }
    /**
     * Full parent width with content height, used for the spinner.
     */
    private void setLLParamsFP(View v){
		v.setLayoutParams(new LinearLayout.LayoutParams( FP, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

}
