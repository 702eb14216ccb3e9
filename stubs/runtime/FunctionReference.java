// Stand-in for the bundled Kotlin runtime's function-reference base class: keeps the reference's
// arity, owner class, name, JVM signature and (for bound references) the receiver.
package runtime;

public abstract class FunctionReference {
    public final int arity;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;

    public FunctionReference(int arity, Class owner, String name, String signature) {
        this(arity, null, owner, name, signature);
    }

    public FunctionReference(int arity, Object receiver, Class owner, String name, String signature) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
    }
}
