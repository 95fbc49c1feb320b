/*
 * Keeps the latest market parameters, offers and transaction result sent by the server in static
 * fields for the dealer screen. Each payload handler overwrites its previous value. market()
 * combines the parameters with today's calendar day, and returns null until a params payload has
 * arrived or while no level is loaded.
 */
package com.obnerel.tycoonvault.client;

import com.obnerel.tycooncalendar.api.CalendarAPI;
import com.obnerel.tycoonvault.network.Payloads;
import com.obnerel.tycoonvault.value.Market;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Client-side state the dealer screen reads from, filled by the server's payloads. */
public final class ClientVault {
    /**
     * Package-private, so code in this package reads them directly.
     */
    static long salt;
    static Market.Params params;
    static Payloads.OffersPayload offers;
    static Component result;
    static boolean resultOk;
    static long resultAt;

    private ClientVault() {}

    public static void params(Payloads.ParamsPayload payload) {
        salt = payload.salt();
        params = payload.params();
    }

    public static void offers(Payloads.OffersPayload payload) {
        offers = payload;
    }

    public static void result(Payloads.ResultPayload payload) {
        result = payload.message();
        resultOk = payload.ok();
        // Wall-clock arrival time of the result, in milliseconds.
        resultAt = System.currentTimeMillis();
        // With no dealer screen open to show the result, fall back to chat.
        if (!(Minecraft.getInstance().screen instanceof DealerScreen)
                && Minecraft.getInstance().player != null) {
            Minecraft.getInstance().player.displayClientMessage(payload.message(), false);
        }
    }

    public static Market market() {
        Minecraft mc = Minecraft.getInstance();
        if (params == null || mc.level == null) {
            return null;
        }
        // Builds a fresh Market on each call from the calendar day as an epoch day cast to int,
        // plus the stored salt and params.
        return new Market((int) CalendarAPI.today(mc.level).toEpochDay(), salt, params);
    }
}
