package net.minecraftforge.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Stand-in for Forge's ForgeRegistries: ITEMS maps ids to the items that the host registers. */
public class ForgeRegistries {
    public static final Registry<Item> ITEMS = new Registry<>();

    public static class Registry<V> {
        private final Map<ResourceLocation, V> byId = new ConcurrentHashMap<>();
        private final Map<V, ResourceLocation> byValue = new ConcurrentHashMap<>();

        /**
         * No freeze here; Forge's ITEMS refuses registration once frozen.
         */
        public void register(String id, V value) {
            byId.put(new ResourceLocation(id), value);
            byValue.put(value, new ResourceLocation(id));
        }

        public ResourceLocation getKey(V value) {
            return byValue.get(value);
        }

        public V getValue(ResourceLocation id) {
            return byId.get(id);
        }
    }
}
