package app.graphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import texture.TextureInfo;

/**
 * An entity that draws a texture on a quad of its size, with its alpha. A texture not
 * uploaded yet is uploaded at its first draw.
 */
public class AvatarMode extends AlphaEntity {
    public TextureInfo textureInfo = new TextureInfo();
    /** The draw mode that the layer holding this texture sets. */
    public Object mode;
    /** The layer that shows this texture, or null. */
    public Object owner;

    private final FloatBuffer vertices = floats(8);
    private final FloatBuffer texCoords = floats(8);

    private static FloatBuffer floats(int count) {
        return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void setMode(Object mode) {
        this.mode = mode;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    /** Shows the texture, sized to it. */
    public void setTextureInfo(TextureInfo texture) {
        this.textureInfo = texture;
        setSize(texture.size.x, texture.size.y);
    }

    /** The part of the texture drawn, in texture coordinates (0 to 1): all of it. */
    protected void getTextureRegion(float[] out) {
        out[0] = 0.0F;
        out[1] = 0.0F;
        out[2] = 1.0F;
        out[3] = 1.0F;
    }

    @Override
    public void onDraw(GL10 gl) {
        TextureInfo texture = this.textureInfo;
        if (texture == null) {
            return;
        }
        TextureManager.upload(gl, texture);
        if (texture.id == 0) {
            return;
        }
        float w = size.x;
        float h = size.y;
        // The pivot is already in the local matrix (rotationCenter), so the quad starts at 0.
        float left = 0.0F;
        float bottom = 0.0F;
        vertices.put(0, left).put(1, bottom).put(2, left + w).put(3, bottom)
                .put(4, left).put(5, bottom + h).put(6, left + w).put(7, bottom + h);
        float[] r = new float[4];
        getTextureRegion(r);
        // Bitmaps are stored top row first, so the top of the quad takes v = r[1].
        texCoords.put(0, r[0]).put(1, r[3]).put(2, r[2]).put(3, r[3])
                .put(4, r[0]).put(5, r[1]).put(6, r[2]).put(7, r[1]);
        float a = alpha / 255.0F;
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id);
        gl.glColor4f(a, a, a, a);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
