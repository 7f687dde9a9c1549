/*
 * Names the connection outcomes that are emitted to JS as event names.
 */
package cn.priralor.moyetalk.modules.mqtt;

/**
 * 客户端操作类型
 */
public enum MQTTEventType {

    CONNECT_SUCCESS, CONNECT_FAIL;
}
