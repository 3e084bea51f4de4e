/*
 * Collects challenge settings as Strings: a type, two ids, a distance, a chatroom id, a reward,
 * start and stop times, a status and a user name. Extending MyRequest adds the inherited
 * namespace, source, version, timestamp, sign, token and uid values to these fields.
 */
package cn.sellaria.mall.chat.bean.request;

public class CreateMyChallRequest extends MyRequest {

    /**
     * Names keep their spelling, such as challeng_type and staus. Bean property names follow the
     * getters, so correcting a spelling renames the property.
     */
    private String challeng_type;
    private String challenge_id;
    /**
     * clg_id and challenge_id are two independent fields, and nothing here keeps them equal.
     */
    private String clg_id;
    private String distance;
    private String hx_chatroom_id;
    private String reward;
    private String start_time;
    private String staus;
    private String stop_time;
    private String user_name;

    /**
     * Sets the shared interface address. Every request class in this package that sets a URL uses
     * this same one, so the URL alone does not tell requests apart.
     */
    public CreateMyChallRequest() {
        setServerUrl("https://api.mall.example/api/mobile/interface.do");
    }

    public String getChalleng_type() {
        return challeng_type;
    }

    public String getChallenge_id() {
        return challenge_id;
    }

    public String getClg_id() {
        return clg_id;
    }

    public String getDistance() {
        return distance;
    }

    public String getHx_chatroom_id() {
        return hx_chatroom_id;
    }

    public String getReward() {
        return reward;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStaus() {
        return staus;
    }

    public String getStop_time() {
        return stop_time;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setChalleng_type(String challeng_type) {
        this.challeng_type = challeng_type;
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public void setClg_id(String clg_id) {
        this.clg_id = clg_id;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setHx_chatroom_id(String hx_chatroom_id) {
        this.hx_chatroom_id = hx_chatroom_id;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStaus(String staus) {
        this.staus = staus;
    }

    public void setStop_time(String stop_time) {
        this.stop_time = stop_time;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

}
