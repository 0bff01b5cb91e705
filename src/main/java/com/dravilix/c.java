/*
 * Builds its screen from the launching intent. With the boolean extra set it shows a SliderPanel's
 * view. With a record string it decodes one ad and shows it above a button that downloads it and
 * closes. With neither it finishes at once.
 */
package com.dravilix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ywscpa.cn.device.TaskRecord;
import com.ywscpa.cn.service.LoadLauncher;
import com.ywscpa.cn.storage.ResourceUtils;
import com.ywscpa.cn.storage.StringTable;
import com.ywscpa.cn.ui.SliderView;

/**
 * The SDK's activity: the ad wall (extra 308), or one ad with its download action (extra 36).
 */
public class c extends Activity implements View.OnClickListener {
	private TaskRecord ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String record = getIntent().getStringExtra(StringTable.get(36));
		if (getIntent().getBooleanExtra(ResourceUtils.getString(this, 308), false)) {
			setContentView(new SliderPanel(this).getView());
		} else if (record != null) {
			ad = TaskRecord.fromDelimitedString(record);
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			SliderView image = new SliderView(this, ad, 0);
			image.setup();
			// Height 0 with weight 1 makes the image fill whatever height the button leaves.
			layout.addView(image, new LinearLayout.LayoutParams(-1, 0, 1));
			Button download = new Button(this);
			download.setText(android.R.string.ok);
			download.setOnClickListener(this);
			layout.addView(download);
			setContentView(layout);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// ad is set only in the record branch, which is the only layout that uses this listener.
		LoadLauncher.download(this, ad);
		finish();
	}
}
