/*
 * Plays the running Rich end to end, through key presses and frames. Each test checks the result
 * in canvas fields, static state, screen pixels or the record store. It covers splash, menu,
 * rules, sound, the score table, turns, questions, gates, game over, the all-clear name form,
 * continue, pause, music and exit. restart() is used wherever a setting, score or saved game has
 * to outlast a new start.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test a job of ../shared/JOBS.md, each driving the real Rich as MicroEmulator starts it. */
public class JobsTest extends GameTestBase {

	@Test
	public void startShowsBothSplashPicturesThenTheMenuWithTheRecordsLoaded() {
		press('5'); // does nothing during the splash
		frames(1);
		// The centre pixel shows the first splash picture, frame 20 shows the second, and at frame
		// 36 the menu screen 2 is reached.
		assertEquals(0xc82828, pixel(88, 104));
		frameUntil(() -> game.frameCount == 20);
		assertEquals(0x2828c8, pixel(88, 104));
		frameUntil(() -> game.screen == 2);
		assertEquals(36, game.frameCount);
		// On a fresh store the empty table slots read "--".
		assertEquals("--", GameCanvas.highNames[4]);
		toMenu();
		assertEquals(0x1e5a96, pixel(5, 5));
	}

	@Test
	public void menuWrapsAtBothEndsAndOpensTheChosenItem() {
		toMenu();
		// From the first item, up wraps to the last (index 5) and down wraps back to 0.
		press(UP);
		assertEquals(5, game.menuCursor);
		press(DOWN);
		assertEquals(0, game.menuCursor);
		press('1'); // no menu key
		// '8' moves down and '2' moves up, so two downs and one up leave the cursor at 1.
		press('8');
		press('8');
		press('2');
		assertEquals(1, game.menuCursor);
		press(DOWN);
		press(DOWN);
		press(DOWN);
		// Soft left opens the item under the cursor; from 1, three downs reach item 4, which opens
		// subState 4.
		press(SOFT_LEFT);
		assertEquals(4, game.subState);
	}

	@Test
	public void rulesScrollByThemselvesAndWithUpAndDownThenGoBack() {
		toMenu();
		press('8');
		press('8');
		// Key -5 opens rules with the scroll offset at 50.
		press(-5);
		assertEquals(50, game.scrollY);
		frames(3);
		// The text scrolls 2 per frame by itself: after 3 frames, 50 - 3 * 2 = 44.
		assertEquals(44, game.scrollY);
		press(UP);
		// Each of up and down moves the text by 4, so one up and one down return it to 44.
		assertEquals(48, game.scrollY);
		press(DOWN);
		press('5'); // not a rules key
		assertEquals(44, game.scrollY);
		frames(400);
		// Scrolling stops once the last line is in view, at 158 less 18 per rule line.
		assertEquals(158 - game.ruleLines.length * 18, game.scrollY);
		press(SOFT_RIGHT);
		frames(1);
		assertEquals(1, game.subState);
	}

	@Test
	public void soundSettingSwitchesMusicAndIsKeptAfterARestart() throws Exception {
		toMenu();
		press(UP);
		press(UP);
		press(UP);
		// From 0, three ups wrap the cursor to item 3, the sound screen.
		press('5');
		assertEquals(3, game.subState);
		press(UP); // up does not switch
		assertEquals(0, game.musicOff);
		// RIGHT turns the music off and LEFT turns it on; the setting is saved, so the restart
		// below reads it back.
		press(RIGHT);
		assertEquals(1, game.musicOff);
		restart();
		toMenu();
		assertEquals(1, game.musicOff);
		press(DOWN);
		press(DOWN);
		press(DOWN);
		press('5');
		press(LEFT);
		assertEquals(0, game.musicOff);
		press(SOFT_RIGHT);
		assertEquals(0, game.subState);
	}

	@Test
	public void highScoreTableShowsTheSavedScoresAndDashesWhereEmpty() throws Exception {
		toMenu();
		// Scores are set directly and written with the game's own saveRecords, so the table after
		// the restart shows what was stored.
		GameCanvas.highScores[0] = 90;
		GameCanvas.highNames[0] = "ANN";
		game.saveRecords();
		restart();
		toMenu();
		press(UP);
		press(UP);
		press('5');
		frames(1);
		press(LEFT); // not a table key
		assertEquals(4, game.subState);
		assertArrayEquals(new int[] { 90, 0, 0, 0, 0 }, GameCanvas.highScores);
		assertArrayEquals(new String[] { "ANN", "--", "--", "--", "--" }, GameCanvas.highNames);
		press(SOFT_RIGHT);
		assertEquals(0, game.subState);
	}

