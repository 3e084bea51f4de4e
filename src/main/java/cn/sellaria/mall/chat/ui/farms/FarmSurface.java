/*
 * Renders a pannable farm scene on a SurfaceView from a background thread at about eight frames
 * per second, and turns taps on it into numeric action codes for a FarmActionListener or into
 * activity launches. surfaceCreated loads the bitmaps, builds a default tile list and starts the
 * thread whose run loop draws with MyDraw, advances animations with tickFrame and ends the dog's
 * tap pose; surfaceDestroyed stops and joins that thread before the bitmaps are recycled.
 * Positions are written in design units, mapped to pixels by scaleX and scaleY, then shifted by
 * the pan panX/panY, which onTouchEvent moves on the UI thread while the draw thread reads it. Tap
 * tests measure against offsetX/offsetY, the pan captured at ACTION_DOWN, and share selectedNum,
 * each tile's showfence and showdetail flags and downhd with the drawing code. Several setters and
 * all drawing need surfaceCreated to have run first, since bitmaps, sizes and textpaint are
 * created there.
 */
package cn.sellaria.mall.chat.ui.farms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.FarmActionBean;
import cn.sellaria.mall.chat.bean.entity.FarmMsgBean;
import cn.sellaria.mall.chat.bean.entity.FarmStateBean;
import cn.sellaria.mall.chat.bean.entity.TianBean;
import cn.sellaria.mall.chat.common.core.CoreApplication;
import cn.sellaria.mall.chat.common.tools.utils.DateUtils2;
import cn.sellaria.mall.chat.ui.farms.farmlogic.FarmBitMap;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.KJLoger;

/**
 * The view is its own holder callback and its own Runnable: the holder calls surfaceCreated and
 * surfaceDestroyed on it, and the draw thread runs its run method.
 */
public class FarmSurface extends SurfaceView implements SurfaceHolder.Callback, Runnable {


    /**
     * Taken from getHolder in both constructors; lockCanvas and unlockCanvasAndPost on it bracket
     * every frame in MyDraw.
     */
    private SurfaceHolder holder;

    /**
     * Created and started in surfaceCreated and joined in surfaceDestroyed, so a new thread is
     * made each time the surface is created.
     */
    private Thread drawThread;
    /**
     * Kept as a field so the finally block in MyDraw can post whatever lockCanvas returned; it is
     * null when no surface was available.
     */
    private Canvas canvas;
    /**
     * Loop condition of run; volatile because surfaceCreated and surfaceDestroyed write it on a
     * different thread from the draw loop that reads it.
     */
    public volatile boolean flag;

    /**
     * Receives every action code: 1 from onFeedClick, 2 and 10 to 12 from onTianButtonClick, 3 to
     * 5 from onHdButtonClick with the parsed count, 6 from onDogClick, 7 from run, 13 from
     * onGuideClick, 14 from onUserBgClick and 15 from onTouchEvent.
     */
    private FarmActionListener farmAction;
    //土地集合
    private List<TianBean> tianList = new ArrayList<>();
    //动画资源集合
    private FarmBitMap farmBitmaps = null;
    //最近动态集合
    private List<FarmActionBean> actions = new ArrayList<>();
    /**
     * Index i supplies the name and id sent when avatar i of friendAvatars is tapped, so both
     * lists are filled together by setfarmactiondata type 2.
     */
    private List<FarmActionBean> friendActions = new ArrayList<>();
    //最新朋友集合
    private List<Bitmap> friendAvatars = new ArrayList<>();

    //屏幕宽高
    private int screenWidth, screenHeight;
    //农场整张图宽度高度
    private int farmBgWidth, farmBgHeight;
    //用户默认头像宽度高度
    private int defaultAvatarWidth, defaultAvatarHeight;
    //农场整张图初始坐标,偏移坐标
    private int panX, panY, offsetX, offsetY;
    //农场图片,农场背景图片,产品详情图片
    private Bitmap farmingImg, farmingBg, productDetailImg;
    //攻略按钮图片
    private Bitmap guideImg;
    //最新动态背景图片
    private Bitmap newsBgImg;
    //查看更多朋友按钮图片
    private Bitmap moreImg;
    //头像圆形图片
    private Bitmap avatarBitmap;

    /**
     * Drawn as text by MyDraw, where handiRemain must also parse as an int; the type 0 reset in
     * surfaceCreated starts them as "" and "0".
     */
    private String levelText, handiRemain;//等级,汗滴值

    /**
     * Each count is compared with "0" to hide its button and parsed as an int when tapped; a null
     * from setfarmdata type 2 leaves the old count in place.
     */
    private String walkCount, runCount, rideCount;//走路,跑步,骑行汗滴数

    /**
     * Copied from FarmStateBean by setFarmState and read only in onTouchEvent.
     */
    private String landStatus;//土地状态

    //打开有的土地的宽和高
    private int reclamationWidth, reclamationHeight;
    //存点击的x，y坐标,判断返回内容的变量,点击的农事
    private int touchDownX, touchDownY, isclick;
    //狗滑动的位置,狗点击的时间
    private int dogPose = 0;
    /**
     * Time of the dog tap in milliseconds; run switches dogPose back to 0 once more than 500 ms
     * have passed since it.
     */
    private long dogTime = 0;
    //最新动态整理的y坐标,点击的土地号
    private int newsY = 948, selectedNum = 0;
    //控制汗滴按钮是否响应点击
    private boolean downhd = true;
    //朋友可见数量
    private int friendSlots;

    //判断点是否在土地范围内
    private Region region = new Region();

    /**
     * Created in surfaceCreated, unlike bgpaint and avatarpaint, so the news block can only be
     * drawn after that callback.
     */
    private Paint textpaint;
    /**
     * bgpaint is also used for text, with its color and size set again before each group of text
     * in MyDraw; avatarpaint keeps its default settings.
     */
    private Paint bgpaint, avatarpaint;

    /**
     * Rebuilt every frame from panY so the stretched news background follows the pan.
     */
    private RectF newsRect;

