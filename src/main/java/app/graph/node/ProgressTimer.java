/*
 * Draws an upload progress bar as textured OpenGL geometry whose moving edge follows a 0 to 1
 * progress value reported by the upload service. The constructor draws rounded-rectangle bitmaps
 * for the background and the fill, registers itself as a listener for the node's upload, and
 * leaves the bar hidden. onStatusChanged and setProgress only store the latest value and raise
 * pendingUpdate; onDraw draws the current buffers, then consumes that flag through setPercent,
 * which rebuilds the vertex and texture coordinates. Once progress reaches 1, a media page starts
 * timer tasks, while any other page gets a processing-image child. Opacity is cached in
 * displayOpacity and recomputed from the parent only after invalidate marks it dirty.
 */
package app.graph.node;

import app.texture.Texture;
import app.geom.Color;
import app.geom.BlendFunc;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import app.runnable.ActionRunnable;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.geometry.Point2;
import app.geometry.Size;
import app.geometry.Rectangle;
import app.graphics.Entity;
import app.graphics.Sprite;
import app.loader.TaskDispatcher;
import app.render.alpha.Opacity;
import app.sprite2.BitmapSprite;
import app.tasks.DispatchRunnable;
import app.tree.EditablePage;
import app.tree.PageModel;
import app.util2.ActionPolicy;
import app.belravo.VisualGraphView;
import com.lansano.pearldroid.service.upload.DocumentUploadService;
import download.ProgressListener;
import pool2.FloatBufferPool;
import app.util.BitUtils;

import java.nio.FloatBuffer;
import java.util.List;
import java.util.Timer;

import javax.microedition.khronos.opengles.GL10;

public final class ProgressTimer extends Entity implements ProgressListener, Opacity {
  /**
   * Compared with percent, which runs from 0 to 100, so 10 means ten percent; below it a finished
   * media upload keeps the update timer running instead of scheduling the final task.
   */
  private static final int WARMUP = 10;
  
  /**
   * Counted in onDraw each time the update timer is restarted while percent is still under WARMUP.
   */
  public int warmupTicks;
  
  /**
   * One of the SHAPE_ constants; it picks the geometry built in setPercent and the primitive drawn
   * in onDraw, and the constructor settles it on SHAPE_UP.
   */
  public int shape;
  public Sprite sprite;
  
  /**
   * Parallel per-vertex buffers: two floats of position, two of texture coordinate and four of
   * colour per vertex. A null vertexBuffer means the geometry must be rebuilt, and wherever they
   * are dropped, all three buffers and vertexCount are reset together.
   */
  public FloatBuffer vertexBuffer;
  public FloatBuffer colorBuffer;
  public FloatBuffer texCoordBuffer;
  public int vertexCount;
  public final UploadNode uploadNode;

  /**
   * Value from 0 to 100 last applied to the geometry, while progress holds the 0 to 1 target that
   * has not yet been drawn.
   */
  public float percent;
  /**
   * True until onDraw first applies a progress below 1; it decides how a media upload that reaches
   * 1 is finished.
   */
  public boolean firstUpdate;

  public int opacity;
  public int displayOpacity;
  public boolean opacityDirty;
  /** Set while the page is dragged: the timer is drawn at half its opacity. */
  public boolean dimmed;
  /** Set a second after the timer was built hidden (DispatchRunnable kind 21). */
  public boolean stopped;
  
  private static final int SHAPE_FILLED = 0;
  private static final int SHAPE_FILLED_INVERSE = 1;
  private static final int SHAPE_UP = 2;
  private static final int SHAPE_DOWN = 3;
  private static final int SHAPE_RIGHT = 4;
  private static final int SHAPE_LEFT = 5;

  /**
   * Pixel size of every bitmap this bar draws; for example a width argument of 200 gives a
   * 180-pixel bar.
   */
  public final float width;
  public final float height;
  public Timer timer;
  /**
   * Raised by setProgress and cleared by onDraw, so geometry is only rebuilt from onDraw.
   */
  public boolean pendingUpdate;
  public float progress;

