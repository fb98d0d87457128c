package org.jaltatec;

import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.jaltatec.commands.Sword;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

/** Runs the plug-in on the stand-in server, with the real plugin.yml and config.yml. */
public class PluginTest {
    /**
     * P is the message prefix that the default config renders once its & codes become §. NO is the
     * refusal a command sends to a sender without its permission.
     */
    static final String P = "§8[§cSwordAsker§8] ", NO = "§4You do not have access to that command.";

    @Rule public TemporaryFolder dir = new TemporaryFolder();
    Server server;

    Path config() { return dir.getRoot().toPath().resolve("plugins/SwordAsker/config.yml"); }

    void run(String... lines) throws Exception {
        if (server == null) server = new Server(dir.getRoot());
        for (String line : lines) server.run(line);
    }

    /**
     * Does a plain text replace over the whole file, so a from that isn't found rewrites the file
     * unchanged.
     */
    void edit(String from, String to) throws Exception { Files.writeString(config(), Files.readString(config()).replace(from, to)); }

    /**
     * Finds only players who are still joined, because quit drops them from the server's map; any
     * other name fails with a NullPointerException.
     */
    List<String> got(String name) { return Bukkit.getPlayerExact(name).got; }

    String last(String name) { return got(name).get(got(name).size() - 1); }

    String count(int n) { return P + "§7Hand-over in §c" + n + "§7..."; }

    @Test public void enableWritesDefaultsOnceAndRegistersEachCommand() throws Exception {
        run();
        assertTrue(Files.readString(config()).contains("sent_before: '&e<SENDER> &7asks you for your sword.'"));
        String mine = "commands:\n  axe: {permission: p.axe, messages: {sent_before: 'Axe <SENDER>', receive_before: r, sent_after: s, receive_after: r}}\n  sword: {permission: p.sword}\n";
        Files.writeString(config(), mine);
        server = null;
        run("join alice p.axe", "join bob", "alice /sword bob", "alice /axe bob");
        // Enabling over an existing config.yml leaves it exactly as written, so defaults are saved
        // only into an empty folder.
        assertEquals(mine, Files.readString(config()));
        assertEquals(NO, got("alice").get(0));
        // With no ticks run, bob has only the custom sent_before line, with alice filled in for
        // <SENDER>, and the prefix falls back to the jar's default.
        assertEquals(List.of(P + "Axe alice"), got("bob"));
    }

    @Test public void infoAnswersOnlyWithItsPermission() throws Exception {
        run("join bob", "console /swordaskerinfo", "bob /swordaskerinfo");
        assertTrue(server.console.got.get(0).contains("[Sword Asker v1.8.1]"));
        assertEquals(List.of(NO, "/swordaskerinfo"), got("bob"));
    }

    @Test public void reloadAppliesAnEditedConfig() throws Exception {
        run("join alice swordasker.sword swordasker.swordaskerreload", "join bob", "bob /swordaskerreload");
        assertEquals(List.of(NO, "/swordaskerreload"), got("bob"));
        edit("&cSwordAsker", "&cSA");
        run("alice /swordaskerreload", "alice /sword bob");
        assertEquals("§aSword Asker config reloaded.", got("alice").get(0));
        // The edit reaches the request only through the reload: &cSA now renders as §cSA in the
        // prefix.
        assertEquals("§8[§cSA§8] §ealice §7asks you for your sword.", last("bob"));
    }

    @Test public void countdownRunsToTheHandOver() throws Exception {
        run("join alice swordasker.sword", "join bob", "alice /sword bob", "tick 20");
        assertEquals(2, got("bob").size());
        run("tick 20");
        assertEquals(1, server.getPluginManager().listeners.size());
        run("tick 40");
        assertEquals(P + "§ealice §7asks you for your sword.", got("bob").get(0));
        assertEquals(List.of(P + "§7You ask §ebob §7for their sword.", count(3), count(2), count(1), P + "§ebob §7hands you their sword."), got("alice"));
        assertEquals(P + "§7You hand your sword to §ealice§7.", last("bob"));
        // Kept here because quit removes bob from the player map, and the later join makes a new
        // Player object.
        Player bob = Bukkit.getPlayerExact("bob");
        run("quit bob", "tick 20");
        assertFalse(server.isQueued(Sword.taskId));
        run("join bob", "alice /sword bob");
        // The old bob object still has full health, because he quit while no countdown was
        // running.
        assertEquals(20, bob.getHealth(), 0);
        assertTrue(server.isQueued(Sword.taskId));
    }

    @Test public void sendersAndTargetsAreChecked() throws Exception {
        run("join alice swordasker.sword", "join bob", "join carl", "console /sword bob", "carl /sword bob");
        assertEquals("§cThat command can only be executed by a player.", server.console.got.get(0));
        assertEquals(NO, last("carl"));
        // Cases run in order on one server, so state carries over: bob stays dead after his case,
        // and the last case starts a countdown with carl before the repeat is refused.
        String[][] cases = {{"alice /sword", "Very few arguments."}, {"alice /sword bob carl", "Too many arguments."},
            {"alice /sword Alice", "You cannot hand over a weapon to yourself."}, {"alice /sword nobody", "Player not found."},
            {"die bob\nalice /sword bob", "Player must be alive."}, {"alice /sword carl\nalice /sword carl", "A countdown is already in progress."}};
        for (String[] c : cases) {
            run(c[0].split("\n"));
            assertEquals(c[0], "§4Error: §c" + c[1], last("alice"));
        }
        edit("askself: false", "askself: true");
        run("console /swordaskerreload", "tick 100", "alice /sword alice");
        assertEquals(P + "§7You ask §ealice §7for their sword.", last("alice"));
    }

    @Test public void targetWhoDiesOrLogsOutResists() throws Exception {
        run("join alice swordasker.sword", "join bob", "join carl swordasker.resist", "alice /sword bob", "tick 1", "die bob", "tick 40");
        // Past alice's first two lines, bob's death after tick 1 leaves one more count before the
        // died message ends the countdown.
        assertEquals(List.of(count(2), P + "§ebob §7died rather than hand over the weapon."), got("alice").subList(2, got("alice").size()));
        run("join bob");
        Player bob = Bukkit.getPlayerExact("bob"), carl = Bukkit.getPlayerExact("carl");
        run("alice /sword bob", "tick 1", "quit bob", "tick 20");
        assertEquals(P + "§ebob §7logged out rather than hand over the weapon.", last("alice"));
        // Logging out mid-countdown without swordasker.resist leaves bob at zero health, while
        // carl, who holds it, keeps 20.
        assertEquals(0, bob.getHealth(), 0);
        run("alice /sword carl", "tick 1", "quit carl", "tick 20");
        assertEquals(20, carl.getHealth(), 0);
        assertTrue(server.console.got.isEmpty());
        edit("broadcast: false", "broadcast: true");
        run("console /swordaskerreload", "join bob", "join dave", "alice /sword bob", "tick 41", "die bob", "tick 20");
        assertEquals(P + "§ebob §7died rather than hand over the weapon.", last("dave"));
        // Console index 0 holds the reload confirmation, so the broadcast death line is index 1.
        assertEquals(last("dave"), server.console.got.get(1));
    }
}
