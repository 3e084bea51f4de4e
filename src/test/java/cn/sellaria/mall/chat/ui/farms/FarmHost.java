package cn.sellaria.mall.chat.ui.farms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import cn.sellaria.mall.chat.bean.entity.TianBean;
import cn.sellaria.mall.chat.common.core.CoreApplication;
import cn.sellaria.mall.chat.ui.farms.farmlogic.FarmBitMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's side of the farm surfaces for the farm tests: a surface that the system creates once the view is laid
 * out, whose holder hands the draw thread real canvases (Robolectric's own holder gives none), and a finger that
 * touches the surfaces at the places their hit tests read.
 */
@Implements(SurfaceView.class)
public class FarmHost extends ShadowSurfaceView {

    private static final List<SurfaceView> LIVE = new ArrayList<>();

    @RealObject
    private SurfaceView view;
    private boolean created;
    private final List<SurfaceHolder.Callback> callbacks = new ArrayList<>();
    private final SurfaceHolder holder = new SurfaceHolder() {
        private Bitmap frame;

        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        public boolean isCreating() {
            return false;
        }

        public void setType(int type) {
        }

        public void setFixedSize(int width, int height) {
        }

        public void setSizeFromLayout() {
        }

        public void setFormat(int format) {
        }

        public void setKeepScreenOn(boolean screenOn) {
        }

        public synchronized Canvas lockCanvas() {
            if (frame == null) {
                frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            }
            return new Canvas(frame);
        }

        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        public void unlockCanvasAndPost(Canvas canvas) {
        }

        public Rect getSurfaceFrame() {
            return new Rect(0, 0, view.getWidth(), view.getHeight());
        }

        public Surface getSurface() {
            return null;
        }
    };

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    protected void onAttachedToWindow() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!created && view.getWidth() > 0) {
                    created = true;
                    LIVE.add(view);
                    for (SurfaceHolder.Callback c : new ArrayList<>(callbacks)) {
                        c.surfaceCreated(holder);
                    }
                }
            }
        });
    }

    /** Destroys every surface still on screen (ends their draw threads). */
    static void destroyAll() {
        for (SurfaceView v : new ArrayList<>(LIVE)) {
            FarmHost host = Shadow.extract(v);
            for (SurfaceHolder.Callback c : new ArrayList<>(host.callbacks)) {
                c.surfaceDestroyed(host.holder);
            }
            host.created = false;
        }
        LIVE.clear();
    }

    // ------------------------------------------------------------------ the finger

    static void tap(SurfaceView surface, int x, int y) {
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A drag from (x, y) by (dx, dy), reported in that many moves. */
    static void drag(SurfaceView surface, int x, int y, int dx, int dy, int moves) {
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < moves; i++) {
            surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * moves, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** A design x on screen, as the surfaces scale it. */
    static int sx(int x) {
        return (int) (x * CoreApplication.density / 2);
    }

    /** A design y on screen, as the surfaces scale it (against the background's height). */
    static int sy(SurfaceView surface, int y) {
        return y * bitmaps(surface).farmbg.getHeight() / 1334;
    }

    /** The map's pan (x, y): panX/panY on my farm, offsetX/offsetY on a friend's. */
    static int[] pan(SurfaceView surface) {
        boolean mine = surface instanceof FarmSurface;
        return new int[]{(Integer) field(surface, mine ? "panX" : "offsetX"), (Integer) field(surface, mine ? "panY" : "offsetY")};
    }

    @SuppressWarnings("unchecked")
    static TianBean slot(SurfaceView surface, int slot) {
        return ((List<TianBean>) field(surface, surface instanceof FarmSurface ? "tianList" : "plots")).get(slot - 1);
    }

    /** A point of a plot slot (1-8), at (dx, dy) from its top-left corner in design units. */
    static int[] inSlot(SurfaceView surface, int slot, int dx, int dy) {
        TianBean t = slot(surface, slot);
        int[] pan = pan(surface);
        return new int[]{pan[0] + sx(t.getCodex() + dx), pan[1] + sy(surface, t.getCodey() + dy)};
    }

    /** Taps the middle of a plot slot's diamond. */
    static void tapSlot(SurfaceView surface, int slot) {
        int[] p = inSlot(surface, slot, 0, 0);
        tap(surface, p[0] + bitmaps(surface).havereclamationbmp.getWidth() / 2, p[1] + bitmaps(surface).havereclamationbmp.getHeight() / 2);
    }

    /** Taps the centre of a detail button drawn at (dx, dy) from a slot's corner, in design units. */
    static void tapSlotButton(SurfaceView surface, int slot, int dx, int dy) {
        int[] p = inSlot(surface, slot, dx, dy);
        int half = bitmaps(surface).zhibobmp.getWidth() / 2;
        tap(surface, p[0] + half, p[1] + half);
    }

    /** Taps the centre of an image drawn at a fixed screen x and a design y that follows the pan. */
    static void tapFixed(SurfaceView surface, int x, int y, Bitmap image) {
        tap(surface, sx(x) + image.getWidth() / 2, pan(surface)[1] + sy(surface, y) + image.getHeight() / 2);
    }

    static void tapDog(SurfaceView surface) {
        tap(surface, pan(surface)[0] + sx(390) + 10, pan(surface)[1] + sy(surface, 750) + 10);
    }

    static FarmBitMap bitmaps(SurfaceView surface) {
        return (FarmBitMap) field(surface, "farmBitmaps");
    }

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
