/*
 * Shows a dialog with an EditText prefilled with the given text. OK copies a non-empty entry into
 * the button's label, and closing the dialog by any route re-enables the button. dl sets
 * digit-only input, while show is shared with GetNumDLdot, which configures its own EditText
 * first.
 */
package privotec.masutoyo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

/**
 * 金額 (整数) を入力するダイアログ
 * OK で入力した値をボタンに書く。呼び出し側が無効にしたボタンは閉じるときに有効に戻す
 */
public class GetNumDL {

	static void dl(Activity activity, Button button, String text) {
		EditText edit = new EditText(activity);
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		show(activity, button, text, edit);
	}

	static void show(Activity activity, final Button button, String text, final EditText edit) {
		edit.setTextSize(Aken.fsize);
		edit.setText(text);
		// Selecting all on focus makes typing replace the old value instead of appending to it.
		edit.setSelectAllOnFocus(true);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("数値の入力");
		builder.setView(edit);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String s = edit.getText().toString();
				if (!s.equals("")) button.setText(s);  // 空なら元のまま
			}
		});
		builder.setNegativeButton("キャンセル", null);
		// The dismiss listener runs after OK, after cancel and after back or an outside tap. A
		// button the caller disabled before opening the dialog is therefore enabled again in every
		// case.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				button.setEnabled(true);
			}
		});
		builder.show();
	}
}
