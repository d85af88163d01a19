package privotec.masutoyo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * 起動: Robolectric の中で stubs/sample を zlpg2/ に置いて Aken を起動し、
 * メイン画面を target/aken.png に描く (mvn test -Dtest=AkenStart#start)
 * LAN接続: PC のアドレスを 127.0.0.1 にして LAN接続 を押す。先に stubs/OfficePC.java を
 * 起動しておく (mvn test -Dtest=AkenStart#lan)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AkenStart {

	@Test
	public void start() throws Exception {
		Aken aken = Sample.startAken();
		View root = aken.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/aken.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void lan() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("Aken", Context.MODE_PRIVATE)
				.edit().putString("ipAddress", "127.0.0.1").commit();
		Aken aken = Sample.startAken();
		Sample.click(aken, "LAN接続");
		SocketLAN lan = Sample.next(aken);
		if (lan.getLocalIpv4Address(true).equals("0.0.0.0")) Sample.click(lan, "接　続");
		TextView status = Sample.views(lan, TextView.class).get(Sample.views(lan, TextView.class).size() - 1);
		for (int i = 0; i < 300 && !status.getText().toString().contains("切断しました"); i++) {
			Thread.sleep(100);
			Sample.idle();
		}
		System.err.println(status.getText());
		System.err.println("data: " + Arrays.toString(new File(Aken.sd + "zlpg2/data").list()));
	}
}
