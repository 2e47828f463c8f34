/*
 * Checks single rules by setting gameState and playerData by hand and calling one GameCanvas or
 * HighScoreForm method, so each rule is tested apart from the walk. It covers table insertion,
 * line splitting, question picking, dice clamping and speed, tile events, the streak, the gate
 * penalty, turning at corners and the saved record. All of it runs inside a game started by
 * MicroEmulator.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The rules the jobs rest on, in a game started by MicroEmulator. */
public class RulesTest extends GameTestBase {
	/**
	 * The static array itself, so every write the game makes shows here; restart clears it in
	 * place and never replaces it.
	 */
	int[] state = GameCanvas.gameState;

	@Test
	public void insertScoreRanksTiesAboveAndShiftsTheLowerDown() {
		int[] scores = GameCanvas.highScores;
		System.arraycopy(new int[] { 50, 40, 30, 20, 10 }, 0, scores, 0, 5);
		System.arraycopy(new String[] { "A", "B", "C", "D", "E" }, 0, GameCanvas.highNames, 0, 5);
		HighScoreForm form = new HighScoreForm(rich);
		// 35 ranks below 40 and above 30, and the lowest entry, E with 10, drops out.
		form.insertScore(35, "N");
		assertArrayEquals(new int[] { 50, 40, 35, 30, 20 }, scores);
		// A tie goes above the equal score already there, so T with 40 lands before B.
		form.insertScore(40, "T");
		assertArrayEquals(new String[] { "A", "T", "B", "N", "C" }, GameCanvas.highNames);
		form.insertScore(60, "F");
		assertArrayEquals(new int[] { 60, 50, 40, 40, 35 }, scores);
		// 35 ties the last entry, N, and goes above it, pushing N out; 34 enters nowhere.
		// isHighScore needs a score above the last one, so 35 gives false.
		form.insertScore(35, "L");
		assertArrayEquals(new int[] { 60, 50, 40, 40, 35 }, scores);
		assertEquals("L", GameCanvas.highNames[4]);
		form.insertScore(34, "X");
		assertEquals("L", GameCanvas.highNames[4]);
		assertFalse(game.isHighScore(35));
		assertTrue(game.isHighScore(36));
	}

	@Test
	public void splitLinesDropsTheCarriageReturnOnlyForNewlines() {
		// The '\r' before each '\n' is dropped and the leading BOM is kept; other separators leave
		// the text as it is.
		assertArrayEquals(new String[] { "\ufeffab", "", "cd" }, GameCanvas.splitLines("\ufeffab\r\n\r\ncd\r\n", '\n'));
		assertArrayEquals(new String[] { "a", "b" }, GameCanvas.splitLines("a,b", ','));
		// A last line without its line break keeps its last character.
		assertArrayEquals(new String[] { "ab", "3" }, GameCanvas.splitLines("ab\r\n3", '\n'));
	}

	@Test
	public void pickQuestionDrawsFromTheTileKindsBlockAndFallsBackToZero() {
		game.loadMap("map.dat");
		for (int y = 0; y < game.mapHeight; y++)
			for (int x = 0; x < game.mapWidth; x++) {
				int tile = game.mapGrid[x][y], q = game.pickQuestion(x, y);
				// Tiles 3 to 5 must draw from their own block of 30, and other tiles, except 0 and
				// 28, must draw below 90.
				if (tile >= 3 && tile <= 5)
					assertEquals(tile - 3, q / 30);
				else if (tile != 0 && tile != 28)
					assertTrue(q < 90);
				// Clearing the used slots after each pick lets every cell draw from a full bank.
				java.util.Arrays.fill(game.slotUsed, 0);
			}
		// With every slot of block 30 to 59 used, the pick at (28, 20) returns 0 and sets
		// slotExhausted.
		for (int i = 30; i < 60; i++)
			game.slotUsed[i] = 1;
		assertEquals(0, game.pickQuestion(28, 19 + 1));
		assertTrue(game.slotExhausted);
	}

	@Test
	public void rollStopsAtEachLevelsExitAndSpeedChangesTheWalk() {
		newGame();
		int[] exits = { 37, 81, 120 };
		for (int level = 0; level < 3; level++)
			do {
				// A piece one tile before the exit always stops on it, with a counter of 2 and
				// phase 7, whatever the die shows.
				state[0] = 1;
				state[4] = level;
				game.playerData[4] = exits[level] - 1;
				press('5');
				assertEquals(exits[level], game.playerData[4]);
				assertEquals(2, game.playerData[2]);
				assertEquals(7, state[0]);
			} while (game.diceValue != 1);
		// Speed 2 doubles the steps for two rolls, so 4 per tile, then the third roll walks at 2
		// per tile. Speed -2 halves the die, rounded down: a 5 walks 2 tiles, and the speed moves
		// to -1.
		game.playerData[3] = 2;
		for (int roll = 1; roll <= 3; roll++) {
			state[0] = 1;
			state[4] = 0;
			game.playerData[4] = 0;
			press('5');
			assertEquals(game.diceValue * (roll < 3 ? 4 : 2), game.playerData[2]);
		}
		game.playerData[3] = -2;
		state[0] = 1;
		press('5');
		assertEquals(game.diceValue / 2 * 2, game.playerData[2]);
		assertEquals(-1, game.playerData[3]);
	}

