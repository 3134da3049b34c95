/*
 * JUnit tests that load the plug-in's compiled classes into a Server over a fresh plugins folder,
 * type lines into it and compare what it prints. Each test calls start first, which writes the
 * user's config.yml, builds the Server, loads the plug-in (which enables it and copies in missing
 * defaults) and joins the named players. A join word such as "alex op" or "bob relytra.pickup"
 * gives a name, an optional op flag and permission nodes. Message texts a test does not write
 * itself come from the defaults copied in on enable, and saved reads values back from the file on
 * disk, not from memory.
 */
package me.telrotra.relytra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Loads the plug-in from target/classes the way the server loads a jar, and types lines into the server. */
class RelytraTest {
    /**
     * JUnit gives each test method its own empty folder, so no config or player state carries over
     * between tests.
     */
    @TempDir
    File plugins;
    Server server;

    private File config() {
        // The same path load uses for the data folder: the plugins folder plus the name from
        // plugin.yml, then config.yml.
        return new File(plugins, "Relytra/config.yml");
    }

    /** Writes the user's config.yml, then starts the server with the plug-in and joins the players. */
    private void start(String yaml, String... joins) throws Exception {
        write(yaml);
        server = new Server(plugins);
        // Needs a compiled build, since the folder must hold the classes and plugin.yml.
        server.load(new File("target/classes"));
        for (String join : joins)
            server.run("join " + join);
    }

    private void write(String yaml) throws Exception {
        config().getParentFile().mkdirs();
        Files.writeString(config().toPath(), yaml);
    }

    private String saved(String path) {
        // Reading the file afresh shows that saveConfig ran, not just that the in-memory config
        // changed.
        return new FileConfiguration(config(), null).getString(path);
    }

    /** Puts an elytra into the player's chest slot that prints apart from a fresh one, as an enchanted one would. */
    private void wearEnchantedElytra(String name) {
        // The toString override lets the printed output tell this very stack apart from a new
        // ItemStack(ELYTRA), so the test can see that the worn stack itself was moved.
        server.getOnlinePlayers().stream().filter(p -> p.getName().equals(name)).findFirst().get().getInventory().setChestplate(new ItemStack(Material.ELYTRA) {
            @Override
            public String toString() {
                return "enchanted ELYTRA";
            }
        });
    }

    @Test
    void enableWritesDefaultsKeepsUserValuesAndReplacesUnknownParticle() throws Exception {
        // The user file sets permission-mode to true and names a particle that does not exist,
        // which enable must replace.
        start("permission-mode: true\nfeatures:\n  glide-particles:\n    name: NOPE\n");
        Map<String, Object> written = new Yaml().load(Files.readString(config().toPath()));
        // put both checks that the user's true was kept and swaps in false, so the rest of the map
        // can be compared with the bundled defaults file as a whole.
        assertEquals(true, written.put("permission-mode", false));
        assertEquals(new Yaml().load(getClass().getResourceAsStream("/config.yml")), written);
    }

    @Test
    void infoAnswersUnderTheNameAndTheAlias() throws Exception {
        start("", "steve");
        // The & colour codes arrive as § codes; version and author come from plugin.yml.
        List<String> info = List.of("[steve] §6Relytra §8| §71.0 §8| §5[telrotra]", "[steve] §6https://www.spigotmc.org/resources/relytra.75775");
        assertEquals(info, server.run("steve /elytra"));
        // relytra is an alias that load maps to the same command.
        assertEquals(info, server.run("steve /relytra"));
    }

    @Test
    void reloadReadsTheFileAgain() throws Exception {
        start("", "alex op");
        // Written after start, so only the reload can bring this text into the plug-in.
        write("messages:\n  reload: '&bDone'\n");
        assertEquals(List.of("[alex] §bDone"), server.run("alex /elytra reload"));
    }

    @Test
    void setGlideParticlesSavesAParticleName() throws Exception {
        start("", "alex op");
        assertEquals(List.of("[alex] §aGlide particles set to §eFLAME§a."), server.run("alex /elytra set glide-particles FLAME"));
        assertEquals("FLAME", saved("features.glide-particles.name"));
    }

