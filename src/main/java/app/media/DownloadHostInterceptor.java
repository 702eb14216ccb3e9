/*
 * Lets a request through to chain.b only when its URL's a field equals "https" and its d field is
 * one of three GitHub hosts or a host taken from a MirrorSource base URL. Every other request ends
 * in an IOException.
 */
package app.media;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/** 只放行指向 GitHub 下载域名或内置镜像的 https 更新下载请求。 */
public final class DownloadHostInterceptor implements i1.o_2 {
    @Override
    public final http.HttpResponse a(n1.e_2 chain) {
        try {
            http.HttpRequest request = chain.e;
            http.HttpUrl url = (http.HttpUrl) request.b;
            if (Intrinsics.areEqual(url.a, "https")) {
                Set allowedHosts = SetsKt.setOf(new String[]{"github.com", "release-assets.githubusercontent.com",
                        "objects.githubusercontent.com"});
                kotlin.enums.EnumEntries mirrors = MirrorSource.ENTRIES;
                ArrayList mirrorHosts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(mirrors, 10));
                Iterator iterator = mirrors.iterator();
                while (iterator.hasNext()) {
                    mirrorHosts.add(StringsKt.removeSuffix(StringsKt.removePrefix(((MirrorSource) iterator.next()).baseUrl, "https://"), "/"));
                }
                if (SetsKt.plus(allowedHosts, mirrorHosts).contains(url.d)) {
                    return chain.b(request);
                }
            }
            throw new IOException("更新下载地址不受支持");
        } catch (Throwable thrown) {
            // Rethrows the IOException above, or anything chain.b throws, unchanged.
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
