/*
 * Runs a dice-and-quiz board game on a MIDP canvas. A thread that the constructor creates but does
 * not start wakes every 70 ms and calls updateScreen for logic, then repaint, whose paint method
 * draws one of four screens chosen by `screen`. Each screen steps through `subState` values, and
 * key presses arrive through `lastKey`, which handlers clear once they have used it. Turn state
 * lives in the shared arrays gameState, playerData and answerAttrs, and several draw methods also
 * advance it, so painting order matters. Progress, settings and scores go to one RecordStore
 * record, and questions are loaded from text resources as blocks of five lines.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Extends Canvas for key events and painting, and implements Runnable so that `thread` can run the
 * tick loop in run.
 */
class GameCanvas extends Canvas implements Runnable {
	private Rich midlet;
	/**
	 * Created in the constructor but not started there.
	 */
	Thread thread;// 游戏线程
	Random random;// 随机数
	/**
	 * Opened and closed again inside each saveRecords and loadRecords call, so it holds no open
	 * store between calls.
	 */
	RecordStore recordStore;// 记录存储
	/**
	 * Replaced by playMusic and set back to null by stopMusic, so at most one player is held at a
	 * time.
	 */
	Player player = null;	// 提供多媒体处理的支持

	/**
	 * Fixed sizes, used to reset clips and to size the map view; the splash screen centres its
	 * images with getWidth and getHeight instead.
	 */
	public final int screenWidth = 176;// 屏幕宽度
	public final int screenHeight = 208; // 屏幕高度
	Font font;
	private static int spareCounterA;
	private static int spareCounterB;

	/**
	 * Values of `screen`, which both paint and updateScreen switch on; the logo state has an empty
	 * update, so it never reacts to keys.
	 */
	public final int stateLogo = 1;	//logo
	public final int stateMenu = 2;	//菜单
	public final int stateGame = 3;
	public final int stateSplash = 0;

	// 按键值
	public static final int KEY_0 = '0'; // 48，因为java的char类型保存在内存中是Unicode码
	public static final int KEY_1 = '1'; // 49，所以这里的0'不等于int型的零
	public static final int KEY_2 = '2'; // 50
	public static final int KEY_3 = '3'; // 51
	public static final int KEY_4 = '4'; // 52
	public static final int KEY_5 = '5'; // 53
	public static final int KEY_6 = '6'; // 54
	public static final int KEY_7 = '7'; // 55
	public static final int KEY_8 = '8'; // 56
	public static final int KEY_9 = '9'; // 57

	/**
	 * Compared directly with the raw keyCode from keyPressed, so these negative codes only match
	 * devices that report the same values.
	 */
	public static final int KEY_UP = -1; // 包含方向键和游戏键
	public static final int KEY_DOWN = -2;
	public static final int KEY_LEFT = -3;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_FIRE = -5;
	public static final int KEY_SOFT_LEFT = -6;
	public static final int KEY_SOFT_RIGHT = -7;
	public static final int KEY_STAR = '*';
	public static final int KEY_POUND = '#';

	/**
	 * The run loop keeps ticking while this stays true.
	 */
	boolean running = true;	// 线程运行标志
	boolean ready = true;

	/**
	 * Set by pickQuestion whenever it returns index 0; drawText then skips the first character of
	 * that question's first line.
	 */
	boolean slotExhausted = false;
	/**
	 * Each question fills five consecutive lines: the first four are drawn as text, and the fifth
	 * holds the correct key number, 1 to 3, which is parsed with Integer.parseInt.
	 */
	String[] questionLines;	//载入的题目和答案
	/**
	 * Block number of the current question; multiplying it by 5 gives its first line.
	 */
	int questionIndex;	//数组的下标
	/**
	 * Marks question numbers already asked in the current level. resetGame clears it, and so does
	 * a level change; pickQuestion only ever touches indices 0 to 89.
	 */
	int[] slotUsed = new int[450];					//使用过或者没用过标记
	/**
	 * Encodings used by the code: [1] is 0 for unanswered, 1 for wrong and 2 for right; [2] is a
	 * result code from 1 to 12, set by applyTileEvent and drawn by drawEventResult.
	 */
	int[] answerAttrs = new int[5]; 	//0代表答案，1代表答案是否正确，2代表事件执行结果，3保存回合，4保存通关区答对次数
	/**
	 * Upper limit, in bytes, on how much of a question file loadText reads.
	 */
	int maxFileSize = 20000;
	/**
	 * 0 means music plays and 1 means silent; it is stored as the first int of the record.
	 */
	int musicOff;
// 保存的数据
//savedData
	public static int[] gameState = new int[7];	//0代表回合阶段，1保存剩余机会，2保存转向，3保存连续答对的题目量，4关卡数，5保存积分 6是否显示关卡提示
	/**
	 * Positions and step counts are in half tiles (8 px), so x/2 is the tile column, and one die
	 * pip is worth two half steps.
	 */
	int[] playerData = new int[5];				//保存人位置，为人服务//0代表x，1代表y,2代表移动步数，3代表加速/减速回合，4代表已走的步数
	public static int[] highScores = new int[5];
	public static String[] highNames = new String[5];
	int[] pairBuffer = new int[2];
	/**
	 * Set back to "--" after a high-score entry has been saved.
	 */
	public static String playerName = "--";
	/**
	 * Holds the final score while the midlet's showHighScores is called.
	 */
	public static int pendingScore;
	/**
	 * Incremented by run on every tick; states that time a delay or an animation reset it to 0 and
	 * then compare against it.
	 */
	int frameCount;
	int reserved;
	int subState;
	int menuCursor;
	/**
	 * Y position of the first rules line; the menu sets it to 50 when the rules open.
	 */
	int scrollY;
	/**
	 * Row counter inside the question dialog; drawQuestionDialog resets it and drawText advances
	 * it.
	 */
	int lineIndex;
	/**
	 * Points gained by the current tile event, shown by drawEventResult and cleared when that
	 * display ends.
	 */
	int bonusPoints;
	/**
	 * 0 while playing, 1 when chances run out, 2 when every level is cleared; 3 and 4 mark a high
	 * score, from game over or from full clear, that waits to be saved when the leaderboard is
	 * next drawn.
	 */
	int endFlag;
	int lastKey = 0;
	int reserved2 = 0;
	int screen;
	/**
	 * Last die roll, 1 to 6; drawDiceArea uses it to pick the face (value-1)*30 in the die strip.
	 */
	int diceValue;
	/**
	 * Walking cycle counter running 0..3; drawPlayerFrame maps it to frames 0,1,2,1.
	 */
	int animFrame;
	Image logo1;
	Image logo2;
	Image logoImage;

	Image menuBackground;
	Image menuSelector;
	Image menuPointer;
	Image panelTiles;
	Image panelEdge;
	Image iconSheet;
	Image spareImage;
	Image playerSprite;
	Image diceSprite;
	Image diceBackground;
	Image propIcon1;
	Image propIcon2;
	Image propIcon3;
	Image propIcon4;
	Image wordSheet;
	Image gateSheet;
	Image endBanner;
	Image endFace;
	Graphics offscreenGraphics;
	/** 存储每个基本元素图像 */
	public Image[] tileImages;
	public int tileCount = 0;
	public final int tileWidth = 16;
	public final int tileHeight = 16;
	public final int halfTileSize = 8;
	/**
	 * Read from the header of map.dat by loadMap.
	 */
	public int mapWidth = 0;// 地图的宽和高
	public int mapHeight = 0;
	public final int originX = 0;// 地图的绘的x和y坐标
	public final int originY = 0;
	/**
	 * Indexed [x][y]. The codes 1 to 6 and 28 count as road: 1 is a penalty tile, 2 a reward tile,
	 * 3 to 5 are question categories, 6 is the exit zone and 28 a bonus tile.
	 */
	public byte[][] mapGrid;

	/**
	 * Drawn 18 px apart in the rules view. Its 28 lines give a scroll limit of 158 - 28*18 = -346,
	 * where the last line sits at y 140.
	 */
	String[] ruleLines = { "[游戏说明]", "  一款以掷骰走到终", "点为目的益智答题游",
			"戏。不同方格代表不", "同的问题，共分历史",
			"常识，娱乐三类。您", "一共有五次机会，答", "错一次扣一次机会，",
			"机会为零时游戏结束", "连续答对问题会有不", "同的奖励。",
			"-----------------", "[按键说明]", "  菜单中", "    选 择:      方向键",
			"    确 定:      左软键", "    返 回:      右软键", "  游戏中",
			"    暂 停:      左软键", "    确 定：   “5”键",
			"     * 键:   音效开关", "  1,2,3键：  回答问题", "-------------------",
			"[关于我们]", "        示例工作室", " www.studio.example", "   000-00000000",
			"service@studio.example" };

	/**
	 * Sets up the font, the random source and full-screen mode, and starts on the splash screen;
	 * `thread` still has to be started before anything ticks.
	 */
	public GameCanvas(Rich midlet) {
		this.midlet = midlet;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);// 取字体

		screen = stateSplash; // 启动时显示开场画面

