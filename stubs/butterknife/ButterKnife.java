// Stand-in for ButterKnife's butterknife.ButterKnife (annotation processing is not used here): bind
// sets each @BindView field of the target, up its class chain, to the view with that id in source.
package butterknife;

import android.view.View;

import java.lang.reflect.Field;

public final class ButterKnife {
    private ButterKnife() {
    }

    public static void bind(Object target, View source) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindView binding = field.getAnnotation(BindView.class);
                if (binding == null) continue;
                View view = source.findViewById(binding.value());
                // Throws even for fields marked @Nullable, which the library leaves null when the
                // view is absent.
                if (view == null)
                    throw new IllegalStateException("Required view with ID " + binding.value() + " for field '" + field.getName() + "' was not found");
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