	@Test
	public void tileEventsScorePunishAndReward() {
		newGame();
		int[] rewards = { 0, 0, 0 };
		for (int tile : new int[] { 1, 2, 3, 28 }) {
			int[] cell = cellOf(tile);
			for (int k = 0; k < 60; k++) {
				state[1] = k % 2 == 0 ? 5 : 4;
				state[3] = 0;
				state[5] = 100;
				game.playerData[3] = 0;
				// Tile 1 gets a mark of 1 and the other tiles a mark of 2.
				game.answerAttrs[1] = tile == 1 ? 1 : 2;
				game.answerAttrs[2] = 0;
				game.applyTileEvent(cell[0], cell[1]);
				int result = game.answerAttrs[2];
				if (tile == 1)
					assertTrue(result == 1 ? state[5] == 0 : game.playerData[3] == -2);
				else if (tile == 2) {
					// On tile 2, result 3 adds 150, result 4 sets speed 2 and result 5 adds a
					// chance. Result 5 never comes up when 5 chances are already held.
					assertTrue(result == 3 ? state[5] == 250 : result == 4 ? game.playerData[3] == 2 : state[1] == 5);
					assertFalse(result == 5 && k % 2 == 0);
					rewards[result - 3]++;
				} else if (tile == 3)
					assertEquals(115, state[5]);
				else
					assertTrue(state[5] >= 105 && state[5] <= 110);
				// Every event leaves the game in phase 6.
				assertEquals(6, state[0]);
			}
		}
		// With the fixed Random(1), 60 draws must show all three rewards.
		assertTrue(rewards[0] > 0 && rewards[1] > 0 && rewards[2] > 0);
	}

	@Test
	public void streakAddsPointsEveryFifthAndAChanceEveryFourthUnderFive() {
		newGame();
		int[] cell = cellOf(3);
		// Each case holds streak, chances, expected score and expected chances. A streak of 5
		// brings 50 more points, a streak of 4 with 4 chances brings a fifth, and a streak of 8
		// with 5 chances brings nothing.
		int[][] cases = { { 5, 4, 100 + 15 + 50, 4 }, { 4, 4, 115, 5 }, { 8, 5, 115, 5 } };
		for (int[] c : cases) {
			state[3] = c[0];
			state[1] = c[1];
			state[5] = 100;
			game.answerAttrs[1] = 2;
			game.applyTileEvent(cell[0], cell[1]);
			assertEquals(c[2], state[5]);
			assertEquals(c[3], state[1]);
		}
	}

	@Test
	public void gateWithThreeRightCostsAChanceAndWalksSixTilesBack() {
		newGame();
		walkToGate(37);
		int[] gate = { game.playerData[0], game.playerData[1] };
		gateRounds(3);
		// Three right answers cost a chance (5 to 4) and keep level 0. The piece walks back 6
		// tiles, to tile 31 and 12 steps along x, facing left.
		assertEquals(4, state[1]);
		assertEquals(0, state[4]);
		frameUntil(() -> phase() == 0);
		assertEquals(31, game.playerData[4]);
		assertEquals(12, game.playerData[0] - gate[0]);
		assertEquals(GameCanvas.KEY_LEFT, state[2]);
		rollToGate();
		// The next trip still stops at the same exit.
		assertEquals(37, game.playerData[4]);
	}

	@Test
	public void findMoveDirectionTurnsAtCornersAndNeverReverses() {
		game.loadMap("map.dat");
		// The corner at (28, 41) turns a piece coming down to the left and a piece coming right to
		// up, never back the way it came.
		assertEquals(GameCanvas.KEY_LEFT, game.findMoveDirection(28, 41, GameCanvas.KEY_DOWN));
		assertEquals(GameCanvas.KEY_UP, game.findMoveDirection(28, 41, GameCanvas.KEY_RIGHT));
		assertEquals(GameCanvas.KEY_UP, game.findMoveDirection(6, 41, GameCanvas.KEY_LEFT));
		assertEquals(GameCanvas.KEY_RIGHT, game.findMoveDirection(6, 6, GameCanvas.KEY_UP));
	}

	@Test
	public void savedRecordComesBackWhole() throws Exception {
		toMenu();
		game.musicOff = 1;
		GameCanvas.highScores[2] = 33;
		GameCanvas.highNames[2] = "Q";
		// The last state value is saved as 1 but read back as 0; every other value comes back as
		// written.
		int[] players = { 1, 2, 3, 4, 5 }, states = { 6, 7, 8, 9, 10, 11, 1 };
		System.arraycopy(players, 0, game.playerData, 0, 5);
		System.arraycopy(states, 0, state, 0, 7);
		game.saveRecords();
		// A second save overwrites the first, so the store keeps a single record.
		game.saveRecords();
		RecordStore store = RecordStore.openRecordStore("rich1", false);
		assertEquals(1, store.getNumRecords());
		store.closeRecordStore();
		restart();
		toMenu();
		assertEquals(1, game.musicOff);
		assertEquals(33, GameCanvas.highScores[2]);
		assertArrayEquals(new String[] { "--", "--", "Q", "--", "--" }, GameCanvas.highNames);
		assertArrayEquals(players, game.playerData);
		assertArrayEquals(new int[] { 6, 7, 8, 9, 10, 11, 0 }, state);
	}

	/**
	 * Returns the first cell, scanning row by row, that holds the given tile kind.
	 */
	int[] cellOf(int tile) {
		for (int y = 0; y < game.mapHeight; y++)
			for (int x = 0; x < game.mapWidth; x++)
				if (game.mapGrid[x][y] == tile)
					return new int[] { x, y };
		throw new AssertionError("no tile " + tile);
	}
}
