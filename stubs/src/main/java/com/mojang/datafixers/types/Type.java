// Stand-in for Mojang DFU's Type (written from the mod's calls; not the real source).
package com.mojang.datafixers.types;

/** A data-fixer type; the stand-in has no data fixers, so it is only named. */
public abstract class Type<A> {
}
