/*
 * Paging code reads the page size and writes the page number through these two methods.
 */
package com.yang.mall.core.entity.list;

/**
 * 分页信息, as PagingAdapter updates it. pageSize must be greater than 0.
 */
public interface PageInfo {

	int getPageSize();

	void setPageNumber(int pageNumber);
}
