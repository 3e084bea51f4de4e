/*
 * Shares either a web page or an image to WeChat through the WeChat open SDK. A caller first
 * stores the content with setshareWeb or setsharebmp, which also sets sharetype, then opens
 * showDialog. The dialog's friend or timeline button sets mTargetScene and calls toshare, which
 * builds the matching message with a thumbnail and sends it through api. The public fields carry
 * the chosen content between these calls.
 */
package cn.sellaria.mall.chat.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.sellaria.mall.chat.R;
import cn.sellaria.mall.chat.common.tools.widget.AsDialog;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享微信
 */
public class ShareHdTool {
    public IWXAPI api;
    public Context context;
    public int mTargetScene = SendMessageToWX.Req.WXSceneSession; //指定分享到哪里:0为微信好友列表,1朋友圈
    /**
     * Starts at 0, so without a setsharebmp call toshare takes the web path; values other than 0
     * or 1 share nothing.
     */
    public int sharetype;  //分享类型：0是网页分享，1是图片分享
    public String sharecontent; //微信 消息内容
    public String sharetitle;   //微信 消息标题
    public String neturl; //网页连接
    public AsDialog asDialog; //微信分享框
    public Bitmap bitmap;  //分享的图片

    public ShareHdTool(Context context) {
        this.context = context;
        this.api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
    }

    //Bitmap转换成byte数组
    //@params bmp 要转换的图片
    //@params needRecycle Bitmap是否销毁，true销毁，false不销毁
    public byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes only after compress, which has already written the pixels into the
        // stream.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //生成请求标识：类型加当前时间戳
    public String buildTransaction(final String type) {
        // A null type gives just the millisecond count; otherwise the type is prefixed, for
        // example img followed by the digits of the current time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 网址分享设置
     */
    public void setshareWeb(String sharetitle, String sharecontent, String neturl) {
        this.sharetype = 0;
        this.sharecontent = sharecontent;
        this.sharetitle = sharetitle;
        this.neturl = neturl;
    }

    /**
     * 图片分享设置
     */
    public void setsharebmp(Bitmap bitmap) {
        this.sharetype = 1;
        this.bitmap = bitmap;

    }

    /**
     * 分享到微信图片
     */
    public void shareToBmp() {
        // bitmap must have been set by setsharebmp beforehand; it is not recycled here.
        WXImageObject imgObj = new WXImageObject(bitmap);
        //创建WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        //缩略图
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 45, 60, true);
        // The 45x60 thumbnail is converted and recycled in one step, leaving the full image
        // untouched.
        msg.thumbData = bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img"); //捕获标志，以后请求回来还可以知道你谁
        req.message = msg;
        req.scene = mTargetScene;
        api.sendReq(req);
    }

    /**
     * 分享到微信网址
     */
    public void shareToWeb() {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = neturl;
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = sharetitle;
        msg.description = sharecontent;
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.handi_logo_img);
        // The logo is scaled to 60x60 before its source is recycled; a recycled bitmap can no
        // longer be scaled, so this order matters.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 60, 60, true);
        bmp.recycle();
        msg.thumbData = bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); //捕获标志，以后请求回来还可以知道你谁
        req.message = msg;
        req.scene = mTargetScene;
        api.sendReq(req);
    }

    /**
     * 分享选择弹出框
     */
    public void showDialog() {
        // A new dialog is built on each call and kept in asDialog so the click handlers can close
        // it.
        asDialog = new AsDialog(context, R.style.mydialog, R.layout.item_friend_show2wx) {
            @Override
            public void initSetting(Window window) {
                ImageView haoyou_img, pyquan_img, close_img;
                haoyou_img = (ImageView) window.findViewById(R.id.haoyou_img);
                pyquan_img = (ImageView) window.findViewById(R.id.pyquan_img);
                close_img = (ImageView) window.findViewById(R.id.close_img);
                haoyou_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The scene must be set before toshare, which reads mTargetScene when
                        // building the request.
                        mTargetScene = SendMessageToWX.Req.WXSceneSession;
                        toshare();
                        asDialog.close();
                    }
                });
                pyquan_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
                        toshare();
                        asDialog.close();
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
     * 按分享类型进行分享
     */
    public void toshare() {
        switch (sharetype) {
            case 0:
                shareToWeb();
                break;
            case 1:
                shareToBmp();
                break;
        }
    }
}
