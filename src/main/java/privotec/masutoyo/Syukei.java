/*
 * Shows a print screen: an area spinner filled from ConfOpt.area feeds two buttons that print
 * SyukeiKen summaries, and a spinner of files in the syukin folder feeds a SyukeiCol print button
 * and a delete button. Each print builds text and hands it to PrnCmd.print_txt. When
 * ConfOpt.partTime is set, the pressed print button stays disabled until the OK of a result
 * dialog, which also closes Bt.output.
 */
package privotec.masutoyo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

public class Syukei extends Activity implements View.OnClickListener {

	/**
	 * FILL_PARENT is the older name for MATCH_PARENT, so FP views take the full width.
	 */
	final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	int BW, WH;

	float fsize, ksize;
	ArrayAdapter<String> adapter01, adapter02;
	Spinner spin1, spin2;
	Button clsB, kenB, kn2B, colB, rmvB;

	/**
	 * Fallback sizes only; onCreate replaces all four from Aken before any view uses them.
	 */
	public Syukei() {
		BW = 240;
		WH = 80;
		fsize = 20;
		ksize = 20;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		fsize = Aken.fsize;
		ksize = Aken.ksize;

		// Button height is 16.6% of the screen width, truncated: wWidth 720 gives WH 119.
		WH = (int) (0.166 * Aken.wWidth);
		BW = Aken.wWidth / 2;

		LinearLayout baseLayout = new LinearLayout(this);
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(baseLayout);

		String[] area = ConfOpt.area;
		spin1 = new Spinner(Syukei.this);
		// Aken.dell picks which pair of spinner layouts both spinners use.
		if (Aken.dell) {
			adapter01 = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item);
			adapter01.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
		} else {
			adapter01 = new ArrayAdapter<String>(this, R.layout.mysimple_spinner_item);
			adapter01.setDropDownViewResource(R.layout.mysimple_spinner_dropdown_item);
		}
		for (String s : area) {
			// Null slots in ConfOpt.area are skipped, so spinner positions may not match array
			// indexes.
			if (s != null) adapter01.add(s);
		}
		spin1.setAdapter(adapter01);

		spin1.setPrompt("検針地区");

		spin2 = new Spinner(Syukei.this);
		// spin2 must exist before update_spin2, which sets its adapter.
		update_spin2(Syukei.this);
		spin1.setLayoutParams(new LinearLayout.LayoutParams(FP, WC));
		spin2.setLayoutParams(new LinearLayout.LayoutParams(FP, WC));

		clsB = new Button(this);
		kenB = new Button(this);
		kn2B = new Button(this);
		colB = new Button(this);
		rmvB = new Button(this);

		clsB.setText("　閉じる　");
		kenB.setText("検針結果の印刷");
		kn2B.setText("検針結果の印刷(済のみ)");
		colB.setText("集金結果ファイルの印刷");
		rmvB.setText("集金結果ファイルの削除");

		clsB.setTextSize(ksize);
		kenB.setTextSize(ksize);
		kn2B.setTextSize(ksize);
		colB.setTextSize(ksize);
		rmvB.setTextSize(ksize);

		setLLParams(clsB, WC, WH);
		setLLParams(kenB, FP, WH);
		setLLParams(kn2B, FP, WH);
		setLLParams(colB, FP, WH);
		setLLParams(rmvB, FP, WH);

		clsB.setOnClickListener(this);
		kenB.setOnClickListener(this);
		kn2B.setOnClickListener(this);
		colB.setOnClickListener(this);
		rmvB.setOnClickListener(this);

		TextView tv01 = new TextView(this);
		TextView tv02 = new TextView(this);
		TextView tv03 = new TextView(this);
		TextView tv04 = new TextView(this);

		baseLayout.addView(clsB);
		baseLayout.addView(spin1);
		baseLayout.addView(kenB);
		baseLayout.addView(kn2B);

		baseLayout.addView(tv01);
		baseLayout.addView(tv02);
		baseLayout.addView(tv03);
		baseLayout.addView(tv04);

