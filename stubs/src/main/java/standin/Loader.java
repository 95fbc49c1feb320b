// Stand-in host internals: the mod loader (finds, constructs and registers the mods, fires their start events).
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * Loads the mods on the class path, as FML does, in this order: read every META-INF/neoforge.mods.toml
 * (ModList), make a bus and container per mod, construct the @Mod classes for this side, register the
 * @EventBusSubscriber classes, load their configs (config/<file> in the run folder), fire RegisterEvent per
 * registry (blocks, items, then the rest), then FMLCommonSetupEvent (enqueued work runs after it),
 * RegisterCapabilitiesEvent and RegisterPayloadHandlersEvent; last, the creative tabs list their items.
 */
public final class Loader {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.Loader");
    private static Dist dist;
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    private static RegisterCapabilitiesEvent capabilities;
    private static RegisterPayloadHandlersEvent payloads;

    private Loader() {}

    /** Loads the mods once for this side; later calls return at once. */
    public static synchronized void load(Dist side) {
        if (dist != null) return;
        dist = side;
        List<String> ids = new ArrayList<>();
        List<Path> roots = Resources.modRoots();
        for (Path root : roots) {
            try (Reader r = Files.newBufferedReader(root.resolve(Resources.MODS_TOML), StandardCharsets.UTF_8)) {
                List<Config> mods = new TomlParser().parse(r).get("mods");
                // Only each entry's modId is read, and the mods keep the order they appear in the
                // files; FML also reads versions and dependencies and sorts the mods by their
                // dependencies.
                for (Config m : mods) ids.add(m.get("modId"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        ModList list = ModList.of(ids);
        for (String id : ids) {
            ModContainer container = new ModContainer(id, BusBuilder.builder().markerType(IModBusEvent.class).checkTypesOnDispatch().build());
            MODS.put(id, container);
            list.setContainer(container);
        }
        List<Class<?>> entries = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (Path root : roots) scan(root, entries, subscribers);
        for (Class<?> c : entries) construct(c);
        for (Class<?> c : subscribers) subscribe(c);
        for (ModContainer mod : MODS.values()) {
            for (ModConfig c : mod.getConfigs()) {
                if (c.spec() instanceof ModConfigSpec spec) spec.load(run().resolve("config").resolve(c.fileName()));
            }
        }

        List<Registry<?>> order = new ArrayList<>(List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM));
        for (Registry<?> r : BuiltInRegistries.REGISTRY) if (!order.contains(r)) order.add(r);
        for (Registry<?> r : order) postModBus(new RegisterEvent(r.key(), r));

        // Each mod gets its own setup event, and its enqueued work runs right after it, one mod at
        // a time; FML runs the mods' setup events in parallel and runs the queued work only after
        // all of them have finished.
        for (ModContainer mod : MODS.values()) {
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
            mod.getEventBus().post(setup);
            setup.runEnqueuedWork();
        }
        capabilities = postModBus(new RegisterCapabilitiesEvent());
        payloads = postModBus(new RegisterPayloadHandlersEvent());
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        }
        LOGGER.info("Loaded {} mods for {}: {}", ids.size(), side, ids);
    }

    /** The run folder (config files live in its config/): the system property standin.run, else the working directory. */
    public static Path run() {
        return Path.of(System.getProperty("standin.run", "."));
    }

    public static Dist dist() {
        return dist;
    }

    /** Posts the event on every mod's bus and returns it. */
    public static <E extends Event & IModBusEvent> E postModBus(E event) {
        for (ModContainer mod : MODS.values()) mod.getEventBus().post(event);
        return event;
    }

    /** What the mods registered in RegisterCapabilitiesEvent. */
    public static RegisterCapabilitiesEvent capabilities() {
        return capabilities;
    }

    /** What the mods registered in RegisterPayloadHandlersEvent. */
    public static RegisterPayloadHandlersEvent payloads() {
        return payloads;
    }

    /** Finds @Mod and @EventBusSubscriber classes by their annotation in the class file, then loads them. */
    private static void scan(Path root, List<Class<?>> entries, List<Class<?>> subscribers) {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                boolean mod = bytes.contains("Lnet/neoforged/fml/common/Mod;");
                boolean subscriber = bytes.contains("Lnet/neoforged/fml/common/EventBusSubscriber;");
                if (!mod && !subscriber) continue;
                String rel = root.relativize(file).toString().replace('\\', '/');
                Class<?> c = Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, Loader.class.getClassLoader());
                if (c.getAnnotation(Mod.class) instanceof Mod m && Arrays.asList(m.dist()).contains(dist)) entries.add(c);
                if (c.getAnnotation(EventBusSubscriber.class) instanceof EventBusSubscriber s
                        && Arrays.asList(s.value()).contains(dist)) subscribers.add(c);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Constructs a mod class with (IEventBus, ModContainer), (ModContainer) or (). */
    private static void construct(Class<?> c) {
        ModContainer mod = MODS.get(c.getAnnotation(Mod.class).value());
        if (mod == null) throw new IllegalStateException(c.getName() + " names mod " + c.getAnnotation(Mod.class).value() + ", which no mods.toml lists");
        try {
            for (Constructor<?> ctor : c.getDeclaredConstructors()) {
                Class<?>[] p = ctor.getParameterTypes();
                Object[] args = new Object[p.length];
                boolean fits = true;
                for (int i = 0; i < p.length; i++) {
                    if (p[i] == IEventBus.class) args[i] = mod.getEventBus();
                    else if (p[i] == ModContainer.class) args[i] = mod;
                    else if (p[i] == Dist.class) args[i] = dist;
                    else fits = false;
                }
                if (!fits) continue;
                ctor.setAccessible(true);
                ctor.newInstance(args);
                LOGGER.debug("Constructed {}", c.getName());
                return;
            }
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing " + c.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException(c.getName() + " has no constructor the loader can call");
    }

    /** Adds each static @SubscribeEvent method to the bus the annotation names; the game bus refuses mod-bus events. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void subscribe(Class<?> c) {
        EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
        ModContainer mod = MODS.get(s.modid());
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) continue;
            Class<? extends Event> type = (Class<? extends Event>) m.getParameterTypes()[0];
            IEventBus bus = s.bus() == EventBusSubscriber.Bus.MOD ? mod.getEventBus() : NeoForge.EVENT_BUS;
            m.setAccessible(true);
            Consumer<Event> call = e -> {
                try {
                    m.invoke(null, e);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause() instanceof RuntimeException r ? r : new IllegalStateException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            };
            bus.addListener(sub.priority(), sub.receiveCanceled(), (Class) type, call);
        }
    }
}
