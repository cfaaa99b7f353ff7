/*
 * Runs one timed bubble-shooter round as an AndEngine update handler: onTouch stores the latest
 * touch, onUpdate turns it into held and released flags and calls tick every frame, and tick
 * drives a state machine whose one-time entry work happens in setState. A level is read from a
 * text file into balls laid on an offset hex grid. Only the viewport subset, activeBalls, is used
 * for collisions, matching and choosing the next colour. A shot snaps into the grid and its
 * same-colour group fades if large enough. Groups no longer hanging from the top then fall and are
 * scored through the bonus tables. isGameLoaded must be polled until it returns true before
 * setState(GAME_STATE_INTRO), because the intro attaches the sprites it creates.
 */
package com.garbelio.bubbleraider;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.garbelio.lib.comms.CommsAuthenticator;
import com.garbelio.lib.data.Assets;
import com.garbelio.lib.data.TrackingStore;
import com.garbelio.lib.social.FriendFactory;
import com.garbelio.lib.ui.WindowHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.IAnimationData;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.entity.sprite.batch.vbo.HighPerformanceSpriteBatchVertexBufferObject;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.color.Color;
import org.json.JSONObject;

public class GameWorld implements IUpdateHandler {

	/**
	 * Set to true whenever balls are added or removed, and cleared at the end of every
	 * repaintBalls call.
	 */
	public static boolean rebuildBallRendering = false;

	/**
	 * Indexed by the number of popped balls, capped at the last slot, so popping 3 or 4 balls
	 * earns no pop bonus and 12 or more earns 240.
	 */
	private static final int[] delBonus = new int[] { 0, 0, 0, 0, 0, 24, 34, 46,
			60, 76, 97, 120, 240 };
	/**
	 * Indexed by the number of fallen balls, capped at the last slot.
	 */
	private static final int[] fallBonus = new int[] { 0, 12, 18, 26, 36, 48,
			62, 78, 98, 116, 137, 180, 360, };
	/**
	 * Indexed by the smaller of the capped pop and fall counts, so one shot needs both pops and
	 * falls to climb past a factor of 1.
	 */
	private static final int[] multiplier = new int[] { 1, 1, 2, 2, 2, 3, 3, 3,
			4, 4, 4, 4, 4, 5, 5, 5, 5, 5 };
	/**
	 * Indexed by bonusIdx, the run of consecutive popping shots, capped at the last slot.
	 */
	private static final int[] timeAttackBonusMult = new int[] { 1, 2, 3, 4, 5,
			6, 7, 8, 9, 10, 12, 14, 16, 20, 24, 26, 30, 30, 40 };

	public static final int[] BOOSTER_COST = new int[] { 2500, 2500, 2500,
			2500 };

	/**
	 * State codes switched on by setState for entry work and by tick for per-frame work.
	 */
	public static final int GAME_STATE_INTRO = 0;
	public static final int GAME_STATE_RELOAD = 1;
	public static final int GAME_STATE_AIMING = 2;
	public static final int GAME_STATE_MOVING = 3;
	public static final int GAME_STATE_DELETING = 4;
	public static final int GAME_STATE_DROPPING = 5;
	public static final int GAME_STATE_ROOF_FALL = 6;
	public static final int GAME_STATE_OUTRO = 7;
	public static final int GAME_STATE_SCROLLING = 8;
	public static final int GAME_STATE_MAX = 9;

	/**
	 * Each tick moves the shot in 4 sub-steps of 25 / 4 = 6.25 units along its direction.
	 */
	public static final float BALL_VELOCITY = 25f;
	public static final float BALL_UPDATE_DIVISOR = 4f;

	/**
	 * Two balls touch when their centres are one BALL_SIZE apart, so BALL_SQUARE_SIZE (1296) is
	 * the squared touching distance; BALL_Y_OFFSET (30) is the row pitch of the hex grid.
	 */
	public static final float BALL_SIZE = 36;
	public static final float BALL_RADIUS = BALL_SIZE / 2f;
	public static final float BALL_SQUARE_SIZE = BALL_SIZE
			* BALL_SIZE;
	public static final float BALL_X_OFFSET = BALL_SIZE / 2f;
	public static final float BALL_Y_OFFSET = BALL_SIZE - (BALL_SIZE / 6f);

	/**
	 * panWindow scrolls vertically until the lowest ball's y plus gridYOffset equals this value.
	 */
	private static final float BALL_SPACE_USED = 400f;

	/**
	 * Animation names passed to the asset loader for the character sprite.
	 */
	public static final String MONKEY_IDLE = "idle";
	public static final String MONKEY_LOAD = "passing";
	public static final String MONKEY_JUMP = "excited";
	public static final String MONKEY_DIE = "lose";
	public static final String MONKEY_WORRIED = "scared";
	
	private static final int BALL_DELETE_THRESHOLD = 3;

	/**
	 * Round length in milliseconds; the extraTime booster adds 10 seconds to it in tick.
	 */
	private static final long BASE_TIME = 1000 * 60;
	
	protected int currentState = 0;
	long start = 0;
	private float floorY = 700.0f;
	private float cannonX = 196.0f;
	private Sprite background;
	private Sprite cannon;
	private Sprite cannonBase;
	private Sprite bag;
	private AnimatedSprite character;
	private AnimatedSprite burstTable[];
	private int burstIndex;
	private Sprite good, great, excellent, timeup, timeupStrip;
	private Line debugLine;
	private String currentMessage;
	private int messageCounter;
	private Sprite messageSprite;
	private Ball currentBall;
	private float bagX = cannonX + 160;
	private float characterX = cannonX + 10;
	private SpriteBatch ballRenderer;
	private Entity ballContainer;
	
	private Engine engine;
	protected Scene scene;
	private TouchEvent lastTouch;

	/**
	 * Set from the load animation's duration and decremented each reload tick, though leaving the
	 * reload state waits on the animation itself.
	 */
	private int loadCountdown;
	private int deleteCount;
	private int deleteTime;
	private int outroTime;
	protected int oldScore;

	/**
	 * End of the current week in seconds since the epoch, computed by loadData.
	 */
	int timeAttackExpiry;

	/**
	 * Server time at load; with loadTime, the local clock at load, now() extrapolates the server
	 * clock from local elapsed time.
	 */
	private long nowMillis;

	private long loadTime;

	protected String timeAttackParam, timeAttackPotParam;
	protected String lastTimeAttackParam, lastTimeAttackPotParam;

