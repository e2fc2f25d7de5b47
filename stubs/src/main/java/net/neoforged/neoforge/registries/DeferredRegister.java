// Stand-in for the loader's deferred register. The project adds no entries, so registering adds nothing.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private DeferredRegister() {}

    public static <T> DeferredRegister<T> create(Class<T> registry, String namespace) {
        return new DeferredRegister<>();
    }

    public void register(IEventBus modBus) {}
}
