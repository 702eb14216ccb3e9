// Stand-in for the bundled player engine's player interface (same as player.PlayerStatus).
package q;

public interface O_2 extends player.PlayerStatus {
}
