/*
 * Holds the selection as currentItem plus scrollingOffset, a pixel shift smaller than one item
 * height, and draws each row at its slot moved by that offset. Drags go through the
 * GestureDetector into doScroll. Flings and snaps run on the Scroller, and computeScroll turns its
 * positions into the same doScroll deltas. When a fling stops, justify starts a short scroll that
 * brings the nearest item to offset 0. When that snap ends, the offset is cleared. isJustifying
 * tells computeScroll which of the two phases has just finished.
 */
package cn.sellaria.mall.chat.common.tools.widget.colockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: a vertical wheel of text items. The current item sits in the middle band; dragging
 * or flinging turns the wheel, which then settles on the nearest item. Every change of the current
 * item (0-based) is reported to the OnWheelChangedListeners.
 */
public class WheelView extends View {

    // 可见条目数
    private static final int VISIBLE_ITEMS = 5;
    // 回弹动画时长
    private static final int JUSTIFY_DURATION = 300;
    private static final int VALUE_TEXT_COLOR = 0xF0000000;
    private static final int ITEMS_TEXT_COLOR = 0xFF000000;
    private static final int LINE_COLOR = 0xFFCCCCCC;

    /**
     * Text size in pixels; callers may change it before the wheel is laid out.
     */
    public int TEXT_SIZE = 24;

    private WheelAdapter adapter;
    private int currentItem = 0;
    /**
     * When true, indexes wrap modulo the item count in drawing, scrolling and setCurrentItem.
     */
    private boolean isCyclic = false;
    /**
     * Listeners are called in the order they were added. A listener added twice is called twice.
     */
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private TextPaint itemsPaint;
    private TextPaint valuePaint;
    private Paint linePaint;

