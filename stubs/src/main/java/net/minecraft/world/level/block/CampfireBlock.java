// Stand-in for Minecraft's CampfireBlock (written from the mod's calls; not the real source).
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A campfire, lit when placed. */
public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    public CampfireBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LIT, true));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    public static boolean isLitCampfire(BlockState state) {
        return state.is(BlockTags.CAMPFIRES) && state.hasProperty(LIT) && state.getValue(LIT);
    }
}
