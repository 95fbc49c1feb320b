// Stand-in for the Jade API's ITooltip (written from the mod's calls; not the real source).
package snownee.jade.api;

import net.minecraft.network.chat.Component;

/** The lines of a Jade tooltip. */
public interface ITooltip {
    void add(Component line);
}
