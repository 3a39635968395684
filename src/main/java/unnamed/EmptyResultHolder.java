/*
 * Holds a private, zero-length array of ZXing Result objects as a constant.
 */
package unnamed;

public class EmptyResultHolder {
  private static final com.google.zxing.Result[] EMPTY_ARRAY = new com.google.zxing.Result[0];
}
