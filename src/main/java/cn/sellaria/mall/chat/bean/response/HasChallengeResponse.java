package cn.sellaria.mall.chat.bean.response;

import cn.sellaria.mall.chat.bean.entity.HasChallenge;

import com.yang.mall.core.entity.response.a;

/**
 * 已挑战
 */

public class HasChallengeResponse extends a<HasChallenge> {
}