    @Test
    void setReplaceEnabledFlipsTheSetting() throws Exception {
        start("", "alex op");
        assertEquals(List.of("[alex] §aElytra in new item frames are now replaced with the custom item."), server.run("alex /elytra set replace-with-custom-item enabled"));
        // saved reads values as strings, so the boolean comes back as "true".
        assertEquals("true", saved("elytra-spawn-controll.replace-with-custom-item.enabled"));
        // Running the same line a second time flips the value back.
        assertEquals(List.of("[alex] §aElytra in new item frames are now removed."), server.run("alex /elytra set replace-with-custom-item enabled"));
        assertEquals("false", saved("elytra-spawn-controll.replace-with-custom-item.enabled"));
    }

    @Test
    void setReplaceItemSavesTheMaterialInUpperCase() throws Exception {
        start("", "alex op");
        assertEquals(List.of("[alex] §aCustom item set to §eSTONE§a."), server.run("alex /elytra set replace-with-custom-item item stone"));
        assertEquals("STONE", saved("elytra-spawn-controll.replace-with-custom-item.item"));
    }

    @Test
    void unknownParticleAndMaterialAreRefusedAndNotSaved() throws Exception {
        start("", "alex op");
        // An unknown particle gets no reply at all, unlike an unknown material, which has its own
        // message.
        assertEquals(List.of(), server.run("alex /elytra set glide-particles NOPE"));
        assertEquals(List.of("[alex] §cThere is no item §erock§c."), server.run("alex /elytra set replace-with-custom-item item rock"));
        // Both values are still the defaults, showing neither refused value was saved.
        assertEquals("CLOUD", saved("features.glide-particles.name"));
        assertEquals("FEATHER", saved("elytra-spawn-controll.replace-with-custom-item.item"));
    }

    @Test
    void tabCompletesEachDepth() throws Exception {
        start("", "steve");
        assertEquals(List.of("[reload, set]"), server.run("tab steve /elytra "));
        assertEquals(List.of("[glide-particles, replace-with-custom-item]"), server.run("tab steve /elytra set "));
        // The prefix is matched case-blind, and results keep the enum's order.
        assertEquals(List.of("[FLAME, FIREWORK]"), server.run("tab steve /elytra set glide-particles f"));
        assertEquals(List.of("[enabled, item]"), server.run("tab steve /elytra set replace-with-custom-item "));
        assertEquals(List.of("[DIAMOND, DIAMOND_CHESTPLATE]"), server.run("tab steve /elytra set replace-with-custom-item item dia"));
    }

    @Test
    void glideNeedsThePermission() throws Exception {
        // steve has no permissions; alex is given relytra.glide.
        start("", "steve", "alex relytra.glide");
        assertEquals(List.of("[steve] §cYou may not glide.", "steve gliding: false"), server.run("glide steve"));
        assertEquals(List.of("alex gliding: true"), server.run("glide alex"));
    }

    @Test
    void glidingPlayerSpawnsTheConfiguredParticles() throws Exception {
        start("features:\n  glide-particles:\n    name: FLAME\n    count: 3\n    offsetY: 2\n", "alex relytra.glide relytra.glide.particles");
        server.run("glide alex");
        // The printed line gives count, name and the X, Y and Z offsets; offsets not set in the
        // file stay at 0.0.
        assertEquals(List.of("world: 3 FLAME 0.0 2.0 0.0"), server.run("move alex"));
    }

    @Test
    void elytraWornWithoutPermissionGoesToTheInventoryOrIsDroppedWhenFull() throws Exception {
        start("", "steve", "alex");
        wearEnchantedElytra("steve");
        assertEquals(List.of("[steve] §cYou may not wear an elytra."), server.run("move steve"));
        assertEquals(List.of("chest: AIR, items: [enchanted ELYTRA]"), server.run("inv steve"));
        // Fills alex's inventory so that firstEmpty gives -1 and the elytra takes the drop path.
        for (int i = 0; i < 36; i++)
            server.run("pickup alex DIAMOND");
        wearEnchantedElytra("alex");
        assertEquals(List.of("world: dropped enchanted ELYTRA", "[alex] §cYou may not wear an elytra."), server.run("move alex"));
    }

