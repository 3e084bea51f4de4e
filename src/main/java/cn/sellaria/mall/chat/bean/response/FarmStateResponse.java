package cn.sellaria.mall.chat.bean.response;

import cn.sellaria.mall.chat.bean.entity.FarmStateBean;

import com.yang.mall.core.entity.response.ObjectResponse;

/**
 * 营养状态
 */

public class FarmStateResponse extends ObjectResponse<FarmStateBean> {
}
