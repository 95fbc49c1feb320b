package com.obnerel.tycoonvault.block;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Collision shapes read from the block model JSON, one per horizontal facing, cached per
 * model name. Elements thinner than {@link #THINNEST} on any axis are left out; a missing
 * or unreadable model falls back to a full block.
 */
public final class ModelShapes {
	private ModelShapes() {
	}

	/** Elements thinner than this on any axis don't collide. */
	private static final double THINNEST = 0.4d;

	/**
	 * Each model is read once per name. A missing model's empty result is cached too, so its file
	 * is not reread.
	 */
	private static final Map<String, Map<Direction, VoxelShape>> CACHE = new ConcurrentHashMap<>();

	public static VoxelShape of(String name, Direction facing) {
		// Any facing without a shape, including up and down, collides as a full block.
		return CACHE.computeIfAbsent(name, ModelShapes::load).getOrDefault(facing, Shapes.block());
	}

	private static Map<Direction, VoxelShape> load(String name) {
		Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);

		try (InputStream in = ModelShapes.class.getResourceAsStream("/assets/tycoonvault/models/block/" + name + ".json")) {
			if (in == null) {
				// A missing model gives no shapes, so every facing falls back to a full block.
				return shapes;
			}

			try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				JsonObject model = JsonParser.parseReader(reader).getAsJsonObject();

				if (!model.has("elements")) {
					// No elements: every facing falls back to a full block.
					return shapes;
				}

				JsonArray elements = model.getAsJsonArray("elements");

				for (Direction facing : Direction.Plane.HORIZONTAL) {
					// Quarter turns from the north-facing model.
					VoxelShape shape = Shapes.empty();
					// The model faces north. East is 1 quarter turn, south is 2 and west is 3.
					int turns = switch (facing) { case SOUTH -> 2; case EAST -> 1; case WEST -> 3; default -> 0; };

					for (JsonElement element : elements) {
						double[] box = box(element.getAsJsonObject());

						// Too thin to collide.
						if (box == null) {
							continue;
						}

						// Rotate one quarter turn per step around the block centre.
						for (int i = 0; i < turns; i++) {
							// The box holds min x, y, z then max x, y, z. One turn maps x 2..6, z
							// 0..4 to x 12..16, z 2..6, and y is unchanged.
							box = new double[]{ 16 - box[5], box[1], box[0], 16 - box[2], box[4], box[3] };
						}

						shape = Shapes.or(shape, Block.box(box[0], box[1], box[2], box[3], box[4], box[5]));
					}

					// A facing whose elements are all too thin gets no entry and falls back to a
					// full block.
					if (!shape.isEmpty()) {
						shapes.put(facing, shape.optimize());
					}
				}
			}
		} catch (Exception e) {
			// Unreadable model: every facing falls back to a full block.
			shapes.clear();
		}

		return shapes;
	}

	/** The element's box clamped to the block, or null if it is thinner than {@link #THINNEST} on any axis. */
	private static double[] box(JsonObject element) {
		JsonArray from = element.getAsJsonArray("from");
		JsonArray to = element.getAsJsonArray("to");

		double[] box = new double[6];

		for (int i = 0; i < 3; i++) {
			// Coordinates are clamped to the block's 0..16 range before the thickness test.
			box[i] = Math.clamp(from.get(i).getAsDouble(), 0, 16);
			box[i + 3] = Math.clamp(to.get(i).getAsDouble(), 0, 16);

			// For example, an element from 0 to 0.2 on any axis is 0.2 thick, which is below 0.4,
			// so it is dropped.
			if (box[i + 3] - box[i] < THINNEST) {
				return null;
			}
		}

		return box;
	}
}
