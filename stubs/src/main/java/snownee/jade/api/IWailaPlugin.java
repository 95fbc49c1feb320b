// Stand-in for the Jade API's IWailaPlugin (written from the mod's calls; not the real source).
package snownee.jade.api;

/** A mod's Jade plugin: server data providers (common) and tooltip components (client). */
public interface IWailaPlugin {
    default void register(IWailaCommonRegistration registration) {
    }

    default void registerClient(IWailaClientRegistration registration) {
    }
}
