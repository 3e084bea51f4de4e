/*
 * Animated progress ring with tick marks, configured from the DialProgress attributes. setValue
 * caps the value at maxValue, converts it to a fraction and animates animatedFraction toward it;
 * each frame updates value and redraws. onSizeChanged derives radius, center, arcRect and the
 * sweep gradient from the measured size. onDraw rotates the canvas by startAngle and draws the
 * grey remainder and the gradient progress arc. It then adds ticks across the arc band and a dot
 * with the percentage at the arc's end. The paints are made once in initView and reused.
 */
package cn.sellaria.mall.chat.common.tools.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.sellaria.mall.chat.R;

import java.text.NumberFormat;

public class DoughnutProgress extends View{

	private static final String TAG = DoughnutProgress.class.getSimpleName();
	//最大值
    private float maxValue;
    //当前值
    private float value;
    //渐变颜色
    private int[] gradientColors = {Color.GREEN, Color.YELLOW, Color.RED};
    //起始角度
    private float startAngle;
    //圆弧角度
    private float sweepAngle;
    //圆弧宽度
    private float arcWidth;
    //画笔
    private Paint arcPaint;
    //外接矩形
    private RectF arcRect;
    //半径
    private float radius;
    //默认大小
    private int defaultSize;
    private int progressColor;
    private boolean antiAlias;
    private CharSequence title;
    private CharSequence subtitle;
    private Context context;
    private float lineWidth;//刻度的宽度
    private Point center;
    /**
     * Fraction of the radius by which titleY and subY sit above and below the centre; 0.33 by
     * default.
     */
    private float textRatio;//文字相对半径的偏移比例
    private float titleSize;
    private float percentSize;
    private float subTextSize;
    private TextPaint titlePaint;
    private Paint percentPaint;
    private Paint subPaint;
    /**
     * Share of sweepAngle currently drawn, at most 1 after the cap in setValue. Only the animator
     * writes it, and all three draw methods read it.
     */
    private float animatedFraction;//动画进度比例
    private long animDuration;//动画时长
    private ValueAnimator valueAnimator;
    private Paint progressPaint;
    private Paint tickPaint;
    private float percentY;
    private float titleY;
    private float subY;
    private int percentColor;//百分比的颜色
    private int titleColor;//标题颜色
    private int subColor;//描述颜色
    private int tickColor;
    /**
     * Degrees between neighbouring tick marks; 10 by default.
     */
    private int tickAngle;//刻度的角度

    private String valueFormat;//数字格式
    //百分比圆点的描边画笔
    private Paint dotStrokePaint;
    //百分比圆点的填充画笔
    private Paint dotFillPaint;

    //  渐变色的颜色
    public int[] getGradientColors() {
        return gradientColors;
    }
    //设置渐变色的颜色
    public void setGradientColors(int[] gradientColors) {
        this.gradientColors = gradientColors;

        // The shader is rebuilt right away, so new colors show on the next draw without waiting
        // for a size change.
        updateGradient();
    }

    //最大值
    public float getMaxValue() {
        return maxValue;
    }
    //设置最大值
    public void setMaxValue(float maxValue) {
        // Only stores the limit; the ring keeps its current animatedFraction until the next
        // setValue divides by the new maximum.
        this.maxValue = maxValue;
    }

    //  初始化画笔
    private void initPaints() {
        //标题文字的画笔
        titlePaint = new TextPaint();
        titlePaint.setAntiAlias(antiAlias);
        titlePaint.setTextSize(titleSize);
        titlePaint.setColor(titleColor);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        //百分比文字
        percentPaint = new Paint();
        percentPaint.setAntiAlias(antiAlias);
        percentPaint.setTextSize(percentSize);
        percentPaint.setColor(percentColor);
        percentPaint.setTypeface(Typeface.DEFAULT);
        percentPaint.setTextAlign(Paint.Align.CENTER);
        //描述文字
        subPaint = new Paint();
        subPaint.setAntiAlias(antiAlias);
        subPaint.setTextSize(subTextSize);
        subPaint.setColor(subColor);
        subPaint.setTextAlign(Paint.Align.CENTER);
        //渐变圆弧画笔
        arcPaint = new Paint();
        arcPaint.setAntiAlias(antiAlias);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);
        // BUTT caps end the strokes exactly at their angles, so the progress arc and the grey
        // remainder meet without overlapping.
        arcPaint.setStrokeCap(Paint.Cap.BUTT);
        //圆弧底色画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(antiAlias);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(arcWidth);
        progressPaint.setStrokeCap(Paint.Cap.BUTT);
        progressPaint.setColor(progressColor);
        //刻度画笔
        tickPaint = new Paint();
        tickPaint.setAntiAlias(antiAlias);
        tickPaint.setColor(tickColor);
        tickPaint.setStrokeWidth(lineWidth);

