// Stand-in for the game's option value: a named setting with get() and set() (numbers clamped).
package net.minecraft.client;

import java.util.function.UnaryOperator;

public final class OptionInstance<T> {
    private final String caption;
    private final UnaryOperator<T> sanitizer;
    private T value;

    public OptionInstance(String caption, T initial, UnaryOperator<T> sanitizer) {
        this.caption = caption;
        this.sanitizer = sanitizer;
        this.value = sanitizer.apply(initial);
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        if (value == null) throw new NullPointerException("Option " + caption + " cannot be null");
        // Numbers are clamped here, whereas the game's option falls back to its initial value when
        // given an invalid one.
        this.value = sanitizer.apply(value);
    }

    @Override
    public String toString() {
        return caption + "=" + value;
    }
}
