// Stand-in for NeoForge's Dist (written from the mod's calls; not the real source).
package net.neoforged.api.distmarker;

/** The physical side: the game client (with an integrated server) or a dedicated server. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
