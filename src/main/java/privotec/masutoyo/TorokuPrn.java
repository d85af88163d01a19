/*
 * Shows a scrollable list of labelled rows whose right-hand buttons display addresses held in
 * fields of Bt, and lets the user change any of them by picking an entry in DeviceList. onCreate
 * builds the rows and loads the button texts from Bt. A tap on an address button starts DeviceList
 * for a result under a request code tied to that row, and onActivityResult writes the returned
 * address into that row's button. The button texts are the working copy: this class writes Bt only
 * in the close-button branch, so leaving the screen any other way keeps Bt unchanged.
 */
package privotec.masutoyo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Implements View.OnClickListener itself, so one onClick serves the close button and all nineteen
 * address buttons, telling them apart by reference comparison against the fields below.
 */
public class TorokuPrn extends Activity implements  View.OnClickListener
{
    /**
     * Row height in pixels. This 70 and the widths below are only initial values, since onCreate
     * recomputes all three from Aken.wWidth before any view is sized.
     */
    int BH=70; //buttonH
    /**
     * BW is the width of the address buttons and LW the width of the labels and the close button;
     * onCreate sets LW to the screen width minus BW, so a label plus its button span exactly
     * Aken.wWidth.
     */
    int BW=300,LW=180;
    /**
     * Close button placed above the scroll area, so it stays visible however far the list is
     * scrolled; its click saves every address and ends the activity.
     */
    Button clsB;
    /**
     * Address buttons, three per label group (A, B, C) plus the single snmAB. They are fields so
     * onClick can compare the clicked view and onActivityResult can rewrite a button's text.
     */
    Button blmAB, blmBB, blmCB, mpuAB, mpuBB, mpuCB;
    Button sm1AB, sm1BB, sm1CB;
    Button smlAB, smlBB, smlCB, smtAB, smtBB,smtCB,smsAB,smsBB,smsCB;
    Button snmAB;
    /**
     * Text sizes for the address buttons (fsize) and for labels and the close button (ksize); both
     * are replaced by Aken's values in onCreate.
     */
    float fsize=20.0f;
    float ksize=18.0f;  // kotei size
    /**
     * Request codes passed to startActivityForResult, one per address button, and matched again in
     * onActivityResult to pick the button that receives the result. They are compile-time
     * constants used as case labels, so giving two of them the same value makes the switch fail to
     * compile.
     */
    private final int RQ_BLM_A =1;
    private final int RQ_BLM_B =2;
    private final int RQ_BLM_C =3;
    private final int RQ_MPU_A =4;
    private final int RQ_MPU_B =5;
    private final int RQ_MPU_C =6;
    private final int RQ_SMT_A =7;
    private final int RQ_SMT_B =8;
    private final int RQ_SMT_C =9;
    private final int RQ_SML_A =10;
    private final int RQ_SML_B =11;
    private final int RQ_SML_C =12;
    private final int RQ_SMS_A =13;
    private final int RQ_SMS_B =14;
    private final int RQ_SMS_C =15;
    private final int RQ_SM1_A =16;
    private final int RQ_SM1_B =17;
    private final int RQ_SM1_C =18;
    /**
     * The single-row group uses 31, outside the 1 to 18 range used by the three-row groups.
     */
    private final int RQ_SNM_A =31;


    // ***************  onCreate  ****************************
    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below; the platform rejects window features requested
        // after content has been set.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        fsize = Aken.fsize;
        ksize = Aken.ksize;
        // Sizes scale with screen width. For Aken.wWidth = 640: BH = (int) 92.8 = 92, BW = 400, LW
        // = 240.
        BH=(int) (Aken.wWidth*0.145);
        BW=(int) (Aken.wWidth*0.625);
        LW=Aken.wWidth-BW;
        // Wider screens get a slightly smaller ratio. For wWidth = 720, BH would be (int) 104.4 =
        // 104, but this line makes it (int) 99.36 = 99, while BW = 450 and LW = 270.
        if(Aken.wWidth>640) BH=(int) (Aken.wWidth*0.138);  //ｘサイズ
        //******************************************

        LinearLayout VL=new LinearLayout(this);
        VL.setOrientation(LinearLayout.VERTICAL);
        LinearLayout scL2=new LinearLayout(this);
        scL2.setOrientation(LinearLayout.VERTICAL);

        // A ScrollView may hold only one direct child, so all rows go into scL2 and scL2 alone is
        // added to sc.
        ScrollView sc=new ScrollView(this);

