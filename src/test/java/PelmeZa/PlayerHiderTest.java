/*
 * Checks the player hider, which hides two players from each other when a solid block lies on the
 * line between them or they are farther apart than the set distance, and the lhide command. Blocks
 * are changed first, then a move makes the plug-in check again.
 */
package PelmeZa;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * The player hider on the flat ground of the generated world: grass at y 63, air above.
 */
class PlayerHiderTest extends ServerTest {

    Player alice, bob;

    /**
     * Turns the ore hider off and appends the given player-hider lines; alice and bob stand on the
     * grass 10 blocks apart along x, so (5, 65, 0) lies on the line between them.
     */
    void start(String playerHider) throws Exception {
        write("config.yml", "enable: true\nore-hider:\n  enable: false\nplayer-hider:\n" + playerHider);
        start();
        alice = join("alice", 0.5, 64, 0.5);
        bob = join("bob", 10.5, 64, 0.5);
    }

    static void set(int x, int y, int z, int id) {
        Bukkit.getWorld("world").getBlockAt(x, y, z).setTypeIdAndData(id, (byte) 0, false);
    }

    void assertSeeEachOther(boolean seen) {
        assertEquals(seen, alice.canSee(bob));
        assertEquals(seen, bob.canSee(alice));
    }

    @Test
    void aSolidBlockOnTheLineHidesThemAndAClearLineShowsThemAgain() throws Exception {
        start("  enable: true\n");
        set(5, 65, 0, Material.STONE.getId());
        line("move alice 0.5 64 0.5");
        assertSeeEachOther(false);
        set(5, 65, 0, Material.AIR.getId());
        line("move bob 10.5 64 0.5");
        assertSeeEachOther(true);
    }

    @Test
    void aClearSlopingLineEndsAtTheOtherPlayer() throws Exception {
        start("  enable: true\n");
        line("move bob 6.5 64 0.5");
        line("move alice 0.5 68 0.5");
        assertEquals("alice sees bob", line("sees alice bob").trim());
        assertSeeEachOther(true);
    }

    @Test
    void playersFartherThanDistanceAreHidden() throws Exception {
        // Only distance is set, enable keeping its default; bob 19 blocks away is seen, 22 away
        // hidden.
        start("  distance: 20\n");
        line("move bob 19.5 64 0.5");
        assertSeeEachOther(true);
        line("move bob 22.5 64 0.5");
        assertSeeEachOther(false);
    }

    @Test
    void transparentIdsAndHalfBlocksOnANearLevelLineLetTheLineThrough() throws Exception {
        // Ids 20 and 44 on a near-level line keep the players visible, but with alice at y 80 and
        // bob at (2.5, 70), id 44 at (1, 76, 0) on the steep line hides them.
        start("  enable: true\n");
        set(5, 65, 0, 20);
        line("move alice 0.5 64 0.5");
        assertSeeEachOther(true);
        set(5, 65, 0, 44);
        line("move alice 0.5 64 0.5");
        assertSeeEachOther(true);

        // The same half block across a steep line hides.
        line("move alice 0.5 80 0.5");
        line("move bob 2.5 70 0.5");
        set(1, 76, 0, 44);
        line("move alice 0.5 80 0.5");
        assertSeeEachOther(false);
    }

    @Test
    void aPlayerWithPelmezaSeeSeesEveryone() throws Exception {
        // Only the viewer with pelmeza.see is spared: bob keeps seeing alice across the stone,
        // also after her move, while alice cannot see bob.
        start("  enable: true\n");
        bob.permissions.add("pelmeza.see");
        set(5, 65, 0, Material.STONE.getId());
        line("move bob 10.5 64 0.5");
        assertTrue(bob.canSee(alice));
        assertFalse(alice.canSee(bob));
        line("move alice 0.5 64 0.5");
        assertTrue(bob.canSee(alice));
    }

    @Test
    void aWorldNotListedIsLeftAlone() throws Exception {
        // The world named world is not listed, so stone on the line hides no one.
        start("  worlds: [other]\n");
        set(5, 65, 0, Material.STONE.getId());
        line("move alice 0.5 64 0.5");
        assertSeeEachOther(true);
    }

    @Test
    void lhideHidesTheNamedPlayersFromEveryoneAgainAndAgain() throws Exception {
        // lhide hides bob from all but carol, who has pelmeza.see, through moves and for dave, who
        // joins later; with no names it hides the sender, and from the console it works by name.
        start("  enable: true\n");
        Player carol = join("carol", 5.5, 64, 5.5);
        carol.permissions.add("pelmeza.see");
        assertEquals("[to alice] [PelmeZa]: Player bob is hidden from all.", line("as alice lhide bob").trim());
        assertFalse(alice.canSee(bob));
        assertTrue(carol.canSee(bob));
        line("move alice 0.5 64 0.5");
        assertFalse(alice.canSee(bob));

        Player dave = join("dave", 3.5, 64, 3.5);
        ticks(200);
        assertFalse(dave.canSee(bob));
        assertEquals("[to alice] [PelmeZa]: Player nobody can't be hidden.", line("as alice lhide nobody").trim());
        line("as alice lhide");
        assertFalse(bob.canSee(alice));
        assertEquals("[PelmeZa]: Player dave is hidden from all.", line("lhide dave").trim());
        assertFalse(alice.canSee(dave));
    }
}
