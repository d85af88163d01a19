/*
 * Builds a scrollable options screen in code, with a close button and a test-print button. The
 * options cover rule lines, line weight, digit width, comment printing, enlarged name and total,
 * connection mode, printing at a zero fee and printing the period. onCreate sets each control from
 * the static ConfOpt fields, and setDefault copies the controls back into ConfOpt and calls
 * Ksn.set_keisen; both buttons run it first. Test print sets up a dummy customer "0000" in
 * CstmList and a data file, then calls PrnCmd.print_bill. In connect-per-print mode the button
 * stays disabled until the result dialog is dismissed.
 */
package privotec.masutoyo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class OptPrnt extends Activity implements View.OnClickListener{
		
		Button prnB;
		Button clsB;
		RadioGroup ksnG; 
		RadioGroup bldG;
		RadioGroup zenG;
		CheckBox com1;
		CheckBox com2;
		CheckBox print_otherCb;
		CheckBox name2byCb;//顧客名を縦倍に
		CheckBox sum2byCb;//請求合計を縦倍に
		CheckBox prnDaysCb;//使用期間を印刷
		RadioGroup partTimeG;
		RadioButton aksn;
		RadioButton nksn;
		RadioButton fksn;
		RadioButton thik;
		RadioButton thin;
		RadioButton zen;
		RadioButton han;
		RadioButton fullTime;
		RadioButton partTime;
	

		/**
		 * These are defaults that onCreate overwrites from Aken; being static, they keep the last
		 * values across instances.
		 */
		static float fsize = 19.0f;//全体のフォントサイズ
		static float ksize = 17.0f;//コントロールのサイズ
		static int WH =50;
		
		
		public void onCreate(Bundle savedInstanceState) {
			
		    super.onCreate(savedInstanceState);
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
		    fsize = Aken.fsize;
		    ksize = Aken.ksize;
		    // The row height is 10.4% of Aken.wWidth, truncated: a width of 480 gives 49.92, so
		    // 49.
		    WH = (int) (Aken.wWidth * 0.104);
		    
		    // lltopvh holds the fixed button row above a ScrollView, so only llv inside the
		    // ScrollView scrolls.
		    LinearLayout lltopvh = new LinearLayout(this);
			lltopvh.setOrientation(LinearLayout.VERTICAL);//縦配列
			LinearLayout llv = new LinearLayout(this);
			llv.setOrientation(LinearLayout.VERTICAL);//縦配列
			
			ScrollView scv = new ScrollView(this);
			
			//ボタン類
			LinearLayout llseibi = new LinearLayout(this);
			llseibi.setOrientation(LinearLayout.HORIZONTAL);//横配列
			
			clsB = new Button(this);
			prnB = new Button(this);
			
			llseibi.addView(clsB);
			llseibi.addView(prnB);
			
			lltopvh.addView(llseibi);
			lltopvh.addView(scv);
			
			scv.addView(llv);
			setContentView(lltopvh);
			
			//設定項目群の生成
			aksn = new RadioButton(this);	
			nksn = new RadioButton(this);
			fksn = new RadioButton(this);
			thik = new RadioButton(this);
			thin = new RadioButton(this);
			zen = new RadioButton(this);
			han = new RadioButton(this);
			fullTime= new RadioButton(this);
			partTime = new RadioButton(this);
			com1 =new CheckBox(this);
			com2 =new CheckBox(this);
			print_otherCb = new CheckBox(this);
			name2byCb = new CheckBox(this);
			sum2byCb = new CheckBox(this);
			prnDaysCb = new CheckBox(this);
			
			TextView srt1 = new TextView(this);
			TextView srt2 = new TextView(this);
			TextView srt3 = new TextView(this);
			TextView srt4 = new TextView(this);
			TextView srt5 = new TextView(this);
			TextView srt6 = new TextView(this);
			TextView srt7 = new TextView(this);
			TextView srt8 = new TextView(this);
			
			prnB.setText("テスト印字");
			clsB.setText("　閉じる　");
			aksn.setText("罫線あり");
			nksn.setText("罫線なし");
			fksn.setText("外枠のみ");
			thik.setText("太い罫線　　");
			thin.setText("細い罫線");
			zen.setText("全角の数字　");
			han.setText("半角の数字");
			fullTime.setText("常時接続する(試験的)");
			partTime.setText("印刷毎に接続 切断する(推奨)");
			com1.setText("共通のコメントを印字する");
			com2.setText("個別のコメントを印字する");
			print_otherCb.setText("下水料０円のとき印字する");
			name2byCb.setText("顧客名を縦倍角にする");
			sum2byCb.setText("請求領収の合計を縦倍角にする");
			prnDaysCb.setText("使用期間を印刷する");
			
			srt1.setText("");
			srt2.setText("");
			srt3.setText("");
			srt4.setText("");
			srt5.setText("");
			srt6.setText("");
			
			prnB.setTextSize(ksize);
			clsB.setTextSize(ksize);
			aksn.setTextSize(ksize);
			nksn.setTextSize(ksize);
			fksn.setTextSize(ksize);
			thik.setTextSize(ksize);
			thin.setTextSize(ksize);
			zen.setTextSize(ksize);
			han.setTextSize(ksize);
			fullTime.setTextSize(ksize);
			partTime.setTextSize(ksize);
			com1.setTextSize(ksize);
			com2.setTextSize(ksize);
			print_otherCb.setTextSize(ksize);
			name2byCb.setTextSize(ksize);
			sum2byCb.setTextSize(ksize);
			prnDaysCb.setTextSize(ksize);
			
			 //リスナー
			 prnB.setOnClickListener(this);
			 clsB.setOnClickListener(this);
			 
			 //idの割り当て
			 aksn.setId(R.id.aksnId);
			 nksn.setId(R.id.nksnId);
			 fksn.setId(R.id.fksnId);
			 thik.setId(R.id.thikId);
			 thin.setId(R.id.thinId);
			 zen.setId(R.id.zenId);
			 han.setId(R.id.hanId);
			 partTime.setId(R.id.partId);
			 fullTime.setId(R.id.fullId);
			 
			 //グループ化
				ksnG =  new RadioGroup(this);
				bldG =  new RadioGroup(this);
				zenG = new RadioGroup(this);
				partTimeG  = new RadioGroup(this);
		    bldG.setOrientation(LinearLayout.HORIZONTAL);//横配列
		    zenG.setOrientation(LinearLayout.HORIZONTAL);//横配列
		    
		    //各グループに

		    ksnG.addView(aksn);
		    ksnG.addView(nksn);
		    ksnG.addView(fksn);
		    
		    bldG.addView(thik);
		    bldG.addView(thin);
		    
		    zenG.addView(zen);
		    zenG.addView(han);
		   	
		   	partTimeG.addView(partTime);
			partTimeG.addView(fullTime);
		    
		    // Buttons and groups wrap their content both ways, while setLLParams2 fixes each
		    // option row's height to WH.
		    setLLParams(prnB);
		    setLLParams(clsB);
		    setLLParams(ksnG);
		    setLLParams(bldG);
		    setLLParams(zenG);
		    setLLParams(partTimeG);
		    
		    setLLParams2(aksn, WH);
			setLLParams2(nksn, WH);
			setLLParams2(fksn, WH);
			
			setLLParams2(thik, WH);
			setLLParams2(thin, WH);
			setLLParams2(zen, WH);
			setLLParams2(han, WH);
			
			setLLParams2(com1, WH);
			setLLParams2(com2, WH);
			setLLParams2(name2byCb, WH);
			setLLParams2(sum2byCb, WH);
			setLLParams2(prnDaysCb, WH);
			setLLParams2(partTime, WH);
			setLLParams2(fullTime, WH);
			setLLParams2(print_otherCb, WH);
			
		    // The empty TextViews placed between the groups serve as blank spacer rows.
		    llv.addView(ksnG);
		    llv.addView(srt2);
		    llv.addView(bldG);
		    llv.addView(srt3);
		    llv.addView(zenG);
		    llv.addView(srt4);
		    llv.addView(com1);
		    llv.addView(com2);
		    llv.addView(srt5);
		    llv.addView(name2byCb);
		    llv.addView(srt6);
		    llv.addView(sum2byCb);
		    llv.addView(srt7);
		    llv.addView(partTimeG);
		    llv.addView(srt8);
		    llv.addView(print_otherCb);
		    llv.addView(prnDaysCb);
		    
		    //初期値をセット
		    if(ConfOpt.keisen.equals("keisen")){
		    	ksnG.check(R.id.aksnId);
		    }else if(ConfOpt.keisen.equals("non")){
		    	ksnG.check(R.id.nksnId);
		    }else{
		    	ksnG.check(R.id.fksnId);
		    }
		    
		    if(ConfOpt.thin.equals("thick")){
		    	bldG.check(R.id.thikId);
		    }else{
		    	bldG.check(R.id.thinId);
		    }
	    
		    if(ConfOpt.zen_han.equals("zen")){
		    	zenG.check(R.id.zenId);
		    }else{
		    	zenG.check(R.id.hanId);
		    }
		    
		    // These are integer flags: only 1 checks a box, and any other value leaves it
		    // unchecked.
		    if(ConfOpt.com1 == 1){
		    	com1.setChecked(true);
		    }
		    if(ConfOpt.com2 == 1){
		    	com2.setChecked(true);
		    }
		    if(ConfOpt.name2by == 1){
		    	name2byCb.setChecked(true);
		    }
		    if(ConfOpt.sum2by == 1){
		    	sum2byCb.setChecked(true);
		    }
		    if(ConfOpt.partTime){
		    	partTimeG.check(R.id.partId);
		    }else{
		    	partTimeG.check(R.id.fullId);
		    }
		    print_otherCb.setChecked(ConfOpt.print_other == 1);
		    if(ConfOpt.prntKikan == 1){
		    	prnDaysCb.setChecked(true);
		    }
		    
		}

		//リスナーの設定
	public void onClick(View v){
		
		// Both branches copy the current choices into ConfOpt before acting, so closing keeps the
		// edits.
		if( v == clsB){
			setDefault();
		    finish();
		}
		
		// Test print first copies the choices into ConfOpt, so print_bill runs with what is on
		// screen.
		if( v == prnB){
				setDefault();
				//顧客をダミーとする
				String dmy="0000";

				
				// The dummy customer's data file is written only when it is absent, so an existing
				// "0000" file is printed as it is. A write failure is only printed to the console.
				File f = new File(Aken.sd +"zlpg2/data/"+dmy);
				if(!f.exists()){
					try{
						   PrintWriter pw = new PrintWriter(new BufferedWriter(
									   new FileWriter(Aken.sd +"zlpg2/data/"+dmy)));
						   pw.println("2014.09.18,29.0,9.0,,1070,,,,,,,0.0,,980,08/20,29,20.0,,0,,0,3820,,,,0,,,0.0,0.0,0.0,0.0,,,0,,0,0,0,0,0,0,0,1770");
						   pw.close();
						}catch(Exception e){
							System.out.println("optprn.java 1 :"+e);	
						}
					
				}
				// Fills every CstmList map under the dummy key with fixed values, including a
				// placeholder name and meter number, overwriting any entries already there.
				CstmList.mapKoza.put(dmy,"0");
				CstmList.mapRank.put(dmy,"0");
				CstmList.mapGRank.put(dmy,"0");
				CstmList.mapNoZan.put(dmy,"0");
				CstmList.mapName.put(dmy,"山田太郎");
				CstmList.mapMeterNo.put(dmy,"M0123-456");
				
				 // The comment flags reach print_bill as arguments, 1 for checked and 0 otherwise,
				 // rather than through ConfOpt.
				 int pCom1=0;
				 int pCom2=0;
		    if(com1.isChecked()){pCom1=1;}
		    if(com2.isChecked()){pCom2=1;}
		    if(name2byCb.isChecked()){ConfOpt.name2by=1;}else{ConfOpt.name2by=0;}
		    if(sum2byCb.isChecked()){ConfOpt.sum2by=1;}else{ConfOpt.sum2by=0;}
		    // In connect-per-print mode the button is disabled here and re-enabled only by the
		    // dialog's OK handler, which blocks a second print until the first is acknowledged. In
		    // full-time mode no dialog appears and the button stays enabled.
		    if(ConfOpt.partTime){ prnB.setEnabled(false); }//Printing Clicked
		    
			PrnCmd.print_bill(OptPrnt.this,dmy,0,0,pCom1,pCom2);

			if(ConfOpt.partTime){ showDialog4Prn(this);}
			
		}
		
	}
	
	/**
	 * Writes each control's state into ConfOpt: the radio groups become the strings that onCreate
	 * reads, the checkboxes become 1 or 0, and the connection group becomes a boolean.
	 * Ksn.set_keisen runs last, after keisen and thin are set.
	 */
	void setDefault(){
		    if(ksnG.getCheckedRadioButtonId() == R.id. aksnId){ConfOpt.keisen ="keisen";
		    }else if(ksnG.getCheckedRadioButtonId() == R.id. nksnId){ConfOpt.keisen ="non";
		    }else{ConfOpt.keisen ="frame";}

		    if(bldG.getCheckedRadioButtonId() == R.id. thikId){
		    	ConfOpt.thin ="thick";
		    }else{ConfOpt.thin ="thin";}
    
		    if(zenG.getCheckedRadioButtonId() == R.id. zenId){
		    	ConfOpt.zen_han ="zen";
		    }else{ConfOpt.zen_han ="han";}

		    if(com1.isChecked()){ConfOpt.com1=1;}else{ConfOpt.com1=0;}
		    if(com2.isChecked()){ConfOpt.com2=1;}else{ConfOpt.com2=0;}
		    if(name2byCb.isChecked()){ConfOpt.name2by=1;}else{ConfOpt.name2by=0;}
		    if(sum2byCb.isChecked()){ConfOpt.sum2by=1;}else{ConfOpt.sum2by=0;}
		    if(partTimeG.getCheckedRadioButtonId() == R.id. partId){
		    	ConfOpt.partTime =true;
		    }else{ConfOpt.partTime =false;}
		    if(print_otherCb.isChecked()){ConfOpt.print_other =1;}else{ConfOpt.print_other =0;}
		    if(prnDaysCb.isChecked()){ConfOpt.prntKikan=1;}else{ConfOpt.prntKikan =0;}
		    
		    Ksn.set_keisen();
	}
	void setLLParams(View child){
		child.setLayoutParams(new  LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		
	}
	void setLLParams2(View child,int he){
		child.setLayoutParams(new  LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,he));
		
	}
	/**
	 * Runs right after print_bill returns, so the message reflects PrnCmd.result from that call:
	 * an error text when it is false, otherwise Aken.prnmsg.
	 */
	void showDialog4Prn(final Activity activity) { 
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	if(!PrnCmd.result){
		builder.setMessage("\n\n印刷エラー\n\n");
		
	}else{
		builder.setMessage(Aken.prnmsg);
	}
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK sets RESULT_OK and closes Bt.output if it is present, clearing it even when
				// close throws. It then re-enables the test-print button.
				activity.setResult(RESULT_OK);
				if(Bt.output != null){
					try{
					Bt.output.close();
					Bt.output =null;
					}catch(IOException ie){
						Bt.output =null;
					}
					
				}
				Bt.output=null;
				prnB.setEnabled(true);
				
			}
		}); 
		builder.create();
		builder.show();
	}

}