	@Test
	public void newGameLoadsTheLevelAndWalksThePieceAsFarAsTheDieSays() {
		newGame();
		// A new game loads 450 question lines and 29 tile images for the level.
		assertEquals(450, game.questionLines.length);
		assertEquals(29, game.tileImages.length);
		assertEquals(0xb48c28, pixel(65, 40)); // the level prompt
		assertEquals(0xdc1ea0, pixel(85, 90)); // the piece
		press('5');
		assertEquals(1, phase());
		press('5');
		int die = game.diceValue;
		// The counter holds two steps per tile. One frame takes one step, and a 5 pressed while
		// the piece walks changes nothing.
		assertEquals(2 * die, game.playerData[2]);
		frames(1);
		press('5'); // while the piece walks
		assertEquals(2 * die - 1, game.playerData[2]);
		frameUntil(() -> phase() != 2);
		// The first stretch runs along y only: y goes from 26 by 2 per tile, and the tile count
		// equals the die.
		assertEquals(26 + 2 * die, game.playerData[1]);
		assertEquals(46, game.playerData[0]);
		assertEquals(die, game.playerData[4]);
	}

	@Test
	public void questionOfTheTileKindIsAnsweredAndScored() {
		newGame();
		rollToQuestionTile();
		// Questions sit in blocks of 30 per tile kind: tile 3 draws 0 to 29, tile 4 draws 30 to
		// 59, tile 5 draws 60 to 89.
		assertEquals(tileUnderPiece() - 3, game.questionIndex / 30);
		int score = GameCanvas.gameState[5];
		// gameState[3] is the streak of right answers; at 0 no streak bonus can land on this
		// answer.
		GameCanvas.gameState[3] = 0; // no streak bonus
		press('4'); // not an answer
		assertEquals(3, phase());
		press('0' + game.answerAttrs[0]);
		assertEquals(2, game.answerAttrs[1]);
		frames(1);
		assertEquals(0x3cc8e6, pixel(80, 145)); // the mark
		frameUntil(() -> phase() == 6);
		// A right answer on a question tile adds 15 points and raises the streak to 1.
		assertEquals(score + 15, GameCanvas.gameState[5]);
		assertEquals(1, GameCanvas.gameState[3]);
		frameUntil(() -> phase() == 0);
	}

	@Test
	public void gateStopsThePieceAtTheExitAndFourRightOpenTheNextLevel() throws Exception {
		newGame();
		rollToGate();
		// On level 0 the piece stops at tile 37, on tile kind 6.
		assertEquals(37, game.playerData[4]);
		assertEquals(6, tileUnderPiece());
		assertEquals(0xb48c28, pixel(60, 45)); // the gate prompt
		press('1'); // no question yet
		assertEquals(8, phase());
		// Four right of five pass the gate. The level counter rises to 1, the next level's
		// questions are loaded, and the progress is stored as a single record.
		gateRounds(4);
		assertEquals(1, GameCanvas.gameState[4]);
		String[] shown = game.questionLines;
		game.loadText("text2.txt");
		assertArrayEquals(game.questionLines, shown);
		RecordStore store = RecordStore.openRecordStore("rich1", false);
		assertEquals(1, store.getNumRecords());
		store.closeRecordStore();
	}

	@Test
	public void gameOverShowsTheEndScreenThenTheMenuWithoutAHighScore() {
		toMenu();
		// Every slot holds 500, so the final score can never enter the table.
		java.util.Arrays.fill(GameCanvas.highScores, 500);
		press('5');
		frames(1);
		// Wrong answers and failed gates use up the chances in gameState[1]; the loop plays until
		// none are left.
		while (GameCanvas.gameState[1] > 0) {
			if (roll() == 8)
				gateRounds(0);
			else if (phase() == 3)
				answer(false);
			frameUntil(() -> phase() == 0);
		}
		frames(1);
		// The end screen is subState 3, and only 5 leaves it for the menu.
		assertEquals(3, game.subState);
		assertEquals(0xc83c5a, pixel(60, 100));
		press('1'); // not 5
		assertEquals(3, game.subState);
		press('5');
		assertEquals(2, game.screen);
		assertEquals(0, game.subState);
	}

