// Stand-in for NeoForge's IEnergyStorage (written from the mod's calls; not the real source).
package net.neoforged.neoforge.energy;

/** An energy buffer (FE). */
public interface IEnergyStorage {
    int receiveEnergy(int toReceive, boolean simulate);

    int extractEnergy(int toExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canExtract();

    boolean canReceive();
}
