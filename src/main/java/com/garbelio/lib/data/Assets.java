/*
 * Singleton that loads Android assets and turns them into AndEngine textures, sprites, fonts,
 * sounds, music, animations and JSON maps. setActivity must run before the first getInstance; the
 * constructor takes the engine managers only from a BaseGameActivity, and otherwise leaves them
 * null. Textures, sounds, regions, shared vertex buffers and asset-existence checks are held in
 * HashMaps that are created on first use. Many loaders catch failures and return null or false
 * instead of throwing, so callers must check results.
 */
package com.garbelio.lib.data;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberStrategy;
import com.google.gson.stream.JsonReader;
import com.garbelio.lib.render.BitmapTextureAtlasSource;
import com.garbelio.lib.render.TexturePackAnimatedSprite;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.andengine.audio.exception.AudioException;
import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.music.MusicManager;
import org.andengine.audio.music.exception.MusicReleasedException;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.audio.sound.SoundManager;
import org.andengine.audio.sound.exception.SoundReleasedException;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimationData;
import org.andengine.entity.sprite.IAnimationData;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.entity.sprite.vbo.HighPerformanceUncoloredSpriteVertexBufferObject;
import org.andengine.entity.sprite.vbo.ISpriteVertexBufferObject;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.font.StrokeFont;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.adt.io.in.IInputStreamOpener;
import org.andengine.util.texturepack.TexturePack;
import org.andengine.util.texturepack.TexturePackLoader;
import org.andengine.util.texturepack.TexturePackTextureRegion;
import org.andengine.util.texturepack.TexturePackTextureRegionLibrary;

public class Assets {

	/**
	 * Static so the constructor and the asset-opening methods can reach it before and after the
	 * instance exists.
	 */
	private static Activity activity;

	private VertexBufferObjectManager vertexMgr;
	private TextureManager textureMgr;
	private FontManager fontMgr;
	private SoundManager soundMgr;
	private MusicManager musicMgr;

	/**
	 * Keyed by file name after getTexture has added its default extension.
	 */
	private HashMap<String, BitmapTexture> textureTable;
	/**
	 * One full-size region per texture, shared by every sprite made from that texture through
	 * getTextureRegion(BitmapTexture).
	 */
	private HashMap<BitmapTexture, TextureRegion> spriteRegions;
	/**
	 * One shared buffer per region, sized by the first request for that region.
	 */
	private HashMap<TextureRegion, ISpriteVertexBufferObject> spriteBuffers;
	private HashMap<String, Sound> sfxTable;
	/**
	 * Stores negative as well as positive results, so a missing file is probed only once.
	 */
	private HashMap<String, Boolean> assetTable;

	/**
	 * Read by getTexture when a texture is created; textures already cached keep the options they
	 * were built with.
	 */
	private BitmapTextureFormat textureFormat = BitmapTextureFormat.RGBA_8888;
	private TextureOptions textureOptions = TextureOptions.BILINEAR;

	/**
	 * The music last started by playMusic; it is stopped and released when the next track starts.
	 */
	private Music currentMusic;

	private static Assets instance;

	private Assets() {
		if (activity == null) {
			throw new IllegalStateException("Must call #setActivity() before getting an instance");
		}
		if (activity instanceof BaseGameActivity) {
			textureMgr = ((BaseGameActivity) activity).getTextureManager();
			vertexMgr = ((BaseGameActivity) activity).getVertexBufferObjectManager();
			fontMgr = ((BaseGameActivity) activity).getFontManager();
			soundMgr = ((BaseGameActivity) activity).getSoundManager();
			musicMgr = ((BaseGameActivity) activity).getMusicManager();
		}
	}

	/**
	 * Set the activity context - must do this before any call of the {@link #getInstance()} method. NOTE: the engine
	 * managers are only taken from an activity that extends {@link BaseGameActivity}
	 * 
	 * @param activity
	 */
	public static void setActivity(Activity activity) {
		Assets.activity = activity;
	}