		random = new Random();
		setFullScreenMode(true);
		this.thread = new Thread(this);	//创建主线程
	}

	/**
	 * About 14 ticks a second. updateScreen is synchronized with drawGame, so game logic and game
	 * drawing never interleave, while repaint only queues a paint.
	 */
	public void run() {//cpu scheduling ,自己控制游戏运行速度，调用paint解析图形显示到屏幕
		while (running) {
			try {
				Thread.sleep(70L);
			} catch (Exception e) {
				System.out.println("run....." + e);
			}
			updateScreen(screen);	//通告屏幕,0为开场,1为logo,2为菜单，3为游戏
			repaint();// 调用paint根据不同screen显示不同图形
			frameCount++;
		}
	}

	/**
	 * Handles the key at once and again on each later tick until released; handlers that do not
	 * clear lastKey therefore repeat while the key is held, which is how rules scrolling keeps
	 * going.
	 */
	protected void keyPressed(int keyCode) {
		lastKey = keyCode;
		updateScreen(screen);
	}

	/**
	 * Releasing a key stops any repeated handling.
	 */
	public void keyReleased(int keyCode) {
		lastKey = 0;
	}

	public void paint(Graphics graphics) {
		graphics.setFont(font);
		switch (screen) {
		case stateSplash: // 0初始，显示直接展示画面
			drawSplash(graphics);// 自己做的logo动画
			break;
		case stateLogo: // 1显示logo
			drawLogo(graphics);
			break;
		case stateMenu:// 2主菜单
			drawMenu(graphics);
			break;
		case stateGame:// 3加载并进行游戏
			drawGame(graphics);
			break;
		}
	}

	/**
	 * Shows logo1 for frames 0 to 17 (about 1.26 s) and logo2 for frames 18 to 34, then frees both
	 * images, loads the saved record and switches to the menu. No update case exists for the
	 * splash state, so keys are ignored here.
	 */
	public void drawSplash(Graphics graphics) {
		if (logo1 == null || logo2 == null) {
			try {
				logo1 = Image.createImage("/mlogo1.png");
				logo2 = Image.createImage("/mlogo2.png");
			} catch (Exception exception) {
			}
		}
		if (frameCount < 18) {
			graphics.setColor(0xffffff); // 白色背景
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.drawImage(logo1, (getWidth() - logo1.getWidth()) / 2,
					(getHeight() - logo1.getHeight()) / 2, 0);
		} else if (frameCount < 35) {
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.drawImage(logo2, (getWidth() - logo2.getWidth()) / 2,
					(getHeight() - logo2.getHeight()) / 2, 0);
		} else {
			// loadRecords runs before the menu appears so that musicOff and the saved scores are
			// already set.
			logo1 = logo2 = null;
			loadRecords();
			screen = stateMenu;
		}
	}

	public void drawLogo(Graphics graphics) {
		if (logoImage == null) {
			try {
				logoImage = Image.createImage("/logo.png");
			} catch (Exception exception) {
				System.out.println("paintLogo proc==0..e" + exception);
			}
		}
		graphics.drawImage(logoImage, 0, 0, 0);
	}

	private void updateLogo() {
	}

	/**
	 * subState 0 loads the menu images once and reloads the record, then hands over to 1. Values 1
	 * to 4 draw the main menu, the rules, the sound option and the leaderboard.
	 */
	public void drawMenu(Graphics graphics) {
		if (subState == 0) {
			try {
				if (menuBackground == null) // 第一次出现菜单时
					menuBackground = Image.createImage("/menu1.png");
				if (menuSelector == null)
					menuSelector = Image.createImage("/menu2.png");
				if (menuPointer == null)
					menuPointer = Image.createImage("/menu3.png");
				if (panelTiles == null)// 面板
					panelTiles = Image.createImage("/bg1.png");
				if (panelEdge == null)
					panelEdge = Image.createImage("/bg2.png");
				if (iconSheet == null) // 图标
					iconSheet = Image.createImage("/bg3.png");
				if (wordSheet == null)// 字
					wordSheet = Image.createImage("/word.png");
			} catch (Exception exception) {
				System.out.println("paintTitle proc==0..e" + exception);
			}
			loadRecords();
			frameCount = -1;
			subState = 1;
		}
		if (subState == 1) {
			graphics.setColor(0, 0, 0);
			graphics.drawImage(menuBackground, 0, 0, 0); // 贴背景
			// Moves both pointers one pixel every third frame to make them twitch; the right
			// pointer is the same image drawn rotated 180°.
			if (frameCount % 3 == 0) {
				graphics.drawImage(menuPointer, 31, 158, 0); //贴选择指针
				drawRotatedRegion(graphics, menuPointer, 0, 0, 17, 11, 127,
						157, 180);
			} else {
				graphics.drawImage(menuPointer, 32, 158, 0);
				drawRotatedRegion(graphics, menuPointer, 0, 0, 17, 11, 126,
						157, 180);
			}
			// menuSelector is a vertical strip of 14 px labels, and menuCursor*14 picks the label
			// for one of six items (0 to 5).
			drawClippedImage(graphics, menuSelector, 58, 156, 0, menuCursor * 14, 60, 14); 
		}
		if (subState == 2) { //规则帮助
			drawPanel(graphics, 0, 0);
			drawClippedImage(graphics, iconSheet, 55, 13, 0, 107, 58, 30);//规则图标
			// Limits text to the 156x122 window of the panel; the clip is reset to the full screen
			// after the loop.
			graphics.setClip(10, 46, 156, 122);
			graphics.setColor(0xffffff); // 规则帮助提示文字，行高18
			// Auto-scrolls 2 px per frame while no key is held, stopping once the last line
			// reaches the bottom limit.
			if (scrollY > 158 - ruleLines.length * 18 && lastKey == 0)
				scrollY -= 2;
			for (int k = 0; k < ruleLines.length; k++)
				drawOutlinedText(graphics, ruleLines[k], 35, scrollY + k * 18,
						0x330000, 0xffcc66); // 描边文字函数
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}
		if (subState == 3) {
			drawPanel(graphics, 0, 0);
			drawClippedImage(graphics, iconSheet, 55, 12, 0, 32, 58, 30); //贴声音图标
			drawClippedImage(graphics, iconSheet, 36, 75, 0, 79, 80, 15);//贴音效标题
			drawClippedImage(graphics, iconSheet, 116, 75, 62, 61, 25, 16);//贴给音效背景 
			// musicOff*63 moves the highlight between two positions 63 px apart.
			drawClippedImage(graphics, iconSheet, 44 + musicOff * 63, 110, 61, 32, 23, 23); //贴当前选择的音效
			drawClippedImage(graphics, iconSheet, 48, 115, 31, 79, 16, 15);//贴“关”
			drawClippedImage(graphics, iconSheet, 111, 115, 47, 79, 16, 15);//贴“开”
		}
		if (subState == 4) { //排行榜
			try {
				if (panelTiles == null) // 面板
					panelTiles = Image.createImage("/bg1.png");
				if (panelEdge == null)
					panelEdge = Image.createImage("/bg2.png");
				if (iconSheet == null) // 图标
					iconSheet = Image.createImage("/bg3.png");
				if (wordSheet == null)// 字
					wordSheet = Image.createImage("/word.png");
			} catch (Exception exception) {
			}
			// For 3 the record is saved and reread straight away. For 4 resetGame runs first, so
			// the saved progress starts a fresh game.
			if (endFlag == 3) { // 游戏结束后记录了得分
				playerName = "--";
				endFlag = 0;
				saveRecords();
				loadRecords();
			} else if (endFlag == 4) {// 全部通关后记录了得分
				playerName = "--";
				endFlag = 0;
				resetGame();
				saveRecords();
				loadRecords();
			}
			drawPanel(graphics, 0, 0);
			drawClippedImage(graphics, iconSheet, 45, 7, 0, 0, 86, 32);//排行榜标题
			// The five rank numerals sit side by side in the icon sheet with different widths, so
			// each has its own source x.
			drawClippedImage(graphics, iconSheet, 28, 45, 0, 66, 8, 13);//数字显示
			drawClippedImage(graphics, iconSheet, 28, 73, 8, 66, 12, 13);
			drawClippedImage(graphics, iconSheet, 28, 101, 20, 66, 10, 13);
			drawClippedImage(graphics, iconSheet, 28, 129, 30, 66, 12, 13);
			drawClippedImage(graphics, iconSheet, 28, 157, 42, 66, 12, 13);
			// Rows are 28 px apart, and each score is drawn with five digits.
			for (int k = 0; k < 5; k++) {
				drawOutlinedText(graphics, highNames[k], 110, 46 + k * 28,
						0x330000, 0xffcc66);// 玩家名字
				drawNumber(graphics, 55, 49 + k * 28, highScores[k], 5);// 得分
			}
		}
	}

	/**
	 * Runs from updateScreen while the menu screen is active; the main list cursor wraps between 0
	 * and 5.
	 */
	private void handleMenuKey() {
		switch (subState) {
		case 1:	//选择
			if (lastKey == KEY_2 || lastKey == KEY_UP) {
				lastKey = 0;
				if (menuCursor > 0)
					menuCursor--;
				else if (menuCursor == 0)
					menuCursor = 5;
			} else if (lastKey == KEY_8 || lastKey == KEY_DOWN) {
				lastKey = 0;
				if (menuCursor < 5)
					menuCursor++;
				else if (menuCursor == 5)
					menuCursor = 0;
			} else if (lastKey == KEY_5 || lastKey == KEY_FIRE
					|| lastKey == KEY_SOFT_LEFT) {
				// Starting or continuing drops the menu-only images. panelTiles and wordSheet are
				// kept because drawGame uses them, and drawGame never loads panelTiles itself.
				switch (menuCursor) {
				case 0:
					resetGame(); 		//开始新游戏
					iconSheet = null;
					menuPointer = null;
					menuSelector = null;
					menuBackground = null;
					panelEdge = null;
					subState = 0;
					screen = stateGame;
					menuCursor = 0;
					break;
				case 1:
					// resetGame sets defaults, including gameState[6]=1, which loadRecords does
					// not overwrite. loadRecords then restores the saved position and
					// gameState[0..5], and phase 0 makes play resume by waiting for a key.
					resetGame();		//继续游戏
					loadRecords();
					iconSheet = null;
					menuPointer = null;
					menuSelector = null;
					menuBackground = null;
					panelEdge = null;
					subState = 0;
					screen = stateGame;
					gameState[0] = 0;
					menuCursor = 0;
					break;
				case 2:
					subState = 2;
					scrollY = 50;
					break;
				case 3:
					subState = 3;
					break;
				case 4:
					subState = 4;
					break;
				case 5:
					// Calls the midlet's destroyApp and then notifyDestroyed.
					midlet.destroyApp(false);
					midlet.notifyDestroyed();
					break;
				}
				lastKey = 0;
			}
			break;
		case 2: // 显示规则的子状态
			if (lastKey == KEY_SOFT_RIGHT) {
				lastKey = 0;
				// Going back to 0 makes drawMenu rerun its load step, which also rereads the
				// record.
				subState = 0;
			}
			// Moves 4 px per tick while the key is held, within the same bounds as the
			// auto-scroll.
			if (lastKey == KEY_2 || lastKey == KEY_UP) {
				if (scrollY < 48)
					scrollY += 4;
			} else if (lastKey == KEY_8 || lastKey == KEY_DOWN) {
				if (scrollY > 158 - ruleLines.length * 18)
					scrollY -= 4;
			}
			break;
		case 3: // 菜单-音效选项
			if (lastKey == KEY_SOFT_RIGHT) {
				lastKey = 0;
				subState = 0;
			} else if (lastKey == KEY_4 || lastKey == KEY_LEFT
					|| lastKey == KEY_6 || lastKey == KEY_RIGHT) {
				lastKey = 0;
				// Reloads before toggling, so the save that follows writes the stored progress and
				// scores back unchanged, with only musicOff changed.
				loadRecords();
				musicOff = musicOff != 0 ? 0 : 1;
				saveRecords();
			}
			break;
		case 4: // 排行榜子状态
			if (lastKey == KEY_SOFT_RIGHT) {
				lastKey = 0;
				subState = 0;
			}
			break;
		}
	}

	/**
	 * subState 0 loads level text (text1 for level 0, text2 for level 1, text3 above that), the
	 * game images, the map and the tiles, then moves to 1. subState 1 plays, 2 pauses, 3 shows
	 * game over and 4 shows full clear.
	 */
	public synchronized void drawGame(Graphics graphics) {
		if (subState == 0) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.setColor(0xffffff);
			graphics.drawString("加载中...", 63, 98, 0);
			try {
				if (gameState[4] == 0)
					loadText("text1.txt");
				else if (gameState[4] == 1)
					loadText("text2.txt");
				else if (gameState[4] > 1)
					loadText("text3.txt");
				if (playerSprite == null) // 棋子
					playerSprite = Image.createImage("/man.png");
				if (diceSprite == null) // 骰子
					diceSprite = Image.createImage("/dice.png");
				if (diceBackground == null) // 骰子背景
					diceBackground = Image.createImage("/dicebg.png");
				if (wordSheet == null)// 字
					wordSheet = Image.createImage("/word.png");
				if (propIcon1 == null) // 道具1
					propIcon1 = Image.createImage("/prop1.png");
				if (propIcon2 == null) // 道具2
					propIcon2 = Image.createImage("/prop2.png");
				if (propIcon3 == null) // 道具3
					propIcon3 = Image.createImage("/prop3.png");
				if (propIcon4 == null) // 道具4
					propIcon4 = Image.createImage("/prop4.png");
				if (gateSheet == null) // 城门
					gateSheet = Image.createImage("/gate.png");
				if (endBanner == null) // 通关文字
					endBanner = Image.createImage("/end1.png");
				if (endFace == null)// 通关脸谱
					endFace = Image.createImage("/end2.png");
				// loadMap must run before createTileImages, because tileCount comes from the map
				// header.
				loadMap("map.dat");
				createTileImages(tileWidth, tileHeight, tileCount);
			} catch (Exception exception) {
				System.out.println("paintGame proc==0..e" + exception);
			}
			if (musicOff == 0) // 播放音乐
				playMusic("/music.mid", "audio/midi");
			subState++;
		}
		if (subState == 1) {//游戏子状态
			if (endFlag == 3 || endFlag == 4)
				return;
			drawMap(graphics);//画地图
			// The level banner stays up while gameState[6] is 1 and the turn is waiting; the gate
			// sheet holds one 17 px cell per level.
			if (gameState[6] == 1 && gameState[0] == 0) {//关卡提示
				int posX = 38;
				int posY = 18;
				drawClippedImage(graphics, panelTiles, posX, posY, 0, 0, 50, 59);
				drawClippedImage(graphics, panelTiles, posX + 50, posY, 126, 0, 50, 59);
				drawClippedImage(graphics, gateSheet, posX + 25, posY + 20, gameState[4] * 17, 0, 17, 19);
				drawClippedImage(graphics, gateSheet, posX + 25 + 18, posY + 20, 52, 0, 36, 19);
			}
			// Called from painting, so the token advances one half tile per painted frame.
			updatePlayerMove();	//移动棋子
			if (gameState[0] == 8) {
				drawClippedImage(graphics, panelTiles, 38, 18, 0, 0, 50, 59);//画城门提示
				drawClippedImage(graphics, panelTiles, 38 + 50, 18, 126, 0, 50, 59);
				drawClippedImage(graphics, gateSheet, 38 + 12, 18 + 20, 0, 19, 76, 19);
			}
			if (gameState[0] == 3 || gameState[0] == 4)
				drawQuestionDialog(graphics, 18, 27);
			// Dividing the half-tile position by 2 gives the view's left/top tile. The sprite is
			// drawn at screen (80,80), five columns in, and its 29 px height puts its feet in row
			// 6 (96 to 112 px), hence +5 and +6.
			if (gameState[0] == 5)// 处理方格事件
				applyTileEvent(playerData[0] * halfTileSize / tileWidth + 5,
						playerData[1] * halfTileSize / tileHeight + 6);
			if (gameState[0] == 6)
				drawEventResult(graphics, answerAttrs[2], bonusPoints);
			// Waits for phase 0 so the last result animation ends before the game-over or clear
			// screen appears.
			if (endFlag == 1 && gameState[0] == 0) {
				subState = 3;
				lastKey = 0;
				frameCount = 0;
			} else if (endFlag == 2 && gameState[0] == 0) {
				subState = 4;
				lastKey = 0;
				frameCount = 0;
			}
		}
		if (subState == 3) {// 游戏结束
			drawMap(graphics);
			drawClippedImage(graphics, endBanner, 37, 80, 0, 0, 98, 45);
			// The face slides down one pixel per frame for 30 frames.
			if (frameCount < 30)
				drawClippedImage(graphics, endFace, 130, 75 + frameCount, 151, 0, 15, 26);
		}
		if (subState == 4) {// 全部通关
			drawMap(graphics);
			drawClippedImage(graphics, endBanner, 42, 80, 0, 45, 98, 46);// 全部通关
			// Alternating frames switch between the two halves of the face image.
			if (frameCount % 2 == 0)// 特殊效果
				drawClippedImage(graphics, endFace, 46, 73, 0, 0, 75, 64);// 左边胖脸
			else
				drawClippedImage(graphics, endFace, 46, 73, 75, 0, 75, 64);// 右边胖脸
		}
		// Both items are drawn in the dim colour, then the selected one is drawn again over it in
		// the dark outline.
		if (subState == 2) {	//暂停子状态
			int posX = 38;
			int posY = 70;
			String[] pauseItems = { "继续游戏", "返回菜单" };
			drawClippedImage(graphics, panelTiles, posX, posY, 0, 0, 50, 59);// 游戏暂停提示
			drawClippedImage(graphics, panelTiles, posX + 50, posY, 126, 0, 50, 59);
			for (int pidx = 0; pidx < 2; pidx++) {
				drawOutlinedText(graphics, pauseItems[pidx], posX + 28, posY + 15 + pidx * 18, 0x999900, 0xffcc66);
				if (pidx == menuCursor)
					drawOutlinedText(graphics, pauseItems[pidx], posX + 28, posY + 15 + pidx * 18, 0x330000, 0xffcc66);
			}
		}
	}

	/**
	 * Key handling for the game screen, called from updateScreen.
	 */
	private void updateGame() {
		switch (subState) {
		default:
			break;

		case 1: // 游戏
			if (lastKey == KEY_STAR) {
				lastKey = 0;
				if (musicOff == 0) {
					musicOff = 1;
					stopMusic();
				} else if (musicOff == 1) {
					musicOff = 0;
					playMusic("/music.mid", "audio/midi");
				}
			} else if (lastKey == KEY_5 || lastKey == KEY_FIRE) {//转骰子部分
				lastKey = 0;
				// Worked rolls, with playerData[3] counting boosted turns when positive and slowed
				// turns when negative. A 3 normally gives 6 half steps (3 tiles). Boosted it gives
				// 12 half steps; slowed it gives 3, trimmed to 2 so the token still stops on a
				// whole tile.
				if (gameState[0] == 1) {
					diceValue = randomRange(1, 6);//骰子转动结果
					if (playerData[3] > 0) { 	//加速回合
						playerData[2] = diceValue * tileWidth / halfTileSize * 2;
						playerData[3]--;
					} else if (playerData[3] < 0) {	//减速回合
						playerData[2] = diceValue * tileWidth / halfTileSize / 2;
						if (playerData[2] % 2 != 0)
							playerData[2]--;
						++playerData[3];
					} else
						playerData[2] = diceValue * tileWidth / halfTileSize;
					// Converts half steps back to whole tiles for the running total.
					playerData[4] += playerData[2] * halfTileSize / tileWidth;	//记录总共走过多少步
					gameState[0] = 2;
					// The exits sit at 37, 81 and 120 tiles for levels 0 to 2. Overshoot is
					// trimmed: a total of 35 plus a 5 gives 40, three tiles over, so 10 half steps
					// become 4 and the token stops at 37. answerAttrs[3]=5 then queues five gate
					// questions in a row.
					if (gameState[4] == 0 && playerData[4] >= 37) {							//当步数到达本关出口时
						playerData[2] -= (playerData[4] - 37) * tileWidth / halfTileSize;
						playerData[4] = 37;
						gameState[0] = 7;
						answerAttrs[3] = 5;	//暂停回合
						break;
					} else if (gameState[4] == 1 && playerData[4] >= 81) {
						gameState[0] = 7;
						playerData[2] -= (playerData[4] - 81) * tileWidth / halfTileSize;
						playerData[4] = 81;
						answerAttrs[3] = 5;	//暂停回合
						break;
					} else if ( gameState[4] == 2 && playerData[4] >= 120) {
						playerData[2] -= (playerData[4] - 120) * tileWidth / halfTileSize;
						playerData[4] = 120;
						gameState[0] = 7;
						answerAttrs[3] = 5;	//暂停回合
						break;
					} 
				} else if (gameState[0] == 0) {	//回合结束，按下5键，重新回到掷骰
					// The first key after the level banner removes it.
					if(gameState[6] == 1) gameState[6] = 0;
					gameState[0] = 1;
					break;
				} else if( gameState[0] == 8 ){		//开启答题对话框
					gameState[6] = 1;
					gameState[0] = 3;
					frameCount = 0;
					questionIndex = pickQuestion(playerData[0] * halfTileSize / tileWidth + 5,
							playerData[1] * halfTileSize / tileHeight + 6); 
					answerAttrs[0] = Integer.parseInt(questionLines[questionIndex * 5 + 4]);
					System.out.println("quesIndex=" + questionIndex+ "answer_Attrs[0]="+ answerAttrs[0]);
					break;
				}
			} else if (lastKey == KEY_1 && gameState[0] == 3) {//答案判定
				// Keys 1 to 3 are checked against the stored answer. A correct answer lengthens
				// the streak in gameState[3] only outside gate turns, and a wrong answer resets
				// the streak to 0.
				if (answerAttrs[0] == 1) {
					answerAttrs[1] = 2;
					if( answerAttrs[3] == 0 ) gameState[3]++; //用户回答正确的题目，回合暂停时，不加
				} else {
					answerAttrs[1] = 1;
					gameState[3] = 0;
				}
				lastKey = 0;
				frameCount = 0;
				gameState[0] = 4;
			} else if (lastKey == KEY_2 && gameState[0] == 3) {
				if (answerAttrs[0] == 2) {
					answerAttrs[1] = 2;
					if( answerAttrs[3] == 0 ) gameState[3]++; //用户回答正确的题目，回合暂停时，不加
				} else {
					answerAttrs[1] = 1;
					gameState[3] = 0;
				}
				lastKey = 0;
				frameCount = 0;
				gameState[0] = 4;
			} else if (lastKey == KEY_3 && gameState[0] == 3) {
				if (answerAttrs[0] == 3) {
					answerAttrs[1] = 2;
					if( answerAttrs[3] == 0 ) gameState[3]++; //用户回答正确的题目，回合暂停时，不加
				} else {
					gameState[3] = 0;
					answerAttrs[1] = 1;
				}
				lastKey = 0;
				frameCount = 0;
				gameState[0] = 4;
			} else if (lastKey == KEY_SOFT_LEFT) {
				lastKey = 0;
				subState = 2;
				menuCursor = 0;
				stopMusic();
			}
			break;

		case 2: // 游戏暂停
			// With the cursor on item 1, left or right flips musicOff. lastKey is cleared at the
			// end of every pause tick, so each press acts once.
			if (lastKey == KEY_4 || lastKey == KEY_LEFT || lastKey == KEY_6
					|| lastKey == KEY_RIGHT) {
				if (menuCursor == 1) {
					if (musicOff == 0) {
						musicOff = 1;
					} else {
						musicOff = 0;
					}
				}
			}

			if (lastKey == KEY_2 || lastKey == KEY_UP) {
				if (menuCursor > 0)
					menuCursor--;
				else if (menuCursor == 0)
					menuCursor = 1;
			} else if (lastKey == KEY_8 || lastKey == KEY_DOWN) {
				if (menuCursor < 1)
					menuCursor++;
				else if (menuCursor == 1)
					menuCursor = 0;
			} else if (lastKey == KEY_5 || lastKey == KEY_FIRE
					|| lastKey == KEY_SOFT_LEFT) {
				if (menuCursor == 0) {
					subState = 1;
					if (musicOff == 0) {
						playMusic("/music.mid", "audio/midi");
					}
				} else if (menuCursor == 1) {
					stopMusic();
					screen = stateMenu;
					subState = 0;
				}
				menuCursor = 0;
			}
			lastKey = 0;
			break;

		// Waits for a confirm key, frees the game images and returns to the menu. A score above
		// any stored entry sets endFlag 3 and subState 20 and passes the score to showHighScores;
		// drawMenu and handleMenuKey have no case for 20, so the menu neither draws nor reacts
		// while it stays 20.
		case 3: // 游戏结束
			if (lastKey != KEY_5 && lastKey != KEY_FIRE
					&& lastKey != KEY_SOFT_LEFT) {
				break;
			}
			playerSprite = null;
			diceSprite = null;
			diceBackground = null;
			propIcon1 = null;
			propIcon2 = null;
			propIcon3 = null;
			propIcon4 = null;
			lastKey = 0;
			screen = stateMenu;
			stopMusic();
			if (isHighScore(gameState[5])) {
				endFlag = 3;
				subState = 20;
				pendingScore = gameState[5];
				midlet.showHighScores();
			} else {
				subState = 0;
			}
			break;

		case 4: // 游戏通关
			if (lastKey == KEY_5 || lastKey == KEY_FIRE
					|| lastKey == KEY_SOFT_LEFT) {
				playerSprite = null;
				diceSprite = null;
				diceBackground = null;
				propIcon1 = null;
				propIcon2 = null;
				propIcon3 = null;
				propIcon4 = null;
				lastKey = 0;
				screen = stateMenu;
				stopMusic();
				if (isHighScore(gameState[5])) {
					endFlag = 4;
					subState = 20; //最高得分入口
					pendingScore = gameState[5];
					midlet.showHighScores();

				} else {
					subState = 0;
				}
			}
			break;
		}
	}

	/**
	 * Synchronized together with drawGame, so key-driven and tick-driven updates never overlap
	 * with game drawing.
	 */
	private synchronized void updateScreen(int scr) {
		switch (scr) {
		case stateLogo:
			updateLogo();
			break;
		case stateMenu:
			handleMenuKey();// 可以移动指针，进入某个菜单子状态
			break;
		case stateGame:
			updateGame();
			break;
		default:
			break;
		}
	}
