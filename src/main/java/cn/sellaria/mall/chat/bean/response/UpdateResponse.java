/*
 * ObjectResponse whose payload is a single UpdateBean entity.
 */
package cn.sellaria.mall.chat.bean.response;

import cn.sellaria.mall.chat.bean.entity.UpdateBean;

import com.yang.mall.core.entity.response.ObjectResponse;

public class UpdateResponse extends ObjectResponse<UpdateBean> {
}