        // clsB is created and assigned inside the addView call; being first in VL puts it above
        // the scroll area.
        VL.addView(clsB=new Button(this));
        VL.addView(sc);
        sc.addView(scL2);
        // Views are still added to scL2 after this call; they show up because scL2 is already part
        // of the tree set as content.
        setContentView(VL);

        blmAB = new Button(this);           blmBB = new Button(this);   blmCB = new Button(this);
        sm1AB = new Button(this);           sm1BB = new Button(this);   sm1CB = new Button(this);
        mpuAB = new Button(this);           mpuBB = new Button(this);   mpuCB = new Button(this);
        smlAB = new Button(this);           smlBB = new Button(this);   smlCB = new Button(this);
        smtAB = new Button(this);           smtBB = new Button(this);   smtCB = new Button(this);
        smsAB = new Button(this);           smsBB = new Button(this);   smsCB = new Button(this);
        snmAB = new Button(this);

        // Labels are locals because nothing reads them after layout, unlike the buttons.
        TextView   blmAT = new TextView(this);  TextView blmBT = new TextView(this);   TextView blmCT = new TextView(this);
        TextView   sm1AT = new TextView(this);  TextView sm1BT = new TextView(this);   TextView sm1CT = new TextView(this);
        TextView   mpuAT = new TextView(this);  TextView mpuBT = new TextView(this);   TextView mpuCT = new TextView(this);
        TextView   smlAT = new TextView(this);  TextView smlBT = new TextView(this);   TextView smlCT = new TextView(this);
        TextView   smtAT = new TextView(this);  TextView smtBT = new TextView(this);   TextView smtCT = new TextView(this);
        TextView   smsAT = new TextView(this);  TextView smsBT = new TextView(this);   TextView smsCT = new TextView(this);
        TextView   snmAT = new TextView(this);  TextView space = new TextView(this);


        clsB.setText("閉じる");
        blmAT.setText(" BLM-80    A");
        blmBT.setText(" BLM-80    B");
        blmCT.setText(" BLM-80    C");
        sm1AT.setText(" SM1-21    A");
        sm1BT.setText(" SM1-21    B");
        sm1CT.setText(" SM1-21    C");
        mpuAT.setText(" MPU-L465  A");
        mpuBT.setText(" MPU-L465  B");
        mpuCT.setText(" MPU-L465  C");
        smtAT.setText(" SM-T300   A");
        smtBT.setText(" SM-T300   B");
        smtCT.setText(" SM-T300   C");
        smlAT.setText(" SM-L200   A");
        smlBT.setText(" SM-L200   B");
        smlCT.setText(" SM-L200   C");
        smsAT.setText(" SM-S210   A");
        smsBT.setText(" SM-S210   B");
        smsCT.setText(" SM-S210   C");
        snmAT.setText(" SunmiV1s  A");
        // A single full-width space is the filler label's text, so the list ends with an otherwise
        // blank line of height BH below the last address row.
        space.setText("　");

        // The close button uses the label size ksize, not the button size fsize.
        clsB.setTextSize(ksize);
        blmAB.setTextSize( fsize);  blmBB.setTextSize( fsize);  blmCB.setTextSize( fsize);
        sm1AB.setTextSize( fsize);  sm1BB.setTextSize( fsize);  sm1CB.setTextSize( fsize);
        mpuAB.setTextSize( fsize);  mpuBB.setTextSize( fsize);  mpuCB.setTextSize( fsize);
        smlAB.setTextSize( fsize);  smlBB.setTextSize( fsize);  smlCB.setTextSize( fsize);
        smtAB.setTextSize( fsize);  smtBB.setTextSize( fsize);  smtCB.setTextSize( fsize);
        smsAB.setTextSize( fsize);  smsBB.setTextSize( fsize);  smsCB.setTextSize( fsize);
        snmAB.setTextSize( fsize);

        blmAT.setTextSize(ksize);  blmBT.setTextSize(ksize);  blmCT.setTextSize(ksize);
        sm1AT.setTextSize(ksize);  sm1BT.setTextSize(ksize);  sm1CT.setTextSize(ksize);
        mpuAT.setTextSize(ksize);  mpuBT.setTextSize(ksize);  mpuCT.setTextSize(ksize);
        smlAT.setTextSize(ksize);  smlBT.setTextSize(ksize);  smlCT.setTextSize(ksize);
        smtAT.setTextSize(ksize);  smtBT.setTextSize(ksize);  smtCT.setTextSize(ksize);
        smsAT.setTextSize(ksize);  smsBT.setTextSize(ksize);  smsCT.setTextSize(ksize);
        snmAT.setTextSize(ksize); space.setTextSize(ksize);