//玩家移动
	public void updatePlayerMove() {
		// Moves one half tile per call in direction gameState[2] while steps remain. A turn is
		// only considered at even coordinates, which are whole tiles; at an odd, in-between
		// position the token always keeps moving.
		if (playerData[2] > 0) {
			switch (gameState[2]) {
			case KEY_RIGHT: // 向右移动
				// The view is 11 tiles wide, so rightward movement stops when the column would
				// leave the map.
				if (playerData[0] * halfTileSize / tileWidth > mapWidth - 11)
					break;
				if (!isRoadAt(playerData[0] * halfTileSize / tileWidth + 5, playerData[1] * halfTileSize / tileHeight + 6, KEY_RIGHT) && playerData[0] % 2 == 0) { 
					// 因为第一次转向时人位置在两个格子之间，角色只能两个格子转，不能进入另一个格子
					//如果没路，重定趋势；如果有路，也不能在两格之间转身
					gameState[2] = findMoveDirection(playerData[0] * halfTileSize / tileWidth + 5, playerData[1] * halfTileSize / tileHeight + 6, KEY_RIGHT); //can move up down left 
				} else {
					playerData[0]++;
					playerData[2]--;
				}
				break;
			case KEY_LEFT: // 向左移动
				if (playerData[1] * halfTileSize / tileHeight < 0)
					break;
				if (!isRoadAt(playerData[0] * halfTileSize / tileWidth + 5, playerData[1] * halfTileSize / tileHeight + 6, KEY_LEFT) && playerData[0] % 2 == 0) {							
					gameState[2] = findMoveDirection(playerData[0] * halfTileSize / tileWidth + 5, playerData[1] * halfTileSize / tileHeight + 6, KEY_LEFT); //can move up down right 
				} else {
					playerData[0]--;
					playerData[2]--;
				}
				break;
			case KEY_DOWN: // 向下移动
				if (playerData[1] * halfTileSize / tileHeight > mapHeight - 13)
					break;
				if (!isRoadAt(playerData[0] * halfTileSize / tileWidth + 5, playerData[1] * halfTileSize / tileHeight + 6, KEY_DOWN) && playerData[1] % 2 == 0) {
									
					gameState[2] = findMoveDirection(playerData[0] * halfTileSize / tileWidth + 5, playerData[1] * halfTileSize / tileHeight + 6, KEY_DOWN); //can move left up right
				} else {
					playerData[1]++;
					playerData[2]--;
				}
				break;
			case KEY_UP: // 向上移动
				if (playerData[1] * halfTileSize / tileHeight < 0)
					break;
				if (!isRoadAt(playerData[0] * halfTileSize / tileWidth + 5, playerData[1] * halfTileSize / tileHeight + 6, KEY_UP) && playerData[1] % 2 == 0) {							
					gameState[2] = findMoveDirection(playerData[0] * halfTileSize / tileWidth + 5, playerData[1] * halfTileSize / tileHeight + 6, KEY_UP);//can move down left right
				} else {
					playerData[1]--;
					playerData[2]--;
				}
				break;
			default:
				break;
			}
			// Resetting when one step remains starts the landing delay, so a question appears
			// about 11 frames after the token stops.
			if (playerData[2] == 1)
				frameCount = 0;
		} else if ( gameState[0] == 7 && ( playerData[4] == 37 || playerData[4] == 81 || playerData[4] == 120 ) ) {//到达关卡出口
			gameState[0] = 8;	//答案判定之后的流程
		} else if (answerAttrs[4] > 0 && answerAttrs[3] == 0) { //回到原关卡位置
			answerAttrs[4] = 0;
			gameState[0] = 0;
			if (gameState[2] == KEY_DOWN)
				gameState[2] = KEY_UP;
			else if (gameState[2] == KEY_UP)
				gameState[2] = KEY_DOWN;
			else if (gameState[2] == KEY_LEFT)
				gameState[2] = KEY_RIGHT;
			else if (gameState[2] == KEY_RIGHT)
				gameState[2] = KEY_LEFT;
		} else if (gameState[0] == 2 //最后一步为感叹号的处理
				&& mapGrid[playerData[0] * halfTileSize / tileWidth + 5][playerData[1] * halfTileSize / tileHeight + 6] == 28) {
			gameState[0] = 5;
		} else if (gameState[0] == 2 && frameCount > 10) { // 延时一小段时间

			gameState[0] = 3; //回合开始
			frameCount = 0;
			questionIndex = pickQuestion(playerData[0] * halfTileSize / tileWidth + 5,
					playerData[1] * halfTileSize / tileHeight + 6); 
			answerAttrs[0] = Integer.parseInt(questionLines[questionIndex * 5 + 4]);
			System.out.println(("quesIndex=" + questionIndex) + ("answer_Attrs[0]=" + answerAttrs[0]));
		}
	}
	//显示地图
	public void drawMap(Graphics graphics) {
		drawMapView(graphics, mapGrid, screenWidth, screenHeight, playerData[0], playerData[1]);
		graphics.drawImage(propIcon2, 104, 3, 0);
		graphics.drawImage(propIcon1, 2, 184, 0);
		drawClippedImage(graphics, propIcon1, 138, 184, 130, 0, 7, 22);
		for (int j = 0; j < gameState[1] - 1; j++)
			graphics.drawImage(propIcon3, 156 - j * 16, 7, 0);
		drawDiceArea(graphics, 134, 168);
		drawNumber(graphics, 8, 190, gameState[5], 5);
		drawPlayerFrame(graphics, playerSprite, gameState[2]);
	}
	//draw full-screen panel
	public void drawPanel(Graphics g, int posX, int posY) {
		drawClippedImage(g, panelTiles, posX, posY, 0, 0, 176, 12);
		for (int yOffset = 0; yOffset < 6; yOffset++)
			drawClippedImage(g, panelTiles, posX, posY + 12 + yOffset * 33, 0, 12, 176, 33);
		drawClippedImage(g, panelTiles, posX, posY + 194, 0, 45, 176, 14);
		g.drawImage(panelEdge, posX + 122, posY + 172, 0);
	}
	//draw one panel
	public void drawDialogFrame(Graphics g, int posX, int posY) {
		drawClippedImage(g, panelTiles, posX, posY, 0, 60, 140, 11);
		for (int yOffset = 0; yOffset < 4; yOffset++)
			drawClippedImage(g, panelTiles, posX, posY + 11 + yOffset * 30, 0, 71, 140, 30);
		drawClippedImage(g, panelTiles, posX, posY + 126, 0, 101, 140, 13);	
	}
	//draw two panel small
	public void drawHalfPanel(Graphics g, int posX, int posY) {
		drawClippedImage(g, panelTiles, posX, posY, 0, 0, 50, 58);
		drawClippedImage(g, panelTiles, posX + 50, posY, 126, 0, 50, 58);
	}

	/**
	 * In phase 1 a random face is drawn every frame, so the die appears to spin. In phase 0 the
	 * prompt glyph shifts one pixel every third frame unless the game is ending; otherwise the
	 * last roll is shown.
	 */
	public void drawDiceArea(Graphics g, int posX, int posY) {
		g.drawImage(diceBackground, posX, posY, 0);
		if (gameState[0] == 1) {
			int randomPoint = randomRange(1, 6);
			drawClippedImage(g, wordSheet, posX - 14, posY + 20, 35, 35, 15, 13);
			drawClippedImage(g, diceSprite, posX + 4, posY + 4, (randomPoint - 1) * 30, 0, 30, 30);
		} else if (gameState[0] == 0) {
			if (frameCount % 3 == 0 && endFlag == 0)
				drawClippedImage(g, wordSheet, posX - 23, posY + 20, 35, 35, 15, 13);
			else
				drawClippedImage(g, wordSheet, posX - 22, posY + 20, 35, 35, 15, 13);
			drawClippedImage(g, diceSprite, posX + 4, posY + 4, (diceValue - 1) * 30, 0, 30, 30);
		} else {
			drawClippedImage(g, wordSheet, posX - 22, posY + 20, 35, 35, 15, 13);
			drawClippedImage(g, diceSprite, posX + 4, posY + 4, (diceValue - 1) * 30, 0, 30, 30);
		}
	}
	/**
	 * Each direction has three 14 px frames in the strip: down 0-2, right 3-5, up 6-8, left 9-11.
	 * The cycle only advances while steps remain.
	 */
	public void drawPlayerFrame(Graphics g, Image playerImage, int dir) {
		if (playerData[2] > 0) {
			if (animFrame < 3)
				animFrame++;
			else
				animFrame = 0;
		}
		int frame = animFrame; //改变帧数， 0 1 2 1
		if (frame == 3)
			frame = 1;
		switch (dir) {
		case KEY_UP: // 向上走
			drawClippedImage(g, playerImage, 80, 80, (frame + 6) * 14, 0, 14, 29);
			break;

		case KEY_LEFT: // 向左走
			drawClippedImage(g, playerImage, 80, 80, (frame + 9) * 14, 0, 14, 29);
			break;

		case KEY_DOWN: // 向下走
			drawClippedImage(g, playerImage, 80, 80, frame * 14, 0, 14, 29);
			break;

		case KEY_RIGHT: // 向右走
			drawClippedImage(g, playerImage, 80, 80, (frame + 3) * 14, 0, 14, 29);
			break;
		}
	}