  /**
   * p is a percentage from 0 to 100, and scale is handed to the entity's own setScale.
   */
  public ProgressTimer(UploadNode node, float p, final float width, float scale) {
    vertexBuffer = null;
    colorBuffer = null;
    texCoordBuffer = null;
    vertexCount = 0;
    
    this.width = 0.9f * width;
    this.height = 4 * VisualGraphView.scale2;
    
    PearlUtils.toLogString("computeInitImage");
    // This first fill image only serves to set up a sprite and a content size; it is replaced by
    // the fill BitmapSprite further down.
    Bitmap bi = Bitmap.createBitmap((int)this.width, (int)height, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(bi);
    Paint p4 = new Paint();
    p4.setAntiAlias(true);
    p4.setColor(0xFF6495C0);
    
    RectF rectF = new RectF(0, 0, this.width, height);
    Path path = new Path();
    path.addRoundRect(rectF, 1, 1, Path.Direction.CW);
    c.drawPath(path, p4);
    
    Texture tex = new Texture();
    tex.setBitmap(bi);
    
    Sprite initSprite = new Sprite();
    initSprite.blendFunc = new BlendFunc();
    initSprite.textureRect = Rectangle.zero();
    initSprite.rotated = Boolean.FALSE;
    Size texSize = tex.contentSize;
    initSprite.setTexture(tex, new Rectangle(0.0f, 0.0f, texSize.x, texSize.y));
    this.sprite = initSprite;
    this.percent = 0.0f; this.vertexCount = 0;
    setSize(0.5f, 0.5f);
    Size scale2 = sprite.getScale();
    setContentSize(scale2.x, scale2.y);
    this.shape = 0;
    this.firstUpdate = true;
    this.opacity = 0xFF;
    this.displayOpacity = 0xFF;
    this.opacityDirty = false;
    super.setScale(scale);
    
    PearlUtils.toLogString("creating progress timer with dimensions", this.width, this.height, scale);
    
    // The opaque mask is attached as a child so it sits behind the bar as its background.
    Bitmap mask = createMaskBitmap();
    Entity maskEntity = new BitmapSprite(mask, "PT_ProgressTimer_Background", new ProgressAction(this, 0), false);
    maskEntity.setSize(0.0f, 0.0f);
    attachChildWithTag(maskEntity, -1, maskEntity.tag);

    uploadNode = node;
    // shape was set to SHAPE_FILLED just above, so this always switches to SHAPE_UP, the bar that
    // grows along x from the left edge.
    if (SHAPE_UP != shape) {
      if (vertexBuffer != null) {
        vertexBuffer = null;
        colorBuffer = null;
        texCoordBuffer = null;
        vertexCount = 0;
      }
      this.shape = SHAPE_UP;
    }
    // Stores the starting value and raises pendingUpdate, so the first onDraw builds the geometry;
    // for example p = 50 becomes 0.5.
    setProgress(p / 100.0f);
    // From here on onStatusChanged can deliver progress and completion for this node's upload.
    DocumentUploadService.registerUploadProgressListener(uploadNode.getUrlId(), this);
    
    String name = "PT_ProgressTimer_" + this.width;
    Bitmap fill = createFillBitmap();
    BitmapSprite fillEntity = new BitmapSprite(fill, name, new ActionRunnable(this, 1), false);
    // A new BitmapSprite is never the current sprite, so the swap always happens and the buffers
    // are dropped, making setPercent rebuild against the new texture's maxS and maxT.
    if (this.sprite != fillEntity) {
      this.sprite = fillEntity;
      if (vertexBuffer != null) {
        vertexBuffer = null;
        colorBuffer = null;
        texCoordBuffer = null;
        vertexCount = 0;
      }
    }
    this.visible = false;
    
    (new Handler(Looper.getMainLooper())).postDelayed(new DispatchRunnable(this, 21), 1000);
  }
  
  /**
   * Stretches the whole processing asset over the width by height rectangle, clipped to the same
   * rounded shape as the bar, and returns a new bitmap of that size.
   */
  public static Bitmap createProcessingBitmap(float width, float height) {
    Bitmap bi = Bitmap.createBitmap((int)(width), (int)(height), Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(bi);
    Bitmap processing = ActionPolicy.loadAssetBitmap(SessionManager.instance.application, "PearlAssets/processing.png");
    PearlUtils.toLogString("loaded undefined image with dimensions", processing.getWidth(), processing.getHeight());
    RectF rectF = new RectF(0, 0, width, height);
    Path path = new Path();
    path.addRoundRect(rectF, 1, 1, Path.Direction.CW);
    c.clipPath(path);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    c.drawBitmap(processing, null, rectF, paint);
    PearlUtils.toLogString("created undefined bitmap with dimensions", bi.getWidth(), bi.getHeight());
    return bi;
  }

  /**
   * Marks the cached opacity as stale and passes the call on to every child that implements
   * Opacity, so they recompute from this one; a null child list is allowed.
   */
  @Override
  public final void invalidate() {
    this.opacityDirty = true;
    List children = this.children;
    if (children != null) for (Entity e : (List<Entity>) children) if (e instanceof Opacity) ((Opacity) e).invalidate();
  }

  /**
   * Turns a texture coordinate, with s from 0 to maxS and t from 0 to maxT, into a content-space
   * point with y flipped. With content 180 by 8 and maxS = maxT = 1, the point (0.5, 0) gives (90,
   * 8). Without a texture it gives the origin.
   */
  public final Point2 toTexturePoint(Point2 edgePoint) {
    Texture t = sprite.texture;
    Point2 point;
    
    if (t == null) {
      point = Point2.zero();
    } else {
      float x = (t.contentSize.x * edgePoint.x) / t.maxS;
      float y = (1.f - (edgePoint.y / t.maxT)) * t.contentSize.y;
      point = new Point2(x, y);
    }
    return point;
  }
  
  /**
   * Draws only once both the buffers and the sprite exist, then applies at most one pending
   * progress change per frame.
   */
  @Override
  public final void onDraw(GL10 gl) {
    boolean needChange = false;
    if (this.vertexBuffer != null && this.sprite != null) {
      int src = this.sprite.blendFunc.src;

      // A sprite blend source other than GL_ONE is used for this draw only, and the default pair
      // is restored after drawing.
      if (src != GL10.GL_ONE) {
        gl.glBlendFunc(src, GL10.GL_ONE_MINUS_SRC_ALPHA);
        needChange = true;
      }

      gl.glBindTexture(GL10.GL_TEXTURE_2D, this.sprite.texture.textureId);
      gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
      gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.colorBuffer);
      // Filled shapes are a fan around a centre vertex; the four bar shapes are a four-vertex
      // strip.
      switch (this.shape) {
        case SHAPE_FILLED:
        case SHAPE_FILLED_INVERSE:
          gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, this.vertexCount);
          break;
        case SHAPE_UP:
        case SHAPE_DOWN:
        case SHAPE_RIGHT:
        case SHAPE_LEFT:
          gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, this.vertexCount);
          break;
      }

      if (needChange) gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    if (this.pendingUpdate) {
      // A value below 1 is applied at once; for example 0.37 becomes setPercent(37), and the early
      // return skips the completion handling.
      if (this.progress != 1f) {
        PearlUtils.toLogString("RR: DEBUG TICK --> SETTING REAL CURRENT PROGRESS :", this.progress);
        setPercent(this.progress * 100);
        pendingUpdate = false;
        firstUpdate = false;
        return;
      }
      EditablePage page = uploadNode.getPage();
      PageModel model;
      boolean isMediaReplacement;
      // A media page (a photo) fills and hides the bar; other uploads show the processing image.
      if (page != null && (model = page.model) != null) {
        isMediaReplacement = PageModel.isMediaKind(model.kind);
      } else {
        isMediaReplacement = false;
      }
      // Only a media page gets the timer path; every other kind, including a missing page or
      // model, gets the processing image.
      if (isMediaReplacement) {
        if (firstUpdate) {
            startUpdateTimer();
        } else {
          PearlUtils.toLogString("RR: DEBUG TICK --> IT IS NOT FIRST PROGRESS UPDATE");
          // Below WARMUP the update timer is started again; otherwise the bar jumps to 100 and a
          // ProgressTask of kind 0 is scheduled 300 ms later on a timer that is reused if one
          // already exists.
          if (this.percent < WARMUP) {
            warmupTicks++;
            startUpdateTimer();
          } else {
            setPercent(this.progress * 100);
            if (this.timer == null) {
              this.timer = new Timer("ProgressBarHide");
            }
            timer.schedule(new ProgressTask(this, 0), 300);
          }
        }
      } else {
        // The processing image is attached over the bar as a child with tag 1.
        Bitmap processing = createProcessingBitmap(this.width, this.height);
        
        Entity undef = new BitmapSprite(processing, "PT_ProgressTimer_Undefined", new TaskDispatcher(this, 29), false);
        undef.setSize(0.0f, 0.0f);
        attachChildWithTag(undef, 1, undef.tag);
      }
      this.pendingUpdate = false;
    }
  }

