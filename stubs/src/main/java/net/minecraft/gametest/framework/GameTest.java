// Stand-in for Minecraft's @GameTest (written from the mod's calls; not the real source).
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A test method taking a GameTestHelper, run on its own area built from the template. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    String template() default "";

    int timeoutTicks() default 100;
}
