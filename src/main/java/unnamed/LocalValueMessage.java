/*
 * Protocol buffer lite message with one optional int32 field, number 1, plus extensions and kept
 * unknown fields. The parsing constructor, reached through PARSER, reads tags until the end,
 * stores the value and sets its presence bit. Builder collects a value, carries the presence bit
 * over in buildPartial, and merges other messages or a parsed stream. The serialized size and the
 * initialization check are cached in fields the first time they are computed.
 */
package unnamed;

import java.io.IOException;

import kotlin.reflect.jvm.internal.impl.protobuf.CodedOutputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;

public final class LocalValueMessage extends LiteMessage.Extendable<LocalValueMessage>
        implements LiteMessageOrBuilder {

    public LocalValueMessage(LiteMessage.ExtendableBuilder<LocalValueMessage, ?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance. It skips parsing and starts with no unknown fields; the
     * static block then sets the value to zero.
     */
    public LocalValueMessage(boolean noInit) {
        this.unknownFields = ByteSequence.EMPTY;
    }

    /**
     * Shared empty message with no presence bit set. Builder.mergeFrom returns early when it is
     * handed this exact instance.
     */
    public static final LocalValueMessage defaultInstance;

    public static LocalValueMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public LocalValueMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    public final ByteSequence unknownFields;

    public LocalValueMessage(
            ProtoInput input,
            ExtensionRegistry extensionRegistry)
            throws InvalidProtocolBufferException {
        // Setting value to zero first means a stream without field 1 gives 0, with hasValue false.
        initFields();
        ByteSequence.Output unknownFieldsOutput = ByteSequence.newOutput();
        CodedOutputStream output =
                CodedOutputStream.J(unknownFieldsOutput, 1);
        boolean done = false;
        try {
            while (!done) {
                // Tag 0 marks the end of input. Tag 8 is field 1 with the varint wire type (1 << 3
                // | 0). For the bytes 08 2A, the loop reads tag 8, stores 42, sets bit 0x1, then
                // ends on the 0 tag.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Any other tag goes to parseUnknownField along with the unknown-field
                        // output. A false result stops the loop.
                        if (!parseUnknownField(input, output,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 8: {
                        bitField0 |= 0x00000001;
                        value = input.readInt32();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e.i(this);
        } catch (IOException e) {
            // IO failures are rethrown as InvalidProtocolBufferException, so callers see one
            // exception type.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).i(this);
        } finally {
            // The finally also runs on failure, so unknown fields read so far are kept and
            // extensions are made immutable on the partial message too.
            try {
                output.I();
            } catch (IOException e) {
            } finally {
                unknownFields = unknownFieldsOutput.toBytes();
            }
            makeExtensionsImmutable();
        }
    }

    /**
     * PARSER creates every parsed instance through the parsing constructor. Builder.mergeFrom on a
     * stream uses it as well.
     */
    public static MessageParser<LocalValueMessage> PARSER =
            new ParserBase<LocalValueMessage>() {
                @Override
                public LocalValueMessage parsePartial(
                        ProtoInput input,
                        ExtensionRegistry extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new LocalValueMessage(input, extensionRegistry);
                }
            };

    @Override
    public MessageParser<LocalValueMessage> getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits. Bit 0x1 is set whenever value was read or set, even when the value is 0.
     */
    public int bitField0;

    public int value;

    public boolean hasValue() {
        return ((bitField0 & 0x00000001) == 0x00000001);
    }

    public int getValue() {
        return value;
    }

    private void initFields() {
        value = 0;
    }

    /**
     * Cache for isInitialized: -1 means not yet checked, 0 means false, 1 means true.
     */
    public byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // The message has no required fields of its own, so the result depends only on its
        // extensions.
        if (!extensionsAreInitialized()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) {
        // Called to fill memoizedSerializedSize before any bytes are written.
        getSerializedSize();
        LiteMessage.Extendable<LocalValueMessage>.ExtensionWriter extensionWriter =
                newExtensionWriter();
        // Field 1 is written only when its presence bit is set, so a 0 that was never set is left
        // out.
        if (((bitField0 & 0x00000001) == 0x00000001)) {
            output.a0(1, value);
        }
        // Writes extensions numbered below 200, after field 1 and before the unknown fields.
        extensionWriter.writeUntil(200, output);
        output.i0(unknownFields);
    }

    /**
     * -1 means not yet computed. Once it is set, later calls return the cached number.
     */
    public int memoizedSerializedSize = -1;

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // The size adds up field 1 when present, the extensions and the raw unknown-field bytes.
        if (((bitField0 & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .o(1, value);
        }
        size += extensionsSerializedSize();
        size += unknownFields.size();
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder(LocalValueMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        return newBuilder(this);
    }

    public static final class Builder extends
            LiteMessage.ExtendableBuilder<
                    LocalValueMessage, Builder>
            implements LiteMessageOrBuilder {
        public static Builder create() {
            return new Builder();
        }

        public Builder() {
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
        }

        @Override
        public Builder clone() {
            // The clone goes through buildPartial, so it copies the value and the presence bit
            // without the check that build performs.
            return create().mergeFrom(buildPartial());
        }

        @Override
        public LocalValueMessage build() {
            LocalValueMessage result = buildPartial();
            // Rejects a result for which isInitialized is false, which here can only come from
            // extensions.
            if (!result.isInitialized()) {
                throw MessageSupport.BuilderSupport.newUninitializedMessageException(
                        result);
            }
            return result;
        }

        public LocalValueMessage buildPartial() {
            LocalValueMessage result = new LocalValueMessage(this);
            int from_bitField0_ = this.bitField0;
            int to_bitField0_ = 0;
            // Only the presence bit is conditional; the value is copied either way. So a builder
            // that was never set yields 0 with hasValue false.
            if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                to_bitField0_ |= 0x00000001;
            }
            result.value = value;
            result.bitField0 = to_bitField0_;
            return result;
        }

        public int bitField0;

        public int value;

        @Override
        public Builder mergeFrom(
                ProtoInput input,
                ExtensionRegistry extensionRegistry)
                throws InvalidProtocolBufferException {
            LocalValueMessage parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartial(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On failure, parsedMessage is taken from the exception, so the finally can still
                // merge what was read before the exception propagates.
                parsedMessage = (LocalValueMessage) e.a();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        @Override
        public Builder mergeFrom(LocalValueMessage other) {
            // Merging the default instance, checked by identity, changes nothing.
            if (other == getDefaultInstance()) return this;
            // Only a value that is set overwrites this builder's value. Extensions are merged, and
            // the other message's unknown fields are appended after this builder's own.
            if (other.hasValue()) {
                setValue(other.getValue());
            }
            mergeExtensionFields(other);
            setUnknownFields(getUnknownFields().concat(other.unknownFields));
            return this;
        }

        public Builder setValue(int value) {
            // Setting the bit marks presence even for 0, so setValue(0) still writes field 1.
            bitField0 |= 0x00000001;
            this.value = value;
            return this;
        }
    }

    static {
        // getDefaultInstance and the early return in mergeFrom both depend on this assignment.
        defaultInstance = new LocalValueMessage(true);
        defaultInstance.initFields();
    }
}
