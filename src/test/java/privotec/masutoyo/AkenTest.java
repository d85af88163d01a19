package privotec.masutoyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AkenTest {

	@Test
	public void startsOnSampleData() throws Exception {
		Aken aken = Sample.startAken();

		TextView title = Sample.views(aken, TextView.class).get(0);
		assertTrue(title.getText().toString().startsWith("水道検針ツール(体験版)"));
		List<Spinner> spinners = Sample.views(aken, Spinner.class);
		assertEquals("山本一郎", spinners.get(0).getAdapter().getItem(0));
		assertEquals("00: 本町", spinners.get(1).getAdapter().getItem(0));
		assertEquals("10: 新町", spinners.get(1).getAdapter().getItem(1));
	}

	@Test
	public void wrongKeyStaysTrialWithTwentyCustomers() throws Exception {
		Files.createDirectories(Paths.get(android.os.Environment.getExternalStorageDirectory().getPath(), "zlpg2/script"));
		Files.write(Paths.get(android.os.Environment.getExternalStorageDirectory().getPath(), "zlpg2/script/key4suido.txt"),
				"0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef\n".getBytes());
		Aken aken = Sample.startAken();

		assertFalse(LicenceCheck.Ok);
		Spinner area = Sample.views(aken, Spinner.class).get(1);
		assertEquals("ALL: すべて", area.getSelectedItem());
		assertFalse(area.isEnabled());
		assertFalse(Sample.button(aken, "未検針検索").isEnabled());
		Sample.click(aken, "検　針");
		Kensin kensin = Sample.next(aken);
		assertEquals(20, kensin.spinner.getAdapter().getCount());
		assertEquals("1008:  森幸子", kensin.spinner.getAdapter().getItem(19));
	}
}
