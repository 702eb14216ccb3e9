/*
 * Lets several pieces of code share one int by reference; reads and writes go straight through v.
 */
package app.media;

// Single mutable int cell.
public final class IntHolder {
  public int v;
}
