/*
 * Renders a friend's farm on a SurfaceView and turns touches into numbered actions for a
 * FarmActionListener. surfaceCreated loads the bitmaps, measures the view and background, builds
 * the plot list and default counters, then starts a thread that draws one frame, advances the
 * animations and sleeps to a 125 ms period. Touches on the UI thread pan the map and hit-test the
 * sweat-drop buttons, water can, dog, detail-panel buttons and diamond plots. The two threads
 * share the offsets, the plot list, and the dog and watering states. surfaceDestroyed stops and
 * joins the thread before it recycles the bitmaps.
 */
package cn.sellaria.mall.chat.ui.farms;

import android.content.Context;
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
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.entity.FarmMsgBean;
import cn.sellaria.mall.chat.bean.entity.FarmStateBean;
import cn.sellaria.mall.chat.bean.entity.TianBean;
import cn.sellaria.mall.chat.common.core.CoreApplication;
import cn.sellaria.mall.chat.ui.farms.farmlogic.FarmBitMap;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.KJLoger;

/**
 * 好友农场的View
 */
public class FriendFarmSurface extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

	private SurfaceHolder holder = getHolder();
	private Canvas canvas;
	/**
	 * The draw loop reads this flag on its own thread. surfaceCreated and surfaceDestroyed set it
	 * on the UI thread.
	 */
	private volatile boolean running; 
	private Thread drawThread;// 绘制线程

	/**
	 * The list order gives each plot's index. selectedIndex counts from 1 into this list, so plot
	 * i is selected as i + 1.
	 */
	private List<TianBean> plots = new ArrayList<>();
	private Bitmap avatarBitmap;

	public int userH;// 默认头像的高
	public int userW;// 默认头像的宽

	private int downX, downY;// 按下点的坐标（用于移动地图）
	/**
	 * These hold a snapshot of offsetX/offsetY taken at ACTION_DOWN. Every hit test measures
	 * positions against this snapshot.
	 */
	private int originX, originY;// 按下触点的时候记录dx,dy
	private int viewWidth, viewHeight;// 该View所占的屏幕宽高像素
	private int farmWidth, farmHeight;// 农场的背景图片的宽高像素
	/**
	 * This is the bounding box of one diamond plot, taken from havereclamationbmp. hitTestPlot and
	 * isPointInPlot both use it.
	 */
	private int reclaimWidth, reclaimHeight;// 已开垦的菱形盒子的宽高
	/**
	 * After a drag, offsetX stays in [viewWidth - farmWidth, 0] and offsetY stays in [viewHeight -
	 * farmHeight - scaleY(200), 0].
	 */
	private int offsetX, offsetY;// 农场背景图片的绘制偏移


	/**
	 * A non-zero value means a detail button took the tap, and plot hit-testing is then skipped.
	 */
	private int touchResult;// 触摸（按下）事件后的点击结果（0.没点击到该点击的区域 1.点击到直播 2.点击到采摘 3.点击到购买）
	private int spareU = 0;
	private int spareH = 0;
	private int viewInnerWidth = 918;
	private String level;//等级
	private String handiRemain;//余额
	private String walkCount;//走路汗滴余额
	private String runCount;//跑步汗滴余额
	private String rideCount;//骑行汗滴余额
	/**
	 * run() resets this to 0 once more than 1000 ms have passed since waterStartTime.
	 */
	private int waterState = 0;// 用来表示浇水动画是否播放 1.播放 0.不播放
	private long waterStartTime = 0;// 浇水动画开始的时间
	private Bitmap waterBitmap;// 水壶图片
	private int farmStageA, farmStageB;
	/**
	 * A value of 0 means no plot is selected. Otherwise the value minus one indexes plots.
	 */
	private int selectedIndex = 0;// 用来表示点击到那一块土地了 有值就描边
	/**
	 * run() sets this back to 0 once more than 500 ms have passed since dogStartTime.
	 */
	private int dogState = 0;// 用来表示狗是否正在叫 1.正在叫 0.没叫
	private long dogStartTime = 0; // 狗狂叫开始时间
	private FarmBitMap farmBitmaps;// 图片manager
	private String landStatus;// 土地状态

	/**
	 * ACTION_DOWN clears this gate before checking the sweat drops. It comes back on when the tap
	 * misses every drop or hits a drop whose count is "0" or null, or when sethdstate(true) is
	 * called. After a counted drop is tapped, further drop taps are ignored until then.
	 */
	private boolean touchReady = true; // 表示点击事件enable
	private FarmActionListener farmAction;// 动作回调


	//text画笔
	private Paint paint;
	//用户个人信息画笔
	private Paint avatarPaint;
	//绘制边框或者其他填充图形的画笔
	private Paint fillPaint;

	/**
	 * fillPaint and farmBitmaps stay unset until surfaceCreated, so no frame can be drawn before
	 * the surface exists.
	 */
	public FriendFarmSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder.addCallback(this);
		paint = new Paint();
		avatarPaint = new Paint();
		setFocusable(true);
	}

	public FriendFarmSurface(Context context) {
		super(context);
		holder.addCallback(this);
		paint = new Paint();
		avatarPaint = new Paint();
		setFocusable(true);
	}

	/**
	 * 按屏幕密度换算横向坐标
	 * 
	 * @param x
	 */
	private int scaleX(int x) {
		// This scales a design x-coordinate by density / 2 and truncates the result. With density
		// 3, 390 becomes 585. With density 2, the value is unchanged.
		return (int) (x * CoreApplication.density / 2);
	}

	/**
	 * 按农场背景图的高度（设计高度1334）换算纵向坐标
	 * 
	 * @param y
	 */
	private int scaleY(int y) {
		// The multiplication comes before the integer division to keep precision. With farmHeight
		// 2001, y 750 gives 1500750 / 1334 = 1125. Before surfaceCreated, farmHeight is 0, so
		// every y maps to 0.
		return farmHeight * y / 1334;
	}

	/**
	 * 绘制一帧农场画面
	 */
	public void MyDraw() {
		try {
			// lockCanvas returns null while the surface is unavailable, and the frame is then
			// skipped.
			canvas = holder.lockCanvas();
			if (canvas != null) {
				canvas.save();

				// 绘制背景图
				canvas.drawBitmap(farmBitmaps.farmbg, offsetX, offsetY, paint);
				// Types 6 and 7 are animated sprites from farmAnimal, and every other type is a
				// static bitmap. Water drops are drawn over animals and over any plot type other
				// than 0 and 2.
				for (int i = 0; i < plots.size(); i++) {
					int tianType = plots.get(i).getFarmtype();
					String animaltype = plots.get(i).getProduct_name();
					if (tianType == 6 || tianType == 7) { // 绘制动物
						farmBitmaps.farmAnimal(animaltype, tianType).draw(
								canvas, paint,
								offsetX + scaleX(plots.get(i).getCodex()),
								offsetY + scaleY(plots.get(i).getCodey()));
						if (waterState == 1) {// 播放浇水
							farmBitmaps.shuidi.draw(canvas, paint, offsetX
									+ scaleX(plots.get(i).getCodex()), offsetY
									+ scaleY(plots.get(i).getCodey()));
						}
					} else {// 绘制土地
						canvas.drawBitmap(
								farmBitmaps.farmProduct(animaltype, tianType),
								offsetX + scaleX(plots.get(i).getCodex()),
								offsetY + scaleY(plots.get(i).getCodey()), paint);
						if (tianType != 0 && tianType != 2) {
							if (waterState == 1) {// 播放浇水
								farmBitmaps.shuidi.draw(canvas, paint, offsetX
										+ scaleX(plots.get(i).getCodex()),
										offsetY + scaleY(plots.get(i).getCodey()));
							}
						}
					}
				}

				// 绘制狗
				if (dogState == 0) {
					// The dog sits at design point (390, 750). handleDogClick tests the same
					// point.
					farmBitmaps.dogup.draw(canvas, paint, offsetX
							+ scaleX(390), offsetY + scaleY(750));
				} else {
					farmBitmaps.dogdown.draw(canvas, paint,
							offsetX + scaleX(390), offsetY + scaleY(750));
				}
				// 绘制水壶
				if (waterState == 1) {
					farmBitmaps.shuihu.draw(canvas, paint,
							offsetX + scaleX(664), offsetY + scaleY(384));
				}
				// 绘制点击的动物的详情
				if (selectedIndex != 0) {
					// The panel appears only for a selected plot whose type is not 0, 1 or 2 and
					// whose showdetail is 1. Each button is drawn bright when its flag is the
					// string "true" and gray otherwise.
					if (plots.get(selectedIndex - 1).getFarmtype() != 0
							&& plots.get(selectedIndex - 1).getFarmtype() != 1
							&& plots.get(selectedIndex - 1).getFarmtype() != 2) {
						if (plots.get(selectedIndex - 1).getShowdetail() == 1) {
							canvas.drawBitmap(farmBitmaps.detailbgbmp, offsetX
									+ scaleX(plots.get(selectedIndex - 1)
											.getCodex() + 150), offsetY
									+ scaleY(plots.get(selectedIndex - 1)
											.getCodey() - 120), paint);
							if ("true".equals(plots.get(selectedIndex - 1)
									.getIsLive())) {
								canvas.drawBitmap(farmBitmaps.zhibobmp, offsetX
										+ scaleX(plots.get(selectedIndex - 1)
												.getCodex() + 230), offsetY
										+ scaleY(plots.get(selectedIndex - 1)
												.getCodey() - 55), paint);
							} else {
								canvas.drawBitmap(farmBitmaps.zhibograybmp,
										offsetX
												+ scaleX(plots.get(
														selectedIndex - 1)
														.getCodex() + 230),
										offsetY
												+ scaleY(plots.get(
														selectedIndex - 1)
														.getCodey() - 55), paint);
							}
							if ("true".equals(plots.get(selectedIndex - 1)
									.getIsSend())) {
								canvas.drawBitmap(farmBitmaps.caizhaibmp,
										offsetX
												+ scaleX(plots.get(
														selectedIndex - 1)
														.getCodex() + 282),
										offsetY
												+ scaleY(plots.get(
														selectedIndex - 1)
														.getCodey() + 75), paint);
							} else {
								canvas.drawBitmap(farmBitmaps.caizhaigraybmp,
										offsetX
												+ scaleX(plots.get(
														selectedIndex - 1)
														.getCodex() + 282),
										offsetY
												+ scaleY(plots.get(
														selectedIndex - 1)
														.getCodey() + 75), paint);
							}
							if ("true".equals(plots.get(selectedIndex - 1)
									.getIsBuy())) {
								canvas.drawBitmap(farmBitmaps.goumaibmp,
										offsetX
												+ scaleX(plots.get(
														selectedIndex - 1)
														.getCodex() + 240),
										offsetY
												+ scaleY(plots.get(
														selectedIndex - 1)
														.getCodey() + 200),
										paint);
							} else {
								canvas.drawBitmap(farmBitmaps.goumaigraybmp,
										offsetX
												+ scaleX(plots.get(
														selectedIndex - 1)
														.getCodex() + 240),
										offsetY
												+ scaleY(plots.get(
														selectedIndex - 1)
														.getCodey() + 200),
										paint);
							}
						}

					}
				}
				// 绘制走路、跑步、骑行三个汗滴按钮
				paint.setTextSize(scaleX(38));
				paint.setColor(getResources().getColor(R.color.white));
				// A button and its count are hidden when the count is "0". The x positions ignore
				// offsetX, so these buttons move only vertically with the map.
				if (!walkCount.equals("0")) {
					canvas.drawBitmap(farmBitmaps.hdwalkbmp, scaleX(50),
							offsetY + scaleY(170), paint);
					canvas.drawText(walkCount, scaleX(36)
							+ farmBitmaps.hdwalkbmp.getWidth() / 2, offsetY
							+ scaleY(175) + farmBitmaps.hdwalkbmp.getHeight()
							/ 2, paint);
				}
				if (!runCount.equals("0")) {
					canvas.drawBitmap(farmBitmaps.hdrunbmp, scaleX(135),
							offsetY + scaleY(150), paint);
					canvas.drawText(runCount, scaleX(120)
							+ farmBitmaps.hdrunbmp.getWidth() / 2, offsetY
							+ scaleY(155) + farmBitmaps.hdrunbmp.getHeight()
							/ 2, paint);
				}
				if (!rideCount.equals("0")) {
					canvas.drawBitmap(farmBitmaps.hdbikebmp, scaleX(220),
							offsetY + scaleY(170), paint);
					canvas.drawText(rideCount, scaleX(205)
							+ farmBitmaps.hdbikebmp.getWidth() / 2, offsetY
							+ scaleY(175) + farmBitmaps.hdbikebmp.getHeight()
							/ 2, paint);
				}
				// -----------------绘制表示用户的框图-------------------------------------

				paint.setTextSize(scaleX(32)); // 设置文本大小
				// The user panel is anchored to the right edge of the view and follows only the
				// vertical offset.
				canvas.drawBitmap(farmBitmaps.userbgbmp, viewWidth
						- farmBitmaps.userbgbmp.getWidth(), offsetY
						+ scaleY(150), paint);
				if (avatarBitmap != null) {
					canvas.drawBitmap(avatarBitmap, viewWidth
							- farmBitmaps.userbgbmp.getWidth() + scaleX(10),
							offsetY + scaleY(158), avatarPaint); // 头像
				}
				paint.setColor(getResources().getColor(R.color.color_C333333));
				canvas.drawText(level, viewWidth - scaleX(160), offsetY
						+ scaleY(200), paint);

				canvas.drawBitmap(farmBitmaps.hdbmp, viewWidth - scaleX(90),
						offsetY + scaleY(170), paint);
				paint.setColor(getResources().getColor(R.color.color_C4f90e0));
				canvas.drawText(handiRemain, viewWidth - scaleX(55), offsetY
						+ scaleY(200), paint);
				// -----------------------------------------------------------------------------

				// 绘制浇水壶
				canvas.drawBitmap(waterBitmap, scaleX(44), offsetY
						+ scaleY(820), paint);
				canvas.restore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releasing the canvas in finally posts the frame even if a draw call threw.
			if (canvas != null)
				holder.unlockCanvasAndPost(canvas);// 更新屏幕显示内容
		}
	}


	/**
	 * 
	 * [根据原图和边长绘制圆形图片]
	 * 
	 * @param source
	 * @param min
	 * @return
	 */
	public Bitmap createCircleImage(Bitmap source, int min) {
		// A filled circle is drawn first. SRC_IN then keeps the thumbnail's pixels only where the
		// circle is opaque. For example, min 120 gives a circle of radius 60 centred at (60, 60)
		// on a 120×120 bitmap.
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		/**
		 * 产生一个同样大小的画布
		 */
		Canvas canvas = new Canvas(target);
		/**
		 * 首先绘制圆形
		 */
		canvas.drawCircle(min / 2, min / 2, min / 2, paint);
		/**
		 * 使用SRC_IN
		 */
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		/**
		 * 绘制图片
		 */
		canvas.drawBitmap(ThumbnailUtils.extractThumbnail(source, min, min), 0,
				0, paint);
		return target;
	}

	/**
	 * 处理按下时的点击判断和拖动地图
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int x, y;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 发生触摸
			downX = (int) event.getX();// 记录下点击的x,y坐标
			downY = (int) event.getY();
			// Taking this snapshot before the hit tests ties every test to the map position at the
			// moment of the press.
			originX = offsetX;
			originY = offsetY;
			touchResult = 0;
			if (touchReady) {
				touchReady = false;
				handleToolClick(downX, downY);
			}
			// The water-can and dog checks run on every press, so a tap on the can still goes on
			// to plot hit-testing below.
			handleWaterClick(downX, downY);
			handleDogClick(downX, downY);

			// Buttons of an open detail panel are checked before plots, so pressing a button keeps
			// the current selection.
			if (selectedIndex != 0) {
				if (plots.get(selectedIndex - 1).getShowdetail() == 1) {
					if (plots.get(selectedIndex - 1).getFarmtype() != 0
							&& plots.get(selectedIndex - 1).getFarmtype() != 1
							&& plots.get(selectedIndex - 1).getFarmtype() != 2) {
						touchResult = handleDetailClick(downX, downY);
						KJLoger.d(
								"按下的点",
								"========养殖详情被打开,去判断有没有点击到按钮===isclick="
										+ touchResult);
					}
				}
			}
			if (touchResult == 0) {// 没有点击到详情里面的按钮才能去确定点击的土地tianInfo
				// hitTestPlot also clears showdetail on every plot. A tap on empty ground returns
				// 0 and closes any open panel.
				selectedIndex = hitTestPlot(downX, downY);
				KJLoger.d("按下的点", "==========x坐标=点击的土地==" + selectedIndex);
				// A land status of "0" suppresses the action for a plot tap. landStatus is read
				// here and set only in setFarmState; before that a plot tap sends nothing.
				if (selectedIndex != 0 && landStatus != null && !landStatus.equals("0")) {
					farmAction.onFarmAction(1, 0);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:// 屏幕上手指移动
			x = (int) event.getX();
			y = (int) event.getY();
			// Only the dominant axis moves. Each MOVE adds one eighth of the distance from the
			// original press, not from the previous event. A finger 80 px right of its press point
			// adds 10 px per event.
			if (Math.abs(x - downX) > Math.abs(y - downY)) {
				offsetX += (x - downX) / 8;
				if (offsetX <= viewWidth - farmWidth) {
					offsetX = viewWidth - farmWidth;
				} else if (offsetX >= 0) {
					offsetX = 0;
				}
			} else {
				offsetY += (y - downY) / 8;
				if (offsetY >= 0) {
					offsetY = 0;
				} else if (offsetY <= viewHeight - (farmHeight + scaleY(200))) {
					offsetY = viewHeight - (farmHeight + scaleY(200));
				}
			}
			break;
		}
		return true;
	}

	/**
	 * 判断是否在菱形的范围内
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isPointInPlot(int x, int y, int originX, int originY) {
		// The parameters originX/originY are the plot's design coordinates.
		// this.originX/this.originY are the map offset snapshot. The path joins the midpoints of
		// the four sides of the reclaim box into a diamond.
		Path path = new Path();
		path.moveTo(this.originX + scaleX(originX), this.originY
				+ scaleY(originY) + reclaimHeight / 2);

		path.lineTo(this.originX + scaleX(originX) + reclaimWidth / 2,
				this.originY + scaleY(originY));

		path.lineTo(this.originX + scaleX(originX) + reclaimWidth, this.originY
				+ scaleY(originY) + reclaimHeight / 2);

		path.lineTo(this.originX + scaleX(originX) + reclaimWidth / 2,
				this.originY + scaleY(originY) + reclaimHeight);

		path.close();

		RectF rect = new RectF();
		path.computeBounds(rect, true);
		// A Region built from a path needs a clip region, so the path's own bounds are used.
		clipRegion.setPath(path, new Region((int) rect.left, (int) rect.top,
				(int) rect.right, (int) rect.bottom));
		boolean isPointInPath = clipRegion.contains(x, y);
		KJLoger.d("判断点", "=判断点是否则范围内=" + isPointInPath);
		return isPointInPath;
	}

	/**
	 * 判断点击狗的事件
	 * 
	 * @param downX
	 * @param downY
	 */
	private boolean handleDogClick(int downX, int downY) {
		// The hit box starts at the dog's drawn position and spans a quarter of the width and half
		// of the height of dogupbmp. Tapping while the dog is barking does nothing. The method
		// returns false in every case.
		int x_s = originX + scaleX(390);
		int y_s = originY + scaleY(750);
		int x_e = x_s + farmBitmaps.dogupbmp.getWidth() / 4;
		int y_e = y_s + farmBitmaps.dogupbmp.getHeight() / 2;
		if (downX >= x_s && downX <= x_e && downY >= y_s && downY <= y_e) {
			KJLoger.d("点击的点", "点击了狗");
			if (dogState == 0) {
				dogState = 1;
				dogStartTime = System.currentTimeMillis();
				farmAction.onFarmAction(6, 0);// 狗开始叫
			}
		}
		return false;
	}

	/**
	 * 推进各动画的帧
	 */
	private void updateAnimals() {
		// Every frame advances all four animal animations. The dog and water animations advance
		// only in their current state.
		farmBitmaps.chicken.advance();
		farmBitmaps.smallchicken.advance();
		farmBitmaps.pig.advance();
		farmBitmaps.smallpig.advance();
		if (dogState == 0) {
			farmBitmaps.dogup.advance();
		} else {
			farmBitmaps.dogdown.advance();
		}
		if (waterState == 1) {
			farmBitmaps.shuihu.advance();
			farmBitmaps.shuidi.advance();
		}
	}
	/**
	 * isPointInPlot reuses this Region on each call.
	 */
	private Region clipRegion = new Region();

	/**
	 * 获取触屏的土地
	 * 
	 * @param downX
	 * @param downY
	 * @return
	 */
	private int hitTestPlot(int downX, int downY) {
		// The cheap rectangle test runs before the diamond test. The loop does not stop at a
		// match, so when plots overlap the last one matched wins.
		int tianID = 0;
		for (int i = 0; i < plots.size(); i++) {
			plots.get(i).setShowdetail(0);
			if ((downX >= originX + scaleX(plots.get(i).getCodex()))
					&& (downX <= originX + scaleX(plots.get(i).getCodex())
							+ reclaimWidth)
					&& (downY >= originY + scaleY(plots.get(i).getCodey()))
					&& (downY <= originY + scaleY(plots.get(i).getCodey())
							+ reclaimHeight)) {
				if (isPointInPlot(downX, downY, plots.get(i).getCodex(), plots
						.get(i).getCodey())) {
					tianID = i + 1;
					plots.get(i).setShowdetail(1);
				}
			}
		}
		return tianID;// 返回被触及到的土地id，没被触及到，则为0
	}

	/**
	 * 处理详情中直播、采摘、购买按钮的点击事件
	 * 
	 * @param downX
	 * @param downY
	 * @return
	 */
	private int handleDetailClick(int downX, int downY) {
		// Each button counts as a circle whose radius is half the width of zhibobmp, centred at
		// the scaled design point plus half of zhibobmp's size. Checks run in the order live,
		// pick, buy, and the first match whose flag is "true" wins. Its callback receives the
		// 1-based selectedIndex.
		int isclick = 0;// 0.没点击到该点击的区域 1.点击到直播 2.点击到采摘 3.点击到购买
		int zhibolx = (originX + scaleX(plots.get(selectedIndex - 1).getCodex()
				+ 230))
				+ farmBitmaps.zhibobmp.getWidth()
				/ 2;
		int zhiboly = (originY
				+ scaleY(plots.get(selectedIndex - 1).getCodey() - 55) + farmBitmaps.zhibobmp
				.getHeight() / 2);
		int caizhailx = (originX + scaleX(plots.get(selectedIndex - 1)
				.getCodex() + 285))
				+ farmBitmaps.zhibobmp.getWidth() / 2;
		int caizhaily = (originY
				+ scaleY(plots.get(selectedIndex - 1).getCodey() + 75) + farmBitmaps.zhibobmp
				.getHeight() / 2);
		int goumailx = (originX + scaleX(plots.get(selectedIndex - 1)
				.getCodex() + 240))
				+ farmBitmaps.zhibobmp.getWidth() / 2;
		int goumaily = (originY
				+ scaleY(plots.get(selectedIndex - 1).getCodey() + 200) + farmBitmaps.zhibobmp
				.getHeight() / 2);
		double zhiboDistance = Math.sqrt(Math.pow((downX - zhibolx), 2)
				+ Math.pow((downY - zhiboly), 2));
		double caizhaiDistance = Math.sqrt(Math.pow((downX - caizhailx), 2)
				+ Math.pow((downY - caizhaily), 2));
		double goumaiDistance = Math.sqrt(Math.pow((downX - goumailx), 2)
				+ Math.pow((downY - goumaily), 2));
		// 点击直播
		if (zhiboDistance <= farmBitmaps.zhibobmp.getWidth() / 2
				&& plots.get(selectedIndex - 1).getIsLive().equals("true")) {
			KJLoger.d("点击的点", "点击了直播，开始进入直播界面");
			farmAction.onFarmAction(10, selectedIndex);
			isclick = 1;
		} else if (caizhaiDistance <= farmBitmaps.zhibobmp.getWidth() / 2
				&& plots.get(selectedIndex - 1).getIsSend().equals("true")) {
			// 点击采摘
			KJLoger.d("点击的点", "点击了采摘，购买门票去采摘");
			farmAction.onFarmAction(11, selectedIndex);
			isclick = 2;
		} else if (goumaiDistance <= farmBitmaps.zhibobmp.getWidth() / 2
				&& plots.get(selectedIndex - 1).getIsBuy().equals("true")) {
			// 点击购买
			KJLoger.d("点击的点", "点击了购买，开始购买该产品");
			farmAction.onFarmAction(12, selectedIndex);
			isclick = 3;
		}
		return isclick;
	}

	/**
	 * 判断是否点击到浇水
	 * 
	 * @param downX
	 * @param downY
	 * @return true or false
	 */
	private boolean handleWaterClick(int downX, int downY) {
		// The can counts as a circle with a radius of half the bitmap's width around its centre.
		int potX = scaleX(44) + waterBitmap.getWidth() / 2;
		int potY = originY + scaleY(820) + waterBitmap.getHeight() / 2;
		double distance = Math.sqrt(Math.pow((downX - potX), 2)
				+ Math.pow((downY - potY), 2));
		if (distance <= waterBitmap.getWidth() / 2) {
			KJLoger.d("点击的点", "点击了水壶，开始浇水");
			farmAction.onFarmAction(1, 0);
			return true;
		}
		return false;
	}

	/**
	 * 处理点击走路、跑步、骑行汗滴的事件
	 * 
	 * @param downX
	 * @param downY
	 */
	private void handleToolClick(int downX, int downY) {
		// These rectangles match the positions where the drops are drawn. A hit with a non-zero
		// count calls back with action 3, 4 or 5, passing the parsed count, and leaves touchReady
		// false.
		int hdwalkx_s = scaleX(50);
		int hdwalky_s = originY + scaleY(170);

		int hdrunx_s = scaleX(135);
		int hdruny_s = originY + scaleY(150);

		int hdbikex_s = scaleX(220);
		int hdbikey_s = originY + scaleY(170);
		if ((downX >= hdwalkx_s) && (downX <= hdwalkx_s + farmBitmaps.hdwalkbmp.getWidth())
				&& (downY >= hdwalky_s)
				&& (downY <= hdwalky_s + farmBitmaps.hdwalkbmp.getHeight())) {
			if (!(walkCount==null || walkCount.equals("0"))) {
			KJLoger.d("点击的点", "点击了走路汗滴");
			farmAction.onFarmAction(3,
					Integer.parseInt(walkCount));
			} else {
				touchReady = true;
			}
		} else if ((downX >= hdrunx_s)
				&& (downX <= hdrunx_s + farmBitmaps.hdrunbmp.getWidth())
				&& (downY >= hdruny_s)
				&& (downY <= hdruny_s + farmBitmaps.hdrunbmp.getHeight())) {
				if (!(runCount==null  || runCount.equals("0"))) {
				KJLoger.d("点击的点", "点击了跑步汗滴");
				farmAction.onFarmAction(4,
						Integer.parseInt(runCount));
			} else {
				touchReady = true;
			}
		} else if ((downX >= hdbikex_s)
				&& (downX <= hdbikex_s + farmBitmaps.hdbikebmp.getWidth())
				&& (downY >= hdbikey_s)
				&& (downY <= hdbikey_s + farmBitmaps.hdbikebmp.getHeight())) {
			if (!(rideCount==null || rideCount.equals("0"))){
			KJLoger.d("点击的点", "点击了骑行汗滴");
			farmAction.onFarmAction(5,
					Integer.parseInt(rideCount));
			} else {
				touchReady = true;
			}
		} else {
			// 没有点击到汗滴，恢复可点击
			touchReady = true;
		}
	}

	@Override
	public void run() {
		// Each pass draws, advances the animations and expires timers, then sleeps for what
		// remains of 125 ms. A frame that took 40 ms sleeps 85 ms. A frame of 125 ms or more does
		// not sleep at all.
		while (running) {
			long start = System.currentTimeMillis();
			MyDraw();
			updateAnimals();
			if (dogState == 1) {
				long now = System.currentTimeMillis();
				// When the bark expires, the listener receives action 7, which pairs with the
				// action 6 sent by handleDogClick.
				if (now - dogStartTime > 500) {
					dogState = 0;
					farmAction.onFarmAction(7, 0);// 狗停止叫
				}
			}

			if (waterState == 1) {
				long now = System.currentTimeMillis();
				if (now - waterStartTime > 1000) {
					waterState = 0;
				}
			}

			long end = System.currentTimeMillis();
			if (end - start < 125) {
				try {
					Thread.sleep(125 - (end - start));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setFarmAction(FarmActionListener farmAction) {
		this.farmAction = farmAction;
	}

	/**
	 * 计算出各土地的位置 并初始化
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The view's size is read here because the surface exists only once it has been laid out.
		viewWidth = getWidth();// 获得View宽度
		viewHeight = getHeight();
		waterBitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.farm_friend_shuihu_img);
		// 初始化图片
		farmBitmaps = new FarmBitMap(getContext());
		// 创建画笔
		paint.setTextSize(scaleX(38));
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(getResources().getColor(R.color.color_C333333));
		fillPaint.setTextSize(scaleX(38));
		// 适配屏幕的高度，适配出来这么个宽度
		if (farmBitmaps.farmbg.getHeight() < viewHeight) {
			farmBitmaps.farmbg = ThumbnailUtils.extractThumbnail(
					farmBitmaps.farmbg, scaleX(1250), viewHeight);
		}

		farmWidth = farmBitmaps.farmbg.getWidth();
		farmHeight = farmBitmaps.farmbg.getHeight();
		userW = farmBitmaps.usermorenbmp.getWidth();
		userH = farmBitmaps.usermorenbmp.getHeight();
		reclaimWidth = farmBitmaps.havereclamationbmp.getWidth();
		reclaimHeight = farmBitmaps.havereclamationbmp.getHeight();
		// The map starts centred horizontally and aligned to the top.
		offsetX = viewWidth / 2 - farmWidth / 2;
		offsetY = 0;
		// Default plots and counters are set before the thread starts, so the first frame never
		// meets null counts.
		plots = farmBitmaps.initTianList(null);
		running = true;
		setfarmdata(null, 0, null);
		drawThread = new Thread(this);
		drawThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The draw thread ends before the bitmaps are recycled; surfaceCreated starts a new one.
		running = false;
		try {
			drawThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Recycling happens only after join returns, so no frame can draw a recycled bitmap.
		if (farmBitmaps != null) {
			farmBitmaps.recycleBitmap();
			farmBitmaps = null;
		}
	}

	/**
	 * 设置土地样式
	 *
	 */

	public void setFarmState(FarmStateBean farmState) {
		// plot taps read landStatus, and it is stored even when the plots cannot be rebuilt.
		landStatus = farmState.getLandStatus();
		
		// Without a surface only landStatus is kept; surfaceCreated rebuilds the plots from null.
		if (farmBitmaps != null) {
			plots.clear();
			plots = farmBitmaps.initTianList(farmState);
		}
	}

	/**
	 * A type of 0 resets the counters and level, 1 sets the level, balance and avatar, and 2
	 * updates the drop counts. Any other type is ignored. Type 1 sizes the avatar to userW, which
	 * is 0 until surfaceCreated.
	 */
	public void setfarmdata(FarmMsgBean farmData, int type, Bitmap bitmap) {
		switch (type) {
		case 0:// 初始化
			level = "长工";
			handiRemain = "0";
			walkCount = "0";
			runCount = "0";
			rideCount = "0";
			farmStageA = 0;
			farmStageB = 0;
			break;

		case 1:// 用户信息
			level = farmData.getLevel();
			handiRemain = farmData.getHandiRemain();
			avatarBitmap = createCircleImage(bitmap, userW);
			break;
		case 2:// 汗滴数量
			// A null value keeps the previous count.
			if (farmData.getWalk() != null) {
				walkCount = farmData.getWalk();
			}
			if (farmData.getRunning() != null) {
				runCount = farmData.getRunning();
			}
			if (farmData.getRiding() != null) {
				rideCount = farmData.getRiding();
			}
			break;
		}

	}

	/**
	 * A value of 1 starts the can and drop animations, which run() stops after one second. The
	 * start time is restamped on every call.
	 */
	public void setwater2farm(int waterState) {
		this.waterState = waterState;
		waterStartTime = System.currentTimeMillis();
	}

	/**
	 * Passing true lets the sweat-drop buttons accept taps again.
	 */
	public void sethdstate(boolean state) {
		touchReady = state;
	}
}
