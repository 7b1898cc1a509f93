/*
 * Draws a score line chart. It has a y axis from 100 at the top to 0 at the bottom in steps of 20,
 * eight equal columns, date labels under the x axis, and a green polyline with a small circle at
 * each score. Sizes come from the width and height passed to the first constructor and from the
 * display density. setDates and setScores must be called before the view draws, because onDraw
 * walks both arrays. Point i sits in column i+1, so the first point is one step to the right of
 * the y axis.
 */
package com.garmeren.emp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.altetro.zzb.R;

public class JPGView extends View {

	private DisplayMetrics dm;
	private Paint paint = null;
	private Paint linePaint = null;
	private int width;
	private int height;
	/**
	 * Pixel coordinates of each plotted score. They are rebuilt on every draw so the polyline can
	 * join consecutive points.
	 */
	private float[][] xy = null;
	private Context context;
	private String[] dates;
	private float[] scores;
	
	private int textSize = 23;
	private int startX = 50;
	private int startPos = 60;
	
	public JPGView(Context context, int width, int height) {
		super(context);
		this.context = context;
		this.width = width;
		this.height = height;
		textSize = context.getResources().getDimensionPixelSize(R.dimen.lh_small_content_size);
		dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Margins scale with density: at density 2, startX is 66 px and startPos is 80 px.
		startX = (int) (33 * dm.density);
		startPos = (int) (40 * dm.density);
		
	}
	
	
	public JPGView(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
		paint=new Paint();
		
	}
	public JPGView(Context context,AttributeSet attrs)
	{
		this(context,attrs,0);
		
	}
	public JPGView(Context context)
	{
		this(context,null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(paint == null)
			paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		
		if(linePaint == null)
			linePaint = new Paint();
		linePaint.setColor(Color.GRAY);
		linePaint.setTextSize(textSize);
		linePaint.setStrokeWidth(1);
		linePaint.setAntiAlias(true);

		// 画 y轴上数字
		int unitLength = height/8;
		// unitLength is one eighth of the height. The plot spans five units, from the 100 line at
		// startPos+textSize-8 down to the 0 line. For example, a height of 400 gives 50 px per 20
		// points and a plot 250 px tall. Each label's baseline sits 8 px below its grid line.
		canvas.drawText("100", (int)(3.3 * dm.density), startPos + textSize, paint);
		canvas.drawText("分数", (int)(3.3 * dm.density), startPos -10, paint);
		linePaint.setColor(Color.GRAY);
		canvas.drawLine(startX, startPos+textSize-8+unitLength*5, startX, startPos-15, paint);
		paint.setStrokeWidth(1);
		// The columns share the width left after one and a half left margins, in integer pixels.
		// For example, width 720 with startX 66 gives (720-99)/8 = 77.
		int stepLength = (width - startX*3/2) / 8;
		Log.e("stepLength", stepLength+"");
		linePaint.setColor(Color.GRAY);
		// Together with the black y axis, this gives nine vertical lines that all end at the top
		// frame line, startPos-15.
		for (int i = 1; i < 9; i++) {
			canvas.drawLine(startX +i*stepLength, startPos+textSize-8+unitLength*5, startX +i*stepLength, startPos-15, linePaint);
		}
		
		canvas.drawLine(startX, startPos-15, startX +8*stepLength, startPos-15, linePaint);
		
		canvas.drawLine(startX, startPos+textSize-8, startX +8*stepLength, startPos+textSize-8, linePaint);
		
		canvas.drawText("80", (int)(6.6 * dm.density), startPos+textSize+unitLength,
				paint);
		canvas.drawLine(startX, startPos+textSize-8+unitLength, startX +8*stepLength, startPos+textSize-8+unitLength, linePaint);

		canvas.drawText("60", (int)(6.6 * dm.density), startPos+textSize+unitLength*2,
				paint);
		canvas.drawLine(startX, startPos+textSize-8+unitLength * 2, startX +8*stepLength, startPos+textSize-8+ unitLength * 2, linePaint);
		
		canvas.drawText("40", (int)(6.6 * dm.density), startPos+textSize+ unitLength*3,
				paint);
		canvas.drawLine(startX, startPos+textSize-8+unitLength * 3, startX +8*stepLength, startPos+textSize-8+unitLength * 3, linePaint);

		canvas.drawText("20", (int)(6.6 * dm.density), startPos+textSize+ unitLength*4,
				paint);
		canvas.drawLine(startX, startPos+textSize-8+unitLength * 4, startX +8*stepLength, startPos+textSize-8+unitLength * 4, linePaint);
		
		canvas.drawText("0", (int)(13.3 * dm.density), startPos+textSize+ unitLength*5,
				paint);
		// The 0 line is drawn thicker and in black, so it serves as the x axis.
		paint.setStrokeWidth(2);
		canvas.drawLine(startX, startPos+textSize-8+unitLength * 5, startX +8*stepLength, startPos+textSize-8+unitLength * 5, paint);

		canvas.drawText("日期", width-startX, startPos + textSize -8 + unitLength
				* 5 +(int)(16 * dm.density), paint);
		

		// Date i sits under column i+1 in the smaller text size, shifted left by two fifths of a
		// step so that it lies near its point.
		for (int i = 0; i < dates.length; i++) {
			paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.lh_smaller_content_size));
			canvas.drawText(dates[i], startX+(i+1)*stepLength-stepLength*2/5, startPos + textSize -8 + unitLength
					* 5 +(int)(11 * dm.density), paint);
		}
		
		paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.lh_small_content_size));
		
		
		
		paint.setStrokeWidth(1);

		paint.setColor(Color.parseColor("#19b723"));
		xy = new float[scores.length][2];
		paint.setStrokeWidth((float) (1.33 * dm.density));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		for (int i = 0; i < scores.length; i++) {
			xy[i][0] = startX+(i+1)*stepLength;
			// Scores map linearly onto the five-unit span. With unitLength 50, a score of 80 gives
			// (100-80)*2.5 = 50 px below the 100 line, which lands on the 80 grid line. Scores
			// outside 0..100 fall outside the grid.
			xy[i][1] = startPos+textSize-8+(100-scores[i])*(unitLength*5/100f);
			// Each circle is shifted up and to the left by 1.33 density, while the lines join the
			// unshifted points.
			canvas.drawCircle(xy[i][0]-(int) (1.33 * dm.density), xy[i][1]-(int) (1.33 * dm.density), (int) (2.67 * dm.density), paint);
		}
		
		// Only n-1 segments join n points, so a single score shows just its circle.
		for (int i = 0; i < scores.length-1; i++) {
			canvas.drawLine(xy[i][0], xy[i][1], xy[i+1][0], xy[i+1][1], paint);
			
		}
		
		// onDraw sets colour and text size at its start but never the style. Without this reset,
		// the next pass would draw the axis text in STROKE style.
		paint.setStyle(Paint.Style.FILL);
		
	}

	public String[] getDates() {
		return dates;
	}

	/**
	 * Stores the array as given and does not trigger a redraw by itself.
	 */
	public void setDates(String[] dates) {
		this.dates = dates;
	}

	public float[] getScores() {
		return scores;
	}

	public void setScores(float[] scores) {
		this.scores = scores;
	}

}
