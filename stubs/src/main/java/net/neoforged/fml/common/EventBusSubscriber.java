// Stand-in for the loader's subscriber marker: the loader registers the class on the bus it names.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid();

    Bus bus() default Bus.GAME;

    Dist[] value() default { Dist.CLIENT, Dist.DEDICATED_SERVER };

    enum Bus { GAME, MOD }
}