	/**
	 * Synchronized lazy creation; once built, the instance keeps the managers it took, even if
	 * setActivity is called again.
	 */
	public static synchronized Assets getInstance() {
		if (instance == null) {
			instance = new Assets();
		}
		return instance;
	}

	/**
	 * A Sound is created once per file name and reused afterwards; if creation fails, nothing is
	 * cached and null is returned.
	 */
	public Sound getSound(String file) {
		Sound sound = null;
		try {
			if (sfxTable == null) {
				sfxTable = new HashMap<String, Sound>();
			}
			if (!sfxTable.containsKey(file)) {
				Sound s = SoundFactory.createSoundFromAsset(soundMgr, activity, file);
				sfxTable.put(file, s);
			}
			sound = sfxTable.get(file);
		} catch (Exception e) {

		}
		return sound;
	}

	/**
	 * Not cached: each call makes a new Music object.
	 */
	public Music getMusic(String file) {
		Music m = null;
		try {
			m = MusicFactory.createMusicFromAsset(musicMgr, activity, file);
		} catch (Exception e) {

		}
		return m;
	}

	public boolean playSound(String file) {
		return playSound(file, 1f);
	}

	/**
	 * Plays once without looping and returns true only if the sound was found and play was
	 * reached.
	 */
	public boolean playSound(String file, float volume) {
		boolean success = false;
		try {

			Sound s = getSound(file);
			if (s != null) {
				s.setLooping(false);
				s.setVolume(volume);
				s.play();
				success = true;
			}

		} catch (SoundReleasedException e) {
			e.printStackTrace();
		} catch (AudioException e) {
			e.printStackTrace();
		}
		return success;
	}

	public boolean playMusic(String file) {
		return playMusic(file, 1f);
	}

