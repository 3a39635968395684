package unnamed;

public class EmptyResultHolder {
  /**
   * A zero-length array holds no elements, so one instance can be shared.
   */
  private static final com.google.zxing.FGiYc[] EMPTY_ARRAY = new com.google.zxing.FGiYc[0];
}