        //百分比的点描边圆
        dotStrokePaint = new Paint();
        // The dot's outline is a quarter of the tick line width.
        dotStrokePaint.setStrokeWidth(lineWidth/4);
        dotStrokePaint.setStyle(Paint.Style.STROKE);
        dotStrokePaint.setAntiAlias(true);
        dotStrokePaint.setColor(this.getResources().getColor(R.color.color_Cf1654c));
        //百分比的点实心圆
        dotFillPaint = new Paint();
        dotFillPaint.setStrokeWidth(lineWidth/4);
        dotFillPaint.setStyle(Paint.Style.FILL);
        dotFillPaint.setAntiAlias(true);
        dotFillPaint.setColor(this.getResources().getColor(R.color.white));
    }

    /**
     * Half the height DensityUtils2 reports for the paint's text; onSizeChanged adds it to a
     * centre y to place a baseline.
     */
    private float getHalfTextHeight(Paint paint){
        return DensityUtils2.getTextHeight(paint) / 2.0F;
    }

    /**
     * Without an AttributeSet, every setting comes from the theme or from the defaults written in
     * parseAttributes.
     */
    public DoughnutProgress(Context context) {
        super(context);
        initView(context, null);
    }
    /**
     * Each constructor runs initView, which creates the paints, center and arcRect that drawing
     * relies on.
     */
    public DoughnutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }

    public DoughnutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void startAnimation(float from, float to, long duration) {
        // A running animation stops here, so only the newest target drives the ring.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // The fraction is animated, not the value: going from 0 to 0.6 with maxValue 50 ends with
        // value at 30.
        valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
               animatedFraction  = (float) animation.getAnimatedValue();
                //当前值
                value  = animatedFraction * maxValue;
                // One redraw per animation frame.
                invalidate();
            }
        });
        valueAnimator.start();
    }
    //初始化
    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // 150 dp converted to pixels, the fallback size onMeasure passes to measureSize.
        defaultSize = DensityUtils2.dipToPx(context,150);//设置默认大小
        //外接矩形
        arcRect = new RectF();
        //圆心
        center = new Point();
        //解析属性
        parseAttributes(context, attrs);
        //初始化画笔
        initPaints();
        // Runs after parseAttributes and initPaints because it reads maxValue and animDuration.
        // With the defaults of 50 out of 50, the ring animates from empty to full over 1000 ms.
        setValue(value);
    }

    //更新渐变色
    private void updateGradient() {
        // Colors are spread evenly around the centre starting from angle 0. The draw methods
        // rotate the canvas by startAngle first, so the first color sits at the arc's start.
        SweepGradient sweepGradient = new SweepGradient(center.x, center.y, gradientColors,  null);
        arcPaint.setShader(sweepGradient);
    }

    //解析自定义属性
    private void parseAttributes(Context context, AttributeSet attrs) {
        // Dimension defaults such as 15 and 30 are raw pixels, not scaled units.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DialProgress);
        antiAlias = a.getBoolean(R.styleable.DialProgress_dialAntiAlias, true);//是否开启抗锯齿
        maxValue = a.getFloat(R.styleable.DialProgress_dialMaxValue, 50);//最大值
        value = a.getFloat(R.styleable.DialProgress_dialValue, 50);//当前值
        percentSize = a.getDimension(R.styleable.DialProgress_dialValueSize, 15);//百分比文字大小
        percentColor = a.getColor(R.styleable.DialProgress_dialValueColor, Color.BLACK);//百分比颜色
        tickAngle = a.getInt(R.styleable.DialProgress_dialTickAngle,10);//刻度角度
        //数字的格式化
        valueFormat = DensityUtils2.getValueFormat(a.getInt(R.styleable.DialProgress_dialPrecision, 0));

        subtitle = a.getString(R.styleable.DialProgress_dialUnit);//描述文字
        subColor = a.getColor(R.styleable.DialProgress_dialUnitColor, Color.BLACK);//描述文字颜色
        subTextSize = a.getDimension(R.styleable.DialProgress_dialUnitSize, 30);//描述文字大小
        title = a.getString(R.styleable.DialProgress_dialHint);//标题
        titleColor = a.getColor(R.styleable.DialProgress_dialHintColor, Color.BLACK);//标题颜色
        titleSize = a.getDimension(R.styleable.DialProgress_dialHintSize, 15);//标题文字大小
        //圆弧宽度和角度
        arcWidth = a.getDimension(R.styleable.DialProgress_dialArcWidth, 15);//圆弧宽度
        // Canvas angles run clockwise from 3 o'clock, so 270 puts the start at 12 o'clock.
        startAngle = a.getFloat(R.styleable.DialProgress_dialStartAngle, 270);//初始角度,默认为270
        sweepAngle  = a.getFloat(R.styleable.DialProgress_dialSweepAngle, 360);//圆弧角度，默认为360
        animDuration = a.getInt(R.styleable.DialProgress_dialAnimDuration, 1000);//动画时长，默认为1s

        progressColor = a.getColor(R.styleable.DialProgress_dialBgArcColor, Color.GRAY);//圆弧底色
        lineWidth = a.getDimension(R.styleable.DialProgress_dialTickWidth, 2);//刻度线宽，默认为2
        tickColor = a.getColor(R.styleable.DialProgress_dialTickColor,Color.WHITE);
       //文字相对半径的偏移比例
        textRatio = a.getFloat(R.styleable.DialProgress_dialTextOffsetPercentInRadius, 0.33f);
        //渐变颜色
        int gradientArrayResId = a.getResourceId(R.styleable.DialProgress_dialArcColors, 0);
        // 0 means no dialArcColors was given, so the green, yellow, red default stays.
        if (gradientArrayResId != 0) {
            try {
                int[] colors = getResources().getIntArray(gradientArrayResId);
                if (colors.length == 0) {
                    //如果只有单色
                    int color = getResources().getColor(gradientArrayResId);
                    // SweepGradient needs at least two colors, so a single color is doubled into a
                    // flat gradient.
                    gradientColors = new int[2];
                    gradientColors[0] = color;
                    gradientColors[1] = color;
                }
                else if (colors.length == 1) {
                    //如果是只有一种颜色，目前还是渐变
                    this.gradientColors = new int[2];
                    this.gradientColors[0] = colors[0];
                    this.gradientColors[1] = colors[0];
                }
                else {
                    this.gradientColors = colors;
                }
            } catch (Resources.NotFoundException e) {
                // A missing resource surfaces from the constructor with this generic message.
                throw new Resources.NotFoundException("the give resource not found.");
            }
        }
        // All reads happen before the TypedArray is recycled.
        a.recycle();
    }
    //画刻度
    private void drawTicks(Canvas canvas) {
        // count + 1 ticks are drawn so both ends get one; 360 / 10 gives 37 lines, the last on top
        // of the first.
        int count = (int) (sweepAngle / tickAngle);//刻度数量
        canvas.save();
        canvas.rotate(startAngle, center.x, center.y);
        for (int i = 0; i <= count; i++) {
            // Each tick is a radial line from radius to radius + arcWidth, across the whole arc
            // band.
            canvas.drawLine(center.x + radius, center.y, center.x + radius + arcWidth, center.y, tickPaint);
            canvas.rotate(tickAngle, center.x, center.y);
        }
        // Restoring undoes both the start rotation and every per-tick rotation.
        canvas.restore();
    }
