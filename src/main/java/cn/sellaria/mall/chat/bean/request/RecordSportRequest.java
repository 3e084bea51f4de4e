/*
 * Carries one sport record: average speed, distance, sport type, start and stop times, a challenge
 * flag and the phone model, all Strings. They are added to the common MyRequest fields and sent to
 * the shared endpoint.
 */
package cn.sellaria.mall.chat.bean.request;

public class RecordSportRequest extends MyRequest {
    private String avg_speed; // 均速
    private String distance; // 距离
    /**
     * is_challenge is text, not a boolean, and it is null when unset. Compare it with the expected
     * literal on the left of equals.
     */
    private String is_challenge;
    private String phone_model;
    private String sport_type; // 运动类型
    /**
     * Start and stop times are plain text. Nothing here checks that stop_time comes after
     * start_time or that the format matches.
     */
    private String start_time; //开始时间
    private String stop_time; // 结束时间

    public RecordSportRequest() {
        setServerUrl("https://api.mall.example/api/mobile/interface.do");
    }

    public String getAvg_speed() {
        return avg_speed;
    }

    public String getDistance() {
        return distance;
    }

    public String getIs_challenge() {
        return is_challenge;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public String getSport_type() {
        return sport_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStop_time() {
        return stop_time;
    }

    public void setAvg_speed(String avg_speed) {
        this.avg_speed = avg_speed;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setIs_challenge(String is_challenge) {
        this.is_challenge = is_challenge;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public void setSport_type(String sport_type) {
        this.sport_type = sport_type;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStop_time(String stop_time) {
        this.stop_time = stop_time;
    }

}
