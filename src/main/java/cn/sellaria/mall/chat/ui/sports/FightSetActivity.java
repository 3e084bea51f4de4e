/*
 * Collects a sports challenge's type, target and date range, checks them, and passes them on to
 * FightRedPacketActivity before closing. Taps on the type label, the two date labels and the
 * confirm button all arrive in widgetClick. It opens the type dialog or the date picker (flag 0
 * for start, 1 for stop), or runs submitFightSet. The dialogs write into shared fields: the type
 * dialog sets chall_type and the type and unit labels, and the date picker fills start_time or
 * stop_time. submitFightSet reads those fields, so both dates must be picked before confirming,
 * while initWidget may preset the type from a bound chall_type value.
 */
package cn.sellaria.mall.chat.ui.sports;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.core.CoreApplication;
import cn.sellaria.mall.chat.common.tools.utils.DateUtils2;
import cn.sellaria.mall.chat.common.tools.widget.AsDialog;
import cn.sellaria.mall.chat.common.tools.widget.colockview.NumericWheelAdapter;
import cn.sellaria.mall.chat.common.tools.widget.colockview.OnWheelChangedListener;
import cn.sellaria.mall.chat.common.tools.widget.colockview.WheelView;

import com.yang.mall.tool.StringUtils;
import com.yang.mall.tool.yang.InputUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.ui.BindData;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 挑战设置
 */
public class FightSetActivity extends CoreActivity {
    @BindView(id = R.id.et_fight_target)
    private EditText et_fight_target;
    @BindView(id = R.id.sportcode_txt)
    private TextView sportcode_txt;

    /**
     * The four views bound with click = true send their clicks to widgetClick; the target field
     * and the unit label are only read or written.
     */
    @BindView(id = R.id.tv_fightset_type, click = true)
    private TextView tv_fightset_type;
    @BindView(id = R.id.sure_btn, click = true)
    private Button sure_btn;
    @BindView(id = R.id.starttime_txt, click = true)
    private TextView starttime_txt;
    @BindView(id = R.id.stoptime_txt, click = true)
    private TextView stoptime_txt;

    /**
     * Holds the picker most recently opened; its buttons call close on this field at click time,
     * so they always act on the latest picker.
     */
    private AsDialog dialog;
    /**
     * Dates picked in the wheel dialog as yyyy-MM-dd text, e.g. 2019-03-07; they stay null until
     * picked, and submitFightSet checks them with StringUtils.isEmpty before using them.
     */
    private String start_time;
    private String stop_time;

    /**
     * Challenge type code sent on as challType; the type dialog sets it to the row index plus one,
     * so "1" for the first entry of types and "2" for the second.
     */
    @BindData(key = "chall_type")
    private String chall_type;

    /**
     * images and types are parallel arrays: entry i of one belongs with entry i of the other, and
     * showTypeDialog loops over images.length to read both.
     */
    int[] images = new int[]{R.mipmap.sport_tip_bike_img, R.mipmap.sport_tip_run_img};
    final String[] types = new String[]{"骑行", "跑步"};
    /**
     * Rows for the type dialog's SimpleAdapter; showTypeDialog clears and rebuilds them on every
     * open, so repeated opens never add duplicate rows.
     */
    final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    /**
     * Year wheel bounds; showTimePicker overwrites them, and every year is read back as a wheel
     * index plus START_YEAR.
     */
    private int START_YEAR = 2017, END_YEAR = 2117;

    /**
     * 弹出选择类型
     */
    private void showTypeDialog() {
        list.clear();
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);

        for (int i = 0; i < images.length; i++) {
            Map<String, Object> listem = new HashMap<String, Object>();
            listem.put("image", images[i]);
            listem.put("types", types[i]);
            list.add(listem);
        }

