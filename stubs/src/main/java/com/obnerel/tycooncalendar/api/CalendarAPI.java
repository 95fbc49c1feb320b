// Stand-in for the calendar mod's CalendarAPI (written from the mod's calls; not the real source).
package com.obnerel.tycooncalendar.api;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import java.time.LocalDate;

/** The date of the game day. */
public final class CalendarAPI {
    private CalendarAPI() {}

    public static LocalDate today(MinecraftServer server) {
        throw new UnsupportedOperationException("stand-in");
    }

    public static LocalDate today(Level level) {
        throw new UnsupportedOperationException("stand-in");
    }

    public static Component formatShort(LocalDate date) {
        throw new UnsupportedOperationException("stand-in");
    }
}
