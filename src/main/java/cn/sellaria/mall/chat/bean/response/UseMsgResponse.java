package cn.sellaria.mall.chat.bean.response;

import cn.sellaria.mall.chat.bean.entity.UseMagBean;

import com.yang.mall.core.entity.response.ListResponse;

/**
 * Same entity type as MsgResponse, but built on ListResponse rather than ObjectResponse.
 */
public class UseMsgResponse extends ListResponse<UseMagBean> {
}
