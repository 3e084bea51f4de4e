/*
 * Serializable record that mixes challenge details, message fields and display flags in one
 * object. Apart from one int status, every field is a string that is stored and returned
 * unchanged, with no validation. Nothing here ties the groups together, so a caller may fill one
 * group and leave the rest null.
 */
package cn.sellaria.mall.chat.bean.entity;

import java.io.Serializable;

/**
 * Description: 是否有 挑战
 */
public class HasChallenge implements Serializable{
    private String challenge_type;//挑战类型
    /**
     * Distances and counts are strings; comparing done_distance with total_distance needs the
     * caller to parse both, and a null or non-numeric value fails there.
     */
    private String total_distance;//挑战总距离
    private String step;//挑战步骤数
    private String  create_time;//挑战创建时间
    private String object_id;//挑战对象id
    private String challenge_id;//挑战id
    private String distance;//挑战者的入会距离
    private String done_distance;//挑战者完成距离
    //系统消息
    private String id;//系统消息id
    /**
     * msg_type and msg_title are set independently of the challenge fields; nothing clears one
     * group when the other is set.
     */
    private String msg_type;//系统消息类型
    private String msg_title;//系统消息标题
    /**
     * msg_content, img_url and msg_url carry no comment; they are plain strings like the others.
     */
    private String msg_content;
    private String img_url;
    private String msg_url;
    /**
     * url and msg_url are separate fields, so a reader must choose which link to follow.
     */
    private String url;//跳转连接
    private String from_id;//用户对象id
    /**
     * is_challenge_show is text, not a boolean, so its values are compared as strings and may be
     * null.
     */
    private String is_challenge_show;//是否显示挑战图标，
    private String show_position;//分组中的朋友圈显示
    private String total_handi;//挑战总爱豆
    /**
     * sport_type is stored as given; values outside the listed codes are kept, not rejected.
     */
    private String sport_type;//运动图标显示类型：1代表跑步，2代表走路，3骑行
    private String date;//动态时间


    /**
     * challengeStatus is the only numeric field and defaults to zero, which cannot be told apart
     * from an explicit zero.
     */
    private int challengeStatus;

    public int getChallengeStatus() {
        return challengeStatus;
    }

    public void setChallengeStatus(int challengeStatus) {
        this.challengeStatus = challengeStatus;
    }

    public String getChallenge_type() {
        return challenge_type;
    }

    public String getChallenge_id() {
        return challenge_id;
    }

    public String getTotal_distance() {
        return total_distance;
    }

    public String getObject_id() {
        return object_id;
    }

    public String getStep() {
        return step;
    }

    public String getUrl() {
        return url;
    }

    public String getDistance() {
        return distance;
    }

    public String getDone_distance() {
        return done_distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDone_distance(String done_distance) {
        this.done_distance = done_distance;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }
    public void setStep(String step) {
        this.step = step;
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public void setChallenge_type(String challenge_type) {
        this.challenge_type = challenge_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getSport_type() {
        return sport_type;
    }

    public String getIs_challenge_show() {
        return is_challenge_show;
    }

    public String getFrom_id() {
        return from_id;
    }

    public String getDate() {
        return date;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public String getMsg_url() {
        return msg_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public void setMsg_url(String msg_url) {
        this.msg_url = msg_url;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public void setIs_challenge_show(String is_challenge_show) {
        this.is_challenge_show = is_challenge_show;
    }

    public void setSport_type(String sport_type) {
        this.sport_type = sport_type;
    }

    public String getId() {
        return id;
    }

    public String getShow_position() {
        return show_position;
    }

    public String getTotal_handi() {
        return total_handi;
    }
    public void setId(String id) {

        this.id = id;
    }

    public void setShow_position(String show_position) {
        this.show_position = show_position;
    }

    /**
     * total_handi is a string, so adding it to other values requires parsing by the caller.
     */
    public void setTotal_handi(String total_handi) {
        this.total_handi = total_handi;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Each setter overwrites only its own field and leaves the rest as they were.
     */
    public void setTotal_distance(String total_distance) {

        this.total_distance = total_distance;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