  @Override
  public final void setOpacity(int opacity) {
    // While progress is below 1 any change is taken, but once it reaches 1 only lower values are
    // taken: at 255, setOpacity(128) is applied and a later setOpacity(200) is ignored.
    if (opacity != this.opacity && (this.progress < 1.0f || opacity < this.opacity)) {
      this.opacity = opacity;
      invalidate();
    }
  }

  @Override
  public final void setParent(Entity parent) {
    // The computed opacity depends on the parent, so it is invalidated only when the parent really
    // changes.
    boolean hasChanged = (parent != this.parent);
    this.parent = parent;

    if (hasChanged) {
      invalidate();
    }
  }

  @Override
  public final int getComputedOpacity() {
    // Recomputed only while dirty: opacity 200 under a parent computing 128 gives 200 × 128 / 255
    // = 100 in integer arithmetic, halved to 50 when dimmed. The result stays cached until the
    // next invalidate.
    if (this.opacityDirty) {
      int op = this.opacity;

      if ((this.parent != null) && (this.parent instanceof Opacity)) {
        op = (op * ((Opacity)this.parent).getComputedOpacity()) / 255;
      }

      if (this.dimmed) {
        op /= 2;
      }
      this.displayOpacity = op;
      opacityDirty = false;
    }

    return this.displayOpacity;
  }

