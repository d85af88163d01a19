package privotec.masutoyo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** テスト用: stubs/sample を zlpg2/ に置いて Aken を起動し、画面を操作する */
class Sample {

	static final String PRINTER = "00:11:22:33:44:55";

	// stubs/sample を zlpg2/ にコピーし、プリンタ A 枠を登録して Bluetooth ON で Aken を起動する
	static Aken startAken() throws IOException {
		// Files.walk lists a folder before its contents, so each directory is created before any
		// file is copied into it; the sample folder itself maps to zlpg2 and is created first.
		Path zlpg2 = Paths.get(Environment.getExternalStorageDirectory().getPath(), "zlpg2");
		Path sample = Paths.get("stubs/sample");
		try (Stream<Path> files = Files.walk(sample)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = zlpg2.resolve(sample.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to);
				else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// commit() writes synchronously, so the address is stored before the activity reads
		// preferences during setup().
		RuntimeEnvironment.getApplication().getSharedPreferences("Aken", Context.MODE_PRIVATE)
				.edit().putString("mpuAadr", PRINTER).commit();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Bt.output = null;
		return Robolectric.buildActivity(Aken.class).setup().get();
	}

	static String zlpg2(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(Aken.sd + "zlpg2/" + path)), "UTF-8");
	}

	// from が startActivityForResult した画面を起動する
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) {
		// This takes the next recorded request off the queue, so each call moves on to the
		// following screen.
		Intent it = shadowOf(from).getNextStartedActivityForResult().intent;
		try {
			Class<T> cls = (Class<T>) Class.forName(it.getComponent().getClassName());
			// The intent is passed in so the new activity sees the caller's extras.
			return Robolectric.buildActivity(cls, it).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void pick(Spinner spinner, int position) {
		spinner.setSelection(position);
		// Work queued by the selection runs only when the main looper is drained.
		idle();
	}

	static <T extends View> List<T> views(Activity a, Class<T> type) {
		List<T> list = new ArrayList<T>();
		collect(a.getWindow().getDecorView(), type, list);
		return list;
	}

	private static <T extends View> void collect(View v, Class<T> type, List<T> list) {
		// Pre-order walk that includes the root, so the list follows view-tree order.
		if (type.isInstance(v)) list.add(type.cast(v));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, list);
			}
		}
	}

	static Button button(Activity a, String text) {
		for (Button b : views(a, Button.class)) {
			// The first exact match in tree order wins, so full-width spaces in labels must match.
			if (b.getText().toString().equals(text)) return b;
		}
		throw new AssertionError("no button " + text);
	}

	static void click(Activity a, String text) {
		button(a, text).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// 数値入力ダイアログに打ち込んで OK
	static void key(String value) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		List<EditText> edits = new ArrayList<EditText>();
		collect(dialog.getWindow().getDecorView(), EditText.class, edits);
		// Types into the first EditText in the dialog.
		edits.get(0).setText(value);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String dialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** プリンタに送られたバイト (パイプは 1KiB なので別スレッドで読み出す) */
	static class Printer extends Thread {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		Printer() {
			ShadowBluetoothDevice.reset();  // 接続ごとに新しいソケット
			Bt.socket = null;
			// The thread starts here, so create the Printer before the step that connects.
			start();
		}

		@Override
		public void run() {
			try {
				while (Bt.socket == null) Thread.sleep(5);
				InputStream in = shadowOf(Bt.socket).getOutputStreamSink();
				// Reads until the stream is closed (-1).
				for (int c; (c = in.read()) != -1; ) bytes.write(c);
			} catch (Exception e) {
				// 閉じられた
			}
		}

		// 印刷ダイアログの OK (接続を閉じる) の後で、送られた文字
		String text() throws Exception {
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			// Returns after 5 s even if the reader is still running, so the bytes may be partial.
			join(5000);
			return new String(bytes.toByteArray(), "SJIS");
		}
	}
}
