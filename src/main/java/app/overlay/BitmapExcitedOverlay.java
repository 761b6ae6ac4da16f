/*
 * Draws a composite bitmap for a follower section and shows it in an overlay ImageView.
 * drawExcitedBitmap decodes an icon resource and paints it onto a new bitmap the size of the
 * section's bounds. It then paints one more layer on top: a newly created separator when no
 * section is selected, or else the section's own separator bitmap at factor 1.03. Last, it scales
 * the view. Node positions come from the follower center, mapped to scene and then to screen
 * coordinates, and refresh passes the bounds width to updateVisibility.
 */
package app.overlay;

import app.core.SessionManager;

import app.database.PearlUtils;

import app.graphics.Camera;
import app.graphics.Entity;

import app.render.alpha.GlOpacityLayer;

import sprite.SpriteComposer;

import app.touch2.SectionMarkerImpl;

import app.util2.AppUtils;

import com.lansano.pearldroid.application.PearlDroidApplication;

import scene.section.FollowerSection;
import scene.section.FollowerSectionApi;

import app.geometry.Point2;
import app.geometry.Size;
import app.geometry.Rectangle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.ImageView;

public final class BitmapExcitedOverlay extends ExcitedPearlOverlay
{
	/**
	 * Same object as the base node, kept as a FollowerSection so getAnchor can read
	 * selectedSection.
	 */
	public final FollowerSection node3;
	
	public BitmapExcitedOverlay(FollowerSection followersection, ImageView imageview)
	{
		super(followersection, imageview);
		node3 = followersection;
	}
	
   public static void drawExcitedBitmap(FollowerSection excitedsection, ImageView imageview)
   {
		PearlDroidApplication af1_;
      int iconResource;
      Bitmap draggedbitmap;
      Bitmap collBitmap;
      
		// With a null section the view keeps whatever image and scale it already had.
		if (excitedsection == null) {
			return;
		}
        draggedbitmap = excitedsection.separatorBitmap;
		SectionMarkerImpl sectionmarkerimpl = excitedsection.tailSection;
        PearlUtils.toLogString(new Object[] {
            "makeExcitedImage"
        });
	   iconResource = AppUtils.getIconResource(true);
		af1_ =(SessionManager.instance.application);
   
		Bitmap bitmap = BitmapFactory.decodeResource(af1_.getResources(), iconResource);
		// When a section is selected no separator is created, so collBitmap stays null and the
		// later branch falls through to the dragged bitmap drawn with selectedSection's layer.
		if (excitedsection.selectedSection != null)
		{
			collBitmap=null;
		} else
		{
			collBitmap = excitedsection.createSeparator();
			String a = "create separator";
			PearlUtils.toLogString(new Object[] {
				a
			});
		}
	  float alpha = SpriteComposer.spacing;
	  Rectangle sourceRect = excitedsection.computeBounds();
	  Size pt = sourceRect.size;
	  // Bounds are truncated to whole pixels: 120.7 by 80.2 gives a 120 by 80 bitmap. Android's
	  // createBitmap rejects a width or height of zero or less.
	  int i = (int) pt.x;
	  int j = (int) pt.y;
	  Bitmap resultBitmap = Bitmap.createBitmap(i,j,Bitmap.Config.ARGB_8888);
	  Canvas canvas = new Canvas(resultBitmap);
	  Entity section = sectionmarkerimpl.excitedFrame;
	  // The icon is drawn first so that the separator or dragged layer paints over it. It uses the
	  // excited frame's scale and the tail marker's position, both relative to sourceRect.
	  SpriteComposer.drawChild(canvas, bitmap, section, section.getScale(), sectionmarkerimpl.getPosition(), sourceRect, 1.0F);
	  if (collBitmap != null) {
			GlOpacityLayer gLopacitylayer = excitedsection.separatorSection;
			Size f = gLopacitylayer.texture.getScale();
	        SpriteComposer.drawChild(canvas, collBitmap, gLopacitylayer, f, gLopacitylayer.getPosition(), sourceRect, 1.0F);
           String s = "adding separator";
           PearlUtils.toLogString(new Object[] {
               	s
            });
      } else if (draggedbitmap != null) {
	        GlOpacityLayer gLopacitylayer = (excitedsection.selectedSection);
	        Size scale = gLopacitylayer.texture.getScale();
	        // The dragged layer uses factor 1.03, the same factor applied to the view's scale
	        // below.
	        SpriteComposer.drawChild(canvas, draggedbitmap, gLopacitylayer, scale, gLopacitylayer.getPosition(), sourceRect, 1.03F);
            String s1 = "adding dragged pearls";
            PearlUtils.toLogString(new Object[] {
               s1
            });
      }
      if (resultBitmap != null) {
         ExcitedPearlOverlay.applyBitmap(imageview, resultBitmap);
         // The view scale is the section's uniform scale times 1.03, so 0.8 gives 0.824 on both
         // axes.
         float f1 = excitedsection.getUniformScale() * 1.03F;
	     imageview.setScaleX(f1);
		 imageview.setScaleY(f1);
      }
   }

   @Override
   public final int[] getAnchor()
   {
		int[] allo = new int[2];
		Rect r=new Rect();
		imageView.getGlobalVisibleRect(r);
		allo[0] = r.left;
		// x is always the view's left edge. y is the top edge when a section is selected, and the
		// vertical center otherwise; for a rect from 100 to 220, that is 100 or 160.
		allo[1] = (node3.selectedSection!=null)?r.top:r.centerY();
		return allo;
   }
   
   @Override
   public final Point2 getNodePosition(FollowerSectionApi followersectionapi)
   {
		Point2 point2;
		// A null node yields a null position rather than a mapped point.
		if (followersectionapi == null)
		{
			return null;
		}
		// The argument must be both a FollowerSection and an Entity for these casts to succeed.
		point2 = ((FollowerSection) followersectionapi).getFollowerCenter();
		Point2 point = ((Entity)followersectionapi).convertLocalToSceneCoordinates(point2.x, point2.y);
		return (Camera.main.sceneToScreen(point));
   }
   
   @Override
   public final void prepareExcited(FollowerSectionApi followersectionapi, ImageView imageview)
   {
	   FollowerSection excitedsection;
		// Called from onEvent on a multiple-selection event; it resolves the entity again before
		// redrawing into the same view.
		excitedsection = FollowerSection.asFollowerSection((FollowerSectionApi) followersectionapi.asEntity());
        BitmapExcitedOverlay.drawExcitedBitmap(excitedsection, imageview);
   }
   
   @Override
   public final void refresh(FollowerSectionApi followersectionapi, ImageView imageview)
   {
	   Rectangle rectf2_1;
	   rectf2_1 = ((FollowerSection) followersectionapi).bounds;
	   // Missing bounds count as width 0, so updateVisibility then tests the node's screen x
	   // itself against zero.
	   float f = (rectf2_1 == null) ? 0.0F : rectf2_1.size.x;
		updateVisibility(imageview, followersectionapi, f);
   }
}
