/*
 * Stand-in for Fragmentation 1.3.6 (me.yokeyword:fragmentation), which no registry serves here:
 * the global settings that the app installs once, from its Application, through the builder.
 */
package me.yokeyword.fragmentation;

public class Fragmentation {
    /** Stack view modes: none, shown on shaking the device, or as a floating bubble. */
    public static final int NONE = 0;
    public static final int SHAKE = 1;
    public static final int BUBBLE = 2;

    private static volatile Fragmentation sInstance;

    private final boolean debug;
    private final int mode;

    private Fragmentation(FragmentationBuilder builder) {
        debug = builder.debug;
        mode = builder.mode;
    }

    /** The installed settings; the debug stack view is only ever shown in debug mode. */
    public static Fragmentation getDefault() {
        return sInstance;
    }

    public boolean isDebug() {
        return debug;
    }

    public int getMode() {
        return mode;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {
        private boolean debug;
        private int mode = NONE;

        public FragmentationBuilder stackViewMode(int mode) {
            this.mode = mode;
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Fragmentation install() {
            sInstance = new Fragmentation(this);
            return sInstance;
        }
    }
}
