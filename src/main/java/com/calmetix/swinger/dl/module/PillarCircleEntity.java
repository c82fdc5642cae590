package com.calmetix.swinger.dl.module;

/**
 * Marker subclass that adds no state of its own, only what SketchWidge holds.
 */
public class PillarCircleEntity extends SketchWidge {

}
