/*
 * Chat screen built on EaseChatFragment that also serves as its own helper. Its one active hook
 * stamps messages with the sender's prefixed user id and avatar URL taken from LoginCache. The
 * other callbacks do nothing or return false.
 */
package cn.sellaria.mall.chat.common.tools.widget;

import android.view.View;

import cn.sellaria.mall.chat.common.tools.api.LoginCache;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class MyChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {
    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // 设置消息属性
        message.setAttribute("username", "HX"+LoginCache.getUid());
        // Both attributes are read from LoginCache each time this callback runs, so they reflect
        // the login held at that moment.
        message.setAttribute("headImageUrl", LoginCache.getLogin().getHeadimgurl());
    }

    @Override
    public void onEnterToChatDetails() {

    }

    @Override
    public void onAvatarClick(String username) {

    }

    @Override
    public void onAvatarLongClick(String username) {

    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {

        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {

    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        // No custom chat row provider is supplied.
        return null;
    }
}
