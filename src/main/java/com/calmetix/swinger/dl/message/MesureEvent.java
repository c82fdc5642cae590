package com.calmetix.swinger.dl.message;

/**
 * 测量事件
 */
public class MesureEvent {
}
