/*
 * Pairs a city name with an integer code; the code is zero until it is set.
 */
package cn.sellaria.mall.chat.bean.entity;

public class City {
    private String cityName;
    private int sCode;

    public String getCityName() {
        return cityName;
    }

    public int getsCode() {
        return sCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setsCode(int sCode) {
        this.sCode = sCode;
    }
}