      // The close button takes the label width LW, not BW, so it covers only the left part of the
      // top line.
      setLLParamsLW(clsB);
      // Every address button gets BW by BH, so all rows share the same height.
      setLLParamsBW( blmAB); setLLParamsBW( blmBB); setLLParamsBW( blmCB);
      setLLParamsBW( sm1AB); setLLParamsBW( sm1BB); setLLParamsBW( sm1CB);
      setLLParamsBW( mpuAB); setLLParamsBW( mpuBB); setLLParamsBW( mpuCB);
      setLLParamsBW( smlAB); setLLParamsBW( smlBB); setLLParamsBW( smlCB);
      setLLParamsBW( smtAB); setLLParamsBW( smtBB); setLLParamsBW( smtCB);
      setLLParamsBW( smsAB); setLLParamsBW( smsBB); setLLParamsBW( smsCB);
      setLLParamsBW( snmAB);

      setLLParamsLW(blmAT); setLLParamsLW(blmBT); setLLParamsLW(blmCT);
      setLLParamsLW(sm1AT); setLLParamsLW(sm1BT); setLLParamsLW(sm1CT);
      setLLParamsLW(mpuAT); setLLParamsLW(mpuBT); setLLParamsLW(mpuCT);
      setLLParamsLW(smlAT); setLLParamsLW(smlBT); setLLParamsLW(smlCT);
      setLLParamsLW(smsAT); setLLParamsLW(smsBT); setLLParamsLW(smsCT);
      setLLParamsLW(smtAT); setLLParamsLW(smtBT); setLLParamsLW(smtCT);
      // The filler label gets LW by BH; its row holds no button.
      setLLParamsLW(snmAT);setLLParamsLW(space);

      // one horizontal row per printer: label on the left, address button on the right
      LinearLayout llBlmA = new LinearLayout(this);LinearLayout llBlmB = new LinearLayout(this);LinearLayout llBlmC = new LinearLayout(this);
      LinearLayout llMpuA = new LinearLayout(this);LinearLayout llMpuB = new LinearLayout(this);LinearLayout llMpuC = new LinearLayout(this);
      LinearLayout llSmtA = new LinearLayout(this);LinearLayout llSmtB = new LinearLayout(this);LinearLayout llSmtC = new LinearLayout(this);
      LinearLayout llSmlA = new LinearLayout(this);LinearLayout llSmlB = new LinearLayout(this);LinearLayout llSmlC = new LinearLayout(this);
      LinearLayout llSmsA = new LinearLayout(this);LinearLayout llSmsB = new LinearLayout(this);LinearLayout llSmsC = new LinearLayout(this);
      LinearLayout llSm1A = new LinearLayout(this);LinearLayout llSm1B = new LinearLayout(this);LinearLayout llSm1C = new LinearLayout(this);
      LinearLayout llSNM = new LinearLayout(this);LinearLayout llSpace = new LinearLayout(this);
      llBlmA.setOrientation(LinearLayout.HORIZONTAL);
      llBlmB.setOrientation(LinearLayout.HORIZONTAL);
      llBlmC.setOrientation(LinearLayout.HORIZONTAL);
      llMpuA.setOrientation(LinearLayout.HORIZONTAL);
      llMpuB.setOrientation(LinearLayout.HORIZONTAL);
      llMpuC.setOrientation(LinearLayout.HORIZONTAL);
      llSmtA.setOrientation(LinearLayout.HORIZONTAL);
      llSmtB.setOrientation(LinearLayout.HORIZONTAL);
      llSmtC.setOrientation(LinearLayout.HORIZONTAL);
      llSpace.setOrientation(LinearLayout.HORIZONTAL);
      llSmlA.setOrientation(LinearLayout.HORIZONTAL);
      llSmlB.setOrientation(LinearLayout.HORIZONTAL);
      llSmlC.setOrientation(LinearLayout.HORIZONTAL);
      llSmsA.setOrientation(LinearLayout.HORIZONTAL);
      llSmsB.setOrientation(LinearLayout.HORIZONTAL);
      llSmsC.setOrientation(LinearLayout.HORIZONTAL);
      llSm1A.setOrientation(LinearLayout.HORIZONTAL);
      llSm1B.setOrientation(LinearLayout.HORIZONTAL);
      llSm1C.setOrientation(LinearLayout.HORIZONTAL);
      llSNM.setOrientation(LinearLayout.HORIZONTAL);
      // Label first, button second, so the label sits at the left and the address button at the
      // right of each row.
      llBlmA.addView(blmAT);        llBlmA.addView(blmAB);
      llBlmB.addView(blmBT);        llBlmB.addView(blmBB);
      llBlmC.addView(blmCT);        llBlmC.addView(blmCB);