	/**
	 * Returns false if the file could not be loaded; the new track loops.
	 */
	public boolean playMusic(String file, float volume) {
		try {
			Music m = getMusic(file);
			if (m != null) {
				// Only the music last started here is stopped and released; Music made through
				// getMusic directly is not tracked.
				stopMusic();
				if (currentMusic != null) {
					currentMusic.release();
				}
				m.setLooping(true);
				m.setVolume(volume);
				m.play();
				currentMusic = m;
				return true;
			}
		} catch (MusicReleasedException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void stopMusic() {
		try {
			if (currentMusic != null && currentMusic.isPlaying()) {
				currentMusic.stop();
			}
		} catch (MusicReleasedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the asset cannot be opened, so callers must check before reading.
	 */
	public InputStream getAsset(String filename, int accessMode) {
		InputStream in = null;
		try {

			in = activity.getAssets().open(filename, accessMode);

		} catch (IOException e1) {
		}

		return in;
	}

	public InputStream getAsset(String filename) {
		return getAsset(filename, AssetManager.ACCESS_STREAMING);
	}

	public void setDefaultTextureOptions(BitmapTextureFormat textureFormat, TextureOptions textureOptions) {
		this.textureFormat = textureFormat;
		this.textureOptions = textureOptions;
	}

	/**
	 * Adds ".png" unless the name ends in ".png" or ".jpg", matched case-sensitively: "hero"
	 * becomes "hero.png", "bg.jpg" stays, and "icon.PNG" becomes "icon.PNG.png". A loaded texture
	 * is cached under that name.
	 */
	public BitmapTexture getTexture(String file) {
		BitmapTexture bt = null;
		try {

			if (!file.endsWith(".png") && !file.endsWith(".jpg")) {
				file = file + ".png";
			}
			if (textureTable == null) {
				textureTable = new HashMap<String, BitmapTexture>();
			}
			if (textureTable.containsKey(file)) {
				return textureTable.get(file);
			}
			final String s = file;
			// The opener reopens the asset each time the texture asks for a stream, so the texture
			// never holds one stream of its own.
			IInputStreamOpener opener = new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
					return getInstance().getAsset(s);
				}
			};

			bt = new BitmapTexture(textureMgr, opener, textureFormat, textureOptions);
			bt.load();
			textureTable.put(file, bt);
		} catch (IOException e) {
			e.printStackTrace();
			bt = null;
		}
		return bt;
	}

	/**
	 * Tests existence by opening and at once closing the asset.
	 */
	public boolean hasAsset(String file) {
		boolean hasAsset = true;
		if (assetTable == null) {
			assetTable = new HashMap<String, Boolean>();
		}
		if (assetTable.containsKey(file)) {
			return assetTable.get(file);
		} else {
			try {
				InputStream ins = activity.getAssets().open(file);
				ins.close();
				assetTable.put(file, hasAsset);
			} catch (Exception e) {
				hasAsset = false;
				assetTable.put(file, hasAsset);
			}
		}
		return hasAsset;
	}

	public Font createFont(String fontName, float size, boolean a3d, int color, int alpha) {
		// The low 8 bits of alpha become the top byte and color gives the lower 24 bits: alpha
		// 0x80 with color 0xFF3366 gives 0x80FF3366. Glyphs go into a 256x256 texture.
		Font font = FontFactory.createFromAsset(fontMgr, textureMgr, 256, 256, activity.getAssets(), fontName, size, a3d, ((0xFF << 24) & (alpha << 24)) | (0x00FFFFFF & color));
		font.load();
		return font;
	}

	public Font createFont(Typeface typeface, int size, int color, int alpha) {
		// Same color packing as above, with antialiasing always on.
		Font font = FontFactory.create(fontMgr, textureMgr, 256, 256, typeface, size, true, ((0xFF << 24) & (alpha << 24)) | (0x00FFFFFF & color));
		font.load();
		return font;
	}

	public Font createStrokeFont(String fontName, float size, int color, int alpha, float strokeWidth, int strokeColor, int strokeAlpha) {
		Typeface t = Typeface.createFromAsset(activity.getAssets(), fontName);
		return createStrokeFont(t, size, color, alpha, strokeWidth, strokeColor, strokeAlpha);

	}

	public Font createStrokeFont(Typeface typeface, float size, int color, int alpha, float strokeWidth, int strokeColor, int strokeAlpha) {

		// Each stroke font gets its own 256x256 BILINEAR atlas, whatever the defaults set by
		// setDefaultTextureOptions.
		ITexture fontTexture = new BitmapTextureAtlas(textureMgr, 256, 256, TextureOptions.BILINEAR);
		Font font = new StrokeFont(fontMgr, fontTexture, typeface, size, true, ((0xFF << 24) & (alpha << 24)) | (0x00FFFFFF & color), strokeWidth, ((0xFF << 24) & (strokeAlpha << 24))
				| (0x00FFFFFF & strokeColor));
		font.load();
		return font;
	}

	public Text createText(Font font, String message) {
		return createText(font, message, HorizontalAlign.LEFT);
	}

	public Text createText(Font font, String message, HorizontalAlign align) {
		Text text = new Text(0, 0, font, message, vertexMgr);
		text.setHorizontalAlign(align);
		return text;
	}

	public TextureRegion createTextureRegion(Drawable drawable) {
		// Draws the drawable at its intrinsic size into a 4-bit-per-channel bitmap; a drawable
		// with no intrinsic size gives width or height -1, and createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return createTextureRegion(bitmap);
	}

	public TextureRegion createTextureRegion(Bitmap bitmap) {
		BitmapTextureAtlasSource textureSource = new BitmapTextureAtlasSource(bitmap);
		// The atlas is exactly the bitmap's size and the region is placed at 0,0, so the region
		// covers the whole atlas.
		BitmapTextureAtlas textureAtlas = new BitmapTextureAtlas(textureMgr, bitmap.getWidth(), bitmap.getHeight());
		textureAtlas.load();
		return TextureRegionFactory.createFromSource(textureAtlas, textureSource, 0, 0);
	}

	/**
	 * A helper method to create a colored texture for use on a colored sprite
	 */
	public TextureRegion createColouredTexture(int r, int g, int b, int a) {

		// Each channel is masked to 8 bits and packed as ARGB; r=255, g=0, b=0, a=255 gives
		// 0xFFFF0000.
		int color = (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | (b & 255) << 0;

		// ARGB_4444 keeps only 4 bits per channel, so the stored color is coarser than the packed
		// value.
		Bitmap b8 = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_4444);

		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				b8.setPixel(i, j, color);
			}
		}

		return createTextureRegion(b8);
	}

