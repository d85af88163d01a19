/*
 * Activity that lists the paired Bluetooth devices, with each row holding a device's name and
 * address on two lines. Tapping a row returns that address in the EXTRA_DEVICE_ADDRESS extra with
 * RESULT_OK. When the phone has no Bluetooth adapter or nothing is paired, the list stays empty
 * and the title says so.
 */
package privotec.masutoyo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ペアリング済みの Bluetooth 機器からプリンタを選ぶ
 */
public class DeviceList extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Key under which the caller reads the chosen address from the result intent.
	 */
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		setContentView(ll);

		TextView title = new TextView(this);
		title.setTextSize(Aken.ksize);
		title.setText("ペアリング済みの機器");
		ll.addView(title);

		adapter = new ArrayAdapter<String>(this, R.layout.mysimple_spinner_dropdown_item);
		// getDefaultAdapter returns null on hardware without Bluetooth, so the loop runs only when
		// an adapter exists.
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		if (btAdapter != null) {
			for (BluetoothDevice device : btAdapter.getBondedDevices()) {
				adapter.add(device.getName() + "\n" + device.getAddress());
			}
		}
		if (adapter.getCount() == 0) {
			title.setText("ペアリング済みの機器がありません");
		}

		ListView list = new ListView(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		ll.addView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String s = adapter.getItem(position);
		Intent intent = new Intent();
		// A Bluetooth address in text form is 17 characters: six two-digit hex groups and five
		// colons. Taking the last 17 characters therefore drops the name and the newline, however
		// long the name is.
		intent.putExtra(EXTRA_DEVICE_ADDRESS, s.substring(s.length() - 17));  // アドレスは最後の17文字
		setResult(RESULT_OK, intent);
		finish();
	}
}
