package privotec.masutoyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** 集金: 入金 -> 保存 -> 領収書 -> 集計で集金結果ファイルの印刷と削除 */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

	@Test
	public void paymentReceiptAndCollectionFile() throws Exception {
		Aken aken = Sample.startAken();
		Sample.click(aken, "集　金");
		Collect c = Sample.next(aken);
		Sample.pick(c.spinner, 1);  // 0002 佐藤花子 検針済
		Sample.click(c, "読込");
		assertEquals("145.0", c.meterE.getText().toString());
		assertEquals("12682", c.sumE.getText().toString());

		c.nyukinE.performClick();
		Sample.key("5000");
		Sample.click(c, "計算");
		assertEquals("7682", c.zan2E.getText().toString());
		Sample.click(c, "保存");
		String[] d = Sample.zlpg2("data/0002").split("\n")[1].split(",");
		assertEquals("5000", d[18]);
		assertEquals("7682", d[21]);

		Sample.Printer printer = new Sample.Printer();
		Sample.click(c, "領収");
		String receipt = printer.text();
		assertTrue(receipt.contains("領　収　書"));
		assertTrue(receipt.contains("佐藤花子"));
		String today = ConfOpt.today;
		assertEquals("0002," + today + ",佐藤花子,5000\n", Sample.zlpg2("syukin/" + today));

		Sample.click(aken, "集　計");
		Syukei s = Sample.next(aken);
		assertEquals("zlpg2/syukin/" + today, s.spin2.getSelectedItem());
		printer = new Sample.Printer();
		Sample.click(s, "集金結果ファイルの印刷");
		String[] lines = printer.text().split("\n");
		int i = 0;
		while (!lines[i].startsWith("0002 ")) i++;
		assertTrue(lines[i].endsWith(" 5000"));
		assertEquals("5000", lines[i + 2].trim());  // 合計

		Sample.click(s, "集金結果ファイルの削除");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Sample.idle();
		assertFalse(new File(Aken.sd + "zlpg2/syukin/" + today).exists());
	}

	@Test
	public void unsavedPaymentIsNotPrinted() throws Exception {
		Aken aken = Sample.startAken();
		Sample.click(aken, "集　金");
		Collect c = Sample.next(aken);
		Sample.pick(c.spinner, 1);
		Sample.click(c, "読込");
		c.nyukinE.performClick();
		Sample.key("5000");
		Sample.click(c, "計算");
		for (File f : new File(Aken.sd + "zlpg2/data").listFiles()) f.delete();
		new File(Aken.sd + "zlpg2/data").delete();
		Sample.click(c, "領収");
		assertEquals("\n\nデータを保存できません\n\n", Sample.dialogMessage());
		assertFalse(new File(Aken.sd + "zlpg2/syukin/" + ConfOpt.today).exists());
	}
}
