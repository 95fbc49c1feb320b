/*
 * Registers VaultInfoProvider with Jade on both sides. The common hook attaches it as the server
 * data provider for five block entity classes, and the client hook attaches it as the tooltip
 * component for the five matching block classes. Data providers are keyed by block entity class
 * and components by block class, so any block added to the tooltip needs an entry in both lists,
 * and its entity type needs a branch in the provider.
 */
package com.obnerel.tycoonvault.jadeintegration;

import com.obnerel.tycoonvault.block.BullionStackBlock;
import com.obnerel.tycoonvault.block.BullionStackBlockEntity;
import com.obnerel.tycoonvault.block.CaskBlock;
import com.obnerel.tycoonvault.block.CaskBlockEntity;
import com.obnerel.tycoonvault.block.FurnitureBlock;
import com.obnerel.tycoonvault.block.FurnitureBlockEntity;
import com.obnerel.tycoonvault.block.WineRackBlock;
import com.obnerel.tycoonvault.block.WineRackBlockEntity;
import com.obnerel.tycoonvault.refinery.RefineryBlock;
import com.obnerel.tycoonvault.refinery.RefineryBlockEntity;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/**
 * Jade finds this plugin through the annotation.
 */
@WailaPlugin
public class VaultJadePlugin implements IWailaPlugin {

    @Override
    public void register(IWailaCommonRegistration registration) {
        registration.registerBlockDataProvider(VaultInfoProvider.INSTANCE, RefineryBlockEntity.class);
        registration.registerBlockDataProvider(VaultInfoProvider.INSTANCE, FurnitureBlockEntity.class);
        registration.registerBlockDataProvider(VaultInfoProvider.INSTANCE, WineRackBlockEntity.class);
        registration.registerBlockDataProvider(VaultInfoProvider.INSTANCE, CaskBlockEntity.class);
        registration.registerBlockDataProvider(VaultInfoProvider.INSTANCE, BullionStackBlockEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(VaultInfoProvider.INSTANCE, RefineryBlock.class);
        registration.registerBlockComponent(VaultInfoProvider.INSTANCE, FurnitureBlock.class);
        registration.registerBlockComponent(VaultInfoProvider.INSTANCE, WineRackBlock.class);
        registration.registerBlockComponent(VaultInfoProvider.INSTANCE, CaskBlock.class);
        registration.registerBlockComponent(VaultInfoProvider.INSTANCE, BullionStackBlock.class);
    }
}
