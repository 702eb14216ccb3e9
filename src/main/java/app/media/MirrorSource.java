/*
 * Download lines for the update package: the prefix goes in front of the GitHub release URL
 * (empty for the direct line), baseUrl names the host that DownloadHostInterceptor allows.
 */
package app.media;

public enum MirrorSource {
    DIRECT("", "https://github.com", "直连"),
    MIRROR("https://mirror.example.com/", "https://mirror.example.com", "加速线路");

    public static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public final String prefix;
    public final String baseUrl;
    public final String label;

    MirrorSource(String prefix, String baseUrl, String label) {
        this.prefix = prefix;
        this.baseUrl = baseUrl;
        this.label = label;
    }

    /** The constant saved under the "mirror" preference; the first one when none or unknown. */
    public static MirrorSource fromName(String name) {
        for (MirrorSource source : values()) {
            if (source.name().equals(name)) {
                return source;
            }
        }
        return DIRECT;
    }
}
