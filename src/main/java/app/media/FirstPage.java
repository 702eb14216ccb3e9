/*
 * Value bundling a CellConfig, a FeedPage and a tab list, compared and hashed over all three
 * fields.
 */
package app.media;


import java.util.List;
import java.util.Objects;
import runtime.Checks;

public final class FirstPage {

    public final CellConfig config;
    public final FeedPage page;
    public final List tabs;

    public FirstPage(CellConfig config, FeedPage page, List tabs) {
        // Only config is checked for null; page and tabs are stored as given.
        Checks.checkNotNullParameter(config, "config");
        this.config = config;
        this.page = page;
        this.tabs = tabs;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof FirstPage)) {
            return false;
        }
        FirstPage firstpage = (FirstPage) object;
        if (!Checks.areEqual(config, firstpage.config)) {
            return false;
        }
        if (!Checks.areEqual(page, firstpage.page)) {
            return false;
        }
        // Tab equality follows the List's own equals, so for standard lists the same tabs in a
        // different order are not equal.
        if (!Checks.areEqual(tabs, firstpage.tabs)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computed as ((31 * config hash + page hash) * 31) + tabs hash; a null page or tabs hashes as
        // 0.
        return Objects.hashCode(tabs) + ((Objects.hashCode(page) + (config.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "FirstPage(config=" + config + ", page=" + page + ", tabs=" + tabs + ")";
    }
}
