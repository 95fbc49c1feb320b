// Stand-in for Minecraft's CollisionContext (written from the mod's calls; not the real source).
package net.minecraft.world.phys.shapes;

/** Who asks for a shape; empty() is nobody in particular. */
public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {
    };

    static CollisionContext empty() {
        return EMPTY;
    }
}