//    画百分比文字
    private void drawPercentText(Canvas canvas) {

        // Formats the fraction as a percentage for the current locale, so 0.6 becomes "60%".
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMinimumFractionDigits(0);
        canvas.save();
        canvas.rotate(startAngle, center.x, center.y);
        // The dot goes to the end of the progress arc, sweepAngle * animatedFraction degrees past
        // the start. At 360 or more it is drawn at the start angle, where a full ring ends. At 0
        // no dot is drawn.
        if(sweepAngle * animatedFraction>=360){
            // The dot is centred in the middle of the band with radius arcWidth; the fill goes
            // first so the outline is drawn over it.
            canvas.drawCircle(center.x + radius + arcWidth/2, center.y, arcWidth,dotFillPaint);
            canvas.drawCircle(center.x + radius + arcWidth/2, center.y, arcWidth,dotStrokePaint);
            // The text is drawn on the rotated canvas, so it turns with the dot, offset 11 pixels
            // along the rotated y axis.
            canvas.drawText(numberFormat.format(animatedFraction), center.x + radius + arcWidth/2, center.y+11, percentPaint);
        }else if (value != 0){
            // With sweepAngle 360 and fraction 0.25 this turns 90 degrees, moving the dot from 12
            // to 3 o'clock under the default start.
            canvas.rotate(sweepAngle * animatedFraction, center.x, center.y);
            canvas.drawCircle(center.x + radius + arcWidth/2, center.y, arcWidth,dotFillPaint);
            canvas.drawCircle(center.x + radius + arcWidth/2, center.y, arcWidth,dotStrokePaint);
            canvas.drawText(numberFormat.format(animatedFraction), center.x + radius + arcWidth/2, center.y+11, percentPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arcs come first, the ticks over them, then the dot and text on top.
        drawProgressArc(canvas);//圆弧
        drawTicks(canvas);//刻度
        drawPercentText(canvas);//百分比文字
    }

    //大圆弧
    private void drawProgressArc(Canvas canvas) {
        // With sweepAngle 360 and fraction 0.4, the progress arc covers 0 to 144 degrees and the
        // grey arc covers the remaining 216 from 144. Both are measured from startAngle after the
        // rotation.
        float subSweepAngle = sweepAngle * this.animatedFraction;
        canvas.save();
        canvas.rotate(startAngle, center.x, center.y);
        canvas.drawArc(arcRect, subSweepAngle , sweepAngle - subSweepAngle, false, progressPaint);//刻度下面大弧
        canvas.drawArc(arcRect, 0, subSweepAngle, false, arcPaint);//进度弧
        canvas.restore();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both sides come from measureSize with defaultSize as the fallback, replacing the size
        // super.onMeasure set.
        int width = DensityUtils2.measureSize(widthMeasureSpec, defaultSize);//获取宽度
        int height = DensityUtils2.measureSize(heightMeasureSpec, defaultSize);//获取高度
        setMeasuredDimension(width, height);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged: w = " + w +"; h = " + h + "; oldw = " + oldw + "; oldh = " + oldh);

        // Uses integer math, and arcWidth is truncated to int before doubling. A 300 by 300 view
        // with no padding and arcWidth 15 gives (300 - 30) / 2 = 135.
        radius = (Math.min(getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - (int)arcWidth*2,
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - (int)arcWidth*2)) / 2;//半径方向上去掉画笔宽度
        // Centre of the whole measured size; padding only shrinks the radius.
        center.x = getMeasuredWidth() / 2;
        center.y = getMeasuredHeight() / 2;

        // The stroke runs along radius + arcWidth / 2, so the band spans radius to radius +
        // arcWidth, the same span the ticks and dot use. With the numbers above, the band's outer
        // edge is at 150, the view's edge.
        arcRect.left = center.x - radius -arcWidth/2;
        arcRect.top = center.y - radius -arcWidth/2;
        arcRect.right = center.x + radius +arcWidth/2;
        arcRect.bottom = center.y + radius +arcWidth/2;

        percentY = center.y + getHalfTextHeight(percentPaint);
        titleY = center.y - radius * textRatio + getHalfTextHeight(titlePaint);
        subY = center.y + radius * textRatio + getHalfTextHeight(subPaint);
        // The centre has moved, so the gradient is rebuilt around it.
        updateGradient();

        Log.d(TAG, "onMeasure: " + "控件大小 = (" + getMeasuredWidth() + ", "+ getMeasuredHeight() + ");" +
                "圆心坐标 = " + center.toString() + ";" +
                "圆半径 = " + radius + ";" +
                "圆的外接矩形 = " + arcRect.toString());
    }
    //设置当前值
    public void setValue(float newValue) {
        // Only values above the limit are capped: with maxValue 50, 80 gives fraction 1 and 20
        // gives 0.4.
        float fraction = newValue > maxValue ? maxValue : newValue;//超过最大值时取最大值

        fraction = fraction / maxValue;//计算偏移百分比
        // Starts from the fraction already shown, so a call during an animation continues from the
        // current position. The duration is always animDuration, however far the ring moves.
        startAnimation(animatedFraction, fraction, animDuration);

    }

}
