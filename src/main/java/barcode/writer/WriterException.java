/*
 * Checked exception for barcode writing failures, with or without a message.
 */
package barcode.writer;

public final class WriterException extends Exception {

  public WriterException() {
    super();
  }

  public WriterException(String message) {
    super(message);
  }
}
