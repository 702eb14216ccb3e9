/*
 * The field is volatile, so writes are seen by other threads, but read-modify-write steps such as
 * v++ are not atomic.
 */
package app.media;

// Single mutable long cell.
public final class LongHolder {
  public volatile long v;
}