  @Override
  public final int getOpacity() {
    return this.opacity;
  }

  // corners of the unit square, read from the bits of 30
  public final Point2 getCornerPoint(int nCornerIndex) {
    // Only indices 0 to 3 of the two filled shapes give corners; the inverse shape reads the bits
    // in the other order, and every other case gives the origin.
    if (nCornerIndex < 4) {
      switch (this.shape) {
        case SHAPE_FILLED:
          return new Point2((30 >> (7 - (nCornerIndex << 1))) & 1, (30 >> (7 - ((nCornerIndex << 1) + 1))) & 1);            
        case SHAPE_FILLED_INVERSE:
          return new Point2((30 >> ((nCornerIndex << 1) + 1)) & 1, (30 >> (nCornerIndex << 1)) & 1);
      }
    }
    return Point2.zero();
  }
  
  /**
   * Opaque white rounded rectangle the size of the bar, used as the background child.
   */
  public final Bitmap createMaskBitmap() {
    Bitmap bi = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(bi);
    Paint p4 = new Paint();
    p4.setAntiAlias(true);
    p4.setColor(0xFFFFFFFF);
    RectF rectF = new RectF(0, 0, this.width, height);
    Path path = new Path();
    path.addRoundRect(rectF, 1, 1, Path.Direction.CW);
    c.drawPath(path, p4);
    return bi;
  }
  
