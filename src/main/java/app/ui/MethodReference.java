/*
 * A reference to a static-like method taking (codec mime, width, height), as handed to the stream
 * picker: CodecSupport.supports, answered by CodecSupport.isVideoSizeSupported.
 */
package app.ui;

public final class MethodReference implements functions.Combiner {
    public final int arity;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;

    public MethodReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object mime, Object width, Object height) {
        return Boolean.valueOf(CodecSupport.isVideoSizeSupported(((Number) width).intValue(), ((Number) height).intValue(), (String) mime));
    }
}
