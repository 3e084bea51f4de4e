/*
 * A fresh request asks for page 1 with 10 items. Paging code moves it forward through
 * setPageNumber, while pageSize has no setter here and stays at 10.
 */
package com.yang.mall.core.entity.request;

/**
 * 分页请求: a request whose pageNumber and pageSize are sent as parameters. Pages count from 1.
 */
public class PageInfo extends BaseRequest implements com.yang.mall.core.entity.list.PageInfo {
	private static final long serialVersionUID = 1L;

	private int pageNumber = 1;
	private int pageSize = 10;

	@Override
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}
}
