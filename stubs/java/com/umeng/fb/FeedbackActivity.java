// Stand-in feedback screen for the Umeng feedback SDK, not the real one: a title, a text field and a send button that closes it.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("意见反馈");
		title.setTextSize(20);
		title.setPadding(20, 20, 20, 20);
		EditText content = new EditText(this);
		content.setHint("请输入您的意见");
		content.setMinLines(4);
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(title);
		layout.addView(content);
		layout.addView(send);
		setContentView(layout);
	}
}
