/*
 * A Writer that gathers everything written into an in-memory StringBuilder, readable through
 * toString or the public buffer.
 */
package app.io;

import java.io.Serializable;
import java.io.Writer;

public final class StringBuilderWriter extends Writer implements Serializable {
  public final StringBuilder buffer;
  
  public StringBuilderWriter() {
    this.buffer = new StringBuilder(4);
  }
  
  @Override
  public final Writer append(char c) {
    buffer.append(c);
    return this;
  }

  @Override
  public final Writer append(CharSequence charSequence) {
	buffer.append(charSequence);
    return this;
  }
  
  @Override
  public final Writer append(CharSequence charSequence, int start, int end) {
    buffer.append(charSequence, start, end);
    return this;
  }
   

  /**
   * No resources are held, so close and flush do nothing and writing can continue after close.
   */
  @Override
  public final void close() {
    //do nothing
  }
  
  @Override
  public final void flush() {
     //do nothing
  }
  
  @Override
  public final String toString() {
    return buffer.toString();
  }
  
  @Override
  public final void write(String str) {
    // A null string is skipped here, whereas append with a null CharSequence adds the text null,
    // as StringBuilder does.
    if (str != null) {
        buffer.append(str);
    }
  }
 
  @Override
  public final void write(char[] cbuf, int off, int len) {
    // Base Writer methods such as write(int) and write(char[]) reach the buffer through this
    // overload.
    if (cbuf != null) {
        buffer.append(cbuf, off, len);
    }
  }
  
}
