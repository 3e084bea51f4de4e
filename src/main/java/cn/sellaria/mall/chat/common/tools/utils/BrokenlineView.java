/*
 * Draws a line chart of integer values: a gradient-filled area under the data, a baseline with two
 * rows of x labels, a dot per point and, after a tap, a highlight bar with the selected value as
 * text. Sizes are scaled from a 750 by 1334 design to CoreApplication's screen size. SetInfo
 * supplies labels and data and triggers a redraw. YLabel[1] gives the data value that one YScale
 * step stands for. A tap near a point selects it, reports the index to the DayStepCallback and
 * redraws.
 */
package cn.sellaria.mall.chat.common.tools.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.common.core.CoreApplication;
import cn.sellaria.mall.chat.ui.sports.passometer.util.DayStepCallback;

public class BrokenlineView extends View {

    private Path path;
    private Paint textPaint, linePaint;
    private Paint areaPaint;
    private Paint highlightPaint;// 高亮竖线

    public int XLength;
    public int YScale;
    public int XScale;
    public int[] Data;
    public int XPoint;
    public int YPoint;
    public String[] XLabel;
    public String[] XLabelZ;
    public String[] YLabel;
    public String Title;

    public boolean isdown = false;
    private DayStepCallback listener;

    public void setDayStepCallback(DayStepCallback listener) {
        this.listener = listener;
    }