    @Test
    void pickupNeedsThePermissionAndTellsOnceWithinFiveSeconds() throws Exception {
        start("", "steve");
        assertEquals(List.of("[steve] §cYou may not pick up an elytra.", "steve picked up ELYTRA: false"), server.run("pickup steve ELYTRA"));
        // The second denial falls within five seconds of the first, so it is cancelled with no
        // message.
        assertEquals(List.of("steve picked up ELYTRA: false"), server.run("pickup steve ELYTRA"));
    }

    @Test
    void permissionModeLetsAnOpOrAPlayerWithThePermissionPickUp() throws Exception {
        // carl passes the first check through relytra.pickup but has neither relytra.elytra.pickup
        // nor op, so the second check cancels.
        start("pickup-permission-required: true\npermission-mode: true\n", "alex op", "bob relytra.pickup relytra.elytra.pickup", "carl relytra.pickup");
        assertEquals(List.of("alex picked up ELYTRA: true"), server.run("pickup alex ELYTRA"));
        assertEquals(List.of("bob picked up ELYTRA: true"), server.run("pickup bob ELYTRA"));
        assertEquals(List.of("carl picked up ELYTRA: false"), server.run("pickup carl ELYTRA"));
    }

    @Test
    void newElytraFramesInListedWorldsAreEmptiedAndNotified() throws Exception {
        start("", "alex op", "steve");
        // Only alex, the op, is notified; the DIAMOND frame is left alone and the elytra frame is
        // emptied.
        assertEquals(List.of("[alex] §eAn elytra spawned in an item frame in §6world§e.", "frames: [AIR, DIAMOND]"), server.run("populate world ELYTRA DIAMOND"));
        // nether is not among the listed worlds, so its frame keeps the elytra.
        assertEquals(List.of("frames: [ELYTRA]"), server.run("populate nether ELYTRA"));
    }

    @Test
    void customItemReplacesTheElytraAndAnUnknownOneLeavesTheFrameEmpty() throws Exception {
        start("elytra-spawn-controll:\n  notify: false\n  replace-with-custom-item:\n    enabled: true\n");
        // FEATHER is the default replacement item.
        assertEquals(List.of("frames: [FEATHER]"), server.run("populate world ELYTRA"));
        write("elytra-spawn-controll:\n  notify: false\n  replace-with-custom-item:\n    enabled: true\n    item: ROCK\n");
        // A joined player is needed to type the reload command.
        server.run("join alex op");
        server.run("alex /elytra reload");
        List<String> out = server.run("populate world ELYTRA");
        assertTrue(out.get(0).startsWith("[WARNING] [Relytra] Error with replacing"));
        // The frame stays empty because it is cleared before the replacement is tried.
        assertEquals("frames: [AIR]", out.get(1));
    }

    @Test
    void allTurnsAPermissionCheckOff() throws Exception {
        start("permissions:\n  glide: all\n  equip: all\n  pickup: all\n", "steve", "bob");
        assertEquals(List.of("steve gliding: true"), server.run("glide steve"));
        assertEquals(List.of("steve picked up ELYTRA: true"), server.run("pickup steve ELYTRA"));
        server.run("wear bob ELYTRA");
        // With equip set to all, moving while wearing an elytra removes nothing and prints
        // nothing.
        assertEquals(List.of(), server.run("move bob"));
    }

    @Test
    void messagesSetToNoneAreNotSent() throws Exception {
        start("messages:\n  reload: none\n  glide-no-permission: none\n  pickup-no-permission: none\n", "steve");
        // none suppresses the reload reply, and the denial lines below print only the outcome.
        assertEquals(List.of(), server.run("steve /elytra reload"));
        assertEquals(List.of("steve gliding: false"), server.run("glide steve"));
        assertEquals(List.of("steve picked up ELYTRA: false"), server.run("pickup steve ELYTRA"));
    }
}
