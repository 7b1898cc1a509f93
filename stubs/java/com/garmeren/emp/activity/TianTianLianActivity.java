// Stand-in for TianTianLianActivity (daily practice) of the maker's other module, not the real one: it only shows its title.
package com.garmeren.emp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class TianTianLianActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("天天练");
		title.setTextSize(20);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setPadding(20, 20, 20, 20);
		setContentView(title);
	}
}
