/*
 * The dialog builds its content in onCreate and routes both buttons to onClick, which dismisses on
 * either one; only the save button first calls the callback given to setSaveInterface.
 */
package com.solrolin.fajia.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.framework.BaseActivity;

/**
 * Asks whether to save the new client; confirming calls the SaveInterface.
 */
public class SaveClientDialog extends Dialog implements View.OnClickListener {
	private TextView cancel, sure;
	private SaveInterface saveInterface;

	public SaveClientDialog(BaseActivity baseActivity) {
		super(baseActivity);
	}

	public void setSaveInterface(SaveInterface saveInterface) {
		this.saveInterface = saveInterface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_save_client);
		// The ids come from dialog_save_client; if one is missing findViewById returns null, and
		// the setOnClickListener calls below then throw.
		cancel = (TextView) findViewById(R.id.cancle);
		sure = (TextView) findViewById(R.id.save_ok);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			dismiss();
			break;
		case R.id.save_ok:
			// The callback is optional: with none set, the save button only closes the dialog.
			if (saveInterface != null) saveInterface.saveClient();
			dismiss();
			break;
		}
	}

	public interface SaveInterface {
		public void saveClient();
	}
}
