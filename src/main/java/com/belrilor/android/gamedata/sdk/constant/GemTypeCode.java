/*
 * Enum with one constant, CREATEROLE, whose name() is "CREATEROLE".
 */
package com.belrilor.android.gamedata.sdk.constant;

/**
 * 角色数据的子节点类型
 */
public enum GemTypeCode {
    CREATEROLE
}
