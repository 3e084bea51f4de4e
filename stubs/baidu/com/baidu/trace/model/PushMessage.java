// Stand-in for the Baidu trace SDK pushed message (com.baidu.trace.model.PushMessage): the stand-in server pushes none.
package com.baidu.trace.model;

public class PushMessage {
}
