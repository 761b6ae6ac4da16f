/*
 * Queued action that puts a downloaded background bitmap on one of two sprites and cross-fades the
 * pair. attachToCanvas must run first because it builds the NodeAnimator, and apply ends by
 * starting that animator after placing the texture and scaling it to cover the canvas. When the
 * queue runs the action, perform marks it pending and applies it; release later clears the mark
 * and reports the end so the queue moves on.
 */
package app.background2;

import texture.TextureInfo;

import app.animation.Tween;

import app.animation.Animation;

import app.promo.Dispatcher;

import app.geometry.Size;
import app.geometry.Rectangle;
import app.geometry.SpriteScale;

import app.animation2.NodeAnimator;

import app.core.SessionManager;
import app.graphics.Camera;
import app.graphics.Entity;
import app.graphics.LabelSprite;
import app.graphics.TextureManager;
import animation.FixedIntTween;
import app.ui2.Indicator;
import actions.ActionQueue;
import actions.BaseAction;

import android.graphics.Bitmap;

public final class BackgroundImageRequest extends BaseAction {
   public Bitmap bitmap;
   public boolean animate;
   public boolean opaque;
   public String key;
   public int opacity;
   /**
    * Mode 1 puts the image on secondaryImage and fades primaryImage out; any other value targets
    * primaryImage and fades secondaryImage out.
    */
   public int mode;
   public Dispatcher onLoaded;
   public LabelSprite primaryImage;
   public LabelSprite secondaryImage;
   public NodeAnimator layout;

   public BackgroundImageRequest(ActionQueue handler) {
      super(handler);
   }

   /** Set when the queue runs this request: the queue then waits for release once the fade ends. */
   public boolean releasePending;

   @Override
   public final void perform() {
      this.releasePending = true;
      apply();
   }

   /** Lets the queue go on to its next action. */
   public final void release() {
      this.releasePending = false;
      notifyEnd();
   }

   public final void apply() {
      LabelSprite primary = this.primaryImage;
      LabelSprite secondary = this.secondaryImage;
      Bitmap bm = this.bitmap;
      // A null bitmap clears the target sprite's texture but still starts the fade.
      if(bm == null) {
         if(this.mode == 1) {
            secondary.setTexture(null);
         } else {
            primary.setTexture(null);
         }
      } else {
         Size canvasSize = SessionManager.instance.historyManager.imageSize;
         if(canvasSize == null) {
            canvasSize = Camera.instance.getDefaultSize();
         }

         float w = (float)bm.getWidth();
         float h = (float)bm.getHeight();
         Size originalSize = new Size(w, h);
         // The texture key joins url and opacity, e.g. key "bg" at opacity 35 gives "bg-35", so
         // one image at two opacities gets two textures.
         String bgUrl = this.key + "-" + this.opacity;
         TextureManager textureManager = TextureManager.getInstance();
         TextureInfo texture = textureManager.createTexture(bm, bgUrl, false, true);
         int currentMode = this.mode;
         SpriteScale scale = SpriteScale.FIT;
         if(currentMode == 1) {
            secondary.setVisible(true);
            secondary.setTexture(texture);
            // Bounds use the bitmap's pixel size, and the scale factor then maps that size onto
            // the canvas.
            secondary.setBounds(new Rectangle(0.0F, 0.0F, originalSize.x, originalSize.y));
            float scaleFactor = computeScale(originalSize, canvasSize);
            secondary.setScale(scaleFactor);
            secondary.setScaleMode(scale);
         } else {
            primary.setVisible(true);
            primary.setTexture(texture);
            primary.setBounds(new Rectangle(0.0F, 0.0F, originalSize.x, originalSize.y));
            float scaleFactor = computeScale(originalSize, canvasSize);
            primary.setScale(scaleFactor);
            primary.setScaleMode(scale);
         }
      }

      // Throws if attachToCanvas has not built the animator yet.
      this.layout.start();
   }

   /**
    * Cover scale: the larger of the two axis ratios, so the scaled image fills the canvas and
    * overflows on one axis. E.g. a 1000x500 image on an 800x600 canvas gives max(0.8, 1.2) = 1.2,
    * i.e. 1200x600.
    */
   public static float computeScale(app.geometry.Point2 originalSize, app.geometry.Point2 canvasSize) {
      float scaleW = canvasSize.x / originalSize.x;
      float scaleH = canvasSize.y / originalSize.y;
      return Math.max(scaleW, scaleH);
   }

   public final void attachToCanvas(Entity canvas) {
      boolean animate = this.animate;
      int primaryFrom = this.opacity;
      // Built only once; later calls leave the existing animator and tweens untouched.
      if(this.layout == null) {
         app.version.Dispatcher onFinished = new app.version.Dispatcher(this, 26);
         float fadeFactor = 0.0F;
         // The animator and both tweens last 0.9 when animate is set and 0 otherwise.
         this.layout = new NodeAnimator(canvas, animate ? 0.9F : 0.0F, onFinished);
         int currentMode = this.mode;
         int primaryTo;
         // With opacity 35, mode 1 fades primary from 35 to 0 and secondary from 0 to 35; other
         // modes fade primary from 0 to 35 and secondary from 35 to 0.
         if(currentMode == 1) {
            primaryTo = 0;
         } else {
            primaryTo = primaryFrom;
         }

         if(currentMode != 1) {
            primaryFrom = 0;
         }

         if(animate) {
            fadeFactor = 0.9F;
         }

         // the two sprites fade in opposite directions
         Indicator primaryAnim = FixedIntTween.create(fadeFactor, primaryFrom, primaryTo);
         Animation primaryAnimation = new Tween(0, primaryAnim.scale);
         primaryAnimation.indicator = primaryAnim;
         Indicator secondaryAnim = FixedIntTween.create(fadeFactor, primaryTo, primaryFrom);
         Animation secondaryAnimation = new Tween(0, secondaryAnim.scale);
         secondaryAnimation.indicator = secondaryAnim;
         this.layout.addAction(primaryAnimation, this.primaryImage);
         this.layout.addAction(secondaryAnimation, this.secondaryImage);
      }

   }
}
