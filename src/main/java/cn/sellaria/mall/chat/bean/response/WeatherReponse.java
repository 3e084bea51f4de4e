package cn.sellaria.mall.chat.bean.response;

import cn.sellaria.mall.chat.bean.entity.Weather;

import com.yang.mall.core.entity.response.a;

/**
 * 天气
 *
 */
public class WeatherReponse extends a<Weather> {


}
