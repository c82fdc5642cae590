package com.calmetix.swinger.dl.message;

/**
 * 打开激光事件
 */
public class LaserOpenEvent {
}
