/*
 * Holds the Bluetooth printer connection in static fields and opens it on demand. createOutput
 * opens a file as output in Aken.test mode or, with Bluetooth on and a printer address set, opens
 * an RFCOMM socket to that address and keeps its stream in output, which packet writers such as
 * BP100Packet then use. An existing output is reused, so later calls only re-check the adapter and
 * address. Failures on the Bluetooth path show an alert through showDialog and return false.
 */
package privotec.masutoyo;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class Bt {

    // Bluetooth関係
    static BluetoothDevice device;
    static BluetoothSocket socket;
    static OutputStream output;

    /**
     * Hardware address handed to getRemoteDevice; while it is empty, createOutput refuses to
     * connect.
     */
    static String address = "";

    /**
     * Returns true when output is usable. The adapter-off and no-address cases set output to null
     * even if a stream was open, so the next successful call builds a new socket.
     */
    static boolean createOutput(Activity activity) {

        boolean result = true ;

        if (Aken.test){
            if (output == null) {
                try {
                    // Test mode sends the bytes to a file instead of a printer and never checks
                    // Bluetooth; a missing folder returns false without a dialog.
                    output = new FileOutputStream("/mnt/sdcard/zlpg2/prntest");
                } catch (FileNotFoundException e) {
                    output = null;
                    result = false;
                }
            }
        } else {
            if (!Aken.btAdapter.isEnabled()) {
                // ＢＴ　ＯＦＦ
                showDialog(activity,"Bluetooth が OFF です");
                output = null;
                result = false;
            } else if (address.equalsIgnoreCase("")) {
                // ＢＴプリンタ未登録
                showDialog(activity,"未登録のプリンタです\n");
                output = null;
                result = false;
            } else {
                if (output == null) {
                    device = Aken.btAdapter.getRemoteDevice(address);

                    // Fixed service UUID passed to createRfcommSocketToServiceRecord to choose
                    // which service on the device the socket connects to.
                    UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                    try {
                        socket = device.createRfcommSocketToServiceRecord(uuid);
                    } catch (IOException e) {
                        showDialog(activity,"e1" + e);
                        output = null;
                        return false;
                    }

                    try {
                        // connect blocks until the link is up or fails.
                        socket.connect();
                    } catch (IOException e) {
                        showDialog(activity,"プリンタが見つかりません\n"
                                + "プリンタの電源は ON ですか\n"
                                + "プリンタの選択は正しいですか\n");
                        // The failed socket is closed before returning false; an error from close
                        // is ignored.
                        try {
                            socket.close();
                        } catch (IOException e2) {
                        }
                        output = null;
                        return false;
                    }

                    try {
                        // Only here does output become non-null on the Bluetooth path, which is
                        // what lets later calls skip reconnecting.
                        output = socket.getOutputStream();
                    } catch (IOException e) {
                        showDialog(activity,"e3" + e);
                        output = null;
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Shows a one-button alert whose OK sets the activity's result to RESULT_OK; the method
     * returns at once without waiting for the user.
     */
    static void showDialog(Activity activity, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.setResult(Activity.RESULT_OK);
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Further address strings kept beside address; createOutput reads none of them.
     */
    static String blmAadr = "";
    static String blmBadr = "";
    static String blmCadr = "";
    static String smsAadr = "";
    static String smsBadr = "";
    static String smsCadr = "";
    static String smlAadr = "";
    static String smlBadr = "";
    static String smlCadr = "";
    static String smtAadr = "";
    static String smtBadr = "";
    static String smtCadr = "";
    static String mpuAadr = "";
    static String mpuBadr = "";
    static String mpuCadr = "";
    static String snmAadr = "";
    static String sm1Aadr = "";
    static String sm1Badr = "";
    static String sm1Cadr = "";
}
