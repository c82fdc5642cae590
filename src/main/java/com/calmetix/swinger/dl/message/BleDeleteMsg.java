/*
 * Carries no data, so the instance's type alone is the whole message.
 */
package com.calmetix.swinger.dl.message;

public class BleDeleteMsg {
}
