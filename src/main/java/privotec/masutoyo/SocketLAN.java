/*
 * Connects the device to a PC over TCP port 9991 and serves file requests from it. onStart, or the
 * connect button, starts a worker thread in connect, which opens the socket and stays in serve
 * reading one encoded line per request: ranged sends of numbered files, folder deletion, or
 * writing the payload to a file under Aken.sd. Screen updates from that thread go through addText,
 * which posts to the UI thread. The PC address lives in the "Aken" preferences under "ipAddress",
 * loaded in onStart and saved by savePref.
 */
package privotec.masutoyo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Collections;
import java.util.List;

public class SocketLAN extends Activity implements View.OnClickListener {

	private static final String BR = System.getProperty("line.separator");

	private Button btnIpAddr, btnClose, btnClear, btnConn, btnPcIpAddr;
	private TextView lblReceive;
	private Socket socket;
	/**
	 * Address for the next connect: onStart loads it from preferences, and the connect button
	 * replaces it with the button text.
	 */
	private static String IP = "192.168.100.100";
	private PrintWriter os;

	private InputStream in;
	private OutputStream out;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		float fsize = Aken.ksize;
		// Rows split the width a third to two thirds: wWidth 720 gives BW 240 for labels and
		// bottom buttons, and WB 480 for the address buttons.
		int BW = Aken.wWidth / 3;
		int WB = BW * 2;

		LinearLayout baseLayout = new LinearLayout(this),
				subLayout01 = new LinearLayout(this),
				subLayout02 = new LinearLayout(this),
				subLayout03 = new LinearLayout(this);
		baseLayout.setBackgroundColor(Color.rgb(255, 255, 255));
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(baseLayout);

		TextView lblIpAddr = new TextView(this);
		lblIpAddr.setText("　端末側");
		lblIpAddr.setTextSize(fsize);
		lblIpAddr.setTextColor(Color.rgb(0, 0, 0));
		setLLParams(lblIpAddr, BW, LinearLayout.LayoutParams.WRAP_CONTENT);
		subLayout01.addView(lblIpAddr);
		TextView lblPcIpAddr = new TextView(this);
		lblPcIpAddr.setText("　PC側");
		lblPcIpAddr.setTextSize(fsize);
		lblPcIpAddr.setTextColor(Color.rgb(0, 0, 0));
		setLLParams(lblPcIpAddr, BW, LinearLayout.LayoutParams.WRAP_CONTENT);
		subLayout02.addView(lblPcIpAddr);

		btnIpAddr = new Button(this);
		btnIpAddr.setTextSize(fsize);
		btnIpAddr.setOnClickListener(this);
		setLLParams(btnIpAddr, WB, LinearLayout.LayoutParams.WRAP_CONTENT);
		subLayout01.addView(btnIpAddr);
		btnPcIpAddr = new Button(this);
		btnPcIpAddr.setTextSize(fsize);
		btnPcIpAddr.setOnClickListener(this);
		setLLParams(btnPcIpAddr, WB, LinearLayout.LayoutParams.WRAP_CONTENT);
		subLayout02.addView(btnPcIpAddr);

		btnClose = new Button(this);
		btnClose.setTextSize(fsize);
		btnClose.setText("閉じる");
		btnClose.setOnClickListener(this);
		setLLParams(btnClose, BW, LinearLayout.LayoutParams.WRAP_CONTENT);
		subLayout03.addView(btnClose);
		btnClear = new Button(this);
		btnClear.setTextSize(fsize);
		btnClear.setText("クリヤ");
		btnClear.setOnClickListener(this);
		setLLParams(btnClear, BW, LinearLayout.LayoutParams.WRAP_CONTENT);
		subLayout03.addView(btnClear);
		btnConn = new Button(this);
		btnConn.setTextSize(fsize);
		btnConn.setText("接　続");
		btnConn.setOnClickListener(this);
		setLLParams(btnConn, BW, LinearLayout.LayoutParams.WRAP_CONTENT);
		subLayout03.addView(btnConn);

		lblReceive = new TextView(this);
		lblReceive.setText("");
		lblReceive.setTextSize(fsize);
		lblReceive.setTextColor(Color.rgb(0, 0, 0));
		setLLParams(lblReceive, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		baseLayout.addView(subLayout01);
		baseLayout.addView(subLayout02);
		baseLayout.addView(subLayout03);
		baseLayout.addView(lblReceive);
	}