      llMpuA.addView( mpuAT);        llMpuA.addView( mpuAB);
      llMpuB.addView( mpuBT);        llMpuB.addView( mpuBB);
      llMpuC.addView( mpuCT);        llMpuC.addView( mpuCB);

      llSmtA.addView(smtAT);        llSmtA.addView(smtAB);
      llSmtB.addView(smtBT);        llSmtB.addView(smtBB);
      llSmtC.addView(smtCT);        llSmtC.addView(smtCB);

      llSmlA.addView(smlAT);        llSmlA.addView(smlAB);
      llSmlB.addView(smlBT);        llSmlB.addView(smlBB);
      llSmlC.addView(smlCT);        llSmlC.addView(smlCB);

      llSmsA.addView(smsAT);        llSmsA.addView(smsAB);
      llSmsB.addView(smsBT);        llSmsB.addView(smsBB);
      llSmsC.addView(smsCT);        llSmsC.addView(smsCB);

      llSm1A.addView(sm1AT);        llSm1A.addView(sm1AB);
      llSm1B.addView(sm1BT);        llSm1B.addView(sm1BB);
      llSm1C.addView(sm1CT);        llSm1C.addView(sm1CB);

      llSNM.addView(snmAT);        llSNM.addView(snmAB);
      llSpace.addView(space);

      // This order alone sets the top-to-bottom order of rows on screen, whatever order the labels
      // and buttons were created in.
      scL2.addView(llBlmA);   scL2.addView(llBlmB);   scL2.addView(llBlmC);
      scL2.addView(llMpuA);   scL2.addView(llMpuB);   scL2.addView(llMpuC);
      scL2.addView(llSmtA);   scL2.addView(llSmtB);   scL2.addView(llSmtC);
      scL2.addView(llSmlA);   scL2.addView(llSmlB);   scL2.addView(llSmlC);
      scL2.addView(llSmsA);   scL2.addView(llSmsB);   scL2.addView(llSmsC);
      scL2.addView(llSm1A);   scL2.addView(llSm1B);   scL2.addView(llSm1C);
      // The filler row goes last.
      scL2.addView(llSNM);scL2.addView(llSpace);

      // Every listener is this activity; onClick dispatches on which button fired.
      clsB.setOnClickListener(this);
      blmAB.setOnClickListener(this);blmBB.setOnClickListener(this);blmCB.setOnClickListener(this);
      sm1AB.setOnClickListener(this);sm1BB.setOnClickListener(this);sm1CB.setOnClickListener(this);
      mpuAB.setOnClickListener(this);mpuBB.setOnClickListener(this);mpuCB.setOnClickListener(this);
      smtAB.setOnClickListener(this);smtBB.setOnClickListener(this);smtCB.setOnClickListener(this);
      smlAB.setOnClickListener(this);smlBB.setOnClickListener(this);smlCB.setOnClickListener(this);
      smsAB.setOnClickListener(this);smsBB.setOnClickListener(this);smsCB.setOnClickListener(this);
      snmAB.setOnClickListener(this);

