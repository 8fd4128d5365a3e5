package com.nd.android.fengshui.entity;

import java.util.ArrayList;

/**
 * One stroke on the house grid: the action it did (add or clean, see MyShowView.ActionType) and
 * the cells it changed.
 */
public class MoveInfo {

	private int actionType;

	private ArrayList<Point> points = new ArrayList<Point>();

	public MoveInfo(int actionType) {
		this.actionType = actionType;
	}

	public ArrayList<Point> getPoints() {
		return points;
	}

	public void addPoint(Point point) {
		points.add(point);
	}
}