    public BrokenlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    // 初始化Paints
    private void initPaints() {
        // Design units become pixels: on a 1080 by 1920 screen XPoint = 1080*70/750 = 100, YPoint
        // = 1920*270/1334 = 388 and YScale = 1920*60/1334 = 86, each truncated by integer
        // division.
        XPoint = getViewW(70);
        YPoint = getViewH(270);
        XScale = getViewW(100);// 单位刻度
        YScale = getViewH(60);
        XLength = getViewW(650);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.color_C1ED9FF));
        textPaint.setStrokeWidth(8.0f);
        textPaint.setTextSize(50);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(R.color.color_Cf1654c));
        linePaint.setStrokeWidth(6.0f);

        highlightPaint = new Paint();
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStrokeWidth(100.0f);// 画笔的粗度

        int[] offsetXY2 = new int[2];
        float[] stopOffsetXY2 = new float[2];
        offsetXY2[0] = getResources().getColor(R.color.color_ffffff);
        stopOffsetXY2[0] = 0.0f;
        stopOffsetXY2[1] = 1.0f;
        offsetXY2[1] = getResources().getColor(R.color.color_CFFD0C8);
        // The highlight fades from the first color at y = 0 to the second at YPoint; the area
        // shader below uses the same two colors in reverse order.
        Shader shader2 = new LinearGradient(0, 0, 0, YPoint, offsetXY2, stopOffsetXY2, Shader.TileMode.MIRROR);
        highlightPaint.setShader(shader2);

        areaPaint = new Paint();
        areaPaint.setStyle(Paint.Style.FILL);
        areaPaint.setAntiAlias(true);
        areaPaint.setStrokeWidth(50.0f);

        int[] offsetXY = new int[2];
        float[] stopOffsetXY = new float[2];
        offsetXY[0] = getResources().getColor(R.color.color_CFFD0C8);
        offsetXY[1] = getResources().getColor(R.color.color_ffffff);
        stopOffsetXY[0] = 0.0f;
        stopOffsetXY[1] = 1.0f;

        Shader shader = new LinearGradient(0, 0, 0, YPoint, offsetXY,
                stopOffsetXY, Shader.TileMode.MIRROR);
        areaPaint.setShader(shader);
    }

    public int getViewH(int a) {
        // Integer math with the multiply first: getViewH(60) on a 1920-high screen is 115200/1334
        // = 86.
        return ((CoreApplication.screenHeight) * a) / 1334;
    }

    public int getViewW(int a) {
        return ((CoreApplication.screenWidth) * a) / 750;
    }

    /**
     * 将实际数据转换为坐标，转换失败时返回原值
     *
     * @param value
     */
    private int getYCoordinate(int value) {

        try {
            // Larger values map higher because y grows downward. With YPoint 388, YScale 86 and
            // YLabel[1] = 1000, a value of 2000 gives 388 - 172000/1000 = 216, and a value of 0
            // gives YPoint.
            value = YPoint - (YScale * value) / Integer.parseInt(YLabel[1]);
        } catch (Exception e) {
        }

        return value;
    }

    public void SetInfo(String[] xLabelZ, String[] xLabel, String[] yLabel,
                        int[] data, String title) {
        XLabelZ = xLabelZ;
        XLabel = xLabel;
        YLabel = yLabel;
        Data = data;
        Title = title;

        // The arrays are kept by reference, so later changes to them show on the next draw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        path = new Path();

        // Data must be non-null and non-empty before the first draw.
        path.moveTo(XPoint, getYCoordinate(Data[0]));
        // A point is placed for each i while XScale*i < XLength and Data has an entry. With 144
        // and 936 that is i = 0..6.
        for (int i = 1; XScale * i < XLength && i < Data.length; i++) {
            path.lineTo(XPoint + XScale * i, getYCoordinate(Data[i]));
        }
        // The area is closed at the last grid slot, not at the last data point: 936/144 = 6, so
        // the edge falls at x = XPoint + 864 on the zero line.
        path.lineTo(XPoint + (XLength / XScale) * XScale, getYCoordinate(0));
        path.lineTo(XPoint, getYCoordinate(0));
        path.close();
        canvas.drawPath(path, areaPaint);

        // 绘制高亮背景线
        if (isdown && selectedIndex < Data.length) {
            // Drawn only after a tap, and only while the selected index lies inside Data.
            canvas.drawLine(selectedIndex * XScale + XPoint, 0, selectedIndex * XScale + XPoint, YPoint, highlightPaint);

            textPaint.setColor(getResources().getColor(R.color.color_C333333));
            String Data1 = Data[selectedIndex] + "步";
            // Shifted left by a scaled 10 units per character so the text sits roughly over the
            // bar.
            canvas.drawText(Data1, selectedIndex * XScale + XPoint - getViewW(Data1.length() * 10), getViewH(55), textPaint);
        }

        textPaint.setColor(getResources().getColor(R.color.color_C999999));
        canvas.drawLine(XPoint - getViewW(30), YPoint, XPoint + XLength, YPoint, textPaint);

        int i = 0;
        // Walks every grid slot; an index beyond XLabelZ, XLabel or Data throws, and the catch
        // skips that slot and still advances i.
        while (XScale * i < XLength) {
            try {

                // x轴
                canvas.drawText(XLabelZ[i], i * XScale + XPoint - getViewW(30), YPoint + getViewH(30), textPaint);
                canvas.drawText(XLabel[i], i * XScale + XPoint - getViewW(20), YPoint + getViewH(60), textPaint);

                // 曲线
                if (i > 0) {
                    if (getYCoordinate(Data[i - 1]) != -999 && getYCoordinate(Data[i]) != -999) {
                        linePaint.setStyle(Paint.Style.FILL);
                        linePaint.setColor(getResources().getColor(R.color.color_Cf1654c));
                        canvas.drawLine((i - 1) * XScale + XPoint, getYCoordinate(Data[i - 1]), i * XScale + XPoint, getYCoordinate(Data[i]), linePaint);
                    }
                    canvas.drawLine((i - 1) * XScale + XPoint, getYCoordinate(Data[i - 1]), i * XScale + XPoint, getYCoordinate(Data[i]), linePaint);
                }

                i++;
            } catch (Exception e) {
                i++;
            }
        }

        int t = 0;
        // Dots are drawn after the line so they sit on top; the selected dot has radius 10 design
        // units instead of 6, with a white fill and a colored ring.
        while (XScale * t < XLength) {
            try {

                // 坐标点
                if (isdown && selectedIndex == t) {
                    linePaint.setStyle(Paint.Style.FILL);
                    linePaint.setColor(getResources().getColor(R.color.white));
                    canvas.drawCircle(t * XScale + XPoint, getYCoordinate(Data[t]), getViewH(10), linePaint);
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePaint.setColor(getResources().getColor(R.color.color_Cf1654c));
                    canvas.drawCircle(t * XScale + XPoint, getYCoordinate(Data[t]), getViewH(10), linePaint);
                } else {
                    linePaint.setStyle(Paint.Style.FILL);
                    linePaint.setColor(getResources().getColor(R.color.white));
                    canvas.drawCircle(t * XScale + XPoint, getYCoordinate(Data[t]), getViewH(6), linePaint);
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePaint.setColor(getResources().getColor(R.color.color_Cf1654c));
                    canvas.drawCircle(t * XScale + XPoint, getYCoordinate(Data[t]), getViewH(6), linePaint);
                }

                t++;
            } catch (Exception e) {
                t++;
            }
        }
    }

    /**
     * Starts at 0, but isdown keeps the highlight hidden until the first tap.
     */
    private int selectedIndex = 0;// 选中的下标

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // XLabel must be set, since its length bounds the search.
            for (int i = 0; i < XLabel.length; i++) {
                // The hit window is 75 raw pixels on each side and is not scaled; with XScale 144
                // adjacent windows overlap, and break gives the overlap to the lower index.
                if (x > i * XScale + XPoint - 75 && x < XPoint + XScale * i + 75) {
                    selectedIndex = i;
                    // listener must be set before the first tap that lands on a point.
                    listener.onDayStep("ViewIndex", i);
                    isdown = true;
                    invalidate();// 重绘
                    break;
                }
            }
        }
        // Returning true keeps the gesture's later events coming, though only ACTION_DOWN is used.
        return true;
    }
}
