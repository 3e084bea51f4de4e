/*
 * Keeps a map of chat contacts and serves user profiles to the EaseUI chat screens. getFightPerson
 * rebuilds the map from a list of beans and registers a profile provider whose lookups call
 * getUserInfo. getUserInfo answers the signed-in user from the login cache, known contacts from
 * the map, and anyone else with a generated entry.
 */
package cn.sellaria.mall.chat.common.tools;

import android.text.TextUtils;

import cn.sellaria.mall.chat.bean.entity.FightBean;
import cn.sellaria.mall.chat.common.tools.api.LoginCache;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.utils.KJLoger;

/**
 * 环信联系人列表
 */
public class EaseChatTool {
    /**
     * Keyed by chat user name, which is hx followed by the bean id; null until getFightPerson
     * first runs, then cleared and refilled in place on later calls.
     */
    public Map<String, EaseUser> contactList;

    /**
     * 拥战友名称信息
     */
    public void getFightPerson(List<FightBean> data) {
        if (contactList != null) {
            contactList.clear();
        } else {
            contactList = new Hashtable<>();
        }
        KJLoger.d("朋友", data.size() + "" + "====================" + "初始化contactList");
        for (int i = 0; i < data.size(); i++) {
            KJLoger.d("朋友", "====================" + "设置ID=hx" + data.get(i).getId());
            // Example: a bean with id 42 becomes user hx42, and the map key uses the same string,
            // so lookups by chat name find it.
            EaseUser user = new EaseUser("hx" + data.get(i).getId());
            user.setNick(data.get(i).getNickname());
            user.setAvatar(data.get(i).getHeadimgurl());
            contactList.put("hx" + data.get(i).getId(), user);
        }
        setEaseUIProviders();
    }

    /**
     * 根据用户名获取用户信息
     */
    public EaseUser getUserInfo(String username) {
        EaseUser user = null;
        // username must not be null, since equals is called on it.
        if (username.equals(EMClient.getInstance().getCurrentUser())) {
            //自己
            user = new EaseUser(username);
            user.setAvatar(LoginCache.getLogin().getHeadimgurl());
            // The current user's nick is HX plus the cached uid, and the avatar comes from the
            // cached login.
            user.setNick("HX" + LoginCache.getUid());
        } else {//别人
            if (contactList != null && contactList.containsKey(username)) {
                user = contactList.get(username);
                KJLoger.d("朋友", "====================" + "有数据" + username);
            } else {
                KJLoger.d("朋友", "====================" + "无好友" + username);
            }
            // if user is not in your contacts, set initial letter for him/her
            if (user == null) {
                // Unknown names get a fresh user with only an initial letter set; nothing is added
                // to the map.
                user = new EaseUser(username);
                EaseCommonUtils.setUserInitialLetter(user);
            } else if (TextUtils.isEmpty(user.getNick())) {
                // A contact without a nick shows its user name instead.
                user.setNick(user.getUsername());
            } else {//别人
                user.setNick(user.getNick());
                user.setAvatar(contactList.get(username).getAvatar());
            }
        }
        return user;
    }


    /**
     * 设置easeUI信息
     */
    public void setEaseUIProviders() {
        // The provider calls back into this instance, so each lookup reads whatever contactList
        // holds at that moment.
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return getUserInfo(username);
            }
        });
    }

}
