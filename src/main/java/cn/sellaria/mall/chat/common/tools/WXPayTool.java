/*
 * Starts a WeChat payment. wx_pay fetches payment parameters from the server, checks that the
 * WeChat client is installed, then fills a PayReq from the response and sends it through an IWXAPI
 * created for that call. Problems at each stage are shown as toasts rather than returned to the
 * caller. The amount is stored in the public static paymoney field, and each call overwrites it.
 */
package cn.sellaria.mall.chat.common.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import cn.sellaria.mall.chat.bean.request.GetPay_UrlRequest;
import cn.sellaria.mall.chat.bean.response.Pay_WXResponse;
import cn.sellaria.mall.chat.common.tools.api.ApiRequest;
import cn.sellaria.mall.chat.common.tools.api.ResponseCallback;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class WXPayTool {
	private Context context;

	private IWXAPI api;
	public static String paymoney;

	public WXPayTool(Context context) {
		this.context = context;
	}


	/**
	 * @param context
	 * @return 判断是否安装了微信客户端
	 */
	public boolean isWeixinAvilible(Context context) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);


		// Scans every installed package for the WeChat package name. getInstalledPackages(0)
		// requests no extra flags, and a null list counts as not installed.
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	public void wx_pay(String orderid, String paymoney) {
		WXPayTool.paymoney = paymoney;
		// A new IWXAPI is created on each call and stored in api, which sendReq uses below.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");

		ApiRequest request = new ApiRequest();
		request.queryForLoading(new GetPay_UrlRequest(), Pay_WXResponse.class, new ResponseCallback<Pay_WXResponse>() {
			@Override
			public void onResponse(Pay_WXResponse response) {
				if (Pay_WXResponse.isSuccess(response)) {
					// The installation check runs only after the server answers successfully, so a
					// missing client still costs one round trip.
					if (!isWeixinAvilible(context)) {
						Toast.makeText(context, "请先安装微信客户端，再支付", Toast.LENGTH_SHORT).show();
					} else {
						// Any exception while reading the nested response fields or sending the
						// request, for example a null map, is caught and shown as a toast.
						try {
							PayReq req = new PayReq();
							req.appId = response.getData().getMap().getAppid();//应用ID
							req.partnerId = response.getData().getMap().getPartnerid();//商户号
							req.prepayId = response.getData().getMap().getPrepayid();//预支付交易会话ID
							req.nonceStr = response.getData().getMap().getNoncestr();//随机字符串
							req.timeStamp = response.getData().getMap().getTimestamp();//时间戳
							req.packageValue = response.getData().getMap().getPackageX();//扩展字段
							req.sign = response.getData().getMap().getSign();//获取sign签名
							req.extData = "android_wx";//客户端自定义字段
							//拉起微信支付
							api.sendReq(req);
						} catch (Exception e) {
							Toast.makeText(context, "微信支付调起异常", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(context, "调起微信支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}


}
