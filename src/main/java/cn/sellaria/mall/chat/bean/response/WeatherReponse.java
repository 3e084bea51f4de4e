package cn.sellaria.mall.chat.bean.response;

import cn.sellaria.mall.chat.bean.entity.Weather;

import com.yang.mall.core.entity.response.ObjectResponse;

/**
 * 天气
 *
 */
public class WeatherReponse extends ObjectResponse<Weather> {


}
