/*
 * Request bean for the Baidu weather service: the constructor fixes that endpoint, and three
 * String fields hold the query values, each null until set.
 */
package cn.sellaria.mall.chat.bean.request;

public class WeatherRequest extends MyRequest {
    /**
     * The weather endpoint is assigned on construction, independent of the values later put into
     * the fields.
     */
    public WeatherRequest() {
        setServerUrl("https://api.map.baidu.com/telematics/v3/weather");
    }

    private String ak;
    private String location;
    private String output;

    public String getAk() {
        return ak;
    }

    public String getLocation() {
        return location;
    }

    public String getOutput() {
        return output;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOutput(String output) {
        this.output = output;
    }
}
