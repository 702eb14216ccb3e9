/*
 * Takes text one code point at a time and splits it into alternating emoji and non-emoji runs.
 * Whenever the class changes, the accumulated run is flushed through DanmakuView.flushText. The
 * shared Ref.BooleanRef records which class the builder's current contents belong to.
 */
package app.ui;


import java.util.ArrayList;
import java.util.function.IntConsumer;
import kotlin.jvm.internal.Ref;

public final class CodePointSegmenter implements IntConsumer {
    public final StringBuilder builder;
    public final ArrayList codePoints;
    public final Ref.BooleanRef state;
    public final DanmakuView owner;

    public CodePointSegmenter(DanmakuView danmakuView, Ref.BooleanRef booleanRef, StringBuilder sb, ArrayList arrayList) {
        this.state = booleanRef;
        this.builder = sb;
        this.codePoints = arrayList;
        this.owner = danmakuView;
    }

    @Override // java.util.function.IntConsumer
    public final void accept(int p) {
        boolean z = true;
        // Zero-width joiner, combining keycap and emoji variation selector always belong to an emoji run.
        if (p != 8205 && p != 8419 && p != 65039) {
            z = false;
            int[] iArr = DanmakuView.emojiCodePointRanges;
            // emojiRanges is read as inclusive start/end pairs, so its length must be even. A code
            // point equal to a pair's end still counts as emoji.
            for (int i = 0; i < iArr.length; i += 2) {
                if (p >= iArr[i] && p <= iArr[i + 1]) {
                    z = true;
                    break;
                }
            }
        }
        Ref.BooleanRef booleanRef = this.state;
        StringBuilder sb = this.builder;
        ArrayList segments = this.codePoints;
        // Example, starting with active false: for "a" followed by an emoji, "a" is appended. The
        // emoji differs from the active class, so "a" is flushed, then active becomes true and the
        // emoji is appended.
        if (z != booleanRef.element) {
            DanmakuView.flushText(this.owner, booleanRef, sb, segments);
            booleanRef.element = z;
        }
        sb.appendCodePoint(p);
    }
}
