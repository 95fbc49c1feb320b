// Stand-in for FML's ModConfig (written from the mod's calls; not the real source).
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;

/** A mod's registered config: its type, spec and file name. */
public record ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