  /**
   * The fill drawn in the bar colour, identical to the constructor's first image.
   */
  public final Bitmap createFillBitmap() {
    PearlUtils.toLogString("computeNewImage");
    Bitmap bi = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(bi);
    Paint p4 = new Paint();
    p4.setAntiAlias(true);
    p4.setColor(0xFF6495C0);
    RectF rectF = new RectF(0, 0, width, height);
    Path path = new Path();
    path.addRoundRect(rectF, 1, 1, Path.Direction.CW);
    c.drawPath(path, p4);
    return bi;
  }

  /**
   * Creates the timer on first use, then adds a ProgressTask of kind 1 repeating every 100 ms from
   * now; each call adds another such task to the same timer.
   */
  public final void startUpdateTimer() {
    if (this.timer == null) {
      timer = new Timer("ProgressBarUpdate");
    }
    
    PearlUtils.toLogString("RR: DEBUG TICK --> Launching timer");
    timer.scheduleAtFixedRate(new ProgressTask(this, 1), 0, 100);
  }

  public final void setPercent(float p) {
    // Does nothing when the value is unchanged; values above 100 are stored as 100.
    if (this.percent != p) {
      if (this.percent < 0) {
        this.percent = 0;
      } else if (p > 100) {
        this.percent = 100;
      } else {
        this.percent = p;
      }

      // Stays 4 for a full circle in the filled shapes.
      int cornerCount = 4;
      switch (this.shape) {
        case SHAPE_UP:
        case SHAPE_DOWN:
        case SHAPE_RIGHT:
        case SHAPE_LEFT: {
          // s is the filled fraction, and w and h are the used extents of the fill texture.
          float s = (this.percent / 100.0f);
          Texture t = sprite.texture;
          float w = t.maxS;
          float h = t.maxT;
          
          Point2 p1;
          Point2 p2;
          char index1 = 0;
          char index2 = 0;
          
          // The fixed side is written only when the buffers are first made; since the vertex count
          // never changes for bars, colours are also set only then.
          if (vertexBuffer == null) {
            vertexCount = 4;
            allocateBuffers(4);
            
            // fixed side of the bar
            switch (this.shape) {
              case SHAPE_UP: {
                index1 = 0;
                index2 = 1;
                texCoordBuffer.put(index1 * 2, 0f);
                texCoordBuffer.put(index1 * 2 + 1, 0f);
                texCoordBuffer.put(index2 * 2, 0f);
                texCoordBuffer.put(index2 * 2 + 1, h);
                break;
              }
              case SHAPE_DOWN: {
                index1 = 2;
                index2 = 3;
                texCoordBuffer.put(index1 * 2, w);
                texCoordBuffer.put(index1 * 2 + 1, h);
                texCoordBuffer.put(index2 * 2, w);
                texCoordBuffer.put(index2 * 2 + 1, 0f);
                break;
              }
              case SHAPE_RIGHT: {
                index1 = 1;
                index2 = 3;
                texCoordBuffer.put(index1 * 2, 0f);
                texCoordBuffer.put(index1 * 2 + 1, h);
                texCoordBuffer.put(index2 * 2, w);
                texCoordBuffer.put(index2 * 2 + 1, h);
                break;
              }
              case SHAPE_LEFT: {
                index1 = 0;
                index2 = 2;
                texCoordBuffer.put(index1 * 2, 0f);
                texCoordBuffer.put(index1 * 2 + 1, 0f);
                texCoordBuffer.put(index2 * 2, w);
                texCoordBuffer.put(index2 * 2 + 1, 0f);
                break;
              }
            }
            p1 = toTexturePoint(new Point2(texCoordBuffer.get(index1 * 2), texCoordBuffer.get(index1 * 2 + 1)));
            vertexBuffer.put(index1 * 2, p1.x);
            vertexBuffer.put(index1 * 2 + 1, p1.y);
            
            p2 = toTexturePoint(new Point2(texCoordBuffer.get(index2 * 2), texCoordBuffer.get(index2 * 2 + 1)));
            vertexBuffer.put(index2 * 2, p2.x);
            vertexBuffer.put(index2 * 2 + 1, p2.y);
            this.updateColors();
          }
          
          // moving side of the bar
          switch (this.shape) {
            case SHAPE_UP: {
              index1 = 3;
              index2 = 2;
              texCoordBuffer.put(index1 * 2, w * s);
              texCoordBuffer.put(index1 * 2 + 1, h);
              texCoordBuffer.put(index2 * 2, w * s);
              texCoordBuffer.put(index2 * 2 + 1, 0f);
              break;
            }
            case SHAPE_DOWN: {
              index1 = 1;
              index2 = 0;
              texCoordBuffer.put(index1 * 2, w * (1f - s));
              texCoordBuffer.put(index1 * 2 + 1, 0.f);
              texCoordBuffer.put(index2 * 2, w * (1f - s));
              texCoordBuffer.put(index2 * 2 + 1, h);
              break;
            }
            case SHAPE_RIGHT: {
              index1 = 0;
              index2 = 2;
              texCoordBuffer.put(index1 * 2, 0f);
              texCoordBuffer.put(index1 * 2 + 1, h * (1f - s));
              texCoordBuffer.put(index2 * 2, w);
              texCoordBuffer.put(index2 * 2 + 1, h * (1f - s));
              break;
            }
            case SHAPE_LEFT: {
              index1 = 1;
              index2 = 3;
              texCoordBuffer.put(index1 * 2, 0f);
              texCoordBuffer.put(index1 * 2 + 1, h * s);
              texCoordBuffer.put(index2 * 2, w);
              texCoordBuffer.put(index2 * 2 + 1, h * s);
              break;
            }
          }

          p1 = toTexturePoint(new Point2(texCoordBuffer.get(index1 * 2), texCoordBuffer.get(index1 * 2 + 1)));
          vertexBuffer.put(index1 * 2, p1.x);
          vertexBuffer.put(index1 * 2 + 1, p1.y);
          
          p2 = toTexturePoint(new Point2(texCoordBuffer.get(index2 * 2), texCoordBuffer.get(index2 * 2 + 1)));
          vertexBuffer.put(index2 * 2, p2.x);
          vertexBuffer.put(index2 * 2 + 1, p2.y);

          // Absolute puts leave the positions alone, but GL reads from the current position, so
          // both are set back to 0.
          texCoordBuffer.position(0);
          vertexBuffer.position(0);
          return;
        }        
        case SHAPE_FILLED:
        case SHAPE_FILLED_INVERSE: {
          Texture t = sprite.texture;
          float w = t.maxS;
          float h = t.maxT;
          // The centre is the entity size scaled by the texture extents, in texture coordinates.
          Point2 sz = getSize();
          float nWidth = sz.x * w;
          float nHeight = sz.y * h;

          Point2 center = new Point2(nWidth, nHeight);
          float s = this.percent / 100.0f;
          // Sweep angle in radians: with s = 0.25, the normal shape gets 0.75 × 2π and the inverse
          // shape 0.25 × 2π.
          float l = ((this.shape == SHAPE_FILLED_INVERSE) ? s : 1.0f - s) * 6.2831855f;
          
          // The start point lies straight from the centre at t = 0; rotating the vector from the
          // centre to it by the sweep angle gives p2, the direction of the moving edge.
          Point2 p1 = new Point2(nWidth, 0);
          Point2 v = Point2.subtract(p1, center);
          double angle = l;
          float cos = (float) Math.cos(angle);
          float sin = (float) Math.sin(angle);
          float vx = v.x;
          float vy = v.y;
          v.x = vx * cos - vy * sin;
          v.y = vy * cos + vx * sin;
          Point2 p2 = Point2.add(v, center);

          // At s = 0 no corners are used and the fan has three vertices; at s = 1 all four corners
          // are kept and p1 stays at the start point, closing the circle.
          if (s == 0.0f) {
            cornerCount = 0;
          } else if (s != 1.0f) {
            // nearest edge crossed by the ray from the center through p2
            float min = Float.MAX_VALUE;
            cornerCount = 0;
            // Five edges are tried because the edge between corner 3 and corner 0 is split at its
            // midpoint into edges 0 and 4; on those halves the crossing must lie between the ends
            // (sc from 0 to 1). The nearest crossing ahead of the centre sets cornerCount to the
            // number of corners passed.
            for (int vi = 0; vi <= 4; vi++) {
              int prev = (vi + 3) % 4;

              Point2 corner = getCornerPoint((char) (vi % 4));
              Point2 p3 = new Point2(corner.x * w, corner.y * h);

              corner = getCornerPoint((char) prev);
              Point2 p4 = new Point2(corner.x * w, corner.y * h);

              if (vi == 0) {
                p4 = Point2.add(Point2.scale(0.5f, p3), Point2.scale(0.5f, p4));
              } else if (vi == 4) {
                p3 = Point2.add(Point2.scale(0.5f, p3), Point2.scale(0.5f, p4));
              }
              
              Point2 tp = Point2.zero();
              Point2 v3 = Point2.subtract(p3, center);
              Point2 v4 = Point2.subtract(p2, center);

              if (!Point2.equals(v4, Point2.zero())) {
                Point2 v5 = Point2.subtract(p4, p3);

                if (!Point2.equals(v5, Point2.zero())) {
                  float a = Point2.dot(v3, v4);
                  float b = Point2.dot(v4, v5);
                  float c = Point2.dot(v3, v5);
                  float d = Point2.dot(v4, v4);
                  float e = Point2.dot(v5, v5);
                  float bottom = e * d - b * b;
                  
                  // Nearly parallel lines are skipped so the division below stays stable.
                  if (!(Math.abs(bottom) < 1.2e-07f)) {
                    float sc = (a * b - c * d) / bottom;
                    tp.x = sc;
                    float tc = (b * sc + a) / d;
                    tp.y = tc;
                    
                    if ((vi != 0 && vi != 4 || 0.0f <= sc && sc <= 1.0f) && tc >= 0.0f && tc < min) {
                      cornerCount = vi;
                      min = tc;
                    }
                  }
                }
              }
            }
            // p1 becomes the rim point where the moving edge crosses the chosen side.
            p1 = Point2.add(center, Point2.scale(min, Point2.subtract(p2, center)));
          }

          // Centre, start point, the passed corners and the moving point: cornerCount 2 gives five
          // vertices.
          int count = cornerCount + 3;
          boolean sameCount;
          // When the count is unchanged only the last vertex is rewritten, because the centre,
          // start point and corners depend on the count alone.
          if (vertexCount != count) {
            if (vertexBuffer != null) {
              vertexBuffer = null;
              colorBuffer = null;
              texCoordBuffer = null;
              vertexCount = 0;
            }
            sameCount = false;
          } else {
            sameCount = true;
          }

          if (vertexBuffer == null) {
            allocateBuffers(count);
            updateColors();
          }

          Point2 tex;
          if (!sameCount) {
            texCoordBuffer.put(0, center.x);
            texCoordBuffer.put(1, center.y);
            tex = toTexturePoint(center);
            vertexBuffer.put(0, tex.x);
            vertexBuffer.put(1, tex.y);

            texCoordBuffer.put(2, center.x);
            texCoordBuffer.put(3, 0f);
            tex = toTexturePoint(new Point2(center.x, 0f));
            vertexBuffer.put(2, tex.x);
            vertexBuffer.put(3, tex.y);

            for (int i = 0; i < cornerCount; i++) {
              Point2 corner = getCornerPoint(i);
              float cx = corner.x * w;
              float cy = corner.y * h;
              int pos = (i + 2) * 2;
              texCoordBuffer.put(pos, cx);
              texCoordBuffer.put(pos + 1, cy);
              tex = toTexturePoint(new Point2(cx, cy));
              vertexBuffer.put(pos, tex.x);
              vertexBuffer.put(pos + 1, tex.y);
            }
          }

          // The moving rim point always sits in the last vertex of the fan.
          texCoordBuffer.put((vertexCount - 1) * 2, p1.x);
          texCoordBuffer.put((vertexCount - 1) * 2 + 1, p1.y);
          tex = toTexturePoint(p1);
          vertexBuffer.put((vertexCount - 1) * 2, tex.x);
          vertexBuffer.put((vertexCount - 1) * 2 + 1, tex.y);

          texCoordBuffer.position(0);
          vertexBuffer.position(0);
        }
        break;
        default:
          break;
      }
    }
  }
  
