package cn.sellaria.mall.chat.bean.response;

import cn.sellaria.mall.chat.bean.entity.HasChallenge;

import com.yang.mall.core.entity.response.ObjectResponse;

/**
 * 已挑战
 */

public class HasChallengeResponse extends ObjectResponse<HasChallenge> {
}
