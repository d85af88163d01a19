/*
 * Builds and runs the app's main menu screen. On creation it records device identifiers, picks a
 * storage root, redirects standard output to a log file under that root, runs the ConfOpt,
 * ConfComment, CstmList, BLitem and Ksn setup calls, opens the SQLite database and builds a
 * scrolling layout of spinners and buttons in code. Saved spinner positions, options and printer
 * addresses come from the "Aken" SharedPreferences at start, and savePref writes them back on
 * exit, back press and destroy. Bluetooth state sets the title, which controls are enabled and the
 * print message, and the answer to the system enable request arrives in onActivityResult. Buttons
 * call decide_pcmd where printing may follow, which maps the chosen printer entry to Bt.address, a
 * paper width and a command set, and then start another screen or print. Public and package static
 * fields such as sd, db, ksize and area are state shared with other classes.
 */
package privotec.masutoyo;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.UUID;

import privotec.masutoyo.db.SuidoDbHelper;

/**
 * The activity is its own click listener: every button registers this object, and onClick tells
 * them apart by identity.
 */
public class Aken extends Activity
		implements View.OnClickListener {
 
    /**
     * Opened in onCreate through mDbHelper and kept in a static field; getUUID queries it, so it
     * must be assigned before that call.
     */
    public static SQLiteDatabase db;
    public static SuidoDbHelper mDbHelper;

    /**
     * Flags shared with other classes; test becomes true when Bluetooth is found off or the enable
     * request is declined, and canonBP100 decides whether the options menu appears.
     */
    static boolean test, result, dell, template, bp100, canonBP100, extSD;
	public static String osVersion = "";
	public static String imeiID = "";
	public static String dvcID = "";
	public static String uuID = "";
	/**
	 * Storage root that always ends in "/"; paths are built by appending to it, e.g. sd +
	 * "zlpg2/out.txt".
	 */
	public static String sd;
	/**
	 * Kept so that a later onCreate can close the previous stream after installing a new one.
	 */
	static PrintStream log;  // out.txt
	static String version = "1.42";  // 表示用

	private Spinner spinner01, spinner02, spinner03, spinnerFontSize;
	/**
	 * Request code for the system Bluetooth enable dialog; it is the only code onActivityResult
	 * reacts to.
	 */
	private static final int REQUEST_ENABLE_BLUETOOTH = 0;

	private Button btn01,btn02,btn03,btn04,btn05,btn06;
	private Button btn07,btn08,btn09,btn10,btnDev,btnLAN,btnBT;
	private TextView tView, tViewFontSize;

	static BluetoothAdapter btAdapter;

    /**
     * Font sizes as text. The spinner is filled from index 1, so "10" is never offered and spinner
     * position p shows fontAry[p + 1]; e.g. position 8 shows "19".
     */
    static String[] fontAry = {"10","11","12","13","14","15","16","17","18","19","20",
    	"21","22","23","24","25","26","27","28","29","30",
    	"31","32","33","34","35","36","37","38","39","40",
    	"41","42","43","44","45","46","47","48","49"};

    /**
     * Printer spinner entries. decide_pcmd matches the full text to choose an address. It matches
     * the first 14 characters, a name padded to ten characters followed by the paper width, to
     * choose width and commands.
     */
    static String[] prnAry = {"MPU-L465  80mm : A","MPU-L465  80mm : B","MPU-L465  80mm : C",
    	"BLM-80    80mm : A","BLM-80    80mm : B","BLM-80    80mm : C",
    	"SM-T300   80mm : A","SM-T300   80mm : B","SM-T300   80mm : C",
    	"SM-L200   58mm : A","SM-L200   58mm : B","SM-L200   58mm : C",
    	"SM-S210   58mm : A","SM-S210   58mm : B","SM-S210   58mm : C",
    	"SM1-21    58mm : A","SM1-21    58mm : B","SM1-21    58mm : C",
    	"SunmiV1s  58mm : A"};

	/**
	 * Message shown after a test print; replaced by an OFF notice when Bluetooth is found off or
	 * the enable request is declined, and restored when it is on.
	 */
	static String prnmsg = "\n\n印刷が終わったら\n閉じてください\n\n";

    boolean writePermission;

	/**
	 * Overwritten with the real pixel size in onCreate; the initial values matter only before
	 * that.
	 */
	static int wWidth = 480;   // 横幅
	static int wHeight = 800;  // 縦幅
    /**
     * BW is half the screen width and sets button and spinner widths. WH is a tenth of the height
     * and is the button height used by setLLParams. A 480 x 800 screen gives 240 and 80.
     */
    static int BW = 240;
    static int WH = 82;

    /**
     * Text sizes read by other screens; the font spinner keeps them in step as fsize = ksize + 1,
     * fsz = fsize + 3 and ksize2 = ksize - 1.
     */
    public static float fsize = 21;
    public static float fsz = 24;
    public static float ksize = 20;
    public static float ksize2 = 19;

    /**
     * Ten slots refilled from ConfOpt.area; area.length - 1 is the spinner position forced in
     * trial state.
     */
    public static String[] area = new String[10];

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Any exception reading the serial leaves a fixed marker text instead.
        try {
			dvcID = Build.SERIAL;
		} catch (Exception e) {
			dvcID = "dvcID null";
		}
        osVersion = Build.VERSION.RELEASE;

		// The device ID call can throw without phone permission, and then a marker text is stored;
		// if the service is null, imeiID keeps its previous value.
		try {
			TelephonyManager tm =
	                (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
	            if (tm != null) {
	            	imeiID = tm.getDeviceId();
	            }
		} catch (Exception e) {
			imeiID = "IMEI null";
		}

 // imeiID と dvcID を15文字までに切り詰める
		if(null != dvcID && dvcID.length() > 15) {
			dvcID = dvcID.substring(0, 15);
		}
		if(null != imeiID && imeiID.length() > 15) {
			imeiID = imeiID.substring(0, 15);
		}


        // Default root is primary external storage; it is replaced below when extSD is set or when
        // the log file cannot be opened.
        sd = Environment.getExternalStorageDirectory().getPath() + "/";

        if(extSD) {  // 外部SDカードを使う
        	sd = MySub.getMount_sd() + "/";  // 外部sdcard
            // An empty mount path becomes just "/" after the append, which is taken as no card and
            // falls back to primary storage.
            if(sd.equals("/")) {
            	Toast.makeText(this, "外部SDカードが見つかりません。内部領域を使用します。",
                        Toast.LENGTH_LONG).show();
            	sd = Environment.getExternalStorageDirectory().getPath() + "/";
            } else if (Build.VERSION.SDK_INT ==  Build.VERSION_CODES.KITKAT) { 
            	sd = sd + "Android/data/privotec.masutoyo/";
            	File fl = new File(sd);
                if(!fl.exists()) {
                	Toast.makeText(this, "Android 4.4 では事前の作業が必要です。ご連絡ください。",
                            Toast.LENGTH_LONG).show();
                }
            }
        } 
        

	    //画面サイズ取得
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// These pixel sizes feed BW and WH, so this must run before any button or spinner is
		// sized.
		wWidth = metrics.widthPixels;
    	wHeight = metrics.heightPixels;
    	BW = wWidth /2;  // コンボボックスの横幅
    	WH = wHeight / 10;  // ボタンの高さ
    	
    	LicenceCheck.createZlpg2();  // ディレクトリ作成

       	try {  // zlpg2
           	// The new stream is installed with System.setOut before the old one is closed, so
           	// standard output never points at a closed stream.
           	PrintStream old = log;  // 作り直したときは前のログを閉じる
           	System.setOut(log = new PrintStream(new FileOutputStream(Aken.sd + "zlpg2/out.txt")));
           	if (old != null) old.close();
           	writePermission = true;
       	} catch (Exception e) {  // 書き込めなかった場合は内部領域を使う
       		writePermission = false;
   	        sd = getApplicationContext().getFilesDir().getPath() + "/";
   	        LicenceCheck.createZlpg2();  // ディレクトリ作成
       	}

 		
      // These calls run after sd has its final value, and ConfOpt.tanto and ConfOpt.area are read
      // only further down.
      ConfOpt.conf_opt();
      ConfComment.conf_comment();
      CstmList.conf_cstm_list();
		BLitem.set_bill_item();
		Ksn.set_keisen();

	    // db must be set before getUUID below, which reads the guid table through it.
	    mDbHelper = new SuidoDbHelper(this);
	    db = mDbHelper.getReadableDatabase();
		db.beginTransaction();
		try {
		db.setTransactionSuccessful();
		} catch (Exception e) {
		e.printStackTrace();
		} finally {
		db.endTransaction();
		}

		// Fills uuID from the database, creating and storing one on first run.
		getUUID();
		
        String[] tnt = ConfOpt.tanto;
        area = ConfOpt.area;

        
    	// 縦に、テキストのテーブルを作る
    	ScrollView scrollView = new ScrollView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout);
        setContentView(scrollView);

		LinearLayout linearLayout01 = new LinearLayout(this);
		LinearLayout linearLayout02 = new LinearLayout(this);
		LinearLayout linearLayout03 = new LinearLayout(this);
		LinearLayout linearLayout04 = new LinearLayout(this);
		LinearLayout linearLayout05 = new LinearLayout(this);
		LinearLayout linearLayout06 = new LinearLayout(this);
		LinearLayout linearLayout07 = new LinearLayout(this);
		LinearLayout linearLayout08 = new LinearLayout(this);
		
		linearLayout01.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout02.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout03.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout04.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout05.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout06.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout07.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout08.setOrientation(LinearLayout.HORIZONTAL);

        spinner01 = new Spinner(this);  // 担当者
        spinner02 = new Spinner(this);  // 地区
        spinner03 = new Spinner(this);  // プリンタセットアップ
        spinnerFontSize = new Spinner(this);  // フォントサイズ
        
        spinnerFontSize.setMinimumWidth(BW);

        ArrayAdapter<String> adapter1;
        ArrayAdapter<String> adapter2;
        ArrayAdapter<String> adapter3;
        ArrayAdapter<String> adapter4;
        
    	// dell only chooses between two pairs of item layouts; the adapters are filled the same
    	// way either way.
    	if(dell) {
    		adapter1 = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item);
    		adapter1.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
    		adapter2 = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item);
    		adapter2.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
    		adapter3 = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item);
    		adapter3.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
    		adapter4 = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item);
    		adapter4.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
    	} else {
    		adapter1 = new ArrayAdapter<String>(this, R.layout.mysimple_spinner_item);
    		adapter1.setDropDownViewResource(R.layout.mysimple_spinner_dropdown_item);
    		adapter2 = new ArrayAdapter<String>(this, R.layout.mysimple_spinner_item);
    		adapter2.setDropDownViewResource(R.layout.mysimple_spinner_dropdown_item);
    		adapter3 = new ArrayAdapter<String>(this, R.layout.mysimple_spinner_item);
    		adapter3.setDropDownViewResource(R.layout.mysimple_spinner_dropdown_item);
    		adapter4 = new ArrayAdapter<String>(this, R.layout.mysimple_spinner_item);
    		adapter4.setDropDownViewResource(R.layout.mysimple_spinner_dropdown_item);
    	}
        // Null slots in tanto and area are skipped, so adapter positions can differ from array
        // indexes when the arrays have gaps.
        for(int i = 0; i < tnt.length; i++) {
        	if(tnt[i] != null) {
        		adapter1.add(tnt[i]);
        	}	
        }
        for(int i = 0; i < area.length; i++) {
        	if(area[i] != null) {
        		adapter2.add(area[i]);
        	}	
        }
        
        // prnCount counts the entries actually added and is the limit for the stored printer
        // position below.
        int prnCount = 0;
        for(int i = 0; i < prnAry.length; i++) {
        	if(prnAry[i] != null) {     
        		adapter3.add(prnAry[i]);
        		prnCount++;
        	}
        }

        spinner01.setAdapter(adapter1);
        spinner01.setPrompt("担当者");

        spinner02.setAdapter(adapter2);
        spinner02.setPrompt("検針地区");

        spinner03.setPrompt("プリンタコマンド");
        spinner03.setAdapter(adapter3);
        
        // Starting at 1 makes fontCount fontAry.length - 1, that is 39.
        int fontCount = 0;
        for(int i = 1; i < fontAry.length; i++) {
        	adapter4.add(fontAry[i]);
        	fontCount++;
        }
        spinnerFontSize.setAdapter(adapter4);

        btn01 = new Button(this);
        btn02 = new Button(this);
        btn03 = new Button(this);
        btn04 = new Button(this);
        btn05 = new Button(this);
        btn06 = new Button(this);
        btn07 = new Button(this);
        btn08 = new Button(this);
        btn09 = new Button(this);
        btn10 = new Button(this);
        
        btnDev = new Button(this);
        btnLAN = new Button(this);
        btnBT = new Button(this);

        btn01.setWidth(BW);  // 画面サイズに合わせる
        btn02.setWidth(BW);
        btn03.setWidth(BW);
        btn04.setWidth(BW);
        btn05.setWidth(BW);
        btn06.setWidth(BW);
        btn07.setWidth(BW);
        btn08.setWidth(BW);
        btn09.setWidth(BW);
        btn10.setWidth(BW);
        btnDev.setWidth(BW);
        btnLAN.setWidth(BW);
        btnBT.setWidth(BW);

        // Initial sizes use the field default of 20; the font spinner listener changes them later.
        btn01.setTextSize(ksize);
        btn02.setTextSize(ksize);
        btn03.setTextSize(ksize);
        btn04.setTextSize(ksize);
        btn05.setTextSize(ksize);
        btn06.setTextSize(ksize);
        btn07.setTextSize(ksize);
        btn08.setTextSize(ksize);
        btn09.setTextSize(ksize);
        btn10.setTextSize(ksize);
        btnDev.setTextSize(ksize);
        btnLAN.setTextSize(ksize);
        btnBT.setTextSize(ksize);
        
        setLLParams(btn01);
        setLLParams(btn02);
        setLLParams(btn03);
        setLLParams(btn04);
        setLLParams(btn05);
        setLLParams(btn06);
        setLLParams(btn07);
        setLLParams(btn08);
        setLLParams(btn09);
        setLLParams(btn10);
        setLLParams(btnDev);
        setLLParams(btnLAN);
        setLLParams(btnBT);

		btn01.setText("集　計");
		btn02.setText("検　針");
		btn03.setText("日付の設定");
		btn04.setText("集　金");
		btn05.setText("料金表の印刷");
		btn06.setText("未検針検索");
		btn07.setText("プリンタ設定");
		btn08.setText("About");
		
		btn09.setText("終　了");
		btn10.setText("印刷テスト");

		btnDev.setText("プリンタ登録");
		btnLAN.setText("LAN接続");
		btnBT.setText("BT接続");
		
        tView = new TextView(this);
        tViewFontSize = new TextView(this);
        tViewFontSize.setText("文字サイズ");
        tViewFontSize.setTextSize(ksize);
        tViewFontSize.setWidth(BW);
        
		btnDev.setOnClickListener(this);
		btnLAN.setOnClickListener(this);
		btnBT.setOnClickListener(this);
		
		btn01.setOnClickListener(this);
        btn02.setOnClickListener(this);
        btn03.setOnClickListener(this);
        btn04.setOnClickListener(this);
        btn05.setOnClickListener(this);
        btn06.setOnClickListener(this);
        btn07.setOnClickListener(this);
        btn08.setOnClickListener(this);
		btn09.setOnClickListener(this);
        btn10.setOnClickListener(this);
        
		// Row layout: font label and spinner first, then two buttons per row, and the last row
		// holds only About.
		linearLayout01.addView(tViewFontSize);
		linearLayout01.addView(spinnerFontSize);
         
		linearLayout02.addView(btn01);
		linearLayout02.addView(btn02);

		linearLayout03.addView(btn03);
		linearLayout03.addView(btn04);
		
		linearLayout04.addView(btn05);
		linearLayout04.addView(btn06);

		linearLayout05.addView(btn07);
		linearLayout05.addView(btnBT);

		linearLayout06.addView(btnDev);
		linearLayout06.addView(btn10);
		
		linearLayout07.addView(btn09);
		linearLayout07.addView(btnLAN);
		
		linearLayout08.addView(btn08);

		linearLayout.addView(tView);
		linearLayout.addView(spinner01);
		linearLayout.addView(spinner02);
		linearLayout.addView(spinner03);
		linearLayout.addView(linearLayout01);
		linearLayout.addView(linearLayout02);
		linearLayout.addView(linearLayout03);
		linearLayout.addView(linearLayout04);
		linearLayout.addView(linearLayout05);
		linearLayout.addView(linearLayout06);
		linearLayout.addView(linearLayout07);
		linearLayout.addView(linearLayout08);
		

        // Each stored position is reset to 0 when it is not below its limit; e.g. prn_i 25 with 19
        // printer entries gives 0. With nothing stored, the font position defaults to 8.
        SharedPreferences data1 = getSharedPreferences("Aken", Context.MODE_PRIVATE);
		int int1 = data1.getInt("tnt_i", 0);
		if (int1 >= tnt.length) {
			int1 = 0;
		}		
		int int2 = data1.getInt("area_i", 0);
		if (int2 >= area.length) {
			int2 = 0;
		}		
		int int3 = data1.getInt("prn_i", 0);
		if (int3 >= prnCount) {
			int3 = 0;
		}		
		int int4 = data1.getInt("font_i", 8);
		if (int4 >= fontCount) {
			int4 = 0;
		}		

		spinner01.setSelection(int1);
		spinner02.setSelection(int2);
		spinner03.setSelection(int3);		
		spinnerFontSize.setSelection(int4);
		// Initial sizes take fontAry at the stored position, so the default position 8 gives 18.
		ksize= Float.parseFloat(fontAry[int4]);
		fsize= Float.parseFloat(fontAry[int4]);
		// Options restored with fallbacks when a key is absent; savePref writes the same keys
		// back.
		ConfOpt.keisen = data1.getString("keisen", "keisen");
		ConfOpt.zen_han = data1.getString("zen_han", "zen");
		ConfOpt.com1 = data1.getInt("com1", 0);
		ConfOpt.com2 = data1.getInt("com2", 0);

		ConfOpt.name2by = data1.getInt("name2by", 1);
		ConfOpt.sum2by = data1.getInt("sum2by", 1);

		ConfOpt.partTime = data1.getBoolean("partTime", true);
		ConfOpt.kihonJuryo = data1.getBoolean("kihonJuryo", false);

		ConfOpt.prntKikan = data1.getInt("prntKikan", 1);

		// One stored address per printer entry, empty by default; decide_pcmd copies the matching
		// one into Bt.address.
		Bt.smtAadr = data1.getString("smtAadr", "");
		Bt.smtBadr = data1.getString("smtBadr", "");
		Bt.smtCadr = data1.getString("smtCadr", "");

		Bt.smlAadr = data1.getString("smlAadr", "");
		Bt.smlBadr = data1.getString("smlBadr", "");
		Bt.smlCadr = data1.getString("smlCadr", "");

		Bt.smsAadr = data1.getString("smsAadr", "");
		Bt.smsBadr = data1.getString("smsBadr", "");
		Bt.smsCadr = data1.getString("smsCadr", "");
		
		Bt.blmAadr = data1.getString("blmAadr", "");
		Bt.blmBadr = data1.getString("blmBadr", "");
		Bt.blmCadr = data1.getString("blmCadr", "");

		Bt.sm1Aadr = data1.getString("sm1Aadr", "");
		Bt.sm1Badr = data1.getString("sm1Badr", "");
		Bt.sm1Cadr = data1.getString("sm1Cadr", "");

		Bt.mpuAadr = data1.getString("mpuAadr", "");
		Bt.mpuBadr = data1.getString("mpuBadr", "");
		Bt.mpuCadr = data1.getString("mpuCadr", "");

		Bt.snmAadr = data1.getString("snmAadr", "");
		
  	   	// In "syukin" mode the reading and unread-search buttons start disabled; btEnabled and
  	   	// onActivityResult keep the same rule for btn06.
  	   	if(ConfOpt.mode.equals("syukin")) {
			btn02.setEnabled(false);
			btn06.setEnabled(false);
		}

        // Without an adapter only a dialog appears, and test and prnmsg keep their defaults.
        // Otherwise btEnabled sets the title and controls and reports whether Bluetooth is on.
        if(btSupported()) {
			if(btEnabled()) {
				test = false;
				prnmsg ="\n\n印刷が終わったら\n閉じてください\n\n";
			} else {
				test = true;
				prnmsg= "\nBluetooth が OFF です\n\n";
			}
		}

		spinnerFontSize.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
											   int position, long id) {
						// The size comes from the chosen item's text. Choosing "20" gives ksize
						// 20, fsize 21, fsz 24 and ksize2 19. Only this screen's buttons and label
						// are resized here.
						ksize = Float.parseFloat((String)parent.getAdapter().getItem(position));
						fsize = ksize + 1;
						fsz = fsize + 3;
						ksize2 = ksize - 1;
						
						btn01.setTextSize(ksize);
						btn02.setTextSize(ksize);
						btn03.setTextSize(ksize);
						btn04.setTextSize(ksize);
						btn05.setTextSize(ksize);
						btn06.setTextSize(ksize);
						btn07.setTextSize(ksize);
						btn08.setTextSize(ksize);
						btn09.setTextSize(ksize);
						btn10.setTextSize(ksize);
						btnLAN.setTextSize(ksize);
						btnBT.setTextSize(ksize);
						btnDev.setTextSize(ksize);
						tViewFontSize.setTextSize(ksize);		
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/**
	 * Runs each time the screen becomes visible, so the OFF toast repeats after returning from
	 * other screens; it is silent when btAdapter is null.
	 */
	@Override
	protected void onStart() {	
		super.onStart();
	    if (btAdapter != null) {
	        if (! btAdapter.isEnabled()) {
	        	Toast.makeText(this, 
          	      "Bluetooth が OFF です", Toast.LENGTH_SHORT).show();
	        }
	    }
	}

	/**
	 * Also stores the default adapter in btAdapter, which btEnabled and onStart read; null means
	 * the device has no Bluetooth.
	 */
	private boolean btSupported() {  // Bluetooth が使用可能かチェック
        btAdapter = BluetoothAdapter.getDefaultAdapter();
		if(btAdapter == null) {
            showDialog(this, "この機器は Bluetooth をサポートしていません。\n"
            		+ "印刷はできません。\n");
			return false;
        } else {
        	return true;
        }
    }

	private boolean btEnabled() {  // Bluetooth が ON かチェック

    	// Refreshed so that area.length - 1 below matches the current ConfOpt.area.
    	area = ConfOpt.area;

        if (btAdapter.isEnabled()) {
    		// The licence check runs only with Bluetooth on; LicenceCheck.Ok then chooses the
    		// full-version title and controls or the trial ones.
    		LicenceCheck.check();
    		if(!LicenceCheck.Ok) {
    			tView.setText("水道検針ツール(体験版) " + version);
    			btn06.setEnabled(false);
    			spinner02.setSelection(area.length - 1);
    			spinner02.setEnabled(false);
    		} else {
    			tView.setText("水道検針ツール(正式版) " + version); 	    		
    			if(ConfOpt.mode.equals("syukin")) {
        			btn02.setEnabled(false);
        			btn06.setEnabled(false);
        		} else {
        			btn02.setEnabled(true);
        			btn06.setEnabled(true);
        		}
    			spinner02.setEnabled(true);
    		}
        	return true;
        }
        
	    // With Bluetooth off the screen is put in trial state until onActivityResult reports that
	    // Bluetooth was switched on.
	    tView.setText("水道検針ツール(体験版) " + version);   // 体験版
	    btn06.setEnabled(false);
	    spinner02.setSelection(area.length - 1);
		spinner02.setEnabled(false);
	    Intent enableBtIntent = new
	    		Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLUETOOTH);
        return false;  // startActivityForResult から戻るまでは OFF
	}

	@Override
    protected void onActivityResult(int
    		requestCode, int resultCode,Intent data) {

        // Screens started from onClick use request codes 1 to 21, and their results fall through
        // this switch without any action.
        switch (requestCode) {
            case REQUEST_ENABLE_BLUETOOTH:  // 戻ってきた
                // Same licence handling as btEnabled, except that btn02 is left in its current
                // state.
                if (resultCode == RESULT_OK) {
                	test = false;
                	prnmsg="\n\n印刷が終わったら\n閉じてください\n\n";
                	LicenceCheck.check();
                	if(!LicenceCheck.Ok) {
                		area = ConfOpt.area;
            			tView.setText("水道検針ツール(体験版) " + version);  // 体験版
                		btn06.setEnabled(false);
                		spinner02.setSelection(area.length - 1);
                		spinner02.setEnabled(false);
            		} else {
            			tView.setText("水道検針ツール(正式版) " + version);  // 正式版
                    	btn06.setEnabled(!ConfOpt.mode.equals("syukin"));
                    	spinner02.setEnabled(true);    			
            		}
                } else {  // ON にせずに戻ってきた
                	// Declined: test and prnmsg are set so later print dialogs show the OFF text.
                	showDialog(this, "Bluetooth が OFF です。\n"
                			+ "印刷はできません。\n");
            		test = true;
            		prnmsg="\nBluetooth が OFF です\n\n";
                }
                break;
        }
    }

	/**
	 * Independent if blocks compare the clicked view by identity, so exactly one block acts per
	 * click.
	 */
	@Override
	public void onClick(View view) {

		if (view == btn01) {  // 集計
			decide_pcmd();
	        startActivityForResult(new Intent(this, Syukei.class), 1);
		}
		
		if (view == btn02) {  // 検針
            // The selected staff name is stored in ConfOpt before the next screen starts.
            ConfOpt.tnt = (String)spinner01.getSelectedItem();
            String areaName = (String)spinner02.getSelectedItem();
  		 	decide_pcmd();
			// The first two characters of the area name are the area code passed as "num", and
			// "AL" loads every customer. spinner02 must have a selection of at least two
			// characters, or this line throws.
			String tchiku =  areaName.substring(0, 2);
			if(tchiku.equals("AL")) {
				NumName.confNumNameAll();
			} else {
				NumName.confNumName(tchiku);
			}
			// If no customers are loaded for the code, a dialog is shown instead of the reading
			// screen.
			if(NumName.getNumName().length == 0) {
				showDialog(this,"\n\n顧客データがありません\n\n");
			} else {
				Intent it = new Intent(this, Kensin.class);
				it.putExtra("num", tchiku);  // 地区
				it.putExtra("unken", "0");   // 通常フラグ
				startActivityForResult(it, 2);
			}
		}

		if (view == btn03) {  // 日付の設定
	        startActivityForResult(new Intent(this, DatePC.class), 3);
		}
		
		if (view == btn04) {  // 集金
            // Same steps as the reading button, but opens the collection screen with request code
            // 4.
            ConfOpt.tnt = (String)spinner01.getSelectedItem();
            String areaName = (String)spinner02.getSelectedItem();
            decide_pcmd();
  		 	String tchiku =  areaName.substring(0, 2);
   		 	if(tchiku.equals("AL")) {
				NumName.confNumNameAll();
			} else {
				NumName.confNumName(tchiku);
			}
			if(NumName.getNumName().length == 0) {
				showDialog(this,"\n\n顧客データがありません\n\n");
			} else {
				Intent it = new Intent(this, Collect.class);
				it.putExtra("num", tchiku);
				it.putExtra("unken", "0");  // 通常フラグ
				startActivityForResult(it,4);
			}
		}
		
		if (view == btn05) {   // 料金表の印刷
       		decide_pcmd();
        	startActivityForResult(new Intent(this, RateTblPrn.class), 5);
		}

		if (view == btn06) {   // 未検針検索
            // Same loading as the reading button, but "unken" is "1" so the reading screen starts
            // on unread entries.
            ConfOpt.tnt = (String)spinner01.getSelectedItem();
            String areaName = (String)spinner02.getSelectedItem();
      		decide_pcmd();
			String tchiku =  areaName.substring(0, 2);
			if(tchiku.equals("AL")) {
				NumName.confNumNameAll();
			} else {
				NumName.confNumName(tchiku);
			}
			if(NumName.getNumName().length == 0) {
				showDialog(this,"\n\n顧客データがありません\n\n");
			} else {
				Intent it = new Intent(this, Kensin.class);
				it.putExtra("num", tchiku);
				it.putExtra("unken", "1");   // 未検針で開始
				startActivityForResult(it, 6);
			}
		}

		if (view == btn07) {  // プリンタ設定   
       		decide_pcmd();
        	startActivityForResult(new Intent(this, OptPrnt.class), 7);
		}
		
		if (view == btn08) {  // About        
			AboutDL.dl(this);
		}

		if (view == btn09) {  // 終了
			savePref();  // 設定をSharedPreferencesに保存する
	    	// If close fails, the reference is still cleared before finish.
	    	if(Bt.output != null) {
	    		try {
	    			Bt.output.close();
	    			Bt.output = null;
	    		} catch(IOException e) {
	    			Bt.output = null;
	    		}
	    	}
			finish();
		}
		
		if (view == btn10) {  // 印刷テスト
       		decide_pcmd();
       		// In partTime mode the button stays disabled until OK in showDialog4Prn closes the
       		// output and enables it again.
       		if(ConfOpt.partTime) {
       			btn10.setEnabled(false);
       		}
    		try {
				// An IOException is only printed; the dialog that follows reports success or error
				// from PrnCmd.result.
				PrnCmd.testPrint(this);
 			} catch (IOException e) {
 				e.printStackTrace();
 			}
    		if (ConfOpt.partTime) {
    			showDialog4Prn(this);  // 閉じる
    		}
		}

		if (view == btnDev) {  // プリンタ登録       
        	startActivityForResult(new Intent(this, TorokuPrn.class), 11);
		}

		if (view == btnLAN) {  // LAN接続
            WifiManager wifiM = (WifiManager)getApplicationContext().
            		getSystemService(Context.WIFI_SERVICE);
            // Wi-Fi is switched on if it is off before the LAN screen starts.
            if(!wifiM.isWifiEnabled()){
                wifiM.setWifiEnabled(true);
            }

	        startActivityForResult(new Intent(this, SocketLAN.class), 12);

	        ConfOpt.conf_opt();
	        ConfComment.conf_comment();
	        CstmList.conf_cstm_list();
		}		

		if (view == btnBT) {   // BT接続
			startActivityForResult(new Intent(this, SocketBT.class), 21);  
		}		

	}
	

	/**
	 * Resets the command flags, then sets Bt.address from the full spinner text and the width and
	 * command set from its first 14 characters. An entry ending in ": B" takes the B address of
	 * its model. Other entries leave Bt.address at whatever it held before.
	 */
	private void decide_pcmd() {

		PrnCmd.setNon();   //　フラグを初期化する

		
		String prntCmd = (String)spinner03.getSelectedItem();

		if(prntCmd.equals("SunmiV1s  58mm : A")) {
			Bt.address = Bt.snmAadr;
		}
		if(prntCmd.equals("SM1-21    58mm : A")) {
			Bt.address = Bt.sm1Aadr;
		}
		if(prntCmd.equals("SM1-21    58mm : B")) {
			Bt.address = Bt.sm1Badr;
		}
		if(prntCmd.equals("SM1-21    58mm : C")) {
			Bt.address = Bt.sm1Cadr;
		}
		
		if(prntCmd.equals("MPU-L465  80mm : A")) {
			Bt.address = Bt.mpuAadr;
		}
		if(prntCmd.equals("BLM-80    80mm : A")) {
			Bt.address = Bt.blmAadr;
		}
		if(prntCmd.equals("SM-T300   80mm : A")) {
			Bt.address = Bt.smtAadr;
		}
		if(prntCmd.equals("SM-L200   58mm : A")) {
			Bt.address = Bt.smlAadr;
		}
		if(prntCmd.equals("SM-S210   58mm : A")) {
			Bt.address = Bt.smsAadr;
		}

		if(prntCmd.equals("MPU-L465  80mm : B")) {
			Bt.address = Bt.mpuBadr;
		}
		if(prntCmd.equals("BLM-80    80mm : B")) {
			Bt.address = Bt.blmBadr;
		}
		if(prntCmd.equals("SM-T300   80mm : B")) {
			Bt.address = Bt.smtBadr;
		}
		if(prntCmd.equals("SM-L200   58mm : B")) {
			Bt.address = Bt.smlBadr;
		}
		if(prntCmd.equals("SM-S210   58mm : B")) {
			Bt.address = Bt.smsBadr;
		}

		if(prntCmd.equals("MPU-L465  80mm : C")) {
			Bt.address = Bt.mpuCadr;
		}
		if(prntCmd.equals("BLM-80    80mm : C")) {
			Bt.address = Bt.blmCadr;
		}
		if(prntCmd.equals("SM-T300   80mm : C")) {
			Bt.address = Bt.smtCadr;
		}
		if(prntCmd.equals("SM-L200   58mm : C")) {
			Bt.address = Bt.smlCadr;
		}
		if(prntCmd.equals("SM-S210   58mm : C")) {
			Bt.address = Bt.smsCadr;
		}
		
		if(prntCmd.equals("Non       80mm : A")) {
			Bt.address = "";
		}

		// The first 14 characters hold only name and width, so the A, B and C entries of one model
		// share the same command setup.
		String pCmd =prntCmd.substring(0, 14);
			
		if(pCmd.equals("Non       80mm")) {
			ConfOpt.lpwidth = 80;
			PrnCmd.setNon();
			bp100 = false;
			template = false;
		}
		if(pCmd.equals("SM-L200   58mm")) {
			ConfOpt.lpwidth = 58;
			PrnCmd.setSML200();
			bp100 = false;
			template = false;
		}

		if(pCmd.equals("SM-S210   58mm")) {
			ConfOpt.lpwidth = 58;
			// The base command set is applied first, and the model's own call follows it.
			PrnCmd.setSMT300();  // 基本設定
			PrnCmd.setSMS210();
			bp100 = false;
			template = false;
		}

		if(pCmd.equals("SM-T300   80mm")) {
			ConfOpt.lpwidth = 80;
			PrnCmd.setSMT300();
			bp100 = false;
			template = false;
		}
		if(pCmd.equals("BLM-80    80mm")) {
			ConfOpt.lpwidth = 80;
			PrnCmd.setBLM80();
			bp100 = false;
			template = false;
		}
		if(pCmd.equals("SM1-21    58mm")) {
			ConfOpt.lpwidth = 58;
			PrnCmd.setBLM80();  // 基本設定
			PrnCmd.setSM1();
			bp100 = false;
			template = false;
		}
		if(pCmd.equals("SunmiV1s  58mm")) {
			PrnCmd.setBLM80();  // 基本設定
			ConfOpt.lpwidth = 58;
			PrnCmd.setSunmi();
			bp100 = false;
			template = false;
		}
		if(pCmd.equals("MPU-L465  80mm")) {
			ConfOpt.lpwidth = 80;
			PrnCmd.setMPU465();
			bp100 = false;
			template = false;
		}

		// The BLitem and Ksn setup runs again last, after the width and command set have been
		// chosen, as in onCreate.
		BLitem.set_bill_item();
		Ksn.set_keisen();
		
	}

	/**
	 * Static so any Activity can be passed; OK sets that activity's result to RESULT_OK without
	 * closing it, and the method returns as soon as the dialog is shown.
	 */
	static void showDialog(final Activity activ, String msg1) {
		AlertDialog.Builder ad = new AlertDialog.Builder(activ);
		ad.setMessage(msg1);
		ad.setPositiveButton("OK", new
					DialogInterface.OnClickListener() {
			@Override
	          public void onClick(DialogInterface dialog, int which) {
				  activ.setResult(RESULT_OK);
			}
		});
				ad.create();
				ad.show();
	    }

	/**
	 * Width wraps content and height is fixed at WH, so this must be called after onCreate
	 * computes WH.
	 */
	static void setLLParams(View iView) {
	  	  LinearLayout.LayoutParams lParams =
	    	new LinearLayout.LayoutParams(
			    LinearLayout.LayoutParams.WRAP_CONTENT, WH);
	        iView.setLayoutParams(lParams);
	}	

	/**
	 * The text is chosen from PrnCmd.result when the dialog is built. OK closes Bt.output and
	 * enables btn10 again, undoing what onClick did in partTime mode.
	 */
	private void showDialog4Prn(final Activity activ)
	{
		AlertDialog.Builder ad = new AlertDialog.Builder(activ);
		if(PrnCmd.result == false) {
			ad.setMessage("\n\n印刷エラー\n\n");
		} else {
			ad.setMessage(prnmsg);
		}	
		
		ad.setPositiveButton("OK", new
					DialogInterface.OnClickListener() {	
			@Override
	          public void onClick(DialogInterface dialog, int which) {
				  activ.setResult(RESULT_OK);
				  
				if(Bt.output != null) {
		    		try {
		    			Bt.output.close();
		    			Bt.output = null;
		    		} catch(IOException e) {
		    			Bt.output = null;
		    		}
		    	}
				Bt.output = null;
				btn10.setEnabled(true);
			}	
		});
	
		ad.create();
		ad.show();
	}

	/**
	 * Writes the same keys onCreate reads, using apply, which does not block. The font position
	 * falls back to 8 when nothing is selected and the value is -1.
	 */
	private void savePref() {
  		int int1,int2,int3,int4;
		int1 = spinner01.getFirstVisiblePosition();
		int2 = spinner02.getFirstVisiblePosition();
		int3 = spinner03.getFirstVisiblePosition();
		int4 = spinnerFontSize.getSelectedItemPosition();
		if(int4 < 0) {
			int4 = 8;
		}
		SharedPreferences data2 =
			getSharedPreferences("Aken", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = data2.edit();
		e.putInt("font_i",int4);
		e.putInt("tnt_i",int1);
		e.putInt("area_i",int2);
		e.putInt("prn_i",int3);
		e.putString("keisen",ConfOpt.keisen);
		e.putString("zen_han",ConfOpt.zen_han);
		e.putInt("com1",ConfOpt.com1);
		e.putInt("com2",ConfOpt.com2);
		e.putInt("name2by", ConfOpt.name2by);
		e.putInt("sum2by", ConfOpt.sum2by);
		e.putBoolean("partTime", ConfOpt.partTime);
		e.putBoolean("kihonJuryo", ConfOpt.kihonJuryo);
		e.putInt("prntKikan", ConfOpt.prntKikan);

		e.putString("mpuAadr", Bt.mpuAadr);
		e.putString("mpuBadr", Bt.mpuBadr);
		e.putString("mpuCadr", Bt.mpuCadr);

		e.putString("blmAadr", Bt.blmAadr);
		e.putString("blmBadr", Bt.blmBadr);
		e.putString("blmCadr", Bt.blmCadr);
		
		e.putString("sm1Aadr", Bt.sm1Aadr);
		e.putString("sm1Badr", Bt.sm1Badr);
		e.putString("sm1Cadr", Bt.sm1Cadr);

		e.putString("smtAadr", Bt.smtAadr);
		e.putString("smtBadr", Bt.smtBadr);
		e.putString("smtCadr", Bt.smtCadr);

		e.putString("smlAadr", Bt.smlAadr);
		e.putString("smlBadr", Bt.smlBadr);
		e.putString("smlCadr", Bt.smlCadr);

		e.putString("smsAadr", Bt.smsAadr);
		e.putString("smsBadr", Bt.smsBadr);
		e.putString("smsCadr", Bt.smsCadr);

		e.putString("snmAadr", Bt.snmAadr);

		e.apply();
	}	

	/**
	 * Runs the default back handling first, then saves and closes the output; onDestroy saves
	 * again if it runs later.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		savePref();
    	if(Bt.output != null) {
    		try {
    			Bt.output.close();
    			Bt.output = null;
    		} catch(IOException e) {
    			Bt.output = null;
    		}
    	}
	}

	/**
	 * Saves preferences and closes any open output before the activity is torn down.
	 */
	protected void onDestroy() {
		savePref();
    	if(Bt.output != null) {
    		try {
    			Bt.output.close();
    			Bt.output = null;
    		} catch(IOException e) {
    			Bt.output = null;
    		}
    	}
		super.onDestroy();
	}

    /**
     * Returning false hides the menu unless canonBP100 is true; item IDs 0 and 1 are handled in
     * onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu (Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	if(!canonBP100) {
    		return false;
    	}

    	menu.add(0, 0, 0, "接続");
    	menu.add(0, 1, 0, "切断");
    	return true;
    }

    /**
     * Connect selects the printer and opens the output; on success partTime is turned off so the
     * output stays open across prints. Disconnect restores partTime from the last saved
     * preferences, defaulting to true.
     */
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId()) {
            case 0:
            	decide_pcmd();
            	result = Bt.createOutput(this);
            	if(result) {
            		showDialog(this, "\n\n　　Connected  \n\n");
            		ConfOpt.partTime = false;
            	} else {
        			showDialog(this, "\n\n　　 接続 失敗!!　　\n\n");
            	}
   			    return true;
            case 1:
            	if(Bt.output != null) {
            		try {
            			Bt.output.close();
            			Bt.output = null;
            		} catch(IOException e) {
            			Bt.output = null;
            		}
        			showDialog(this, "\n\n　　切断しました　　\n\n");
        	    	SharedPreferences data1 =
        	    			getSharedPreferences("Aken", Context.MODE_PRIVATE);
        			ConfOpt.partTime = data1.getBoolean("partTime", true);
            	}
   			    return true;
        }
        return false;
    }


    /**
     * "ABC" marks both a missing row and a failed query. The new ID is the fifth dash group of a
     * random UUID, twelve hex digits; "123e4567-e89b-12d3-a456-426614174000" gives "426614174000".
     * The update changes only an existing row with id 0, its errors are ignored, and uuID is set
     * either way.
     */
    private static void getUUID() {  // 未設定なら UUID を生成して保存する
    	String uuId = "ABC";
    	try {
    		Cursor cRow = db.rawQuery(
                    "select uuid from guid where id=0", null);    
    		// カーソルを取り出す
     	    if ( cRow.getCount() != 0 ) {	
    		    cRow.moveToFirst();		// 最初の行へ移動
    		    uuId = cRow.getString(0);
    	    } else {
    	    	uuId = "ABC";
    	    }
    	    cRow.close();
    	} catch (Exception e) {
    	}
      	if (uuId.equals("ABC")){
   	      UUID uuid = UUID.randomUUID();
    	  uuId = uuid.toString().split("-")[4];
   		  try {			    		    
      	     String sql = String.format(
    	         "update guid set uuid='%s' where id=0", uuId);
             db.execSQL(sql);
	      } catch (Exception e2) {
      	  }
        }

    	uuID = uuId;
    }


}
