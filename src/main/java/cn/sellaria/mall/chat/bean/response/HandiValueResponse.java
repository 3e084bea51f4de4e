package cn.sellaria.mall.chat.bean.response;

import cn.sellaria.mall.chat.bean.entity.HandiValue;

import com.yang.mall.core.entity.response.ObjectResponse;

/**
 * 手值和当日手值
 */

public class HandiValueResponse extends ObjectResponse<HandiValue> {
}
