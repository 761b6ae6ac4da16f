/*
 * Declares a box that is both an IsoBox and a BoxContainer. It carries a data reference index and
 * an offset. It can be parsed from a DataSource with a BoxParser. It holds a list of child boxes
 * that can be looked up by class, optionally recursively. It writes itself or its container
 * content to a WritableByteChannel.
 */
package com.coremedia.iso.boxes.sampleentry;

import com.googlecode.mp4parser.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.List;

import parsing.BoxParser;
import boxes.BoxContainer;
import boxes.IsoBox;

/**
 * A <code>SampleEntry</code> box that is also a container of child boxes.
 */

public interface SampleEntry extends IsoBox, BoxContainer {

    /**
     * @return the size
     */
    @Override
    long getSize();

    /**
     * @return the type of this box
     */
    @Override
    String getType();

    /**
     * @return the data reference index
     */
    int getDataReferenceIndex();

    /**
     * Counterpart of getDataReferenceIndex; the interface places no range on the value.
     */
    void setDataReferenceIndex(int dataReferenceIndex);

    /**
     * {@inheritDoc}
     */
    @Override
    void parse(DataSource dataSource, ByteBuffer header, long contentSize, BoxParser boxParser) throws IOException;

    /**
     * {@inheritDoc}
     */
    @Override
    ByteBuffer getByteBuffer(long startPosition, long size) throws IOException;

    /**
     * Setter for the child list that the getBoxes lookups below return.
     */
    void setBoxes(List<IsoBox> boxesToBeAttached);

    /**
     * {@inheritDoc}
     */
    @Override
    List<IsoBox> getBoxes();

    /**
     * {@inheritDoc}
     */
    @Override
    <T extends IsoBox> List<T> getBoxes(Class<T> clazz);

    /**
     * {@inheritDoc}
     */
    @Override
    <T extends IsoBox> List<T> getBoxes(Class<T> clazz, boolean recursive);

    /**
     * {@inheritDoc}
     */
    @Override
    void writeContainer(WritableByteChannel os) throws IOException;

    /**
     * {@inheritDoc}
     */
    @Override
    void setParent(BoxContainer parent);

    @Override
    BoxContainer getParent();

    long getOffset();

    @Override
    void getBox(WritableByteChannel writableByteChannel) throws IOException;
}
