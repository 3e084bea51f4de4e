// Stand-in for the Baidu trace SDK transport mode enum (com.baidu.trace.model.TransportMode).
package com.baidu.trace.model;

public enum TransportMode {
    walking, riding
}
