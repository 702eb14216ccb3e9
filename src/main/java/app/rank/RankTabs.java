package app.rank;

import java.util.List;

import app.media.RankTabDef;

/** Lookup of the ranking tabs by id. */
public final class RankTabs {
    private RankTabs() {
    }

    /** The tab of RankTabDef.TABS with this id; an unknown id falls back to the first tab ("all"). */
    public static RankTabDef findTab(String id) {
        List tabs = RankTabDef.TABS;
        for (Object tab : tabs) {
            if (((RankTabDef) tab).id.equals(id)) {
                return (RankTabDef) tab;
            }
        }
        return (RankTabDef) tabs.get(0);
    }
}
