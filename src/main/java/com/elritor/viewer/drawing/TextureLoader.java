/*
 * Builds OpenGL ES 2.0 textures from drawn text, bitmaps, image resources and ETC1 streams, and
 * keeps them in one static map from integer key to GL texture name, so a key is uploaded once and
 * later calls return the cached name. Each loader follows the same path: generate a name, bind it
 * to GL_TEXTURE_2D, set linear filtering and wrap modes, upload, optionally recycle the bitmap,
 * then cache. Each texture built by the two label methods is counted, and once the count reaches
 * 20 the next label call deletes every cached entry with a negative key, while positive keys stay
 * until deleteTexture or deleteAllTextures. All methods issue GL calls, so they need a current GL
 * context on the calling thread; only decrementCounter is synchronized.
 */
package com.elritor.viewer.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.elritor.viewer.RenderContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TextureLoader extends Drawable
{
	// ------------------- Data Members -----------------------------------------
	private static Map<Integer, Integer> textureCache = new HashMap<Integer, Integer>();

	/**
	 * Keys chosen for eviction during a sweep; it is cleared before and after, so it is empty
	 * between calls.
	 */
	private static ArrayList<Integer> evictableKeys = new ArrayList<Integer>();
	/**
	 * counter feeds decrementCounter; texturesSinceSweep counts label textures built since the
	 * last sweep and is reset to 0 by it.
	 */
	private static int counter = 0, texturesSinceSweep = 0;

	/**
	 * Shared drawing surface for number textures; every call draws on it again, and one released
	 * by releaseBitmap is made anew.
	 */
	private static Bitmap scratchBitmap = Bitmap.createBitmap (128, 128, Config.ARGB_4444);
	/**
	 * Bound to scratchBitmap; both are recreated together once the bitmap has been recycled.
	 */
	private static Canvas scratchCanvas = new Canvas (TextureLoader.scratchBitmap);
	/**
	 * Set up by createNumberTexture: a white fill and then a 1-pixel black stroke over the same
	 * glyphs give outlined numbers.
	 */
	private static Paint fillPaint = new Paint();
	private static Paint strokePaint = new Paint();

	/**
	 * Always rebuilds: a cached key is deleted first, so the result is a new GL name. The paints
	 * are set only when the key was not cached; for a cached key they keep the settings of the
	 * last uncached call, including its typeface.
	 */
	public static Integer createNumberTexture (int resourceId, int number, Typeface tf, boolean releaseBitmap, float textureWrapS)
	{
		if (!TextureLoader.textureCache.containsKey (resourceId))
		{			
			TextureLoader.fillPaint.setTextSize (100.0f);
			TextureLoader.fillPaint.setAntiAlias (true);
			TextureLoader.fillPaint.setTypeface (tf);
			TextureLoader.fillPaint.setARGB (0xff, 0xff, 0xff, 0xff);
			TextureLoader.fillPaint.setTextAlign (Align.CENTER);			

			TextureLoader.strokePaint.setTextSize (100.0f);
			TextureLoader.strokePaint.setAntiAlias (true);
			TextureLoader.strokePaint.setTypeface (tf);
			TextureLoader.strokePaint.setARGB (0xff, 0, 0, 0);
			TextureLoader.strokePaint.setTextAlign (Align.CENTER);
			TextureLoader.strokePaint.setStyle (Paint.Style.STROKE);
			TextureLoader.strokePaint.setStrokeWidth (1.0f);
		}
		else
		{
			TextureLoader.deleteTexture (resourceId);
		}

		// A previous call with releaseBitmap recycled the scratch bitmap, and drawing on a
		// recycled bitmap throws, so the bitmap and canvas are rebuilt.
		if (TextureLoader.scratchBitmap.isRecycled())
		{
			TextureLoader.scratchBitmap = Bitmap.createBitmap (128, 128, Config.ARGB_4444);
			TextureLoader.scratchCanvas = new Canvas (TextureLoader.scratchBitmap);
		}

		// Clearing to transparent removes the previous number before the next is drawn.
		TextureLoader.scratchBitmap.eraseColor (0x00000000);

		int x = TextureLoader.scratchCanvas.getWidth() / 2;
		// Baseline centring: ascent is negative, so subtracting (descent + ascent) / 2 moves the
		// baseline down; with ascent −90 and descent 20, y = 64 + 35 = 99.
		int y = (int) ((TextureLoader.scratchCanvas.getHeight() / 2) - ((TextureLoader.fillPaint.descent() + TextureLoader.fillPaint.ascent()) / 2.0f));
		TextureLoader.scratchCanvas.drawText (String.valueOf (number), x, y, TextureLoader.fillPaint);
		TextureLoader.scratchCanvas.drawText (String.valueOf (number), x, y, TextureLoader.strokePaint);

		int[] textureId = new int[1];
		GLES20.glGenTextures (1, textureId, 0);

		// A zero name means generation failed; this is only logged, and the upload continues on
		// name 0, which is then cached.
		if (textureId[0] == 0)
		{
			int error = GLES20.glGetError();
			RenderContext.getInstance().log ("GLError: " + error);
		}

		GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, textureId[0]);

		GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

		// The one wrap value serves both S and T.
		GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, textureWrapS);
		GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, textureWrapS);

		GLUtils.texImage2D (GLES20.GL_TEXTURE_2D, 0, TextureLoader.scratchBitmap, 0);

		if (releaseBitmap)
		{
			TextureLoader.scratchBitmap.recycle();
		}

		TextureLoader.textureCache.put (resourceId, textureId[0]);

		return TextureLoader.textureCache.get (resourceId);
	}	

	public static Integer createBitmapLabelTexture (int resourceId, String label, Bitmap image, int textColor, Typeface tf, boolean releaseBitmap, float textureWrapS)
	{
		// Key 0 becomes −1000000, a negative slot the sweep can evict; a second unkeyed call
		// returns the first label's texture whatever its own label.
		if (resourceId == 0)
		{
			resourceId = -1000000;
		}

		// Once 20 label textures have been built since the last sweep, every negative key is
		// deleted, including keys cached by other methods; positive keys are kept.
		if (TextureLoader.texturesSinceSweep >= 20)
		{
			TextureLoader.evictableKeys.clear();

			for (Integer currentKey : TextureLoader.textureCache.keySet())
			{
				if (currentKey < 0)
				{
					// defer deletion until the map iterator is released
					TextureLoader.evictableKeys.add (currentKey);
				}					
			}

			// deleteTexture removes from the map, which inside the keySet loop would throw
			// ConcurrentModificationException, hence this separate pass.
			for (Integer k : TextureLoader.evictableKeys)
			{
				TextureLoader.deleteTexture (k);
			}

			TextureLoader.evictableKeys.clear();

			TextureLoader.texturesSinceSweep = 0;
		}		

		if (!TextureLoader.textureCache.containsKey (resourceId))
		{
			// Text is laid out for a 128x128 image whatever the input size. An immutable image
			// already that size comes back as it is, so the text goes on a copy of it.
			image = Bitmap.createScaledBitmap (image, 128, 128, true);
			if (!image.isMutable())
			{
				image = image.copy (image.getConfig(), true);
			}
			Canvas canvas = new Canvas (image);

			Paint paint = new Paint();				

			paint.setTextSize (50.0f);
			paint.setAntiAlias (true);
			paint.setTypeface (tf);
			paint.setColor (textColor);
			paint.setTextAlign (Align.CENTER);

			// image is the canvas's own bitmap, so the widths match and x is 64, the horizontal
			// centre.
			int x = (image.getWidth() - canvas.getWidth()) + canvas.getWidth() / 2;
			// This uses the same baseline centring as numbers, two pixels lower.
			int y = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2.0f) + 2);

			// The text goes over the image's own pixels; nothing is erased first.
			canvas.drawText (label, x, y, paint);

			int[] textureId = new int[1];
			GLES20.glGenTextures (1, textureId, 0);

			if (textureId[0] == 0)
			{
				int error = GLES20.glGetError();
				RenderContext.getInstance().log ("GLError: " + error);
			}

			GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, textureId[0]);

			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, textureWrapS);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, textureWrapS);

			GLUtils.texImage2D (GLES20.GL_TEXTURE_2D, 0, image, 0);

			// When the input was already a mutable 128×128 image, image is the caller's own
			// bitmap, so this recycles it.
			if (releaseBitmap)
			{
				image.recycle();
			}

			TextureLoader.textureCache.put (resourceId, textureId[0]);
			// Only newly built textures count toward the sweep; cache hits do not.
			TextureLoader.texturesSinceSweep++;
		}

		return TextureLoader.textureCache.get (resourceId);
	}	

	/**
	 * Cached under the string resource id, which the sweep keeps when it is positive; draws the
	 * resource's string at size 50 on a cleared 64×64 bitmap.
	 */
	public static Integer createStringResourceTexture (final Context context, int resourceId, int textColor, Typeface tf, boolean releaseBitmap, float textureWrapS)
	{
		if (!TextureLoader.textureCache.containsKey (resourceId))
		{		
			Bitmap image = Bitmap.createBitmap (64, 64, Config.ARGB_4444);
			Canvas canvas = new Canvas (image);

			image.eraseColor (0x00000000);

			Paint paint = new Paint();				

			paint.setTextSize (50.0f);
			paint.setAntiAlias (true);
			paint.setTypeface (tf);
			paint.setColor (textColor);
			paint.setTextAlign (Align.CENTER);

			int x = (image.getWidth() - canvas.getWidth()) + canvas.getWidth() / 2;
			int y = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2.0f));

			canvas.drawText (context.getResources().getString (resourceId), x, y, paint);

			int[] textureId = new int[1];
			GLES20.glGenTextures (1, textureId, 0);

			if (textureId[0] == 0)
			{
				int error = GLES20.glGetError();
				RenderContext.getInstance().log ("GLError: " + error);
			}

			GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, textureId[0]);

			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, textureWrapS);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, textureWrapS);

			GLUtils.texImage2D (GLES20.GL_TEXTURE_2D, 0, image, 0);

			if (releaseBitmap)
			{
				image.recycle();
			}

			TextureLoader.textureCache.put (resourceId, textureId[0]);
		}

		return TextureLoader.textureCache.get (resourceId);
	}	

	public static Integer createScaledLabelTexture (int resourceId, String label, Bitmap backing, int textColor, Typeface tf, boolean releaseBitmap, float textureWrapS)
	{
		// Uses the same negative default key as createBitmapLabelTexture, so an unkeyed call to
		// either method returns whichever texture was cached at −1000000 first.
		if (resourceId == 0)
		{
			resourceId = -1000000;
		}

		// This is the same sweep as in createBitmapLabelTexture and shares its counter, so label
		// textures from both methods add up toward the 20.
		if (TextureLoader.texturesSinceSweep >= 20)
		{
			TextureLoader.evictableKeys.clear();

			for (Integer currentKey : TextureLoader.textureCache.keySet())
			{
				if (currentKey < 0)
				{
					// defer deletion until the map iterator is released
					TextureLoader.evictableKeys.add (currentKey);
				}					
			}

			for (Integer k : TextureLoader.evictableKeys)
			{
				TextureLoader.deleteTexture (k);
			}

			TextureLoader.evictableKeys.clear();

			TextureLoader.texturesSinceSweep = 0;
		}		

		if (!TextureLoader.textureCache.containsKey (resourceId))
		{
			// Copying first keeps the drawing off backing; releaseBitmap recycles only the scaled
			// result, never backing.
			Bitmap image = backing.copy (backing.getConfig(), true);
			image = Bitmap.createScaledBitmap (image, 128, 128, true);
			Canvas canvas = new Canvas (image);

			Paint paint = new Paint();				

			paint.setTextSize (50.0f);
			paint.setAntiAlias (true);
			paint.setTypeface (tf);
			paint.setColor (textColor);
			paint.setTextAlign (Align.CENTER);

			int x = (canvas.getWidth()) / 2;
			// The baseline sits at the centre with no metric adjustment, so the glyphs sit above
			// the middle, unlike the other label methods.
			int y = (int) ((canvas.getHeight()) / 2);

			canvas.drawText (label, x, y, paint);

			int[] textureId = new int[1];
			GLES20.glGenTextures (1, textureId, 0);

			if (textureId[0] == 0)
			{
				int error = GLES20.glGetError();
				RenderContext.getInstance().log ("GLError: " + error);
			}

			GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, textureId[0]);

			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, textureWrapS);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, textureWrapS);

			GLUtils.texImage2D (GLES20.GL_TEXTURE_2D, 0, image, 0);

			if (releaseBitmap)
			{
				image.recycle();
			}

			TextureLoader.textureCache.put (resourceId, textureId[0]);

			TextureLoader.texturesSinceSweep++;
		}

		return TextureLoader.textureCache.get (resourceId);
	}	

	/**
	 * Keyed by the drawable resource id; always recycles the decoded bitmap and always uses REPEAT
	 * wrapping, while loadBitmapResourceTexture leaves both to the caller.
	 */
	public static Integer loadResourceTexture (final Context context, Integer resourceId)
	{
		if (!TextureLoader.textureCache.containsKey (resourceId))
		{			
			Bitmap image = BitmapFactory.decodeResource (context.getResources(), resourceId);
			int[] textureId = new int[1];
			GLES20.glGenTextures (1, textureId, 0);

			if (textureId[0] == 0)
			{
				int error = GLES20.glGetError();
				RenderContext.getInstance().log ("GLError: " + error);
			}

			GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, textureId[0]);

			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

			GLUtils.texImage2D (GLES20.GL_TEXTURE_2D, 0, image, 0);

			image.recycle();

			TextureLoader.textureCache.put (resourceId, textureId[0]);
		}

		return TextureLoader.textureCache.get (resourceId);
	}	

	public static Integer loadBitmapResourceTexture (final Context context, Integer resourceId, boolean releaseBitmap, float textureWrapS)
	{
		if (!TextureLoader.textureCache.containsKey (resourceId))
		{
			Bitmap image = BitmapFactory.decodeResource (context.getResources(), resourceId);
			int[] textureId = new int[1];
			GLES20.glGenTextures (1, textureId, 0);

			if (textureId[0] == 0)
			{
				int error = GLES20.glGetError();
				RenderContext.getInstance().log ("GLError: " + error);
			}

			GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, textureId[0]);

			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, textureWrapS);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, textureWrapS);

			GLUtils.texImage2D (GLES20.GL_TEXTURE_2D, 0, image, 0);

			if (releaseBitmap)
			{
				image.recycle();
			}

			TextureLoader.textureCache.put (resourceId, textureId[0]);
		}

		return TextureLoader.textureCache.get (resourceId);
	}	

	/**
	 * Reads a raw resource holding ETC1 data; ETC1Util uploads it compressed when the device
	 * supports ETC1 and otherwise decodes it using the RGB 565 format and type given.
	 */
	public static Integer loadEtc1Texture (final Context context, Integer resourceId)
	{
		if (!TextureLoader.textureCache.containsKey (resourceId))
		{				
			int[] textureId = new int[1];
			GLES20.glGenTextures (1, textureId, 0);

			if (textureId[0] == 0)
			{
				int error = GLES20.glGetError();
				RenderContext.getInstance().log ("GLError: " + error);
			}

			GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, textureId[0]);

			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

			try (InputStream is = context.getResources().openRawResource (resourceId))
			{
				ETC1Util.loadTexture (GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, is);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			TextureLoader.textureCache.put (resourceId, textureId[0]);
		}

		return TextureLoader.textureCache.get (resourceId);
	}	

	/**
	 * resourceId must be a decimal integer string: it is parsed as the cache key with
	 * Integer.valueOf, which otherwise throws NumberFormatException, and the same string is drawn
	 * as the text at size 75.
	 */
	public static Integer createTextTexture (String resourceId, Typeface tf, boolean releaseBitmap, float textureWrapS)
	{
		if (!TextureLoader.textureCache.containsKey (Integer.valueOf (resourceId)))
		{			
			Bitmap image = Bitmap.createBitmap (128, 128, Config.ARGB_4444);
			Canvas canvas = new Canvas (image);

			image.eraseColor (0x00000000);

			Paint paint = new Paint();				

			paint.setTextSize (75.0f);
			paint.setAntiAlias (true);
			paint.setTypeface (tf);
			paint.setARGB (0xff, 0xff, 0xff, 0xff);
			paint.setTextAlign (Align.CENTER);

			int x = (image.getWidth() - canvas.getWidth()) + canvas.getWidth() / 2;
			int y = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2.0f));

			canvas.drawText (String.valueOf (resourceId), x, y, paint);

			int[] textureId = new int[1];
			GLES20.glGenTextures (1, textureId, 0);

			if (textureId[0] == 0)
			{
				int error = GLES20.glGetError();
				RenderContext.getInstance().log ("GLError: " + error);
			}


			GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, textureId[0]);

			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, textureWrapS);
			GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, textureWrapS);

			GLUtils.texImage2D (GLES20.GL_TEXTURE_2D, 0, image, 0);

			if (releaseBitmap)
			{
				image.recycle();
			}

			TextureLoader.textureCache.put (Integer.valueOf (resourceId), textureId[0]);
		}

		return TextureLoader.textureCache.get (Integer.valueOf (resourceId));
	}

	public static void deleteAllTextures()
	{
		// Each GL name is deleted first and the map is cleared after the loop, so the iteration
		// never sees a removal.
		for (int i : TextureLoader.textureCache.keySet())
		{
			int[] textureId = new int[] {TextureLoader.textureCache.get (i)};
			GLES20.glDeleteTextures (1, textureId, 0);	
		}

		TextureLoader.textureCache.clear();
	}

	public static void deleteTexture (int resourceId)
	{
		// the cache maps resource ids to GL texture names
		Integer textureId = TextureLoader.textureCache.remove (resourceId);
		// A missing key gives null and nothing is deleted, so repeated calls have no effect.
		if (textureId != null)
		{
			GLES20.glDeleteTextures (1, new int[] {textureId}, 0);
		}
	}

	public static boolean hasTexture (int resourceId, int textureId)
	{
		// True only when the key is cached and maps to exactly this GL name; == unboxes the
		// Integer, so values are compared.
		boolean result = (TextureLoader.textureCache == null ? false : TextureLoader.textureCache.containsKey (resourceId));
		if (result)
		{				
			result = TextureLoader.textureCache.get (resourceId) == textureId;
		}

		return result;
	}

	/**
	 * Post-decrement returns the value before the step: successive calls return 0, −1, −2 and so
	 * on.
	 */
	public static synchronized int decrementCounter()
	{
		return TextureLoader.counter--;
	}	

}
