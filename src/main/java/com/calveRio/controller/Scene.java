package com.calveRio.controller;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Scene {

	public void update() {
	}

	public void draw(Canvas canvas, Paint paint) {
	}

	public void onTouch(TouchEvent event) {
	}

	/**
	 * Only installs this scene; onEnter and onExit are not called here.
	 */
	public void enter() {
		GameLoop.getInstance().setScene(this);
	}

	public void onEnter() {

	}

	public void onExit() {

	}
}
