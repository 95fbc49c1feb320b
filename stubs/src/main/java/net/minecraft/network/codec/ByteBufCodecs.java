// Stand-in for Minecraft's ByteBufCodecs (written from the mod's calls; not the real source).
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    /**
     * Reads up to ten bytes here; Minecraft rejects more than five.
     */
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(
            (buf, v) -> FriendlyByteBuf.writeVarLong(buf, v & 0xFFFFFFFFL), buf -> (int) FriendlyByteBuf.readVarLong(buf));
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(FriendlyByteBuf::writeVarLong, FriendlyByteBuf::readVarLong);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
}
