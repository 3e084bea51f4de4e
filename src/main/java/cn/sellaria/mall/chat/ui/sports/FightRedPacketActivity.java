/*
 * Lets the user fund a walking, cycling or running challenge with a reward amount, pay it, and
 * then create the challenge on the server. initWidget fills the amount grid and the challenge
 * summary from bound extras, and keeps the pay button enabled only while the amount field holds a
 * positive integer. Pressing pay checks the amount and opens a payment-method dialog. selectpay
 * then routes either to the balance path (password check, keypad dialog, BalanceTool reporting
 * back through onUpdata) or to a channel payment. A successful payment calls createChallenge,
 * whose success fetches the current challenge, caches it and opens FightFriendsActivity.
 */
package cn.sellaria.mall.chat.ui.sports;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.bean.request.CreateMyChallRequest;
import cn.sellaria.mall.chat.bean.request.GetPay_UrlRequest;
import cn.sellaria.mall.chat.bean.response.HasChallengeResponse;
import cn.sellaria.mall.chat.bean.response.Pay_AlipayResponse;
import cn.sellaria.mall.chat.common.core.CoreActivity;
import cn.sellaria.mall.chat.common.tools.AliPayTool;
import cn.sellaria.mall.chat.common.tools.BalanceTool;
import cn.sellaria.mall.chat.common.tools.WXPayTool;
import cn.sellaria.mall.chat.common.tools.api.ApiRequest;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;
import cn.sellaria.mall.chat.common.tools.utils.ItemAdapter;
import cn.sellaria.mall.chat.common.tools.widget.AsDialog;
import cn.sellaria.mall.chat.common.tools.widget.AsGridView;
import cn.sellaria.mall.chat.ui.main.MainActivity;
import cn.sellaria.mall.chat.ui.sports.passometer.utils.StepDateUtils;

import com.yang.mall.core.entity.response.GeneralResponse;
import com.yang.mall.tool.DateUtils;
import com.yang.mall.tool.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindData;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

@SuppressWarnings("rawtypes")
/**
 * 创建挑战红包
 *
 */
public class FightRedPacketActivity extends CoreActivity implements UpdateListener {
	@BindView(id = R.id.tv_packet_target)
	private TextView tv_packet_target;
	@BindView(id = R.id.money_grid)
	private AsGridView money_grid;
	@BindView(id = R.id.et_packet_money)
	private EditText et_packet_money;
	@BindView(id = R.id.im_packet_mark, click = true)
	private ImageView im_packet_mark;
	@BindView(id = R.id.tv_packet_time)
	private TextView tv_packet_time;
	@BindView(id = R.id.tv_packet_name)
	private TextView tv_packet_name;
	@BindView(id = R.id.tv_packet_nowtime)
	private TextView tv_packet_nowtime;
	@BindView(id = R.id.pay_btn, click = true)
	private Button pay_btn;
	/**
	 * Shared by every dialog method: each one replaces the reference, so the close handlers and
	 * onUpdata act on whichever dialog was assigned last.
	 */
	private AsDialog asDialog;
	private ItemAdapter<String> asAdapter = null;
	/**
	 * Preset labels each end in the one-character unit "元", which the grid click handler strips to
	 * get the bare number.
	 */
	private List<String> codeList = new ArrayList<String>();
	// 用来标记选中哪一个
	private int selectPos = -1;
	/**
	 * Holds 0, 1 or 2 once a payment icon is tapped and stays -1 before that; at -1 payByChannel
	 * matches neither branch and does nothing.
	 */
	private int selectpay = -1;// 选中哪个支付
	/**
	 * Filled from the launching extras; "0" is read as a step target and "1" as cycling
	 * kilometres, and any other value falls through to running kilometres.
	 */
	@BindData(key = "challType")
	private String chall_type;
	@BindData(key = "challTarget")
	private String chall_target;
	@BindData(key = "startTime")
	private String start_time;
	@BindData(key = "stopTime")
	private String stop_time;
	/**
	 * Created in initWidget; showBalancePayDialog and onUpdata depend on it being set first.
	 */
	private BalanceTool balanceTool;

