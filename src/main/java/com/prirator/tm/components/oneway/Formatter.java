package com.prirator.tm.components.oneway;

/**
 * 数据包的分帧方式：
 *          第一种方式：“长度字段 + 包体”，在包体前附加一个长度字段。
 *          第二种方式：“包头 + 包体”，包头中给出包体长度。
 */
public enum Formatter {
    /**
     * 支持长处字段头部表示
     *
     */
    LENGTH_FIELD_BASED,

    /**
     * 支持 长度字段外部告知
     */
    HEAD_BODY_BASED,
}
