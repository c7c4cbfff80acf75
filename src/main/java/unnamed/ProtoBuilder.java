/*
 * Builds a ProtoPayload by changing the builder's own instance in place. Every mutator first
 * checks the inherited isBuilt flag and, if it is set, calls copyOnWrite and clears the flag. It
 * then hands this.instance to the matching static ProtoPayload method and returns this so calls
 * can be chained. getCount only reads, so it skips the copy step.
 */
package unnamed;

public final class ProtoBuilder extends
        AbstractMessageBuilder2 implements
        MessageLiteOrBuilder {
    public ProtoBuilder() {
        super(ProtoPayload.getDefaultInstance());
    }

    public final ProtoBuilder clearFirstField() {
        // This guard runs before each write, so a write that follows build() goes through
        // copyOnWrite first. Every mutator below repeats it.
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ProtoPayload.clearFirstField((ProtoPayload) this.instance);
        return this; }

    public final ProtoBuilder clearSecondField() {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ProtoPayload.clearSecondField((ProtoPayload) this.instance);
        return this; }

    public final ProtoBuilder clearThirdField() {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ProtoPayload.clearThirdField((ProtoPayload) this.instance);
        return this; }

    public final ProtoBuilder setDoubleValue(double value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ProtoPayload.setDoubleValue((ProtoPayload) this.instance, value);
        return this; }

    public final ProtoBuilder setLongValue(long value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ProtoPayload.setLongValue((ProtoPayload) this.instance, value);
        return this; }

    public final ProtoBuilder setStringValue(String value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ProtoPayload.setStringValue((ProtoPayload) this.instance, value);
        return this; }

    public final ProtoBuilder setStringBytesValue(String value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ProtoPayload.setStringBytesValue((ProtoPayload) this.instance, value);
        return this; }

    /**
     * This is a read with no copy step, so it reflects any writes made since the last build.
     */
    public final int getCount() {
        return ((ProtoPayload) this.instance).getCount();
    }

    public final ProtoBuilder addAllValues(Iterable value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ProtoPayload.addAllValues((ProtoPayload) this.instance, value);
        return this;
    }

    public final ProtoBuilder mergeFrom(ProtoBuilder prototype) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        // The other builder's build() result is merged into this builder's instance, after this
        // builder's own copy step.
        ProtoPayload.mergeFrom((ProtoPayload) this.instance, (ProtoPayload) prototype.build());
        return this;
    }

    public final ProtoBuilder clearList() {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ProtoPayload.clearList((ProtoPayload) this.instance);
        return this; }

    /**
     * The prototype argument is not used, so this gives the same builder as the no-argument
     * constructor.
     */
    public ProtoBuilder(ProtoExtensionLite prototype) {
        this();
    }
}
