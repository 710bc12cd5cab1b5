/*
 * A plain value holder for one queued pointer: pointerId and point are public and mutable, while
 * action is fixed at construction.
 */
package com.calveRio.controller;

/**
 * One pointer of a queued MotionEvent, in 800x480 coordinates. action is the MotionEvent action
 * that all pointers of the event share.
 */
public final class TouchEvent {
	public int pointerId;

	public Point point;

	private int action;

	public TouchEvent(int pointerId, int action, Point point) {
		this.pointerId = pointerId;
		this.action = action;
		this.point = point;
	}

	public final int getAction() {
		return action;
	}
}
