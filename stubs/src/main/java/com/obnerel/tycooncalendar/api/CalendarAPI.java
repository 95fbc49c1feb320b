// Stand-in for the calendar mod's CalendarAPI (written from the mod's calls; not the real source).
package com.obnerel.tycooncalendar.api;

import com.obnerel.tycooncalendar.TycoonCalendar;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** The date of the game day: the configured start date plus the overworld's day time / 24000. */
public final class CalendarAPI {
    private static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH);

    private CalendarAPI() {}

    public static LocalDate today(MinecraftServer server) {
        return day(server.overworld());
    }

    /** A server's level answers the server's day (its overworld's); a client level its own day time, which the server keeps in step. */
    public static LocalDate today(Level level) {
        return level.getServer() != null ? today(level.getServer()) : day(level);
    }

    public static Component formatShort(LocalDate date) {
        return Component.literal(SHORT.format(date));
    }

    private static LocalDate day(Level level) {
        return LocalDate.parse(TycoonCalendar.START.get()).plusDays(Math.floorDiv(level.getDayTime(), 24000L));
    }
}
