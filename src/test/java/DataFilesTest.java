/*
 * Loads the shipped map and the three question files through the game's own loaders. The road is
 * walked with updatePlayerMove for 140 tiles, checking where the gate tiles fall, and each text
 * file is checked as ninety blocks of five lines.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The shipped board and question banks, loaded and walked by the game's own code. */
public class DataFilesTest extends GameTestBase {

	@Test
	public void roadIsAClosedLoopWithTheGatesAt37_81And120() {
		game.resetGame();
		game.loadMap("map.dat");
		assertEquals(29, game.tileCount);
		int[] data = game.playerData;
		// The step counter runs two steps per tile, so 280 steps walk 140 tiles; the piece must
		// end back at its start (46, 26).
		data[2] = 2 * 140;
		int tiles = 0;
		for (int i = 0; data[2] > 0; i++) {
			assertTrue("stuck after " + tiles, i < 1000);
			int steps = data[2];
			game.updatePlayerMove();
			assertNotEquals("dead end after " + tiles, 0, GameCanvas.gameState[2]);
			// A tile counts once, when the counter drops to an even value; tile kind 6 must lie
			// exactly at tiles 37, 81 and 120.
			if (data[2] < steps && data[2] % 2 == 0)
				assertEquals(++tiles == 37 || tiles == 81 || tiles == 120, tileUnderPiece() == 6);
		}
		assertEquals(46, data[0]);
		assertEquals(26, data[1]);
	}

	@Test
	public void eachLevelHoldsNinetyQuestionsWithTheirAnswers() {
		for (int level = 1; level <= 3; level++) {
			game.loadText("text" + level + ".txt");
			String[] lines = game.questionLines;
			assertEquals(450, lines.length);
			assertEquals('\ufeff', lines[0].charAt(0));
			for (int i = 0; i < 450; i += 5) {
				for (int choice = 1; choice <= 3; choice++)
					assertTrue(lines[i + choice].startsWith(choice + "."));
				assertTrue(lines[i + 4].matches("[123]"));
			}
		}
	}
}