		baseLayout.addView(colB);
		baseLayout.addView(spin2);
		baseLayout.addView(rmvB);

	}

	/**
	 * Builds a fresh adapter from the syukin folder on each call, so after a delete the spinner
	 * shows the current files. Each entry is the last 23 characters of the file's path; for
	 * example, a 40-character path keeps characters 17 to 39. showRMdl joins this text to Aken.sd
	 * to find the file again.
	 */
	void update_spin2(Activity activity) {
		if (Aken.dell) {
			adapter02 = new ArrayAdapter<String>(activity, R.layout.my_simple_spinner_item);
			adapter02.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
		} else {
			adapter02 = new ArrayAdapter<String>(activity, R.layout.mysimple_spinner_item);
			adapter02.setDropDownViewResource(R.layout.mysimple_spinner_dropdown_item);
		}

		File[] fList = new File(Aken.sd + "zlpg2/syukin").listFiles();
		for (File f : fList) {
			String s = f.toString();
			adapter02.add(
					s.substring(s.length() - 23)
			);
		}
		spin2.setAdapter(adapter02);
		spin2.setPrompt("集金結果ファイル");
	}


	@Override
	public void onClick(View v) {
		if (v == clsB) {
			finish();
		}
		if (v == kenB) {
			// Mode 0 for kenB and 1 for kn2B select the SyukeiKen variant; an empty result shows a
			// dialog and nothing is printed.
			String toPrn = SyukeiKen.syukei((String) spin1.getSelectedItem(), 0);
			if (toPrn.equals("")) {
				Bt.showDialog(this, "\n\n検針データがありません\n\n");
				return;
			}
			// Disabling first keeps a second tap from starting another print before the result
			// dialog's OK re-enables the button; without partTime no dialog appears and the button
			// stays enabled.
			if (ConfOpt.partTime) {
				kenB.setEnabled(false);
			}
			PrnCmd.print_txt(Syukei.this, toPrn);
			if (ConfOpt.partTime) showDialog4PrnKen(Syukei.this);
		}
		if (v == kn2B) {
			String toPrn = SyukeiKen.syukei((String) spin1.getSelectedItem(), 1);
			if (toPrn.equals("")) {
				Bt.showDialog(this, "\n\n検針データがありません\n\n");
				return;
			}
			if (ConfOpt.partTime) {
				kn2B.setEnabled(false);
			}
			PrnCmd.print_txt(Syukei.this, toPrn);
			if (ConfOpt.partTime) showDialog4PrnKn2(Syukei.this);
		}
		if (v == colB) {
			// spin2's selected text goes to SyukeiCol as it is shown.
			String toPrn = SyukeiCol.syukei((String) spin2.getSelectedItem());
			if (ConfOpt.partTime) {
				colB.setEnabled(false);
			}
			PrnCmd.print_txt(Syukei.this, toPrn);
			if (ConfOpt.partTime) showDialog4PrnCol(Syukei.this);
		}
		if (v == rmvB) {
			showRMdl(Syukei.this, (String) spin2.getSelectedItem());
		}
	}

	/**
	 * fn only feeds the question text; Yes reads spin2's selection again at confirm time, deletes
	 * Aken.sd plus that text and refreshes the list, while No just closes.
	 */
	void showRMdl(final Activity activity, String fn) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(fn + " を削除しますか");
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String s = (String) spin2.getSelectedItem();
						String path = Aken.sd + s;
						new File(path).delete();
						update_spin2(activity);
					}
				});
		builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}

	void setLLParams(final View v, final int w, final int h) {
		v.setLayoutParams(new LinearLayout.LayoutParams(w, h));
	}

	/**
	 * Reads PrnCmd.result right after print_txt returns, so it reports that print. OK sets
	 * RESULT_OK, closes and clears Bt.output, nulling it even if close fails, then re-enables
	 * kenB.
	 */
	void showDialog4PrnKen(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (!PrnCmd.result) {
			builder.setMessage("\n\n印刷エラー\n\n");
		} else {
			builder.setMessage(Aken.prnmsg);
		}
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						activity.setResult(Activity.RESULT_OK);

						if (Bt.output != null) {
							try {
								Bt.output.close();
								Bt.output = null;
							} catch (IOException e) {
								Bt.output = null;
							}
						}
						Bt.output = null;
						kenB.setEnabled(true);
					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}

	/**
	 * Same flow as showDialog4PrnKen, but re-enables kn2B.
	 */
	void showDialog4PrnKn2(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (!PrnCmd.result) {
			builder.setMessage("\n\n印刷エラー\n\n");
		} else {
			builder.setMessage(Aken.prnmsg);
		}
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						activity.setResult(Activity.RESULT_OK);

						if (Bt.output != null) {
							try {
								Bt.output.close();
								Bt.output = null;
							} catch (IOException e) {
								Bt.output = null;
							}
						}
						Bt.output = null;
						kn2B.setEnabled(true);
					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}

	/**
	 * Same flow again, re-enabling colB.
	 */
	void showDialog4PrnCol(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (!PrnCmd.result) {
			builder.setMessage("\n\n印刷エラー\n\n");
		} else {
			builder.setMessage(Aken.prnmsg);
		}
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						activity.setResult(Activity.RESULT_OK);

						if (Bt.output != null) {
							try {
								Bt.output.close();
								Bt.output = null;
							} catch (IOException e) {
								Bt.output = null;
							}
						}
						Bt.output = null;
						colB.setEnabled(true);
					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}
}
