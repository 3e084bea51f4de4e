/*
 * Draws a progress ring: a grey ring over the full circle, a thin inner circle, and a gradient
 * arc. The arc runs clockwise from 12 o'clock and covers progress/maxProgress of the turn.
 * Geometry and paint are rebuilt from the current size on every onDraw, and setProgress only
 * stores the value and asks for a redraw.
 */
package cn.sellaria.mall.chat.common.tools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cn.sellaria.mall.chat.R;

import org.kymjs.kjframe.utils.KJLoger;

public class CircleProgressView extends View {
	/** 画圆所在的距形区域 */
	private RectF rect;
	private Paint paint;
	private int strokeWidth = 32;
	private float centerX;
	private float centerY;
	private float radius;

	private int maxProgress = 100;
	private int progress = 0;
	// 梯度渐变颜色
	private int[] gradientColors;
	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gradientColors = new int[] {
				this.getResources().getColor(R.color.color_C51e7cc),
				this.getResources().getColor(R.color.color_62deea),
				this.getResources().getColor(R.color.color_C7766e6),
				this.getResources().getColor(R.color.color_c757e7) };
	}

	// 初始化一些操作
	private void initDrawParams() {
		int width = this.getWidth();
		int height = this.getHeight();
		// Drawing uses a square of the smaller side anchored at the top-left, so a 200x100 view
		// draws in its left 100x100 part.
		if (width != height) {
			int min = Math.min(width, height);
			width = min;
			height = min;
		}
		rect = new RectF();
		// 设置空心圆的同时需要设置StrokeWidth
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(this.getResources().getColor(R.color.color_Ce5e5e5));
		// 设置空心圆的画笔密度，这一行代码是空心圆能够画出来的关键
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		// 设置画笔所在的区域
		rect.left = strokeWidth / 2;
		rect.top = strokeWidth / 2;
		// The rectangle is inset by half the stroke so the ring's outer edge meets the square:
		// width 200 with stroke 32 gives 16 to 184.
		rect.right = width - strokeWidth / 2;
		rect.bottom = height - strokeWidth / 2;
		// 初始化圆心坐标
		centerX = width / 2;
		// For width 200 the centre is 100 and the inner circle's radius is 100 - 48 = 52, inside
		// the ring's inner edge at 84 - 16 = 68.
		centerY = height / 2;
		// 初始化半径
		radius = width / 2 - strokeWidth * 1.5f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.initDrawParams();

		canvas.drawColor(Color.TRANSPARENT);

		// 画灰色空心环形
		canvas.drawArc(rect, -90, 360, false, paint);
		paint.setStrokeWidth(5);
		canvas.drawCircle(centerX, centerY, radius, paint);

		paint.setStrokeWidth(strokeWidth);
		KJLoger.d("我的进度", "------------------------" + progress);
		//采用梯度渐变
		LinearGradient linearGradient = new LinearGradient(0, 0, (centerX * 2)*progress/maxProgress, (centerY * 2), gradientColors, null, Shader.TileMode.MIRROR);
		// The shader stays on this paint; the new Paint made by initDrawParams on the next draw
		// keeps the grey parts plain.
		paint.setShader(linearGradient);
		// 画跟随进度而改变的渐变圆弧
		canvas.drawArc(rect, -90, 360 * ((float) progress / (float) maxProgress), false, paint);
	}
	public void setProgress(int pro) {
		this.progress = pro;
		invalidate();
	}

}
