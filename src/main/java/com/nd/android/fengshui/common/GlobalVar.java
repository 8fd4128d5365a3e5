package com.nd.android.fengshui.common;

import com.nd.android.fengshui.entity.Piece;
import com.nd.android.fengshui.entity.Point;

import java.util.HashMap;

/**
 * State shared by the screens of one feng-shui test: the server in use, the start and final
 * points of the placed images, the drawn grid and the size of a zoomed grid cell.
 */
public class GlobalVar
{
	/** 当前使用的服务器，取值见 Const.NetType */
	public static int nettype = Const.NetType.ntExtranet;

	/** 各图片最初的位置，键为图片下标 */
	public static HashMap<Integer, Point> imgInitPoint = new HashMap<Integer, Point>();

	/** 各图片被拖放后的位置，键为图片下标 */
	public static HashMap<Integer, Point> imgFinalPoint = new HashMap<Integer, Point>();

	/** 绘制的房型格子 */
	public static Piece[][] pieces;

	/** 缩放后每个格子的边长 */
	public static int zoomPieceSize;
}