        // The keys image and types map, in that order, to the image view and the name view of each
        // item_dialog_fightset row.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, list, R.layout.item_dialog_fightset, new String[]{"image", "types"}, new int[]{R.id.iv_imageview, R.id.tv_name});
        mBuilder.setAdapter(simpleAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row index, so row 0 (骑行) gives "1" and row 1 (跑步) gives "2";
                // the label then shows types[which].
                chall_type = String.valueOf(which + 1);
                if (chall_type.equals("0")) {
                    sportcode_txt.setText("步数");
                } else {
                    sportcode_txt.setText("公里");
                }
                tv_fightset_type.setText(types[which]);
            }
        });
        mBuilder.create().show();
    }

    /**
     * 弹出日期选择框
     *
     * @param context
     */
    private void showTimePicker(Context context, final TextView txt, final int type) {
        // The picker is built in AsDialog's initSetting, which receives the dialog window; the
        // wheels and listeners are local to one open picker, and type decides whether start_time
        // or stop_time is filled.
        dialog = new AsDialog(activity,
                R.layout.time_layout) {

            @Override
            public void initSetting(final Window window) {
                START_YEAR = Integer.parseInt(DateUtils2.getCurrentYear());
                // The year wheel spans only two years, e.g. 2019 and 2020 when DateUtils2 reports
                // 2019.
                END_YEAR = START_YEAR + 1;
                Calendar calendar = Calendar.getInstance();

                //当前日期
                final int year_Int = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based like the month wheel's index, which is why the
                // month number is tested as month_Int + 1.
                final int month_Int = calendar.get(Calendar.MONTH);
                int day_Int = calendar.get(Calendar.DAY_OF_MONTH);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                // Month numbers with 31 and 30 days, kept as strings because the checks look up
                // String.valueOf of the month; a month in neither list is February.
                final String[] long_str = {"1", "3", "5", "7", "8",
                        "10", "12"};
                final String[] short_str = {"4", "6", "9", "11"};

                //# 得到一个List
                final List long_list = Arrays.asList(long_str);
                final List short_list = Arrays.asList(short_str);

                final WheelView year = (WheelView) window
                        .findViewById(R.id.year);
                NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
                        START_YEAR, END_YEAR);
                year.setAdapter(numericWheelAdapter1);// 设置"年"的显示数据
                year.setCyclic(false);// 不循环滚动
                // Wheel items are indices, so the year item is the year minus START_YEAR, e.g.
                // 2019 - 2019 = 0.
                year.setCurrentItem(year_Int - START_YEAR);// 初始化时显示的数据

                final WheelView month = (WheelView) window
                        .findViewById(R.id.month);
                NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
                        1, 12);
                month.setAdapter(numericWheelAdapter2);
                month.setCyclic(true);
                month.setCurrentItem(month_Int);

                final WheelView day = (WheelView) window.findViewById(R.id.day);
                day.setCyclic(true);
                //判断大小月及是否闰年,用来确定"日"的数据
                if (long_list.contains(String.valueOf(month_Int + 1))) {
                    NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
                            1, 31);
                    day.setAdapter(numericWheelAdapter3);
                } else if (short_list
                        .contains(String.valueOf(month_Int + 1))) {
                    NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(
                            1, 30);
                    day.setAdapter(numericWheelAdapter4);
                } else {
                    // 闰年
                    if ((year_Int % 4 == 0 && year_Int % 100 != 0)
                            || (year_Int % 400 == 0))
                        day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        day.setAdapter(new NumericWheelAdapter(1, 28));
                }

                // Day values start at 1, so the 15th is item 14.
                day.setCurrentItem(day_Int - 1);

                // Hours
                final WheelView hours = (WheelView) window
                        .findViewById(R.id.hour);
                NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(
                        0, 23);
                hours.setAdapter(numericWheelAdapter5);
                hours.setCyclic(true);
                hours.setCurrentItem(hour);

                // Minutes
                final WheelView mins = (WheelView) window
                        .findViewById(R.id.mins);
                // The %02d format pads minutes to two digits, so 5 shows as 05.
                NumericWheelAdapter numericWheelAdapter6 = new NumericWheelAdapter(
                        0, 59, "%02d");
                mins.setAdapter(numericWheelAdapter6);
                mins.setCyclic(true);
                mins.setCurrentItem(min);

                //添加"年"监听
                OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        // The year matters only for February: e.g. index 1 with START_YEAR 2019
                        // gives 2020, divisible by 4 and not by 100, so 29 days; the same rule
                        // gives 28 for 2100 and 29 for 2000.
                        int year_num = newValue + START_YEAR;
                        //判断大小月及是否闰年,用来确定"日"的数据
                        if (long_list.contains(String.valueOf(month
                                .getCurrentItem() + 1))) {
                            day.setAdapter(new NumericWheelAdapter(1, 31));
                        } else if (short_list.contains(String.valueOf(month
                                .getCurrentItem() + 1))) {
                            day.setAdapter(new NumericWheelAdapter(1, 30));
                        } else {
                            if (((year_num % 4 == 0) && (year_num % 100 != 0))
                                    || (year_num % 400 == 0))
                                day.setAdapter(new NumericWheelAdapter(1, 29));
                            else
                                day.setAdapter(new NumericWheelAdapter(1, 28));
                        }
                    }
                };
                //添加"月"监听
                OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        // newValue is the zero-based month index, so item 1 is month 2, which
                        // falls through to the leap-year test on the year wheel's current value.
                        int month_num = newValue + 1;
                        //判断大小月及是否闰年,用来确定"日"的数据
                        if (long_list.contains(String.valueOf(month_num))) {
                            day.setAdapter(new NumericWheelAdapter(1, 31));
                        } else if (short_list
                                .contains(String.valueOf(month_num))) {
                            day.setAdapter(new NumericWheelAdapter(1, 30));
                        } else {
                            if (((year.getCurrentItem() + START_YEAR) % 4 == 0)
                                    && ((year.getCurrentItem() + START_YEAR) % 100 != 0)
                                    || ((year.getCurrentItem() + START_YEAR) % 400 == 0))
                                day.setAdapter(new NumericWheelAdapter(1, 29));
                            else
                                day.setAdapter(new NumericWheelAdapter(1, 28));
                        }
                    }
                };
                // The listeners are attached only after the initial items are set, so they rebuild
                // the day wheel only when the user moves year or month.
                year.addChangingListener(wheelListener_year);
                month.addChangingListener(wheelListener_month);
                // 根据屏幕密度来指定选择器字体的大小(不同屏幕可能不同)
                KJLoger.d("屏幕密度", "==========================" + CoreApplication.density);
                // Text size scales with screen density, e.g. density 3.0 gives 60.0, cast to 60.
                int textSize = (int) (20.0 * CoreApplication.density);
                day.TEXT_SIZE = textSize;
                hours.TEXT_SIZE = textSize;
                mins.TEXT_SIZE = textSize;
                month.TEXT_SIZE = textSize;
                year.TEXT_SIZE = textSize;

                // Button
                Button btn_datetime_sure = (Button) window
                        .findViewById(R.id.btn_datetime_sure);
                Button btn_datetime_cancel = (Button) window
                        .findViewById(R.id.btn_datetime_cancel);
                btn_datetime_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the year, month and day wheels feed the stored string; the 00
                        // pattern pads single digits, so month 3 becomes 03.
                        DecimalFormat decimalFormat = new DecimalFormat("00");
                        switch (type) {
                            case 0:
                                // year.getCurrentItem() + START_YEAR is an int sum, done before
                                // the string joins, e.g. item 1 + 2019 = 2020, giving 2020-03-07;
                                // the label shows substring(5), here 03-07.
                                start_time = year.getCurrentItem() + START_YEAR + "-" + decimalFormat.format((month.getCurrentItem() + 1)) + "-" +
                                        decimalFormat.format((day.getCurrentItem() + 1));
                                starttime_txt.setText(start_time.substring(5));
                                break;
                            case 1:
                                stop_time = year.getCurrentItem() + START_YEAR + "-" + decimalFormat.format((month.getCurrentItem() + 1)) + "-" +
                                        decimalFormat.format((day.getCurrentItem() + 1));
                                stoptime_txt.setText(stop_time.substring(5));
                                break;
                        }

                        dialog.close();
                    }
                });
                btn_datetime_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.close();
                    }
                });
            }
        };
        // open shows the dialog; initSetting above fills it with the wheels and wires its buttons.
        dialog.open();
    }

    /**
     * 提交挑战设置
     */
    private void submitFightSet() {
        // The checks run in order and only the first failure is toasted: type label, target text,
        // start date, stop date, then the date-range rules.
        String type = tv_fightset_type.getText().toString();
        String target = et_fight_target.getText().toString();
        if (StringUtils.isEmpty(type)) {
            showToast("请选择挑战类型");
        } else if (StringUtils.isEmpty(target)) {
            showToast("请填写挑战目标");
        } else if (StringUtils.isEmpty(start_time)) {
            showToast("请选择开始时间");
        } else if (StringUtils.isEmpty(stop_time)) {
            showToast("请选择结束时间");
        } else {
            // Each date gets a 00:00:00 time so whole days are compared; the checks below depend
            // only on the sign or size of these intervals.
            long interval0 = DateUtils2.getTimeInterval(start_time + " 00:00:00", DateUtils2.getCurrentDate() + " 00:00:00");
            //30天毫秒数,开始日期在此基础上可延后三十天
            long interval2 = DateUtils2.getTimeInterval(start_time + " 00:00:00", DateUtils2.addDaysToNow("31"));
            //结束与开始日期的间隔,最多6天的毫秒数
            long interval3 = DateUtils2.getTimeInterval(stop_time + " 00:00:00", start_time + " 00:00:00");
            Log.e("intervaltds", String.valueOf(interval3));
            if (interval0 <= 0) {
                showToast("请选择今日以后的日期作为挑战日期");
            } else if (interval2 > 0) {
                showToast("挑战开始日期不能大于30天，请重新选择");
            } else if (interval3 < 0 || interval3 > 6 * 24 * 3600 * 1000) {
                showToast("挑战间隔应在1到7天之间");
            } else {
                // The keys challType, challTarget, startTime and stopTime carry the settings
                // onward; finish then takes this screen off the back stack.
                Bundle bundle = new Bundle();
                bundle.putString("challType", chall_type);
                bundle.putString("challTarget", target);
                bundle.putString("startTime", start_time);
                bundle.putString("stopTime", stop_time);
                activity.showActivity(FightRedPacketActivity.class, bundle);
                activity.finish();
            }

        }
    }

    /**
     * On a touch down the soft keyboard is hidden when InputUtils.shouldHideKeyboard approves, and
     * the event is then dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean dispatchTouchEvent;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (InputUtils.shouldHideKeyboard(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            dispatchTouchEvent = super.dispatchTouchEvent(event);
        } else if (getWindow().superDispatchTouchEvent(event))
            dispatchTouchEvent = true;
        else {
            // For other actions the window gets the event first and onTouchEvent runs only if it
            // was not used, the same order Activity's default dispatch follows.
            dispatchTouchEvent = onTouchEvent(event);
        }
        return dispatchTouchEvent;
    }

    @Override
    protected String[] getRequiredPermissions() {
        // No runtime permissions are asked for, so the two permission callbacks below are left
        // empty.
        return new String[0];
    }

    @Override
    protected void onPermissionGranted() {

    }

    @Override
    protected void onPermissionDenied() {

    }

    @Override
    public void initWidget() {
        super.initWidget();
        // A passed-in type is "0" (walk, in steps), "1" or "2" (an entry of types, in km).
        if (StringUtils.isNotEmpty(chall_type)) {
            sportcode_txt.setText(chall_type.equals("0") ? "步数" : "公里");
            tv_fightset_type.setText(chall_type.equals("0") ? "健走" : types[Integer.parseInt(chall_type) - 1]);
        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_fight_set);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Start and stop pickers differ only in the flag 0 or 1 that chooses which field and label
        // the sure button fills.
        switch (v.getId()) {
            case R.id.tv_fightset_type:
                showTypeDialog();
                break;
            case R.id.starttime_txt:
                showTimePicker(activity, starttime_txt, 0);
                break;
            case R.id.stoptime_txt:
                showTimePicker(activity, stoptime_txt, 1);
                break;
            case R.id.sure_btn:
                submitFightSet();
                break;
        }
    }
}
