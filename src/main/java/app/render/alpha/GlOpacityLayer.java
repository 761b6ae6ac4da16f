/*
 * Draws a texture child under a synchronized opacity and mode state shared between the setters and
 * the GL draw thread. Setters record the new opacity or reversed flag and raise a change flag;
 * draw applies those to the texture, and only once the texture's info has no data and a nonzero
 * id. A texture set before the layer is attached is attached at once; later ones wait in
 * nextTexture until draw finds them ready and swaps them in. After end, draw does nothing and both
 * textures lose their owner.
 */
package app.render.alpha;

import app.mode.UserTable;

import app.graphics.AvatarMode;
import app.graphics.Entity;


import javax.microedition.khronos.opengles.GL10;

public class GlOpacityLayer extends OpacityNode {
    /**
     * When false, a replaced texture keeps its owner after the new one is attached.
     */
    public boolean releasePrevious = false;
    /**
     * Raised by setTexture once the layer is attached; cleared only when draw has swapped the
     * pending texture in.
     */
    public boolean texturePending;

    public boolean reversed;
    public boolean reverseChanged;
    public boolean attached;
    public boolean ended;
    public AvatarMode texture;
    public AvatarMode nextTexture;
    /**
     * Raised by setOpacity and invalidate, and consumed in draw to push the computed opacity into
     * the texture.
     */
    public boolean opacityChanged;

    @Override
    public void setOpacity(int opacity) {
        synchronized (this) {
            if (opacity != this.opacity) {
                super.setOpacity(opacity);
                this.opacityChanged = true;
            }

        }
    }

    public void end() {
        synchronized (this) {
            this.ended = true;
            // Detaching before clearing the owners leaves no child pointing at a released texture.
            this.detachChildren();
            AvatarMode d = this.nextTexture;
            if (d != null) {
                d.setOwner(null);
                this.nextTexture = null;
            }

            d = this.texture;
            if (d != null) {
                d.setOwner(null);
                this.texture = null;
            }

        }
    }

    @Override
    public final void invalidate() {
        synchronized (this) {
            super.invalidate();
            this.opacityChanged = true;
        }
    }

    @Override
    public final void setSize(float width, float height) {
        Entity d = this.texture;
        if (d != null) {
            d.setSize(width, height);
        }
        super.setSize(width, height);
    }

    @Override
    public void draw(GL10 gl) {
        // attached and ended are read without the lock as a cheap early exit; every block below
        // checks ended again under the lock, because end can null the textures in between.
        if (attached && !ended) {
            boolean ready;
            synchronized (this) {
                // Each step below runs only while the current texture passes this readiness test.
                ready = !ended && texture.textureInfo.data == null && texture.textureInfo.id != 0;
            }
            if (ready) {
                if (opacityChanged) {
                    synchronized (this) {
                        if (!ended) {
                            texture.setAlpha(this.getComputedOpacity());
                            opacityChanged = false;
                        }
                    }
                }
                if (reverseChanged) {
                    synchronized (this) {
                        if (!ended) {
                            texture.setMode(this.reversed ? UserTable.REVERSED : UserTable.NORMAL);
                            reverseChanged = false;
                        }
                    }
                }

                if (texturePending) {
                    synchronized (this) {
                        if (!ended) {
                            AvatarMode d = nextTexture;
                            // Swap only once the pending texture is ready as well
                            if (d != null && d != texture && d.textureInfo.data == null && d.textureInfo.id != 0) {
                                // With no children the texture is attached directly; otherwise the
                                // old children are detached first so only the new texture draws.
                                if (children == null) {
                                    attachTexture(this.nextTexture);
                                } else {
                                    this.detachChildren();
                                    this.attachTexture(this.nextTexture);
                                }
                                texturePending = false;
                            }
                        }
                    }

                }

                super.draw(gl);
            }
        }
    }

    /**
     * Applies the current computed opacity and mode before attaching, so a new texture draws in
     * the layer's state from its first frame.
     */
    public final void attachTexture(AvatarMode texture) {
        if (texture != null) {
            texture.setAlpha(getComputedOpacity());
            texture.setMode(reversed ? UserTable.REVERSED : UserTable.NORMAL);
            attachChildWithTag(texture, texture.zIndex, texture.tag);

            // Releasing the old texture is optional, set by releasePrevious.
            if (releasePrevious) {
                AvatarMode prevTexture = this.texture;
                if (prevTexture != null) {
                    prevTexture.setOwner(null);
                }
            }

            this.texture = texture;
        }
    }

    /** A highlighted layer (a section dragged over the trash) draws its texture reversed. */
    public final void setHighlighted(boolean highlighted) {
        setReversed(highlighted);
    }

    /** A dimmed layer (a section being dragged) draws at half opacity. */
    public final void setDimmed(boolean dimmed) {
        // 0x80 is 128 of 255, about half opacity; 0xFF is fully opaque.
        setOpacity(dimmed ? 0x80 : 0xFF);
    }

    public final void setReversed(boolean reversed) {
        synchronized (this) {
            if (reversed != this.reversed) {
                this.reversed = reversed;
                this.reverseChanged = true;
            }

        }
    }


    /** Shows a label (a text sprite) as this layer's texture. */
    public final void setLabel(AvatarMode label) {
        setTexture(label);
    }

    /**
     * Before the first attach the texture is attached directly; after that it is queued for draw
     * to swap in, so the texture in use is not replaced mid-frame.
     */
    public final void setTexture(AvatarMode texture) {
        synchronized (this) {
            boolean ready = this.attached;
            if (!ready) {
                this.attachTexture(texture);
                AvatarMode attachedTexture = this.texture;
                // Passing null here leaves the layer unattached, so the next call also attaches
                // directly.
                this.attached = attachedTexture != null;
            } else {
                this.nextTexture = texture;
                this.texturePending = true;
            }

        }
    }
}
