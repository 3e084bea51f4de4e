package cn.sellaria.mall.chat.bean.response;

import cn.sellaria.mall.chat.bean.entity.FarmMsgBean;

import com.yang.mall.core.entity.response.ObjectResponse;

/**
 * 养龟提示
 */

public class FarmMsgResponse extends ObjectResponse<FarmMsgBean> {
}
