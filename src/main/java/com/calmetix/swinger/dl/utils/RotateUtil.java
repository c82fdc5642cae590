package com.calmetix.swinger.dl.utils;

/**
 * Kept only as the type of BleScanActivity's rotateUtil field, which nothing uses.
 */
public class RotateUtil {
}
