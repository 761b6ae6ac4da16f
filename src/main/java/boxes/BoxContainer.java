/*
 * Declares how a container hands out its child boxes, either all of them or those of one class,
 * writes itself to a channel, and returns byte ranges of its data.
 */
package boxes;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.List;

/** A box or file that holds child boxes. */
public interface BoxContainer {
    List<IsoBox> getBoxes();

    <T extends IsoBox> List<T> getBoxes(Class<T> clazz);

    <T extends IsoBox> List<T> getBoxes(Class<T> clazz, boolean recursive);

    void writeContainer(WritableByteChannel os) throws IOException;

    ByteBuffer getByteBuffer(long startPosition, long size) throws IOException;
}
