// Stand-in for the bundled player engine's player type as seen by its UI pieces (marker only).
package common;

public interface PlayerHandle {
}
