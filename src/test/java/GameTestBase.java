/*
 * Boots Rich once per JVM in headless MicroEmulator and restarts it before every test on an
 * emptied record store. The game's own thread is stopped, and the helpers take its place: frames
 * paints and counts frames, and press sends a key. roll, answer, walkToGate and gateRounds play up
 * to a given phase. Tests read the outcome from the static GameCanvas arrays, from fields of the
 * canvas and from pixels of the painted screen.
 */
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts Rich in MicroEmulator, headless, on a fresh record store, stops the game's own thread
 * and plays it: keys through keyPressed, frames through paint and frameCount, as run() does.
 */
public abstract class GameTestBase {
	/**
	 * Key codes the canvas gets for the arrow and soft keys.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	/**
	 * Static, so only the first test boots through Headless.main and every later one restarts the
	 * MIDlet through initMIDlet.
	 */
	static boolean booted;
	Rich rich;
	GameCanvas game;
	Image screen;

	@Before
	public void startOnFreshPhone() throws Exception {
		if (booted)
			try {
				// Before the first boot no store exists, so the exception from deleting it is
				// ignored.
				RecordStore.deleteRecordStore("rich1");
			} catch (Exception noStoreYet) {
			}
		restart();
	}

	/** Ends the running Rich and lets MicroEmulator start a new one, as after a new VM start. */
	void restart() throws Exception {
		// The static arrays outlive a MIDlet restart in the same JVM, so they are cleared before
		// the new Rich loads its records into them.
		Arrays.fill(GameCanvas.gameState, 0);
		Arrays.fill(GameCanvas.highScores, 0);
		Arrays.fill(GameCanvas.highNames, null);
		if (!booted) {
			booted = true;
			Headless.main(new String[] { "--appclassloader", "system", "Rich" });
		} else {
			settleLauncher();
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		}
		rich = (Rich) MIDletBridge.getCurrentMIDlet();
		game = rich.gameCanvas;
		game.random = new Random(1); // the same rolls and questions on every run
		// Ending the loop and joining the thread leaves the test as the only caller of paint and
		// frameCount, so no frame can race it.
		game.running = false;
		game.thread.join();
		// This order first drains Rich's queued events, then lets the launcher paint, then drains
		// whatever the launcher asked of Rich's display.
		settle();
		settleLauncher();
		settle();
		// Off-screen image of the canvas size. frames paints into it and pixel reads it back.
		screen = Image.createImage(176, 208);
	}

	/**
	 * The launcher MicroEmulator starts when a Rich ends paints the current screen, whichever
	 * Rich it is, and asks Rich's display for a paint as well.
	 */
	void settleLauncher() throws InterruptedException {
		MIDlet launcher = ((Common) MIDletBridge.getMicroEmulator()).getLauncher();
		if (MIDletBridge.getMIDletContext(launcher) != null)
			settle(launcher);
	}

	/** Waits until MicroEmulator has handled the display events queued so far. */
	void settle() throws InterruptedException {
		settle(rich);
	}

	void settle(MIDlet midlet) throws InterruptedException {
		// Runs two rounds, so events queued while the first round ran are handled as well.
		for (int i = 0; i < 2; i++) {
			CountDownLatch done = new CountDownLatch(1);
			Display.getDisplay(midlet).callSerially(done::countDown);
			assertTrue(done.await(5, TimeUnit.SECONDS));
		}
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			game.paint(screen.getGraphics());
			game.frameCount++;
		}
	}

	void frameUntil(BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			// A cap of 3000 frames makes a stuck game fail the test instead of hanging it.
			assertTrue("the game never got there", i < 3000);
			frames(1);
		}
	}

	void press(int key) {
		game.keyPressed(key);
		game.keyReleased(key);
	}

	int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Masking off the alpha byte lets colours be compared as plain 0xRRGGBB values.
		return rgb[0] & 0xffffff;
	}

	int phase() {
		return GameCanvas.gameState[0];
	}

	int tileUnderPiece() {
		// Piece coordinates move two per tile, so halving and shifting gives the grid cell: the
		// start (46, 26) maps to mapGrid[28][19].
		return game.mapGrid[game.playerData[0] / 2 + 5][game.playerData[1] / 2 + 6];
	}

	void toMenu() {
		frameUntil(() -> game.screen == 2 && game.subState == 1);
	}

	void newGame() {
		toMenu();
		press('5');
		frames(1);
	}

	/** Rolls and walks; returns at a question (3), a "!" result (6) or a gate (8). */
	int roll() {
		// The first 5 moves phase 0 to phase 1, where a roll is awaited; the second rolls the die.
		press('5');
		press('5');
		frameUntil(() -> phase() == 3 || phase() == 6 || phase() == 8);
		return phase();
	}

	/** Answers the open question by the answer the game holds, and plays out the mark and event. */
	void answer(boolean right) {
		int a = game.answerAttrs[0];
		// a % 3 + 1 maps 1 to 2, 2 to 3 and 3 to 1, so a wrong answer never equals the held one.
		press('0' + (right ? a : a % 3 + 1));
		frameUntil(() -> phase() != 4 && phase() != 5 && phase() != 6);
	}

	/** Rolls until the piece stops on a question tile (3, 4, 5), answering right on the way. */
	void rollToQuestionTile() {
		// A roll can also open a question on a tile outside 3 to 5. Such a question is answered
		// and the rolling goes on.
		while (roll() != 3 || tileUnderPiece() < 3 || tileUnderPiece() > 5) {
			if (phase() == 3)
				answer(true);
			// Each new roll waits for phase 0, or the two presses would hit a phase still in play.
			frameUntil(() -> phase() == 0);
		}
	}

	/** Rolls until the piece stops at the level's exit, answering right on the way. */
	void rollToGate() {
		while (roll() != 8) {
			if (phase() == 3)
				answer(true);
			frameUntil(() -> phase() == 0);
		}
	}

	/** Walks the piece to the exit after the given tiles, as the clamped roll does, and opens the gate. */
	void walkToGate(int tiles) {
		// Sets up what a roll clamped at the exit leaves: two steps per remaining tile and phase
		// 7. From tile 0 to tile 37 that is 74 steps.
		game.playerData[2] = 2 * (tiles - game.playerData[4]);
		game.playerData[4] = tiles;
		GameCanvas.gameState[0] = 7;
		game.answerAttrs[3] = 5;
		frameUntil(() -> phase() == 8);
	}

	/** Answers the five gate questions, the first rightAnswers of them right. */
	void gateRounds(int rightAnswers) {
		// The first 5 at the gate opens its first question.
		press('5');
		for (int i = 0; i < 5; i++) {
			frameUntil(() -> phase() == 3);
			answer(i < rightAnswers);
		}
	}
}
