package cn.sellaria.mall.chat.bean.response;

import cn.sellaria.mall.chat.bean.entity.FightBean;

import com.yang.mall.core.entity.response.ObjectResponse;

/**
 * 开启宠物店
 */

public class FightMsgResponse extends ObjectResponse<FightBean> {
}
