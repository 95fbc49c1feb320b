// Stand-in for FML's IConfigSpec (written from the mod's calls; not the real source).
package net.neoforged.fml.config;

/** A config file's shape and values. */
public interface IConfigSpec {
}
