/*
 * Builds the full-screen scene node that hosts the graph: a white background quad, two translucent
 * labels, a touch gesture layer and a zoomable viewport that carries the deck. setContentSize
 * keeps these children sized to the screen, narrows the view's own width by the settings panel
 * width when supportsSnapshot holds, and refreshes the graph when that width changes. Each draw
 * first maps the static padded content bounds into the viewport's coordinates, then draws the
 * children, then serves any pending snapshot request by reading back the frame. The graph layer
 * stays hidden until the render loop reports ready.
 */
package app.belravo;

import pool.PoolSet;

import app.edito.HeaderView;
import app.graphics.Entity;

import app.callbacks.DeckView;
import app.dispatch.DelayedTask;
import app.dispatch.TaskDispatcher;
import app.graph.VisualGraph;
import app.panel.SettingsMenuController;
import app.async.LinkRouter;
import app.database.PearlUtils;
import app.touch.DelegateTask;
import app.touch.DelegateWrapper;
import app.touch.TouchDispatcher;
import app.graphics.Camera;
import app.graphics.LabelSprite;
import app.background2.BackgroundImageRequest;
import app.background2.BackgroundManager;
import app.pearl.layout.PearlLayout;
import app.core.SessionManager;
import app.activity.BaseFragmentActivity;
import app.emptystate.EmptyCollectionDisplayer;
import actions.ActionQueue;
import app.emptystate.DisplayTask;
import app.geometry.BlendMode;
import geom.Dimension;
import app.geometry.Color3;
import app.geometry.Point2;
import app.geometry.Size;
import app.geometry.Rectangle;
import app.geometry.Vector2;
import app.render.RenderLoop;
import com.lansano.pearldroid.ui.gl.GLActivity;
import view.GlBaseView;
import view.GlQuadRenderer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class VisualGraphView extends Entity {
	/**
	 * Replaced on every construction; a no-argument Handler binds to the constructing thread's
	 * Looper.
	 */
	public static Handler handler;
	public static float scale2 = 1.0f;

	/**
	 * Same DeckView object as deckView; it lives inside graphLayer and is given the narrowed width
	 * on each resize.
	 */
	public final DeckView emptyDisplayer;
	// The same deck, under the name the drag interactors use.
	public final DeckView deckView;
	public final VisualGraph controller;
	/**
	 * White full-screen quad attached at z 0, below the labels and the other layers.
	 */
	public final GlQuadRenderer backgroundLayer;
	public final TouchGestureHandler dataLayer;
	/**
	 * Holds the deck; hidden until onDraw sees the render loop ready, and refresh zeroes its
	 * scroll when asked.
	 */
	public final ZoomableViewport graphLayer;
	public final LabelSprite belowLabel;
	public final LabelSprite aboveLabel;

	/**
	 * Static, so every instance shares it; draw writes its targetBounds each frame from
	 * paddedBounds.
	 */
	public static final HitBoxTester contentBounds = new HitBoxTester();

	/**
	 * Static like contentBounds; updateBounds gives it the same size plus a padding of one default
	 * pearl height.
	 */
	public static final HitBoxTester viewBounds = new HitBoxTester();

	/**
	 * Becomes true on the first draw after the render loop is ready and then stays true; it also
	 * gates the snapshot readback.
	 */
	public boolean snapshotEnabled;
	public BackgroundImageRequest pinnedLeft;
	public BackgroundImageRequest pinnedRight;
	/**
	 * Carries snapshot requests: state holds a TaskDispatcher, the initialized flag asks draw for
	 * one capture, and host is this view.
	 */
	public final LinkRouter snapshotter;
	/**
	 * True only for a GLActivity whose settings state is enabled and whose menu mode is 1;
	 * setContentSize then narrows the width by the settings width.
	 */
	public static boolean supportsSnapshot(Activity currentActivity) {
		if(currentActivity instanceof GLActivity) {
			if(((GLActivity)currentActivity).menuController.getSettingsState().enabled) {
				if(SettingsMenuController.getMenuMode(currentActivity) == 1) {
					return true;
				}
			}
			
		}
		return false;
	}
	
	@Override
	public final void onDraw(GL10 gl) {
		// Polls each frame until RenderLoop reports ready, then stops, so the graph layer is never
		// shown before that.
		if(!snapshotEnabled) {
			snapshotEnabled = RenderLoop.instance.ready;
			graphLayer.visible = snapshotEnabled;
		}
	}
	public VisualGraphView(VisualGraph visualGraph) {
		Camera camera = Camera.instance;
		Point2 initialSize = camera.getScreenSize();
		useRotationCenter = false;
		localMatrixDirty = true;
		glMatrixDirty = true;

		setAnchorPoint(0.5f, 0.5f);

		// Runs before backgroundLayer, controller and emptyDisplayer are set, so only the width
		// narrowing, bounds and size take effect; child resizing, padding and both refreshes are
		// skipped here.
		setContentSize(initialSize);
		snapshotter = new LinkRouter();
		snapshotter.host = this;
		PearlUtils.toLogString("creating visual graph view");
		handler = new Handler();

		this.controller = visualGraph;

		final Point2 screenSize = camera.getScreenSize();
		float width = screenSize.x;
		float height = screenSize.y;

		backgroundLayer = new GlQuadRenderer();
		
		// Eight floats of 4 bytes each (32 bytes) hold the quad's four x,y vertices; the buffer is
		// direct and native-ordered so GL can read it.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(8 * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		backgroundLayer.vertexBuffer = byteBuffer.asFloatBuffer();
		
		// Four vertices times four RGBA floats times 4 bytes gives 64 bytes.
		ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(4 * 4 * 4);
		byteBuffer2.order(ByteOrder.nativeOrder());
		backgroundLayer.colorBuffer = byteBuffer2.asFloatBuffer();
		
		backgroundLayer.listener = new Color3(255, 255, 255);
		backgroundLayer.alpha = 255;
		backgroundLayer.blend = new BlendMode();
		for (int i = 0; i < 8; i++) {
			backgroundLayer.vertexBuffer.put(i, 0.0F);
		}
		backgroundLayer.vertexBuffer.position(0);
		// Index modulo 4 picks the channel, so with white at full alpha every entry becomes 1.0;
		// entry 6, for example, is vertex 1's blue.
		for (int i = 0; i < backgroundLayer.colorBuffer.limit(); i++) {
			switch (i % 4) {
				case 0:
					backgroundLayer.colorBuffer.put(i,
							backgroundLayer.listener.red / 255.0F);
					break;
				case 1:
					backgroundLayer.colorBuffer.put(i,
							backgroundLayer.listener.green / 255.0F);
					break;
				case 2:
					backgroundLayer.colorBuffer.put(i,
							backgroundLayer.listener.blue / 255.0F);
					break;
				default:
					backgroundLayer.colorBuffer.put(i, backgroundLayer.alpha / 255.0F);
			}
			backgroundLayer.colorBuffer.position(0);
		}
		
		
		
		backgroundLayer.setContentSize(new Point2(width, height));
		// Anchored at its (1,1) corner and attached at z 0 so it draws first.
		backgroundLayer.setAnchorPoint(1.0f, 1.0f);
		attachChild(backgroundLayer, 0, backgroundLayer.tag);
		
		belowLabel = LabelSprite.createFromBitmap(Bitmap.createBitmap(1,1,Bitmap.Config.ARGB_8888) , "below");
		belowLabel.setAlpha(76); //30 %
		// Both labels are centred, for example at (540, 960) on a 1080×1920 screen; setContentSize
		// re-centres and rescales them.
		belowLabel.setPosition(screenSize.x/2, screenSize.y/2);
		attachChild(belowLabel, 1, belowLabel.tag);	
		
		aboveLabel = LabelSprite.createFromBitmap(Bitmap.createBitmap(1,1,Bitmap.Config.ARGB_8888) , "above");
		aboveLabel.setAlpha(76); //30 %
		aboveLabel.setPosition(screenSize.x/2, screenSize.y/2);
		attachChild(aboveLabel, 2, aboveLabel.tag);	
		
		TouchGestureHandler gestureHandler = new TouchGestureHandler();
		gestureHandler.activePointers = new ArrayList<>();
		gestureHandler.pointerPool = PoolSet.current().pointPool;
		// Enabling happens once; the dispatcher registration is posted to the render loop rather
		// than done here, and only when the handler is flagged detached.
		if (!gestureHandler.sensorEnabled) {
			gestureHandler.sensorEnabled = true;
			if (gestureHandler.detached) {
				// register the handler with the touch dispatcher on the render loop
				TouchDispatcher dispatcher = TouchDispatcher.INSTANCE;
				DelegateWrapper task = new DelegateWrapper(gestureHandler, 0);
				ArrayList handlers = dispatcher.standardHandlers;
				RenderLoop.instance.post(new DelegateTask(handlers, task), true);
			}
		}
		gestureHandler.lastTapTime = -1L;
		dataLayer = gestureHandler;
		attachChild(dataLayer, 4, dataLayer.tag);

		graphLayer = new ZoomableViewport(this);
		// The gesture layer and the graph layer share z 4, above the background and both labels.
		attachChild(graphLayer, 4, graphLayer.tag);

		graphLayer.setScale(1.0f);
		
		// size.x is already the width narrowed by the setContentSize call above.
		emptyDisplayer = deckView = new DeckView(controller, size.x);
		// The trash is made as MultiCallback kind 0 makes it; no call of this version asks the
		// gateway whether the trash holds anything, so it starts as that kind's failure leaves it.
		DeckView.createTrashNodes(deckView, true);

		// Attached inside graphLayer at z 9, so the deck sits in the viewport's coordinate space
		// rather than the view's.
		graphLayer.attachChild(emptyDisplayer, 9, emptyDisplayer.tag);
		
		graphLayer.childNode=emptyDisplayer;
		graphLayer.layerInfo=controller;

	}
	
	@Override
	public final void setContentSize(Point2 screenSize) {
		PearlUtils.toLogString("setContentSize", screenSize);
		if (screenSize == null) {
			return;
		}

		// Null only during construction, before the children exist.
		if (backgroundLayer != null) {
			backgroundLayer.setContentSize(new Point2(screenSize.x, screenSize.y));
			belowLabel.setPosition(screenSize.x/2, screenSize.y/2);
			aboveLabel.setPosition(screenSize.x/2, screenSize.y/2);
			Point2 arg = null;
			// The scale source prefers the above label's texture size and falls back to the below
			// label's; both labels get the same scale, and with neither texture loaded their scale
			// is left as it was.
			if(aboveLabel.textureInfo != null) {
				arg = new Point2(aboveLabel.textureInfo.size.x, aboveLabel.textureInfo.size.y);
			}
			else if( belowLabel.textureInfo != null) {
				arg = new Point2(belowLabel.textureInfo.size.x, belowLabel.textureInfo.size.y);
			}
			
			if(arg != null) {
				aboveLabel.setScale(BackgroundImageRequest.computeScale(arg, screenSize));
				belowLabel.setScale(BackgroundImageRequest.computeScale(arg, screenSize));
			}

			// Receives the full size, before the settings width is subtracted below.
			BackgroundManager backgroundManager = SessionManager.instance.historyManager;
			if (backgroundManager != null) {
				backgroundManager.imageSize = new Size(screenSize.x, screenSize.y);
			}
		}

		BaseFragmentActivity currentActivity = SessionManager.instance.currentActivity;
		// For example, a 1920-wide screen with a 400-wide settings panel leaves 1520.
		int dx = VisualGraphView.supportsSnapshot(currentActivity)?SettingsMenuController.getSettingsWidth(currentActivity):0;
		
		// Narrows the argument object itself, so a caller that keeps this Point2 sees the reduced
		// width.
		screenSize.x = screenSize.x-dx;
		// Compared with the reduced width, as the stored size holds it.
		boolean sizeChanged = size.x != screenSize.x;
		
		// sizeChanged had to be read before setSize replaces the old width.
		updateBounds(screenSize);
		setSize(screenSize.x,  screenSize.y);

		if (emptyDisplayer != null) {
			emptyDisplayer.refreshDeck(screenSize.x);
		}

		// Only a width change triggers refresh (scroll reset, header restart, no animated layout);
		// a height-only change does not.
		if (sizeChanged) {
			refresh(true, true, false);
		}

	}

	@Override
	public final void draw(GL10 gl) {
		{		
			// map the padded content bounds into the graph layer's coordinates
			Rectangle bounds = contentBounds.paddedBounds;
			
			// The top-left corner goes into tempPoint and the far corner into tempBounds.origin,
			// used here only as scratch.
			float x0 = bounds.origin.x;
			float y0 = bounds.origin.y;
			graphLayer.convertSceneToLocalCoordinates(x0, y0, contentBounds.tempPoint);
			
			x0 = bounds.origin.x + bounds.size.x;
			y0 = bounds.origin.y + bounds.size.y;
			graphLayer.convertSceneToLocalCoordinates(x0, y0, contentBounds.tempBounds.origin);
			
			float l = contentBounds.tempPoint.x;
			float t = contentBounds.tempPoint.y;
			// Width and height are corner differences: local corners (10, 20) and (310, 420) give
			// 300×400.
			float w = contentBounds.tempBounds.origin.x - l;
			float h = contentBounds.tempBounds.origin.y - t;
			contentBounds.targetBounds.set(l, t, w, h);
		}

		// Children are drawn before the readback so the captured frame contains them.
		super.draw(gl);
		{
			// Capture runs at most once per request: initialized is cleared at once and state is
			// nulled after hand-off.
			if (snapshotEnabled && snapshotter.initialized) {
				TaskDispatcher snapshot = (TaskDispatcher) snapshotter.state;
				if (snapshot != null) {
					snapshotter.initialized = false;
					PearlUtils.toLogString("taking snapshot");
					
					VisualGraphView graphView =(VisualGraphView) snapshotter.host;
					Point2 size = graphView.size;	
					int width = (int) size.x;
					int height = (int) size.y;

					// Four bytes per RGBA pixel; 1520×1080, for example, needs 6,566,400 bytes.
					ByteBuffer byteBuffer = ByteBuffer.allocate(width * height * 4);
					byteBuffer.order(ByteOrder.nativeOrder());

					//Read pixels into a buffer
					gl.glReadPixels(0, 0, width, height,
							GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, byteBuffer);

					int[] iArray = new int[width * height];
					// With native order on a little-endian device each RGBA pixel reads as an int
					// with red in the low byte, which setPixels takes as blue, hence the swap
					// below.
					byteBuffer.asIntBuffer().get(iArray);
					
					Bitmap image = Bitmap.createBitmap(width, height,
							Bitmap.Config.RGB_565);
					// GL rows start at the bottom, so beginning at the last row with stride -width
					// flips the image; for width 4 and height 3 the offset is 8.
					image.setPixels(iArray, iArray.length - width, -width, 0, 0, width, height);
					short[] sArray = new short[iArray.length];
					ShortBuffer shortBuffer = ShortBuffer.wrap(sArray);
					image.copyPixelsToBuffer(shortBuffer);

					//Swap the red and blue channels
					int tmp;
					// Each 565 pixel keeps its 6 green bits and trades its top and bottom 5-bit
					// fields, so 0xF800 becomes 0x001F.
					for (int i = 0; i < sArray.length; ++i) {
						short v = sArray[i];
						int g = v & 0x7e0;
						int r = v & 0x1f;
						r = r << 11;
						int b = v & 0xf800;
						b = b >> 11;
						tmp = r | g | b;
						sArray[i] = (short) tmp;
					}

					shortBuffer.rewind();
					image.copyPixelsFromBuffer(shortBuffer);
					
					SettingsMenuController smc = (SettingsMenuController)snapshot.target;
					Runnable cf = (Runnable)snapshot.argument;
					// runOnUiThread hands the bitmap and the request's Runnable to the activity's
					// UI thread as a DelayedTask of kind 2.
					smc.activity.runOnUiThread(new DelayedTask(smc, image, cf, 2));
					
					snapshotter.state = null;
				}
			}
		}
	}

	public final Vector2 getCenter() {
		// Half the view's own narrowed size; 1520×1080 gives (760, 540).
		return new Vector2(size.x * 0.5f, size.y * 0.5f);
	}

	/** The part of the screen the graph shows: the view's own size. */
	public final Dimension getViewport() {
		return new Dimension(size.x, size.y);
	}

	/** The bounds follow a narrowed or widened viewport; resize then sets the size. */
	public final void setViewport(Dimension viewport) {
		// Only the shared bounds change here; the view's own size is left as it was.
		updateBounds(new Point2(viewport.width, viewport.height));
	}

	public final void updateBounds(Point2 contentSize) {
		contentBounds.setSize(contentSize.x, contentSize.y);
		viewBounds.setSize(contentSize.x, contentSize.y);
		// Padding changes only when a tree layout exists; otherwise viewBounds keeps its earlier
		// padding.
		if (controller != null) {
			PearlLayout treeLayout = controller.treeLayout;
			if (treeLayout != null) {
				viewBounds.padding=treeLayout.defaultPearlHeight();
			}
		}
	}

	/**
	 * Does nothing without a controller; otherwise it always queues the empty-state check and
	 * relayouts, and the flags only choose scroll reset and header handling.
	 */
	public final void refresh(boolean resetScroll, boolean restartAnimation, boolean animate) {
		VisualGraph graph = this.controller;
		if (graph != null) {
			if (resetScroll) {
				// Goes through the graph's own view, which need not be this instance, and zeroes
				// both scroll fractions and the position.
				ZoomableViewport viewport = graph.graphView.graphLayer;
				viewport.fractionX = 0.0F;
				viewport.fractionY = 0.0F;
				viewport.setPosition(0.0F, 0.0F);
			}
			HeaderView animator = graph.animator;
			if (animator != null) {
				if (restartAnimation) {
					animator.removeHeader();
					animator.addHeader();
				} else {
					animator.refreshHeader();
				}
			}
			ActionQueue actionQueue = graph.actionQueue;
			EmptyCollectionDisplayer displayer = graph.emptyDisplayer;
			// A DisplayTask of kind 1 is requested on every refresh, before the layout update.
			new DisplayTask(displayer, actionQueue, 1).requestAction("EmptyCollectionDisplayer");
			graph.updateLayout(animate, true);
		}
	}

}
