/*
 * Draws a ring-shaped progress indicator made of a flat background circle, a gradient arc whose
 * sweep in degrees is held in progress, and a small white dot, all sized from the shorter side of
 * the view. setValue animates progress toward a target value. Each animation frame calls
 * invalidate, and onDraw then repaints the whole ring from the current progress. The Paint made in
 * each constructor is shared by both ring strokes and is reset between them.
 */
package cn.sellaria.mall.chat.common.tools.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

import cn.sellaria.mall.chat.R;

public class DoughnutView extends ProgressBar {

    /**
     * Shared by the background circle and the progress arc. resetPaint clears it so that a colour
     * or shader set for one stroke does not carry into the next.
     */
    private Paint paint;
    //控件的宽和高
    private int viewWidth, viewHeight;
    //进度条渐变颜色
    private int[] gradientColors = {getResources().getColor(R.color.color_C1ED9FF), getResources().getColor(R.color.color_C1FACFE), getResources().getColor(R.color.color_C2097FF)};
    //进度圆弧扫过的角度
    private float progress = 0;

    public DoughnutView(Context context) {
        super(context);
        paint = new Paint();
    }

    public DoughnutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    public DoughnutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();

    }


    /**
     * Returns the requested size for EXACTLY, 400 pixels for UNSPECIFIED, and the smaller of 400
     * and the limit for AT_MOST. For example, AT_MOST 300 gives 300 and AT_MOST 1000 gives 400.
     */
    private int measureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {//精确模式，例如：100.或者fill_parent
            return size;
        } else if (mode == MeasureSpec.UNSPECIFIED) {//未指定的
            size = 400;
        } else if (mode == MeasureSpec.AT_MOST) {//wrap_content 最大值
            size = Math.min(400, size);
        }
        return size;
    }

    //更新控件最新的宽和高
    private void updateViewSize() {
        // Read on every draw, so the ring follows the laid-out size after any resize.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    private void resetPaint() {
        paint.reset();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateViewSize();

        // Clears the shader set on the previous frame. Without this step the background circle
        // would be stroked with the gradient instead of its flat colour.
        resetPaint();

        // 圆弧宽度
        /*
         * 取宽高较小值
         * 半径的0.22倍作为圆弧宽度
         * */
        float borderWidth;
        // Half the shorter side, found by integer division, times 0.22. For example, a 400 by 400
        // view gives 200 * 0.22 = 44.
        borderWidth = Math.min(viewWidth, viewHeight) / 2 * 0.22f;

        // 1. draw the bg circle
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        // The bounds below are inset by half the stroke so the stroke stays inside the view. For
        // 600 by 400 with borderWidth 44 they are left 22 + 100 = 122, top 22, right 600 - 100 -
        // 22 = 478 and bottom 378, which is a centred 356-pixel square.
        paint.setColor(getResources().getColor(R.color.color_CD2EBFF));
        /*
         * 宽高不等时，较长的一边两端各缩进宽高差的一半，使矩形居中为正方形
         * */
        RectF rectF = new RectF(borderWidth / 2 + ((viewWidth > viewHeight) ? Math.abs(viewWidth - viewHeight) / 2 : 0),
                borderWidth / 2 + ((viewHeight > viewWidth) ? Math.abs(viewHeight - viewWidth) / 2 : 0),
                viewWidth - ((viewWidth > viewHeight) ? Math.abs(viewWidth - viewHeight) / 2 : 0) - borderWidth / 2,
                viewHeight - ((viewHeight > viewWidth) ? Math.abs(viewHeight - viewWidth) / 2 : 0) - borderWidth / 2);

        /*
         * 画圆形
         * rectF
         * startangle
         * 扫过角度
         * 是否包括中间
         * */
        canvas.drawArc(rectF, 0, 360, false, paint);
        // Starts the arc from a clean paint, so stroke width and style must be set again after
        // this call.
        resetPaint();
        //将画布旋转（度）参数1：旋转的角度；参数2、3：旋转的中心点的x、y坐标
        // 进度的圆圈是从规定角度开始的旋转
        canvas.rotate(-90, viewWidth / 2, viewHeight / 2);

        // 2.draw the colour progress Arc
        // 画渐变色圆弧设置画笔描边宽度
        paint.setStrokeWidth(borderWidth);
        //设置画笔风格
        /*
         * ENUM枚举类型
         *  STROKE:描边
         *  FILL:实心
         *  FILL_AND_STROKE：描边且实心
         * */
        paint.setStyle(Paint.Style.STROKE);
        //进度设置颜色
        if (gradientColors.length > 1) {
            //构造器为扫描渐变shader的构造函数
            /*
             * 参数1：渐变填充位置X坐标
             * 参数2：渐变填充位置Y坐标
             * 参数3：填充的颜色
             * 参数4：byval用于指定位置的数组,如果为空，则颜色等间隔分布
             * */
            SweepGradient sweepGradient = new SweepGradient(viewWidth/2, viewHeight/2, gradientColors, null);
            // The shader is applied under the rotated canvas, so its colour sequence begins at the
            // top of the ring, the same origin the arc uses.
            paint.setShader(sweepGradient);
        } else {
            // With a single colour no shader is set and the arc is a flat stroke.
            paint.setColor(gradientColors[0]);
        }
        /*
         * 设置线帽样式
         *  ROUND:圆形线帽
         *  SQUARE:方形线帽
         *  BUTT:无线帽
         * */
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 画出进度条
        // 参数含义 rectF：弧线所在的矩形 7:起始角度 值：扫过的角度

        canvas.drawArc(rectF, 7, progress, false, paint);
        // Logs the sweep angle drawn on each frame.
        Log.i("====","" + progress);

        // 进度末端的白色小圆点
        canvas.translate(viewWidth / 2, viewHeight / 2);
        // A separate fill paint is used for the dot so the shared stroke paint keeps its settings.
        Paint textp = new Paint(); //设置画笔
        textp.setStyle(Paint.Style.FILL); // 设置画笔样式：实心
        textp.setAntiAlias(true);// 设置画笔的抗锯齿效果
        textp.setColor(getResources().getColor(R.color.white)); //设置画笔颜色

        // At zero or a full turn the dot sits unrotated on the x-axis. Otherwise the canvas turns
        // by progress degrees about the centre and the dot is drawn 30 pixels off that axis. The
        // 32- and 30-pixel offsets are fixed, while the radius scales as borderWidth / 4.
        if (progress >= 360 || progress == 0) {
            canvas.rotate(360);
            //绘制圆形
            canvas.drawCircle(viewWidth / 2 - 32, 0, borderWidth / 4, textp);
        } else {
            canvas.rotate(progress);
            //绘制圆形
            canvas.drawCircle(viewWidth / 2 - 32, 30, borderWidth / 4, textp);
        }
        // Undoes the rotation from the branch above, using the same condition.
        if (progress >= 360 || progress == 0) {
            canvas.rotate(-360);
        } else {
            canvas.rotate(-progress);
        }


    }

    /**
     * Each axis is measured on its own, so the view can end up non-square, and onDraw centres a
     * square ring within it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * 设置进度
     */
    public void setValue(float value) {
        // Starts from the current progress, so a call made mid-animation continues from the value
        // already reached instead of jumping.
        ValueAnimator animator = ValueAnimator.ofFloat(progress, value);
        animator.setDuration(300);
        animator.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // Cubic ease-out, for example input 0.5 gives 1 - 0.125 = 0.875, so most of the
                // change happens early in the 300 ms.
                return 1.0f - (1.0f - input) * (1.0f - input) * (1.0f - input);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Stores the animated sweep, and invalidate schedules onDraw to repaint with it.
                progress = (float) animator.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }


}