	/**
	 * Builds the four preset amounts and keeps the grid highlight, selectPos and the amount field
	 * in step with one another.
	 */
	private void initMoneyGrid() {
		codeList.add("20元");
		codeList.add("50元");
		codeList.add("100元");
		codeList.add("200元");
		asAdapter = new ItemAdapter<String>(this, codeList, R.layout.item_fight_moneynum,
				new ItemAdapter.ViewBinder<String>() {
					@Override
					public void bindView(View view, List<String> t, int postion) {
						TextView money_txt = (TextView) view.findViewById(R.id.money_txt);
						ImageView ischoose_img = (ImageView) view.findViewById(R.id.ischoose_img);
						// The binder restyles every cell on each notifyDataSetChanged, so the
						// highlight depends only on selectPos and is never left over from a reused
						// view.
						if (selectPos == postion) {// 判断是否被选中
							money_txt.setBackgroundResource(R.drawable.bgreen_stroke_shape_round2);// 设置边框颜色及填充色（背景色）
							money_txt.setTextColor(getResources().getColor(R.color.color_C12d0b6));
							ischoose_img.setVisibility(View.VISIBLE);
						} else {
							money_txt.setBackgroundResource(R.drawable.dgreen_stroke_shape_round2);
							money_txt.setTextColor(getResources().getColor(R.color.color_C999999));
							ischoose_img.setVisibility(View.INVISIBLE);
						}
						money_txt.setText(t.get(postion));
					}
				});
		money_grid.setAdapter(asAdapter);
		money_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 再次点击取消选中状态
				if (selectPos == position) {
					// Clearing the field also disables the pay button through the text watcher,
					// which finds nothing to parse.
					selectPos = -1;
					et_packet_money.setText("");
				} else {
					// selectPos is set before setText, so when the watcher fires the text already
					// equals a preset and the new highlight is kept.
					selectPos = position;
					String val = codeList.get(position);
					// Drops the trailing unit, for example "100元" becomes "100".
					et_packet_money.setText(val.substring(0, val.length() - 1));
				}
				asAdapter.notifyDataSetChanged();// 调用访问器的更新方法
			}
		});
	}

	// 红包信息
	private void initPacketInfo() {
		// This nickname is read back from the TextView later and sent as the challenger name in
		// createChallenge.
		tv_packet_name.setText(LoginCache.getLogin().getNickname());
		if (chall_type.equals("0")) {
			tv_packet_target.setText("挑战目标：健走" + chall_target + "步");
		} else if (chall_type.equals("1")) {
			tv_packet_target.setText("挑战目标：骑行" + chall_target + "公里");
		} else {
			tv_packet_target.setText("挑战目标：跑步" + chall_target + "公里");
		}
		// If either date fails to parse, the stack trace is printed and the time text is left as
		// it was, so the screen still opens.
		try {
			tv_packet_time.setText("自" + DateUtils.ConverToString2(DateUtils.ConverToDate(start_time)) + "\n至" + DateUtils.ConverToString2(DateUtils.ConverToDate(stop_time)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_packet_nowtime.setText(StepDateUtils.getNowTime());
	}

	// 提示
	private void showMarkDialog() {
		// Info dialog whose only control closes it.
		asDialog = new AsDialog(activity, R.style.mydialog, R.layout.item_paymoney_tip) {
			@Override
			public void initSetting(Window window) {
				ImageView close_img = (ImageView) window.findViewById(R.id.close_img);
				close_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						asDialog.close();
					}
				});
			}
		};
		asDialog.open();
	}

	// 选择支付方式
	private void showPayWayDialog() {
		// Payment-method dialog: tapping an icon sets selectpay and its highlight, and the confirm
		// text routes to the chosen payment.
		asDialog = new AsDialog(activity, R.style.mydialog, R.layout.item_fight_paytoway) {
			@Override
			public void initSetting(Window window) {
				// Declared final so the anonymous click listeners below can capture them.
				final ImageView zhifubao_img = (ImageView) window.findViewById(R.id.zhifubao_img);
				final ImageView wx_img = (ImageView) window.findViewById(R.id.wx_img);
				final ImageView yue_img = (ImageView) window.findViewById(R.id.yue_img);
				TextView sure_txt = (TextView) window.findViewById(R.id.sure_txt);
				ImageView close_img = (ImageView) window.findViewById(R.id.close_img);
				// 支付宝
				zhifubao_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Note the offset: selectpay uses 0, 1 and 2, while updatePayIcons takes
						// 1, 2 and 3 for the same icons.
						selectpay = 0;
						updatePayIcons(1, zhifubao_img, wx_img, yue_img);
					}
				});
				// 微信
				wx_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectpay = 1;
						updatePayIcons(2, zhifubao_img, wx_img, yue_img);
					}
				});
				// 余额
				yue_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectpay = 2;
						updatePayIcons(3, zhifubao_img, wx_img, yue_img);
					}
				});
				sure_txt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is closed before routing, and selectpay 2 goes to the
						// password check while any other value goes to payByChannel.
						asDialog.close();
						if (selectpay == 2) {// 余额支付
							checkPayPassword();
						} else {
							payByChannel();
						}
					}
				});
				close_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						asDialog.close();
					}
				});
			}
		};
		asDialog.open();
	}

	/**
	 * Resets all three icons to the unselected image and then marks the one for num; any value
	 * outside 1–3 leaves all three unselected.
	 */
	private void updatePayIcons(int num, ImageView zhifubao_img, ImageView wx_img, ImageView yue_img) {
		zhifubao_img.setImageResource(R.mipmap.fight_pay_select_up_img);
		wx_img.setImageResource(R.mipmap.fight_pay_select_up_img);
		yue_img.setImageResource(R.mipmap.fight_pay_select_up_img);
		switch (num) {
			case 1:
				zhifubao_img.setImageResource(R.mipmap.fight_pay_select_down_img);
				break;
			case 2:
				wx_img.setImageResource(R.mipmap.fight_pay_select_down_img);
				break;
			case 3:
				yue_img.setImageResource(R.mipmap.fight_pay_select_down_img);
				break;
		}
	}

	// 验证支付密码是否存在
	private void checkPayPassword() {
		// Asks the server whether a payment password exists; the flag "1" opens the keypad dialog
		// and any other value shows a toast. A failed reply shows nothing.
		GetPay_UrlRequest request = new GetPay_UrlRequest();
		ApiRequest remote = new ApiRequest<>();
		request.setNamespace("mine");
		request.setType("isPayPasswordSet");
		remote.queryForLoading(request, Pay_AlipayResponse.class,
				new ResponseCallback<Pay_AlipayResponse>() {
					@Override
					public void onResponse(final Pay_AlipayResponse response) {
						if (Pay_AlipayResponse.isSuccess(response)) {
							String paypassword = response.getData().getIsPayPasswordSet();
							if (paypassword.equals("1")) {// 有密码
								showBalancePayDialog();
							} else {
								activity.showToast("请设置支付密码:我的-设置-支付管理");
							}
						}
					}
				});
	}

	// 提交输入支付密码
	private void showBalancePayDialog() {
		// Keypad dialog: BalanceTool wires the eleven key views to the six digit boxes.
		asDialog = new AsDialog(activity, R.style.mydialog, R.layout.item_fight_paybalance) {
			@Override
			public void initSetting(Window window) {
				ImageView close_img = (ImageView) window.findViewById(R.id.close_img);
				close_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						asDialog.close();
					}
				});
				TextView input1_txt = (TextView) window.findViewById(R.id.input1_txt);
				TextView input2_txt = (TextView) window.findViewById(R.id.input2_txt);
				TextView input3_txt = (TextView) window.findViewById(R.id.input3_txt);
				TextView input4_txt = (TextView) window.findViewById(R.id.input4_txt);
				TextView input5_txt = (TextView) window.findViewById(R.id.input5_txt);
				TextView input6_txt = (TextView) window.findViewById(R.id.input6_txt);
				TextView payKeyboardOne = (TextView) window.findViewById(R.id.pay_keyboard_one);// 键盘
				TextView payKeyboardTwo = (TextView) window.findViewById(R.id.pay_keyboard_two);// 键盘
				TextView payKeyboardThree = (TextView) window.findViewById(R.id.pay_keyboard_three);// 键盘
				TextView payKeyboardFour = (TextView) window.findViewById(R.id.pay_keyboard_four);// 键盘
				TextView payKeyboardFive = (TextView) window.findViewById(R.id.pay_keyboard_five);// 键盘
				TextView payKeyboardSex = (TextView) window.findViewById(R.id.pay_keyboard_sex);// 键盘
				TextView payKeyboardSeven = (TextView) window.findViewById(R.id.pay_keyboard_seven);// 键盘
				TextView payKeyboardEight = (TextView) window.findViewById(R.id.pay_keyboard_eight);// 键盘
				TextView payKeyboardNine = (TextView) window.findViewById(R.id.pay_keyboard_nine);// 键盘
				TextView payKeyboardZero = (TextView) window.findViewById(R.id.pay_keyboard_zero);// 键盘
				TextView payKeyboardDel = (TextView) window.findViewById(R.id.pay_keyboard_del);// 键盘
				// Which value BalanceTool passes to onUpdata is set inside BalanceTool; onUpdata
				// case 0 forwards it to balancepay as the last argument.
				balanceTool.keyboardclick(payKeyboardOne, payKeyboardTwo, payKeyboardThree,
						payKeyboardFour, payKeyboardFive, payKeyboardSex, payKeyboardSeven,
						payKeyboardEight, payKeyboardNine, payKeyboardZero, payKeyboardDel, input1_txt,
						input2_txt, input3_txt, input4_txt, input5_txt, input6_txt);
			}
		};
		asDialog.open();
	}

	// 支付失败
	private void showPayFailureDialog() {
		// Offered after a failed balance payment: retry reopens the payment-method dialog, and
		// selectpay keeps its old value until another icon is tapped.
		asDialog = new AsDialog(activity, R.layout.item_fight_payfailure) {
			@Override
			public void initSetting(Window window) {
				TextView pay_txt = (TextView) window.findViewById(R.id.pay_txt);
				TextView giveup_txt = (TextView) window.findViewById(R.id.giveup_txt);
				pay_txt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						asDialog.close();
						showPayWayDialog();// 支付选择
					}
				});
				giveup_txt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						asDialog.close();
					}
				});
			}
		};
		asDialog.open();
	}

	/***********************************
	 * 微信 支付宝 余额接口
	 ***********************************/

	private void payByChannel() {
		if (selectpay == 1) {// 微信
			new WXPayTool(activity).wx_pay("order_action_id", "pay_money");
		} else if (selectpay == 0) {// 支付宝
			// Sends the uid, the fixed "0" and the current field text; only a successful callback
			// goes on to createChallenge, and a failure shows a toast.
			new AliPayTool(activity).pay2(LoginCache.getUid(), "0", et_packet_money.getText()
							.toString(),
					new ResponseCallback<GeneralResponse>() {
						@Override
						public void onResponse(GeneralResponse response) {
							if (GeneralResponse.isSuccess(response)) {
								createChallenge();
							} else {
								activity.showToast("支付宝支付失败");
							}
						}
					});
		}
	}

	// 创建挑战
	private void createChallenge() {
		// Reads the amount from the field again at this point rather than using a stored value;
		// empty text shows a toast and sends no request.
		String reward = et_packet_money.getText().toString();
		if (StringUtils.isEmpty(reward)) {
			showToast("请输入挑战金额");
			return;
		}
		CreateMyChallRequest request = new CreateMyChallRequest();
		request.setNamespace("sport");
		request.setType("createMyChallenge");
		request.setUser_name(tv_packet_name.getText().toString());// 挑战人
		request.setChalleng_type(chall_type);// 类型
		request.setStart_time(start_time);
		request.setStop_time(stop_time);
		request.setReward(reward);// 金额
		// The single distance field carries chall_target for every challenge type, whether steps
		// or kilometres.
		request.setDistance(chall_target);// 目标
		// On success a toast is shown and openChallengeDetail follows; a failed reply shows
		// nothing and leaves this screen open.
		remote.queryForLoading(request, HasChallengeResponse.class,
				new ResponseCallback<HasChallengeResponse>() {
					@Override
					public void onResponse(HasChallengeResponse response) {
						if (HasChallengeResponse.isSuccess(response)) {
							activity.showToast("挑战创建成功");
							openChallengeDetail();
						}
					}
				});
	}

	/**
	 * Fetches the user's current challenge so the detail page can open with its id; it uses query
	 * rather than queryForLoading.
	 */
	private void openChallengeDetail() {
		ApiRequest remote = new ApiRequest<>();
		CreateMyChallRequest request = new CreateMyChallRequest();
		request.setNamespace("sport");
		request.setType("hasChallenge");
		remote.query(request, HasChallengeResponse.class,
				new ResponseCallback<HasChallengeResponse>() {
					@Override
					public void onResponse(HasChallengeResponse response) {
						KJLoger.d("我的挑战状态",
								response.getCode() + "===============" + response.getMsg());
						if (HasChallengeResponse.isSuccess(response)) {
							// Only a successful reply carries the challenge to open.
							MainActivity.myfightstate = response.getData();
							// The status is turned into a string by appending an empty string
							// before it is cached.
							LoginCache.saveHasChallenge(response.getData().getChallengeStatus() + "");// 保存state
							LoginCache.saveChallengeType(response.getData().getChallenge_type());
							Bundle bundle = new Bundle();
							bundle.putString("challenge_id", response.getData().getChallenge_id());
							// These extras tell FightFriendsActivity that it was reached from
							// payment and where to go next.
							bundle.putString("towhere", "main");// 区分
							bundle.putString("fromPay", "pay");// 来自支付界面
							activity.showActivity(FightFriendsActivity.class, bundle);
						}
						// Finishing removes this screen from the back stack, so Back from the
						// detail page does not return here. The challenge is made and paid, so
						// this screen closes after a failed reply too.
						activity.finish();
					}
				});
	}

	@Override
	protected String[] getRequiredPermissions() {
		// An empty array means this screen asks for no runtime permissions.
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
		// Runs super first, then sets up balanceTool before any dialog can use it.
		super.initWidget();
		balanceTool = new BalanceTool(activity, this);
		initMoneyGrid();
		initPacketInfo();
		// 当输入框中有输入的时候，支付按钮可以点击
		pay_btn.setEnabled(false);
		et_packet_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// Worked cases: "30" enables the button, "0" disables it, and "abc" or a
					// number beyond int range throws NumberFormatException and also disables it.
					if (s.toString().trim().length() >= 1 && Integer.parseInt(s.toString().trim()) > 0) {
						pay_btn.setEnabled(true);
					} else {
						pay_btn.setEnabled(false);
					}
				} catch (NumberFormatException e) {
					// 金额超出范围或不是整数
					pay_btn.setEnabled(false);
				}
				// Typing away from a preset clears the highlight; for example, with "50" selected,
				// editing to "500" sets selectPos to -1 and redraws the grid.
				if (!s.toString().equals("20") && !s.toString().equals("50") && !s.toString().equals("100")
						&& !s.toString().equals("200") && selectPos != -1) {
					selectPos = -1;
					asAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	/**
	 * 0:开始余额支付 1：余额支付成功 2：余额支付失败
	 */
	public void onUpdata(int num, String result) {
		// Codes as documented above: 0 starts the balance payment, 1 reports success and 2 reports
		// failure.
		switch (num) {
			case 0:
				KJLoger.d("支付", "================开始余额支付");
				// The amount is re-read from the field, and result is handed to balancepay as its
				// last argument.
				balanceTool.balancepay(LoginCache.getUid(), "0", et_packet_money.getText().toString(), result);
				break;
			case 1:
				KJLoger.d("支付", "=======支付成功=========" + result);
				// Closes the keypad dialog, the last one assigned to asDialog, and then creates
				// the challenge.
				asDialog.close();
				createChallenge();
				break;
			case 2:
				KJLoger.d("支付", "========支付失败========" + result);
				asDialog.close();
				// Closes the keypad dialog and offers a retry through the failure dialog.
				showPayFailureDialog();
				break;
		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_fight_red_packet);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.im_packet_mark:// 提示
				showMarkDialog();
				break;
			case R.id.pay_btn:
				// 判断输入的金额
				if (et_packet_money.getText().toString().trim().length() == 0) {
					activity.showToast("请输入挑战金额");
					return;
				} else if (Integer.parseInt(et_packet_money.getText().toString()) > 500) {
					activity.showToast("挑战金额不能超过500元，请重新输入金额");
					return;
				} else if (Integer.parseInt(et_packet_money.getText().toString()) < 1) {
					activity.showToast("挑战金额不能小于元，请重新输入金额");
					return;
				} else {
					// Payment starts only from this dialog; no request is made until a method is
					// confirmed.
					showPayWayDialog();
				}
				break;
		}
	}
}