	public Sprite getSprite(TextureRegion region, ISpriteVertexBufferObject vb) {
		Sprite sp;
		// Both branches build a sprite sized to the region that skips per-frame updates.
		if (vb == null) {
			sp = new UncoloredSprite(0, 0, region.getWidth(), region.getHeight(), region, vertexMgr);
			sp.setIgnoreUpdate(true);
		} else {
			// the shared vertex buffer is not used; the sprite gets its own
			sp = new UncoloredSprite(0, 0, region.getWidth(), region.getHeight(), region, vertexMgr);
			sp.setIgnoreUpdate(true);
		}
		return sp;
	}

	/**
	 * Chains the caches: texture by file, full region by texture, shared buffer by region when
	 * sharedSize > 0, then a new sprite.
	 */
	public Sprite getSprite(String asset, int sharedSize) {
		BitmapTexture texture = getTexture(asset);
		TextureRegion region = getTextureRegion(texture);
		ISpriteVertexBufferObject vb = getSharedVertexBuffer(region, sharedSize);
		return getSprite(region, vb);
	}

	public Sprite getSprite(String asset) {
		return getSprite(asset, 0);
	}

	/**
	 * Checks the cached value for null, so a region is built once per texture at its full width
	 * and height.
	 */
	public TextureRegion getTextureRegion(BitmapTexture texture) {
		if (spriteRegions == null) {
			spriteRegions = new HashMap<BitmapTexture, TextureRegion>();
		}
		if (spriteRegions.get(texture) == null) {
			spriteRegions.put(texture, getTextureRegion(texture, 0, 0, texture.getWidth(), texture.getHeight()));
		}
		return spriteRegions.get(texture);
	}

	/**
	 * Not cached: each call makes a new region.
	 */
	public TextureRegion getTextureRegion(BitmapTexture texture, float x, float y, float width, float height) {
		return new TextureRegion(texture, x, y, width, height);
	}

	/**
	 * A sharedSize of 0 or below gives null; a buffer is built on the first call for a region, and
	 * sizes passed later are ignored.
	 */
	public ISpriteVertexBufferObject getSharedVertexBuffer(TextureRegion region, int sharedSize) {
		ISpriteVertexBufferObject vb = null;
		if (sharedSize > 0) {
			if (spriteBuffers == null) {
				spriteBuffers = new HashMap<TextureRegion, ISpriteVertexBufferObject>();
			}
			if (spriteBuffers.get(region) == null) {
				ISpriteVertexBufferObject svbo = new HighPerformanceUncoloredSpriteVertexBufferObject(vertexMgr, sharedSize, DrawType.STATIC, true,
						Sprite.VERTEXBUFFEROBJECTATTRIBUTES_DEFAULT);
				spriteBuffers.put(region, svbo);
			}
			vb = spriteBuffers.get(region);
		}
		return vb;
	}

	public SpriteBatch getBatchRenderer(String assetName, int maxSize) {
		// Uses the texture cache; getTexture returns null when the load fails.
		return new SpriteBatch(getTexture(assetName), maxSize, vertexMgr);
	}

	public SpriteBatch getBatchRenderer(BitmapTexture texture, int maxSize) {
		return new SpriteBatch(texture, maxSize, vertexMgr);
	}