    // 滚动偏移: pixels the items are moved down from their rest position, within one item height
    private int scrollingOffset = 0;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * The Scroller y already applied. computeScroll passes only the change since then to doScroll.
     * It is reset to 0 before each fling or snap, because both start at y 0.
     */
    private int lastScrollY;
    /**
     * True while a snap runs. It stops doScroll from halting the scroller at an edge, and it tells
     * computeScroll to clear the offset rather than snap again.
     */
    private boolean isJustifying = false;

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    private void initData(Context context) {
        itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        itemsPaint.setColor(ITEMS_TEXT_COLOR);
        itemsPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        valuePaint.setColor(VALUE_TEXT_COLOR);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(2);

        scroller = new Scroller(context);
        // gestureListener is a field initializer, and those run before the constructor body that
        // calls initData. So it is already set here, even though it is declared further down.
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long press on, a finger held still past the long-press timeout would get no more
        // onScroll calls for the rest of that gesture.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Stops any fling or snap so it cannot go on moving the new adapter's items.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        // A shorter list (e.g. fewer days in the month) moves the current item onto its last item.
        if (adapter != null && adapter.getItemsCount() > 0 && currentItem >= adapter.getItemsCount()) {
            currentItem = adapter.getItemsCount() - 1;
        }
        // A layout pass is needed because the measured width depends on the adapter's
        // getMaximumLength.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes wrap around on a cyclic wheel and are ignored otherwise.
     */
    public void setCurrentItem(int index) {
        // With no adapter, or no items, the index is stored without any range check.
        if (adapter != null && adapter.getItemsCount() > 0) {
            int count = adapter.getItemsCount();
            if (index < 0 || index >= count) {
                if (!isCyclic) {
                    return;
                }
                // For example, with 12 items, -1 gives ((-1 % 12) + 12) % 12 = 11, and 14 gives 2.
                index = ((index % count) + count) % count;
            }
        }
        scroller.forceFinished(true);
        scrollingOffset = 0;
        // Listeners hear only of a real change. Setting the current index again reports nothing.
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void changeCurrentItem(int index) {
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private int getItemHeight() {
        // 1.6 times the text size in integer math: 24 gives 192 / 5 = 38. The floor of 1 means
        // later divisions by this value never see zero.
        return Math.max(1, TEXT_SIZE * 8 / 5);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        valuePaint.setTextSize(TEXT_SIZE);
        int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
        // Allows max(maxLength, 2) widths of "0", plus TEXT_SIZE as margin, plus padding.
        int width = (int) Math.ceil(valuePaint.measureText("0") * Math.max(maxLength, 2))
                + TEXT_SIZE + getPaddingLeft() + getPaddingRight();
        // Five rows tall, for example 5 * 38 = 190 px plus padding at text size 24.
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;

        // 中间选中区域的上下两条线
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0) {
            return;
        }

        itemsPaint.setTextSize(TEXT_SIZE);
        valuePaint.setTextSize(TEXT_SIZE);
        Paint.FontMetrics metrics = valuePaint.getFontMetrics();
        // ascent is negative, so this offset puts the glyphs' vertical middle on y rather than
        // their baseline.
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        float centerX = getWidth() / 2f;
        // half is 3: one row more than the two visible on each side, so a row sliding in during a
        // scroll is already drawn.
        int half = VISIBLE_ITEMS / 2 + 1;

        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                // Wraps like setCurrentItem, so rows above item 0 show the last items.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // For example, with item height 38 and offset 10, the current row sits at centerY + 10
            // and the row above at centerY - 28.
            float y = centerY + i * itemHeight + scrollingOffset;
            float distance = Math.abs(y - centerY);
            // Only the row whose centre lies within half an item of the middle uses the bold value
            // paint, so mid-scroll the highlight can move to a neighbour.
            if (distance < itemHeight / 2f) {
                canvas.drawText(text, centerX, y + baseline, valuePaint);
            } else {
                // Items fade out toward the top and bottom edges.
                float fade = 1f - distance / (itemHeight * (half + 0.5f));
                // Alpha is capped at 60% and never falls below 6%. For example, distance 38 at
                // height 38 gives fade 1 - 38/133 = 0.714, so alpha = (int)(255 * 0.714 * 0.6) =
                // 109.
                itemsPaint.setAlpha((int) (255 * Math.max(0.1f, fade) * 0.6f));
                canvas.drawText(text, centerX, y + baseline, itemsPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel still consumes touches, so the parent does not receive them, but nothing
        // moves.
        if (getItemsCount() == 0) {
            return true;
        }
        // The detector reports an UP as handled only when onFling ran, since onFling returns true.
        // A tap, a slow release or a cancel snaps the wheel at once. After a fling, the snap waits
        // until computeScroll sees the fling end.
        if (!gestureDetector.onTouchEvent(event)
                && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops a running fling or snap, and clears isJustifying so the drag is
            // not treated as part of a snap.
            scroller.forceFinished(true);
            isJustifying = false;
            if (getParent() != null) {
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the old position minus the new one, so it is negated. Dragging down
            // gives a positive delta, which moves the items down.
            doScroll(Math.round(-distanceY));
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            isJustifying = false;
            // Flings from y 0 with effectively unbounded limits. The ends of a non-cyclic list are
            // handled in doScroll instead.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            invalidate();
            return true;
        }
    };

    /**
     * Moves the items by delta pixels (positive = down, bringing earlier items to the middle) and
     * updates the current item for every whole item passed.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        // Integer division truncates toward zero, so steps and the remainder share the offset's
        // sign. With height 38, offset 80 gives steps 2 and offset 4. Offset -50 gives steps -1
        // and offset -12.
        int steps = scrollingOffset / itemHeight;
        int position = currentItem - steps;
        int offset = scrollingOffset - steps * itemHeight;
        if (isCyclic) {
            position = ((position % count) + count) % count;
        } else {
            boolean atEdge = false;
            if (position < 0) {
                position = 0;
                offset = 0;
                atEdge = true;
            } else if (position >= count) {
                position = count - 1;
                offset = 0;
                atEdge = true;
            }
            // The first item may not move further down, and the last may not move further up, so
            // any remaining offset is dropped.
            if ((position == 0 && offset > 0) || (position == count - 1 && offset < 0)) {
                offset = 0;
                atEdge = true;
            }
            if (atEdge && !isJustifying) {
                // A fling that reaches an end is stopped. A snap is left to finish, so
                // computeScroll can clear its state.
                scroller.forceFinished(true);
            }
        }
        scrollingOffset = offset;
        changeCurrentItem(position);
        invalidate();
    }

    /**
     * Settles the wheel on the item nearest to the middle band.
     */
    private void justify() {
        int itemHeight = getItemHeight();
        // By default the wheel moves back by the offset. Beyond half an item it moves on to the
        // neighbour instead. With height 38, offset 25 gives target 13, which doScroll turns into
        // the previous item at offset 0. Offset -10 gives target 10.
        int target = -scrollingOffset;
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            target = scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset;
        }
        if (target != 0) {
            lastScrollY = 0;
            isJustifying = true;
            scroller.startScroll(0, 0, 0, target, JUSTIFY_DURATION);
            invalidate();
        } else {
            // Already aligned, so there is nothing to animate.
            isJustifying = false;
        }
    }

    @Override
    public void computeScroll() {
        // Runs during drawing. Each call applies only the movement since the last frame.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // When a fling ends, justify starts the snap. When the snap ends, any leftover offset
            // from rounding is cleared.
            if (scroller.isFinished()) {
                if (isJustifying) {
                    isJustifying = false;
                    scrollingOffset = 0;
                    invalidate();
                } else {
                    justify();
                }
            } else {
                // Asks for another frame so the animation keeps going.
                postInvalidate();
            }
        }
    }
}
