/*
 * Leaves the grouping rule entirely to implementations; nothing here holds state.
 */
package com.yang.mall.core.entity.list;

/**
 * 分组列表的组头. Two headers stand for the same group when isSameGroup is true.
 */
public interface GroupItem {

	boolean isSameGroup(GroupItem other);
}
