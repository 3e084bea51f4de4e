/*
 * Robolectric shadow for every SurfaceView in the farm tests: each shadow hands out a holder whose
 * lockCanvas returns a Canvas over one bitmap the size of the view, and calls surfaceCreated the
 * first time a global layout finds the view with a width. Created hosts go into a shared static
 * list that destroyAll walks to send surfaceDestroyed. The static helpers turn design coordinates
 * into screen points the way the surfaces do, reading pan, plots and bitmaps from private fields
 * by reflection, and dispatch down, move and up events there.
 */
package cn.sellaria.mall.chat.ui.farms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import cn.sellaria.mall.chat.bean.entity.TianBean;
import cn.sellaria.mall.chat.common.core.CoreApplication;
import cn.sellaria.mall.chat.ui.farms.farmlogic.FarmBitMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's side of the farm surfaces in the farm tests: the system creates a surface once its view is laid out,
 * and its holder hands the draw thread canvases (Robolectric's holder gives none); and a finger that touches the
 * surfaces at the places their hit tests read.
 */
@Implements(SurfaceView.class)
public class FarmHost extends ShadowSurfaceView {

    /**
     * Shared across all shadows and tests; only destroyAll empties it.
     */
    private static final List<FarmHost> LIVE = new ArrayList<>();

    @RealObject
    private SurfaceView view;
    /**
     * One holder per view for its whole life, so callbacks added through getHolder are the ones
     * notified here.
     */
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        private Bitmap frame;

        @Override
        public synchronized Canvas lockCanvas() {
            // The bitmap is made on the first lock and reused, so every frame draws onto the same
            // pixels; the view must already have a non-zero size.
            frame = frame != null ? frame : Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            return new Canvas(frame);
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
                // Layouts repeat, but the list check creates the surface only once per host; a
                // layout with width 0 waits for the next one.
                if (!LIVE.contains(FarmHost.this) && view.getWidth() > 0) {
                    LIVE.add(FarmHost.this);
                    for (SurfaceHolder.Callback c : holder.getCallbacks()) {
                        c.surfaceCreated(holder);
                    }
                }
            }
        });
    }

    /** Destroys every surface created (ends their draw threads). */
    static void destroyAll() {
        for (FarmHost host : LIVE) {
            for (SurfaceHolder.Callback c : host.holder.getCallbacks()) {
                c.surfaceDestroyed(host.holder);
            }
        }
        // Cleared after the loop so a later destroyAll does not destroy the same surfaces again.
        LIVE.clear();
    }

    static void tap(SurfaceView surface, int x, int y) {
        // A tap is a drag with no offset and no moves: a down and an up at the same point.
        drag(surface, x, y, 0, 0, 0);
    }

    /** A press at (x, y), moves to (x + dx, y + dy), and a release there. */
    static void drag(SurfaceView surface, int x, int y, int dx, int dy, int moves) {
        // All events share one timestamp, so no time passes between them for code that measures
        // it.
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < moves; i++) {
            // Every move goes to the same end point, so moves only sets how many move events are
            // sent, not a path.
            surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** A design x on screen, as the surfaces scale it. */
    static int sx(int x) {
        // Design x times half the screen density, truncated: density 3.0 turns 100 into 150.
        return (int) (x * CoreApplication.density / 2);
    }

    /** A design y on screen, as the surfaces scale it (to the background's height). */
    static int sy(SurfaceView surface, int y) {
        // Multiplying before dividing keeps integer precision: with a 2000-pixel background, 667
        // maps to 667 * 2000 / 1334 = 1000.
        return y * bitmaps(surface).farmbg.getHeight() / 1334;
    }

    /** The map's pan (x, y): panX/panY on my farm, offsetX/offsetY on a friend's. */
    static int[] pan(SurfaceView surface) {
        boolean mine = surface instanceof FarmSurface;
        // My farm and a friend's keep their pan in differently named fields; any SurfaceView that
        // is not a FarmSurface is read as a friend's.
        return new int[]{(Integer) field(surface, mine ? "panX" : "offsetX"), (Integer) field(surface, mine ? "panY" : "offsetY")};
    }

    @SuppressWarnings("unchecked")
    static TianBean slot(SurfaceView surface, int slot) {
        // Slots are numbered from 1, so slot 1 is element 0 of the plot list.
        return ((List<TianBean>) field(surface, surface instanceof FarmSurface ? "tianList" : "plots")).get(slot - 1);
    }

    /** The point (dx, dy) design units from the corner of a plot slot (1-8). */
    static int[] inSlot(SurfaceView surface, int slot, int dx, int dy) {
        TianBean t = slot(surface, slot);
        // The pan is added after scaling, since it is already in screen pixels.
        return new int[]{pan(surface)[0] + sx(t.getCodex() + dx), pan(surface)[1] + sy(surface, t.getCodey() + dy)};
    }

    /** Taps the middle of a plot slot. */
    static void tapSlot(SurfaceView surface, int slot) {
        int[] p = inSlot(surface, slot, 0, 0);
        // Adds half of havereclamationbmp's size to the slot corner, so the tap lands at that
        // image's centre.
        tap(surface, p[0] + bitmaps(surface).havereclamationbmp.getWidth() / 2, p[1] + bitmaps(surface).havereclamationbmp.getHeight() / 2);
    }

    /** Taps the centre of a detail button whose hit test puts it (dx, dy) from a slot's corner. */
    static void tapSlotButton(SurfaceView surface, int slot, int dx, int dy) {
        int[] p = inSlot(surface, slot, dx, dy);
        // Same, with zhibobmp's size taken as the button's size.
        tap(surface, p[0] + bitmaps(surface).zhibobmp.getWidth() / 2, p[1] + bitmaps(surface).zhibobmp.getHeight() / 2);
    }

    /** Taps the centre of an image at a fixed screen x and a design y that follows the pan. */
    static void tapFixed(SurfaceView surface, int x, int y, Bitmap image) {
        // x is scaled but not panned, while y follows the vertical pan.
        tap(surface, sx(x) + image.getWidth() / 2, pan(surface)[1] + sy(surface, y) + image.getHeight() / 2);
    }

    static void tapDog(SurfaceView surface) {
        // The dog is tapped at design point (400, 760) from the map's corner, pan included.
        tap(surface, pan(surface)[0] + sx(400), pan(surface)[1] + sy(surface, 760));
    }

    static FarmBitMap bitmaps(SurfaceView surface) {
        return (FarmBitMap) field(surface, "farmBitmaps");
    }

    static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own runtime class, so a field declared
            // in a superclass fails and becomes an IllegalStateException.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
