package privotec.masutoyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** 料金表の印刷, 集計, 印刷テスト, プリンタ設定 */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {

	// 早見表の 使用量 0..59 の料金 (各行の先頭は使用量)
	private List<String> amounts(String text) {
		List<String> list = new ArrayList<String>();
		String[] tokens = text.substring(text.indexOf(")\n\n") + 3).trim().split("\\s+");
		for (int i = 0; i < 66; i++) {
			if (i % 11 != 0) list.add(tokens[i]);
		}
		return list;
	}

	@Test
	public void rateTables() throws Exception {
		Aken aken = Sample.startAken();
		Sample.click(aken, "料金表の印刷");
		RateTblPrn r = Sample.next(aken);

		Sample.Printer printer = new Sample.Printer();
		Sample.click(r, "水道料金早見表の印刷");
		String text = printer.text();
		assertTrue(text.contains("体験版  料金早見表(13mm口径)"));
		List<String> water = amounts(text);
		assertEquals("880", water.get(0));    // 800 * 1.10
		assertEquals("2800", water.get(15));  // (800 + 10*100 + 5*150) * 1.10 = 2805 -> 10円未満切捨て
		assertEquals("4730", water.get(25));  // (800 + 10*100 + 10*150 + 5*200) * 1.10

		printer = new Sample.Printer();
		Sample.click(r, "下水道料金早見表の印刷");
		List<String> sewer = amounts(printer.text());
		assertEquals("550", sewer.get(0));    // 500 * 1.10
		assertEquals("1705", sewer.get(15));  // (500 + 10*60 + 5*90) * 1.10
	}

	@Test
	public void readingSummary() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("Aken", Context.MODE_PRIVATE)
				.edit().putString("smlAadr", Sample.PRINTER).commit();
		Aken aken = Sample.startAken();
		Sample.click(aken, "集　計");
		Syukei s = Sample.next(aken);
		Sample.Printer printer = new Sample.Printer();
		Sample.click(s, "検針結果の印刷");
		String text = printer.text();
		assertTrue(text.contains("  0002"));
		assertTrue(text.contains("145.0"));
		assertTrue(text.contains("合計 使用量    21.0"));
		assertTrue(text.contains("合計 水道料    3850"));
		assertTrue(text.contains("合計 下水料    2299"));

		Sample.pick(s.spin1, 2);  // ALL: すべて
		printer = new Sample.Printer();
		Sample.click(s, "検針結果の印刷");
		assertTrue(printer.text().contains("* 1001"));

		Sample.pick(Sample.views(aken, Spinner.class).get(2), 9);  // SM-L200 58mm A
		Sample.click(aken, "集　計");
		s = Sample.next(aken);
		printer = new Sample.Printer();
		Sample.click(s, "検針結果の印刷");
		text = printer.text();
		assertTrue(text.contains("指  針       112.0       145.0"));
	}

	@Test
	public void testPrintOfChosenModel() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("Aken", Context.MODE_PRIVATE)
				.edit().putString("smtAadr", Sample.PRINTER).commit();
		Aken aken = Sample.startAken();
		Sample.Printer printer = new Sample.Printer();
		Sample.click(aken, "印刷テスト");
		assertTrue(printer.text().startsWith("\u001b@\u001cC\u0001\u001c&印刷テスト\nMPU-L465  80mm"));

		Sample.pick(Sample.views(aken, Spinner.class).get(2), 6);  // SM-T300 80mm A
		printer = new Sample.Printer();
		Sample.click(aken, "印刷テスト");
		assertTrue(printer.text().startsWith("\u001b@\u001b$\u0001印刷テスト\nSM-T300  80mm"));
	}

	@Test
	public void unregisteredPrinterIsAnError() throws Exception {
		Aken aken = Sample.startAken();
		Sample.pick(Sample.views(aken, Spinner.class).get(2), 3);  // BLM-80 A は未登録
		Sample.click(aken, "印刷テスト");
		assertFalse(PrnCmd.result);
		List<String> messages = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			messages.add(((TextView) d.findViewById(android.R.id.message)).getText().toString());
		}
		assertTrue(messages.contains("未登録のプリンタです\n"));
		assertEquals("\n\n印刷エラー\n\n", Sample.dialogMessage());
	}

	@Test
	public void printOptionsChangeTheTestBill() throws Exception {
		Aken aken = Sample.startAken();
		Sample.click(aken, "プリンタ設定");
		OptPrnt o = Sample.next(aken);
		Sample.Printer printer = new Sample.Printer();
		Sample.click(o, "テスト印字");
		String text = printer.text();
		assertTrue(text.contains("┃"));
		assertTrue(text.contains("３８２０円"));  // 980 + 1070 + 1770

		o.ksnG.check(R.id.nksnId);
		o.zenG.check(R.id.hanId);
		printer = new Sample.Printer();
		Sample.click(o, "テスト印字");
		text = printer.text();
		assertFalse(text.contains("┃"));
		assertTrue(text.contains("3820円"));
	}
}
