/*
 * Builds and shows an About dialog entirely in code: a vertical LinearLayout holds an edition
 * line, the version, fixed contact text, four device identity values read from Aken, and an OK
 * button. The dialog is kept in the static mDialog so the button's listener can reach it, and each
 * call to dl replaces that reference with a new dialog.
 */
package privotec.masutoyo;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutDL {

    private static Dialog mDialog;

    /**
     * Must run on the UI thread with a live Activity, because it creates views and shows a dialog
     * bound to that activity's window.
     */
    static void dl(Activity activity){

        mDialog = new Dialog(activity);

        LinearLayout linear = new LinearLayout(activity);
        mDialog.setTitle("About 水道検針アプリ");
        // The layout is set as content before it has children; the views added below still appear
        // because the dialog holds this same LinearLayout.
        mDialog.setContentView(linear);
        linear.setOrientation(LinearLayout.VERTICAL);

        Button btn_ok = new Button(activity);
        TextView version = new TextView(activity);
        TextView texts1 = new TextView(activity);
        TextView texts2 = new TextView(activity);
        TextView texts3 = new TextView(activity);
        TextView texts4 = new TextView(activity);
        TextView texts5 = new TextView(activity);
        TextView texts6 = new TextView(activity);
        TextView texts7 = new TextView(activity);
        TextView texts8 = new TextView(activity);
        TextView texts9 = new TextView(activity);

        btn_ok.setText("OK");

        version.setText("　Version " + Aken.version);

        texts1.setText("　email : support@shop.example　　");
        texts2.setText("　http://www.shop.example　　");
        texts3.setText("　　　　　　　山田商店　山田太郎");
        texts4.setText("　　　　　　　TEL 000-0000-0000");

        texts5.setText("　" + Aken.osVersion);
        texts6.setText("　" + Aken.dvcID);

        texts7.setText("　" + Aken.imeiID);
        texts8.setText("　" + Aken.uuID);

        // Edition(体験版か正式版か)
        if (LicenceCheck.Ok){
            texts9.setText("水道検針(正式版) ");
        } else {
            texts9.setText("水道検針(体験版) ");
        }

        // Insertion order is display order, so the edition line sits above the version even though
        // it is filled in last.
        linear.addView(texts9);   // Edition
        linear.addView(version);
        linear.addView(texts1);
        linear.addView(texts2);
        linear.addView(texts3);
        linear.addView(texts4);
        linear.addView(texts5);
        linear.addView(texts6);
        linear.addView(texts7);
        linear.addView(texts8);
        linear.addView(btn_ok);

        // The lambda reads the static field at click time, so it dismisses whatever dialog mDialog
        // refers to when OK is pressed.
        btn_ok.setOnClickListener(v -> mDialog.dismiss());

        mDialog.show();
    }
}
