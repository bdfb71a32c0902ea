/*
 * Draws one map marker with OpenGL ES 2.0 matrices: a marker model through drawMarker or
 * drawMarkerAt, and a course model through drawModel, which picks a terrain-elevation path or a
 * flat path on each call. The constructor sets the marker's height from terrain data and loads its
 * three models through a static cache keyed by resource id, so markers that share ids share one
 * Model3D until clearModels releases them all. Each draw rebuilds renderContext.viewMatrix from
 * identity as translate, tilt, yaw, translate, then calls updateMatrices before drawing, so the
 * matrix must be complete before that call. projectToScreen stores a projected y on each marker,
 * which depthComparator then uses to order markers.
 */
package com.elritor.viewer.drawing;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elritor.viewer.Course3DRendererBase;
import com.elritor.viewer.RenderContext;
import com.elritor.viewer.elevation.ElevationHelper;
import com.elritor.viewer.geometry.Heading;
import com.elritor.viewer.geometry.TileValidator;
import com.elritor.viewer.geometry.Vector;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MapMarker
{
	// ------------------- Data Members -----------------------------------------
	private static Map<Integer, Model3D> modelCache = new HashMap<Integer, Model3D>();
	/**
	 * Seeded from the clock, so each run gives markers different starting spin angles.
	 */
	private static Random random = new Random (System.currentTimeMillis());

	/**
	 * Holds the caller's Vector itself, not a copy; the constructor writes its z, so the caller's
	 * vector gets the terrain height too.
	 */
	private Vector position;
	private Projector projector = new Projector();
	/**
	 * Written by Projector.project; projectedY is what depthComparator sorts on.
	 */
	private float projectedY, projectedZ;

	private Model3D model, altModel, markerModel;

	/**
	 * scaleB sizes markers and the elevated-path model, and also lifts the flat-path matrices
	 * along y by the same 0.35; scaleD sizes the model on the flat 3D path and is its visibility
	 * radius there.
	 */
	private final float scaleB = 0.35f, scaleC = 0.45f, scaleD = 0.35f;
	/**
	 * Per-marker starting yaw in degrees, added in drawModel before any heading, so models placed
	 * together face different ways.
	 */
	private int spinOffset;
	
	/**
	 * spinEnabled starts false, and while it stays false heading is never read.
	 */
	private Heading heading;
	private boolean spinEnabled = false;

	// ------------------- Nested type: Projector -------------------------------
	private class Projector
	{
		/**
		 * Scratch arrays reused on every call, so projecting allocates nothing and each result
		 * overwrites the last.
		 */
		final float[] modelMatrix = new float[16];
		final float[] mvpMatrix = new float[16];
		final float[] originVector = new float[] {0.0f, 0.0f, 0.0f, 1.0f};
		final float[] resultVector = new float[4];

		public void project (float x, float y, float height, float pitchRadians, float yawRadians, float[] matrix4x4)
		{
			// model -> view
			Matrix.setIdentityM (this.modelMatrix, 0);
			// Each Matrix call post-multiplies, so vertices take these steps bottom-up: shift to
			// the marker's map position plus (x, y), yaw about z, tilt about x, then move by
			// height along z, the same order the draw methods use.
			Matrix.translateM (this.modelMatrix, 0, 0.0f, 0.0f, height);
			Matrix.rotateM (this.modelMatrix, 0, -pitchRadians, 1.0f, 0, 0);
			Matrix.rotateM (this.modelMatrix, 0, yawRadians, 0, 0, 1.0f);
			Matrix.translateM (this.modelMatrix, 0, x + (float) MapMarker.this.position.x, y + (float) MapMarker.this.position.y, 0);

			// multiply the model matrix by the projection matrix
			Matrix.multiplyMM (this.mvpMatrix, 0, matrix4x4, 0, modelMatrix, 0);

			// Transforming the origin (0, 0, 0, 1) gives the clip-space position of the marker's
			// anchor point itself.
			Matrix.multiplyMV (this.resultVector, 0, this.mvpMatrix, 0, this.originVector, 0);

			// Normalize to screen (NDC) space
			final float w = this.resultVector[3];
			// projectedY stays in clip space without the division by w, while projectedZ is
			// divided; depthComparator orders markers by this raw y.
			MapMarker.this.projectedY = this.resultVector[1];
			MapMarker.this.projectedZ = this.resultVector[2] / w;
		}
	}	

	// ------------------- Component Lifecycle Methods --------------------------
	public MapMarker (final Context context, int resourceId, int altResourceId, int markerResouceId, Vector position, RenderContext renderContext)
	{
		this.position = position;

		// Terrain height at the marker's x, y becomes its z, which the draw paths add in their
		// final translate; drawMarkerAt and the 2D model paths use z = 0 instead.
		this.position.z = ElevationHelper.getInstance().heightAt (this.position, renderContext);

		// Each of the three ids is loaded only on first use; an id passed twice, e.g. resourceId
		// equal to altResourceId, loads once and both fields share that model.
		if (MapMarker.modelCache.get (resourceId) == null)
		{
			Model3D m = new Model3D (resourceId, context, 1.0f);
			MapMarker.modelCache.put (resourceId, m);
		}

		if (MapMarker.modelCache.get (markerResouceId) == null)
		{
			Model3D m = new Model3D (markerResouceId, context, 1.0f);
			MapMarker.modelCache.put (markerResouceId, m);
		}

		if (MapMarker.modelCache.get (altResourceId) == null)
		{
			Model3D m = new Model3D (altResourceId, context, 1.0f);
			MapMarker.modelCache.put (altResourceId, m);
		}

		this.model = MapMarker.modelCache.get (resourceId);
		this.altModel = MapMarker.modelCache.get (altResourceId);

		this.markerModel = MapMarker.modelCache.get (markerResouceId);

		// nextInt(90) gives 0 to 89 inclusive.
		this.spinOffset = MapMarker.random.nextInt (90);
	}

	// ------------------- Public Methods ---------------------------------------
	public void projectToScreen (float x, float y, float height, float pitchRadians, float yawRadians, float[] matrix4x4)
	{
		// The results land in projectedY and projectedZ on this marker, replacing the previous
		// call's values.
		this.projector.project (x, y, height, pitchRadians, yawRadians, matrix4x4);
	}

	public void drawMarkerAt (RenderContext renderContext, float xRadians, float yRadians, Vector offset)
	{
		// A 2D cull on the map position with radius 1 runs before any matrix work, so a hidden
		// marker changes no GL state.
		if (!TileValidator.isVisible2D ((float) this.position.x, (float) this.position.y, 0, 1.0f))
		{
			return;
		}
		
		Matrix.setIdentityM (renderContext.viewMatrix, 0);
		// The y offset of scaleB lifts the marker by 0.35 before the tilt, and offset.z takes the
		// place that height has in drawMarker.
		Matrix.translateM (renderContext.viewMatrix, 0, 0, this.scaleB, (float) offset.z);
		Matrix.rotateM (renderContext.viewMatrix, 0, -yRadians, 1.0f, 0, 0);
		Matrix.rotateM (renderContext.viewMatrix, 0, xRadians, 0, 0, 1.0f); 
		Matrix.translateM (renderContext.viewMatrix, 0, (float) offset.x + (float) this.position.x, (float) offset.y + (float) this.position.y, 0);
		// Built last, the uniform scale applies first to vertices: the model is shrunk to 0.35
		// before it is placed.
		Matrix.scaleM (renderContext.viewMatrix, 0, this.scaleB, this.scaleB, this.scaleB);

		renderContext.updateMatrices();

		this.markerModel.draw (renderContext, this.scaleB);		
	}
	
	public void drawMarker (RenderContext renderContext, final float x, final float y, float height, float xRadians, float yRadians)
	{
		// The elevation path is used only when elevation is enabled and terrain data exists;
		// otherwise markers use the flat path's offsets.
		if (!renderContext.elevationEnabled || !ElevationHelper.getInstance().hasData())
		{
			Matrix.setIdentityM (renderContext.viewMatrix, 0);
			Matrix.translateM (renderContext.viewMatrix, 0, 0, this.scaleB, height);
			Matrix.rotateM (renderContext.viewMatrix, 0, -yRadians, 1.0f, 0, 0);
			Matrix.rotateM (renderContext.viewMatrix, 0, xRadians, 0, 0, 1.0f); 
			Matrix.translateM (renderContext.viewMatrix, 0, x + (float) this.position.x, y + (float) this.position.y, (float) this.position.z);
			Matrix.scaleM (renderContext.viewMatrix, 0, this.scaleB, this.scaleB, this.scaleB);
			// In scaled units this moves up one along y and down one along z, i.e. 0.35 world
			// units each, because the scale before it is 0.35.
			Matrix.translateM (renderContext.viewMatrix, 0, 0.0f, 1.0f, -1.0f);
	
			renderContext.updateMatrices();
	
			// Alpha blending is switched on and left on after return, so later draws inherit it.
			GLES20.glEnable (GLES20.GL_BLEND);
			GLES20.glBlendFunc (GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA); 
	
			// Visibility is checked after the matrices are uploaded, so a culled marker still
			// changes renderContext's matrices.
			if (TileValidator.isVisible3D ((float) this.position.x, (float) this.position.y, (float) this.position.z, 1.0f))
			{
				this.markerModel.draw (renderContext, this.scaleB);
			}
		}
		else
		{
			Matrix.setIdentityM (renderContext.viewMatrix, 0);
			// Lifted 0.1 above height, and without the scaleB y shift used on the flat path.
			Matrix.translateM (renderContext.viewMatrix, 0, 0, 0, height + 0.1f);
			Matrix.rotateM (renderContext.viewMatrix, 0, -yRadians, 1.0f, 0, 0);
			Matrix.rotateM (renderContext.viewMatrix, 0, xRadians, 0, 0, 1.0f); 
			Matrix.translateM (renderContext.viewMatrix, 0, x + (float) this.position.x, y + (float) this.position.y, (float) this.position.z);
			Matrix.scaleM (renderContext.viewMatrix, 0, this.scaleB, this.scaleB, this.scaleB);
			Matrix.translateM (renderContext.viewMatrix, 0, 0.0f, 1.0f, 0.0f);
	
			renderContext.updateMatrices();
	
			GLES20.glEnable (GLES20.GL_BLEND);
			GLES20.glBlendFunc (GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	
			// The draw is bracketed by beginElevationDraw and endElevationDraw; the end call runs
			// even when the marker is culled, keeping the pair balanced.
			renderContext.beginElevationDraw();		
			if (TileValidator.isVisible3D ((float) this.position.x, (float) this.position.y, (float) this.position.z, 1.0f))
			{
				this.markerModel.draw (renderContext, this.scaleB);
			}
			renderContext.endElevationDraw();
		}
	}

	public void drawModel (RenderContext renderContext, final float x, final float y, float height, float xRadians, float yRadians)
	{
		if (!renderContext.elevationEnabled || !ElevationHelper.getInstance().hasData())
		{
			// 2D navigation draws the flat alt icon the same way whatever the elevation setting;
			// both 2D blocks are identical.
			if (renderContext.getNavigationMode() == Course3DRendererBase.NavigationMode.NavigationMode2D)
			{
				Matrix.setIdentityM (renderContext.viewMatrix, 0);
				Matrix.translateM (renderContext.viewMatrix, 0, 0, 0, height);			
				Matrix.rotateM (renderContext.viewMatrix, 0, -yRadians, 1.0f, 0, 0);
				Matrix.rotateM (renderContext.viewMatrix, 0, xRadians, 0, 0, 1.0f);
				Matrix.translateM (renderContext.viewMatrix, 0, x + (float) this.position.x, y + (float) this.position.y, 0);
				Matrix.scaleM (renderContext.viewMatrix, 0, 0.5f, 0.5f, 0.5f);
				// This undoes the yaw applied above: R(x)·S·R(−x) cancels because the scale is
				// uniform, so the icon is not turned with the map's yaw.
				Matrix.rotateM (renderContext.viewMatrix, 0, -xRadians, 0, 0, 1.0f); 
		
				renderContext.updateMatrices();
		
				this.altModel.draw (renderContext, 1.0f);
			}
			else
			{
				Matrix.setIdentityM (renderContext.viewMatrix, 0);
				Matrix.translateM (renderContext.viewMatrix, 0, 0, this.scaleB, height);			
				Matrix.rotateM (renderContext.viewMatrix, 0, -yRadians, 1.0f, 0, 0);
				Matrix.rotateM (renderContext.viewMatrix, 0, xRadians, 0, 0, 1.0f);
				Matrix.translateM (renderContext.viewMatrix, 0, x + (float) this.position.x, y + (float) this.position.y, (float) this.position.z);
				// Rotating 90° about x maps the model's y axis onto world z, which stands a y-up
				// model upright; the spin below about y is then about the vertical.
				Matrix.rotateM (renderContext.viewMatrix, 0, 90.0f, 1.0f, 0, 0);
	
				// spin the model about its vertical axis
				float headingDegrees = (float) this.spinOffset;
				// Heading is added only when spin is on; e.g. spinOffset 30 and heading 45 give
				// 75°.
				if (this.spinEnabled)
				{
					headingDegrees += this.heading.getDegrees();
				}
				Matrix.rotateM (renderContext.viewMatrix, 0, headingDegrees, 0.0f, 1.0f, 0.0f);
				Matrix.scaleM (renderContext.viewMatrix, 0, this.scaleD, this.scaleD, this.scaleD);
		
				renderContext.updateMatrices();
		
				// scaleD doubles as the visibility radius, so culling matches the drawn size.
				if (TileValidator.isVisible3D ((float) this.position.x, (float) this.position.y, (float) this.position.z, this.scaleD))
				{
					this.model.draw3D (renderContext, 1.0f);			
				}
			}
		}
		else
		{
			if (renderContext.getNavigationMode() == Course3DRendererBase.NavigationMode.NavigationMode2D)
			{
				Matrix.setIdentityM (renderContext.viewMatrix, 0);
				Matrix.translateM (renderContext.viewMatrix, 0, 0, 0, height);			
				Matrix.rotateM (renderContext.viewMatrix, 0, -yRadians, 1.0f, 0, 0);
				Matrix.rotateM (renderContext.viewMatrix, 0, xRadians, 0, 0, 1.0f);
				Matrix.translateM (renderContext.viewMatrix, 0, x + (float) this.position.x, y + (float) this.position.y, 0);
				Matrix.scaleM (renderContext.viewMatrix, 0, 0.5f, 0.5f, 0.5f);
				Matrix.rotateM (renderContext.viewMatrix, 0, -xRadians, 0, 0, 1.0f); 
		
				renderContext.updateMatrices();
		
				this.altModel.draw (renderContext, 1.0f);
			}
			else
			{
				Matrix.setIdentityM (renderContext.viewMatrix, 0);
				Matrix.translateM (renderContext.viewMatrix, 0, 0, 0, height);			
				Matrix.rotateM (renderContext.viewMatrix, 0, -yRadians, 1.0f, 0, 0);
				Matrix.rotateM (renderContext.viewMatrix, 0, xRadians, 0, 0, 1.0f);
				Matrix.translateM (renderContext.viewMatrix, 0, x + (float) this.position.x, y + (float) this.position.y, (float) this.position.z);
				Matrix.rotateM (renderContext.viewMatrix, 0, 90.0f, 1.0f, 0, 0);
	
				// spin the model about its vertical axis
				float headingDegrees = (float) this.spinOffset;
				if (this.spinEnabled)
				{
					headingDegrees += this.heading.getDegrees();
				}
				Matrix.rotateM (renderContext.viewMatrix, 0, headingDegrees, 0.0f, 1.0f, 0.0f);						
				Matrix.scaleM (renderContext.viewMatrix, 0, this.scaleB, this.scaleB, this.scaleB);
				// Raises the model one scaled unit along its y, which the 90° turn made vertical:
				// 0.35 up with scaleB.
				Matrix.translateM (renderContext.viewMatrix, 0, 0.0f, 1.0f, 0.0f);
		
				renderContext.updateMatrices();
		
				renderContext.beginElevationDraw();			
				if (TileValidator.isVisible3D ((float) this.position.x, (float) this.position.y, (float) this.position.z, this.scaleB))
				{
					this.model.draw3D (renderContext, 1.0f);			
				}
				renderContext.endElevationDraw();
			}
		}
	}

	public float getProjectedY()
	{
		return this.projectedY;
	}

	/**
	 * Sorts by projectedY descending: markers at 0.8 and 0.2 order as 0.8 then 0.2. It reads only
	 * stored values, so projectToScreen must run on each marker first; compare casts, so a list
	 * holding other types throws ClassCastException.
	 */
	public static Comparator depthComparator = new Comparator()
	{
		public int compareByDepth (MapMarker m1, MapMarker m2)
		{
			return Float.compare (m2.getProjectedY(), m1.getProjectedY());
		}

		@Override
		public int compare (Object lhs, Object rhs)
		{
			return this.compareByDepth ((MapMarker) lhs, (MapMarker) rhs);
		}
	};

	public static void clearModels()
	{
		// Releases every cached model and then empties the cache; markers built earlier still hold
		// the released models, so new markers are needed afterward.
		for (Integer id : MapMarker.modelCache.keySet())
		{
			Model3D model = MapMarker.modelCache.get (id);
			model.release();
		}

		MapMarker.modelCache.clear();
	}

	public void reset()
	{

	}
}
