/*
 * Callback that receives a code and the message text of a gift push.
 */
package cn.sellaria.mall.chat.ui.massage;

public interface GiftMessageListener {

    void onGiftMessage(int code, String message);

}
