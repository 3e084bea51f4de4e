package cn.sellaria.mall.chat.bean.response;

import cn.sellaria.mall.chat.bean.entity.FarmActionBean;

import com.yang.mall.core.entity.response.ListResponse;

/**
 * 养龟提示
 */

public class FarmActionResponse extends ListResponse<FarmActionBean> {
}
