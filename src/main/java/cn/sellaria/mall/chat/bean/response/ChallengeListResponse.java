package cn.sellaria.mall.chat.bean.response;

import cn.sellaria.mall.chat.bean.entity.HasChallenge;

import com.yang.mall.core.entity.response.ListResponse;

/**
 * 运动排行榜
 *
 */

public class ChallengeListResponse extends ListResponse<HasChallenge> {
}
