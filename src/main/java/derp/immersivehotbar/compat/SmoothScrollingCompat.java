/*
 * Swaps another mod's hotbar settings to neutral values for the length of one hotbar draw, so that
 * only one animation moves the selector. At class load, reflection looks for the public, static,
 * non-final fields hotbarSmoothness and staticSelector on each of two config class names, and
 * pairs each field it finds with zero or false according to its type. renderHotbar saves the
 * current values, writes the neutral ones, runs the draw callback and then writes the saved values
 * back in reverse order. ownsSelector tells callers whether this swap will happen.
 */
package derp.immersivehotbar.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Compatibility layer for the Smooth Scrolling mod.
 *
 * While the hotbar is drawn with scrolling enabled, Smooth Scrolling's public SmScCfg hotbar settings
 * are temporarily set to neutral values so that only one mod animates the selector. The previous
 * values are restored afterwards.
 */
public final class SmoothScrollingCompat {
	/**
	 * The field to override and the value it holds while the hotbar is drawn.
	 */
	private record FieldOverride(Field field, Object neutralValue) {}

	/**
	 * Built once when the class initializes, and empty when neither config class is on the
	 * classpath, which makes ownsSelector return false.
	 */
	private static final List<FieldOverride> OVERRIDES = discoverOverrides();

	private SmoothScrollingCompat() {
	}

	public static boolean ownsSelector(boolean scrollingEnabled) {
		return scrollingEnabled && !OVERRIDES.isEmpty();
	}

	public static void renderHotbar(boolean scrollingEnabled, Runnable draw) {
		if (!ownsSelector(scrollingEnabled)) {
			draw.run();
			return;
		}

		// The changed counter counts fields already overwritten, so the finally block restores
		// only those. For example, if the second set throws, changed is 1 and only the first field
		// is written back.
		Object[] previous = new Object[OVERRIDES.size()];
		int changed = 0;
		try {
			for (FieldOverride override : OVERRIDES) {
				previous[changed] = override.field().get(null);
				override.field().set(null, override.neutralValue());
				changed++;
			}
			draw.run();
		} catch (IllegalAccessException exception) {
			throw new IllegalStateException("Could not arbitrate Smooth Scrolling's hotbar renderer", exception);
		} finally {
			// Restores in reverse order of overwriting.
			for (int i = changed - 1; i >= 0; i--) {
				try {
					OVERRIDES.get(i).field().set(null, previous[i]);
				} catch (IllegalAccessException exception) {
					throw new IllegalStateException("Could not restore Smooth Scrolling's hotbar preferences", exception);
				}
			}
		}
	}

	private static List<FieldOverride> discoverOverrides() {
		List<FieldOverride> result = new ArrayList<>();
		for (String name : new String[] {
				"smsk.smoothscroll.cfg.SmScCfg",
				"io.github.smajloslovakian.smoothscroll.cfg.SmScCfg"
		}) {
			try {
				// Passing false looks the class up without running its static initializer.
				Class<?> config = Class.forName(name, false, SmoothScrollingCompat.class.getClassLoader());
				addOverride(result, config, "hotbarSmoothness");
				addOverride(result, config, "staticSelector");
			} catch (ClassNotFoundException ignored) {
			}
		}
		return List.copyOf(result);
	}

	private static void addOverride(List<FieldOverride> result, Class<?> config, String name) {
		try {
			Field field = config.getField(name);
			// Field.set(null, ...) needs a static, non-final field, so any other kind is skipped.
			if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) return;

			// Fields of any other type get no override; the boxed neutral value is unboxed by
			// Field.set.
			if (field.getType() == float.class) {
				result.add(new FieldOverride(field, 0.0f));
			} else if (field.getType() == double.class) {
				result.add(new FieldOverride(field, 0.0d));
			} else if (field.getType() == boolean.class) {
				result.add(new FieldOverride(field, false));
			}
		} catch (NoSuchFieldException ignored) {
		}
	}
}
