/*
 * Runs a game in which a cyclist rides along a wrapping tile map, avoids enemies and obstacles,
 * and drops letters of three colors into matching mailboxes for score. initialize must run first
 * to build the buffers and the image tracker; then run, the body of this thread, loads the map,
 * sounds and sprites and sets loaded. runUpdates performs update steps that move the camera, the
 * player and the enemies and scan the trigger list. paintFrame scrolls the tile back buffer,
 * queues the player, enemies and nearby obstacles into one depth-sorted sprite list, draws it and
 * refreshes the HUD. toScreenX/toScreenY turn world points into screen pixels, toWorldX/toWorldY
 * reverse them, and the scroll fields tie the two spaces together.
 */
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class PostmanGame extends Thread {
	/**
	 * When set, drawTile builds each tile from the raw tilePixels array through a new
	 * MemoryImageSource on every draw; otherwise loadMap cuts one Image per tile into tileImages.
	 */
	boolean usePixelSprites;
	int flashTimer;
	final float gravity = 2.5F;
	Image backBuffer;
	Spring camera;
	public String levelName;
	public URL baseUrl;
	public Postgame applet;
	/**
	 * volatile, so reads from other threads see what run and loadAssets write; it climbs toward
	 * 100 as the map, sounds and images arrive.
	 */
	volatile float loadProgress;
	volatile boolean loaded;
	public int viewWidth;
	public int viewHeight;
	public int tileWidth;
	public int tileHeight;
	public int mapColumns;
	public int mapRows;
	/**
	 * One byte per map cell, row-major with mapColumns cells per row, each the index of a tile in
	 * the map image; it is read back with & 255, so values up to 255 are valid.
	 */
	public byte tileIndices[];
	public int triggerCount;
	/**
	 * Three floats per trigger: world x, world y already shifted by triggerOffset, and the id that
	 * processTriggers dispatches on.
	 */
	public float triggers[];
	/**
	 * alphaIndices gives one height-tile index per map cell, and alphaPixels holds one height byte
	 * per pixel of the alpha image, with its tiles stacked vertically; sampleHeight reads both.
	 */
	public byte alphaIndices[];
	public byte alphaPixels[];
	/**
	 * loadMap subtracts this from every trigger's world y, and every spawned enemy receives it.
	 */
	public float triggerOffset;
	Image tileImages[];
	public float throttle;
	public double isoCos;
	public double isoSin;
	int tileCount;
	int tilePixels[];
	/**
	 * World-space scroll recomputed in updateCamera from the integer pixel scroll; realMapScrollY
	 * is a copy of mapScrollY taken at the same time.
	 */
	float mapScrollY;
	float cameraY;
	float realMapScrollY;
	float mapScrollX;
	int scrollX;
	int scrollY;
	int prevScrollX;
	int prevScrollY;
	int mediaIdCounter;
	MediaTracker mediaTracker;
	Image spriteFrames[];
	/**
	 * For each sprite kind: the index of its first frame in spriteFrames, and {draw offset x, draw
	 * offset y, half hit width, half hit depth, hit height} as filled by addSpriteKind.
	 */
	int spriteFrameStart[];
	int spriteBounds[][];
	int spriteKindCount;
	int spriteFrameTotal;
	/**
	 * Each kind field captures spriteKindCount just before its addSpriteKind call in loadAssets,
	 * so cyclistKind is 0 and the obstacle kinds start at 2.
	 */
	int cyclistKind;
	int fallKind;
	int obstacleKindBase;
	int frontCarKind;
	int backCarKind;
	int frontSportCarKind;
	int backSportCarKind;
	int ballKind;
	int dogKind;
	int spareKind;
	int rcKind;
	int lawnmowerKind;
	int workerKind;
	AudioClip rampLoopClip;
	AudioClip rampEndClip;
	AudioClip rampStopClip;
	AudioClip mailboxClip;
	AudioClip mailboxMissClip;
	final int dogSoundIndex = 0;
	final int boldSoundIndex = 1;
	final int wwLoopSoundIndex = 2;
	final int sportSoundIndex = 3;
	final int remoteSoundIndex = 4;
	final int moverSoundIndex = 5;
	AudioClip soundEffects[];
	AudioClip screamClips[];
	Image gameOverLogo;
	Image pauseLogo;
	Image liveImage;
	Image deadImage;
	Image boxImages[];
	Image noBoxImage;
	Image boxHighlightImage;
	Image rollersImage;
	int ambientTimer;
	long nextAmbientTime;
	long delayedAmbientTime;
	final int triggerScanLimit = 10;
	short triggerScanIndex;
	short activeTriggerCount;
	/**
	 * Pairs of (offset of the trigger triple in triggers, flag bits); 20 shorts hold the 10 pairs
	 * that scanTriggers allows.
	 */
	short activeTriggers[];
	int messageTimer;
	String messageText;
	String pendingMessage;
	int missCount;
	int streakCount;
	int lastBoxIndex;
	int scratchCounter;
	boolean reachedFinish;
	final int maxEnemies = 8;
	Enemy enemies[];
	int enemyCount;
	/**
	 * Six floats per entry: x and y relative to the scroll, z, kind, frame, and the x + y sort
	 * key.
	 */
	float spriteQueue[];
	int spriteQueueSize;
	final int maxSpriteQueue = 32;
	float playerX;
	float playerY;
	float playerZ;
	float prevPlayerX;
	float prevPlayerY;
	float prevPlayerZ;
	float animStep;
	float walkPhase;
	boolean jumping;
	boolean returning;
	boolean landSoundPlayed;
	int textScrollY;
	int textLineOffset;
	String lastDrawnMessage;
	int lives;
	int lastDrawnLives;
	int selectedBox;
	int lastSelectedBox;
	int boxCounts[];
	int lastBoxCounts[];
	float score;
	int lastScoreDrawn;
	/**
	 * Set to 6 on a delivery and lowered by 1/6 per paint in drawHud, which makes that box icon
	 * blink.
	 */
	float boxFlashTimers[];
	boolean leftHeld;
	boolean rightHeld;
	boolean forwardHeld;
	boolean backHeld;
	boolean paused;
	boolean upHeld;
	boolean downHeld;
	boolean singleStep;
	boolean debugMode;
	boolean invulnerable;
	Image hudImage;
	Image topBarImage;
	Image leftBarImage;
	Image rightBarImage;
	Image bottomBarImage;
	Image introBackground;
	Image helpImage;
	Image startIllustration;
	Image gameOverImage;
	Image winnerImage;
	Image winnerDimImage;
	Image playfieldImage;
	Image logoImage;
	Enemy enemyTemplates[];
	boolean skipLevel;
	int deliveryCount;
	int totalBoxes;
	Font smallFont;
	Font largeFont;
	int frameCounter;
	int paintCounter;
	boolean gameOver;
	int gameOverTimer;
	float prevMapX;
	float prevMapY;
	long frameStartTime;
	int debugLineCount;
	String debugLines[];

	/**
	 * Screen x depends only on x - y, so worldZ does not affect it. Together with toScreenY this
	 * is the exact inverse of toWorldX/toWorldY at the same z.
	 */
	float toScreenX(float worldX, float worldY, float worldZ) {
		return (float) ((worldX - worldY) * isoCos);
	}

	void updateCamera() {
		// The up and down keys shift the camera by 10 world units per update, on top of the
		// automatic drift below.
		if (upHeld)
			cameraY += 10;
		if (downHeld)
			cameraY -= 10;
		float fcamX;
		// After the finish, throttle falls by 0.1 per update; from 1.0 it reaches 0 in about ten
		// updates, which ends the drift below while the camera eases toward a fixed x.
		if (reachedFinish) {
			if (throttle > 0.0F)
				throttle -= 0.1F;
			else
				throttle = 0.0F;
			fcamX = camera.step(400 - viewWidth, 150F, 10F);
		} else {
			// camera.step is given the x the view should follow (the player's x less the view
			// width), and its returned value becomes this update's camera x.
			fcamX = camera.step(playerX - viewWidth, 150F, 10F);
		}
		// At throttle 1.0 cameraY moves by -2.5 per update, the same 2.5 as gravity, so the view
		// keeps scrolling on its own.
		cameraY -= throttle * 2.5F;
		// Clamping also zeroes the spring's position and velocity, so the spring does not keep
		// pushing past the edge.
		if (fcamX < 0.0F) {
			fcamX = mapScrollX = 0.0F;
			camera.position = 0.0F;
			camera.velocity = 0.0F;
		}
		// The upper limit uses integer arithmetic: with mapColumns 100 it is (3*128)/2 = 192.
		if (fcamX > (3 * (mapColumns + 28)) / 2) {
			fcamX = mapScrollX = (3 * (mapColumns + 28)) / 2;
			camera.position = (3 * (mapColumns + 28)) / 2;
			camera.velocity = 0.0F;
		}
		// The camera point is truncated to whole pixels, and the world scroll is then derived back
		// from those integers. mapScrollX/mapScrollY therefore match the exact pixel scroll that
		// scrollTiles copies by.
		scrollX = (int) -toScreenX(fcamX, cameraY, 0.0F);
		scrollY = (int) -toScreenY(fcamX, cameraY, 0.0F);
		mapScrollX = -toWorldX(scrollX, scrollY, 0.0F);
		mapScrollY = -toWorldY(scrollX, scrollY, 0.0F);
		realMapScrollY = mapScrollY;
	}

	void drawBackBuffer(Graphics g) {
		g.drawImage(backBuffer, 0, 0, applet);
	}

	/**
	 * Cuts a vertically stacked sheet into framecount equal frames, stored from
	 * spriteFrames[startIndex] on. Every frame is a MemoryImageSource view into one shared pixel
	 * array. For a 40 by 240 sheet of 12 frames, each frame is 20 rows high and frame 3 starts at
	 * 3*40*20 = 2400. Rows left over by the integer division are dropped.
	 */
	void sliceSpriteFrames(int startIndex, Image sheet, int framecount) {
		int sheetWidth = getImageWidth(sheet);
		int sheetHeight = getImageHeight(sheet);
		int frameHeight = sheetHeight / framecount;
		int pixels[] = new int[sheetWidth * sheetHeight];
		PixelGrabber pg = new PixelGrabber(sheet, 0, 0, sheetWidth, sheetHeight, pixels, 0,
				sheetWidth);
		try {
			pg.grabPixels();
		} catch (InterruptedException _ex) {
		}
		for (int i = 0; i < framecount; i++)
			spriteFrames[i + startIndex] = applet.createImage(new MemoryImageSource(sheetWidth,
					frameHeight, pixels, i * sheetWidth * frameHeight, sheetWidth));
	}

	/**
	 * Copies the prepared HUD to the applet at y 287; drawHud calls it only when some HUD part
	 * changed.
	 */
	void drawHudImage() {
		Graphics g = applet.getGraphics();
		g.drawImage(hudImage, 0, 287, applet);
		g.dispose();
	}

	/**
	 * Stops each enemy's looping clip before dropping the enemy, because the clips in soundEffects
	 * are shared and a looping clip plays until stopped.
	 */
	void clearEnemies() {
		for (int i = 0; i < enemyCount; i++) {
			int soundIndex = enemies[i].GetLoopSound();
			if (soundIndex != -1)
				soundEffects[soundIndex].stop();
			enemies[i] = null;
		}
		enemyCount = 0;
	}

	/**
	 * Walks the triples round-robin from triggerScanIndex, which steps by 3 and wraps at
	 * triggerCount*3. A trigger is added with flags 0 when its screen point lies within 120 pixels
	 * of the view and it is not already active, so a long list is covered over several updates.
	 */
	void scanTriggers() {
		if (triggerCount == 0)
			return;
		// Checks at most 16 triggers per call, adding visible ones to the active list
		int scanned = 0;
		while (activeTriggerCount != 10) {
			float rx = triggers[triggerScanIndex] - mapScrollX;
			float ty = triggers[1 + triggerScanIndex] - mapScrollY;
			int sx = (int) toScreenX(rx, ty, 0.0F);
			int sy = (int) toScreenY(rx, ty, 0.0F);
			// The add margin of 120 is tighter than the 128 at which processTriggers drops a
			// trigger, so a trigger just added is not removed at once.
			if (sx > -120 && sy > -120 && sx < viewWidth + 120 && sy < viewHeight + 120) {
				int found = 0;
				// Active triggers are matched by their array offset, so no trigger is listed
				// twice.
				for (int i = 0; i < activeTriggerCount; i++)
					if (activeTriggers[i * 2] == triggerScanIndex) {
						found = 1;
						break;
					}
				if (found == 0) {
					activeTriggers[2 * activeTriggerCount] = triggerScanIndex;
					activeTriggers[2 * activeTriggerCount + 1] = 0;
					activeTriggerCount++;
				}
			}
			triggerScanIndex += 3;
			triggerScanIndex %= triggerCount * 3;
			if (++scanned >= 16)
				break;
		}

	}

	/**
	 * With screenX = (x-y)*isoCos and screenY+screenZ = (x+y)*isoSin, the bracket is -(x+y) +
	 * (x-y) = -2y, and dividing by -2 leaves y.
	 */
	float toWorldY(float screenX, float screenY, float screenZ) {
		return (float) ((-(screenY + screenZ) / isoSin + screenX / isoCos) / -2.0);
	}

	/**
	 * Runs updateCount whole update steps before a paint. The camera moves first, so the player,
	 * enemies and trigger scan all use this step's scroll. While lives is -1 each step also counts
	 * gameOverTimer, and updatePlayer does nothing.
	 */
	void runUpdates(int updateCount) {
		for (int j = 0; j < updateCount; j++) {
			updateCamera();
			updatePlayer();
			updateEnemies();
			scanTriggers();
			updateAmbientSounds();
			frameCounter++;
			if (lives == -1)
				gameOverTimer++;
		}
	}

	/**
	 * Appends a label with the milliseconds since resetFrameTimer. At most 32 lines fit in
	 * debugLines between resets.
	 */
	void logTiming(String label, Graphics g) {
		long nowTime = System.currentTimeMillis();
		debugLines[debugLineCount++] = label + " : " + (int) (nowTime - frameStartTime);
	}

	/**
	 * Draws the frame around the play area: the top bar at the origin, the side bars from y 47
	 * (the right one at x 331), and the HUD below.
	 */
	void drawTitleScreen() {
		Graphics g = applet.getGraphics();
		g.drawImage(topBarImage, 0, 0, applet);
		g.drawImage(leftBarImage, 0, 47, applet);
		g.drawImage(rightBarImage, 331, 47, applet);
		drawHudImage();
		g.dispose();
	}

	/**
	 * Each image gets the next tracker id in load order, so waiting on ids 0 to mediaIdCounter-1
	 * covers every image loaded since the tracker and counter were reset.
	 */
	Image loadImage(String filename) {
		Image image = applet.getImage(baseUrl, filename);
		mediaTracker.addImage(image, mediaIdCounter++);
		return image;
	}

	/**
	 * Forces the remainder into [0, mod): wrapFloat(-3, 10) gives 7, where % alone gives -3.
	 */
	float wrapFloat(float value, float mod) {
		float result = value % mod;
		if (result < 0.0F)
			result += mod;
		return result;
	}

	/**
	 * wrapInt(-5, 64) gives 59; drawTile and sampleHeight rely on this so that negative tile
	 * positions wrap around the map.
	 */
	int wrapInt(int value, int mod) {
		int result = value % mod;
		if (result < 0)
			result += mod;
		return result;
	}

	/**
	 * Mirror of wrapFloat with a result in (-mod, 0]: wrapFloatDown(3, 10) gives -7.
	 */
	float wrapFloatDown(float value, float mod) {
		float result = value % mod;
		if (result > 0.0F)
			result -= mod;
		return result;
	}

	/**
	 * wrapIntDown(5, 64) gives -59; a zero remainder stays 0.
	 */
	int wrapIntDown(int value, int mod) {
		int result = value % mod;
		if (result > 0)
			result -= mod;
		return result;
	}

	/**
	 * Yields in a loop until AWT reports a height, since getHeight returns -1 while the size is
	 * still unknown; the call blocks until the image header has arrived.
	 */
	int getImageHeight(Image image) {
		int height;
		for (; (height = image.getHeight(applet)) == -1; Thread.yield());
		return height;
	}

	/**
	 * Registers the next sprite kind: it records where its frames begin, its draw offset and its
	 * hit box, and reserves frameCount frame slots. It returns the first frame index: the 12-frame
	 * cyclist gets 0 and the 8-frame fall kind that follows gets 12.
	 */
	int addSpriteKind(int frameCount, int drawOffsetX, int drawOffsetY, int hitWidth, int hitHeight, int hitZ) {
		spriteFrameStart[spriteKindCount] = spriteFrameTotal;
		spriteBounds[spriteKindCount][0] = drawOffsetX;
		spriteBounds[spriteKindCount][1] = drawOffsetY;
		spriteBounds[spriteKindCount][2] = hitWidth;
		spriteBounds[spriteKindCount][3] = hitHeight;
		spriteBounds[spriteKindCount++][4] = hitZ;
		spriteFrameTotal += frameCount;
		return spriteFrameTotal - frameCount;
	}

	/**
	 * When no message is showing (timer -1), the text appears at once for 50 paints. It is also
	 * stored as pending, so updateMessage shows it for a second 50 paints and then clears it,
	 * about 100 paints in all. While another message is running only pending is replaced, so the
	 * latest request shows next and earlier ones are lost.
	 */
	void showMessage(String message) {
		if (messageTimer == -1) {
			messageTimer = 50;
			messageText = message;
		}

		pendingMessage = message;
	}

	void resetSpriteQueue() {
		// 32 entries of x, y, z, kind, frame, depth
		spriteQueue = new float[192];
		spriteQueueSize = 0;
	}

	/**
	 * Entries are already sorted by x + y, so later sprites cover earlier ones. The frame is added
	 * to the kind's first frame index, and the image is shifted back by the kind's draw offset so
	 * the world point falls at that offset inside the image.
	 */
	void drawSpriteQueue(Graphics g) {
		for (int i = 0; i < spriteQueueSize; i++) {
			float queueX = spriteQueue[i * 6];
			float queueY = spriteQueue[i * 6 + 1];
			float queueZ = spriteQueue[i * 6 + 2];
			// Points below ground are drawn at ground level.
			if (queueZ < 0.0F)
				queueZ = 0.0F;
			int kind = (int) spriteQueue[i * 6 + 3];
			int frame = (int) spriteQueue[i * 6 + 4];
			int screenX = (int) toScreenX(queueX, queueY, queueZ);
			int screenY = (int) toScreenY(queueX, queueY, queueZ);
			g.drawImage(spriteFrames[spriteFrameStart[kind] + frame], screenX - spriteBounds[kind][0], screenY - spriteBounds[kind][1], applet);
			// The debug box is the hit footprint, spanning plus and minus the half width and half
			// depth, with three faces raised by the hit height.
			if (debugMode) {
				drawCrosshair(g, screenX, screenY);
				int hitLeftX = (int) toScreenX(queueX - spriteBounds[kind][2], queueY - spriteBounds[kind][3], queueZ);
				int hitLeftY = (int) toScreenY(queueX - spriteBounds[kind][2], queueY - spriteBounds[kind][3], queueZ);
				int hitRightX = (int) toScreenX(queueX + spriteBounds[kind][2], queueY - spriteBounds[kind][3], queueZ);
				int hitRightY = (int) toScreenY(queueX + spriteBounds[kind][2], queueY - spriteBounds[kind][3], queueZ);
				int hitForwardX = (int) toScreenX(queueX + spriteBounds[kind][2], queueY + spriteBounds[kind][3], queueZ);
				int hitForwardY = (int) toScreenY(queueX + spriteBounds[kind][2], queueY + spriteBounds[kind][3], queueZ);
				int hitBackX = (int) toScreenX(queueX - spriteBounds[kind][2], queueY + spriteBounds[kind][3], queueZ);
				int hitBackY = (int) toScreenY(queueX - spriteBounds[kind][2], queueY + spriteBounds[kind][3], queueZ);
				drawQuad(g, hitLeftX, hitLeftY, hitRightX, hitRightY, hitForwardX, hitForwardY, hitBackX, hitBackY);
				int leftLiftY = hitLeftY - spriteBounds[kind][4];
				int rightLiftY = hitRightY - spriteBounds[kind][4];
				int forwardLiftY = hitForwardY - spriteBounds[kind][4];
				int backLiftY = hitBackY - spriteBounds[kind][4];
				drawQuad(g, hitLeftX, hitLeftY, hitLeftX, leftLiftY, hitRightX, rightLiftY, hitRightX, hitRightY);
				drawQuad(g, hitLeftX, leftLiftY, hitRightX, rightLiftY, hitForwardX, forwardLiftY, hitBackX, backLiftY);
				drawQuad(g, hitForwardX, hitForwardY, hitForwardX, forwardLiftY, hitBackX, backLiftY, hitBackX, hitBackY);
			}
		}

		// Emptying the queue here means every sprite must be queued again for each frame.
		spriteQueueSize = 0;
	}

	/**
	 * Copies the playfield to the applet at (11, 47), inside the bars that drawTitleScreen draws.
	 */
	void drawPlayfieldBuffer() {
		Graphics g = applet.getGraphics();
		g.drawImage(playfieldImage, 11, 47, applet);
		g.dispose();
	}

	/**
	 * (x-y) + (x+y) = 2x, and halving it leaves x, so this undoes toScreenX/toScreenY at the same
	 * z.
	 */
	float toWorldX(float screenX, float screenY, float screenZ) {
		return (float) ((screenX / isoCos + (screenY + screenZ) / isoSin) / 2D);
	}

	void resetFrameTimer() {
		frameStartTime = System.currentTimeMillis();
		debugLineCount = 0;
	}

	/**
	 * Positions are stored relative to the scroll that paintFrame captured in prevMapX/prevMapY,
	 * so callers pass world positions. A full queue silently drops the sprite. For keys [10, 30]
	 * and a new key 20, the loop stops at index 1, moves the 30 entry to index 2 and writes the
	 * new entry at 1. An equal key goes after the existing ones.
	 */
	void queueSprite(float queueX, float queueY, float queueZ, float kind, float frame) {
		if (spriteQueueSize == 32)
			return;
		queueX -= prevMapX;
		queueY -= prevMapY;
		// Entries are kept sorted by x + y so they are drawn back to front
		float ord = queueX + queueY;
		for (int i = 0; i < spriteQueueSize; i++)
			if (ord < spriteQueue[i * 6 + 5]) {
				spriteQueueSize++;
				// The count is raised first so that the copy length covers every entry from i to
				// the old end.
				System.arraycopy(spriteQueue, i * 6, spriteQueue, (i + 1) * 6, (spriteQueueSize - 1 - i) * 6);
				spriteQueue[i * 6] = queueX;
				spriteQueue[i * 6 + 1] = queueY;
				spriteQueue[i * 6 + 2] = queueZ;
				spriteQueue[i * 6 + 3] = kind;
				spriteQueue[i * 6 + 4] = frame;
				spriteQueue[i * 6 + 5] = ord;
				return;
			}

		spriteQueue[spriteQueueSize * 6] = queueX;
		spriteQueue[spriteQueueSize * 6 + 1] = queueY;
		spriteQueue[spriteQueueSize * 6 + 2] = queueZ;
		spriteQueue[spriteQueueSize * 6 + 3] = kind;
		spriteQueue[spriteQueueSize * 6 + 4] = frame;
		spriteQueue[spriteQueueSize * 6 + 5] = ord;
		spriteQueueSize++;
	}

	/**
	 * Plays and stops each clip once, with quarter-second sleeps around it, so each sound blocks
	 * loading for about half a second. The 14 calls in loadAssets add about 10 to loadProgress
	 * together.
	 */
	AudioClip loadSound(String filename) {
		AudioClip sound = applet.getAudioClip(baseUrl, filename);
		Thread.yield();
		try {
			Thread.sleep(250L);
		} catch (InterruptedException _ex) {
		}
		sound.play();
		sound.stop();
		Thread.yield();
		try {
			Thread.sleep(250L);
		} catch (InterruptedException _ex) {
		}
		loadProgress += 0.71428573F;
		return sound;
	}

	/**
	 * Prints the logged timings under a separator, then clears them and restarts the clock.
	 */
	void drawDebugLog(Graphics g) {
		drawDebugText(g, "---------------------------------------------------------------------------------");
		for (int i = 0; i < debugLineCount; i++)
			drawDebugText(g, debugLines[i]);
		resetFrameTimer();
	}

	/**
	 * A new array also clears every flag, so triggers that become active again will fire again.
	 */
	void resetTriggers() {
		triggerScanIndex = 0;
		activeTriggerCount = 0;
		activeTriggers = new short[20];
	}

	/**
	 * Handles each active trigger and draws a debug line for it. A trigger more than 128 pixels
	 * outside the view is removed; since removeTrigger moves the last entry into slot i, i does
	 * not advance then, and the moved entry is still handled. Bit 1 in the second slot marks a
	 * trigger as used, so an enemy spawns or a mailbox scores only once while the trigger stays
	 * active.
	 */
	void processTriggers(Graphics g) {
		int i = 0;
		while (i < activeTriggerCount) {
			short trigIndex = activeTriggers[i * 2];
			float rx = triggers[trigIndex] - mapScrollX;
			float ty = triggers[1 + trigIndex] - mapScrollY;
			int sx = (int) toScreenX(rx, ty, 0.0F);
			int sy = (int) toScreenY(rx, ty, 0.0F);
			drawDebugText(g, "Trigger" + trigIndex / 3 + " : " + triggers[trigIndex] + "," + triggers[trigIndex + 1] + "," + (int) triggers[trigIndex + 2]);
			if (sx <= -128 || sy <= -128 || sx >= viewWidth + 128 || sy >= viewHeight + 128) {
				removeTrigger(i);
			} else {
				// Ids below 64 spawn enemies, 123 and up are finish line and mailboxes, the rest are static obstacles
				int id = (int) triggers[trigIndex + 2];
				if (id < 64) {
					if ((activeTriggers[i * 2 + 1] & 1) == 0) {
						activeTriggers[i * 2 + 1] |= 1;
						switch (id) {
						case 1:
							// Each spawn gets the trigger's world point and triggerOffset plus its
							// own sprite kind. The two Car cases start soundEffects[2] looping;
							// updateEnemies and clearEnemies stop a clip through the index that
							// GetLoopSound reports.
							addEnemy(new Car(triggers[trigIndex], triggers[trigIndex + 1],
									triggerOffset, frontCarKind, 2));
							soundEffects[2].loop();
							break;

						case 2:
							addEnemy(new ReverseCar(triggers[trigIndex], triggers[trigIndex + 1],
									triggerOffset, backCarKind, 2));
							soundEffects[2].loop();
							break;

						case 3:
							addEnemy(new SportCar(triggers[trigIndex], triggers[trigIndex + 1],
									triggerOffset, frontSportCarKind, 3));
							break;

						case 4:
							addEnemy(new ReverseSportCar(triggers[trigIndex],
									triggers[trigIndex + 1], triggerOffset, backSportCarKind, 3));
							break;

						case 5:
							addEnemy(new BeachBall(triggers[trigIndex], triggers[trigIndex + 1],
									triggerOffset, ballKind, 1));
							break;

						case 6:
							DogEnemy dog = new DogEnemy(triggers[trigIndex], triggers[trigIndex + 1],
									triggerOffset, dogKind, 0);
							// DogEnemy and CloakingEnemy get a link back to this game through
							// parent.
							dog.parent = this;
							addEnemy(dog);
							break;

						case 7:
							// Case 7 reuses Car with the rc sprite kind, placed 48 units further
							// along x, and plays the remote clip once rather than looping it.
							addEnemy(new Car(triggers[trigIndex] + 48F, triggers[trigIndex + 1],
									triggerOffset, rcKind, -1));
							soundEffects[4].play();
							break;

						case 8:
							addEnemy(new Mover(triggers[trigIndex], triggers[trigIndex + 1],
									triggerOffset, lawnmowerKind, 5));
							break;

						case 9:
							CloakingEnemy worker = new CloakingEnemy(triggers[trigIndex],
									triggers[trigIndex + 1], triggerOffset, workerKind, -1);
							worker.parent = this;
							addEnemy(worker);
							break;

						default:
							break;

						}
					}
				} else
				if (id >= 123) {
					if ((activeTriggers[i * 2 + 1] & 1) == 0) {
						// The player's world position (the player plus the scroll) is compared
						// with the mailbox's.
						float distanceX = Math.abs((playerX + mapScrollX) - triggers[trigIndex]);
						float distanceY = Math.abs((playerY + mapScrollY) - triggers[trigIndex + 1]);
						// Id 123 is the finish: within 50 in y, the player earns 100 only when
						// also within 64 of the point 74 units along x and the finish was not yet
						// reached. This trigger is never flagged, but reachedFinish keeps the
						// bonus from repeating.
						if (id == 123 && distanceY < 50F) {
							if (Math.abs((playerX + mapScrollX) - (triggers[trigIndex] + 74F)) < 64F && !reachedFinish) {
								score += 100F;
								mailboxClip.play();
							}
							reachedFinish = true;
							flashTimer = 50;
						} else
						if (distanceY < 30F) {
							// A delivery needs a selected box (selectedBox is -1 once every box is
							// empty) and the player within 30 in y and 50 in x. It spends one
							// letter of the selected color whether the color is right or wrong.
							if (selectedBox != -1 && distanceX < 50F) {
								activeTriggers[i * 2 + 1] |= 1;
								boxFlashTimers[selectedBox] = 6F;
								boxCounts[selectedBox]--;
								switch (id) {
								// Ids 124, 125 and 126 are the mailboxes for boxes 2, 1 and 0, the
								// same mapping resetLevel counts with (126 - boxType). The right
								// color scores 100; a wrong one costs 50.
								case 124:
									if (selectedBox == 2) {
										score += 100F;
										mailboxClip.play();
										deliveryCount++;
										showMessage("Godt g\345et");
									} else {
										score -= 50F;
										mailboxMissClip.play();
										showBoxMissMessage();
									}
									break;

								case 125:
									if (selectedBox == 1) {
										score += 100F;
										mailboxClip.play();
										deliveryCount++;
										showMessage("Fint");
									} else {
										score -= 50F;
										mailboxMissClip.play();
										showBoxMissMessage();
									}
									break;

								case 126:
									if (selectedBox == 0) {
										score += 100F;
										mailboxClip.play();
										deliveryCount++;
										showMessage("Smukt");
									} else {
										score -= 50F;
										mailboxMissClip.play();
										showBoxMissMessage();
									}
									break;

								// Id 127 scores 25 whatever letter is used.
								case 127:
									score += 25F;
									mailboxClip.play();
									showMessage("Ingen post til denne adresse");
									break;

								default:
									break;

								}
								if (score < 0.0F)
									score = 0.0F;
								// missCount becomes 3 after any delivery, and the passing hint
								// below shows only when missCount reaches exactly 3. The hint
								// therefore appears only on the third missed mailbox before the
								// first delivery.
								missCount = 3;
								// lastBoxIndex starts at -1, so the first delivery records its
								// color. Three more deliveries of that color in a row raise
								// streakCount to 3 and show the hint once.
								if (lastBoxIndex == selectedBox) {
									streakCount++;
									if (streakCount == 3)
										showMessage("Skift brev farve p\345 space");
								} else {
									streakCount = 0;
									lastBoxIndex = selectedBox;
								}
							}
						} else
						if (playerY + mapScrollY - triggers[trigIndex + 1] < -30F
								&& selectedBox != -1) {
							activeTriggers[i * 2 + 1] |= 1;
							switch (id) {
							case 124:
							case 125:
							case 126:
								missCount++;
								if (missCount == 3)
									showMessage("Du skal aflevere breve i postkasserne");
								break;
							}
						}
					}
				} else {
					// Remaining ids from 64 to 122 are static obstacles, and id 64 maps to the
					// first obstacle kind that loadAssets registers. Each paint the obstacle is
					// queued, and its box is tested against the cyclist's, whose bounds kind 0
					// holds; an overlap starts a jump.
					int spriteId = id - 64 + obstacleKindBase;
					queueSprite((int) triggers[trigIndex], (int) triggers[trigIndex + 1], 0.0F, spriteId, 0F);
					float rayCheckX = triggers[trigIndex] - playerX;
					float rayCheckY = triggers[trigIndex + 1] - (playerY + mapScrollY);
					// For the first obstacle (half sizes 30 and 30) against the cyclist (7 and
					// 30), the footprints overlap when |dx| < 37 and |dy| < 60.
					if (Math.abs(rayCheckX) < spriteBounds[spriteId][2] + spriteBounds[0][2] && Math.abs(rayCheckY) < spriteBounds[spriteId][3] + spriteBounds[0][3] && (0.0F < playerZ + spriteBounds[0][4] || spriteBounds[spriteId][4] > playerZ))
						startJump();
				}
				i++;
			}
		}

	}

	/**
	 * Every 100 to 199 updates one of the three scream clips starts at random, and a follow-up
	 * time is set a fixed number of milliseconds later, chosen per clip. When that time passes
	 * another random clip plays, and with a 20% chance a third is scheduled the same way. A time
	 * of 0 means nothing is pending.
	 */
	void updateAmbientSounds() {
		if (ambientTimer == 0) {
			ambientTimer = 100 + (int) (Math.random() * 100D);
			// Math.random() is below 1, so the product truncates to 0, 1 or 2, and % 3 keeps it in
			// range.
			int scream = (int) (Math.random() * 3D) % 3;
			nextAmbientTime = System.currentTimeMillis();
			switch (scream) {
			case 0:
				nextAmbientTime += 368L;
				break;

			case 1:
				nextAmbientTime += 852L;
				break;

			case 2:
				nextAmbientTime += 683L;
				break;
			}
			screamClips[scream].play();
		} else {
			long nowTime = System.currentTimeMillis();
			if (nextAmbientTime != 0L && nowTime > nextAmbientTime) {
				nextAmbientTime = 0L;
				int scream = (int) (Math.random() * 3D) % 3;
				if (Math.random() < 0.2F) {
					delayedAmbientTime = System.currentTimeMillis();
					switch (scream) {
					case 0:
						delayedAmbientTime += 368L;
						break;

					case 1:
						delayedAmbientTime += 852L;
						break;

					case 2:
						delayedAmbientTime += 683L;
						break;
					}
				}
				screamClips[scream].play();
			}
			if (delayedAmbientTime != 0L && nowTime > delayedAmbientTime) {
				delayedAmbientTime = 0L;
				int scream = (int) (Math.random() * 3D) % 3;
				screamClips[scream].play();
			}
			ambientTimer--;
		}
	}

	/**
	 * Fills the slot with the last active pair, so order is not kept and the caller must look at
	 * the same index again.
	 */
	void removeTrigger(int index) {
		activeTriggerCount--;
		activeTriggers[index * 2] = activeTriggers[activeTriggerCount * 2];
		activeTriggers[index * 2 + 1] = activeTriggers[activeTriggerCount * 2 + 1];
	}

	void updatePlayer() {
		if (lives == -1)
			return;
		if (reachedFinish) {
			// After the finish, x moves one unit per update toward 400, and y advances by (2 -
			// throttle) * 2.5. That is 2.5 per update at throttle 1, rising to 5 once updateCamera
			// has brought throttle to 0 and stopped the view.
			if (playerX != 400F)
				if (playerX < 400F)
					playerX++;
				else
					playerX--;
			playerY -= (2.0F - throttle) * 2.5F;
			animStep = 0.71428573F;
			walkPhase += animStep;
			walkPhase %= 12F;
		} else {
			// The previous values let a height change be undone and a sharp rise be detected
			// below.
			prevPlayerX = playerX;
			prevPlayerY = playerY;
			prevPlayerZ = playerZ;
			// While jumping, the fall animation advances until frame 7, the last of its 8 frames.
			// Then the ramp clips stop and the landing clip plays once, while y keeps moving by
			// gravity.
			if (jumping) {
				walkPhase += 0.4166667F;
				playerY += gravity;
				if (walkPhase > 7F) {
					walkPhase = 7F;
					rampLoopClip.stop();
					rampStopClip.stop();
					if (!landSoundPlayed) {
						rampEndClip.play();
						landSoundPlayed = true;
					}
				}
				// Passing y 360 costs a life and starts the return, with the player placed at x
				// 400.
				if (playerY > 360F) {
					lives--;
					playerX = 400F;
					jumping = false;
					returning = true;
				}
			} else {
				// Returning moves y back by gravity until it reaches 100. While y is still beyond
				// 200 the player is held at x 400, and the update ends before clamping and height
				// checks.
				if (returning) {
					playerY -= gravity;
					if (playerY < 100F) {
						playerY = 100F;
						returning = false;
					}
					animStep = 0.71428573F;
					if (leftHeld)
						playerX -= 5F;
					if (rightHeld)
						playerX += 5F;
					if (playerY > 200F) {
						walkPhase += animStep;
						walkPhase %= 12F;
						playerX = 400F;
						return;
					}
				} else {
					animStep = 0.4166667F;
					if (backHeld) {
						playerY += 1.875F;
						animStep = 0.20833334F;
					}
					if (leftHeld) {
						playerX -= 5F;
						animStep = 0.4166667F;
					}
					if (rightHeld) {
						playerX += 5F;
						animStep = 0.4166667F;
					}
					// Forward is tested last, so its animation step wins over the others.
					if (forwardHeld) {
						playerY -= 2.5F;
						animStep = 0.71428573F;
					}
				}
				walkPhase += animStep;
				walkPhase %= 12F;
			}
			// The position is projected to the screen, clamped to the visible area and
			// unprojected, which keeps the player on screen in pixels. A jumping player is not
			// clamped, and a returning one is clamped only in y.
			float spriteX = playerX - mapScrollX;
			float spriteY = playerY;
			float spriteZ = playerZ;
			float screenX = toScreenX(spriteX, spriteY, spriteZ);
			float screenY = toScreenY(spriteX, spriteY, spriteZ);
			if (!jumping) {
				if (!returning) {
					if (screenX < 0.0F)
						screenX = 0.0F;
					if (screenX > viewWidth)
						screenX = viewWidth;
				}
				if (screenY < 0.0F)
					screenY = 0.0F;
				// Down the screen, the limit is 32 pixels past the bottom of the view.
				if (screenY > viewHeight + 32)
					screenY = viewHeight + 32;
			}
			spriteX = toWorldX(screenX, screenY, spriteZ);
			spriteY = toWorldY(screenX, screenY, spriteZ);
			playerX = spriteX + mapScrollX;
			playerY = spriteY;
			if (!jumping) {
				// A height of 63 marks ground the player cannot ride on
				float lowLeft = sampleHeight((int) toScreenX(playerX, playerY + realMapScrollY, 0.0F), (int) toScreenY(playerX, playerY + realMapScrollY, 0.0F));
				if (lowLeft == 63F) {
					playerZ = prevPlayerZ;
					startJump();
				} else {
					// A second sample is taken 40 units further along y, and the player stands on
					// the higher of the two.
					playerZ = sampleHeight((int) toScreenX(playerX, (playerY + realMapScrollY) + 40F, 0.0F), (int) toScreenY(playerX, (playerY + realMapScrollY) + 40F, 0.0F));
					if (playerZ == 63F) {
						playerZ = prevPlayerZ;
						startJump();
					}
					if (lowLeft > playerZ)
						playerZ = lowLeft;
				}
			}
			// A rise of 5 or more since the last update is too steep. The search tries x+1, x-1,
			// x+2, x-2 and so on, because each step adds an iter of alternating sign and growing
			// size.
			if (playerZ - prevPlayerZ >= 5F && !jumping) {
				// Search sideways in growing steps for a spot without a sharp rise
				int iter = 0;
				while (iter < 16) {
					playerZ = sampleHeight((int) toScreenX(playerX, playerY + realMapScrollY, 0.0F), (int) toScreenY(playerX, playerY + realMapScrollY, 0.0F));
					if (playerZ - prevPlayerZ < 5F)
						break;
					if (iter > 0)
						iter = -iter - 1;
					else
						iter = -iter + 1;
					playerX += iter;
				}

				// If no spot is found, iter ends at 17; the old height is restored and the player
				// jumps.
				if (iter > 16) {
					startJump();
					playerZ = prevPlayerZ;
				}
			}
			// Until the finish, the score grows by 0.1 per update, one point per 10 updates.
			score += 0.1D;
		}
	}

	/**
	 * Finds the ground height under a screen point offset by (40, 16). The point is split into a
	 * tile and an offset within it. The column is skewed by twice the row, as in drawTile, and
	 * both indices wrap around the map. The result is a byte from 0 to 255, with 63 treated by
	 * updatePlayer as ground the player cannot ride on.
	 */
	int sampleHeight(int screenX, int screenY) {
		screenX += 40;
		screenY += 16;
		int offsetX = wrapInt(screenX, tileWidth);
		int offsetY = wrapInt(screenY, tileHeight);
		int mapY = screenY - offsetY;
		int mapX = wrapInt(screenX + mapY * 2, mapColumns * tileWidth);
		mapX /= tileWidth;
		mapY = wrapInt(mapY, mapRows * tileHeight);
		mapY /= tileHeight;
		int tileIndex = alphaIndices[mapX + mapY * mapColumns] & 255;
		// The height tile's block starts at row tileIndex*tileHeight of alphaPixels, and
		// offsetY/offsetX pick the pixel within it.
		return alphaPixels[(tileIndex * tileHeight + offsetY) * tileWidth + offsetX] & 255;
	}

	/**
	 * prevMapY is added back because queueSprite subtracts it and playerY is already relative to
	 * the scroll; playerX already includes mapScrollX. walkPhase is the frame, truncated when
	 * drawn: 0 to 11 for the cyclist and up to 7 for the fall.
	 */
	void queuePlayerSprite(Graphics g) {
		if (lives == -1)
			return;
		if (jumping)
			queueSprite(playerX, playerY + prevMapY, playerZ, fallKind, walkPhase);
		else
			queueSprite(playerX, playerY + prevMapY, playerZ, cyclistKind, walkPhase);
	}

	/**
	 * Each screen row shifts the map column by two, so tile (c, r) reads cell ((c + 2r) mod
	 * mapColumns, r mod mapRows). In pixel-sprite mode a new Image is built from tilePixels on
	 * every call.
	 */
	void drawTile(Graphics g, int x, int y, int tileXIndex, int tileYIndex) {
		int tileX = wrapInt(tileXIndex + tileYIndex * 2, mapColumns);
		int tileY = wrapInt(tileYIndex, mapRows);
		int tileIndex = tileIndices[tileX + tileY * mapColumns] & 255;
		if (usePixelSprites)
			g.drawImage(applet.createImage(new MemoryImageSource(tileWidth, tileHeight, tilePixels, tileWidth * tileHeight * tileIndex, tileWidth)), x, y, applet);
		else
			g.drawImage(tileImages[tileIndex], x, y, applet);
	}

	/**
	 * Ignored after game over, during a jump or return, and while invulnerable, so several hits in
	 * one update start only one jump.
	 */
	void startJump() {
		if (lives == -1)
			return;
		if (!jumping && !returning && !invulnerable) {
			jumping = true;
			walkPhase = 0.0F;
			rampLoopClip.play();
			landSoundPlayed = false;
		}
	}

	/**
	 * Setting the previous scroll a full view away makes scrollTiles see a shift of the whole
	 * view, so bottomRows and rightCols come out 0 and every row and column is redrawn.
	 */
	void updateView() {
		updateCamera();
		prevScrollX = scrollX + viewWidth;
		prevScrollY = scrollY + viewHeight;
		scrollTiles();
	}

	/**
	 * Captures the scroll into prevMapX/prevMapY before anything is queued, so every queued point
	 * uses the same offset. The player, enemies and obstacle triggers only queue sprites, and
	 * drawSpriteQueue draws them together afterwards, so overlap follows x + y across all sources.
	 * drawPlayfieldBuffer and drawHud then write straight to the applet.
	 */
	void paintFrame(Graphics g, int updateCount) {
		updateTextScroll(updateCount);
		prevMapX = mapScrollX;
		prevMapY = realMapScrollY;
		scrollTiles();
		logTiming("UpdateScroll", g);
		drawBackBuffer(g);
		logTiming("Restore", g);
		String invulnText;
		if (invulnerable)
			invulnText = " (Player invulrable)";
		else
			invulnText = "";
		// The label blinks, shown on 5 of every 10 update counts.
		if (frameCounter % 10 >= 5)
			drawDebugText(g, "Debug mode" + invulnText);
		else
			drawDebugText(g, "");
		drawDebugText(g, "---------------------------------------------------------------------------------");
		drawDebugText(g, "FrameSkip : " + updateCount);
		drawDebugText(g, "Player : " + (int) playerX + "," + (int) (playerY + realMapScrollY) + "," + (int) playerZ);
		drawDebugText(g, "MapPosY : " + (int) mapScrollY);
		drawDebugText(g, "ScrollPosY : " + scrollY);
		drawDebugText(g, "RealMapPosY : " + realMapScrollY);
		long usedMem = Runtime.getRuntime().totalMemory();
		long freeMem = Runtime.getRuntime().freeMemory();
		drawDebugText(g, "Used Memory : " + (int) usedMem);
		drawDebugText(g, "Free Memory : " + (int) freeMem);
		drawDebugText(g, "");
		logTiming("Debug Texts", g);
		// Shows the timings logged so far, then clears them and restarts the clock, so the entries
		// logged below measure from here.
		drawDebugLog(g);
		queuePlayerSprite(g);
		logTiming("Draw player", g);
		drawEnemies(g);
		logTiming("Draw enemies", g);
		processTriggers(g);
		logTiming("Display Triggers", g);
		drawSpriteQueue(g);
		logTiming("Draw sprite list", g);
		if (lives == -1)
			gameOver = true;
		drawPlayfieldBuffer();
		logTiming("Copy Backbuffer", g);
		drawHud();
		logTiming("Draw Score", g);
		updateMessage();
		paintCounter++;
	}

	/**
	 * Moves each enemy toward its next state given the player's world position. When DoMovement
	 * returns false, the enemy's loop sound is stopped and the last enemy moves into its slot; i
	 * stays put, so the moved enemy still updates this step. Collision uses the same box test as
	 * obstacles, with a negative kind read as positive, and a hit width of -1 turns the test off.
	 */
	void updateEnemies() {
		float enemyPos[] = new float[5];
		float playerPos[] = new float[3];
		playerPos[0] = playerX;
		playerPos[1] = playerY + realMapScrollY;
		playerPos[2] = playerZ;
		int i = 0;
		while (i < enemyCount) {
			if (!enemies[i].DoMovement(playerPos, realMapScrollY)) {
				int sound = enemies[i].GetLoopSound();
				if (sound != -1)
					soundEffects[sound].stop();
				enemyCount--;
				enemies[i] = enemies[enemyCount];
				enemies[enemyCount] = null;
			} else {
				int kind = enemies[i].GetCoords(enemyPos, -1);
				if (kind < 0)
					kind = -kind;
				if (spriteBounds[kind][2] != -1) {
					enemyPos[0] = Math.abs(enemyPos[0] - playerPos[0]);
					enemyPos[1] = Math.abs(enemyPos[1] - playerPos[1]);
					if (enemyPos[0] < spriteBounds[kind][2] + spriteBounds[0][2] && enemyPos[1] < spriteBounds[kind][3] + spriteBounds[0][3] && (enemyPos[2] < playerPos[2] + spriteBounds[0][4] || spriteBounds[kind][4] + enemyPos[2] > playerPos[2]))
						startJump();
				}
				i++;
			}
		}
	}

	/**
	 * Plays each enemy's GetSound clip, if it has one, then queues all of its parts.
	 */
	void drawEnemies(Graphics g) {
		float enemyPos[] = new float[5];
		drawDebugText(g, "Active Enemies");
		drawDebugText(g, "---------------------------------------------------------------------------------");
		int i = 0;
		while (i < enemyCount) {
			int coordIndex = 0;
			int sound = enemies[i].GetSound();
			if (sound != -1)
				soundEffects[sound].play();
			// Negative kinds mark further parts of the same enemy
			for (;; coordIndex++) {
				int kind = enemies[i].GetCoords(enemyPos, coordIndex);
				// Ground height under each part is capped at 6. A part above 0 but lower than that
				// is lifted onto it, and parts at 0 or below are left alone.
				int height = sampleHeight((int) toScreenX(enemyPos[0], enemyPos[1], 0.0F), (int) toScreenY(enemyPos[0], enemyPos[1], 0.0F));
				if (height >= 6)
					height = 6;
				if (enemyPos[2] > 0.0F && enemyPos[2] < height)
					enemyPos[2] = height;
				if (kind >= 0) {
					queueSprite(enemyPos[0], enemyPos[1], enemyPos[2], kind, enemyPos[3]);
					drawDebugText(g, enemies[i].getName() + " : " + (int) enemyPos[0] + "," + (int) enemyPos[1] + "; Debug : " + (int) enemyPos[4]);
					break;
				}
				queueSprite(enemyPos[0], enemyPos[1], enemyPos[2], -kind, enemyPos[3]);
			}

			i++;
		}
	}

	/**
	 * Reads the level as raw bytes from gfx/<name>.jpg. The file holds little-endian 16-bit tile
	 * width, tile height, columns and rows, so bytes 0x40 0x00 read as 64. Format bytes, tile
	 * indices, and for format 'a' height indices and triggers follow. Read errors are printed and
	 * loading goes on with what was read. gfx/<name>.gif is then loaded as a vertical strip of
	 * tiles, with gfx/<name>_alpha.gif as height data for format 'a'. It returns false only when a
	 * pixel grab is interrupted.
	 */
	boolean loadMap(String filename) {
		tileCount = 0;
		int headerSize = 32;
		try {
			URL path = new URL(baseUrl, "gfx/" + filename + ".jpg");
			InputStream inStream = null;
			try {
				inStream = path.openStream();
				tileWidth = inStream.read() & 0xff | (inStream.read() & 0xff) << 8;
				tileHeight = inStream.read() & 0xff | (inStream.read() & 0xff) << 8;
				mapColumns = inStream.read() & 0xff | (inStream.read() & 0xff) << 8;
				mapRows = inStream.read() & 0xff | (inStream.read() & 0xff) << 8;
				// 97 ('a') means the map also carries height data and triggers
				headerSize = inStream.read() & 0xff;
				int tileIndexSize;
				if (headerSize == 97)
					tileIndexSize = inStream.read() & 0xff;
				else
					tileIndexSize = headerSize;
				tileIndices = new byte[mapColumns * mapRows];
				// When both index passes run, they add 12.5 to loadProgress together.
				float loadStep = 12.5F / (mapColumns * mapRows * 2);
				// Only format 'b' is read: one byte of tile count, then one tile index per cell.
				// Any other value leaves every index 0 and tileCount 0.
				switch (tileIndexSize) {
				case 'b':
					tileCount = inStream.read() & 0xff;
					for (int i = 0; i < mapColumns * mapRows; i++) {
						tileIndices[i] = (byte) (inStream.read() & 0xff);
						loadProgress += loadStep;
					}

					break;
				}
				if (headerSize == 97) {
					int alphaHeaderSize = inStream.read() & 0xff;
					alphaIndices = new byte[mapColumns * mapRows];
					switch (alphaHeaderSize) {
					case 'b':
						short reserved = (short) (inStream.read() & 0xff);
						for (int i = 0; i < mapColumns * mapRows; i++) {
							alphaIndices[i] = (byte) (inStream.read() & 0xff);
							loadProgress += loadStep;
						}

						break;
					}
					triggerCount = inStream.read() & 0xff | (inStream.read() & 0xff) << 8;
					triggers = new float[triggerCount * 3];
					triggerOffset = mapRows * tileHeight * 2.236607F;
					for (int i = 0; i < triggerCount * 3; i += 3) {
						// Trigger points are stored in map-image pixels. They are shifted left by
						// (mapRows*2 - 1) tile widths and up by one tile height, then unprojected
						// into world space.
						float screenTriggerX = inStream.read() & 0xff | (inStream.read() & 0xff) << 8;
						float screenTriggerY = inStream.read() & 0xff | (inStream.read() & 0xff) << 8;
						screenTriggerX -= (mapRows * 2 - 1) * tileWidth;
						screenTriggerY -= tileHeight;
						triggers[i] = toWorldX(screenTriggerX, screenTriggerY, 0.0F);
						triggers[i + 1] = toWorldY(screenTriggerX, screenTriggerY, 0.0F) - triggerOffset;
						triggers[i + 2] = inStream.read() & 0xff | (inStream.read() & 0xff) << 8;
					}

				} else {
					alphaIndices = null;
				}
			} catch (IOException _ex) {
				System.out.println("MAP : IOException");
			} finally {
				try {
					if (inStream != null)
						inStream.close();
				} catch (IOException _ex) {
				}
			}
		} catch (MalformedURLException _ex) {
			System.out.println("MAP : MalformedURLException");
		}
		Image mapImage = applet.getImage(baseUrl, "gfx/" + filename + ".gif");
		// The map image and the alpha image are registered under tracker ids 0 and 1.
		mediaTracker.addImage(mapImage, 0);
		Image mapAlphaImage = null;
		if (headerSize == 97) {
			mapAlphaImage = applet.getImage(baseUrl, "gfx/" + filename + "_alpha.gif");
			mediaTracker.addImage(mapAlphaImage, 1);
		}
		int idx = 0;
		// The loop waits on id 0 only, the map image, before the tiles are cut from it.
		do {
			try {
				mediaTracker.waitForID(idx);
			} catch (InterruptedException _ex) {
			}
			loadProgress += 12.5F;
		} while (++idx < 1);
		if (headerSize == 97) {
			// getImageWidth/getImageHeight block until the size is known, and the low byte of each
			// ARGB pixel, its blue channel, is kept as the height.
			int alphaWidth = getImageWidth(mapAlphaImage);
			int alphaHeight = getImageHeight(mapAlphaImage);
			int alphaPixels[] = new int[alphaWidth * alphaHeight];
			PixelGrabber pixelGrabber = new PixelGrabber(mapAlphaImage, 0, 0, alphaWidth, alphaHeight, alphaPixels, 0, alphaWidth);
			try {
				pixelGrabber.grabPixels();
			} catch (InterruptedException _ex) {
				System.err.println("interrupted waiting for pixels!");
				return false;
			}
			this.alphaPixels = new byte[alphaWidth * alphaHeight];
			float alphaLoadStep = 6.25F / (alphaWidth * alphaHeight);
			for (int px = 0; px < alphaWidth * alphaHeight; px++) {
				this.alphaPixels[px] = (byte) (alphaPixels[px] & 0xff);
				loadProgress += alphaLoadStep;
			}

		}
		if (!usePixelSprites) {
			tileImages = new Image[tileCount];
			float tileLoadStep = 6.25F / tileCount;
			for (int i = 0; i < tileCount; i++) {
				tileImages[i] = applet.createImage(tileWidth, tileHeight);
				Graphics tg = tileImages[i].getGraphics();
				// Drawing the strip shifted up by i tile heights into a tile-sized image copies
				// out tile i.
				tg.drawImage(mapImage, 0, -i * tileHeight, applet);
				tg.dispose();
				loadProgress += tileLoadStep;
			}

		} else {
			tilePixels = new int[tileWidth * tileHeight * tileCount];
			PixelGrabber pg = new PixelGrabber(mapImage, 0, 0, tileWidth, tileHeight * tileCount, tilePixels, 0, tileWidth);
			try {
				pg.grabPixels();
			} catch (InterruptedException _ex) {
				System.err.println("interrupted waiting for pixels!");
				return false;
			}
		}
		return true;
	}

	/**
	 * Same wait as getImageHeight: getWidth returns -1 until AWT knows the size.
	 */
	int getImageWidth(Image image) {
		int width;
		for (; (width = image.getWidth(applet)) == -1; Thread.yield());
		return width;
	}

	void drawQuad(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
		g.setColor(Color.white);
		g.drawLine(x1, y1, x2, y2);
		g.drawLine(x2, y2, x3, y3);
		g.drawLine(x3, y3, x4, y4);
		g.drawLine(x4, y4, x1, y1);
	}

	/**
	 * Places the player at (400, 100) with cameraY at -600 and counts each color's letters from
	 * the trigger ids (126 for box 0, 125 for box 1, 124 for box 2). It must run after loadMap has
	 * filled triggers. The -1 last-drawn values force drawHud to repaint lives, boxes and score.
	 */
	void resetLevel() {
		missCount = 0;
		lastDrawnLives = -1;
		selectedBox = 0;
		lastSelectedBox = -1;
		lastScoreDrawn = -1;
		playerX = 400F;
		playerY = 100F;
		deliveryCount = 0;
		cameraY = -600F;
		totalBoxes = 0;
		for (int boxType = 0; boxType < 3; boxType++) {
			int boxCount = 0;
			int triggerType = 126 - boxType;
			for (int i = 0; i < triggerCount * 3; i += 3)
				if (triggers[i + 2] == triggerType)
					boxCount++;

			boxCounts[boxType] = boxCount;
			lastBoxCounts[boxType] = -1;
			totalBoxes += boxCount;
		}

		throttle = 1.0F;
		reachedFinish = false;
		resetTriggers();
	}

	/**
	 * Screen y grows with x + y, and height lifts the point: a z of 10 draws it 10 pixels higher.
	 */
	float toScreenY(float worldX, float worldY, float worldZ) {
		return (float) ((worldX + worldY) * isoSin - worldZ);
	}

	/**
	 * Starts a new game with 3 lives and a score of 0, then resets the level state.
	 */
	void restartGame() {
		gameOver = false;
		gameOverTimer = 0;
		lives = 3;
		score = 0.0F;
		resetLevel();
	}

	/**
	 * Slides the debug text by 8 pixels per update step. In debug mode it moves down to 0 but no
	 * higher than the previous frame's text height plus 32, which textLineOffset still holds
	 * because drawDebugText added 10 per line. Otherwise it moves up until it is fully hidden at
	 * -240.
	 */
	void updateTextScroll(int step) {
		if (debugMode) {
			textScrollY += step * 8;
			if (textScrollY < -(textLineOffset + 32))
				textScrollY = -(textLineOffset + 32);
			if (textScrollY > 0)
				textScrollY = 0;
		} else {
			textScrollY -= step * 8;
			if (textScrollY < -240)
				textScrollY = -240;
		}
		textLineOffset = 0;
	}

	/**
	 * Runs once per paint. At 0 the pending text takes over for another 50 paints, unless it is
	 * empty, in which case the timer drops to -1. A new text is drawn over a black band near the
	 * top, centered in the applet width less 32.
	 */
	void updateMessage() {
		if (messageTimer == -1)
			return;
		if (messageTimer == 0) {
			messageText = pendingMessage;
			pendingMessage = "";
			if (messageText != "")
				messageTimer = 50;
		}
		messageTimer--;
		if (messageText != lastDrawnMessage) {
			lastDrawnMessage = messageText;
			Graphics g = applet.getGraphics();
			g.setColor(Color.black);
			g.fillRect(0, 10, 300, 20);
			g.setFont(new Font("Helvetica", Font.BOLD, 15));
			g.setColor(Color.white);
			g.drawString(messageText, (applet.size().width - 32 - g.getFontMetrics().stringWidth(messageText)) / 2, 25);
			g.dispose();
		}
	}

	/**
	 * Moves the back buffer by the change in pixel scroll with copyArea, then draws only the tile
	 * rows and columns the move uncovered. startX/startY put the first tile one tile before the
	 * aligned edge, so partly visible edge tiles are covered, and tileXStart/tileYStart are the
	 * tile indices at that corner.
	 */
	void scrollTiles() {
		int deltaX = scrollX - prevScrollX;
		int deltaY = scrollY - prevScrollY;
		prevScrollX = scrollX;
		prevScrollY = scrollY;
		Graphics g = backBuffer.getGraphics();
		g.copyArea(0, 0, viewWidth, viewHeight, deltaX, deltaY);
		int startX = prevScrollX % tileWidth - tileWidth;
		int startY = prevScrollY % tileHeight - tileHeight;
		int tileXStart = -(prevScrollX / tileWidth);
		int tileYStart = -(prevScrollY / tileHeight);
		if (deltaY != 0)
			if (deltaY < 0) {
				// Scrolling up uncovers the bottom: with viewHeight 240, tileHeight 32 and deltaY
				// -10, bottomRows is 230/32 = 7, so the rows from startY + 224 down are redrawn.
				int bottomRows = (viewHeight + deltaY) / tileHeight;
				int rowIndex = tileYStart + bottomRows;
				for (int py = startY + bottomRows * tileHeight; py < viewHeight; py += tileHeight) {
					int colIndex = tileXStart;
					for (int px = startX; px < viewWidth; px += tileWidth) {
						drawTile(g, px, py, colIndex, rowIndex);
						colIndex++;
					}

					rowIndex++;
				}

			} else {
				int rowIndex = tileYStart;
				// Only rows above deltaY are drawn. Rows lying wholly above the view (py at or
				// below -tileHeight) are skipped but still counted in rowIndex.
				for (int py = startY; py < deltaY; py += tileHeight) {
					int colIndex = tileXStart;
					if (py > -tileHeight)
						for (int px = startX; px < viewWidth; px += tileWidth) {
							drawTile(g, px, py, colIndex, rowIndex);
							colIndex++;
						}

					rowIndex++;
				}

			}
		if (deltaX != 0)
			if (deltaX < 0) {
				// rightCols is rounded up so a column cut by the copy edge is redrawn: with
				// viewWidth 320, deltaX -10 and tileWidth 64, it is (310+63)/64 = 5.
				int rightCols = (viewWidth + deltaX + (tileWidth - 1)) / tileWidth;
				int px = startX + rightCols * tileWidth;
				int colIndex = tileXStart + rightCols;
				for (; px < viewWidth; px += tileWidth) {
					int rowIndex = tileYStart;
					for (int py = startY; py < viewHeight; py += tileHeight) {
						drawTile(g, px, py, colIndex, rowIndex);
						rowIndex++;
					}

					colIndex++;
				}

			} else {
				int colIndex = tileXStart;
				for (int px = startX; px < deltaX; px += tileWidth) {
					int rowIndex = tileYStart;
					for (int py = startY; py < viewHeight; py += tileHeight) {
						drawTile(g, px, py, colIndex, rowIndex);
						rowIndex++;
					}

					colIndex++;
				}

			}
		g.dispose();
	}

	/**
	 * Draws a 10-pixel vertical mark in XOR mode so it shows on any background, then restores
	 * paint mode.
	 */
	void drawCrosshair(Graphics g, int x, int y) {
		g.setColor(Color.magenta);
		g.setXORMode(Color.green);
		g.drawLine(x, y, x, y - 10);
		g.setPaintMode();
	}

	/**
	 * Repaints each part of hudImage only when its value changed, then copies the HUD to the
	 * screen once.
	 */
	void drawHud() {
		int currentBox;
		boolean needsRedraw = false;
		// While returning, the lives area is repainted every call so the lost life can blink.
		if (returning)
			lastDrawnLives = -2;
		if (lastDrawnLives != lives) {
			needsRedraw = true;
			Graphics g = hudImage.getGraphics();
			g.clipRect(13, 7, 80, 20);
			drawBottomBar(g);
			if (returning) {
				// The icon of the life just lost, at 13 + 24*lives, shows the live image on frames
				// 8 to 14 of every 15 and the dead image otherwise.
				if (frameCounter % 15 > 7.5D)
					g.drawImage(liveImage, 13 + 24 * lives, 7, applet);
				else
					g.drawImage(deadImage, 13 + 24 * lives, 7, applet);
				if (lives != 0)
					g.drawImage(liveImage, 13, 7, applet);
				if (lives != 1)
					if (lives > 1)
						g.drawImage(liveImage, 37, 7, applet);
					else
						g.drawImage(deadImage, 37, 7, applet);
				if (lives != 2)
					g.drawImage(deadImage, 61, 7, applet);
			} else {
				lastDrawnLives = lives;
				if (lives > 0)
					g.drawImage(liveImage, 13, 7, applet);
				else
					g.drawImage(deadImage, 13, 7, applet);
				if (lives > 1)
					g.drawImage(liveImage, 37, 7, applet);
				else
					g.drawImage(deadImage, 37, 7, applet);
				if (lives > 2)
					g.drawImage(liveImage, 61, 7, applet);
				else
					g.drawImage(deadImage, 61, 7, applet);
			}
			g.dispose();
		}
		// Skips empty boxes in the order 0, 1, 2, 0, 1. With counts {0, 0, 3}, a selection of 0
		// ends at 2; with every count 0 it ends at -1.
		if (selectedBox == 0 && boxCounts[0] == 0)
			selectedBox = 1;
		if (selectedBox == 1 && boxCounts[1] == 0)
			selectedBox = 2;
		if (selectedBox == 2 && boxCounts[2] == 0)
			selectedBox = 0;
		if (selectedBox == 0 && boxCounts[0] == 0)
			selectedBox = 1;
		if (selectedBox == 1 && boxCounts[1] == 0)
			selectedBox = -1;
		for (currentBox = 0; currentBox < 3; currentBox++)
			if (boxFlashTimers[currentBox] != 0.0F || lastBoxCounts[currentBox] != boxCounts[currentBox] || (selectedBox == currentBox || lastSelectedBox == currentBox) && selectedBox != lastSelectedBox) {
				needsRedraw = true;
				lastBoxCounts[currentBox] = boxCounts[currentBox];
				Graphics g = hudImage.getGraphics();
				g.clipRect(130 + 30 * currentBox, 7, 30, 24);
				drawBottomBar(g);
				g.setFont(smallFont);
				g.setColor(Color.black);
				// The flash timer starts at 6 and drops 1/6 per paint, and the empty icon shows
				// whenever timer % 2 is at least 1. The icon therefore blinks three times over 36
				// paints.
				if (boxCounts[currentBox] == 0 || boxFlashTimers[currentBox] % 2.0F >= 1.0F) {
					g.drawImage(noBoxImage, 130 + 30 * currentBox, 7, applet);
				} else {
					g.drawImage(boxImages[currentBox], 130 + 30 * currentBox, 7, applet);
					// Two-digit counts start 3 pixels further left so they stay centered.
					if (boxCounts[currentBox] < 10)
						g.drawString("" + boxCounts[currentBox], 144 + 30 * currentBox, 23);
					else
						g.drawString("" + boxCounts[currentBox], 141 + 30 * currentBox, 23);
				}
				if (selectedBox == currentBox)
					g.drawImage(boxHighlightImage, 133 + 30 * currentBox, 9, applet);
				g.dispose();
			}

		for (currentBox = 0; currentBox < 3; currentBox++)
			if (boxFlashTimers[currentBox] > 0.0F)
				boxFlashTimers[currentBox] -= 0.16666667F;
			else
				boxFlashTimers[currentBox] = 0.0F;

		lastSelectedBox = selectedBox;
		// Six digits are drawn right to left from x 319 over the rollers image, so 1234 shows as
		// 001234 and digits beyond six are dropped.
		if ((int) score != lastScoreDrawn) {
			needsRedraw = true;
			lastScoreDrawn = (int) score;
			Graphics g = hudImage.getGraphics();
			g.setFont(smallFont);
			g.setColor(Color.white);
			g.drawImage(rollersImage, 262, 10, applet);
			int tempScore = (int) score;
			for (int digitPos = 0; digitPos < 6; digitPos++) {
				g.drawString("" + tempScore % 10, 319 - digitPos * 10, 23);
				tempScore /= 10;
			}

			g.dispose();
		}
		if (needsRedraw)
			drawHudImage();
	}

	/**
	 * Must follow initialize, which creates the tracker and names the level. loaded is written
	 * last, and since it is volatile, a thread that reads it as true also sees the map and assets.
	 */
	public void run() {
		loadProgress = 0.0F;
		camera = new Spring();
		loadMap(levelName);
		loadAssets();
		loaded = true;
	}

	/**
	 * Shows the wrong-color hint for the selected box; no text is shown for -1.
	 */
	void showBoxMissMessage() {
		switch (selectedBox) {
		case 0:
			showMessage("R\370de breve skal i r\370de postkasser");
			return;

		case 1:
			showMessage("Gule breve skal i gule postkasser");
			return;

		case 2:
			showMessage("Bl\345 breve skal i bl\345 postkasser");
			return;
		}
	}

	/**
	 * viewWidth and viewHeight must be set first, since both buffers take that size. The GUI
	 * images are waited for before the bottom bar is painted into the HUD; the screen is then
	 * cleared to black and the frame drawn. loaded is cleared so that run loads the level named
	 * here.
	 */
	void initialize(String level) {
		enemyTemplates[0] = new Car(0.0F, 0.0F, 0.0F, 0, 0);
		enemyTemplates[1] = new ReverseCar(0.0F, 0.0F, 0.0F, 0, 0);
		enemyTemplates[2] = new SportCar(0.0F, 0.0F, 0.0F, 0, 0);
		enemyTemplates[3] = new ReverseSportCar(0.0F, 0.0F, 0.0F, 0, 0);
		enemyTemplates[4] = new BeachBall(0.0F, 0.0F, 0.0F, 0, 0);
		enemyTemplates[5] = new DogEnemy(0.0F, 0.0F, 0.0F, 0, 0);
		enemyTemplates[6] = new Mover(0.0F, 0.0F, 0.0F, 0, 0);
		enemyTemplates[7] = new CloakingEnemy(0.0F, 0.0F, 0.0F, 0, 0);
		playfieldImage = applet.createImage(viewWidth, viewHeight);
		backBuffer = applet.createImage(viewWidth, viewHeight);
		hudImage = applet.createImage(342, 42);
		mediaTracker = new MediaTracker(applet);
		mediaIdCounter = 0;
		topBarImage = loadImage("gfx/gui/topbar.gif");
		leftBarImage = loadImage("gfx/gui/leftbar.gif");
		rightBarImage = loadImage("gfx/gui/rightbar.gif");
		bottomBarImage = loadImage("gfx/gui/bottombar.gif");
		introBackground = loadImage("gfx/gui/introbg.jpg");
		helpImage = loadImage("gfx/gui/help.jpg");
		logoImage = loadImage("gfx/gui/juullogo.gif");
		try {
			mediaTracker.waitForAll();
		} catch (InterruptedException _ex) {
			System.out.println("LG : Error");
		}
		Graphics g = hudImage.getGraphics();
		drawBottomBar(g);
		g.dispose();
		smallFont = new Font("Helvetica", Font.BOLD, 11);
		largeFont = new Font("Helvetica", Font.BOLD, 20);
		Graphics screenGraphics = applet.getGraphics();
		screenGraphics.setColor(Color.black);
		screenGraphics.fillRect(0, 0, applet.size().width, applet.size().height);
		screenGraphics.setColor(Color.white);
		screenGraphics.dispose();
		drawTitleScreen();
		levelName = level;
		loaded = false;
	}

	/**
	 * A ninth enemy is silently dropped.
	 */
	void addEnemy(Enemy enemy) {
		if (enemyCount != 8)
			enemies[enemyCount++] = enemy;
	}

	/**
	 * Loads the 14 sounds, then creates a fresh tracker with ids from 0 and registers 29 images in
	 * order. The 14 kinds and 60 frames registered here exactly fill the arrays the constructor
	 * sizes.
	 */
	void loadAssets() {
		rampLoopClip = loadSound("sound/crch2.au");
		rampEndClip = loadSound("sound/crchend.au");
		rampStopClip = loadSound("sound/crchramt.au");
		mailboxClip = loadSound("sound/postkas.au");
		mailboxMissClip = loadSound("sound/postkas2.au");
		screamClips = new AudioClip[3];
		screamClips[0] = loadSound("sound/kvidder1.au");
		screamClips[1] = loadSound("sound/kvidder2.au");
		screamClips[2] = loadSound("sound/kvidder3.au");
		soundEffects = new AudioClip[6];
		soundEffects[0] = loadSound("sound/dog1.au");
		soundEffects[1] = loadSound("sound/bold.au");
		soundEffects[2] = loadSound("sound/wwloop.au");
		soundEffects[3] = loadSound("sound/sportbi2.au");
		soundEffects[4] = loadSound("sound/remotca3.au");
		soundEffects[5] = loadSound("sound/mover.au");
		spriteKindCount = 0;
		spriteFrameTotal = 0;
		mediaTracker = new MediaTracker(applet);
		mediaIdCounter = 0;
		startIllustration = loadImage("gfx/gui/startillu.jpg");
		gameOverImage = loadImage("gfx/gui/gameover.jpg");
		winnerImage = loadImage("gfx/gui/winner.jpg");
		winnerDimImage = loadImage("gfx/gui/winnerdim.jpg");
		gameOverLogo = loadImage("gfx/gui/gameoverlogo.gif");
		pauseLogo = loadImage("gfx/gui/pauselogo.gif");
		liveImage = loadImage("gfx/gui/live.gif");
		deadImage = loadImage("gfx/gui/nolive.gif");
		boxImages[0] = loadImage("gfx/gui/redbox.gif");
		boxImages[1] = loadImage("gfx/gui/yellowbox.gif");
		boxImages[2] = loadImage("gfx/gui/bluebox.gif");
		boxHighlightImage = loadImage("gfx/gui/boxhilite.gif");
		rollersImage = loadImage("gfx/gui/rollers.gif");
		noBoxImage = loadImage("gfx/gui/nobox.gif");
		cyclistKind = spriteKindCount;
		int cyclistBaseFrame = addSpriteKind(12, 60, 92, 7, 30, 40);
		Image cyclistImage = loadImage("gfx/postmand/cykler.gif");
		fallKind = spriteKindCount;
		int fallBaseFrame = addSpriteKind(8, 60, 92, 0, 0, 0);
		Image fallImage = loadImage("gfx/postmand/fall.gif");
		obstacleKindBase = spriteKindCount;
		// Single-frame kinds put their loaded image straight into their only frame slot.
		spriteFrames[addSpriteKind(1, 50, 75, 30, 30, 25)] = loadImage("gfx/kloak/kloak.gif");
		spriteFrames[addSpriteKind(1, 54, 64, 8, 8, 35)] = loadImage("gfx/skrald/skrald.gif");
		spriteFrames[addSpriteKind(1, 31, 55, 5, 5, 40)] = loadImage("gfx/brandhane/brandhane.gif");
		frontCarKind = spriteKindCount;
		int frontCarBaseFrame = addSpriteKind(2, 95, 63, 35, 60, 15);
		Image frontCarImage = loadImage("gfx/cars/frontcar.gif");
		backCarKind = spriteKindCount;
		int backCarBaseFrame = addSpriteKind(2, 92, 63, 35, 60, 15);
		Image backCarImage = loadImage("gfx/cars/backcar.gif");
		frontSportCarKind = spriteKindCount;
		int frontSportCarBaseFrame = addSpriteKind(1, 81, 49, 30, 60, 15);
		spriteFrames[frontSportCarBaseFrame] = loadImage("gfx/cars/frontsportcar.gif");
		backSportCarKind = spriteKindCount;
		int backSportCarBaseFrame = addSpriteKind(1, 81, 49, 30, 60, 15);
		spriteFrames[backSportCarBaseFrame] = loadImage("gfx/cars/backsportcar.gif");
		ballKind = spriteKindCount;
		int ballBaseFrame = addSpriteKind(12, 15, 19, 10, 10, 15);
		Image ballImage = loadImage("gfx/ball/ball.gif");
		dogKind = spriteKindCount;
		int dogBaseFrame = addSpriteKind(9, 50, 55, 10, 15, 15);
		// The dog's first frame is the sitting image, and its 8 running frames are sliced into the
		// slots after it.
		spriteFrames[dogBaseFrame] = loadImage("gfx/hund/sithund.gif");
		Image dogImage = loadImage("gfx/hund/nyhundrun.gif");
		rcKind = spriteKindCount;
		int rcBaseFrame = addSpriteKind(2, 20, 20, 10, 10, 10);
		Image rcImage = loadImage("gfx/cars/rc.gif");
		lawnmowerKind = spriteKindCount;
		int lawnmowerBaseFrame = addSpriteKind(2, 63, 68, 10, 10, 20);
		Image lawnmowerImage = loadImage("gfx/plklipper/plklipper.gif");
		workerKind = spriteKindCount;
		int workerBaseFrame = addSpriteKind(6, 20, 32, 10, 10, 20);
		Image workerImage = loadImage("gfx/kloak/arbejder.gif");
		try {
			// Integer math takes progress from 60 to 100: with 29 images the first gives 60 +
			// 40/29 = 61 and the last 60 + 1160/29 = 100.
			for (int assetIndex = 0; assetIndex < mediaIdCounter; assetIndex++) {
				mediaTracker.waitForID(assetIndex);
				if (mediaTracker.isErrorID(assetIndex))
					System.out.println("Error loading ID : " + assetIndex);
				loadProgress = 60 + (assetIndex + 1) * 40 / mediaIdCounter;
			}
		} catch (InterruptedException _ex) {
			System.out.println("LG : Error");
		}
		// Sheets are sliced only after every image has loaded, since slicing needs each sheet's
		// size and pixels.
		sliceSpriteFrames(cyclistBaseFrame, cyclistImage, 12);
		sliceSpriteFrames(fallBaseFrame, fallImage, 8);
		sliceSpriteFrames(frontCarBaseFrame, frontCarImage, 2);
		sliceSpriteFrames(backCarBaseFrame, backCarImage, 2);
		sliceSpriteFrames(ballBaseFrame, ballImage, 12);
		sliceSpriteFrames(dogBaseFrame + 1, dogImage, 8);
		sliceSpriteFrames(rcBaseFrame, rcImage, 2);
		sliceSpriteFrames(lawnmowerBaseFrame, lawnmowerImage, 2);
		sliceSpriteFrames(workerBaseFrame, workerImage, 6);
		try {
			mediaTracker.waitForAll();
		} catch (InterruptedException _ex) {
			System.out.println("LG : Error");
		}
	}

	/**
	 * Draws only in debug mode or while the text is not fully hidden, but always moves down 10
	 * pixels. textLineOffset thus measures the whole text for updateTextScroll.
	 */
	void drawDebugText(Graphics g, String text) {
		if (debugMode || textScrollY != -240) {
			g.setFont(smallFont);
			g.setColor(Color.white);
			g.drawString(text, 0, textScrollY + textLineOffset + 10);
		}
		textLineOffset += 10;
	}

	void drawBottomBar(Graphics g) {
		g.drawImage(bottomBarImage, 0, 0, applet);
	}

	/**
	 * The array sizes set the limits used elsewhere: 60 frames and 14 kinds for loadAssets, 8
	 * enemies and templates, and 32 debug lines.
	 */
	PostmanGame() {
		throttle = 1.0F;
		isoCos = 0.8944543600082397D;
		isoSin = 0.4472271800041199D;
		mapScrollY = 0.0F;
		cameraY = 0.0F;
		realMapScrollY = 0.0F;
		mapScrollX = 0.0F;
		spriteFrames = new Image[60];
		spriteFrameStart = new int[14];
		spriteBounds = new int[14][5];
		boxImages = new Image[3];
		ambientTimer = 100;
		nextAmbientTime = 0L;
		delayedAmbientTime = 0L;
		messageTimer = -1;
		messageText = "";
		pendingMessage = "";
		missCount = 0;
		streakCount = 0;
		lastBoxIndex = -1;
		enemies = new Enemy[8];
		enemyCount = 0;
		playerX = 0.0F;
		playerY = 0.0F;
		playerZ = 0.0F;
		prevPlayerX = 0.0F;
		prevPlayerY = 0.0F;
		prevPlayerZ = 0.0F;
		animStep = 6F;
		walkPhase = 0.0F;
		jumping = false;
		// -240 is the fully hidden text position that drawDebugText and updateTextScroll test.
		textScrollY = -240;
		textLineOffset = 0;
		lives = 3;
		lastDrawnLives = -1;
		selectedBox = 0;
		lastSelectedBox = -1;
		boxCounts = new int[3];
		lastBoxCounts = new int[3];
		score = 0.0F;
		lastScoreDrawn = -1;
		boxFlashTimers = new float[3];
		paused = false;
		singleStep = false;
		debugMode = false;
		invulnerable = false;
		enemyTemplates = new Enemy[8];
		skipLevel = false;
		frameCounter = 0;
		paintCounter = 0;
		debugLines = new String[32];
	}
}