    /**
     * Both constructors register the view as its holder callback so the surface callbacks reach
     * it, and make it focusable.
     */
    public FarmSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
        bgpaint = new Paint();
        avatarpaint = new Paint();
        setFocusable(true);
    }

    /**
     * Same setup as the attribute constructor, for creating the view in code.
     */
    public FarmSurface(Context context) {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        bgpaint = new Paint();
        avatarpaint = new Paint();
        setFocusable(true);
    }

    /**
     * Maps a y in a 1334-unit-tall design to pixels of the loaded background, multiplying before
     * dividing so integer division drops only the remainder. Example: with farmBgHeight 2668,
     * scaleY(750) is 1500. farmBgHeight is 0 until surfaceCreated reads it, so every y maps to 0
     * before then.
     */
    private int scaleY(int y) {
        return y * farmBgHeight / 1334;
    }

    /**
     * Maps a design x to pixels as x times density over two, truncated: at density 2 one unit is
     * one pixel, at density 3 scaleX(390) is 585. Unlike scaleY it does not depend on the
     * background size.
     */
    private int scaleX(int x) {
        return (int) (x * CoreApplication.density / 2);
    }

    /**
     * Tests the tap against the four round buttons of the open detail panel of tile selectedNum
     * and returns 1 to 4 for the button hit, or 0; selectedNum must be at least 1. Each center is
     * the scaled design offset from the tile origin plus half of zhibobmp, and the radius is half
     * its width. The first three buttons also need their flag to be "true"; the fourth has no
     * flag.
     */
    private int onTianButtonClick(int x, int y) {
        int isclick = 0;
        //直播区域
        int zhiboTempX1 = offsetX + scaleX(tianList.get(selectedNum - 1).getCodex() + 200) + farmBitmaps.zhibobmp.getWidth() / 2;
        int zhiboTempY1 = offsetY + scaleY(tianList.get(selectedNum - 1).getCodey() - 78) + farmBitmaps.zhibobmp.getHeight() / 2;
        //试用区域
        int tryTempX2 = offsetX + scaleX(tianList.get(selectedNum - 1).getCodex() + 277) + farmBitmaps.zhibobmp.getWidth() / 2;
        int tryTempY2 = offsetY + scaleY(tianList.get(selectedNum - 1).getCodey() + 18) + farmBitmaps.zhibobmp.getHeight() / 2;
        //购买区域
        int buyTempX3 = offsetX + scaleX(tianList.get(selectedNum - 1).getCodex() + 278) + farmBitmaps.zhibobmp.getWidth() / 2;
        int buyTempY3 = offsetY + scaleY(tianList.get(selectedNum - 1).getCodey() + 134) + farmBitmaps.zhibobmp.getHeight() / 2;
        //删除区域
        int deleteTempX4 = offsetX + scaleX(tianList.get(selectedNum - 1).getCodex() + 200) + farmBitmaps.zhibobmp.getWidth() / 2;
        int deleteTempY4 = offsetY + scaleY(tianList.get(selectedNum - 1).getCodey() + 235) + farmBitmaps.zhibobmp.getHeight() / 2;
        // The distance from the center is compared with the radius, which is integer half the
        // width: for a 100 px image the radius is 50, so a tap 30 px right and 40 px down
        // (distance 50) still counts.
        if (Math.sqrt(Math.pow(x - zhiboTempX1, 2) + Math.pow((y - zhiboTempY1), 2)) <= farmBitmaps.zhibobmp.getWidth() / 2
                && tianList.get(selectedNum - 1).getIsLive().equals("true")) {
            //直播
            KJLoger.d("点击的点", "点击了直播，开始进入直播界面");
            //去直播
            farmAction.onFarmAction(10, selectedNum);
            isclick = 1;
        } else if (Math.sqrt(Math.pow(x - tryTempX2, 2) + Math.pow((y - tryTempY2), 2)) <= farmBitmaps.zhibobmp.getWidth() / 2
                && tianList.get(selectedNum - 1).getIsPick().equals("true")) {
            //试用
            KJLoger.d("点击的点", "点击了采摘，购买门票去采摘");
            //去采摘门票
            farmAction.onFarmAction(11, selectedNum);
            isclick = 2;
        } else if (Math.sqrt(Math.pow(x - buyTempX3, 2) + Math.pow((y - buyTempY3), 2)) <= farmBitmaps.zhibobmp.getWidth() / 2
                && tianList.get(selectedNum - 1).getIsBuy().equals("true")) {
            //购买
            KJLoger.d("点击的点", "点击了购买，开始购买该产品");
            //去购买
            farmAction.onFarmAction(12, selectedNum);
            isclick = 3;
        } else if (Math.sqrt(Math.pow((y - deleteTempY4), 2) + Math.pow(x - deleteTempX4, 2)) <= farmBitmaps.zhibobmp.getWidth() / 2) {
            //删除
            KJLoger.d("点击的点", "点击了铲除，开始铲除");
            farmAction.onFarmAction(2, selectedNum);
            isclick = 4;
        }
        return isclick;
    }

    /**
     * Like the other boolean tests, a true result stops onTouchEvent from trying the later targets
     * of the same tap.
     */
    private boolean onMoreActionsClick(int y) {
        int isclick = 0;
        //查看更多动态按钮
        // The band runs from newsY-100 to newsY design units below the top of the news background,
        // and only counts when there are news entries. It starts MoreActionActivity.
        if ((offsetY + newsBgImg.getHeight() + scaleY(newsY - 100) <= y && y <= offsetY + newsBgImg.getHeight() + scaleY(newsY)) && actions.size() > 0) {
            //更多按钮点击
            KJLoger.d("点击的点", "点击了查看更多动态");
            Intent intent = new Intent(getContext(), MoreActionActivity.class);
            getContext().startActivity(intent);
            isclick = 1;
        }

        return isclick == 1;
    }

    /**
     * The rectangles match where MyDraw draws each button, at scaleX(50), scaleX(135) and
     * scaleX(220) across and design y 170, 150 and 170 below the pan top. The walk test runs
     * first, so a tap where boxes overlap goes to it.
     */
    private void onHdButtonClick(int x, int y) {
        //监测地汗滴区域
        int walkTempX = scaleX(50);
        int walkTempY = offsetY + scaleY(170);
        int runTempX = scaleX(135);
        int runTempY = offsetY + scaleY(150);
        int bikeTempX = scaleX(220);
        int bikeTempY = offsetY + scaleY(170);

        // The three sweat buttons are rectangles at fixed screen x, and only their y follows the
        // pan. A count of null or "0" ignores the tap and re-arms the buttons, as a tap outside them
        // does. Otherwise the parsed count goes out with action 3, 4 or 5.
        if (x >= walkTempX && x <= walkTempX + farmBitmaps.hdwalkbmp.getWidth() && y >= walkTempY && y <= walkTempY + farmBitmaps.hdwalkbmp.getHeight()) {
            if (walkCount != null && !walkCount.equals("0")) {
                //走路汗滴
                KJLoger.d("点击的点", "点击了走路汗滴");
                // The count must be plain digits for parseInt; the parsed number is passed as the
                // action's second argument.
                farmAction.onFarmAction(3, Integer.parseInt(walkCount));
            } else {
                downhd = true;
            }
        } else if (x >= runTempX && x <= runTempX + farmBitmaps.hdrunbmp.getWidth() && y >= runTempY && y <= runTempY + farmBitmaps.hdrunbmp.getHeight()) {
            if (runCount != null && !runCount.equals("0")) {
                //跑步汗滴
                KJLoger.d("点击的点", "点击了跑步汗滴");
                farmAction.onFarmAction(4, Integer.parseInt(runCount));
            } else {
                downhd = true;
            }
        } else if (x >= bikeTempX && x <= bikeTempX + farmBitmaps.hdbikebmp.getWidth() && y >= bikeTempY && y <= bikeTempY + farmBitmaps.hdbikebmp.getHeight()) {
            if (rideCount != null && !rideCount.equals("0")) {
                //骑行汗滴
                KJLoger.d("点击的点", "点击了骑行汗滴");
                farmAction.onFarmAction(5, Integer.parseInt(rideCount));
            } else {
                downhd = true;
            }
        } else {
            downhd = true;
        }
    }

    /**
     * Round test on the guide image drawn at design (44, 820), centered at the image's top left
     * plus half its size. Its x ignores the pan, as the drawing does, so the button moves only
     * vertically.
     */
    private boolean onGuideClick(int x, int y) {
        int isclick = 0;
        //监测攻略按钮区域
        int guideX = scaleX(44) + guideImg.getWidth() / 2;
        int guideY = offsetY + scaleY(820) + guideImg.getHeight() / 2;
        if (Math.sqrt(Math.pow(x - guideX, 2) + Math.pow((y - guideY), 2)) <= guideImg.getWidth() / 2) {
            //攻略按钮点击
            KJLoger.d("点击的点", "点击了攻略，开始进入攻界面");
            farmAction.onFarmAction(13, 0);
            isclick = 1;
        }

        return isclick == 1;
    }

    /**
     * The more-friends button sits in slot friendSlots, the same place MyDraw draws it.
     * friendSlots is set only while drawing with at least one friend avatar, so until then the
     * test uses the first slot's position. Slot width and height come from moreImg.
     */
    private boolean onMoreFriendsClick(int x, int y) {
        int isclick = 0;
        //监测更多朋友按钮区域
        int moreX = scaleX(30) + scaleX(20) * friendSlots + moreImg.getWidth() * friendSlots;
        int moreY = offsetY + scaleY(newsY + 125);
        if (x >= moreX && x <= moreX + moreImg.getWidth() && y >= moreY && y <= moreY + moreImg.getHeight()) {
            //查看更多好友按钮点击
            KJLoger.d("点击的点", "点击了更多好友列表");
            Intent intent = new Intent(getContext(), FarmListActivity.class);
            getContext().startActivity(intent);
            isclick = 1;
        }

        return isclick == 1;
    }

    /**
     * Slot i starts at scaleX(30) plus i gaps of scaleX(20) and i slot widths, and spans moreImg's
     * size. The first hit opens that friend's farm with name and id from friendActions at the same
     * index, and the loop stops there.
     */
    private boolean onFriendAvatarClick(int x, int y) {
        int isclick = 0;
        //监测朋友头像区域
        for (int i = 0; i < friendAvatars.size(); i++) {
            int avatarX = scaleX(30) + scaleX(20) * i + moreImg.getWidth() * i;
            int avatarY = offsetY + scaleY(newsY + 125);
            if (x >= avatarX && x <= avatarX + moreImg.getWidth() && y >= avatarY && y <= avatarY + moreImg.getHeight()) {
                //好友头像点击
                isclick = 1;
                KJLoger.d("点击的点", "点击了朋友的头像");
                Intent intent = new Intent(getContext(), FriendFarmActivity.class);
                intent.putExtra("name", friendActions.get(i).getName());
                intent.putExtra("id", friendActions.get(i).getId());
                getContext().startActivity(intent);
                break;
            }
        }
        return isclick == 1;
    }

    /**
     * Round test on the feed button of tile selectedNum, centered on farmingImg placed at design
     * offset (130, -13) from the tile. A hit reports action 1 and sets showfence to 0, so the
     * overlay is gone on the next frame and the next tap on that tile shows it again instead of
     * feeding. onTouchEvent calls this only for types 0, 1 and 2 whose fence was already showing.
     */
    private void onFeedClick(int x, int y) {
        int feedX = offsetX + scaleX(tianList.get(selectedNum - 1).getCodex() + 130) + farmingImg.getWidth() / 2;
        int feedY = offsetY + scaleY(tianList.get(selectedNum - 1).getCodey() - 13) + farmingImg.getHeight() / 2;
        if (Math.sqrt(Math.pow(x - feedX, 2) + Math.pow((y - feedY), 2)) <= (farmingImg.getWidth() / 2)) {
            //开始养殖,去喂
            Log.e("44444点击的点", "点击了养殖按钮，开始养殖逻辑");
            farmAction.onFarmAction(1, selectedNum);
            //隐藏该土地的养殖按钮
            tianList.get(selectedNum - 1).setShowfence(0);

        }

    }

    /**
     * The dog's tap box is at design (390, 750) from the pan origin, a quarter of dogupbmp's width
     * across and half its height down. Only a tap while dogPose is 0 counts: it switches to the
     * other animation, records dogTime and reports action 6. A tap during pose 1 returns false, so
     * the tap goes on to the tile test.
     */
    private boolean onDogClick(int x, int y) {
        int isclick = 0;
        //监测狗狗的区域
        int dogX = offsetX + scaleX(390);
        int dogY = offsetY + scaleY(750);
        if (x >= dogX && x <= (dogX + farmBitmaps.dogupbmp.getWidth() / 4) && y >= dogY && y <= (farmBitmaps.dogupbmp.getHeight() / 2 + dogY)) {
            KJLoger.d("点击的点", "点击了狗");
            if (dogPose == 0) {
                dogPose = 1;
                dogTime = System.currentTimeMillis();
                //去收狗
                farmAction.onFarmAction(6, 0);
                isclick = 1;
            }

        }

        return isclick == 1;
    }

    /**
     * Tap box of the user panel, which is drawn flush with the right screen edge at design y 150;
     * x has only a lower bound because the panel reaches the edge. The comparisons are strict, so
     * the box's border pixels do not count.
     */
    private boolean onUserBgClick(int x, int y) {
        int isclick = 0;
        //监测个人汗滴背景的区域
        int userBgX = screenWidth - farmBitmaps.userbgbmp.getWidth();
        int userBgY = offsetY + scaleY(150);
        if (x > userBgX && y > userBgY && y < userBgY + farmBitmaps.userbgbmp.getHeight()) {
            //个人汗滴点击
            farmAction.onFarmAction(14, 0);
            isclick = 1;
        }

        return isclick == 1;
    }

    /**
     * Crops a friend avatar to the size of useractionbmp with corners of radius 20 px: the rounded
     * rectangle is drawn first as a mask, then the center-cropped thumbnail is drawn with SRC_IN
     * so only pixels inside the mask keep color. Returns null while the bitmaps are not loaded,
     * that is before surfaceCreated and after surfaceDestroyed.
     */
    private Bitmap roundRectCrop(Bitmap iconBitmap) {
        if (farmBitmaps == null) {
            return null;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap dstBmp = Bitmap.createBitmap(farmBitmaps.useractionbmp.getWidth(), farmBitmaps.useractionbmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBmp);
        RectF rect = new RectF(0, 0, farmBitmaps.useractionbmp.getWidth(), farmBitmaps.useractionbmp.getHeight());

        canvas.drawRoundRect(rect, 20, 20, paint);
        // The transfer mode is set after the mask is drawn; set earlier, the mask itself would be
        // drawn with SRC_IN onto the empty bitmap and leave nothing to keep the thumbnail.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(ThumbnailUtils.extractThumbnail(iconBitmap, farmBitmaps.useractionbmp.getWidth(), farmBitmaps.useractionbmp.getHeight()), 0, 0, paint);

        return dstBmp;
    }

    /**
     * Picks the unit for an age in seconds: 1 for at least a day, 2 for at least an hour, 3 for at
     * least a minute, 4 otherwise. Example: 5400 s gives 0 days and 1 hour, so 2. A negative age
     * passes none of the tests and gives 4.
     */
    private int ageUnit(long time) {

        int i = 0;
        if (time / 60 / 60 / 24 > 0) {
            i = 1;
        } else if (time / 60 / 60 > 0) {
            i = 2;
        } else if (time / 60 > 0) {
            i = 3;
        } else {
            i = 4;
        }
        return i;
    }

    /**
     * Same masking as roundRectCrop with a filled circle in a width-by-width bitmap. Returns null
     * for a width of 0 or less, which happens when setfarmdata type 3 runs before surfaceCreated
     * has read the default avatar size.
     */
    private Bitmap circleAvatar(Bitmap iconBitmap, int width) {
        if (width <= 0) {
            return null;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        //创建一个指定大小的空图
        Bitmap dstBmp = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBmp);
        canvas.drawCircle(width / 2, width / 2, width / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //将指定的图像缩放为创建的空图宽高
        canvas.drawBitmap(ThumbnailUtils.extractThumbnail(iconBitmap, width, width), 0, 0, paint);

        return dstBmp;
    }

    /**
     * Called after MyDraw in each pass of run, so every frame shows the state from the previous
     * tick. For the dog only the pose being shown advances, so the hidden pose resumes where it
     * stopped.
     */
    private void tickFrame() {
        if (farmBitmaps == null) {
            return;
        }

        farmBitmaps.chicken.advance();
        farmBitmaps.smallchicken.advance();
        farmBitmaps.pig.advance();
        farmBitmaps.smallpig.advance();
        if (dogPose == 0) {
            farmBitmaps.dogup.advance();
        } else {
            farmBitmaps.dogdown.advance();
        }
    }

    /**
     * Tests (x, y) against the tile's diamond, whose corners are the midpoints of the edges of the
     * reclamationWidth by reclamationHeight box at the tile's scaled position. Region.setPath
     * needs a clip region, given here as the path's bounds. Example: a 200 by 100 box at (0, 0)
     * gives corners (0, 50), (100, 0), (200, 50) and (100, 100), so the point (10, 10) is outside.
     */
    private boolean hit(int x, int y, int x1, int y1) {
        Path farmArea = new Path();
        //矩形的点去旋转
        farmArea.moveTo(offsetX + scaleX(x1), offsetY + scaleY(y1) + (reclamationHeight / 2));
        farmArea.lineTo(offsetX + scaleX(x1) + (reclamationWidth / 2),
                offsetY + scaleY(y1));
        farmArea.lineTo(offsetX + scaleX(x1) + (reclamationWidth),
                offsetY + scaleY(y1) + (reclamationHeight / 2));
        farmArea.lineTo(offsetX + scaleX(x1) + (reclamationWidth / 2),
                offsetY + scaleY(y1) + (reclamationHeight));
        farmArea.close();
        RectF r = new RectF();
        // 计算控制点的边界
        farmArea.computeBounds(r, true);
        // 设置区域路径和剪辑描述的矩形
        region.setPath(farmArea, new Region((int) r.left, (int) r.top, (int) r.right,
                (int) r.bottom));
        boolean contains = region.contains(x, y);
        KJLoger.d("判断点", "=判断点是否则范围内=" + contains);
        return contains;
    }

    /**
     * Returns the 1-based number of the tile under the tap, or 0. Every fence is reset first, so
     * at most one fence shows afterwards. The box test guards the costlier diamond test, and where
     * diamonds overlap the later tile wins because isclick is overwritten. selectedNum still holds
     * the previous tile here, so tapping that tile again keeps its fence at 1, which onTouchEvent
     * reads as a second tap.
     */
    private int classifyLand(int x, int y) {
        int isclick = 0;
        for (int i = 0; i < tianList.size(); i++) {
            TianBean tian = tianList.get(i);
            //每一个土地都控制其选项栏的显示
            tian.setShowfence(0);
            if ((x >= offsetX + scaleX(tian.getCodex()) && x <= offsetX + scaleX(tian.getCodex()) + reclamationWidth) && (y >= offsetY + scaleY(tian.getCodey()) && y <= offsetY + scaleY(tian.getCodey()) + reclamationHeight)) {
                //判断点是否在土地范围内
                if (hit(x, y, tian.getCodex(), tian.getCodey())) {
                    isclick = i + 1;
                }
            }
        }
        if (selectedNum != 0) {
            if (selectedNum == isclick) {
                tianList.get(selectedNum - 1).setShowfence(1);
            }
        }
        return isclick;
    }

    /**
     * Draws one frame in this order: background, tiles, dog, the selected tile's detail panel or
     * feed overlay, sweat buttons, user panel, guide button, then the news block with friend
     * avatars and up to five news lines. Positions use panX and panY as they are at that moment.
     * Any exception ends the frame early, and the finally block still posts it, so such a frame
     * shows only the layers drawn before the failure.
     */
    public void MyDraw() {

        try {

            canvas = holder.lockCanvas();
            if (canvas != null) {
                //保存画布状态
                canvas.save();
                //绘制农场背景图
                canvas.drawBitmap(farmBitmaps.farmbg, panX, panY, bgpaint);
                //绘制农场里土地
                for (int i = 0; i < tianList.size(); i++) {
                    int tianType = tianList.get(i).getFarmtype();
                    String product_name = tianList.get(i).getProduct_name();

                    // Types 6 and 7 draw an animated sprite chosen by product name and type; every
                    // other type draws a still bitmap, both at the tile's scaled origin.
                    if (tianType == 6 || tianType == 7) {
                        //判断是否为动物
                        farmBitmaps.farmAnimal(product_name, tianType).draw(canvas, bgpaint, panX + scaleX(tianList.get(i).getCodex()), panY + scaleY(tianList.get(i).getCodey()));
                    } else {
                        //如果是土地就画土地种植的作物
                        canvas.drawBitmap(farmBitmaps.farmProduct(product_name, tianType), panX + scaleX(tianList.get(i).getCodex()), panY + scaleY(tianList.get(i).getCodey()), bgpaint);
                    }

                }
                //绘制狗
                if (dogPose == 0) {
                    farmBitmaps.dogup.draw(canvas, bgpaint, panX + scaleX(390), panY + scaleY(750));
                } else {
                    farmBitmaps.dogdown.draw(canvas, bgpaint, panX + scaleX(390), panY + scaleY(750));
                }
                // The panel shows for types other than 0, 1 and 2 while showdetail is 1, with a
                // gray image for each of the first three buttons whose flag is not "true";
                // productDetailImg is drawn with no flag.
                if (selectedNum != 0) {
                    //获取选中的那块土地的类型，确保正确显示类型对应的按钮
                    int betype = tianList.get(selectedNum - 1).getFarmtype();
                    //判断详情
                    if ((betype != 0 && betype != 1 && betype != 2) && tianList.get(selectedNum - 1).getShowdetail() == 1) {
                        canvas.drawBitmap(farmBitmaps.detailbgbmp, panX + scaleX(tianList.get(selectedNum - 1).getCodex() + 150), panY + scaleY(tianList.get(selectedNum - 1).getCodey() - 120), bgpaint);
                        if ("true".equals(tianList.get(selectedNum - 1).getIsLive())) {
                            canvas.drawBitmap(farmBitmaps.zhibobmp, panX + scaleX(tianList.get(selectedNum - 1).getCodex() + 200), panY + scaleY(tianList.get(selectedNum - 1).getCodey() - 78), bgpaint);
                        } else {
                            canvas.drawBitmap(farmBitmaps.zhibograybmp, panX + scaleX(tianList.get(selectedNum - 1).getCodex() + 200), panY + scaleY(tianList.get(selectedNum - 1).getCodey() - 78), bgpaint);
                        }
                        if ("true".equals(tianList.get(selectedNum - 1).getIsPick())) {
                            canvas.drawBitmap(farmBitmaps.tiyanbmp, panX + scaleX(tianList.get(selectedNum - 1).getCodex() + 275), panY + scaleY(tianList.get(selectedNum - 1).getCodey() + 18), bgpaint);
                        } else {
                            canvas.drawBitmap(farmBitmaps.tiyangraybmp, panX + scaleX(tianList.get(selectedNum - 1).getCodex() + 275), panY + scaleY(tianList.get(selectedNum - 1).getCodey() + 18), bgpaint);
                        }
                        if ("true".equals(tianList.get(selectedNum - 1).getIsBuy())) {
                            canvas.drawBitmap(farmBitmaps.goumaibmp, panX + scaleX(tianList.get(selectedNum - 1).getCodex() + 275), panY + scaleY(tianList.get(selectedNum - 1).getCodey() + 134), bgpaint);
                        } else {
                            canvas.drawBitmap(farmBitmaps.goumaigraybmp, panX + scaleX(tianList.get(selectedNum - 1).getCodex() + 275), panY + scaleY(tianList.get(selectedNum - 1).getCodey() + 134), bgpaint);
                        }
                        canvas.drawBitmap(productDetailImg, panX + scaleX(tianList.get(selectedNum - 1).getCodex() + 200), panY + scaleY(tianList.get(selectedNum - 1).getCodey() + 235), bgpaint);
                    }
                    //喂养的显示和消失
                    if (tianList.get(selectedNum - 1).getShowfence() == 1) {
                        // The feed overlay is drawn only for type 1, though showfence is set for
                        // tiles of any type.
                        if (betype == 1) {
                            canvas.drawBitmap(farmingBg, panX + scaleX(tianList.get(selectedNum - 1).getCodex()), panY + scaleY(tianList.get(selectedNum - 1).getCodey() - 15), bgpaint);
                            canvas.drawBitmap(farmingImg, panX + scaleX(tianList.get(selectedNum - 1).getCodex() + 130), panY + scaleY(tianList.get(selectedNum - 1).getCodey() - 3), bgpaint);
                        }
                    }
                }
                //绘制汗滴文字
                bgpaint.setColor(getResources().getColor(R.color.white));
                bgpaint.setTextSize(scaleX(38));
                // A count of "0" hides both the button and its number.
                if (!walkCount.equals("0")) {
                    canvas.drawBitmap(farmBitmaps.hdwalkbmp, scaleX(50), panY + scaleY(170), bgpaint);
                    int textX = scaleX(36);
                    canvas.drawText(walkCount, textX + farmBitmaps.hdwalkbmp.getWidth() / 2, panY + scaleY(175) + farmBitmaps.hdwalkbmp.getHeight() / 2, bgpaint);
                }
                if (!runCount.equals("0")) {
                    canvas.drawBitmap(farmBitmaps.hdrunbmp, scaleX(135), panY + scaleY(150), bgpaint);
                    int textX = scaleX(120);
                    canvas.drawText(runCount, textX + farmBitmaps.hdrunbmp.getWidth() / 2, panY + scaleY(155) + farmBitmaps.hdrunbmp.getHeight() / 2, bgpaint);
                }
                if (!rideCount.equals("0")) {
                    canvas.drawBitmap(farmBitmaps.hdbikebmp, scaleX(220), panY + scaleY(170), bgpaint);
                    int textX = scaleX(205);
                    canvas.drawText(rideCount, textX + farmBitmaps.hdbikebmp.getWidth() / 2, panY + scaleY(175) + farmBitmaps.hdbikebmp.getHeight() / 2, bgpaint);
                }
                bgpaint.setTextSize(scaleX(32));
                int spareInt;
                // spareInt moves the level, the drop icon and the remaining count left by
                // scaleX(18) once handiRemain divided by 1000 exceeds 1, that is from 2000 up:
                // 2500 gives 2 and a shift, 1999 gives 1 and none. A value that does not parse
                // ends the frame early through the catch.
                if (Integer.parseInt(handiRemain) / 1000 > 1) {
                    spareInt = 1;
                } else {
                    spareInt = 0;
                }
                //用户信息背景
                canvas.drawBitmap(farmBitmaps.userbgbmp, screenWidth - farmBitmaps.userbgbmp.getWidth(), panY + scaleY(150), bgpaint);
                if (avatarBitmap != null) {
                    canvas.drawBitmap(avatarBitmap, screenWidth - farmBitmaps.userbgbmp.getWidth() + scaleX(1), panY + scaleY(158), avatarpaint);
                }
                bgpaint.setColor(getResources().getColor(R.color.color_C333333));
                canvas.drawText(levelText, screenWidth - scaleX(165) - scaleX(18) * spareInt, panY + scaleY(200), bgpaint);
                canvas.drawBitmap(farmBitmaps.hdbmp, screenWidth - scaleX(100) - scaleX(18) * spareInt, panY + scaleY(170), bgpaint);
                bgpaint.setColor(getResources().getColor(R.color.color_C4f90e0));
                canvas.drawText(handiRemain, screenWidth - scaleX(75) - spareInt * scaleX(18), panY + scaleY(200), bgpaint);
                //攻略按钮
                canvas.drawBitmap(guideImg, scaleX(44), panY + scaleY(820), bgpaint);
                //最新动态背景按钮
                newsRect = new RectF(0, panY + scaleY(newsY), screenWidth, panY + scaleY(newsY) + newsBgImg.getHeight());
                canvas.drawBitmap(newsBgImg, null, newsRect, textpaint);
                textpaint.setTextSize(scaleX(38));
                textpaint.setColor(getResources().getColor(R.color.color_C333333));
                canvas.drawText("最新动态", scaleX(30), panY + scaleY(newsY + 100), textpaint);
                canvas.drawLine(0, panY + scaleY(newsY + 115), screenWidth, panY + scaleY(newsY + 115), textpaint);
                //画朋友的头像圆角列表
                if (friendAvatars.size() > 0) {
                    // Avatar i is drawn only if room for one more slot remains after it, for the
                    // more button.
                    for (int i = 0; i < friendAvatars.size(); i++) {
                        spareInt = screenWidth - (scaleX(30) + scaleX(20) * (i + 1) + moreImg.getWidth() * (i + 2));
                        if (spareInt > 0) {
                            canvas.drawBitmap(friendAvatars.get(i), scaleX(30) + scaleX(20) * i + moreImg.getWidth() * i, panY + scaleY(newsY + 125), textpaint);
                        }
                    }
                    // friendSlots is the number of avatar slots that still leave room for one more
                    // slot, capped at 10. It does not depend on how many friends there are.
                    // Example: screen 1080, scaleX(30)=45, scaleX(20)=30, slot 120 gives
                    // 45+30(i+1)+120(i+2) < 1080 up to i=5, so friendSlots=6.
                    for (int i = 0; i < 10; i++) {
                        spareInt = screenWidth - (scaleX(30) + scaleX(20) * (i + 1) + moreImg.getWidth() * (i + 2));
                        if (spareInt > 0) {
                            friendSlots = i + 1;
                        } else {
                            break;
                        }
                    }
                    // The more button takes slot friendSlots, right after the last slot that fits.
                    canvas.drawBitmap(moreImg, scaleX(30) + scaleX(20) * friendSlots + moreImg.getWidth() * friendSlots, panY + scaleY(newsY + 125), textpaint);
                }
                //绘画最新动态文字
                if (actions.size() > 0) {
                    // At most five news lines are drawn, 45 design units apart, below the header
                    // line.
                    for (int i = 0; i < actions.size(); i++) {
                        if (i == 5) {
                            break;
                        }
                        textpaint.setTextSize(scaleX(27));
                        textpaint.setColor(getResources().getColor(R.color.color_C333333));
                        // Any source type other than watering and farm_recover is shown with the
                        // steal text and its amount.
                        String dongTaiStr = "";
                        if (actions.get(i).getHandi_source_type().equals("watering")) {
                            dongTaiStr = actions.get(i).getNickname() + "  浇了一次水";
                        } else if (actions.get(i).getHandi_source_type().equals("farm_recover")) {
                            dongTaiStr = actions.get(i).getNickname() + "  帮我恢复了生机";
                        } else {
                            dongTaiStr = actions.get(i).getNickname() + "  偷取了" + actions.get(i).getHandi_amount() + "汗滴";
                        }
                        canvas.drawText(dongTaiStr, scaleX(30), panY + scaleY(newsY + 245 + i * 45), textpaint);
                        // The interval is divided by 1000 and then read by ageUnit as seconds.
                        long diff = DateUtils2.getTimeInterval(DateUtils2.getCurrentDateTime(), actions.get(i).getRecord_time()) / 1000;

                        int num = ageUnit(diff);
                        long nextTimes = 0;
                        textpaint.setColor(getResources().getColor(R.color.color_C999999));
                        String time_text = "";
                        textpaint.setTextSize(scaleX(22));
                        switch (num) {

                            case 1:
                                //多少天前
                                nextTimes = diff / 60 / 60 / 24;
                                // Day counts above 30 are shown as 30.
                                if (nextTimes > 30) {
                                    nextTimes = 30;
                                }
                                time_text = nextTimes + "天前";
                                // Each age label is right aligned by measuring its width and
                                // leaving 50 px before the screen edge.
                                canvas.drawText(time_text, screenWidth - (textpaint.measureText(time_text) + 50), panY + scaleY(newsY + 245 + i * 45), textpaint);
                                break;
                            case 2:
                                nextTimes = diff / 60 / 60;
                                time_text = nextTimes + "小时前";
                                canvas.drawText(time_text, screenWidth - (textpaint.measureText(time_text) + 50), panY + scaleY(newsY + 245 + i * 45), textpaint);
                                break;
                            case 3:
                                nextTimes = diff / 60;
                                time_text = nextTimes + "分钟前";
                                canvas.drawText(time_text, screenWidth - (textpaint.measureText(time_text) + 50), panY + scaleY(newsY + 245 + i * 45), textpaint);
                                break;
                            case 4:
                                time_text = "刚刚";
                                canvas.drawText(time_text, screenWidth - (textpaint.measureText(time_text) + 50), panY + scaleY(newsY + 245 + i * 45), textpaint);
                                break;
                        }
                    }
                    // The line, the more-news text and the bottom bar sit at newsBgImg's height
                    // plus scaled newsY minus 100, minus 50 and minus 10, inside the band
                    // onMoreActionsClick tests; like that tap, they exist only when there is news.
                    canvas.drawLine(0, panY + newsBgImg.getHeight() + scaleY(newsY - 100), screenWidth, panY + newsBgImg.getHeight() + scaleY(newsY - 100), textpaint);
                    //绘制查看更多按钮
                    textpaint.setTextSize(scaleX(34));
                    canvas.drawText("查看更多动态", screenWidth / 2 - scaleX(100), panY + newsBgImg.getHeight() + scaleY(newsY - 50), textpaint);
                    textpaint.setColor(getResources().getColor(R.color.color_Ce5e5e5));
                    canvas.drawRect(0, panY + newsBgImg.getHeight() + scaleY(newsY - 10), screenWidth, panY + newsBgImg.getHeight() + scaleY(newsY), textpaint);
                }
                canvas.restore();
            }

        } catch (Exception e) {
            // Returning here still runs finally, so the locked canvas is posted.
            return;
        } finally {

            // Only a canvas that lockCanvas actually returned is posted.
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }


    }

    /**
     * ACTION_DOWN runs the tap tests in a fixed priority and stops at the first that claims the
     * tap: open panel buttons, user panel, guide, more news, more friends, friend avatars, then
     * the sweat buttons, the dog and last the tiles. ACTION_MOVE pans the farm, and no other
     * action is handled. Returning true keeps the rest of the gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x;
        int y;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //触屏事件开始，按下
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                // Every hit test measures against this copy of the pan, so targets are where they
                // were drawn when the finger went down.
                offsetX = panX;
                offsetY = panY;
                isclick = 0;
                // Panel buttons are tested first only when a tile of a type other than 0, 1 or 2
                // has its panel open, which is when MyDraw draws them.
                if (selectedNum != 0) {
                    if (tianList.get(selectedNum - 1).getShowdetail() == 1) {
                        int betype = tianList.get(selectedNum - 1).getFarmtype();
                        if (betype != 0 && betype != 1 && betype != 2) {
                            isclick = onTianButtonClick(touchDownX, touchDownY);
                            KJLoger.d("按下的点", "========养殖详情被打开,去判断有没有点击到按钮===isclick=" + isclick);
                        }
                    }
                }
                if (isclick == 0) {

                    if (onUserBgClick(touchDownX, touchDownY)) {
                        //个人汗滴点击
                    } else if (onGuideClick(touchDownX, touchDownY)) {
                        //攻略按钮点击
                    } else if (onMoreActionsClick(touchDownY)) {
                        //更多动态按钮点击
                    } else if (onMoreFriendsClick(touchDownX, touchDownY)) {
                        //更多好友按钮点击
                    } else if (onFriendAvatarClick(touchDownX, touchDownY)) {
                        //好友头像点击
                    } else {
                        // A sweat-button tap clears downhd, and only sethdstate(true), a tap on an
                        // empty drop or a tap outside all three buttons re-arms it. The dog and tile
                        // tests still run after a sweat tap.
                        if (downhd) {
                            downhd = false;
                            onHdButtonClick(touchDownX, touchDownY);
                        }
                        if (onDogClick(touchDownX, touchDownY)) {
                            //狗狗点击
                        } else {
                            //筛选所点击的那块土地
                            selectedNum = classifyLand(touchDownX, touchDownY);
                            // selectedNum is now 0 if the tap missed every tile, and MyDraw then
                            // draws no panel or overlay.
                            KJLoger.d("按下的点", "==========x坐标=点击的土地==" + selectedNum);
                            if (selectedNum != 0) {
                                // Any tile tap reports action 15 while landStatus is not "0".
                                // landStatus stays null until setFarmState is called, and a tap
                                // before then reports nothing.
                                if (landStatus != null && !landStatus.equals("0")) {
                                    farmAction.onFarmAction(15, 0);
                                }
                                // First tap on a tile finds its fence at 0 after classifyLand: the
                                // fence is shown and, for types other than 0, 1 and 2, the panel
                                // opened. A second tap on the same tile finds the fence kept at 1:
                                // types 0, 1 and 2 try the feed button, other types keep the panel
                                // open.
                                int betype = tianList.get(selectedNum - 1).getFarmtype();
                                //类型0、1、2以外的土地显示详情按钮
                                if (tianList.get(selectedNum - 1).getShowfence() == 0) {
                                    tianList.get(selectedNum - 1).setShowfence(1);
                                    if (betype != 0 && betype != 1 && betype != 2 && tianList.get(selectedNum - 1).getShowdetail() == 0) {
                                        tianList.get(selectedNum - 1).setShowdetail(1);
                                    }
                                } else {
                                    //正常逻辑
                                    if (betype == 0 || betype == 1 || betype == 2) {
                                        onFeedClick(touchDownX, touchDownY);
                                    } else {
                                        if (tianList.get(selectedNum - 1).getShowdetail() == 0) {
                                            tianList.get(selectedNum - 1).setShowdetail(1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            //移动
            case MotionEvent.ACTION_MOVE:
                // Each move adds one eighth of the total distance from the touch-down point, not
                // from the previous move, so a held drag keeps panning. Only the axis with the
                // larger distance moves. Example: a finger held 80 px right of its start moves
                // panX 10 px per move event.
                x = (int) event.getX();
                y = (int) event.getY();
                if (Math.abs(x - touchDownX) > Math.abs(y - touchDownY)) {
                    panX = panX + (x - touchDownX) / 8;
                    // panX stays between screenWidth - farmBgWidth and 0: a 1080 px screen and a
                    // 2000 px background give -920 to 0.
                    if (panX <= screenWidth - farmBgWidth) {
                        panX = screenWidth - farmBgWidth;
                    } else if (panX >= 0) {
                        panX = 0;
                    }
                } else {
                    panY = panY + (y - touchDownY) / 8;
                    // panY runs from 0 down to the value that puts the bottom of the news block at
                    // the bottom of the screen.
                    if (panY >= 0) {
                        panY = 0;
                    } else if (panY <= screenHeight - (scaleY(newsY) + newsBgImg.getHeight())) {
                        panY = screenHeight - (scaleY(newsY) + newsBgImg.getHeight());
                    }
                }
                break;
        }

        return true;
    }

    /**
     * Empty: screenWidth and screenHeight are taken once, in surfaceCreated.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * 初始化资源
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The view's size at creation is the screen size used by every layout and clamp.
        screenWidth = getWidth();
        screenHeight = getHeight();
        farmingImg = BitmapFactory.decodeResource(getResources(), R.mipmap.farm_farming_img);
        farmingBg = BitmapFactory.decodeResource(getResources(), R.mipmap.farm_farming_bg);
        productDetailImg = BitmapFactory.decodeResource(getResources(), R.mipmap.farming_detail_chanchu_img);
        guideImg = BitmapFactory.decodeResource(getResources(), R.mipmap.farm_gonglue_img);
        newsBgImg = BitmapFactory.decodeResource(getResources(), R.mipmap.farm_dongtai_bg);
        moreImg = BitmapFactory.decodeResource(getResources(), R.mipmap.farm_dongtai_more_img);
        // The sizes read from FarmBitMap below must be in place before scaleY gives nonzero
        // results and before any hit test runs.
        farmBitmaps = new FarmBitMap(getContext());
        //将动画资源初始化,提高效率
        bgpaint.setTextSize(scaleX(38));
        textpaint = new Paint();
        textpaint.setAntiAlias(true);
        textpaint.setStyle(Paint.Style.FILL);
        textpaint.setColor(getResources().getColor(R.color.color_C333333));
        textpaint.setTextSize(scaleX(38));

        farmBgWidth = farmBitmaps.farmbg.getWidth();
        farmBgHeight = farmBitmaps.farmbg.getHeight();

        defaultAvatarWidth = farmBitmaps.usermorenbmp.getWidth();
        defaultAvatarHeight = farmBitmaps.usermorenbmp.getHeight();
        //开垦有得0号地图片宽度高度
        reclamationWidth = farmBitmaps.havereclamationbmp.getWidth();
        reclamationHeight = farmBitmaps.havereclamationbmp.getHeight();
        //整张农场的初始位置
        panX = screenWidth / 2 - farmBgWidth / 2;
        // With panX above centering the background horizontally, the farm opens scrolled to its
        // top.
        panY = 0;

        downhd = true;

        // The tile list is built without state data until setFarmState supplies it; the type 0
        // reset gives the text fields "0" and "" so MyDraw can compare and parse them.
        tianList = farmBitmaps.initTianList(null);
        setfarmdata(null, 0, null);

        // flag is set and the thread started last, after every field the draw loop reads.
        flag = true;
        drawThread = new Thread(this);
        drawThread.start();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing flag ends the draw loop after its current pass; the thread is waited for before
        // the bitmaps are recycled and dropped. surfaceCreated starts a new one.
        flag = false;
        try {
            drawThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (farmBitmaps != null) {
            farmBitmaps.recycleBitmap();
            farmBitmaps = null;
        }
        KJLoger.d("我的农场", "==================离开，surfaceDestroyed");
    }

    //重写run方法
    @Override
    public void run() {
        // One pass draws, advances the animations, then checks the dog pose.
        while (flag) {

            long start = System.currentTimeMillis();

            MyDraw();
            tickFrame();

            // Ends the dog pose 500 ms after the tap and reports action 7; this callback runs on
            // the draw thread, not the UI thread.
            if (dogPose == 1 && System.currentTimeMillis() - dogTime > 500) {
                dogPose = 0;
                farmAction.onFarmAction(7, 0);
            }
            //睡眠时间为1秒除以想要的FPS
            long end = System.currentTimeMillis();

            // Passes are paced to 125 ms, eight per second: a pass that took 40 ms sleeps 85 ms,
            // and one that took over 125 ms does not sleep.
            if (end - start < 1000 / 8) {
                try {
                    Thread.sleep(1000 / 8 - (end - start));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Must be set before a tap reaches any target that reports an action.
     */
    public void setFarmAction(FarmActionListener listener) {
        this.farmAction = listener;
    }

    /**
     * landStatus is stored in any case; the tiles are rebuilt only while the bitmaps are loaded,
     * so state sent before surfaceCreated or after surfaceDestroyed leaves the tile list as it is.
     */
    public void setFarmState(FarmStateBean data) {

        landStatus = data.getLandStatus();

        if (farmBitmaps != null) {
            tianList.clear();
            tianList = farmBitmaps.initTianList(data);
        }

    }

    /**
     * Type 1 stores the news list; type 2 stores the friend entries and replaces the avatars with
     * rounded crops of the given bitmaps, which must then be non-null. Other types change nothing.
     * The draw thread reads these lists while this runs on the caller's thread.
     */
    public void setfarmactiondata(List<FarmActionBean> data, int type, List<Bitmap> avatar_bitmaps) {
        switch (type) {
            case 1:
                this.actions = data;
                break;
            case 2:
                this.friendActions = data;
                this.friendAvatars.clear();
                for (int i = 0; i < avatar_bitmaps.size(); i++) {
                    // roundRectCrop gives null entries while the bitmaps are not loaded.
                    this.friendAvatars.add(roundRectCrop(avatar_bitmaps.get(i)));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Type 0 resets the header text, type 1 sets level and remaining drops, type 2 updates the
     * sweat counts, type 3 turns the bitmap into the round user avatar; other types change
     * nothing. data is read only for types 1 and 2, bitmap only for type 3.
     */
    public void setfarmdata(FarmMsgBean data, int type, Bitmap bitmap) {
        switch (type) {
            case 0:
                levelText = "";
                handiRemain = "0";
                walkCount = "0";
                runCount = "0";
                rideCount = "0";
                break;
            case 1:
                levelText = data.getLevel();
                handiRemain = data.getHandiRemain();
                break;
            case 2:
                // A null value keeps the previous count.
                if (data.getWalk() != null) {
                    walkCount = data.getWalk();
                }
                if (data.getRunning() != null) {
                    runCount = data.getRunning();
                }
                if (data.getRiding() != null) {
                    rideCount = data.getRiding();
                }
                break;
            case 3:
                // defaultAvatarWidth is 0 until surfaceCreated, which makes the avatar null and
                // leaves it undrawn.
                avatarBitmap = circleAvatar(bitmap, defaultAvatarWidth);
                break;
            default:
                break;
        }
    }

    /**
     * Lets the caller re-arm (true) or disarm (false) the sweat buttons from outside.
     */
    public void sethdstate(boolean flag) {
        downhd = flag;
        KJLoger.d("按下的点", "==========重置downhd==" + downhd);
    }

}
