/*
 * Draws a progress bar in two passes on every onDraw. First comes a full-width grey rounded track,
 * then a gradient fill whose width is currentCount / maxCount, capped at 1. The two setters only
 * store a value and invalidate, so they can be called in any order. Nothing but the track shows
 * until both values are above zero. With no exact size from the parent, onMeasure falls back to
 * 200 by 10 dp.
 */
package cn.sellaria.mall.chat.common.tools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal rounded progress bar showing currentCount of maxCount, filled with a gradient. Set
 * the maximum first; the bar is full when the current count reaches or passes it.
 */
public class SpringProgressView extends View {

    // 进度条的渐变颜色
    private static final int[] SECTION_COLORS = {0xFFFFD35C, 0xFFFF8A1E};
    private static final int BACKGROUND_COLOR = 0xFFE5E5E5;

    private float maxCount;
    private float currentCount;
    private Paint paint;
    private RectF rectF = new RectF();

    public SpringProgressView(Context context) {
        super(context);
        initView();
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpringProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(float currentCount) {
        this.currentCount = currentCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A radius of half the height makes both ends full semicircles.
        float round = height / 2f;

        // Clears the shader left by the previous frame's fill. Without this the track would be
        // painted with the gradient.
        paint.setShader(null);
        paint.setColor(BACKGROUND_COLOR);
        rectF.set(0, 0, width, height);
        canvas.drawRoundRect(rectF, round, round, paint);

        // Zero or negative values leave only the track, and the check also keeps the division
        // below from using a zero maximum.
        if (maxCount <= 0 || currentCount <= 0) {
            return;
        }
        // For example, 30 of 120 on a 400 px bar gives 0.25 and right = 100. 150 of 120 is capped
        // at 1, which gives the full 400.
        float section = Math.min(currentCount / maxCount, 1f);
        float right = width * section;
        // A bar narrower than its height is widened so the rounded ends still fit.
        if (right < height) {
            // On a view narrower than it is tall, the width is the limit, so the fill never goes
            // past the track.
            right = Math.min(height, width);
        }
        rectF.set(0, 0, right, height);
        // A new gradient is built each frame over the filled width only, so both colours always
        // show, however short the fill.
        paint.setShader(new LinearGradient(0, 0, right, 0, SECTION_COLORS, null,
                Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rectF, round, round, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = DensityUtils2.measureSize(widthMeasureSpec, DensityUtils2.dipToPx(getContext(), 200));
        int height = DensityUtils2.measureSize(heightMeasureSpec, DensityUtils2.dipToPx(getContext(), 10));
        setMeasuredDimension(width, height);
    }
}
