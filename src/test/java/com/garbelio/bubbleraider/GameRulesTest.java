/*
 * Checks the world's grid-to-screen mapping and its inverse, the angle from a point to a target,
 * and the mapping between level-file characters and ball types.
 */
package com.garbelio.bubbleraider;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The hex grid, the shot angle and the level-file characters. */
public class GameRulesTest extends GameTestCase {

	@Test
	public void hexGridLocationsAndTheirInverses() throws Exception {
		start();
		// Even rows sit half a ball right of odd rows; rows are 30 apart.
		assertEquals(108f, world.getXlocation(2, 0), 0.001f);
		// Same column on an odd row comes out 18 less than row 0's 108, which is the half-ball
		// shift.
		assertEquals(90f, world.getXlocation(2, 1), 0.001f);
		assertEquals(18f, world.getYlocation(2, 0), 0.001f);
		// Row 3 sits 3 × 30 = 90 below row 0's 18, giving 108.
		assertEquals(108f, world.getYlocation(2, 3), 0.001f);
		// Every cell of a 14 by 12 grid must map back to itself, both from its centre and from a
		// point 12 right and 10 up.
		for (int gy = 0; gy < 12; gy++) {
			for (int gx = 0; gx < 14; gx++) {
				float x = world.getXlocation(gx, gy);
				float y = world.getYlocation(gx, gy);
				assertEquals(gx, world.getGridX(x, y));
				assertEquals(gy, world.getGridY(x, y));
				// A ball stopping off-centre snaps to the nearest cell.
				assertEquals(gx, world.getGridX(x + 12, y - 10));
				assertEquals(gy, world.getGridY(x + 12, y - 10));
			}
		}
	}

	@Test
	public void shotAngleCoversBothHalfPlanesAndStraightUp() {
		assertEquals(45f, GameWorld.rotateFromPointToPoint(100, 100, 110, 110), 0.001f);
		// A target below-left gives 225 rather than -135, so the angle is not folded into -90..90;
		// a target straight above, with a smaller y, gives -90.
		assertEquals(225f, GameWorld.rotateFromPointToPoint(100, 100, 90, 90), 0.001f);
		assertEquals(-90f, GameWorld.rotateFromPointToPoint(100, 100, 100, 20), 0.001f);
	}

	@Test
	public void ballCharactersMapBothWays() {
		assertEquals(Ball.TYPE_RED, Ball.getTypeFromChar('r'));
		assertEquals(Ball.TYPE_CRYSTALSKULL, Ball.getTypeFromChar('8'));
		assertEquals(-1, Ball.getTypeFromChar('z'));
		assertEquals('7', Ball.getCharFromType(Ball.TYPE_COIN));
		assertEquals(0, Ball.getCharFromType(18));
		// Each type from TYPE_RED to TYPE_CRYSTALSKULL must survive a round trip through its
		// character.
		for (int type = Ball.TYPE_RED; type <= Ball.TYPE_CRYSTALSKULL; type++) {
			assertEquals(type, Ball.getTypeFromChar(Ball.getCharFromType(type)));
		}
	}
}
