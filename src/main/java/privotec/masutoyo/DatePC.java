/*
 * Activity that shows a date picker preset from ConfOpt.today. The set button writes the chosen
 * date back in yyyy.MM.dd form and returns RESULT_OK; the close button finishes without setting a
 * result, so the caller gets RESULT_CANCELED. ConfOpt.today must already hold a dotted
 * year.month.day string when the activity starts.
 */
package privotec.masutoyo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

/**
 * 日付の設定 (検針日 ConfOpt.today を変える)
 */
public class DatePC extends Activity implements View.OnClickListener {

	DatePicker picker;
	Button setB, clsB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		setContentView(ll);

		picker = new DatePicker(this);
		// The dot is escaped because split takes a regex. DatePicker months are zero-based, so a
		// stored month of 3 is passed as 2.
		String[] ymd = ConfOpt.today.split("\\.");
		picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));

		LinearLayout btnLL = new LinearLayout(this);
		setB = new Button(this);
		clsB = new Button(this);
		setB.setText("設　定");
		clsB.setText("閉じる");
		setB.setTextSize(Aken.ksize);
		clsB.setTextSize(Aken.ksize);
		setB.setWidth(Aken.wWidth / 2);
		clsB.setWidth(Aken.wWidth / 2);
		setB.setOnClickListener(this);
		clsB.setOnClickListener(this);
		// The close button is added first, so it sits on the left; each button takes half the
		// screen width.
		btnLL.addView(clsB);
		btnLL.addView(setB);

		ll.addView(btnLL);
		ll.addView(picker);
	}

	@Override
	public void onClick(View v) {
		if (v == setB) {
			// Adding 1 turns the zero-based month back. %02d pads, so month 3 becomes "03",
			// matching the format parsed in onCreate.
			ConfOpt.today = String.format("%04d.%02d.%02d",
					picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
			setResult(RESULT_OK);
			finish();
		}
		if (v == clsB) {
			finish();
		}
	}
}
