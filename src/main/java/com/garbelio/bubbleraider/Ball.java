/*
 * Represents one bubble: its type code, position, velocity (xd, yd), alpha and view offsets, plus
 * static lookups between level characters and type codes. Setters for position, view offset and
 * alpha raise the shared GameWorld.rebuildBallRendering flag so the ball vertex data is rebuilt;
 * the velocity setters do not. Render coordinates add a fixed sprite shift and the view offset to
 * the logical position.
 */
package com.garbelio.bubbleraider;

public class Ball {
	public static final int TYPE_RED = 0;
	public static final int TYPE_GREEN = 1;
	public static final int TYPE_BLUE = 2;
	public static final int TYPE_YELLOW = 3;
	public static final int TYPE_ORANGE = 4;
	public static final int TYPE_BLACK = 5;
	public static final int TYPE_WHITE = 6;
	public static final int TYPE_VIOLET = 7;
	public static final int TYPE_STONE = 8;
	public static final int TYPE_RANDOM = 9;
	public static final int TYPE_BOMB = 10;	

	public static final int TYPE_RAINBOW = 11;
	public static final int TYPE_HEART = 12;
	public static final int TYPE_SKULL = 13;
	public static final int TYPE_HAMMER = 14;
	public static final int TYPE_LIGHTNING = 15;
	public static final int TYPE_COIN = 16;
	public static final int TYPE_CRYSTALSKULL = 17;
	
	/**
	 * Each row pairs a character (stored as its int code) with a type; both lookups scan the rows
	 * in order and stop at the first match.
	 */
	public static int[][] BALL_CHAR_MAPPING = {
		{ 'r', TYPE_RED },
		{ 'g', TYPE_GREEN },
		{ 'b', TYPE_BLUE },
		{ 'y', TYPE_YELLOW },
		{ 'o', TYPE_ORANGE },
		{ 'k', TYPE_BLACK },
		{ 'w', TYPE_WHITE },
		{ 'v', TYPE_VIOLET },
		{ 's', TYPE_STONE },
		{ 'x', TYPE_RANDOM },
		{ '1', TYPE_BOMB },
		
		{ '2', TYPE_RAINBOW },
		{ '3', TYPE_HEART },
		{ '4', TYPE_SKULL },
		{ '5', TYPE_HAMMER },
		{ '6', TYPE_LIGHTNING },
		{ '7', TYPE_COIN },
		{ '8', TYPE_CRYSTALSKULL }
	};
	
	/**
	 * Returns -1 when the character has no row, e.g. 's' gives 8 but 'z' gives -1.
	 */
	public static int getTypeFromChar(char inp) {
		int type = -1;
		
		for (int k = 0 ; k < BALL_CHAR_MAPPING.length ; k++) {
			if (inp == BALL_CHAR_MAPPING[k][0]) {
				type = BALL_CHAR_MAPPING[k][1];
				break;
			}
		}
		
		return type;
	}

	/**
	 * Reverse lookup; returns char 0 when no row holds the type, e.g. 14 gives '5' and 99 gives 0.
	 */
	public static char getCharFromType(int type) {
		char ch = 0;
		
		for (int k = 0 ; k < BALL_CHAR_MAPPING.length ; k++) {
			if (type == BALL_CHAR_MAPPING[k][1]) {
				ch = (char)BALL_CHAR_MAPPING[k][0];
				break;
			}
		}
		
		return ch;
	}
	
	/**
	 * Fixed shift added to the logical position by getRenderX and getRenderY.
	 */
	private float spriteShiftX = -14f;
	private float spriteShiftY = -14f;
	
	private float yViewOffset;
	private float xViewOffset;
	
	public float x, y;
	private int type;
	private float xd, yd;
	private float alpha = 1f; 
			
	public static final int STATE_READYTOFIRE = 0;
	public static final int STATE_MOVING = 1;
	public static final int STATE_STOPPED = 2;
	public static final int STATE_FALLING = 3;
	public static final int STATE_DELETING = 4;
	public static final int STATE_DEAD = 5;
		
	private boolean touchingRoof;
	
	public void init() {
		
	}

	public float getX() {
		return x;
	}

	/**
	 * Raising the flag marks ball rendering as stale so the new position is drawn.
	 */
	public void setX(float x) {
		// check we need to refresh the vertexbuffer
		GameWorld.rebuildBallRendering = true;
		
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		// check we need to refresh the vertexbuffer
		GameWorld.rebuildBallRendering = true;

		this.y = y;
	}

	/**
	 * For example, x = 100 with an x view offset of 10 renders at 100 - 14 + 10 = 96.
	 */
	public float getRenderX() {
		return x + spriteShiftX + xViewOffset;
	}

	public float getRenderY() {
		return y + spriteShiftY + yViewOffset;
	}

	public Ball(int type) {
		this.type = type;
	}

	public boolean isTouchingRoof() {
		return touchingRoof;
	}
	
	public int getType() {
		return type;
	}

	public float getXd() {
		return xd;
	}

	public void setXd(float xd) {
		this.xd = xd;
	}

	public float getYd() {
		return yd;
	}

	public void setYd(float yd) {
		this.yd = yd;
	}

	/**
	 * Offsets change only the render coordinates; x and y stay as they are.
	 */
	public void setYoffset(float offset) {
		GameWorld.rebuildBallRendering = true;
		this.yViewOffset = offset;
	}

	public void setXoffset(float offset) {
		GameWorld.rebuildBallRendering = true;
		this.xViewOffset = offset;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		GameWorld.rebuildBallRendering = true;
		this.alpha = alpha;
	}

}
