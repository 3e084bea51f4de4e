/*
 * Carries one challenge record as twenty-four string fields with matching getters and setters. No
 * value is parsed, defaulted or checked, so numbers and times stay as text and every field is null
 * until its setter runs. Each setter replaces the previous value, and each getter returns it
 * unchanged.
 */
package cn.sellaria.mall.chat.bean.entity;

/**
 * Description: PK记录
 */

public class FightBean {
    /**
     * award and reward are two separate fields; nothing here derives one from the other, so set
     * and read the one the caller means.
     */
    private String award;
    private String challenge_type;
    /**
     * clg_id and id are separate identifiers held side by side; neither is checked against the
     * other.
     */
    private String clg_id;
    private String created;
    private String creator_id;
    /**
     * distance and done_distance are independent strings; any progress figure, such as done over
     * total, must be parsed and computed by the caller, and a null or non-numeric value would fail
     * there.
     */
    private String distance;
    private String friend_uid;
    private String friends_count;
    /**
     * group_headimg and headimgurl are kept apart, so a record may hold one image reference, both,
     * or neither.
     */
    private String group_headimg;
    private String headimgurl;
    private String hx_chatroom_id;
    private String id;
    private String nickname;
    private String reward;
    /**
     * row is stored as text like the rest; nothing here treats it as a number.
     */
    private String row;
    private String sport_record_id;
    /**
     * The time fields created, start_time, stop_time and join_time are strings in whatever form
     * was stored; no ordering between them is enforced.
     */
    private String start_time;
    /**
     * state and status coexist with no link between them.
     */
    private String state;
    private String status;
    private String stop_time;
    private String c_name;
    private String join_time;
    private String done_distance;
    /**
     * is_win_most is a string, not a boolean, so callers compare its text and must allow for null.
     */
    private String is_win_most;

    public String getAward() {
        return award;
    }

    public String getC_name() {
        return c_name;
    }

    public String getChallenge_type() {
        return challenge_type;
    }

    public String getClg_id() {
        return clg_id;
    }

    public String getCreated() {
        return created;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public String getDistance() {
        return distance;
    }

    public String getFriend_uid() {
        return friend_uid;
    }

    public String getFriends_count() {
        return friends_count;
    }

    public String getGroup_headimg() {
        return group_headimg;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getHx_chatroom_id() {
        return hx_chatroom_id;
    }

    public String getId() {
        return id;
    }

    public String getIs_win_most() {
        return is_win_most;
    }

    public String getJoin_time() {
        return join_time;
    }

    public String getDone_distance() {
        return done_distance;
    }

    public String getNickname() {
        return nickname;
    }

    public String getReward() {
        return reward;
    }

    public String getRow() {
        return row;
    }

    public String getSport_record_id() {
        return sport_record_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public String getStop_time() {
        return stop_time;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public void setChallenge_type(String challenge_type) {
        this.challenge_type = challenge_type;
    }

    public void setClg_id(String clg_id) {
        this.clg_id = clg_id;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }


    public void setDone_distance(String done_distance) {
        this.done_distance = done_distance;
    }

    public void setFriend_uid(String friend_uid) {
        this.friend_uid = friend_uid;
    }

    public void setFriends_count(String friends_count) {
        this.friends_count = friends_count;
    }

    public void setGroup_headimg(String group_headimg) {
        this.group_headimg = group_headimg;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setHx_chatroom_id(String hx_chatroom_id) {
        this.hx_chatroom_id = hx_chatroom_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_win_most(String is_win_most) {
        this.is_win_most = is_win_most;
    }

    public void setJoin_time(String join_time) {
        this.join_time = join_time;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public void setSport_record_id(String sport_record_id) {
        this.sport_record_id = sport_record_id;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStop_time(String stop_time) {
        this.stop_time = stop_time;
    }
}
