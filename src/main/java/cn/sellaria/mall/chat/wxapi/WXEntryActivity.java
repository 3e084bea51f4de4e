/*
 * Handles WeChat SDK callbacks for this app. onCreate and onNewIntent hand each intent to
 * IWXAPI.handleIntent, which calls onResp. A successful SendAuth response yields a code, and
 * requestAccessToken exchanges that code with an asynchronous HTTP GET to the WeChat OAuth
 * access_token endpoint. The raw reply is saved under "WxInfo" in LoginCache before the activity
 * closes, and every other outcome closes the activity at once.
 */
package cn.sellaria.mall.chat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.sellaria.mall.chat.common.core.CoreApplication;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.kymjs.kjframe.utils.KJLoger;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	/**
	 * The query carries appid, secret, the one-time code and grant_type; the activity stays open
	 * until one of the callbacks below calls finish().
	 */
	private void requestAccessToken(final String code){
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
				+"YOUR_WX_APP_ID" +"&secret="+"YOUR_WX_APP_SECRET" +"&code="+code+"&grant_type=authorization_code";
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> stringResponseInfo) {
				try {
					KJLoger.d("微信登录","========================");

					// 保存用户授权信息
					LoginCache.saveValue("WxInfo", stringResponseInfo.result);
					// 关闭activity
					finish();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// A failed exchange saves nothing and simply closes the activity.
				finish();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onStart() {

			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the latest intent rather than the one that started the
		// activity.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
		}

		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// Successful responses that are not login authorizations just close the activity.
				if(resp instanceof SendAuth.Resp){
					String code = ((SendAuth.Resp) resp).code;
					KJLoger.d("微信登录","==========="+"微信登录后的反馈=============");
					try {
						requestAccessToken(code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					finish();
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				finish();
				break;
			default:
				finish();
				break;
		}

		// Runs after every branch, even once finish() was called, because finish() does not stop
		// the current method.
		CoreApplication.LogStr("baseresp.getType", resp.getType()+"=="+"resp.errCode=="+resp.errCode+"==resp.errStr=="+resp.errStr);
	}
}
