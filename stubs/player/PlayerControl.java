// Stand-in for the bundled player engine's player under its readable name (the player is x.z_2).
package player;

public class PlayerControl extends x.z_2 {
    public PlayerControl(PlayerBuilder builder) {
        super(builder);
    }
}
