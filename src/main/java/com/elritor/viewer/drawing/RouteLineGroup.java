/*
 * Draws a list of textured route lines in order and, on release, releases each one and clears the
 * list. The constructor stores the caller's own list without copying it, so release empties that
 * list too.
 */
package com.elritor.viewer.drawing;

import com.elritor.viewer.RenderContext;

import java.util.List;

public class RouteLineGroup extends RenderOptions {

 
 private List<TexturedRouteLine> routes;
 
 public RouteLineGroup(List<TexturedRouteLine> routes){
  
  this.routes = routes;
 }
 
 @Override
 public void draw(RenderContext renderContext) {
  for (int i = 0; i < routes.size(); i ++){
   TexturedRouteLine route = routes.get(i);
   route.draw(renderContext);
  }
 }

 
 @Override
 public void release() {
  for (TexturedRouteLine route : routes){
   route.release();
  }
  routes.clear();
 }
}
