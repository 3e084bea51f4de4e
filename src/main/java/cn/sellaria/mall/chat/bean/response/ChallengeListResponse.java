package cn.sellaria.mall.chat.bean.response;

import cn.sellaria.mall.chat.bean.entity.HasChallenge;

import com.yang.mall.core.entity.response.b;

/**
 * 运动排行榜
 *
 */

public class ChallengeListResponse extends b<HasChallenge> {
}