	@Test
	public void allClearOpensTheFormAndTheEnteredScoreResetsTheGame() throws Exception {
		newGame();
		// Starts on the last level (2) with 300 points and jumps to its exit at tile 120; five
		// right answers clear the game.
		GameCanvas.gameState[4] = 2;
		GameCanvas.gameState[5] = 300;
		walkToGate(120);
		gateRounds(5);
		frameUntil(() -> game.subState == 4);
		assertEquals(0xfab48c, pixel(50, 75));
		press('5');
		settle();
		assertSame(rich.highScoreForm, Display.getDisplay(rich).getCurrent());
		// Back closes the form without a name, so the score is stored with an empty name.
		rich.highScoreForm.commandAction(rich.highScoreForm.backCommand, rich.highScoreForm); // no name
		settle();
		frames(1);
		restart();
		toMenu();
		assertEquals(300, GameCanvas.highScores[0]);
		assertEquals("", GameCanvas.highNames[0]);
		// After the all-clear the saved game is reset, so continuing starts at level 0 on tile 0.
		press(DOWN);
		press('5');
		assertEquals(0, GameCanvas.gameState[4]);
		assertEquals(0, game.playerData[4]);
	}

	@Test
	public void highScoreNameIsSavedOnAFreshPhoneAfterGameOver() throws Exception {
		newGame();
		rollToQuestionTile();
		// One chance left and a wrong answer end the game with 120 points, enough for the empty
		// table.
		GameCanvas.gameState[1] = 1;
		GameCanvas.gameState[5] = 120;
		answer(false);
		frames(1);
		press('5');
		settle();
		HighScoreForm form = rich.highScoreForm;
		// Fills the name field and presses OK, as a user of the form would.
		form.nameField.setString("AB");
		form.commandAction(form.okCommand, form);
		settle();
		frames(1);
		assertEquals("AB", GameCanvas.highNames[0]);
		// Leaving the end screen afterwards must not overwrite the name just entered.
		press(SOFT_RIGHT);
		frames(1);
		assertEquals("AB", GameCanvas.highNames[0]);
		restart();
		toMenu();
		assertEquals(120, GameCanvas.highScores[0]);
		assertEquals("AB", GameCanvas.highNames[0]);
	}

	@Test
	public void continueResumesTheSavedLevelWithItsScoreAndChances() throws Exception {
		newGame();
		// Chances and score are set before the first gate is passed, which saves; continuing after
		// a restart must bring them back at tile 37.
		GameCanvas.gameState[1] = 3;
		GameCanvas.gameState[5] = 77;
		walkToGate(37);
		gateRounds(5);
		restart();
		toMenu();
		press(DOWN);
		press('5');
		frames(1);
		assertEquals(1, GameCanvas.gameState[4]);
		assertEquals(77, GameCanvas.gameState[5]);
		assertEquals(3, GameCanvas.gameState[1]);
		assertEquals(37, game.playerData[4]);
		assertEquals(6, tileUnderPiece());
	}

	@Test
	public void pauseBoxContinuesOrLeavesAndOpensWhenTheGameIsShownAgain() throws Exception {
		newGame();
		// Soft left opens the pause box (subState 2). Down then up returns to its first item, and
		// 5 there resumes play.
		press(SOFT_LEFT);
		assertEquals(2, game.subState);
		press('1'); // not a pause key
		press(DOWN);
		press(UP);
		press('5');
		assertEquals(1, game.subState);
		// Showing another screen hides the canvas; showGame brings it back with the pause box
		// open.
		Display.getDisplay(rich).setCurrent(new Form(""));
		settle();
		rich.showGame();
		settle();
		assertEquals(2, game.subState);
		// The second pause item leaves for the menu.
		press(DOWN);
		press('5');
		assertEquals(2, game.screen);
		assertEquals(0, game.subState);
	}

	@Test
	public void musicPlaysInTheGameAndStopsOnStarPauseHidingLeavingAndExit() throws Exception {
		newGame();
		assertEquals(Player.STARTED, game.player.getState());
		// '*' toggles the music; when it is off the player is released and set to null.
		press('*');
		assertNull(game.player);
		press('*');
		assertEquals(Player.STARTED, game.player.getState());
		press(SOFT_LEFT);
		assertNull(game.player);
		press('5');
		Display.getDisplay(rich).setCurrent(new Form(""));
		settle();
		assertNull(game.player);
		rich.showGame();
		settle();
		press(DOWN);
		press('5'); // back to the menu
		assertNull(game.player);
		newGame();
		GameCanvas ended = game;
		assertNotNull(ended.player);
		// The canvas from before the restart must have let go of its player.
		restart(); // MicroEmulator ends the running MIDlet first
		assertNull(ended.player);
	}

	@Test
	public void exitEndsTheMidlet() {
		toMenu();
		press(UP);
		press('5');
		// Wrapping up from the first item reaches exit; once the MIDlet is destroyed, no context
		// is left for it.
		assertNull(MIDletBridge.getMIDletContext(rich));
	}
}
