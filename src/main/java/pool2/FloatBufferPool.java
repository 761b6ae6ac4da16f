package pool2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class FloatBufferPool {
    public final static FloatBufferPool shared = new FloatBufferPool();
    public ByteBuffer buffer = null;

    /**
     * Returns a direct-allocated {@link FloatBuffer}.
     *
     * @param floatSize Size of the {@link FloatBuffer} in number of floats (the number of bytes
     *                  is 4 * floatSize).
     */
    public static FloatBuffer getFloatBuffer(int floatSize) {
        // floatSize must stay below 2^29 so the byte count fits in an int.
        int byteSize = floatSize * 4;

        ByteBuffer byteBuffer;
        // The lock covers only slicing the shared chunk. Byte order is set afterwards on the
        // caller's own slice.
        synchronized (shared) {
            byteBuffer = shared.obtainBuffer(byteSize);
        }

        byteBuffer.order(ByteOrder.nativeOrder());
        return byteBuffer.asFloatBuffer();
    }

    public final ByteBuffer obtainBuffer(int size) {
        // Requests of 1 MB or more bypass the shared chunk.
        if (size >= 1024 * 1024) {
            // Relatively big request. Allocate directly.
            return ByteBuffer.allocateDirect(size);
        }

        // The unused tail of the old chunk is dropped, while slices already handed out keep using
        // it.
        if (buffer == null || size > buffer.remaining()) {
            // Allocate an 1 MB chunk
            buffer = ByteBuffer.allocateDirect(1024 * 1024);
        }

        buffer.limit(buffer.position() + size);
        ByteBuffer ret = buffer.slice();
        buffer.position(buffer.limit());
        // The limit is reset to capacity so the next remaining() sees the rest of the chunk.
        buffer.limit(buffer.capacity());
        return ret;
    }
}