	/**
	 * Splits "anim/hero" into directory "anim/" and name "hero", then loads "anim/hero.xml" with
	 * its images resolved against "anim/". Any failure is printed and null is returned.
	 */
	public AnimatedSprite getAnimatedSprite(String assetName) {
		AnimatedSprite as = null;
		try {
			TexturePackLoader tpl = new TexturePackLoader(activity.getAssets(), textureMgr);
			String f = assetName;
			String fDir = "";
			int marker = f.lastIndexOf("/");
			if (marker != -1) {
				fDir = f.substring(0, marker + 1);
				f = f.substring(marker + 1);
			}

			TexturePack texturePack = tpl.loadFromAsset(fDir + f + ".xml", fDir);
			texturePack.loadTexture();
			TexturePackTextureRegionLibrary lib = texturePack.getTexturePackTextureRegionLibrary();

			// collect the frames of the pack in id order; every frame is kept
			ArrayList<TexturePackTextureRegion> frameList = new ArrayList<TexturePackTextureRegion>();
			// Frames are fetched by index 0 to size-1, so pack ids must run contiguously from 0.
			for (int i = 0; i < lib.getIDMapping().size(); i++) {
				frameList.add(lib.get(i));
			}

			TiledTextureRegion texture = new TiledTextureRegion(texturePack.getTexture(), frameList.toArray(new TexturePackTextureRegion[frameList.size()]));
			as = new TexturePackAnimatedSprite(0, 0, texture, vertexMgr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return as;
	}

	/**
	 * With frameDuration 100, the line "walk:0,1,2" gives frames {0,1,2} and durations
	 * {100,100,100}. Appending ":" keeps "walk" from matching "walking:..."; a frame such as " 2"
	 * with a space fails to parse and null is returned.
	 */
	public IAnimationData getAnimationData(String animationListAsset, String animationName, long frameDuration, int loopCount) {
		// Expects lines of the form "name:1,2,3". The first line starting with animationName and
		// ":" is used.
		InputStream in = getAsset(animationListAsset + ".txt");
		// A missing file gives a null stream, and building the reader then throws before the try
		// block is reached.
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String line;
		IAnimationData data = null;
		try {
			while ((line = br.readLine()) != null) {

				if (line.startsWith(animationName + ":")) {
					int idx = line.indexOf(":");
					String frames[] = line.substring(idx + 1).split(",");
					int intFrames[] = new int[frames.length];
					long durations[] = new long[frames.length];
					for (int i = 0; i < frames.length; i++) {
						intFrames[i] = Integer.parseInt(frames[i]);
						durations[i] = frameDuration;
					}
					data = new AnimationData(durations, intFrames, loopCount);
					break;
				}

			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Colors are the float components that Line.setColor takes.
	 */
	public Line getLine(float startX, float startY, float toX, float toY, float pRed, float pGreen, float pBlue) {
		Line l = new Line(startX, startY, toX, toY, vertexMgr);
		l.setColor(pRed, pGreen, pBlue);
		return l;
	}

	/**
	 * JSON numbers are read into the raw Map as Integer when whole and as Float otherwise, the
	 * types the components cast to. A missing asset gives a null stream and the reader
	 * constructor fails.
	 */
	public Map<String, Object> getJson(String fileName) {

		InputStream in = getAsset(fileName);
		InputStreamReader isr = new InputStreamReader(in);
		Gson g = new GsonBuilder().setObjectToNumberStrategy(new ToNumberStrategy() {
			@Override
			public Number readNumber(JsonReader reader) throws IOException {
				double value = reader.nextDouble();
				// 3.0 becomes Integer 3 and 2.5 becomes Float 2.5; a whole number beyond int range
				// is clamped by the cast, so 1e10 becomes 2147483647.
				return value == Math.rint(value) ? (Number) Integer.valueOf((int) value) : Float.valueOf((float) value);
			}
		}).create();
		@SuppressWarnings("unchecked")
		Map<String, Object> obj = g.fromJson(isr, Map.class);
		try {
			// Closing the reader also closes the asset stream beneath it.
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return obj;
	}

}
