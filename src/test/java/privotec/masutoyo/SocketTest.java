/*
 * Tests the app's file exchange with an office PC over LAN and over Bluetooth, with the test
 * itself acting as the PC. Each test starts the app through Sample, opens a connection screen, and
 * passes the connection's streams to pc(). send() then writes "name?base64" lines, and get() asks
 * for customer ranges and collects the replies. Assertions finally read back what the app stored
 * under zlpg2.
 */
package privotec.masutoyo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/** PC とのデータのやり取り: LAN接続 と BT接続 (PC の側はテストが務める) */
@RunWith(RobolectricTestRunner.class)
public class SocketTest {

	/**
	 * One comma-separated record ending in a newline, sent as file 0099 and later compared exactly
	 * with the stored copy.
	 */
	private static final String RECORD = "2026.11.10,1.0,1.0,,880,,,,,,,0.0,,0,10/10,31,0.0,,0,,0,1430,,,0,,,,,,,,,,,,0,0,0,0,0,0,0,550\n";

	private PrintWriter out;
	private BufferedReader in;

	private void pc(InputStream from, OutputStream to) throws Exception {
		in = new BufferedReader(new InputStreamReader(from, "UTF-8"));
		// Autoflush is on so each println reaches the app at once instead of waiting in a buffer.
		out = new PrintWriter(new OutputStreamWriter(to, "UTF-8"), true);
	}

	private void send(String name, String content) throws Exception {
		// Each line is the file name, "?", then the UTF-8 content in Base64.
		out.println(name + "?" + Base64.getEncoder().encodeToString(content.getBytes("UTF-8")));
	}

	// get.txt に答えて送られてきたファイルの名前
	private List<String> get(String ranges) throws Exception {
		send("get.txt", ranges);
		List<String> names = new ArrayList<String>();
		// Every reply line before the one starting "done?" is "name?payload", and only the name is
		// kept.
		for (String line; !(line = in.readLine()).startsWith("done?"); ) {
			names.add(line.split("\\?")[0]);
		}
		// Sorting keeps the comparison independent of the order in which files arrive.
		Collections.sort(names);
		return names;
	}

	@Test
	public void lanExchange() throws Exception {
		// Stored before the app starts, pointing it at the loopback server opened next.
		RuntimeEnvironment.getApplication().getSharedPreferences("Aken", Context.MODE_PRIVATE)
				.edit().putString("ipAddress", "127.0.0.1").commit();
		try (ServerSocket server = new ServerSocket(9991, 1, InetAddress.getLoopbackAddress())) {
			Aken aken = Sample.startAken();
			Sample.click(aken, "LAN接続");
			SocketLAN lan = Sample.next(aken);
			if (lan.getLocalIpv4Address(true).equals("0.0.0.0")) Sample.click(lan, "接　続");
			// accept() gives up after 10 s with an exception instead of hanging the test.
			server.setSoTimeout(10000);
			try (Socket socket = server.accept()) {
				pc(socket.getInputStream(), socket.getOutputStream());
				send("android", "tax,1.08\n");
				send("0099", RECORD);
				// The ranges are three lo,hi pairs: 1–3, 99–99, and 0–0. This yields 0001–0003
				// plus the 0099 just sent.
				assertEquals(List.of("0001", "0002", "0003", "0099"), get("1,3,99,99,0,0"));
				assertEquals("tax,1.08\n", Sample.zlpg2("script/cstmzed/android"));
				assertEquals(RECORD, Sample.zlpg2("data/0099"));

				out.println("delZdata");
				assertEquals("delZdataDone", in.readLine().split("\\?")[0]);
				assertEquals(0, new File(Aken.sd + "zlpg2/data").list().length);
			}
		}
	}

	@Test
	public void btExchange() throws Exception {
		Aken aken = Sample.startAken();
		Sample.click(aken, "BT接続");
		SocketBT bt = Sample.next(aken);
		// Polls for up to about 5 s (1000 × 5 ms) until the screen has created its server socket.
		for (int i = 0; bt.server == null && i < 1000; i++) Thread.sleep(5);
		BluetoothSocket socket = shadowOf(bt.server).deviceConnected(
				BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Sample.PRINTER));
		// The shadow's output sink carries what the app writes, so it is the PC's input, and the
		// feeder is the PC's output.
		pc(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
		send("0099", RECORD);
		assertEquals(List.of("0001", "0002", "0003", "0099"), get("1,3,99,99,0,0"));
		assertEquals(RECORD, Sample.zlpg2("data/0099"));
	}
}