//重置游戏
	public void resetGame() {
		playerData[0] = 23 * 2; //x
		playerData[1] = 13 * 2; //y 根据游戏需要加倍
		playerData[2] = 0; //step
		playerData[3] = 0; //加速/减速回合
		playerData[4] = 0; //total step
		gameState[0] = 0; //回合阶段
		gameState[1] = 5; //剩余机会
		gameState[2] = KEY_DOWN;	//下 这里很关键，很多函数都依赖，按照实际迷宫更改（）
		gameState[3] = 0;
		gameState[4] = 0;
		gameState[5] = 0;
		gameState[6] = 1;
		answerAttrs[0] = 0;
		answerAttrs[1] = 0;
		answerAttrs[2] = 0;
		answerAttrs[3] = 0;
		answerAttrs[4] = 0;
		for (int i = 0; i < 450; i++)
			slotUsed[i] = 0;
		endFlag = 0;
		diceValue = randomRange(1, 6);
	}
//显示问题和答案
	public void drawQuestionDialog(Graphics graphics, int posX, int posY) {
		lineIndex = 0;
		drawDialogFrame(graphics, posX, posY);
		graphics.setClip(posX, posY, 139, 143);
		for (int ans = questionIndex * 5; ans < questionIndex * 5 + 4; ans++) {
			drawText(graphics, questionLines[ans], posX + 10, posY + 12);
		}
		if (gameState[0] == 4) { // 回答完一个问题过一阵子再更改Gamestate[0]
			if (answerAttrs[1] == 1)
				drawClippedImage(graphics, propIcon4, posX + 55, posY + 113, 0, 0, 25, 25);
			else if (answerAttrs[1] == 2)
				drawClippedImage(graphics, propIcon4, posX + 55, posY + 113, 25, 0, 32, 25);
			if (frameCount > 10) {
				gameState[0] = 5;
				frameCount = 0;
				answerAttrs[0] = 0;
			}
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}
//显示事件结果
	public void drawEventResult(Graphics graphics, int res, int sc) {
		int posX = 63;
		int posY = 64 - frameCount;
		switch (res) {
		case 1: // 从X点送到X折
			drawClippedImage(graphics, wordSheet, posX, posY, 25, 9, 25, 13);
			drawClippedImage(graphics, wordSheet, posX + 30, posY + 4, 27, 44, 7, 3);
			drawClippedImage(graphics, wordSheet, posX + 39, posY + 2, 51, 24, 18, 9);
			break;
		case 2: // 打得粉碎
			drawClippedImage(graphics, wordSheet, posX + 10, posY, 25, 22, 25, 13);
			break;
		case 3: // 加SCORE
		case 7: // 加分到X分 
		case 8: // 加分到X分
		case 9: // 加分到X分
		case 10: // 加分到X分 
		case 11: // 加分到X分 
			drawClippedImage(graphics, wordSheet, posX, posY, 0, 9, 26, 13);
			drawClippedImage(graphics, wordSheet, posX + 30, posY + 2, 28, 35, 6, 8);
			if ((sc / 10 < 1))
				drawNumber(graphics, posX + 37, posY + 2, sc, 1);
			else if (sc / 10 < 10)
				drawNumber(graphics, posX + 37, posY + 2, sc, 2);
			else if (sc / 10 >= 10)
				drawNumber(graphics, posX + 37, posY + 2, sc, 3);
			break;

		case 4: // 躲过一击
			drawClippedImage(graphics, wordSheet, posX + 10, posY, 0, 22, 25, 13);
			break;

		case 5: // 没有被罚
		case 12: // 没有被罚
			drawClippedImage(graphics, wordSheet, posX, posY, 0, 35, 25, 13);
			drawClippedImage(graphics, wordSheet, posX + 30, posY + 2, 28, 35, 6, 8);
			drawNumber(graphics, posX + 37, posY + 2, 1, 1);
			break;

		case 6: // 罚你X次， 
			drawClippedImage(graphics, wordSheet, posX, posY, 0, 35, 25, 13);
			drawClippedImage(graphics, wordSheet, posX + 30, posY + 4, 27, 44, 7, 3);
			drawClippedImage(graphics, wordSheet, posX + 38, posY + 2, 51, 24, 4, 9);
			break;
		}
		if (frameCount > 16) {
			lastKey = 0;
			if (answerAttrs[4] > 0) {
				gameState[0] = 2;
				if (gameState[2] == KEY_DOWN)
					gameState[2] = KEY_UP;
				else if (gameState[2] == KEY_UP)
					gameState[2] = KEY_DOWN;
				else if (gameState[2] == KEY_LEFT)
					gameState[2] = KEY_RIGHT;
				else if (gameState[2] == KEY_RIGHT)
					gameState[2] = KEY_LEFT;
				playerData[2] = 12;
				playerData[4] -= playerData[2] * halfTileSize / tileWidth;
			} else {
				gameState[0] = 0;
				bonusPoints = 0;
				playerData[2] = 0;
			}
			answerAttrs[0] = 0;
			answerAttrs[1] = 0;
			answerAttrs[2] = 0;
		}
	}

	// 逐字绘制文本，每行9个字
	public void drawText(Graphics graphics, String text, int posX, int posY) {
		graphics.setColor(0);
		int charsPerLine = 9;
		int charWidth = 14;
		for (int i = 0; i < text.length(); i++) {
			if (i % charsPerLine == 0 && i != 0)
				lineIndex++;
			if (!slotExhausted || lineIndex != 0 || i >= 1)
				graphics.drawString(text.substring(i, i + 1), posX + i
						% charsPerLine * charWidth, posY + 15 * lineIndex, 0);
		}
		lineIndex++;
	}

	// 题目选择器
	public int pickQuestion(int x, int y) {
		int quesIndex = 0;
		int quesNums[] = new int[90];// 题目数组
		switch (mapGrid[x][y]) {
		case 1:
		case 2:
		case 6:
			for (int j = 0; j < 90; j++) {
				quesNums[j] = randomRange(0, 89);
				if (slotUsed[quesNums[j]] == 0) {
					slotUsed[quesNums[j]] = 1;
					quesIndex = quesNums[j];
					break;
				}
			}
			break;
		case 3:
			for (int j = 0; j < 30; j++) {
				quesNums[j] = randomRange(0, 30 - 1);
				if (slotUsed[quesNums[j]] == 0) {
					slotUsed[quesNums[j]] = 1;
					quesIndex = quesNums[j];
					break;
				}
			}
			break;
		case 4:
			for (int j = 0; j < 30; j++) {
				quesNums[j] = randomRange(30, 60 - 1);
				if (slotUsed[quesNums[j]] == 0) {
					slotUsed[quesNums[j]] = 1;
					quesIndex = quesNums[j];
					break;
				}
			}
			break;
		case 5:
			for (int j = 0; j < 30; j++) {
				quesNums[j] = randomRange(60, 90 - 1);
				if (slotUsed[quesNums[j]] == 0) {
					slotUsed[quesNums[j]] = 1;
					quesIndex = quesNums[j];
					break;
				}
			}
			break;
		}

		quesNums = null;
		if (quesIndex == 0)
			slotExhausted = true;
		else
			slotExhausted = false;
		return quesIndex;
	}

//方格事件处理
	public void applyTileEvent(int x, int y) {
		bonusPoints = 0;
		switch (mapGrid[x][y]) {
		default:
			break;
		case 1: // 答错惩罚格
			if (answerAttrs[1] == 1) {
				// A wrong answer on a penalty tile has a 50% chance of costing 150 points (floored
				// at 0); otherwise it slows the next two rolls.
				if (randomRange(0, 1) == 0) {
					if (gameState[5] >= 150)
						gameState[5] -= 150;
					else
						gameState[5] = 0;
					answerAttrs[2] = 1;
				} else {
					answerAttrs[2] = 2;
					playerData[3] = -2;
				}
			}
			break;
			
		case 2: // 答对奖励格
			if (answerAttrs[1] == 2) {
				int i;
				// Outcome 2, an extra chance, can only be drawn while chances are below 5.
				if (gameState[1] < 5)
					i = randomRange(0, 2);
				else
					i = randomRange(0, 1);
				if (i == 0) {
					answerAttrs[2] = 3;
					bonusPoints = 150;
					gameState[5] += bonusPoints; //加分和弹出加分动画放在一起
				} else if (i == 1) {
					answerAttrs[2] = 4;
					playerData[3] = 2;
				} else {
					answerAttrs[2] = 5;
					gameState[1]++;
				}
			}
			break;

		case 3: // 题目格
		case 4:
		case 5:
			if (answerAttrs[1] == 1) {
				answerAttrs[2] = 6;
				gameState[1]--;
				if (gameState[1] <= 0)
					endFlag = 1;
			} else if (answerAttrs[1] == 2) {
				if (gameState[4] == 0) {
					bonusPoints = 15;
					answerAttrs[2] = 7;
					gameState[5] += bonusPoints;
				} else if (gameState[4] == 1) {
					bonusPoints = 20;
					answerAttrs[2] = 8;
					gameState[5] += bonusPoints;
				} else if (gameState[4] == 2) {
					bonusPoints = 25;
					answerAttrs[2] = 9;
					gameState[5] += bonusPoints;
				}
			}
			break;

		case 6: // 通关区
			if (answerAttrs[1] == 2)
				answerAttrs[4]++;
			break;

		case 28: // 奖励区
			bonusPoints = randomRange(5, 10);
			gameState[5] += bonusPoints;
			answerAttrs[2] = 10;
			break;
		}

		// Every multiple of five correct answers in a row adds 50 per five, so a streak of 10 adds
		// 100. Every multiple of four adds a chance if below 5; at a streak of 20 both apply and
		// code 12 is shown.
		if (gameState[3] % 5 == 0 && gameState[3] > 0) {
			bonusPoints += gameState[3] / 5 * 50;
			gameState[5] += gameState[3] / 5 * 50;
			answerAttrs[2] = 11;
		}

		if (gameState[3] % 4 == 0 && gameState[3] > 0 && gameState[1] < 5) {
			answerAttrs[2] = 12;
			gameState[1]++; //将gameState和bonusPoints 添加到动画效果中。
		}

		// Gate turns skip the roll: phase 2 with frameCount 12 makes updatePlayerMove ask the next
		// question on the following frame.
		if (answerAttrs[3] > 0) {
			playerData[2] = 0;
			gameState[0] = 2;
			frameCount = 12;
			answerAttrs[3]--;

			if (answerAttrs[3] == 0) {
				// Passing the gate needs 4 or 5 correct answers on exit-zone tiles. It clears the
				// used questions, saves, and loads the next level's text; after level 2, endFlag 2
				// ends the game as cleared.
				if (answerAttrs[4] == 4 || answerAttrs[4] == 5) {
					gameState[4]++;
					for (int i = 0; i < 450; i++)
						slotUsed[i] = 0;
					saveRecords();
					if (gameState[4] == 1) {
						gameState[6] = 1;
						loadText("text2.txt");
					} else if (gameState[4] == 2) {
						gameState[6] = 1;
						loadText("text3.txt");
					} else if (gameState[4] == 3) {
						endFlag = 2;
					}
					answerAttrs[4] = 0;
				} else {
					// A failed gate costs a chance. answerAttrs[4]=10 together with frameCount 18
					// makes drawEventResult start a 6-tile retreat straight away.
					answerAttrs[4] = 10;
					answerAttrs[2] = 6;
					gameState[6] = 0;
					gameState[1]--;
					if (gameState[1] <= 0)
						endFlag = 1;
					gameState[0] = 6;
					frameCount = 18;
				}
			}
		}
		if (answerAttrs[3] == 0)
			gameState[0] = 6;
	}
	//返回该点可移方向,判断上下左右
	public int findMoveDirection(int x, int y, int lastDir) {

		int direction = 0;

		if ((mapGrid[x][y - 1] > 0 && mapGrid[x][y - 1] <= 6 || mapGrid[x][y - 1] == 28)
				&& lastDir != KEY_DOWN)
			direction = KEY_UP;
		else if ((mapGrid[x][y + 1] > 0 && mapGrid[x][y + 1] <= 6 || mapGrid[x][y + 1] == 28)
				&& lastDir != KEY_UP)
			direction = KEY_DOWN;
		else if ((mapGrid[x - 1][y] > 0 && mapGrid[x - 1][y] <= 6 || mapGrid[x - 1][y] == 28)
				&& lastDir != KEY_RIGHT)
			direction = KEY_LEFT;
		else if ((mapGrid[x + 1][y] > 0 && mapGrid[x + 1][y] <= 6 || mapGrid[x + 1][y] == 28)
				&& lastDir != KEY_LEFT)
			direction = KEY_RIGHT;
		// 返回可移动方向
		return direction;
	}
	// 判断玩家在当前方向上是否有路可走
	public boolean isRoadAt(int x, int y, int dir) {

		boolean isRoad = false;

		switch (dir) {
		case KEY_UP:
			if (mapGrid[x][y - 1] > 0 && mapGrid[x][y - 1] <= 6 || mapGrid[x][y - 1] == 28)
				isRoad = true;
			break;

		case KEY_DOWN:
			if (mapGrid[x][y + 1] > 0 && mapGrid[x][y + 1] <= 6 || mapGrid[x][y + 1] == 28)
				isRoad = true;
			break;

		case KEY_LEFT:
			if (mapGrid[x - 1][y] > 0 && mapGrid[x - 1][y] <= 6 || mapGrid[x - 1][y] == 28)
				isRoad = true;

			break;

		case KEY_RIGHT:
			if (mapGrid[x + 1][y] > 0 && mapGrid[x + 1][y] <= 6 || mapGrid[x + 1][y] == 28)
				isRoad = true;
			break;
		}
		return isRoad;
	}

	/**
	 * 创建图片单元组
	 * 
	 * @param tileW
	 *            图片单元的宽
	 * @param tileH
	 *            图片单元的高
	 * @param length
	 *            创建图片单元的数量
	 */
	public void createTileImages(int tileW, int tileH, int length) {
		int tilesPerRow = 0;
		int offsetX = 0;
		Image image = null;
		try {
			if (image == null) {
				image = Image.createImage("/bg.png");
			}
			tilesPerRow = image.getWidth() / tileW; // 地图基本元素一行元素数量
			tileImages = new Image[length];
			for (int i = 0; i < length; i++) {
				if (image != null)
					tileImages[i] = null;
				tileImages[i] = Image.createImage(tileW, tileH);
				offscreenGraphics = tileImages[i].getGraphics();
				if (image != null) {
					offsetX = i % tilesPerRow;
					offsetX *= -tileW;
					int offsetY = i / tilesPerRow;
					offsetY *= -tileH;
					offscreenGraphics.drawImage(image, offsetX, offsetY, 0);
				}
			}
			if (image != null)
				image = null;
		} catch (Exception e) {
			System.out.println("creat_Min_Image..." + e);
		}
	}

	/**
	 * 在指定位置绘制图素
	 * 
	 * @param graphics
	 *            画笔
	 * @param map_Array
	 *            地图二维数组
	 * @param viewX
	 *            绘制图素的x
	 * @param viewY
	 *            绘制图素的y
	 * @param scrX
	 *            屏幕显示的x
	 * @param scrY
	 *            屏幕显示的y
	 */
	public void drawTile(Graphics graphics, byte[][] map_Array, int viewX,
			int viewY, int scrX, int scrY) {
		// Wrapping by map size makes cells just outside the map repeat from the opposite edge;
		// this only works for indices no lower than minus the map size.
		byte tileIndex = map_Array[(viewX + mapWidth) % mapWidth][(viewY + mapHeight)
				% mapHeight];
		// Screen x is col*16 - scrX*8. With scrX 46, column 22 lands at 352 - 368 = -16, one tile
		// off the left edge.
		graphics.drawImage(tileImages[tileIndex], originX + viewX * tileWidth - scrX
				* halfTileSize, originY + viewY * tileHeight - scrY
				* halfTileSize, 0);
	}

	/**
	 * 在屏幕上创建地图
	 * 
	 * @param map_Array
	 *            地图二维数组
	 * @param screenW
	 *            屏幕宽
	 * @param screenH
	 *            屏幕高
	 * @param scrX
	 *            屏幕x
	 * @param scrY
	 *            屏幕y
	 */
	public void drawMapView(Graphics graphics, byte[][] map_Array, int screenW,
			int screenH, int scrX, int scrY) {
		try {
			// Halving the half-tile position gives the first tile; an odd position shifts every
			// tile by 8 px.
			int tileY = scrY / 2;
			int tileX = scrX / 2;
			// The screen needs 208 / 16 = 13 rows and 176 / 16 = 11 columns, plus one extra tile
			// on each side.
			for (int row = tileY - 1; row < tileY + (screenH / tileHeight) + 1; row++)
				for (int col = tileX - 1; col < tileX + (screenW / tileWidth) + 1; col++)
					drawTile(graphics, map_Array, col, row, scrX, scrY);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("creat_Full_Screen_Map.." + e);
		}
	}

	/**
	 * 把地图数据文件加载到二维数组中
	 * 
	 * @param path
	 *            地图存放的路径
	 */
	public void loadMap(String path) {
		try {
			InputStream inputStream = getClass().getResourceAsStream(path);
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			tileCount = dataInputStream.readByte();
			mapWidth = dataInputStream.readByte();
			mapHeight = dataInputStream.readByte();
			mapGrid = new byte[mapWidth][mapHeight];
			for (int i = 0; i < mapHeight; i++)
				for (int j = 0; j < mapWidth; j++)
					mapGrid[j][i] = dataInputStream.readByte();
			dataInputStream.close();
			inputStream = null;
			dataInputStream = null;
		} catch (Exception e) {
			// 捕获异常
			e.printStackTrace();
			System.out.println("loadMapArray..." + e);
		}
	}

	/**
	 * 绘制数字--利用数字图片绘制整数
	 * 
	 * @param graphics
	 *            画笔
	 * @param positionX
	 *            绘图x
	 * @param positionY
	 *            绘图y
	 * @param value
	 *            数字值
	 * @param digitCount
	 *            数字位数
	 */
	public void drawNumber(Graphics graphics, int positionX, int positionY,
			int value, int digitCount) {
		int[] eachDigit = new int[8]; // 按位拆分，从高位到低位
		eachDigit[0] = value / 10000000;
		eachDigit[1] = value / 1000000 % 10;
		eachDigit[2] = value / 100000 % 10;
		eachDigit[3] = value / 10000 % 10;
		eachDigit[4] = value / 1000 % 10;
		eachDigit[5] = value / 100 % 10;
		eachDigit[6] = value / 10 % 10;
		eachDigit[7] = value % 10; // 个位
		for (int i = 8 - digitCount; i < 8; i++) {
			drawClippedImage(graphics, wordSheet, positionX, positionY, 7
					* eachDigit[i], 0, 7, 9);
			positionX += 7;
		}
	}

	/**
	 * 以指定的裁剪大小裁剪所要的图片区域
	 * 
	 * @param g
	 *            画笔
	 * @param image
	 *            图片
	 * @param x
	 *            绘图x
	 * @param y
	 *            绘图y
	 * @param cx
	 *            图片内区域的x
	 * @param cy
	 *            图片内区域的y
	 * @param width
	 *            裁剪宽
	 * @param height
	 *            裁剪高
	 */
	public void drawClippedImage(Graphics g, Image image, int x, int y, int cx,
			int cy, int width, int height) {
		if ((g != null) && (image != null)) {
			int clipX = g.getClipX(); // 获取当前绘图区的x
			int clipY = g.getClipY(); // 获取当前绘图区的y
			int viewWidth = getWidth(); // 获取当前视图的宽度
			int viewHeight = getHeight(); // 获取当前视图的高度
			g.setClip(x, y, width, height); // 设置绘图区
			g.drawImage(image, x - cx, y - cy, Graphics.TOP
					| Graphics.LEFT); // 绘制图像
			g.setClip(clipX, clipY, viewWidth, viewHeight); // 重置绘图区
		}
	}

	/**
	 * 功能--把文本文件中的内容按行加载到数组中，以便其他类调用。
	 * 
	 * @param name
	 *            文件名
	 */
	public void loadText(String name) {
		questionLines = null;

		try {
			InputStream inputStream = getClass().getResourceAsStream(name);
			byte[] temp = new byte[maxFileSize];
			// Reads until the end of the file, at most maxFileSize bytes; anything beyond that is
			// not loaded.
			int dataLength = 0; // 读取内容放入数组，并获取数组长度
			int readLength;
			while (dataLength < temp.length && (readLength = inputStream.read(temp, dataLength, temp.length - dataLength)) > 0)
				dataLength += readLength;
			
			String dataStr = new String(temp, 0, dataLength, "UTF-8");
			// 按换行符拆分
			questionLines = splitLines(dataStr, '\n');
			dataStr = null;
			inputStream.close();
			inputStream = null;
			temp = null;

			System.gc();
		} catch (Exception e) {				// 捕获异常
			System.out.println("GlText : file read error!!");
		}
	}

	/**
	 * 文字数组
	 * 
	 * @param data
	 *            需要拆分的数据
	 * @param symbol
	 *            识别符号
	 * @return 拆分的数据列表
	 */
	public static String[] splitLines(String data, char symbol) {
		// 如果最后的字符不是换行符则加上换行符。
		if (data.charAt(data.length() - 1) != symbol) {
			if (symbol == '\n') // 按换行符拆分时会去掉换行符前的一个字符，所以先补上回车符
				data += '\r';
			data += symbol;
		}
		// 找出所有换行符的个数。
		int count = 0;
		// 第一个换行符的位置。
		int index = data.indexOf(symbol);
		while (index >= 0) {
			count++;
			// 下一个换行符的位置。
			index = data.indexOf(symbol, index + 1); 
		}
		// 重新取得第一个换行符的位置。
		index = data.indexOf(symbol);
		// 根据换行符个数创建字符串组。
		String[] temp = new String[count];
		// 接着获取内容信息。
		// 从上一段换行符的位置到下一个位置内的数据，就是有用的信息。
		int offset = 0;
		int counter = 0;
		while (index >= 0) {
			// 按换行符拆分时去掉换行符前的一个字符（回车符）
			if (symbol == '\n') {
				temp[counter++] = data.substring(offset, index - 1);
			} else {
				temp[counter++] = data.substring(offset, index);
			}
			offset = index + 1;
			index = data.indexOf(symbol, offset); // 下一个换行符的位置
		}
		return temp;
	}

	/**
	 * 读取文件
	 * 
	 * @param resname
	 *            资源文件路径
	 * @return 资源文件二进制数据
	 */
	public byte[] readResource(String resname) {
		// 流对象
		InputStream tempInput = null;
		// 当前数组读取的临时流
		byte[] temp = new byte[128];
		// 加载全部流的缓存数据的内容
		byte[] value = new byte[6000];
		// 建立返回内容数组
		byte[] outData = null;
		// 创建流对象
		tempInput = getClass().getResourceAsStream(resname);
		int tempLen = -1;
		int tempOffset = 0;
		try {
			while ((tempLen = tempInput.read(temp)) != -1) {
				System.arraycopy(temp, 0, value, tempOffset, tempLen);
				tempOffset += tempLen;
			}
			outData = new byte[tempOffset];
			System.arraycopy(value, 0, outData, 0, tempOffset);
		} catch (IOException e) {
		}
		temp = null;
		value = null;
		try {
			tempInput.close();
			tempInput = null;
		} catch (IOException ex) {
		}
		return outData;
	}

	/**
	 * 生成随机数
	 * 
	 * @param min
	 *            随机数起始值
	 * @param max
	 *            随机数最大值
	 * @return 随机数
	 */
	public int randomRange(int min, int max) {
		int value = random.nextInt(); // 取得随机数
		if (value < 0)
			value *= -1;
		return min + (value % (max + 1 - min));
	}

	/**
	 * True when the score beats any of the five stored scores, not only the lowest.
	 */
	public boolean isHighScore(int score) {
		boolean bHighScore = false;
		for (int i = 0; i < 5; i++) {
			if (score > highScores[i]) {
				bHighScore = true;
				break;
			}
		}
		return bHighScore;
	}

	/** 保存数据 */
	public void saveRecords() {
		try {
			recordStore = RecordStore.openRecordStore("rich1", true);// 打开或创建记录存储
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(out);
				byte[] buf = null;
				// Record layout: int musicOff, then for each of five slots an int score, a UTF name
				// and an int from playerData, then gameState[0..5]. loadRecords reads in exactly
				// this order, so both must change together. gameState[6] is never stored.
				dos.writeInt(musicOff); // 音乐开关
				for (int i = 0; i < 5; i++) {
					if (highNames[i] == null)
						highNames[i] = "--";
					dos.writeInt(highScores[i]); //保存得分
					dos.writeUTF(highNames[i]);
					dos.writeInt(playerData[i]); //保存玩家数据
				}
				for (int i = 0; i < 6; i++)
					dos.writeInt(gameState[i]);	//保存游戏数据
				buf = out.toByteArray();// 建立返回内容数组

				if (recordStore.getNumRecords() == 0)
					recordStore.addRecord(out.toByteArray(), 0, out.size());
				else
					recordStore.setRecord(1, out.toByteArray(), 0, out.size());
					recordStore.setRecord(1, buf, 0, buf.length);
				dos.close();
				out.close();
				recordStore.closeRecordStore();//recordStore本身是本类的成员变量，只有一个记录文件
			} catch (Exception e) {
				System.out.println("datasave1..e" + e);
				recordStore.closeRecordStore();
				RecordStore.deleteRecordStore("rich1");

			}// end record try
		} catch (Exception e) {
			System.out.println("datasave2..e" + e);
		}// end open or create record
	}

	/** 读取保存的数据 */
	public void loadRecords() {
		// Opening with create=true gives an empty store on first run; that case sets defaults and
		// runs resetGame instead of reading.
		try {
			recordStore = RecordStore.openRecordStore("rich1", true);
			if (recordStore.getNumRecords() == 0) {
				musicOff = 0;
				for (int i = 0; i < 5; i++)
					highNames[i] = "--";
				resetGame();
			} else {
				byte[] inputData = recordStore.getRecord(1);
				ByteArrayInputStream byteArrayIS = new ByteArrayInputStream(
						inputData);
				DataInputStream dis = new DataInputStream(byteArrayIS);
				// Reads in exactly the order saveRecords writes; gameState[6] keeps its in-memory
				// value.
				musicOff = dis.readInt();
				for (int i = 0; i < 5; i++) {
					highScores[i] = dis.readInt();
					highNames[i] = dis.readUTF();
					playerData[i] = dis.readInt();
				}
				for (int i = 0; i < 6; i++)
					gameState[i] = dis.readInt();	//saveRecords部分有注释
				dis = null;
				byteArrayIS = null;
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
			System.out.println("dataload..e.." + e.getMessage());
		}
	}

	/**
	 * 功能--描边文字，有字有边框
	 * 
	 * @param g
	 *            Graphics画笔轮廓描边
	 * @param s
	 *            String绘制的字符串
	 * @param x
	 *            绘制的起始x
	 * @param y
	 *            绘制的起始y
	 * @param edgeColor
	 *            画笔边框颜色
	 * @param centre
	 *            画笔内部颜色
	 */
	public void drawOutlinedText(Graphics g, String s, int x, int y, int edgeColor,
			int centre) {
		g.setColor(edgeColor);
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				g.drawString(s, x + dx, y + dy, Graphics.LEFT
						| Graphics.TOP);
			}
		}
		g.setColor(centre);
		g.drawString(s, x, y, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * 功能--停止播放音乐
	 */
	public void stopMusic() {
		if (player != null) {
			if (player.getState() != Player.CLOSED) {
				try {
					player.stop();
					player.close();
				} catch (MediaException e) {
					System.out.println("mp.stop() exception");
				}
			}
			player = null;
		}
	}

	/**
	 * 功能--播放音乐，if already playing, stop
	 * @param name 文件名
	 * @param type
	 */
	public void playMusic(String name, String type) {
		stopMusic();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(name),
					type);
			player.realize();
			player.prefetch();
			player.setLoopCount(1000);
			player.start();
		} catch (IOException ioe) {
		} catch (MediaException me) {
		}
	}

	/**
	 * 功能 -- 指定图片的区域，进行一定规格的变换再绘制
	 * @param g 画笔
	 * @param img 图片
	 * @param src_x 指定图片的起始x
	 * @param src_y 指定图片的起始y
	 * @param width 指定图片宽
	 * @param height 指定图片高
	 * @param x 绘图起始x，左上角
	 * @param y 绘图起始y,左上角
	 * @param transform 旋转角度
	 */
	public void drawRotatedRegion(Graphics g, Image img, int src_x, int src_y,
			int width, int height, int x, int y, int transform) {
		switch (transform) {
		case 0:
			g.drawRegion(img, src_x, src_y, width, height,
					Sprite.TRANS_MIRROR, x, y, 0); // 镜像显示
			break;
		case 90:
			g.drawRegion(img, src_x, src_y, width, height,
					Sprite.TRANS_ROT270, x, y, 0); // 顺时针旋转270°显示图像
			break;
		case 270:
			g.drawRegion(img, src_x, src_y, width, height,
					Sprite.TRANS_ROT90, x, y, 0); // 顺时针旋转90°显示图像
			break;
		case 180: // 顺时针旋转180°
			g.drawRegion(img, src_x, src_y, width, height,
					Sprite.TRANS_ROT180, x, y, 0); // 顺时针旋转180°显示图像
			break;
		}
	}

	/**
	 * Music stops whenever the canvas is hidden.
	 */
	public void hideNotify() {
		stopMusic();
	}

	/**
	 * Coming back during play opens the pause menu, so the game never resumes without a key press;
	 * music restarts only when play is resumed from that menu.
	 */
	public void showNotify() {
		if (screen == stateGame) {
			if (subState == 1) {
				subState = 2;
				menuCursor = 0;
			}
		}

	}
}
