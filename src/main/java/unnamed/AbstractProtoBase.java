/*
 * Abstract message base; each instance holds the registry returned by ExtensionRegistry2.empty().
 */
package unnamed;

public abstract class AbstractProtoBase
    extends GeneratedMessageBase implements
        MessageLiteOrBuilder {
  protected final ExtensionRegistry2 extensionRegistry = ExtensionRegistry2.empty();
}
