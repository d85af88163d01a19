package privotec.masutoyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/** 検針: 読込 -> 指針の入力 -> 計算 -> 保存 / 請求書 */
@RunWith(RobolectricTestRunner.class)
public class KensinTest {

	private Kensin open(int position) throws Exception {
		Aken aken = Sample.startAken();
		Sample.click(aken, "検　針");
		Kensin kensin = Sample.next(aken);
		Sample.pick(kensin.spinner, position);
		Sample.click(kensin, "読込");
		return kensin;
	}

	@Test
	public void readsComputesAndSaves() throws Exception {
		Kensin k = open(0);  // 0001 山田太郎 前回 2026.11.10 112.0
		long days = ChronoUnit.DAYS.between(LocalDate.of(2026, 11, 10), LocalDate.now());
		assertEquals("11.10", k.pdayL.getText().toString());
		assertEquals(days + "日", k.kikanL.getText().toString());
		assertEquals("112.0", k.pmeterE.getText().toString());
		assertEquals("3718", k.zanE.getText().toString());
		assertEquals("  13mm口径", k.rankL.getText().toString());
		assertEquals("M0001-001", k.meterNoL.getText().toString());

		k.meterE.performClick();
		Sample.key("137");
		assertTrue(k.meterE.isEnabled());
		Sample.click(k, "計算");
		// 25.0 m3: 水道 (800 + 10*100 + 10*150 + 5*200) * 1.10 = 4730
		//          下水 (500 + 10*60 + 15*90) * 1.10 = 2695
		assertEquals("25.0", k.syohiE.getText().toString());
		assertEquals("4730", k.rateE.getText().toString());
		assertEquals("2695", k.gesuiE.getText().toString());
		assertEquals("11143", k.sumE.getText().toString());
		assertEquals("11143", k.zan2E.getText().toString());

		Sample.click(k, "保存");
		String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
		String[] lines = Sample.zlpg2("data/0001").split("\n");
		assertEquals(2, lines.length);
		String[] d = lines[1].split(",");
		assertEquals(today, d[0]);
		assertEquals("137.0", d[1]);
		assertEquals("4730", d[4]);
		assertEquals(Long.toString(days), d[15]);
		assertEquals("1", d[24]);
		assertEquals("2695", d[43]);
		assertTrue(Sample.zlpg2("tenken/0001").startsWith(today + ",0,"));

		// やり直すと保存前に戻り、指針を入れるまで印刷できない
		Sample.click(k, "Retry");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Sample.idle();
		assertEquals(1, Sample.zlpg2("data/0001").split("\n").length);
		assertFalse(k.denpyoB.isEnabled());
		assertFalse(k.billB.isEnabled());
	}

	@Test
	public void unsavedReadingIsNotPrinted() throws Exception {
		Kensin k = open(0);
		k.meterE.performClick();
		Sample.key("137");
		Sample.click(k, "計算");
		for (File f : new File(Aken.sd + "zlpg2/data").listFiles()) f.delete();
		new File(Aken.sd + "zlpg2/data").delete();
		Sample.click(k, "請求");
		assertEquals("\n\nデータを保存できません\n\n", Sample.dialogMessage());
	}

	@Test
	public void emptyEntryAndCalcWithoutReadingChangeNothing() throws Exception {
		Kensin k = open(0);
		Sample.click(k, "計算");
		assertEquals("", k.syohiE.getText().toString());
		assertFalse(k.saveB.isEnabled());

		k.meterE.performClick();
		Sample.key("137");
		k.meterE.performClick();
		Sample.key("");
		assertEquals("137", k.meterE.getText().toString());
	}

	@Test
	public void meterChangeAddsOldMeterUsage() throws Exception {
		Kensin k = open(3);  // 0004 交換 2026.11.25 新メーター 0.0 旧消費 6.0
		assertEquals("M交換", k.mchngL.getText().toString());
		assertEquals("0.0", k.pmeterE.getText().toString());
		k.meterE.performClick();
		Sample.key("10");
		Sample.click(k, "計算");
		assertEquals("16.0", k.syohiE.getText().toString());
	}

	@Test
	public void workingDateFromDatePC() throws Exception {
		Aken aken = Sample.startAken();
		Sample.click(aken, "日付の設定");
		DatePC datePC = Sample.next(aken);
		datePC.picker.updateDate(2026, 11, 20);
		Sample.click(datePC, "設　定");
		assertEquals("2026.12.20", ConfOpt.today);

		Sample.click(aken, "検　針");
		Kensin k = Sample.next(aken);
		Sample.click(k, "読込");
		assertEquals("40日", k.kikanL.getText().toString());
		k.meterE.performClick();
		Sample.key("137");
		Sample.click(k, "保存");
		String[] d = Sample.zlpg2("data/0001").split("\n")[1].split(",");
		assertEquals("2026.12.20", d[0]);
		assertEquals("40", d[15]);
	}

	@Test
	public void billOfTransferCustomer() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("Aken", Context.MODE_PRIVATE)
				.edit().putString("zen_han", "han").commit();
		Kensin k = open(2);  // 0003 鈴木一郎 口座 1 見本銀行
		k.meterE.performClick();
		Sample.key("156");
		Sample.click(k, "計算");
		Sample.Printer printer = new Sample.Printer();
		Sample.click(k, "請求");
		String text = printer.text();
		// 20.0 m3: 水道 3300 * 1.10 = 3630  下水業務 (800 + 10*80 + 10*110) * 1.10 = 2970  前月残 7282
		for (String s : new String[] {"水道料金請求書", "鈴木一郎", "156.0", "136.0", "20.0", "3630円", "2970円", "7282円",
				"13882円", "口座振替済のお知らせ", "見本銀行 12.26"}) {
			assertTrue(s, text.contains(s));
		}
		assertEquals("1", Sample.zlpg2("data/0003").split("\n")[1].split(",")[22]);
	}
}