	private int bonusIdx;
	private int fallCount;
	private int dropTime;
	private long startTime;
	
	private boolean isBeingTouched;
	private float touchX;
	private float touchY;
	private boolean touchReleased;

	
	/**
	 * Fixed screen spot, (236, 760), where each new ball starts and the aim angle is measured
	 * from.
	 */
	private float currentBallStartX = cannonX + 40;
	private float currentBallStartY = floorY + 60f;

	/**
	 * Balls already removed from the board but still drawn while they fall.
	 */
	private List<Ball> droppingBalls;

	/**
	 * Balls already removed from the board but still drawn while they fade.
	 */
	private List<Ball> deletingBalls;


	private float rotation;
	private int oldState;

	/**
	 * Viewport offsets handed to every ball; gridXOffset is panned between gridMinXoffset (0) and
	 * gridMaxXoffset while aiming.
	 */
	private float gridYOffset;
	private float gridXOffset;
	/**
	 * Every ball on the board, in grid coordinates.
	 */
	private List<Ball> balls;

	/**
	 * Subset of balls rebuilt by updateViewPort: only balls lower than one ball height above the
	 * visible top edge are kept.
	 */
	private List<Ball> activeBalls;

	private float ballAimX = cannonX;
	private float ballAimY = floorY;

	private float containerLeft = 0f;
	private float containerRight = 480f;
	private float gridMinXoffset, gridMaxXoffset;

	protected WindowHandler ui;

	protected boolean sfxEnabled = true;
	protected boolean musicEnabled = true;
	private String contentsFolder = "game_contents/";

	protected static final String GAME_SETTINGS = "bubbleraider_prefs";

	/**
	 * Texture coordinate pairs, one pair per ball type, so these 18 values yield the 9 regions
	 * below; regions[t] is drawn for a ball of type t.
	 */
	int[] BALL_FRAMES = new int[] { 80, 2, 78, 78, 41, 2, 2, 2, 40, 77, 79, 40,
	        2, 78, 2, 40, 40, 40 };

	TextureRegion regions[] = new TextureRegion[BALL_FRAMES.length / 2];

	protected CommsAuthenticator authenticator;
	protected Comms comms;
	protected MainActivity activity;
	protected Assets assets;
	private Random rnd;

	protected int levelCost;

	protected int score;

	/**
	 * Booster flags: extraTime lengthens the round, fastReload halves the character's frame time,
	 * and multiplierSkip lets one non-popping shot keep bonusIdx.
	 */
	protected boolean extraTime, fastReload, aimArrow, multiplierSkip;
	private int loadCounter = 0;
	/**
	 * TrackingStore counter key that holds the player's coin balance.
	 */
	protected String ITEM_COINS= "inventory_item_-1";

	/**
	 * Opacity handed to the shot score popup; it is set to 5 when a score appears and drops by
	 * 0.05 per tick, so the popup fades out over 100 ticks.
	 */
	private float shotAlpha = 0;

	public GameWorld(MainActivity activity) {

		this.activity = activity;
		assets = Assets.getInstance();
		rnd = new Random();

	}

