/*
 * Checks the chat wiring after a main-screen sign-in: getFightPerson fills EaseUI's profile
 * provider with the challengers, and a message sent from a group chat fragment carries the
 * signed-in user's name and avatar as attributes. The avatar is saved into LoginCache before the
 * profiles are built, and the current user's profile is asserted against it.
 */
package cn.sellaria.mall.chat.common.tools;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.sellaria.mall.chat.bean.entity.FightBean;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;
import cn.sellaria.mall.chat.common.tools.widget.MyChatFragment;
import cn.sellaria.mall.chat.ui.main.MainScreenBase;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.controller.EaseUI;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class EaseChatToolTest extends MainScreenBase {

    /**
     * Sets only the three fields that the profiles are checked on; everything else keeps
     * FightBean's defaults.
     */
    private static FightBean challenger(String id, String nickname, String avatar) {
        FightBean bean = new FightBean();
        bean.setId(id);
        bean.setNickname(nickname);
        bean.setHeadimgurl(avatar);
        return bean;
    }

    /**
     * Depth-first search that returns the first view of the type in layout order, or null when
     * there is none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void chatNamesTheChallengersAndOutgoingMessagesCarryTheSender() {
        openMain("13800000661");
        // openMain and waitForChatSignIn come from MainScreenBase; the chat client needs a current
        // user before that user's profile can be checked.
        waitForChatSignIn();
        login.setHeadimgurl("http://img.example/me.png");
        LoginCache.saveLogin(login);

        // Three challengers cover a full profile, an empty avatar, and an empty nickname.
        new EaseChatTool().getFightPerson(Arrays.asList(challenger("501", "阿明", "http://img.example/501.png"),
                challenger("502", "小红", ""), challenger("503", "", "")));
        EaseUI.EaseUserProfileProvider profiles = EaseUI.getInstance().getUserProfileProvider();
        // Profile ids are the challenger id prefixed with hx, so 501 becomes hx501.
        assertEquals("阿明", profiles.getUser("hx501").getNick());
        assertEquals("http://img.example/501.png", profiles.getUser("hx501").getAvatar());
        assertEquals("小红", profiles.getUser("hx502").getNick());
        // An empty nickname falls back to the hx id itself.
        assertEquals("hx503", profiles.getUser("hx503").getNick());
        // An id that was never passed in still yields a profile whose username is that id.
        assertEquals("hx999", profiles.getUser("hx999").getUsername());
        String me = EMClient.getInstance().getCurrentUser();
        // The current user's nickname is HX plus the login id, and the avatar comes from the saved
        // Login.
        assertEquals("HX" + login.getId(), profiles.getUser(me).getNick());
        assertEquals("http://img.example/me.png", profiles.getUser(me).getAvatar());

        // A bare FragmentActivity hosts the chat fragment, so nothing of the main screen is
        // involved.
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyChatFragment chat = new MyChatFragment();
        Bundle args = new Bundle();
        args.putInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_GROUP);
        args.putString(EaseConstant.EXTRA_USER_ID, "c77");
        chat.setArguments(args);
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        ((EditText) find(chat.getView(), EditText.class)).setText("加油");
        // The first Button in the fragment's layout is taken as the send button.
        find(chat.getView(), Button.class).performClick();
        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation("c77").getAllMessages();
        // The newest message in conversation c77 is the one just sent.
        EMMessage last = sent.get(sent.size() - 1);
        assertEquals("HX" + login.getId(), last.getStringAttribute("username", null));
        assertEquals("http://img.example/me.png", last.getStringAttribute("headImageUrl", null));
    }
}
