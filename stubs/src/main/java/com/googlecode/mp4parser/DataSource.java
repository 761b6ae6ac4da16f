// Stand-in for isoparser's com.googlecode.mp4parser.DataSource: the byte source that boxes are parsed
// from.
package com.googlecode.mp4parser;

import java.io.Closeable;

public interface DataSource extends Closeable {
}