  /**
   * p is a fraction: 1.3 is stored as 1, 0.02 as 0.04 so some bar always shows, and 0.5 as it is;
   * the change is only drawn at the next onDraw.
   */
  public final void setProgress(float p) {
    PearlUtils.toLogString("setProgress", p);
    if (p * 100 >= 100) {
      this.progress = 1f;
    } else if (p < 0.04f) { // 4 percent
      this.progress = 0.04f;
    } else {
      this.progress = p;
    }
    this.pendingUpdate = true;
  }

  @Override
  public final void onStatusChanged(int newStatus, Long... params) {
    // Status 2 carries a percentage in params[0], so 45 becomes 0.45; statuses 3, 4 and 6 stop
    // listening and tell the node its upload ended, and any other status is ignored.
    switch (BitUtils.ordinal(newStatus)) {
      case 2:
        setProgress(params[0].intValue() / 100.0f);
        return;
      case 3:
      case 4:
      case 6:
        unregisterListener();
        uploadNode.onUploadFinished();
        return;
    }
  }

  /**
   * vertexCount is set first because the other two sizes are taken from it; each buffer comes from
   * the pool sized by its stride.
   */
  public final void allocateBuffers(int numVertex) {
    vertexCount = numVertex;
    texCoordBuffer = FloatBufferPool.getFloatBuffer(numVertex * 2); // stride = 2
    vertexBuffer = FloatBufferPool.getFloatBuffer(vertexCount * 2); // stride = 2
    colorBuffer = FloatBufferPool.getFloatBuffer(vertexCount * 4); // stride = 4
  }
  
