/*
 * Holds the result of one series lookup: the current Series, its episode list and other series.
 * equals and hashCode compare all three fields by value, so two instances built from the same data
 * are equal.
 */
package app.media;

import java.util.List;
import java.util.Objects;

// 解析后的剧集数据：当前剧、分集列表、其他剧集。
public final class Seasons {
  public final Series current;
  public final List episodes;
  public final List others;

  public Seasons(Series current, List episodes, List others) {
    this.current = current;
    this.episodes = episodes;
    this.others = others;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof Seasons)) return false;
    Seasons that = (Seasons) other;
    if (!Objects.equals(current, that.current)) return false;
    if (!Objects.equals(episodes, that.episodes)) return false;
    if (!Objects.equals(others, that.others)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same three fields that equals compares, using the usual factor of 31, so equal
    // instances hash alike.
    int result = Objects.hashCode(current);
    result = result * 31 + Objects.hashCode(episodes);
    result = result * 31 + Objects.hashCode(others);
    return result;
  }

  @Override
  public String toString() {
    return "Seasons(current="
        + current
        + ", episodes="
        + episodes
        + ", others="
        + others
        + ")";
  }
}
