package boxes;

import com.googlecode.mp4parser.DataSource;

import parsing.BoxParser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/** A box of an ISO media file: its type and size, read from a source and written back. */
public interface IsoBox {
    long getSize();

    String getType();

    void parse(DataSource dataSource, ByteBuffer header, long contentSize, BoxParser boxParser) throws IOException;

    void setParent(BoxContainer parent);

    BoxContainer getParent();

    void getBox(WritableByteChannel writableByteChannel) throws IOException;
}
