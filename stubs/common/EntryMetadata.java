// Stand-in for the bundled player engine's media metadata under its readable name (see q.C_2).
package common;

public class EntryMetadata extends q.C_2 {
    public static final EntryMetadata EMPTY = new EntryMetadata();
}