      // Buttons start out showing the stored addresses; from here until close, their text is the
      // only copy this screen edits.
      blmAB.setText(Bt.blmAadr);
      blmBB.setText(Bt.blmBadr);
      blmCB.setText(Bt.blmCadr);
      sm1AB.setText(Bt.sm1Aadr);
      sm1BB.setText(Bt.sm1Badr);
      sm1CB.setText(Bt.sm1Cadr);
      mpuAB.setText(Bt.mpuAadr);
      mpuBB.setText(Bt.mpuBadr);
      mpuCB.setText(Bt.mpuCadr);
      smlAB.setText(Bt.smlAadr);
      smlBB.setText(Bt.smlBadr);
      smlCB.setText(Bt.smlCadr);
      smtAB.setText(Bt.smtAadr);
      smtBB.setText(Bt.smtBadr);
      smtCB.setText(Bt.smtCadr);
      smsAB.setText(Bt.smsAadr);
      smsBB.setText(Bt.smsBadr);
      smsCB.setText(Bt.smsCadr);
      snmAB.setText(Bt.snmAadr);
    }
    //******  ボタンClick ********************************************
    public void onClick(View v)
    {
      // Each branch below compares the view by reference. They are plain ifs, not else-ifs, but at
      // most one can match since each button is a distinct object.
      Intent resultIntent;
      if(v == clsB)
      {
        // Removes every ASCII space from the shown text before storing, so "AA BB" is stored as
        // "AABB"; replaceAll treats its argument as a regex, and a lone space matches only itself.
        Bt.blmAadr=blmAB.getText().toString().replaceAll(" ","");
        Bt.blmBadr=blmBB.getText().toString().replaceAll(" ","");
        Bt.blmCadr=blmCB.getText().toString().replaceAll(" ","");
        Bt.sm1Aadr=sm1AB.getText().toString().replaceAll(" ","");
        Bt.sm1Badr=sm1BB.getText().toString().replaceAll(" ","");
        Bt.sm1Cadr=sm1CB.getText().toString().replaceAll(" ","");
        Bt.mpuAadr=mpuAB.getText().toString().replaceAll(" ","");
        Bt.mpuBadr=mpuBB.getText().toString().replaceAll(" ","");
        Bt.mpuCadr=mpuCB.getText().toString().replaceAll(" ","");
        Bt.smlAadr=smlAB.getText().toString().replaceAll(" ","");
        Bt.smlBadr=smlBB.getText().toString().replaceAll(" ","");
        Bt.smlCadr=smlCB.getText().toString().replaceAll(" ","");
        Bt.smtAadr=smtAB.getText().toString().replaceAll(" ","");
        Bt.smtBadr=smtBB.getText().toString().replaceAll(" ","");
        Bt.smtCadr=smtCB.getText().toString().replaceAll(" ","");
        Bt.smsAadr=smsAB.getText().toString().replaceAll(" ","");
        Bt.smsBadr=smsBB.getText().toString().replaceAll(" ","");
        Bt.smsCadr=smsCB.getText().toString().replaceAll(" ","");
        Bt.snmAadr=snmAB.getText().toString().replaceAll(" ","");
        // Ends the activity after all nineteen fields are written; the remaining comparisons below
        // then match nothing.
        finish();
      }

      if(v == sm1AB){
        // When Aken.test is true the click returns before starting DeviceList, so the address
        // stays as it is; each of the eighteen three-row buttons has this check.
        if(Aken.test) return;
        // Every address button opens the same DeviceList screen; only the request code differs,
        // and that code alone decides which button gets the result.
        resultIntent = new Intent(this, DeviceList.class);
        startActivityForResult(resultIntent, RQ_SM1_A);
      }
      if(v == sm1BB){
        if(Aken.test) return;
        resultIntent = new Intent(this, DeviceList.class);
        startActivityForResult(resultIntent, RQ_SM1_B);
      }
      if(v == sm1CB){
        if(Aken.test) return;
        resultIntent = new Intent(this, DeviceList.class);
        startActivityForResult(resultIntent, RQ_SM1_C);
      }
      //*********** BLM ********************************
      if(v == blmAB){
        if(Aken.test) return;
        resultIntent = new Intent(this, DeviceList.class);
        startActivityForResult(resultIntent, RQ_BLM_A);
      }
      if(v == blmBB){
        if(Aken.test) return;
        resultIntent = new Intent(this, DeviceList.class);
        startActivityForResult(resultIntent, RQ_BLM_B);
      }
      if(v == blmCB){
        if(Aken.test) return;
        resultIntent = new Intent(this, DeviceList.class);
        startActivityForResult(resultIntent, RQ_BLM_C);
      }
      //************* mpu
      if(v == mpuAB){
        if(Aken.test) return;
        resultIntent = new Intent(this, DeviceList.class);
        startActivityForResult(resultIntent, RQ_MPU_A);
      }
      if(v == mpuBB){
        if(Aken.test) return;
        resultIntent = new Intent(this, DeviceList.class);
        startActivityForResult(resultIntent, RQ_MPU_B);
      }
      if(v == mpuCB){
        if(Aken.test) return;
        resultIntent = new Intent(this, DeviceList.class);
        startActivityForResult(resultIntent, RQ_MPU_C);
      }
      //************  SML
      if(v == smlAB){
        if(Aken.test) return;
        resultIntent = new Intent(this, DeviceList.class);
        startActivityForResult(resultIntent, RQ_SML_A);
      }
      if(v == smlBB){
        if(Aken.test) return;
        resultIntent = new Intent(this, DeviceList.class);
        startActivityForResult(resultIntent, RQ_SML_B);
      }
      if(v == smlCB){
        if(Aken.test) return;
        resultIntent = new Intent(this, DeviceList.class);
        startActivityForResult(resultIntent, RQ_SML_C);
      }
      //************   SMT
      if(v == smtAB){
        if(Aken.test) return;
        resultIntent = new Intent(this, DeviceList.class);
        startActivityForResult(resultIntent, RQ_SMT_A);
      }
      if(v == smtBB){
        if(Aken.test) return;
        resultIntent = new Intent(this, DeviceList.class);
        startActivityForResult(resultIntent, RQ_SMT_B);
      }
      if(v == smtCB){
        if(Aken.test) return;
        resultIntent = new Intent(this, DeviceList.class);
        startActivityForResult(resultIntent, RQ_SMT_C);
      }
      //*****************
      if(v == smsAB){
        if(Aken.test) return;
        resultIntent = new Intent(this, DeviceList.class);
        startActivityForResult(resultIntent, RQ_SMS_A);
      }
      if(v == smsBB){
        if(Aken.test) return;
        resultIntent = new Intent(this, DeviceList.class);
        startActivityForResult(resultIntent, RQ_SMS_B);
      }
      if(v == smsCB){
        if(Aken.test) return;
        resultIntent = new Intent(this, DeviceList.class);
        startActivityForResult(resultIntent, RQ_SMS_C);
      }
      //*****************SNM
      if(v == snmAB){
        resultIntent = new Intent(this, DeviceList.class);
        startActivityForResult(resultIntent, RQ_SNM_A);
      }

    }

