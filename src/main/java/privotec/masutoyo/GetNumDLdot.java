/*
 * Builds an EditText for numbers with a decimal point and hands it to GetNumDL.show, which handles
 * the dialog, the OK copy and re-enabling the button.
 */
package privotec.masutoyo;

import android.app.Activity;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.widget.Button;
import android.widget.EditText;

/**
 * 小数点つきの数値を入力するダイアログ
 * multiDot が "yes" なら点をいくつでも入力できる (IP アドレス)
 */
public class GetNumDLdot {

	static void dl(Activity activity, Button button, String text, String multiDot) {
		EditText edit = new EditText(activity);
		// A DigitsKeyListener with these characters lets the dot be typed any number of times. The
		// decimal input flag in the other branch allows only one dot.
		if (multiDot.equals("yes")) {
			edit.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
		} else {
			edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		GetNumDL.show(activity, button, text, edit);
	}
}
