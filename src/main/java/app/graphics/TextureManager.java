package app.graphics;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import texture.TextureInfo;

/**
 * Makes the scene's textures from bitmaps and keeps them by key, so that a bitmap drawn twice
 * under one key is one texture. Their bitmaps go to GL on the GL thread: the render loop
 * uploads the pending ones before each frame.
 */
public final class TextureManager {
    private static final TextureManager instance = new TextureManager();

    private final HashMap<String, TextureInfo> textures = new HashMap<>();
    private final ArrayList<TextureInfo> pending = new ArrayList<>();

    public static TextureManager getInstance() {
        return instance;
    }

    /**
     * The texture for key, made from the bitmap when there is none yet (or when replace is set).
     * The flag persistent is the callers' and is kept with nothing more to do here.
     */
    public synchronized TextureInfo createTexture(Bitmap bitmap, String key, boolean replace, boolean persistent) {
        TextureInfo texture = key == null ? null : textures.get(key);
        if (texture == null || replace) {
            texture = new TextureInfo();
            texture.key = key;
            texture.data = bitmap;
            texture.size.x = bitmap.getWidth();
            texture.size.y = bitmap.getHeight();
            if (key != null) {
                textures.put(key, texture);
            }
            pending.add(texture);
        }
        return texture;
    }

    /** Uploads the textures made since the last call. Runs on the GL thread. */
    public void uploadPending(GL10 gl) {
        ArrayList<TextureInfo> list;
        synchronized (this) {
            list = new ArrayList<>(pending);
            pending.clear();
        }
        for (TextureInfo texture : list) {
            upload(gl, texture);
        }
    }

    /** Gives the texture's bitmap to GL, if it still has one, and records the GL name. */
    public static void upload(GL10 gl, TextureInfo texture) {
        Bitmap bitmap = texture.data;
        if (bitmap == null) {
            return;
        }
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        texture.id = ids[0];
        texture.data = null;
    }
}
