package privotec.masutoyo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.LinkedHashSet;
import java.util.Set;

/** プリンタ登録: ペアリング済みの機器から選ぶ */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	static final String SECOND = "66:77:88:99:AA:BB";

	@Test
	public void choosePairedPrinterForSlot() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> paired = new LinkedHashSet<BluetoothDevice>();
		paired.add(adapter.getRemoteDevice(Sample.PRINTER));
		paired.add(adapter.getRemoteDevice(SECOND));
		shadowOf(adapter).setBondedDevices(paired);
		Aken aken = Sample.startAken();
		Sample.click(aken, "プリンタ登録");
		TorokuPrn toroku = Sample.next(aken);

		toroku.smlAB.performClick();
		DeviceList list = Sample.next(toroku);
		ListView view = Sample.views(list, ListView.class).get(0);
		shadowOf(view).performItemClick(1);
		ShadowActivity result = shadowOf(list);
		shadowOf(toroku).receiveResult(shadowOf(toroku).peekNextStartedActivity(), result.getResultCode(), result.getResultIntent());
		assertEquals(SECOND, toroku.smlAB.getText().toString());

		toroku.smlBB.performClick();  // 選ばずに戻る
		list = Sample.next(toroku);
		list.onBackPressed();
		shadowOf(toroku).receiveResult(shadowOf(toroku).peekNextStartedActivity(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("", toroku.smlBB.getText().toString());

		Sample.click(toroku, "閉じる");
		assertEquals(SECOND, Bt.smlAadr);

		Sample.pick(Sample.views(aken, Spinner.class).get(2), 9);  // SM-L200 58mm A
		Sample.Printer printer = new Sample.Printer();
		Sample.click(aken, "印刷テスト");
		printer.text();
		assertEquals(SECOND, Bt.device.getAddress());

		Sample.click(aken, "終　了");
		assertEquals(SECOND, RuntimeEnvironment.getApplication()
				.getSharedPreferences("Aken", Context.MODE_PRIVATE).getString("smlAadr", ""));
	}
}