	public Scene getScene() {
		return scene;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	public Engine getEngine() {
		return engine;
	}

	public void setEngine(Engine engine) {
		this.engine = engine;
	}

	public void load() {

	}

	/**
	 * Registers this object with the engine so onUpdate runs each frame, then reads the sound and
	 * music settings from preferences. Any exception is printed, not rethrown.
	 */
	public void init() {
		try {
			engine.registerUpdateHandler(this);
			scene.setBackground(new Background(0f, 0.0f, 0.0f));
			SharedPreferences settings = activity.getSharedPreferences(
					GAME_SETTINGS, Context.MODE_PRIVATE);
			sfxEnabled = settings.getBoolean("sfx", true);
			musicEnabled = settings.getBoolean("music", true);

			if (musicEnabled) {
				assets.playMusic("music_intromenu.mp3", 0.1f);
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Returns the direction from point 1 to point 2 in degrees, with 0 along +x, as the arctangent
	 * of the slope plus 180 when the target is to the left. Example: from (236, 760) straight up
	 * to (236, 400) the slope is -360 / 0, which is negative infinity, and atan gives -90.
	 */
	public static float rotateFromPointToPoint(float x1, float y1, float x2,
			float y2) {

		float a = y2 - y1;
		float b = x2 - x1;
		float c = a / b;

		float angle = (float) Math.atan(c);
		float rotation = (float) Math.toDegrees(angle);

		if (x2 < x1) {
			rotation = (float) Math.toDegrees(angle) + 180;
		}

		return rotation;
	}

	/**
	 * Accepts an Integer or a numeric String; a missing key logs a warning, and other types or
	 * unparsable text yield 0.
	 */
	private int getAsInt(Map<String, Object> data, String key) {
		int value = 0;
		Object content = data.get(key);

		if (content == null) {
			Log.w("loading", "data contents is null for " + key);
		} else if (content instanceof Integer) {
			value = (Integer) content;
		} else if (content instanceof String) {
			try {
				value = Integer.parseInt((String) content);
			} catch (NumberFormatException e) {

			}
		}
		return value;

	}

	/**
	 * Expects a "message" object holding "tracking" and "time" objects; "friend" is passed on only
	 * when it is an object, otherwise as null.
	 */
	public void loadData(JSONObject data) throws Exception {

		JSONObject message = data.getJSONObject("message");
		JSONObject tracking = message.getJSONObject("tracking");
		JSONObject time = message.getJSONObject("time");

		Object friendData = message.get("friend");

		JSONObject friends = null;

		if (friendData instanceof JSONObject) {
			friends = message.getJSONObject("friend");
		}

		TrackingStore.load(tracking);

		int now = time.getInt("now");
		int active = time.getInt("active");
		int created = time.getInt("created");
		int load = time.getInt("load");

		// weeks of 604800 seconds, counted from a fixed start timestamp
		int currentWeek = (now - 1312153200) / 604800;
		int lastWeek = (currentWeek - 1);

		// Expiry is the start of the next week. Example: now = 1312153200 + 2 * 604800 + 100 gives
		// currentWeek 2 and an expiry 604700 seconds away.
		timeAttackExpiry = 1312153200 + ((604800) * (currentWeek + 1));

		// Multiplying by a long keeps seconds-to-milliseconds from overflowing an int.
		nowMillis = now * 1000L;
		loadTime = System.currentTimeMillis();

		// Weekly counter keys, e.g. week 2 gives "public_score_2" and "public_pot_2", with the
		// previous week as "_1".
		timeAttackParam = "public_score_" + currentWeek;
		timeAttackPotParam = "public_pot_" + currentWeek;
		lastTimeAttackPotParam = "public_pot_" + lastWeek;
		lastTimeAttackParam = "public_score_" + (currentWeek - 1);

		// The round adds onto the stored weekly score; oldScore keeps the value it had at load.
		score = TrackingStore.getCounter(timeAttackParam);

		oldScore = TrackingStore.getCounter(timeAttackParam);

		FriendFactory.getInstance().loadPlayer(message);
		FriendFactory.getInstance().load(friends);

	}

	/**
	 * Only runs once the authenticator is ready; an empty change map from TrackingStore is logged
	 * and nothing is sent.
	 */
	public void saveGame() {

		if (authenticator.ready()) {

			Map<String, Integer> saveContents = TrackingStore.save(true, false);

			if (saveContents.size() == 0) {
				Log.d("game", "Nothing to save!");
			} else {
				comms = (Comms) authenticator.getHandler();
				comms.save(saveContents);
			}

		}
	}

	protected long elapsed() {
		return System.currentTimeMillis() - loadTime;
	}

	protected long now() {
		return nowMillis + elapsed();
	}

	/**
	 * Seconds until the weekly expiry, using truncating division and clamped at 0 once the week
	 * has passed.
	 */
	protected int timeAttackLeft() {

		long expiryMillis = (timeAttackExpiry * 1000L);
		long left = expiryMillis - (now());
		long secLeft = left / 1000;
		if (secLeft < 0) {
			secLeft = 0;
		}
		return (int) secLeft;

	}

	protected int getPlayerBalance() {

		return TrackingStore.getCounter(ITEM_COINS);
	}

	public void setPlayerBalance(int val) {

		TrackingStore.setCounter(ITEM_COINS, val);

	}
	
	/**
	 * Finds the section headed "#" plus the level id padded to three digits, e.g. 7 gives "#007",
	 * and reads rows up to the first "#end" line after it. A missing header throws; if no "#end"
	 * follows, fileEnd stays 0 and no rows are read.
	 */
	private void loadBalls(int levelid) throws IOException {

		InputStream in = assets.getAsset("levels.txt");

		BufferedReader reader = new BufferedReader(new InputStreamReader(in));

		List<String> lines = new ArrayList<String>();

		String line;

		while ((line = reader.readLine()) != null) {
			lines.add(line);
		}
		reader.close();
		

		String levelStr = Integer.toString(levelid);

		while (levelStr.length() < 3) {
			levelStr = "0" + levelStr;
		}
		String startString = "#" + levelStr;

		String endString = "#end";

		int fileStart = -1;
		int fileEnd = 0, i;

		for (i = 0; i < lines.size(); i++) {
			if (fileStart == -1 && lines.get(i).startsWith(startString)) {
				fileStart = i;
			}

			if (fileStart != -1 && lines.get(i).startsWith(endString)) {
				fileEnd = i;
				break;
			}

		}

		if (fileStart == -1) {
			throw new IOException("level not found!");
		}


		List<String> levelData = new ArrayList<String>();

		for (i = fileStart + 1; i < fileEnd; i++) {
			levelData.add(lines.get(i));
		}
		balls = new ArrayList<Ball>();


		int maxXoffs = 0;
		// Each text row is a grid row. Every non-space character advances the column, and
		// characters Ball maps to -1 leave that cell empty, so spaces only indent.
		for (i = 0; i < levelData.size(); i++) {
			String currentLine = levelData.get(i);
			int xOffs = 0;

			for (int j = 0; j < currentLine.length(); j++) {
				char c = currentLine.charAt(j);

				int ballType = Ball.getTypeFromChar(c);
				if (ballType != -1) {
					addBallAt(ballType, getXlocation(xOffs, i), getYlocation(
							xOffs, i));
				}

				if (c != ' ') {
					xOffs = xOffs + 1;
				}
				if (xOffs > maxXoffs) {
					maxXoffs = xOffs;
				}
			}

		}

		// Example: 16 columns give a grid 576 wide, maxScroll 96, a centred start offset of -48,
		// and a pan range from 0 to -96.
		containerRight = containerLeft + (maxXoffs * BALL_SIZE);
		
		float maxScroll = (maxXoffs * BALL_SIZE) - 480f;
		
		gridXOffset = -(maxScroll) / 2f;
		
		gridMinXoffset = 0;
		gridMaxXoffset = -maxScroll;
		
		// Each panWindow call closes a tenth of the remaining vertical gap, so this loop also
		// fills activeBalls, which getNextBall needs in the reload state.
		while (!panWindow()) {

		}
		
		repaintBalls();
	}

	private Ball addBallAt(int type, float x, float y) {

		Ball ball = new Ball(type);
		ball.setX(x);
		ball.setY(y);
		ball.setXoffset(gridXOffset);
		ball.setYoffset(gridYOffset);
		ball.init();

		balls.add(ball);

		rebuildBallRendering = true;
		return ball;
	}

	/**
	 * Rebuilds the whole sprite batch each call from the active, fading and falling balls plus the
	 * shot, so removed balls stay visible until their animation lists are cleared. It does nothing
	 * until the ball container is attached to the scene.
	 */
	private void repaintBalls() {

		if (ballContainer == null || !ballContainer.hasParent()) {
			return;
		}

		List<Ball> renderBalls = new ArrayList<Ball>();
		if (activeBalls != null) {
			renderBalls.addAll(activeBalls);
		}
		if (deletingBalls != null) {
			renderBalls.addAll(deletingBalls);
		}
		if (droppingBalls != null) {
			renderBalls.addAll(droppingBalls);
		}
		if (currentBall != null) {
			renderBalls.add(currentBall);
		}

		
		BitmapTexture tex = assets.getTexture(contentsFolder + "balls");

		if (ballRenderer == null) {
			ballRenderer = assets.getBatchRenderer(tex, 256);
			ballContainer.attachChild(ballRenderer);
		}

		int i;

		// Texture regions are cut once, the first time a repaint runs.
		if (regions[0] == null) {

			for (i = 0; i < regions.length; i++) {
				regions[i] = assets.getTextureRegion(tex, BALL_FRAMES[i << 1],
						BALL_FRAMES[(i << 1) + 1], BALL_SIZE, BALL_SIZE);
			}
		}

		float defaultColour = new Color(1f, 1f, 1f, 1f).getABGRPackedFloat();

		HighPerformanceSpriteBatchVertexBufferObject vtx = (HighPerformanceSpriteBatchVertexBufferObject) ballRenderer
				.getVertexBufferObject();
		int size = renderBalls.size();
		for (i = 0; i < size; i++) {

			Ball b = renderBalls.get(i);

			float alpha = b.getAlpha();

			// Fully opaque balls reuse the packed white colour; only fading balls build a new one.
			float setcolour = defaultColour;
			if (alpha != 1.0f) {
				setcolour = new Color(1f, 1f, 1f, alpha).getABGRPackedFloat();
			}

			float xp = b.getRenderX();
			float yp = b.getRenderY();
			vtx.addWithPackedColorQuick(regions[b.getType()], xp, yp, xp
					+ BALL_SIZE, yp + BALL_SIZE, setcolour);

		}
		ballRenderer.setIndex(renderBalls.size());
		ballRenderer.submit();

		rebuildBallRendering = false;

	}

	/**
	 * Stores the new offsets on every ball and rebuilds activeBalls. Example: gridYOffset -90
	 * keeps balls with y above 54.
	 */
	private void updateViewPort(float x, float y) {

		gridYOffset = y;
		gridXOffset = x;

		activeBalls = new ArrayList<Ball>();

		for (int i = 0; i < balls.size(); i++) {

			Ball b = balls.get(i);

			b.setXoffset(gridXOffset);
			b.setYoffset(gridYOffset);

			if (b.getY() > (-gridYOffset) - BALL_SIZE) {

				activeBalls.add(b);

			}
		}

	}



	/**
	 * Uses the wider neighbour test: 1296 + 141 allows centres up to about 37.9 apart, so side
	 * neighbours at 36 and diagonal ones at about 35 both count.
	 */
	private List<Ball> getSurroundedBalls(Ball ball) {

		List<Ball> result = new ArrayList<Ball>();
		for (Ball other : activeBalls) {

			if (isTouching(other, ball,false)) {
				result.add(other);
			}
		}

		return result;
	}

	/**
	 * With allowGap set, the limit is exactly one ball width, so side neighbours at 36 do not
	 * count; moveBall uses it to detect contact. It compares the raw x and y fields, without
	 * viewport offsets.
	 */
	private boolean isTouching(Ball a, Ball b, boolean allowGap) {

		boolean touching = false;

		if (a == b) {
			return touching;
		} else {
			float threshold =BALL_SQUARE_SIZE;
			if (!allowGap) {
				threshold += 141f;
			}

			float xd = Math.abs(b.x - a.x);
			float yd = Math.abs(b.y - a.y);

			if (((xd * xd) + (yd * yd)) < threshold) {
				touching = true;
			}
		}

		return touching;

	}

	/**
	 * Depth-first flood fill from src through touching balls; type -1 accepts any type. Found
	 * balls are appended to current, which always ends up including src.
	 */
	private void getAttachedBallsOfType(List<Ball> current,
			Ball src, int type) {

		current.add(src);

		List<Ball> connected = getSurroundedBalls(src);
		for (Ball ball : connected) {
			if (type != -1) {
				if (ball.getType() != type) {
					continue;
				}
			}
			if (!current.contains(ball)) {
				getAttachedBallsOfType(current, ball, type);
			}
		}

	}

	/**
	 * Even rows are shifted half a ball right. Example: column 2 gives x 108 on row 0 and 90 on
	 * row 1.
	 */
	public float getXlocation(int gx, int gy) {

		float xp = (gx * BALL_SIZE);

		xp += BALL_X_OFFSET;
		xp += containerLeft;

		if ((gy % 2) == 0) {
			xp += (BALL_X_OFFSET);
		}

		return xp;

	}

	/**
	 * Inverse of getXlocation: the row is found first because its parity decides the half-ball
	 * shift. Example: x 108 on row 0 gives (108 - 18 - 18) / 36 = column 2.
	 */
	public int getGridX(float xp, float yp) {

		int gy = getGridY(xp, yp);

		if ((gy % 2) == 0) {
			xp -= BALL_X_OFFSET;
		}

		xp -= containerLeft;
		xp -= (BALL_X_OFFSET);

		return Math.round(xp / BALL_SIZE);

	}

	/**
	 * Row times 30 plus 18, e.g. row 3 centres at 108; getGridY rounds the inverse.
	 */
	public float getYlocation(int gx, int gy) {
		return (gy * (BALL_SIZE - (BALL_SIZE / 6.00f))) + BALL_RADIUS;
	}

	public int getGridY(float xp, float yp) {
		return Math.round((yp - BALL_RADIUS) / (BALL_SIZE - (BALL_SIZE / 6.0f)));
	}

	/**
	 * Linear scan of activeBalls, recomputing each ball's cell from its position.
	 */
	private Ball getBallAtGrid(int gx, int gy) {

		Iterator<Ball> iterator = activeBalls.iterator();
		Ball ball = null;
		while (iterator.hasNext()) {
			ball = iterator.next();
			if (getGridX(ball.getX(), ball.getY()) == gx) {
				if (getGridY(ball.getX(), ball.getY()) == gy) {
					return ball;
				}
			}
		}
		return null;
	}

	private void snaptoGrid(Ball ball) {

		float xp = ball.getX();
		float yp = ball.getY();

		int gx = getGridX(xp, yp);
		int gy = getGridY(xp, yp);

		float nx = getXlocation(gx, gy);
		float ny = getYlocation(gx, gy);

		ball.setX(nx);
		ball.setY(ny);
		return;
	}

	private boolean gridOccupied(int gx, int gy) {

		if (getBallAtGrid(gx, gy) != null) {
			return true;
		}
		return false;

	}

	/**
	 * A stone is never handed out. The loop repeats until it draws another type, so it never ends
	 * if every active ball is a stone. An empty activeBalls makes nextInt throw.
	 */
	public Ball getNextBall() {
		int type = Ball.TYPE_STONE;
		int idx;

		while (type == Ball.TYPE_STONE) {
			idx = rnd.nextInt(activeBalls.size());
			type = activeBalls.get(idx).getType();
		}
		Ball ball = new Ball(type);
		ball.init();
		// The stored position is the start point minus the current offsets, i.e. in grid space.
		ball.setXoffset(gridXOffset);
		ball.setYoffset(gridYOffset);
		ball.setX(currentBallStartX - gridXOffset);
		ball.setY(currentBallStartY - gridYOffset);
		return ball;
	}

	/**
	 * Adding 90 to the aim angle turns it into a heading where 0 means straight up. Example:
	 * rotation -90 gives a speed of 0 in x and -6.25 in y. The result is written to currentBall.
	 */
	public void setupBallDelta(Ball ball, float rotation) {

		double radian = Math.toRadians(90 + rotation);

		double deltaX = (Math.sin(radian) * (BALL_VELOCITY / BALL_UPDATE_DIVISOR));
		double deltaY = ((-Math.cos(radian)) * (BALL_VELOCITY / BALL_UPDATE_DIVISOR));

		currentBall.setXd((float) deltaX);
		currentBall.setYd((float) deltaY);

	}

	/**
	 * Moves the ball in 4 sub-steps so it can't pass through a ball within one tick. Walls reflect
	 * the x speed and clamp the position. It returns GAME_STATE_AIMING once y drops below
	 * gridYOffset.
	 */
	private int moveBall(Ball ball, boolean simulate) {

		int i, j;

		for (i = 0; i < BALL_UPDATE_DIVISOR; i++) {
			float newX = ball.getX() + ball.getXd();
			float newY = ball.getY() + ball.getYd();

			ball.setX(newX);
			ball.setY(newY);

			if (ball.getX() >= (containerRight - BALL_X_OFFSET)) {
				ball.setXd(-ball.getXd());
				float diff = (containerRight - BALL_X_OFFSET) - ball.getX();
				ball.setX(ball.getX() + diff);
				// Simulated runs stay silent.
				if (!simulate) {
					playSound("ball_bounce_02.mp3");
				}
			}

			if (ball.getX() <= (containerLeft + BALL_X_OFFSET)) {
				ball.setXd(-ball.getXd());
				float diff = (containerLeft + BALL_X_OFFSET) - ball.getX();
				ball.setX(ball.getX() + diff);
				if (!simulate) {
					playSound("ball_bounce_02.mp3");
				}

			}

			if (ball.getY() < gridYOffset) {
				return GAME_STATE_AIMING;
			}

			int size = activeBalls.size();

			for (j = 0; j < size; j++) {

				Ball testBall = activeBalls.get(j);

				if (isTouching(ball, testBall, true)) {

					int gx = getGridX(ball.x, ball.y);
					int gy = getGridY(ball.x, ball.y);

					// step back along the path until a free grid cell is found
					while (gridOccupied(gx, gy)) {

						// Backs off by 1/20 of the sub-step velocity per try, e.g. 0.3125 units
						// for a straight-up shot, and then snaps to the cell reached.
						float offsX = ball.getXd() / 20f;
						float offsY = ball.getYd() / 20f;

						ball.setX(ball.getX() - offsX);
						ball.setY(ball.getY() - offsY);

						gx = getGridX(ball.getX(), ball.getY());
						gy = getGridY(ball.getX(), ball.getY());

					}

					snaptoGrid(ball);

					return GAME_STATE_DELETING;
				}
			}
		}

		return GAME_STATE_MOVING;
	}

	/**
	 * With fastReload the frame time drops from 17 to 8 by integer division.
	 */
	private void setCharacterAnim(String anim) {

		character.animate(assets.getAnimationData(contentsFolder + "character",
				anim, fastReload ? characterAnimRate / 2 : characterAnimRate,
				0));

	}
	public static long characterAnimRate = 17;


	/**
	 * The duration is reduced by integer division, so a short animation can give 0.
	 */
	private int getCharacterAnimDuration(String anim) {
		
		IAnimationData data = assets.getAnimationData(contentsFolder + "character", anim, fastReload ? characterAnimRate / 2 : characterAnimRate,
				0);
		
		long totalDuration = data.getAnimationDuration();
		
		return (int)(totalDuration / 60000000);
		
	}

	
	/**
	 * Loads one asset group per call so loading spreads across frames: the first seven calls
	 * return false and the eighth returns true.
	 */
	protected boolean isGameLoaded() {

		boolean loaded = false;
		System.out.println("processing game load state " + loadCounter);

		if (loadCounter == 0) {
			loadCounter++;
		} else if (loadCounter == 1) {
			character = assets.getAnimatedSprite(contentsFolder + "character");

			loadCounter++;
		} else if (loadCounter == 2) {
			burstTable = new AnimatedSprite[16];

			for (int i = 0; i < burstTable.length; i++) {
				burstTable[i] = assets.getAnimatedSprite(contentsFolder
						+ "burst");
			}
			loadCounter++;

		} else if (loadCounter == 3) {
			bag = assets.getSprite(contentsFolder + "bag");
			cannon = assets.getSprite(contentsFolder + "cannon");
			cannonBase = assets.getSprite(contentsFolder + "cannon_base");

			loadCounter++;
		} else if (loadCounter == 4) {
			background = assets.getSprite(contentsFolder + "TA_light.png");

			loadCounter++;
		} else if (loadCounter == 5) {

			good = assets.getSprite(contentsFolder + "good");
			great = assets.getSprite(contentsFolder + "great");
			excellent = assets.getSprite(contentsFolder + "excellent");

			timeup = assets.getSprite(contentsFolder + "timeup");
			timeupStrip = assets.getSprite(contentsFolder + "timeup_strip");

			loadCounter++;
		} else if (loadCounter == 6) {

			assets.getSound("ball_bounce_02.mp3");
			assets.getSound("pop_01.mp3");
			assets.getSound("comboscore1.mp3");
			assets.getSound("comboscore2.mp3");
			assets.getSound("comboscore3.mp3");
			assets.getSound("level_lose_01.mp3");
			assets.getSound("ball_fire_03.mp3");

			loadCounter++;
		} else {
			loaded = true;
		}

		return loaded;
	}

	/**
	 * Entry actions for the new state. The deleting state can call setState again at once, to
	 * scrolling or outro.
	 */
	protected void setState(int newState) {

		System.out.println("changing state from " + oldState + " to "
				+ newState);
		oldState = currentState;
		currentState = newState;

		int i, j;

		switch (currentState) {

		// Attach order sets draw order, so balls draw above the cannon and character, and the
		// burst sprites above everything else; the bursts are parked off-screen until used.
		case GAME_STATE_INTRO:

			scene.attachChild(background);
			scene.attachChild(cannonBase);
			scene.attachChild(cannon);
			scene.attachChild(bag);
			scene.attachChild(character);

			if (ballContainer == null) {
				ballContainer = new Entity();
			}

			scene.attachChild(ballContainer);
			rebuildBallRendering = true;

			scene.attachChild(good);
			scene.attachChild(great);
			scene.attachChild(excellent);
			scene.attachChild(timeupStrip);
			scene.attachChild(timeup);

			good.setVisible(false);
			great.setVisible(false);
			excellent.setVisible(false);
			timeupStrip.setVisible(false);
			timeup.setVisible(false);

			for (i = 0; i < burstTable.length; i++) {
				scene.attachChild(burstTable[i]);
				burstTable[i].setVisible(false);
				burstTable[i].setPosition(-100, -100);
			}

			cannonBase.setPosition(cannonX, floorY + 60f);
			cannon.setPosition(cannonX + 12f, floorY - 3.0f);
			bag.setPosition(bagX, floorY + 0);

			character.setPosition(characterX, floorY - 90.0f);

			cannon.setRotationCenter(32f, 68f);

			gridYOffset = (0f);
			ballAimX = cannonX;
			ballAimY = floorY - 5;

			// Always loads level 1000; an IOException is only printed.
			try {
				loadBalls(1000);
			} catch (IOException e) {
				e.printStackTrace();
			}

			ui.setWindow("game_contents");
			ui.setText("score", "0");
			ui.setText("multiplier", "1");

			setCharacterAnim(MONKEY_IDLE);
			startTime = System.currentTimeMillis();
			ui.setText("countdown", "60");
			break;

		case GAME_STATE_RELOAD:

			setCharacterAnim(MONKEY_LOAD);
			loadCountdown = getCharacterAnimDuration(MONKEY_LOAD);
			// The new shot copies the type of a random visible ball.
			currentBall = getNextBall();

			break;
		case GAME_STATE_AIMING:
			setCharacterAnim(MONKEY_IDLE);
			break;
		case GAME_STATE_MOVING:

			setupBallDelta(currentBall, rotation);

			break;
		case GAME_STATE_DELETING:

			// The shot joins the board before the flood fill, so it counts toward the group of
			// three.
			balls.add(currentBall);
			activeBalls.add(currentBall);

			snaptoGrid(currentBall);

			Vector<Ball> list = new Vector<Ball>();

			getAttachedBallsOfType(list, currentBall, currentBall.getType());

			currentBall = null;

			// A match raises the shot streak and starts the fade; a miss resets the streak unless
			// multiplierSkip is set, which is used up, and skips dropping and scoring entirely.
			if (list.size() >= BALL_DELETE_THRESHOLD) {

				playSound("pop_01.mp3");

				System.out.println("deleting!");

				bonusIdx++;

				deleteCount = list.size();
				deletingBalls = new ArrayList<Ball>();

				deleteTime = 0;

				for (i = 0; i < list.size(); i++) {
					Ball toDel = list.get(i);
					deleteBall(toDel, true);
					addDeleteEffect(toDel);
				}

			}

			else {

				if (!multiplierSkip) {

					bonusIdx = 0;
				} else {
					multiplierSkip = false;
				}

				deleteCount = 0;
				if (balls.size() > 0) {
					setState(GAME_STATE_SCROLLING);
				} else {
					setState(GAME_STATE_OUTRO);
				}
			}

			break;
		case GAME_STATE_ROOF_FALL:

			break;
		case GAME_STATE_DROPPING:

			List<Ball> dropList = new ArrayList<Ball>();
			List<Ball> stickList = new ArrayList<Ball>();

			// groups that do not reach the top row are dropped
			for (i = 0; i < activeBalls.size(); i++) {

				Ball test = activeBalls.get(i);
				// Each connected group is classified once; a ball already placed in either list is
				// skipped.
				if (dropList.contains(test) || stickList.contains(test)) {
					continue;
				}
				List<Ball> testDropList = new ArrayList<Ball>();
				getAttachedBallsOfType(testDropList, test, -1);

				boolean passed = false;
				for (j = 0; j < testDropList.size(); j++) {
					Ball testBall = testDropList.get(j);
					// A group anchors if any member has y at or above the visible top edge,
					// -gridYOffset.
					if (testBall.getY() <= -gridYOffset) {
						passed = true;
						break;
					}
				}

				if (!passed) {
					for (j = 0; j < testDropList.size(); j++) {
						dropList.add(testDropList.get(j));
					}
				} else {
					for (j = 0; j < testDropList.size(); j++) {
						stickList.add(testDropList.get(j));
					}
				}

			}

			// Falling balls leave the board at once but stay in droppingBalls to be animated and
			// drawn.
			fallCount = dropList.size();

			droppingBalls = new ArrayList<Ball>();

			dropTime = 0;
			for (i = 0; i < dropList.size(); i++) {
				Ball toDel = dropList.get(i);
				deleteBall(toDel, true);
				droppingBalls.add(toDel);
			}

			if (droppingBalls.size() > 0) {
				playSound("rumble_soft.mp3");
			}
			break;
		case GAME_STATE_OUTRO:
			break;
		}

	}

	/**
	 * Removes the ball from both board lists; callers keep their own reference when it must still
	 * be drawn.
	 */
	public void deleteBall(Ball ball, boolean removeSprite) {

		balls.remove(ball);
		activeBalls.remove(ball);

		rebuildBallRendering = true;

	}

	protected void playSound(String name) {

		if (sfxEnabled) {
			assets.playSound(name);
		}
	}

	/**
	 * New messages are compared with currentMessage by reference, so calling again with the same
	 * literal, as the outro does every tick, does not restart it. A changed sprite hides the old
	 * one and restarts the counter.
	 */
	public void showMessage(String type) {
		if (type == null) {
			currentMessage = null;
			messageCounter = 0;
		} else {
			if (currentMessage != type) {
				currentMessage = type;
				Sprite newSprite = null;
				if (type.equals("good")) {
					newSprite = good;
					playSound("comboscore1.mp3");
				}
				if (type.equals("great")) {
					newSprite = great;
					playSound("comboscore2.mp3");
				}
				if (type.equals("excellent")) {
					newSprite = excellent;
					playSound("comboscore3.mp3");
				}

				if (type.equals("timeup")) {
					newSprite = timeup;
					playSound("level_lose_01.mp3");
				}

				if (newSprite != messageSprite) {
					if (messageSprite != null) {
						messageSprite.setVisible(false);
					}

					messageCounter = 0;
					messageSprite = newSprite;
				}
			}
		}
	}

	/**
	 * Ordinary messages rise and fall on a sine arc over 60 ticks: y = sin(counter / 60 * pi) *
	 * 400, peaking at 400 on tick 30. The time-up strip slides right 15 units per tick until its x
	 * reaches 0, the text shows after 100 ticks, and everything hides after 300.
	 */
	private void updateMessage() {

		if (messageSprite != null) {
			double frames = 60;
			double scale = 400;

			if (messageSprite == timeup) {
				frames = 300;
			}
			if (messageCounter > frames) {
				messageSprite.setVisible(false);
				timeup.setVisible(false);
				timeupStrip.setVisible(false);
				messageSprite = null;
			} else {
				if (messageSprite != timeup) {
					messageSprite.setVisible(true);
					double pc = ((messageCounter / frames) * Math.PI);
					double val = Math.sin(pc) * scale;
					messageSprite.setPosition(0f, (float) val);
				} else {
					timeupStrip.setVisible(true);

					timeupStrip.setPosition(Math.min(messageCounter * 15
							- timeupStrip.getWidth(), 0f), 150f);
					if (messageCounter > 100) {
						timeup.setVisible(true);
						timeup.setPosition(0f, 200f);
					}

				}
				messageCounter++;

			}

		}

	}

	/**
	 * Per-frame work, in order: fade the score popup, show the countdown, run the current state,
	 * animate messages, clear the release flag, and repaint. The release is cleared after the
	 * state switch, so exactly one tick sees it.
	 */
	public void tick() {

		start = System.currentTimeMillis();
		shotAlpha -= 0.05;
		if(shotAlpha <0){
			shotAlpha = 0;
		}
		ui.setAlpha("shotscore",shotAlpha);
		
		long elapsed = (System.currentTimeMillis() - startTime);
		// Remaining round time in milliseconds from startTime, which the intro sets; the display
		// shows whole seconds and stops updating once it goes negative.
		long left = (BASE_TIME + (extraTime ? (10 * 1000) : 0)) - elapsed;
		if (left >= 0) {
			ui.setText("countdown", "" + (left / 1000));
		}

		switch (currentState) {

		case GAME_STATE_INTRO:
			if (panWindow()) {
				setState(GAME_STATE_RELOAD);
			}

			break;
		case GAME_STATE_RELOAD:

			if (left <= 0) {
				setState(GAME_STATE_OUTRO);
				setCharacterAnim(MONKEY_DIE);
				return;
			}

			loadCountdown--;
			if (!character.isAnimationRunning()) {
				setState(GAME_STATE_AIMING);
			}

			break;
		case GAME_STATE_AIMING:

			// Under 10 seconds left, the character switches to the worried animation.
			if (left < (10 * 1000)) {
				setCharacterAnim(MONKEY_WORRIED);
			}

			if (left <= 0) {
				setState(GAME_STATE_OUTRO);
				setCharacterAnim(MONKEY_DIE);
				return;
			}

			rotation = rotateFromPointToPoint(currentBallStartX,
					currentBallStartY, touchX, touchY);

			// On every aiming tick except the release, the last touch x pans the grid along a
			// tangent curve. Example: x 240 gives 0.5; x 360 gives tan(0.314) + 0.5, about 0.82; x
			// 0 and x 480 fall outside 0 to 1 and are clamped.
			if ((!touchReleased)) {

				
				float part =  touchX / 480f;

				// 1.2566370614359172 is 0.4 * PI
				float adjust = (float) (Math.tan((part - 0.5f) * 1.2566370614359172) + 0.5f);

				if (adjust < 0) {

					adjust = 0;

				}
				if (adjust > 1f) {
					adjust = 1f;
				}

				float diff = (gridMinXoffset - gridMaxXoffset) * adjust;
		        
		        System.out.println("p: " + part + ", " + adjust + ", " + diff);

		        gridXOffset = -(diff);
		        updateViewPort(gridXOffset, gridYOffset);
		        currentBall.setXoffset(gridXOffset);
		        currentBall.setYoffset(gridYOffset);		        
		        currentBall.setX(currentBallStartX - gridXOffset);
		        currentBall.setY(currentBallStartY - gridYOffset);

			}

			// Straight up is -90 from rotateFromPointToPoint, so adding 90 gives the cannon 0 for
			// a vertical shot.
			cannon.setRotation(rotation + 90f);

			if (touchReleased) {
				playSound("ball_fire_03.mp3");
				setState(GAME_STATE_MOVING);
			}

			break;
		case GAME_STATE_MOVING:

			
			int nextState = moveBall(currentBall, false);
			if (nextState != GAME_STATE_MOVING) {

				setState(nextState);
			}

			break;
		case GAME_STATE_DELETING:

			if (animateDeleting()) {
				setState(GAME_STATE_DROPPING);
			}

			break;
		case GAME_STATE_ROOF_FALL:
			break;
		case GAME_STATE_DROPPING:

			if (animateDropping()) {

				int movescore = getMoveScore();
				// The combined count picks the praise: 10 to 14 is good, 15 to 24 great, and 25 or
				// more excellent.
				int affected = deleteCount + fallCount;

				if (affected >= 10) {
					if (affected < 15) {
						showMessage("good");
						setCharacterAnim(MONKEY_JUMP);
					} else if (affected < 25) {
						showMessage("great");
						setCharacterAnim(MONKEY_JUMP);
					} else {
						showMessage("excellent");
						setCharacterAnim(MONKEY_JUMP);
					}
				}
				score += movescore;
				
				if(movescore!=0){
					ui.setText("shotscore", ""+movescore);
					
					// The popup appears at the last touch point, with x kept between 50 and 430.
					int scoreX = ((int)touchX);
					int scoreY = ((int)touchY);
					
					if(scoreX < 50){
						scoreX = 50;
					}
					
					if(scoreX > 430){
						scoreX = 430;
					}
					
					ui.setLocation("shotscore", scoreX, scoreY);
					shotAlpha = 5f;
				}
				
				ui.setText("score", "" + score);
				ui.setText("multiplier", ""
						+ timeAttackBonusMult[Math.min(bonusIdx,
								timeAttackBonusMult.length - 1)]);

				if (balls.size() > 0) {
					setState(GAME_STATE_SCROLLING);
				} else {
					setState(GAME_STATE_OUTRO);
				}
			}

			break;
		case GAME_STATE_OUTRO:

			// After 400 outro ticks every sprite this class attached is detached, and the state
			// moves to the controller's result value.
			outroTime++;
			showMessage("timeup");

			if (outroTime > 400) {
				scene.detachChild(background);
				scene.detachChild(cannonBase);
				scene.detachChild(cannon);
				scene.detachChild(bag);
				scene.detachChild(character);

				scene.detachChild(good);
				scene.detachChild(great);
				scene.detachChild(excellent);
				scene.detachChild(timeup);
				scene.detachChild(timeupStrip);
				scene.detachChild(ballContainer);
				for (int i = 0; i < burstTable.length; i++) {
					scene.detachChild(burstTable[i]);
				}

				System.out.println("game outro complete!");
				// the controller shows the round's result
				setState(WorldController.MENU_STATE_RESULT);
			}
			break;
		case GAME_STATE_SCROLLING:
			// The next shot loads only once the board has settled and any celebration animation
			// has ended.
			if (panWindow() && !character.isAnimationRunning()) {
				setState(GAME_STATE_RELOAD);
			}
			break;
		}

		updateMessage();

		if (touchReleased) {
			System.out.println("fire!: " + touchX + "," + touchY + " : "
					+ isBeingTouched);
			touchReleased = false;
		}

		repaintBalls();

	}

	/**
	 * Example: 6 popped and 3 fallen on the second matching shot in a row give (34 + 26) *
	 * multiplier[3] = 120, then * timeAttackBonusMult[1] = 240.
	 */
	private int getMoveScore() {

		int bonus = 0;

		int deleteIdx = deleteCount;
		int dropIdx = fallCount;
		int multiplierIdx = bonusIdx;

		if (deleteIdx >= delBonus.length) {
			deleteIdx = delBonus.length - 1;
		}
		if (dropIdx >= fallBonus.length) {
			dropIdx = fallBonus.length - 1;
		}

		if (multiplierIdx >= timeAttackBonusMult.length) {
			multiplierIdx = timeAttackBonusMult.length - 1;
		}

		bonus += delBonus[deleteIdx];

		bonus += fallBonus[dropIdx];

		int stage = Math.min(deleteIdx, dropIdx);

		bonus *= multiplier[stage];

		bonus *= timeAttackBonusMult[multiplierIdx];

		Log.i("score", "Scored " + bonus);

		return bonus;
	}

	/**
	 * Moves gridYOffset a tenth of the way toward putting the lowest ball at BALL_SPACE_USED and
	 * reports fitted once the gap is within 1. A gap of 400 shrinks by a factor of 0.9 per call
	 * and needs about 57 calls. maxY starts at the smallest positive float, so with no balls it
	 * stays near 0.
	 */
	private boolean panWindow() {

		float maxY = Float.MIN_VALUE;

		for (int i = 0; i < balls.size(); i++) {
			if (balls.get(i).getY() > maxY) {
				maxY = balls.get(i).getY();
			}
		}

		final float diff = BALL_SPACE_USED - (gridYOffset + maxY);

		boolean fitted = false;

		if (Math.abs(diff) > 1) {
			updateViewPort(gridXOffset, gridYOffset + (diff / 10));
		} else {
			if (Math.abs(diff) != 0) {
				updateViewPort(gridXOffset, gridYOffset);
			}
			fitted = true;
		}

		return fitted;
	}

	/**
	 * Centres a burst on the ball. burstIndex wraps once it reaches length - 1, so indices 0 to 14
	 * are reused in turn.
	 */
	private void addDeleteEffect(Ball ball) {

		deletingBalls.add(ball);
		AnimatedSprite burst = burstTable[burstIndex];
		burst.setVisible(true);
		burst.setPosition(ball.getRenderX() - (burst.getWidth() / 2)
				+ BALL_X_OFFSET, ball.getRenderY() - (burst.getHeight() / 2)
				+ BALL_X_OFFSET);
		burst.animate(new long[] { 50, 50, 50, 50, 500 }, new int[] { 0, 1, 2,
				3, 4 }, 1);

		burstIndex++;

		if (burstIndex >= burstTable.length - 1) {
			burstIndex = 0;
		}

	}

	/**
	 * Fall speed grows by 1 each tick, so after n ticks a ball has moved n(n + 1) / 2. Example: a
	 * ball drawn at 400 reaches 1000 after 35 ticks. It finishes once every ball's render y is at
	 * least 1000; an empty list finishes at once.
	 */
	private boolean animateDropping() {

		boolean finished = true;


		dropTime++;

		for (int i = 0; i < droppingBalls.size(); i++) {
			Ball b = droppingBalls.get(i);

			b.setY(b.getY() + (dropTime));
			
			if(b.getRenderY() < 1000){
				finished = false;	
			}
		}

		if (finished) {
			droppingBalls = new ArrayList<Ball>();
		}

		return finished;
	}

	/**
	 * All fading balls share alpha = 1 - t / 15; at t = 15 alpha is exactly 0, so the fade ends on
	 * tick 16, and all burst sprites are then hidden. A null or empty list finishes at once.
	 */
	private boolean animateDeleting() {

		boolean finished = true;

		if ((deletingBalls == null) || (deletingBalls.size() == 0)) {
			return finished;
		}

		deleteTime++;

		float alpha = 1.0f;
		alpha = alpha - (deleteTime / 15f);

		finished = false;

		for (int i = 0; i < deletingBalls.size(); i++) {
			Ball b = deletingBalls.get(i);
		
			
			if (alpha < 0) {
				alpha = 0;
				finished = true;
			}
			
			b.setAlpha(alpha);

		}

		if (finished) {
			deletingBalls = new ArrayList<Ball>();

			for (int i = 0; i < burstTable.length; i++) {
				burstTable[i].setVisible(false);
			}
		}

		return finished;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {

		

		// Only the latest touch since the previous frame is seen. A release is a change from down
		// or move to any other action, raised for tick to consume.
		if (lastTouch != null) {

			boolean oldTouch = isBeingTouched;
			isBeingTouched = lastTouch.isActionDown()
					|| lastTouch.isActionMove();

			touchX = lastTouch.getX();
			touchY = lastTouch.getY();

			if (oldTouch) {
				if (!isBeingTouched) {

					touchReleased = true;

				}
			}
			System.out.println("touch: " + touchX + "," + touchY + " : "
					+ isBeingTouched);
			ui.sendTouchInfo(lastTouch);
			lastTouch = null;
		}

		tick();
		return;
	}

	@Override
	public void reset() {

	}

	/**
	 * Each event overwrites the previous one, so a down and up within one frame shows only the up
	 * and never counts as a release.
	 */
	public void onTouch(TouchEvent touch) {

		lastTouch = touch;

	}

}
