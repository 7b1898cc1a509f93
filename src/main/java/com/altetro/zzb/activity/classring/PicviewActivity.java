/*
 * Shows, in a full-screen view, a bitmap passed as the parcelable extra "bit", leaving the view
 * empty when none is given. A touch anywhere closes the screen, so it only serves as an enlarged
 * preview of one picture.
 */
package com.altetro.zzb.activity.classring;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.altetro.zzb.R;

public class PicviewActivity extends Activity {

	private ImageView iv_picview;
	private Bitmap bit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picview);

		iv_picview = (ImageView) findViewById(R.id.iv_picview);

		// 获得传来的bit，若bit有数据，设置ImageView的图片
		bit = getIntent().getParcelableExtra("bit");
		if (bit!=null) {
			iv_picview.setImageBitmap(bit);
		}
	}

	// 点击任意位置都finish本Activity，此布局只是一个查看图片大图用的
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}

}
