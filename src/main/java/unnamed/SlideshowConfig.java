/*
 * A protobuf-lite message with four optional BoundValue bounds whose presence is tracked as bits
 * in bitField0_. The static setters write a field on the given message and set its bit.
 * dynamicMethod answers the runtime's requests for initialization state, message info, new
 * instances, builders and the default instance. The static block creates the default instance and
 * registers it once.
 */
package unnamed;

public final class SlideshowConfig extends GeneratedMessageLite implements MessageLiteOrBuilder {

  private int bitField0_;
  private BoundValue leftBound_;
  private BoundValue rightBound_;
  private BoundValue topBound_;
  private BoundValue bottomBound_;

  private static final SlideshowConfig DEFAULT_INSTANCE;

  public static SlideshowConfig getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static SlideshowConfigBuilder newBuilder() {
    return (SlideshowConfigBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  /**
   * value.getClass() throws NullPointerException on null, so a null bound fails before the field
   * or bit changes. Bits are left 1, right 2, top 4, bottom 8; setting left and bottom gives 9.
   */
  public static void setLeftBound(SlideshowConfig message, BoundValue value) {
    value.getClass();
    message.leftBound_ = value;
    message.bitField0_ |= 1;
  }

  public static void setRightBound(SlideshowConfig message, BoundValue value) {
    value.getClass();
    message.rightBound_ = value;
    message.bitField0_ |= 2;
  }

  public static void setTopBound(SlideshowConfig message, BoundValue value) {
    value.getClass();
    message.topBound_ = value;
    message.bitField0_ |= 4;
  }

  public static void setBottomBound(SlideshowConfig message, BoundValue value) {
    value.getClass();
    message.bottomBound_ = value;
    message.bitField0_ |= 8;
  }

  @Override
  public final Object dynamicMethod(int method, Object arg0, Object arg1) {
    // Dispatches on method minus one, so method 1 reaches case 0; method 2 and any value outside 1
    // to 6 return null.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 1:
        return null;
      case 2:
        Object[] objects = new Object[]{"", "", "", "", ""};
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objects);
      case 3:
        return new SlideshowConfig();
      case 4:
        return new SlideshowConfigBuilder(null);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }

  static {
    DEFAULT_INSTANCE = new SlideshowConfig();
    GeneratedMessageLite.registerDefaultInstance(SlideshowConfig.class, DEFAULT_INSTANCE);
  }
}
