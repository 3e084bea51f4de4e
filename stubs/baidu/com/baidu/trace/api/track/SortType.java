// Stand-in for the Baidu trace SDK sort order enum (com.baidu.trace.api.track.SortType); answers are always in ascending time order.
package com.baidu.trace.api.track;

public enum SortType {
    asc
}
