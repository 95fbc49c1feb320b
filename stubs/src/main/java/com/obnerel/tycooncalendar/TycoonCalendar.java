// Stand-in for the calendar mod's entry class (written from the mod's calls; not the real source).
package com.obnerel.tycooncalendar;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Registers the calendar's setting: the date of game day 0 (config/tycooncalendar-common.toml). */
@Mod("tycooncalendar")
public final class TycoonCalendar {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec.ConfigValue<String> START = BUILDER
            .comment("The date of the first game day (ISO, yyyy-mm-dd); each 24000 ticks of the overworld's day time is one day more.")
            .define("startDate", "2020-01-01");
    private static final ModConfigSpec SPEC = BUILDER.build();

    public TycoonCalendar(ModContainer mod) {
        mod.registerConfig(ModConfig.Type.COMMON, SPEC);
    }
}