//***********************************************************************
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if(data == null) return;  // 選ばずに戻った
      Bundle extras = data.getExtras();
      // Without an extras bundle there is no address to read, so the buttons are left as they are.
      if(extras == null) return;
      // Any result code other than RESULT_OK, such as a cancelled pick, leaves every button
      // unchanged.
      if (resultCode == Activity.RESULT_OK) {
// Get the device MAC address
        String address = extras.getString(DeviceList.EXTRA_DEVICE_ADDRESS);
        // The request code chosen in onClick routes the address to the one button that asked; a
        // code not listed here matches no case and is ignored. For example, a pick started from
        // mpuBB returns with 5 and lands in mpuBB.
        switch(requestCode){
          case RQ_SM1_A: sm1AB.setText(address);break;
          case RQ_SM1_B: sm1BB.setText(address);break;
          case RQ_SM1_C: sm1CB.setText(address);break;
          case RQ_BLM_A: blmAB.setText(address);break;
          case RQ_BLM_B: blmBB.setText(address);break;
          case RQ_BLM_C: blmCB.setText(address);break;
          case RQ_MPU_A: mpuAB.setText(address);break;
          case RQ_MPU_B: mpuBB.setText(address);break;
          case RQ_MPU_C: mpuCB.setText(address);break;
          case RQ_SMT_A: smtAB.setText(address);break;
          case RQ_SMT_B: smtBB.setText(address);break;
          case RQ_SMT_C: smtCB.setText(address);break;
          case RQ_SML_A: smlAB.setText(address);break;
          case RQ_SML_B: smlBB.setText(address);break;
          case RQ_SML_C: smlCB.setText(address);break;
          case RQ_SMS_A: smsAB.setText(address);break;
          case RQ_SMS_B: smsBB.setText(address);break;
          case RQ_SMS_C: smsCB.setText(address);break;
          // Only the button text changes here; Bt receives the new value only when the close
          // button is pressed.
          case RQ_SNM_A:snmAB.setText(address);break;
        }

      }
    }
    /**
     * Gives v a fixed LW by BH size inside its LinearLayout parent; used for the labels, the
     * filler and the close button.
     */
    void setLLParamsLW(View v){
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LW,BH);
      v.setLayoutParams(lp);
    }
    /**
     * Same as above but with width BW, used for every address button, so each row is LW + BW =
     * Aken.wWidth wide.
     */
    void setLLParamsBW(View v){
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BW,BH);
      v.setLayoutParams(lp);
    }
}
