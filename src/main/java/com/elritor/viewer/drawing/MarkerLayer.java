/*
 * Keeps markers keyed by integer id, each holding a projected location, a label and an optional 3D
 * model built with one shared cart icon. putMarker runs raw coordinates through Projection before
 * storing them. A marker's texture is keyed by its negated id: createModel passes -id to Model3D,
 * and removeMarker hands the same -id to TextureLoader.deleteTexture.
 */
package com.elritor.viewer.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.opengl.GLES20;

import com.elritor.viewer.ResourceIds.Drawables;

import java.util.HashMap;
import java.util.Map;

public class MarkerLayer extends Drawable {

  private Bitmap cartIcon = null;
  public Map<Integer,Marker> markers = new HashMap<Integer,Marker>();
  public Integer selectedId = null;
  private Context context;
  private Typeface typeface;

  public MarkerLayer(Context context, Typeface typeface) {
    super();
    this.context = context;
    this.typeface = typeface;
    Bitmap cartIconSrc = BitmapFactory.decodeResource(context.getResources(), Drawables.ic_cart_location);
    // The decoded resource is copied into a mutable ARGB_4444 bitmap, and every Marker's model
    // shares this one copy.
    cartIcon = cartIconSrc.copy(Bitmap.Config.ARGB_4444, true);
    
  }

  public void removeMarker(Integer id) {
    markers.remove(id);
    TextureLoader.deleteTexture(-id);
  }

  /**
   * An unknown id adds a new marker. A known id only gets its location replaced and keeps its
   * original label and any model already built.
   */
  public void putMarker(Integer id, String label, Location location) {
    Location ll = new Location("");
    double latitude = Projection.convertLatitude(location.getLatitude());
    double longitude = Projection.convertLongitude(location.getLongitude());
    ll.setLatitude(latitude);
    ll.setLongitude(longitude);
    Marker marker = markers.get(id);
    if (marker == null){
      markers.put(id, new Marker(id, label, ll));
      return;
    }
    
    marker.location = ll;
  }

  /**
   * The selected marker is drawn highlighted; an id without a marker selects none.
   */
  public void selectMarker(Integer id) {
    selectedId = id;
  }

  public class Marker {
    public Integer id = null;
    public String label = null;
    public Location location = null;
    public Model3D model = null;

    public Marker(Integer id, String label, Location location) {
      this.id = id;
      this.label = label;
      this.location = location;
    }

    public void createModel() {
      model = new Model3D(-id, label, cartIcon, typeface, -1, GLES20.GL_CLAMP_TO_EDGE);
    }

  }
}