  public final void unregisterListener() {
    DocumentUploadService.unregisterUploadProgressListener(uploadNode.getUrlId(), this);
  }

  /**
   * Fills every vertex with one colour, taken from the texture colour when sampling is on and from
   * the fallback colour otherwise.
   */
  public final void updateColors() {
    Color renderColor = this.sprite.samplingEnabled ? new Color(this.sprite.textureColor) :
        new Color(this.sprite.fallbackColor);    

    // For a premultiplied texture the RGB values are scaled by the sprite opacity: opacity 128 and
    // red 255 give r ≈ 0.502, and alpha is about 0.502 in either case.
    float a = this.sprite.texture.premultiplied ? (this.sprite.opacity / 255.0f) : 1.0f;
    float r = (renderColor.red / 255.0f) * a;
    float g = (renderColor.green / 255.0f) * a;
    float b = (renderColor.blue / 255.0f) * a;
    a = this.sprite.opacity / 255.0f;

    // Needs colorBuffer to hold vertexCount × 4 floats, so it is called after allocateBuffers.
    if (this.colorBuffer != null) {
      this.colorBuffer.position(0);
      for (int i = 0; i < this.vertexCount; i++) {
        this.colorBuffer.put(r).put(g).put(b).put(a);
      }
      this.colorBuffer.position(0);
    }
  }

  /** Mode 0 dims the timer while its page is dragged; mode 1 shows it as before. */
  public final void setMode(int mode) {
    // Any mode other than 0 clears dimmed, and invalidate is needed because getComputedOpacity
    // caches its result.
    this.dimmed = mode == 0;
    invalidate();
  }
}