	@Override
	public void onStart() {
		super.onStart();

		// A saved PC address wins; with none saved, the device's own address is the default.
		IP = getSharedPreferences("Aken", MODE_PRIVATE).getString("ipAddress", getLocalIpv4Address(true));

		btnIpAddr.setText(getLocalIpv4Address(true));
		btnPcIpAddr.setText(IP);

		if (getLocalIpv4Address(true).equals("0.0.0.0")) {
			lblReceive.setText("WiFi を ON にしています。\n\nON になるまで数秒かかります。");
		} else {
			// Socket calls block, so connect runs off the UI thread and reports its own failures.
			new Thread() {
				@Override
				public void run() {
					try {
						connect(IP, 9991);
					} catch (Exception e) {
					}
				}
			}.start();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closing the socket makes serve's blocked read fail, which ends the worker thread when
		// the screen stops.
		disconnect();
	}

	private void addText(final String str) {
		addText(lblReceive, str);
	}

	/**
	 * Posting lets worker threads call this. Each message is framed by BR, so starting empty, "A"
	 * then "B" gives BR "A" BR BR "B" BR, leaving a blank line between messages.
	 */
	static void addText(final TextView lblReceive, final String str) {
		lblReceive.post(new Runnable() {
			@Override
			public void run() {
				lblReceive.setText(lblReceive.getText().toString() + BR + str + BR);
			}
		});
	}

	/**
	 * Blocks until serve returns when the PC closes the link; a refused connection or any
	 * exception from serve, such as a bad request line, ends in the disconnect message instead.
	 */
	private void connect(String host, int port) {
		try {
			addText("接続中");

			socket = new Socket(host, port);
			in = socket.getInputStream();
			out = socket.getOutputStream();
			// Autoflush makes each println in sendFile and sendFile4msg go out at once.
			os = new PrintWriter(socket.getOutputStream(), true);
			InputStreamReader is = new InputStreamReader(in);
			final BufferedReader br = new BufferedReader(is);

			addText("接続完了");

			serve(br, os, lblReceive);
		} catch (Exception e) {
			addText("通信切断しました");
		}
	}

	// PC から届く行を処理する (LAN接続 と BT接続 で共通) PC が切断すると戻る
	static void serve(BufferedReader br, PrintWriter os, TextView lblReceive) throws IOException {
			while (true) {
				String streamTxt = br.readLine();
				if (streamTxt == null) break;

				// The name that ProtocolEncoder takes from the line selects the action.
				String fn = ProtocolEncoder.GetFileNameFromStreamText(streamTxt);

				if (fn.equals("get.txt")) {
					byte[] getByte = ProtocolEncoder.GetDataFromStreamText(streamTxt);
					String str_getByte = new String(getByte);
					// Six comma-separated integers form three inclusive ranges: "1,10,0,0,0,0"
					// gives 1..10, 0..0 and 0..0, so files 5 and 0 are sent but 11 is not. Fewer
					// fields or a non-number throws out of serve and ends the connection.
					String[] range = str_getByte.split(",");
					int lo1 = Integer.parseInt(range[0]);
					int hi1 = Integer.parseInt(range[1]);
					int lo2 = Integer.parseInt(range[2]);
					int hi2 = Integer.parseInt(range[3]);
					int lo3 = Integer.parseInt(range[4]);
					int hi3 = Integer.parseInt(range[5]);

					String dir = Aken.sd + "zlpg2/data";
					for (File f : new File(dir).listFiles()) {
						String fFullPath = f.toString();
						// Names that MySub.isNum rejects are passed over.
						if (!MySub.isNum(f.getName())) continue;
						int num = Integer.parseInt(f.getName());
						if (num >= lo1 && num <= hi1 ||
								num >= lo2 && num <= hi2 ||
								num >= lo3 && num <= hi3) {
							sendFile(os, lblReceive, fFullPath);
						}
					}
					sendFile4msg(os, lblReceive, "done");

				} else if (fn.equals("get2.txt")) {
					// Same ranges as get.txt, applied to data and then to tenken, with one "done"
					// after both.
					byte[] getByte = ProtocolEncoder.GetDataFromStreamText(streamTxt);
					String str_getByte = new String(getByte);
					String[] range = str_getByte.split(",");
					int lo1 = Integer.parseInt(range[0]);
					int hi1 = Integer.parseInt(range[1]);
					int lo2 = Integer.parseInt(range[2]);
					int hi2 = Integer.parseInt(range[3]);
					int lo3 = Integer.parseInt(range[4]);
					int hi3 = Integer.parseInt(range[5]);

					String dir = Aken.sd + "zlpg2/data";
					for (File f : new File(dir).listFiles()) {
						String fFullPath = f.toString();
						if (!MySub.isNum(f.getName())) continue;
						int num = Integer.parseInt(f.getName());
						if (num >= lo1 && num <= hi1 ||
								num >= lo2 && num <= hi2 ||
								num >= lo3 && num <= hi3) {
							sendFile(os, lblReceive, fFullPath);
						}
					}

					addText(lblReceive, "検針データ送信終了");

					dir = Aken.sd + "zlpg2/tenken";
					for (File f : new File(dir).listFiles()) {
						String fFullPath = f.toString();
						if (!MySub.isNum(f.getName())) continue;
						int num = Integer.parseInt(f.getName());
						if (num >= lo1 && num <= hi1 ||
								num >= lo2 && num <= hi2 ||
								num >= lo3 && num <= hi3) {
							sendFile(os, lblReceive, fFullPath);
						}
					}
					addText(lblReceive, "点検データ送信終了");
					sendFile4msg(os, lblReceive, "done");

				} else if (fn.equals("pcdone")) {
					addText(lblReceive, "検針用データの受信完了");
					addText(lblReceive, "kendroid2 を再起動してください");
				} else if (fn.equals("delZdata")) {

					// Every entry in both folders is deleted, numeric name or not, before
					// "delZdataDone" is sent back.
					for (File f : new File(Aken.sd + "zlpg2/data").listFiles()) {
						f.delete();
					}

					for (File f : new File(Aken.sd + "zlpg2/tenken").listFiles()) {
						f.delete();
					}

					addText(lblReceive, "データを削除しました。");
					sendFile4msg(os, lblReceive, "delZdataDone");
				} else {

					// Any other name is an upload written under that name: script/cstmzed for
					// "android", script for "key4suido.txt", data otherwise. A failed write is
					// shown and the loop goes on.
					byte[] writeByte = ProtocolEncoder.GetDataFromStreamText(streamTxt);

					try {
						if (fn.equals("android")) {
							MyFileIO.WriteFile(Aken.sd + "zlpg2/script/cstmzed/" + fn, writeByte);
						} else if (fn.equals("key4suido.txt")) {
							MyFileIO.WriteFile(Aken.sd + "zlpg2/script/" + fn, writeByte);
						} else {
							MyFileIO.WriteFile(Aken.sd + "zlpg2/data/" + fn, writeByte);
						}
					} catch (Exception e) {
						addText(lblReceive, e.toString());
					}
				}
			}
			addText(lblReceive, "通信が切断しました");
	}

	private void disconnect() {
		// The catch absorbs null fields before a first connect and repeat calls; a failing close
		// skips the ones after it.
		try {
			in.close();
			out.close();
			os.close();
			socket.close();
			socket = null;
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		// Saves and disconnects before finishing; onDestroy does both again, which the catch in
		// disconnect absorbs.
		super.onBackPressed();
		savePref();
		disconnect();
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		savePref();
		disconnect();
	}

	private void savePref() {
		// Stores the button's current text, so the address shown there is what the next onStart
		// loads.
		String s = btnPcIpAddr.getText().toString();
		SharedPreferences prefs = getSharedPreferences("Aken", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("ipAddress", s);
		editor.apply();

	}

	@Override
	public void onClick(View v) {
		if (v == btnClose) {
			savePref();
			disconnect();
			finish();
		}
		if (v == btnPcIpAddr) {
			// GetNumDLdot.dl gets the address button, the place savePref and connect read the PC
			// address from.
			GetNumDLdot.dl(this, btnPcIpAddr, IP, "yes");
		}
		if (v == btnConn) {
			lblReceive.setText("");
			IP = btnPcIpAddr.getText().toString();
			// An empty address stops here after clearing the log, leaving any current link open.
			if (IP.equalsIgnoreCase("")) return;
			disconnect();  // 前の接続を閉じる
			(new Thread() {
				@Override
				public void run() {
					try {
						connect(IP, 9991);
					} catch (Exception e) {
					}
				}
			}).start();

		}
		if (v == btnClear) {

			lblReceive.setText("");
		}
	}

	/**
	 * Returns the first non-loopback address of the asked family, taking text without ':' as IPv4;
	 * IPv6 text is upper-cased. onStart compares the fallback to detect that there is no network.
	 */
	public String getLocalIpv4Address(final boolean useIPv4) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress();
						boolean isIPv4 = sAddr.indexOf(':') < 0;

						if (useIPv4) {
							if (isIPv4) return sAddr;
						} else {
							if (!isIPv4) {
								int delim = sAddr.indexOf('%'); // drop IPv6 zone suffix
								return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
							}
						}
					}
				}
			}
		} catch (Exception e) {
		} // errors fall back to 0.0.0.0
		return "0.0.0.0";
	}

	/**
	 * Sends the whole file as one encoded line named by its full path; a read or encode error
	 * shows the path and exception and skips only that file.
	 */
	private static void sendFile(PrintWriter os, TextView lblReceive, String fFullPath) {
		try {
			try {
				byte[] b = MyFileIO.ReadFile(fFullPath);
				String s64 = ProtocolEncoder.ToBase64EncodedData(fFullPath, b);
				os.println(s64);
			} catch (Exception e) {
				addText(lblReceive, fFullPath);
				addText(lblReceive, e.toString());
			}

		} catch (Exception e) {
			addText(lblReceive, "通信切断しました");
		}
	}

	/**
	 * Control messages use the file line format, with the message as the name and a two-byte zero
	 * payload.
	 */
	private static void sendFile4msg(PrintWriter os, TextView lblReceive, String msg) {
		try {
			try {
				byte[] b = {0, 0};
				String s64 = ProtocolEncoder.ToBase64EncodedData(msg, b);
				os.println(s64);
			} catch (Exception e) {
				addText(lblReceive, msg);
				addText(lblReceive, e.toString());
			}
		} catch (Exception e) {
			addText(lblReceive, "通信切断しました");
		}
	}

	private static void setLLParams(final View v, final int w, final int h) {
		v.setLayoutParams(new LinearLayout.LayoutParams(w, h));
	}

}
