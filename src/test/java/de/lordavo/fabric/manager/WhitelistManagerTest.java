/*
 * Checks WhitelistManager against a fresh temporary folder for each test. Because open() builds a
 * new manager on that folder, calling it again acts like a restart that reloads
 * whitelist-data.json. The tests fix the saved JSON layout, the creation of a missing file, and
 * the handling of bad files on reload. They also cover per-user lookups, duplicate names and the
 * dropping of users whose list becomes empty.
 */
package de.lordavo.fabric.manager;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.LoggerFactory;

public class WhitelistManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private WhitelistManager open() {
        return new WhitelistManager(tmp.getRoot(), LoggerFactory.getLogger("test"));
    }

    private File dataFile() {
        return new File(tmp.getRoot(), "whitelist-data.json");
    }

    @Test
    public void keepsWhitelistAcrossRestartsAsPrettyJson() throws Exception {
        open().addWhitelist("u1", "Alex");
        // The saved file must be pretty-printed with two-space indents: the user key sits one
        // level deep and each name two levels deep, on its own line.
        assertTrue(Files.readString(dataFile().toPath()).contains("\"u1\": [\n    \"Alex\"\n  ]"));
        assertTrue(open().hasWhitelisted("u1", "Alex"));
    }

    @Test
    public void missingFileIsCreatedHoldingEmptyJson() throws Exception {
        // Deleting the temporary root removes the folder itself, and the test then expects the
        // manager to create the data file holding an empty JSON object.
        tmp.delete();
        assertEquals(0, open().getTotalWhitelistedPlayers());
        assertEquals("{}", Files.readString(dataFile().toPath()));
    }

    @Test
    public void emptyOrMalformedFileKeepsInMemoryData() throws Exception {
        WhitelistManager manager = open();
        manager.addWhitelist("u1", "Alex");
        // An empty file and a truncated array both fail to parse, and loadData must then leave the
        // entries already in memory in place rather than clear them.
        for (String content : new String[] {"", "{\"u1\": ["}) {
            Files.writeString(dataFile().toPath(), content);
            manager.loadData();
            assertTrue(manager.hasWhitelisted("u1", "Alex"));
        }
        // The truncated file is still on disk, so a fresh manager loading it starts with no
        // players.
        assertEquals(0, open().getTotalWhitelistedPlayers());
    }

    @Test
    public void addAndLookUpOneUsersWhitelist() {
        WhitelistManager manager = open();
        manager.addWhitelist("u1", "Alex");
        manager.addWhitelist("u1", "Steve");
        assertEquals(2, manager.getWhitelistCount("u1"));
        assertArrayEquals(new String[] {"Alex", "Steve"}, manager.getWhitelistedPlayers("u1"));
        assertEquals(0, manager.getWhitelistCount("u2"));
        assertFalse(manager.hasWhitelisted("u2", "Alex"));
        assertEquals(0, manager.getWhitelistedPlayers("u2").length);
    }

    @Test
    public void removeDropsPlayerThenUserAndIgnoresUnknownUser() throws Exception {
        WhitelistManager manager = open();
        manager.addWhitelist("u1", "Alex");
        manager.addWhitelist("u1", "Steve");
        manager.removeWhitelist("u1", "Alex");
        // Removing from the unknown user u2 must be a no-op and must not throw.
        manager.removeWhitelist("u2", "Steve");
        assertArrayEquals(new String[] {"Steve"}, manager.getWhitelistedPlayers("u1"));
        manager.removeWhitelist("u1", "Steve");
        // Once u1's last name is removed, its key disappears and only an empty object is saved.
        assertEquals("{}", Files.readString(dataFile().toPath()));
    }

    @Test
    public void nameAddedTwiceCountsTwiceAndOneRemovalLeavesOne() {
        WhitelistManager manager = open();
        manager.addWhitelist("u1", "Alex");
        manager.addWhitelist("u1", "Alex");
        // Names are not deduplicated: each add appends a copy, and one removal takes off only one
        // of them, so Alex stays whitelisted.
        assertEquals(2, manager.getWhitelistCount("u1"));
        manager.removeWhitelist("u1", "Alex");
        assertTrue(manager.hasWhitelisted("u1", "Alex"));
    }

    @Test
    public void countsAllWhitelistedPlayers() {
        WhitelistManager manager = open();
        manager.addWhitelist("u1", "Alex");
        manager.addWhitelist("u2", "Steve");
        // The total sums names across all users, here 1 + 1 = 2.
        assertEquals(2, manager.getTotalWhitelistedPlayers());
    }
}
