// Stand-in for the EaseUI user (com.hyphenate.easeui.domain.EaseUser): chat user name, nickname, avatar URL and index letter.
package com.hyphenate.easeui.domain;

/**
 * Fixed chat user name, plus nickname and avatar left null until set.
 */
public class EaseUser {
    private final String username;
    private String nick;
    private String avatar;
    private String initialLetter;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }
}
